/*
 * Checks MainActivity's tab switching, its first-run agreement dialog, and the update flow that
 * both MainActivity and SetActivity show. The server's newestVersion field decides whether an
 * update is offered; the update tests raise it to 101 and put it back to 100 in a finally block,
 * so later tests see the usual value. Each download is first made to fail by putting a folder
 * where the package file should go, then retried after the folder is removed.
 */
package com.rentevan.location.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.activity.set.SetActivity;
import com.rentevan.location.activity.set.XieYiActivity;
import com.rentevan.location.fragment.FirstsFragment;
import com.rentevan.location.fragment.SecondsFragment;
import com.rentevan.location.fragment.ThirdsFragment;
import com.rentevan.location.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeTabAndTabsSwitch() {
        MainActivity activity = start(MainActivity.class);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // All three tab fragments exist from the start. Switching tabs only hides and shows them,
        // so the list compared at the end equals this one.
        assertEquals(3, fragments.size());
        assertShown(activity, FirstsFragment.class);

        RadioGroup tabs = activity.findViewById(R.id.main_tab_rg);
        tabs.getChildAt(1).performClick();
        assertShown(activity, SecondsFragment.class);
        grantAsked(activity); // 轨迹页要的定位权限：同意后地图开始定位
        assertTrue(((MapView) activity.findViewById(R.id.second_map)).getMap().isMyLocationEnabled());
        tabs.getChildAt(2).performClick();
        assertShown(activity, ThirdsFragment.class);
        tabs.getChildAt(0).performClick();
        assertShown(activity, FirstsFragment.class);
        assertEquals(R.id.tab_first, tabs.getCheckedRadioButtonId());
        // Equal fragment lists show that no fragment was added or replaced while switching.
        assertEquals(fragments, activity.getSupportFragmentManager().getFragments());
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> shown) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment must be visible exactly when its class is the expected one. The simple
            // name is the failure message, so it names the fragment that broke the rule.
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, !fragment.isHidden());
        }
    }

    @Test
    public void agreementChoicesOnFirstRun() {
        MainActivity activity = start(MainActivity.class);
        // The agreement dialog opens only after start returns, so the test waits for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView links = agreement.findViewById(R.id.yonghu_check_tv);
        // The agreement text carries clickable spans: the first opens XieYiActivity with type 1,
        // the second with type 2.
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) links.getText())
                .getSpans(0, links.length(), android.text.style.ClickableSpan.class);
        spans[0].onClick(links);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(XieYiActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("type"));
        spans[1].onClick(links);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));

        // Declining opens a separate notice dialog. Closing the notice returns to the agreement,
        // which is still open, and the read flag stays unset.
        agreement.findViewById(R.id.no_tv).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(agreement, notice);
        notice.findViewById(R.id.haode_tv).performClick();
        assertFalse(notice.isShowing());
        assertTrue(agreement.isShowing());
        assertFalse(SharePManager.getIS_READ_XIEYI());

        // Accepting closes the dialog and stores the read flag, which the restart below depends
        // on.
        agreement.findViewById(R.id.yes_tv).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(SharePManager.getIS_READ_XIEYI());

        // Resetting ShadowDialog clears the latest dialog, so a null result after a fresh start
        // proves that no agreement dialog opened once the flag was set.
        ShadowDialog.reset();
        start(MainActivity.class);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsUpdateAndDownloads() throws Exception {
        // A newest version of 101, above the 100 restored in finally, makes MainActivity offer an
        // update on start.
        server.newestVersion = "101";
        try {
            // Storage permissions are granted up front here. The settings test instead grants them
            // through grantAsked after the download tap.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity activity = start(MainActivity.class);
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) update.findViewById(R.id.update_info)).getText().length() > 0);
            TextView progressText = update.findViewById(R.id.update_progress_info);
            File apk = new File(Environment.getExternalStorageDirectory(), "DownloadFiles/UpdateDaShi.apk");
            blockSaving(apk);
            // The first tap fails because the target path is a folder. Deleting the empty folder
            // lets the second tap save the file, which ends at 100% with the same byte count the
            // server serves.
            progressText.performClick();
            idleUntil(() -> toast() != null && toast().startsWith("下载失败"));
            assertTrue(apk.delete());
            progressText.performClick();
            idleUntil(() -> "100%".contentEquals(progressText.getText()));
            assertEquals(100, ((ProgressBar) update.findViewById(R.id.update_progress)).getProgress());
            assertEquals(server.apk.length, apk.length());
            // 签名不符的包不安装
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, started.getAction());
            }
        } finally {
            server.newestVersion = "100";
        }
    }

    /** A folder holds the package's name, so the download can't be saved and fails. */
    private static void blockSaving(File apk) {
        // Deleting first clears anything left at the path, because mkdirs returns false when the
        // path already exists and the assertion would then fail.
        apk.delete();
        assertTrue(apk.mkdirs());
    }

    @Test
    public void settingsCheckSaysCurrentOrOffersUpdate() {
        SetActivity settings = start(SetActivity.class);
        // At the restored version 100, the check answers only with the up-to-date toast.
        settings.findViewById(R.id.jiancha_gengxin).performClick();
        idleUntil(() -> "当前已是最新版本".equals(toast()));

        server.newestVersion = "101";
        try {
            settings.findViewById(R.id.jiancha_gengxin).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            TextView progressText = ShadowDialog.getLatestDialog().findViewById(R.id.update_progress_info);
            File apk = new File(Environment.getExternalStorageDirectory(), "DownloadFiles/UpdateDaShi.apk");
            blockSaving(apk);
            progressText.performClick();
            // Here the storage permission is granted only after the download tap, when the app
            // asks for it.
            grantAsked(settings);
            idleUntil(() -> toast() != null && toast().startsWith("下载失败"));
            assertTrue(apk.delete());
            progressText.performClick();
            idleUntil(() -> "100%".contentEquals(progressText.getText()));
        } finally {
            server.newestVersion = "100";
        }
    }
}
