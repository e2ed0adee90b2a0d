/*
 * Covers track playback and destination alerts under Robolectric. Track points and POI rows are
 * written to temp files, whose paths go into the amap.track.file and amap.poi.file system
 * properties. The tests then drive CheckGuiJiActivity, AddressActivity and AddressWarnActivity
 * through clicks, date and time pickers and popups. phone() draws fresh numbers from seq, so users
 * don't collide within a run. started() drains started intents until the wanted one, open() builds
 * the activity from it, and pick() answers the paired date and time dialogs.
 */
package com.rentevan.location.fragment;

import android.app.*;
import android.content.*;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.*;

import com.amap.api.maps.*;
import com.amap.api.maps.model.*;
import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.activity.*;
import com.rentevan.location.activity.address.*;
import com.rentevan.location.activity.set.AllH5Activity;
import com.rentevan.location.utils.netutil.DataUtils;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

public class TrackAndDestinationTest extends AppTestBase {
    /**
     * Shared by all tests in the class and only ever incremented, so the first phone() call gives
     * 13977000001, the next 13977000002.
     */
    private static int seq;


    @Test
    public void memberPlaysTodaysTrackFromHomeGuide() throws Exception {
        String me = member(phone());
        // step is a quarter of the time since midnight, so points at day + step to day + 3 × step
        // fall today before now. The point at day - 1000 falls yesterday.
        long day = day(0), step = (now() - day) / 4;
        track(me, day - 1000, day + step, day + 2 * step, day + 3 * step);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.first_guiji_lay);
        popup().findViewById(R.id.click_lay).performClick();
        CheckGuiJiActivity a = open(main, CheckGuiJiActivity.class).get();
        grantAsked(a);
        assertToday(a, day);

        click(a, R.id.open_huiyuan_vip);
        AMap map = ((MapView) a.findViewById(R.id.second_map)).getMap();
        idleUntil(() -> !map.getPolylines().isEmpty());
        // Only the three points of today form the polyline; yesterday's point lies outside the
        // window.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        List<Marker> marks = map.getMarkers();
        // Markers 0 and 1 carry the start and end titles, and marker 2, the one that moves, uses
        // point6.
        assertEquals("开始结束" + R.drawable.point6, marks.get(0).getTitle() + marks.get(1).getTitle()
                + marks.get(2).getIcon().getResourceId());
        // After 41 s of playback, the moving marker must sit on the last point, whose latitude is
        // 39.9 + 3 / 100 = 39.93.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(39.93, marks.get(2).getPosition().latitude, 1e-9);
    }

    @Test
    public void trackGatesTimeRulesPersonsAndErrors() throws Exception {
        // Built directly with nobody logged in, so the query button raises the membership dialog.
        ActivityController<CheckGuiJiActivity> c = Robolectric.buildActivity(CheckGuiJiActivity.class).setup();
        CheckGuiJiActivity a = c.get();
        grantAsked(a);
        click(a, R.id.open_huiyuan_vip);
        getLatestDialog().findViewById(R.id.vip_open_tv).performClick();
        started(a, VipServiceActivity.class);
        String other = phone();
        // Logged in but not a member, the button must still lead to VipServiceActivity.
        loginAs(other);
        click(a, R.id.open_huiyuan_vip);
        started(a, VipServiceActivity.class);

        String me = member(phone());
        watch(me, other);
        long day = day(0);
        track(me, day + 1, day + 2, day + 3);
        c.pause().resume(); // 登录后回到轨迹页：我自己的轨迹
        idleUntil(() -> a.findViewById(R.id.user_switch_lay).isShown());
        click(a, R.id.open_huiyuan_vip);
        AMap map = ((MapView) a.findViewById(R.id.second_map)).getMap();
        idleUntil(() -> !map.getPolylines().isEmpty());
        // With no times, the track file has a header and no points, so queries until the next
        // track() call find nothing.
        track(me);
        // Picking only the start at yesterday 10:00 also moves the end to 23:59:00 of that day, as
        // the next assertion requires.
        String yday = DataUtils.getDateToString_YY_MM_DD(day(-1)), yWindow = yday + " 10:00:00" + yday + " 23:59:00";
        pick(a, R.id.start_guiji_lay, day(-1), 10);
        assertEquals(yWindow, text(a, R.id.guiji_start_time) + text(a, R.id.guiji_end_time));
        // An end on another day is refused, and both fields keep their values.
        pick(a, R.id.end_guiji_lay, day, 12);
        assertEquals("开始时间和结束时间要在同一天内", toast());
        assertEquals(yWindow, text(a, R.id.guiji_start_time) + text(a, R.id.guiji_end_time));
        // An end at 09:00 precedes the 10:00 start; this is only reported when querying.
        pick(a, R.id.end_guiji_lay, day(-1), 9);
        click(a, R.id.open_huiyuan_vip);
        assertEquals("所选开始时间不能晚于结束时间", toast());
        // Picking today at 00:00 as the start restores the today window: from midnight to about
        // now.
        pick(a, R.id.start_guiji_lay, day, 0);
        assertToday(a, day);

        click(a, R.id.open_huiyuan_vip); // 时段内没有点
        // The empty result shows a dialog with a tutorial link; that link closes the dialog and
        // starts AllH5Activity with type 1.
        idleUntil(() -> getLatestDialog().findViewById(R.id.check_usersec_jiaocheng) != null);
        Dialog error = getLatestDialog();
        error.findViewById(R.id.check_usersec_jiaocheng).performClick();
        assertFalse(error.isShowing());
        assertEquals("1", started(a, AllH5Activity.class).getStringExtra("type"));

        click(a, R.id.choose_lay);
        // The popup lists the one person watched through watch(me, other).
        ListView people = popup().findViewById(R.id.other_ren_view);
        idleUntil(() -> people.getCount() == 1);
        people.performItemClick(null, 0, 0);
        assertEquals(server.userByPhone(other).name, text(a, R.id.check_name_tv));
        click(a, R.id.open_huiyuan_vip); // 对方没有终端
        // Waits for a showing dialog other than the earlier error one.
        idleUntil(() -> getLatestDialog() != error && getLatestDialog().isShowing());
        getLatestDialog().findViewById(R.id.know_usersec_btn).performClick();
        assertFalse(getLatestDialog().isShowing());
        click(a, R.id.choose_lay);
        popup().findViewById(R.id.self_guiji_tv).performClick();
        assertEquals("我自己", text(a, R.id.check_name_tv));
        track(me, day + 1, day + 2, day + 3); // 换人后从第一页查
        click(a, R.id.open_huiyuan_vip);
        idleUntil(() -> !map.getPolylines().isEmpty());
    }

    @Test
    public void destinationsForMembersNearbyPerPerson() throws Exception {
        String b = phone(), c = phone(), phone = phone();
        loginAs(b);
        loginAs(c);
        loginAs(phone);
        // Not yet a member, so the destination entry raises the membership dialog.
        MainActivity main = mineTab();
        getLatestDialog().findViewById(R.id.vip_open_tv).performClick();
        started(main, VipServiceActivity.class);
        String me = member(phone);
        watch(me, b);
        watch(me, c);
        // Each POI row is tab-separated: name, address, latitude, longitude, and optionally three
        // region fields. Only the third row has them, and they reappear in the saved address
        // below.
        data("amap.poi.file", "天安门\t东长安街\t39.9087\t116.3975\n天安门广场\t广场南侧\t39.9055\t116.3976\n"
                + "王府井大街\t步行街\t39.9140\t116.4105\t北京市\t北京市\t东城区\n");
        Location here = new Location("gps");
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);

        ActivityController<AddressWarnActivity> warnC = open(mineTab(), AddressWarnActivity.class);
        AddressWarnActivity warn = warnC.get();
        idleUntil(() -> server.userByPhone(b).name.equals(text(warn, R.id.friend_name))
                && warn.findViewById(R.id.empty_tv).isShown());
        allowClick();
        click(warn, R.id.add_address_phone);
        warnC.pause();
        AddressActivity a = open(warn, AddressActivity.class).get();
        SeekBar seek = a.findViewById(R.id.seekbar);
        EditText key = a.findViewById(R.id.keyword_poi);
        seek.setProgress(150); // 定位前：只记下距离和输入
        grantAsked(a);
        seek.setProgress(200);
        key.setText("王府井");
        ListView list = a.findViewById(R.id.poi_list_view);
        // Three rows come back although a keyword was typed before the fix: the list shows the
        // location row and the nearby POIs.
        idleUntil(() -> list.getCount() == 3);
        AMap map = ((MapView) a.findViewById(R.id.address_map)).getMap();
        assertTrue(map.getCircles().isEmpty());
        // 356 m is shown in metres and 1.3 km, below, in kilometres; the first POI sits exactly on
        // the fix, giving 0 m.
        assertEquals("我的位置 0米|天安门 0米|天安门广场 356米", rows(list, R.id.item_poi_title, R.id.item_poi_distance));
        key.setText("天安门"); // 每次输入都查：只留最后一次的结果
        key.setText("王府井");
        idleUntil(() -> list.getCount() == 2);
        click(a, R.id.local_iv_show); // 重新定位：回到附近
        idleUntil(() -> list.getCount() == 3);
        key.setText("王府井");
        idleUntil(() -> list.getCount() == 2);
        assertEquals("我的位置 0米|王府井大街 1.3公里", rows(list, R.id.item_poi_title, R.id.item_poi_distance));

        // Position 1 is the first POI after the location row, and the circle is centred on it.
        list.performItemClick(null, 1, 1);
        assertEquals(new LatLng(39.9140, 116.4105), map.getCircles().get(0).getCenter());
        seek.setProgress(300);
        assertEquals("300m", text(a, R.id.tvdistance_show));
        // Progress 300 gives a radius of 300 metres, matching the label.
        assertEquals(300, map.getCircles().get(0).getRadius(), 0);
        click(a, R.id.wancheng_xuanze);
        idleUntil(() -> "设置成功".equals(toast()) && a.isFinishing());
        StubServer.Destination d = server.destinations.get(server.destinations.size() - 1);
        // The saved destination holds b's id, the POI name, the three region fields joined with
        // the POI address, and range 300.
        assertEquals(server.userByPhone(b).id + "/王府井大街/北京市北京市东城区步行街/300", d.idUserZou + "/" + d.addressName + "/" + d.address + "/" + d.fanwei);
        // Resuming the paused warn screen must reload its list with the new destination.
        warnC.resume();
        ListView saved = warn.findViewById(R.id.user_address_view);
        idleUntil(() -> saved.getCount() == 1);
        assertEquals("王府井大街 300米", rows(saved, R.id.item_address_name, R.id.item_address_fanwei));

        click(warn, R.id.get_friend_lay);
        ListView people = popup().findViewById(R.id.friend_ren_view);
        idleUntil(() -> people.getCount() == 2);
        // Position 1 is c, and switching to c must show the empty text again.
        people.performItemClick(null, 1, 1);
        assertEquals(server.userByPhone(c).name, text(warn, R.id.friend_name));
        idleUntil(() -> warn.findViewById(R.id.empty_tv).isShown());
    }

    private static String phone() {
        // Pads seq to six digits after the fixed prefix; past 999999 the number grows longer.
        return String.format("13977%06d", ++seq);
    }

    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(2).performClick();
        click(main, R.id.daoda_didian_warn);
        return main;
    }

    private static void data(String property, String content) throws Exception {
        // The file is removed when the JVM exits. Setting the property again points it at the
        // newest file, replacing the previous one.
        Path file = Files.write(Files.createTempFile("amap", ".tsv"), content.getBytes("UTF-8"));
        file.toFile().deleteOnExit();
        System.setProperty(property, file.toString());
    }

    private static void track(String user, long... times) throws Exception {
        // One T line carries the server id, user and 7. Each time then adds a P line with 7, the
        // time, latitude 39.9 + k / 100 and longitude 116.39. Two times give latitudes 39.9 and
        // 39.91.
        String s = "T\t" + StubServer.SID + "\t" + user + "\t7\n";
        for (int k = 0; k < times.length; k++) s += "P\t7\t" + times[k] + "\t" + (39.9 + k / 100.0) + "\t116.39\n";
        data("amap.track.file", s);
    }

    private static long day(int offset) {
        // Formats now plus offset days as a date, adds 00:00:00 and parses it back, giving local
        // midnight; offset -1 gives yesterday's.
        return DataUtils.getSysTime(DataUtils.getDateToString_YY_MM_DD(now() + offset * 86400000L) + " 00:00:00");
    }

    /** 系统日期框、时间框 */
    private static void pick(Activity a, int id, long date, int hour) {
        click(a, id);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        ((DatePickerDialog) getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        ok();
        ((TimePickerDialog) getLatestDialog()).updateTime(hour, 0);
        ok();
    }

    private static void ok() {
        ((AlertDialog) getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's callback run and the next dialog appear before the caller goes
        // on.
        shadowOf(getMainLooper()).idle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Consumes started intents in order and discards those for other classes. Once consumed,
        // they are gone for later calls, and running out fails the test.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (new ComponentName(a, cls).equals(i.getComponent())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** 时段：start 到此刻 */
    private static void assertToday(Activity a, long start) {
        // The shown end must lie 0 to 10 s before now, proving the end field holds the current
        // time.
        long ago = now() - DataUtils.getSysTime(text(a, R.id.guiji_end_time));
        assertEquals(DataUtils.getDateToYMDHMS(start), text(a, R.id.guiji_start_time));
        assertTrue(ago >= 0 && ago < 10000);
    }

    /**
     * Builds "first second" for each row, joined by "|", from rows built fresh through the
     * adapter, e.g. "王府井大街 300米" for a single row.
     */
    private static String rows(ListView list, int first, int second) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(first)).getText()).append(' ')
                    .append(((TextView) row.findViewById(second)).getText());
        }
        return s.toString();
    }
}
