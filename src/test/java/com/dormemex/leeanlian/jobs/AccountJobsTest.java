/*
 * Robolectric tests that play a user through the account and start-up screens against the test
 * server started in AppTestBase. Each test starts a screen, types and taps, then waits for the
 * toast or next screen that the replies produce. It then checks the screen text or the server's
 * store. Server data is reset before each test, so seeded accounts such as 13800000001 and zhangjl
 * start in their seeded state. Reads of server.store hold the server's lock, as the base class
 * does when it changes them.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormemex.leeanlian.AppHost;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.AboutUsActivity;
import com.dormemex.leeanlian.activity.CoachMainActivity_;
import com.dormemex.leeanlian.activity.FeedBackActivity;
import com.dormemex.leeanlian.activity.ForgetPasswordActivity;
import com.dormemex.leeanlian.activity.LoginActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.NewVersionWelcomActivity;
import com.dormemex.leeanlian.activity.ProtocolActivity;
import com.dormemex.leeanlian.activity.SettingListActivity;
import com.dormemex.leeanlian.activity.UserRegisterActivity;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Account and start-up jobs: log in, register, reset the password, first-run guides, version check, settings. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Walks the first student login. An empty form is rejected on the spot with the empty-name
     * toast. The frozen account 13800000003 gets the frozen toast. 13800000001, without the guide
     * flags that loginStudent saves, is sent to the welcome pages before the map.
     */
    @Test
    public void studentFirstLoginPagesThroughWelcomeToMap() {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.phone_sign_in_button);
        assertEquals(login.getString(R.string.userNameIsNull), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_input, "13800000003");
        type(login, R.id.password, "123456");
        tap(login, R.id.phone_sign_in_button);
        waitForToast("该账号已经被冻结！");

        // Only the phone changes; the password field still holds 123456 from the frozen attempt.
        type(login, R.id.phone_input, "13800000001");
        tap(login, R.id.phone_sign_in_button);
        NewVersionWelcomActivity welcome = follow(login, NewVersionWelcomActivity.class);
        // The start button stays hidden until the last page is shown.
        assertFalse(welcome.findViewById(R.id.mashangtiyan).isShown());
        ViewPager pager = welcome.findViewById(R.id.welcomeViewPage);
        // Paging through every page in turn, from the second to the last, is what reveals the
        // button.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
        }
        assertTrue(welcome.findViewById(R.id.mashangtiyan).isShown());
        tap(welcome, R.id.mashangtiyan);
        MainActivity main = follow(welcome, MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header lists the seeded nickname and phone, one per line.
        assertTrue(AppHost.screenText(header).contains("昵称:小明\n手机号:13800000001\n"));
    }

    /**
     * A coach logs in by user name: a wrong password gets the error toast, and the right one opens
     * the coach home showing 我的订单.
     */
    @Test
    public void coachNameLogsInToCoachHome() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_input, "zhangjl");
        type(login, R.id.password, "654321");
        tap(login, R.id.phone_sign_in_button);
        waitForToast("输入的用户名或密码错误！");

        CoachMainActivity_ home = loginCoach("zhangjl");
        assertTrue(screenText(home).contains("我的订单\n"));
    }

    @Test
    public void savedCredentialsLogInByThemselves() {
        // Live request threads are noted first, so the end of the test can check that every
        // request thread started here has ended.
        Set<Thread> earlier = requestThreads();
        loginStudent("13800000001");
        // After a login, a new login screen fills in the saved phone and opens the map by itself.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("13800000001", text(again, R.id.phone_input));
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());

        // a cold start whose saved password no longer matches shows the form with the toast
        SPUtils.saveString(again, "password", "654321");
        // isFirst marks a cold start, and AppTestBase sets it false before each test. With a saved
        // password the server rejects, the screen shows the error toast and, two seconds on, hides
        // its loading overlay.
        LoginActivity.isFirst = true;
        LoginActivity cold = start(LoginActivity.class);
        waitForToast("输入的用户名或密码错误！");
        advance(2000);
        assertEquals(View.GONE, cold.findViewById(R.id.linearLayout_loading).getVisibility());

        // so does a cold start while the server is down, with the network error
        SPUtils.saveString(again, "password", "123456");
        // server.down makes requests fail, so this cold start shows the network error instead.
        server.down = true;
        LoginActivity.isFirst = true;
        LoginActivity offline = start(LoginActivity.class);
        waitForToast("网络错误，请重试!");
        advance(2000);
        assertEquals(View.GONE, offline.findViewById(R.id.linearLayout_loading).getVisibility());
        // each request's thread ends with its reply or error
        waitFor(() -> earlier.containsAll(requestThreads()));
    }

    /**
     * Filters every live JVM thread down to WebServicesThread instances.
     */
    private static Set<Thread> requestThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !(thread instanceof WebServicesThread));
        return threads;
    }

    /**
     * The eye button toggles between masked and plain text and never changes the typed password.
     */
    @Test
    public void eyeShowsAndHidesThePassword() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.password, "123456");
        EditText password = login.findViewById(R.id.password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login, R.id.eyeImageView);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("123456", password.getText().toString());
        tap(login, R.id.eyeImageView);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("123456", password.getText().toString());
    }

    /**
     * Registration checks the phone on the device first, then the server rejects an
     * already-registered phone. A new phone then succeeds with the SMS code the test server
     * recorded. The agreement box starts checked, and the stored password is the one typed.
     */
    @Test
    public void studentRegistersWithSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register_button);
        UserRegisterActivity register = follow(login, UserRegisterActivity.class);
        type(register, R.id.register_phone, "1380000");
        tap(register, R.id.user_register_button);
        assertEquals(register.getString(R.string.inputIegalPhoneNum), ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_phone, "13800000001");
        type(register, R.id.checkCodeTextview, "123456");
        type(register, R.id.input_password_edittext, "abc123");
        tap(register, R.id.user_register_button);
        waitForToast("该手机号已经被注册！");

        // The code and password typed for the rejected phone stay in their fields; only the phone
        // changes, and the code is replaced once the server has recorded one.
        type(register, R.id.register_phone, "13912345678");
        tap(register, R.id.get_checkcode_button);
        waitFor(() -> server.lastCode("13912345678") != null);
        type(register, R.id.checkCodeTextview, server.lastCode("13912345678"));
        assertTrue(((CheckBox) register.findViewById(R.id.readAndAgreeSomething_checkbox)).isChecked());
        tap(register, R.id.user_register_button);
        waitForToast("注册成功！");
        assertTrue(register.isFinishing());
        synchronized (server) {
            assertEquals("abc123", server.store.studentByPhone("13912345678").password);
        }
    }

    /**
     * The agreement screen's text must equal the raw protocol resource. The \\A delimiter makes
     * Scanner return the whole stream as one token, and both sides are trimmed.
     */
    @Test
    public void registerScreenShowsTheAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register_button);
        UserRegisterActivity register = follow(login, UserRegisterActivity.class);
        tap(register, R.id.protocolTextView);
        ProtocolActivity protocol = follow(register, ProtocolActivity.class);
        try (InputStream raw = protocol.getResources().openRawResource(R.raw.protocol)) {
            String expected = new Scanner(raw, "UTF-8").useDelimiter("\\A").next();
            assertEquals(expected.trim(), text(protocol, R.id.ProtocolInfoTextView).trim());
        }
        assertTrue(screenText(protocol).contains("用户协议"));
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.forget_password_textview);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        // a 15x number passes the phone rule and reaches the server, which knows no such student
        type(forget, R.id.forget_password_edittextview, "15012345678");
        type(forget, R.id.pwcheckCodeTextview, "123456");
        type(forget, R.id.newpw1Textview, "abc123");
        type(forget, R.id.newpw2Textview, "abc123");
        tap(forget, R.id.phone_submit_button);
        waitForToast("修改失败！");

        type(forget, R.id.forget_password_edittextview, "13800000001");
        tap(forget, R.id.get_checkcode_button);
        waitFor(() -> server.lastCode("13800000001") != null);
        type(forget, R.id.pwcheckCodeTextview, server.lastCode("13800000001"));
        type(forget, R.id.newpw2Textview, "abc124");
        // The mismatch and empty-password toasts are checked without waiting, so these checks
        // happen on the device before any request.
        tap(forget, R.id.phone_submit_button);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.newpw1Textview, "");
        type(forget, R.id.newpw2Textview, "");
        tap(forget, R.id.phone_submit_button);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.newpw1Textview, "abc123");
        type(forget, R.id.newpw2Textview, "abc123");
        tap(forget, R.id.phone_submit_button);
        waitForToast("修改成功！");
        assertTrue(forget.isFinishing());
        // Logging in with the new password succeeds and opens the welcome pages.
        assertEquals(NewVersionWelcomActivity.class.getName(), login("13800000001", "abc123").getComponent().getClassName());
    }

    /**
     * With the welcome flag set and guideActivity cleared, the map shows three guide images one
     * after another, each a second after the previous one is dismissed by a tap. guideActivity
     * stays empty until the third is dismissed, then becomes "true" and no fourth appears.
     */
    @Test
    public void mapGuideOverlayShowsThreeImagesOnFirstRun() {
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "newVersionGuide", "true");
        Intent loggedIn = login("13800000001", "123456");
        int[] pictures = {R.drawable.guide_book_car, R.drawable.guide_filter, R.drawable.guide_left};
        // a second run, once the saved flag is gone, shows all three from the first again
        for (int run = 0; run < 2; run++) {
            SPUtils.saveString(RuntimeEnvironment.getApplication(), "guideActivity", "");
            MainActivity main = start(MainActivity.class, loggedIn);
            // The guide images are windows of their own, so they are found among the window
            // manager's root views rather than in the activity's layout.
            ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
            for (int shown = 0; shown < 3; shown++) {
                assertEquals("", SPUtils.readString(main, "guideActivity"));
                advance(1000);
                ImageView overlay = guideImage(windows.getViews());
                assertNotNull("guide image " + (shown + 1) + " not shown", overlay);
                // getCreatedFromResId ties each shown drawable to its guide picture, in order.
                assertEquals(pictures[shown], shadowOf(overlay.getDrawable()).getCreatedFromResId());
                overlay.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(guideImage(windows.getViews()));
            }
            assertEquals("true", SPUtils.readString(main, "guideActivity"));
            advance(1000);
            assertNull(guideImage(windows.getViews()));
        }
    }

    /**
     * At the seeded version, the settings row reports that the app is current, with no dialog.
     * After the server's version is raised, the next start offers an update whose positive button
     * opens an .apk link with ACTION_VIEW.
     */
    @Test
    public void versionCheckAtStartAndFromSettings() {
        MainActivity main = loginStudent("13800000001");
        SettingListActivity settings = openSettings(main);
        tapRow(settings, "检查更新");
        waitForToast("已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        synchronized (server) {
            server.store.versionCode = 2;
            server.store.versionName = "2.0";
        }
        MainActivity restarted = loginStudent("13800000001");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本2.0", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted(restarted);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith(".apk"));
    }

    /**
     * Feedback of only spaces is rejected on the device; real text is stored on the server exactly
     * once with the typed content.
     */
    @Test
    public void feedbackIsSent() {
        MainActivity main = loginStudent("13800000001");
        SettingListActivity settings = openSettings(main);
        tapRow(settings, "意见反馈");
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
        type(feedback, R.id.editTextContentAdvise, "   ");
        tap(feedback, R.id.feedbackSubmit_button);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.editTextContentAdvise, "预约时段能再多一些吗");
        type(feedback, R.id.editTextContactPhone, "13800000001");
        tap(feedback, R.id.feedbackSubmit_button);
        waitForToast("提交成功！");
        synchronized (server) {
            assertEquals(1, server.store.feedbacks.size());
            assertEquals("1", server.store.feedbacks.get(0).id);
            assertEquals("预约时段能再多一些吗", server.store.feedbacks.get(0).content);
        }
    }

    /**
     * About Us shows the aboutUs string; sharing opens a chooser whose wrapped ACTION_SEND intent
     * carries the shareInfo text.
     */
    @Test
    public void aboutUsAndShareFromSettings() {
        SettingListActivity settings = openSettings(loginStudent("13800000001"));
        tapRow(settings, "关于我们");
        AboutUsActivity about = follow(settings, AboutUsActivity.class);
        assertTrue(screenText(about).contains(about.getString(R.string.aboutUs)));

        tapRow(settings, "分享给好友");
        Intent chooser = nextStarted(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.shareInfo), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Log-out asks first. The negative button leaves settings open and starts nothing. The
     * positive one finishes settings, clears the saved autoLogin value and opens the login screen.
     */
    @Test
    public void logOutReturnsToLoginWithoutAutoLogin() {
        SettingListActivity settings = openSettings(loginStudent("13800000001"));
        tap(settings, R.id.buttonLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要注销账号吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).peekNextStartedActivity());

        tap(settings, R.id.buttonLogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals("", SPUtils.readString(settings, "autoLogin"));
        follow(settings, LoginActivity.class);
    }

    @Test
    public void secondBackOnTheMapQuitsTheApp() throws Exception {
        // isExit is static, so it is set to false by reflection first, and the first back press
        // starts from the state where it only warns.
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        isExit.setBoolean(null, false);
        MainActivity main = loginStudent("13800000001");
        pressBack(main);
        assertEquals(main.getString(R.string.quitInfo), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A second back press kills the process, which ShadowProcess records.
        pressBack(main);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Opens Settings from the map's drawer, as a tap on its item does. */
    private static SettingListActivity openSettings(MainActivity main) {
        // Calls the drawer's selection handler directly with the settings item, then waits for and
        // starts the screen the app asks for.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        return follow(main, SettingListActivity.class);
    }

    /** Taps the settings row that shows the label. */
    private static void tapRow(SettingListActivity settings, String label) {
        ListView list = settings.findViewById(R.id.listViewSetting);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter to read its label, and the match is clicked with
            // its position and id as a real tap would.
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.screenText(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + label);
    }

    /** The full-screen guide image the map has put on the window, if any. */
    private static ImageView guideImage(List<View> windows) {
        for (View view : windows) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    private static void pressBack(MainActivity main) {
        // A down and an up event make one back press; idling the looper runs what the press posts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
