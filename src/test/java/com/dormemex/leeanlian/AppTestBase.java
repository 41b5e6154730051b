package com.dormemex.leeanlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dormemex.leeanlian.activity.CoachMainActivity_;
import com.dormemex.leeanlian.activity.LoginActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server for the test JVM, the server setting pointed at it before any
 * app class reads it, and helpers that play the user (type, tap, follow the screen the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        StubServer started = StubServer.start(0);
        System.setProperty("leeanlian.server", started.baseUrl());
        return started;
    }

    @Before
    public void resetServer() {
        server.reset();
        LoginActivity.isFirst = false;
    }

    /** Runs the main looper until the condition holds: server replies arrive from worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for delayed posts. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen the app starts next, checks it is the expected one and starts it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    protected static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Hands a finished child screen's result back to the screen that asked for it. */
    protected static void returnResult(Activity parent, Intent request, Activity child) {
        assertNotNull("no result set", shadowOf(child).getResultIntent());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the given toast text shows. */
    protected static void waitForToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * True once the booking screen has parsed a reply to each of its requests for a day's slots: it logs each
     * request once and each parsed reply once per slot (18). It asks in both onCreate and onResume, and a late
     * reply fills whichever day is picked then, so a test picks another day only after this holds.
     */
    protected static boolean slotRequestsAnswered() {
        return ShadowLog.getLogsForTag("解析的时间段结果是：").size()
                == 18 * ShadowLog.getLogsForTag("要读取时间段的日期是：").size();
    }

    /**
     * Waits until the map shows a marker for each of the server's schools (and one for the student). The map asks
     * for all schools when it starts and refills the school list that the list screens share, so a test opens
     * such a list only after this, as a user who sees the map's schools first.
     */
    protected static void waitForMapSchools(MainActivity main) {
        ViewGroup map = main.findViewById(R.id.mymapview);
        waitFor(() -> markers(map).size() == server.store.schools.size() + 1);
    }

    /** The map's markers, each an image tagged with its marker. */
    protected static List<ImageView> markers(ViewGroup map) {
        List<ImageView> found = new ArrayList<ImageView>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                found.add((ImageView) map.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Adds an evaluation of the coach (or school) by student 2, whose head image the server then gives as "null",
     * dated before the seeded ones, so it comes last.
     */
    protected static void addEvaluationWithoutImage(boolean coach, int target) {
        synchronized (server) {
            Store.Evaluation added = new Store.Evaluation();
            added.coach = coach;
            added.targetId = target;
            added.studentId = 2;
            added.assess = 5;
            added.serverAssess = 5;
            added.text = "很准时";
            added.serverText = "";
            added.time = "2000-01-01 18:00";
            server.store.evaluations.add(added);
            server.store.student(2).img = "null";
        }
    }

    /**
     * Waits until the first row shows its writer's loaded head image (the server's are 4:3), then draws the second
     * row, whose writer has none, into that row's view as a scrolled list reuses it: it shows the 5:3 fallback.
     */
    protected static void assertReusedRowShowsFallback(ListView list, int headImage) {
        waitFor(() -> list.getChildCount() == 2 && avatarShape(list.getChildAt(0), headImage) > 0.7);
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertTrue(avatarShape(reused, headImage) < 0.65);
    }

    private static double avatarShape(View row, int headImage) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(headImage)).getDrawable()).getBitmap();
        return (double) shown.getHeight() / shown.getWidth();
    }

    /** Every text the screen shows, one per line, as a user reads it. */
    protected static String screenText(Activity screen) {
        return AppHost.screenText(screen.getWindow().getDecorView());
    }

    /**
     * Logs in through the launcher screen as a user would, after any earlier account has logged out (so the
     * screen does not also log the earlier account in by itself), and returns the screen the app opens next.
     */
    protected static Intent login(String name, String password) {
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "autoLogin", "");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_input, name);
        type(login, R.id.password, password);
        tap(login, R.id.phone_sign_in_button);
        return nextStarted(login);
    }

    /** A seeded student who has seen the welcome pages and the map guide logs in and reaches the map. */
    protected static MainActivity loginStudent(String phone) {
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "newVersionGuide", "true");
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "guideActivity", "true");
        return start(MainActivity.class, login(phone, "123456"));
    }

    /** A seeded coach logs in and reaches the coach home. */
    protected static CoachMainActivity_ loginCoach(String name) {
        return start(CoachMainActivity_.class, login(name, "123456"));
    }
}
