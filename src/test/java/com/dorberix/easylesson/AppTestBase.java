package com.dorberix.easylesson;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.base.BaseActivity;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.server.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one school server stand-in per test JVM, the app pointed at it, and a
 * bounded wait that idles the main looper until a condition holds.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

    /** Starts the stand-in before the sandbox (and so the app's HttpUtils) is made. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            // Runs as each test class's runner is built, before any sandbox exists. startServer's
            // check keeps it to one server per JVM.
            startServer();
        }
    }

    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";

    /** Starts the stand-in once per JVM and points the app's settings at it. */
    public static synchronized void startServer() {
        // The property doubles as the started flag. synchronized stops two runners built at once
        // from starting two servers.
        if (System.getProperty("easylesson.server") != null) {
            return;
        }
        // Port 0 lets the system pick a free port.
        int port = SchoolServer.start(0).getPort();
        System.setProperty("easylesson.server", "http://127.0.0.1:" + port + "/v2/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first so queued main-thread work runs before each check. Even a condition that
            // is already true gets one idle pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The live java.util.Timer threads, to see a screen's banner timer start and end. Taken once
     * they and the banner loads (AsyncTasks) have kept still for 25 idles, so that a banner that an
     * earlier test's screen was still loading is not taken for a new one.
     */
    public static Set<Thread> timers() {
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AtomicReference<Set<Thread>> seen = new AtomicReference<>();
        AtomicInteger still = new AtomicInteger();
        waitFor(() -> {
            Set<Thread> now = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
            // Quiet means the same timer threads as last pass and no AsyncTask running. getAndSet
            // stores this pass's set for the next comparison. The first pass compares against
            // null, so it is never quiet.
            boolean quiet = now.equals(seen.getAndSet(now)) && loads.getActiveCount() == 0;
            if (!quiet) {
                still.set(0);
            }
            // 25 quiet passes in a row are needed; any change resets the count. At 20ms sleeps
            // that is at least 500ms.
            return quiet && still.incrementAndGet() >= 25;
        });
        return seen.get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls)
                : Robolectric.buildActivity(cls, intent);
        // setup drives the activity through create, start, resume and becoming visible.
        return controller.setup().get();
    }

    /** The next activity the given one started, waiting for it to come. */
    public static Intent nextStarted(final Activity activity) {
        final Intent[] found = new Intent[1];
        // The lambda fills the array while testing it, because a lambda can only capture
        // effectively final locals.
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // findViewById returns null when the id is not in the current layout.
        assertTrue("view is shown", view != null);
        view.performClick();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in, then opens home and waits until its orders are loaded and the first is current. */
    public static HomeActivity loginToHome() {
        return loginToHome(ACCOUNT, PASSWORD);
    }

    public static HomeActivity loginToHome(String account, String password) {
        login(account, password);
        // Cleared so the wait below cannot return on an earlier test's order.
        BaseActivity.currentOrder = null; // an earlier test's, until home's answer comes
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> BaseActivity.currentOrder != null);
        return home;
    }

    /** Logs in through the login screen, as a user does behind the registration check. */
    public static void login() {
        login(ACCOUNT, PASSWORD);
    }

    public static void login(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account_edt, account);
        type(login, R.id.login_password_edt, password);
        click(login, R.id.login_btn);
        Intent home = nextStarted(login);
        assertTrue(home.getComponent().getClassName().endsWith("HomeActivity"));
        // A non-empty stoken shows the login answer was stored.
        assertTrue(Constants.stoken.length() > 0);
    }
}
