/*
 * Drives the emergency-contact screen under Robolectric against the inherited test server. Each
 * test logs users in, opens ContractActivity with choreographer frames paused, then clicks views,
 * answers dialogs and popups, and polls with until() while the main looper clock moves forward.
 * The first test checks the membership and login gates on adding a contact. The second adds
 * contacts by typed phone and from watched people, then deletes one. The third checks that one-key
 * help sends the located address to every contact. Helpers read back list rows, the latest popup's
 * views and the latest dialog's phone field, and form() builds request maps for direct API calls
 * that skip the screen.
 */
package com.rentevan.location.activity.addcontract;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.activity.LoginActivity;
import com.rentevan.location.activity.VipServiceActivity;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.netutil.ApiService;
import com.rentevan.location.utils.netutil.RetrofitManagers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContractActivityTest extends AppTestBase {
    /**
     * The address line the geocoder is made to return; assertHelpSent expects it after the
     * location label in every help message.
     */
    private static final String ADDRESS = "北京市朝阳区望京街道阜通东大街6号";

    /** Logs in a fresh user (phone 1398808xxxx) who has bought VIP; returns the server's user id. */
    /**
     * The screen's pulse animation repeats for ever, so frames must wait for the clock (or idling never ends), and
     * the clock must move for the pending frame (its traversal barrier holds the other messages) to run.
     */
    private static void until(BooleanSupplier condition) {
        // On each poll the main looper clock is pushed 20 ms before the condition is tested, so
        // delayed callbacks and the waiting frame get a chance to run.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static ContractActivity open() {
        // This is set before start() so the new screen's first frames already follow the clock;
        // every ContractActivity in these tests is opened through this method.
        ShadowChoreographer.setPaused(true);
        ContractActivity screen = start(ContractActivity.class);
        // When the screen asked for no permission, the grant step is skipped.
        if (shadowOf(screen).getLastRequestedPermission() != null) grantAsked(screen);
        return screen;
    }

    /**
     * The arguments are read in pairs: key, then value. An odd count makes kv[i + 1] run past the
     * end and throw. versions is always set to 100 last, so it overrides any versions pair passed
     * in. For example, form("phone", "1") gives {phone=1, versions=100}.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        map.put("versions", "100");
        return map;
    }

    /**
     * Each row is built fresh through the adapter with no recycled view, so the result follows the
     * adapter's data and positions even before the ListView has laid out its rows.
     */
    private static List<String> shownPhones(ContractActivity screen) {
        ListView list = screen.findViewById(R.id.ambulance_listview);
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            phones.add(((TextView) row.findViewById(R.id.item_user_phone)).getText().toString());
        }
        return phones;
    }

    /**
     * The latest popup must still be showing before its content is searched, so a dismissed popup
     * fails the test instead of handing back stale views.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /**
     * Each call targets whichever dialog is latest at that moment, so the caller must have opened
     * the phone-entry dialog first.
     */
    private static void enterPhone(String phone) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_addfamily_et)).setText(phone);
        dialog.findViewById(R.id.queren_guanlian).performClick();
    }

    @Test
    public void addNeedsMembershipAndLogin() {
        // Logged in without membership: adding must raise the open-membership dialog, and its
        // button starts VipServiceActivity.
        loginAs("13988080001");
        ContractActivity screen = open();
        click(screen, R.id.add_family_phone);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        vip.findViewById(R.id.vip_open_tv).performClick();
        assertEquals(VipServiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The cached VIP flag is on but the cached phone is emptied. The screen must then start
        // LoginActivity and finish itself.
        SharePManager.setCachedVip(1);
        SharePManager.setCachedPhone("");
        click(screen, R.id.add_family_phone);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactsAddedByPhoneOrFromWatchedAndDeleted() {
        // The watched users go through loginAs before member(), whose returned id is used below as
        // the contacts' owner.
        String[] watched = {"13988080011", "13988080012"};
        for (String phone : watched) loginAs(phone);
        String me = member("13988080010");
        ContractActivity screen = open();
        View add = screen.findViewById(R.id.add_family_phone);
        ListView list = screen.findViewById(R.id.ambulance_listview);
        // With no contacts yet, the list must end up hidden while the add view stays visible.
        until(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, add.getVisibility());

        // 没有关心的人：只能输入手机号
        add.performClick();
        // The friends entry settles after the popup opens, so it is awaited with until() rather
        // than asserted at once.
        View friends = popupView(R.id.guanxin_friend_tv);
        until(() -> friends.getVisibility() == View.GONE);
        popupView(R.id.input_phone_tv).performClick();
        enterPhone("");
        assertEquals("请输入联系人手机号", toast());
        // A ten-digit number is refused. The spaced eleven-digit form below is accepted and stored
        // without spaces, as the row 13900001111 shows.
        enterPhone("1390000111");
        assertEquals("请输入正确的手机号", toast());
        enterPhone("139 0000 1111");
        until(() -> "添加联系人成功".equals(toast()) && list.getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("13900001111"), shownPhones(screen));

        // 关心的人：请求查看两人，两人同意
        for (String phone : watched) {
            watch(me, phone);
        }
        add.performClick();
        View shown = popupView(R.id.guanxin_friend_tv);
        until(() -> shown.getVisibility() == View.VISIBLE);
        shown.performClick();
        ListView family = (ListView) popupView(R.id.guanxin_ren_view);
        // The popup loads both watched people before any click. Each item click adds that person
        // and drops them from the popup list, so the next click at position 0 picks the remaining
        // one.
        until(() -> family.getAdapter() != null && family.getAdapter().getCount() == 2);
        family.performItemClick(null, 0, 0);
        until(() -> family.getAdapter().getCount() == 1 && shownPhones(screen).size() == 2);
        assertEquals("添加联系人成功", toast());
        assertTrue(shownPhones(screen).contains(watched[0]));
        family.performItemClick(null, 0, 0);
        until(() -> shownPhones(screen).size() == 3);
        assertTrue(shownPhones(screen).contains(watched[1]));
        // Three contacts still leave the add view visible; the fourth one added below hides it.
        assertEquals(View.VISIBLE, add.getVisibility());

        // 第四个联系人后不再显示添加
        add.performClick();
        popupView(R.id.input_phone_tv).performClick();
        enterPhone("13900002222");
        until(() -> shownPhones(screen).size() == 4);
        assertEquals(View.GONE, add.getVisibility());

        // 点联系人即删除
        list.performItemClick(null, 0, 0);
        until(() -> shownPhones(screen).size() == 3);
        assertEquals("删除紧急联系人成功", toast());
        assertFalse(shownPhones(screen).contains("13900001111"));
        assertEquals(View.VISIBLE, add.getVisibility());
        // On the server, four were added and one deleted, so three contacts owned by me must
        // remain.
        long mine = server.contacts.stream().filter(c -> c.owner.equals(me)).count();
        assertEquals(3, mine);
    }

    @Test
    public void oneKeyHelpSendsAddressToEveryContact() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.48);
        here.setTime(System.currentTimeMillis());
        // A GPS fix is simulated, and the AMap geocoder is set to answer with ADDRESS, so the help
        // text can be checked for that address.
        shadowOf(lm).simulateLocation(here);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, ADDRESS);
        shadowOf(AMapLocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));

        String me = member("13988080020");
        ContractActivity screen = open();
        ListView list = screen.findViewById(R.id.ambulance_listview);
        until(() -> list.getVisibility() == View.GONE);
        // Before any contact exists, sending help is refused with a toast.
        click(screen, R.id.send_tv);
        assertEquals("请先添加紧急联系人", toast());

        // Contacts are added straight through the API, so the freshly opened screen must load them
        // from the server. blockingFirst waits for each add to finish.
        ApiService api = RetrofitManagers.getInstance().getRequestService();
        String[] contacts = {"13900003333", "13900004444"};
        for (String phone : contacts) {
            api.addPerson(form("id_user", me, "phone", phone, "user_type", "1")).blockingFirst();
        }
        assertHelpSent(open(), contacts);

        // 这次没有定位到：用上次定位时存下的地址
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            // Null is set for all three providers, so no cached fix is left on any of them for the
            // next screen.
            shadowOf(lm).setLastKnownLocation(provider, null);
        }
        ContractActivity again = open();
        assertHelpSent(again, contacts);

        // 服务器上已没有联系人：不说发送成功
        server.contacts.removeIf(c -> c.owner.equals(me));
        // The reset makes until() wait for the toast caused by this click, not a leftover one.
        ShadowToast.reset();
        click(again, R.id.send_tv);
        until(() -> toast() != null);
        assertEquals("请先添加紧急联系人", toast());
    }

    /**
     * Counts the server's help messages first, waits for the contact list to show, sends, and
     * checks only the new messages. There must be one per contact, in contact order, each starting
     * with the phone and ": " and containing ADDRESS. Example: with two contacts and before = 2,
     * the slice checked is messages 2 and 3.
     */
    private static void assertHelpSent(Activity screen, String... contacts) {
        int before = server.helpMessages().size();
        until(() -> screen.findViewById(R.id.ambulance_listview).getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        click(screen, R.id.send_tv);
        until(() -> "求助信息发送成功".equals(toast()));
        List<String> sent = server.helpMessages().subList(before, server.helpMessages().size());
        assertEquals(contacts.length, sent.size());
        for (int i = 0; i < contacts.length; i++) {
            assertTrue(sent.get(i), sent.get(i).startsWith(contacts[i] + ": ") && sent.get(i).contains("位置：" + ADDRESS));
        }
    }
}
