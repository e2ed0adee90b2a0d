package com.rentevan.location;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevan.location.activity.LoginActivity;
import com.rentevan.location.utils.commonutil.IsAvailable;
import com.rentevan.location.utils.netutil.ApiService;
import com.rentevan.location.utils.netutil.RetrofitManagers;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, in-process on a free port, and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("location.server", server.baseUrl());
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets pending answers arrive (for checks that something did not happen). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Logs in through LoginActivity with the code the server sent, as a user would. */
    protected static void loginAs(String phone) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        login.findViewById(R.id.get_code_tv).performClick();
        idleUntil(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_code_et)).setText(server.lastCode(phone));
        login.findViewById(R.id.login_tv).performClick();
        idleUntil(login::isFinishing);
        controller.pause().stop().destroy();
    }

    /** Logs in as a member (only a test's own call to the server makes one), as the app then caches it. */
    protected static String member(String phone) {
        loginAs(phone);
        String id = server.userByPhone(phone).id;
        server.makeMember(id, "2099-12-31");
        loginAs(phone);
        return id;
    }

    /** The user watcherId asks to watch the user of watchedPhone, who accepts, through the app's ApiService. */
    protected static void watch(String watcherId, String watchedPhone) {
        ApiService api = RetrofitManagers.getInstance().getRequestService();
        Map<String, String> p = new HashMap<>();
        p.put("id_user", watcherId);
        p.put("phone", watchedPhone);
        api.addPersonGuiJi(p).blockingFirst();
        p.put("uuid", server.notices.get(server.notices.size() - 1).uuid);
        assertEquals("1001", api.passCommit(p).blockingFirst().status);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user would: more than the 1000 ms apart that IsAvailable asks between taps. */
    protected static void click(Activity activity, int id) {
        allowClick();
        activity.findViewById(id).performClick();
    }

    protected static void allowClick() {
        try {
            Field last = IsAvailable.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user allows what the screen asked for; the system hands the answer to the screen. Only the first request
     * of a screen can be answered so: while it is pending, Android answers a further one at once with nothing.
     */
    protected static void grantAsked(Activity activity) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }
}
