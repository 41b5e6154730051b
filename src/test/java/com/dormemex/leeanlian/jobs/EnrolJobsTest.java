/*
 * Drives the student enrolment flow with Robolectric against the stub server's in-memory Store,
 * plus the coupon list, activity-code redemption and road-guide screens. Each test logs a student
 * in, reaches a screen from the map screen or its navigation drawer, then checks both what the UI
 * shows and what the Store recorded. The app's sub-screens are not opened for the test. Each tap
 * only records a started intent, which the helpers start by hand and then answer with
 * returnResult. So openSignUp must run before pickSchool, and pickSchool before fillRest. The
 * sign-up screens keep choices in static fields, which openSignUp resets for every test.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.DuiJiangCenterActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.PayMoneySignUpActivity;
import com.dormemex.leeanlian.activity.PayWayActivity;
import com.dormemex.leeanlian.activity.QueryCouponActivity;
import com.dormemex.leeanlian.activity.RoadGuideListActivity;
import com.dormemex.leeanlian.activity.SchemeListActivity;
import com.dormemex.leeanlian.activity.SchoolWithSchemeListActivity;
import com.dormemex.leeanlian.activity.SignUpActivity;
import com.dormemex.leeanlian.activity.SignUpSchoolContentActivity;
import com.dormemex.leeanlian.activity.SignUpUserInfo;
import com.dormemex.leeanlian.activity.SubjectFourGuideActivity;
import com.dormemex.leeanlian.activity.SubjectOneGuideActivity;
import com.dormemex.leeanlian.activity.SubjectThreeGuideActivity;
import com.dormemex.leeanlian.activity.SubjectTwoGuideActivity;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs 33-36: online enrolment, my coupons, redeeming an activity code, road guides. */
public class EnrolJobsTest extends AppTestBase {

    @Test
    public void enrolAndPayAtSchool() {
        SignUpActivity signUp = openSignUp();
        // Before a school is chosen, the scheme row only shows a toast and starts nothing, which
        // is why fillRest can only follow pickSchool.
        tap(signUp, R.id.linearlayout_sign_up_scheme);
        assertEquals("请选择报考驾校", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        pickSchool(signUp);
        fillRest(signUp, 0);
        // Pay-way row 0, passed to fillRest, is the one shown as payment at school.
        assertEquals("到校付款", text(signUp, R.id.textview_sign_up_pay_way));

        tap(signUp, R.id.button_sign_up_submit);
        // Paying at school stores the enrolment straight from the submit, with no payment screen
        // in between, unlike the online path.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("报名成功"));
        assertEquals(1, server.store.enrollments.size());
        Store.Enrollment e = server.store.enrollments.get(0);
        assertEquals(1, e.schoolId);
        assertEquals(1, e.schemeId);
        assertEquals("0", e.reservationType);
        assertEquals("王小明", e.trueName);
        // 3785 is the 3800 package price less the 15 yuan coupon ticked in fillRest; the voucher
        // reaches the server as the string "15.0" with coupon id "1".
        assertEquals(3785.0, e.price, 0.001);
        assertEquals("15.0", e.voucher);
        assertEquals("1", e.voucherId);

        // This second student has no real-name verification, so the map screen's sign-up button
        // refuses with a toast instead of opening the form.
        MainActivity unverified = loginStudent("13800000002");
        tap(unverified, R.id.m_registe_button);
        assertEquals("请实名认证后再进行报考", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enrolAndPayOnline() {
        SignUpActivity signUp = openSignUp();
        pickSchool(signUp);
        // With only a school chosen, submitting is rejected with the scheme toast.
        tap(signUp, R.id.button_sign_up_submit);
        assertEquals("请选择报考方案", ShadowToast.getTextOfLatestToast());
        fillRest(signUp, 1);
        // For online payment the form already shows the payable amount, 3800 less 15, before
        // submitting.
        assertEquals("¥3785.0", text(signUp, R.id.textview_sign_up_pay_account));

        tap(signUp, R.id.button_sign_up_submit);
        PayMoneySignUpActivity pay = follow(signUp, PayMoneySignUpActivity.class);
        assertEquals("¥3785.0", text(pay, R.id.textViewPayMoney));
        // This first attempt runs with payResultCode at -2, the value the tests put back after
        // each success case, so it ends on the failure page and stores no enrolment.
        tap(pay, R.id.buttonPay);
        WXPayEntryActivity result = follow(pay, WXPayEntryActivity.class);
        assertEquals("支付失败！", text(result, R.id.textViewResult));
        assertTrue(server.store.enrollments.isEmpty());

        // payResultCode is a static shared by all tests, so success (0) is set only inside try and
        // -2 is restored in finally, keeping later tests on the failure path even if an assertion
        // here throws.
        WXAPIFactory.payResultCode = 0;
        try {
            // The same payment screen is tapped again; the enrolment is saved only after this
            // successful result.
            tap(pay, R.id.buttonPay);
            follow(pay, WXPayEntryActivity.class);
            waitFor(() -> server.store.enrollments.size() == 1);
        } finally {
            WXAPIFactory.payResultCode = -2;
        }
        Store.Enrollment e = server.store.enrollments.get(0);
        // The enrolment id is the last pay-order number the Store handed out, nextPayOrder minus
        // one, which ties the record to its payment.
        assertEquals(String.valueOf(server.store.nextPayOrder - 1), e.id);
        assertEquals("1", e.reservationType);
        assertEquals(3785.0, e.price, 0.001);
        assertFalse(PayMoneySignUpActivity.isSubmit);
    }

    @Test
    public void myCoupons() {
        MainActivity main = loginStudent("13800000001");
        // The drawer handler is called directly with the menu item rather than by opening the
        // drawer.
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_daijin));
        QueryCouponActivity coupons = follow(main, QueryCouponActivity.class);
        ListView list = coupons.findViewById(R.id.listview_coupon);
        // Student 1 has two coupons here: row 0 still valid, row 1 expired, as the outdate badges
        // below show.
        waitFor(() -> list.getChildCount() == 2);
        // Opened from the drawer, the confirm button stays hidden, whereas fillRest, opening the
        // same screen from the form, taps it.
        assertEquals(View.GONE, coupons.findViewById(R.id.button_coupon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageview_coupon_outdate).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageview_coupon_outdate).getVisibility());
        assertTrue(screenText(coupons).contains("全部驾校通用"));
        // view-only: a usable coupon can't be ticked
        tapRow(list, 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageview_coupon_checked).getVisibility());
    }

    @Test
    public void redeemActivityCode() {
        MainActivity main = loginStudent("13800000001");
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_duijiang));
        DuiJiangCenterActivity center = follow(main, DuiJiangCenterActivity.class);
        tap(center, R.id.button_duijiang);
        assertEquals("请输入兑奖码", ShadowToast.getTextOfLatestToast());

        // Recording the size first lets the new coupon be found by index whatever coupons were
        // seeded.
        int before = server.store.coupons.size();
        type(center, R.id.edittext_activity_code, "NEWUSER15");
        tap(center, R.id.button_duijiang);
        waitForToast("兑换成功,请在代金券中查看");
        assertEquals(before + 1, server.store.coupons.size());
        Store.Coupon added = server.store.coupons.get(before);
        assertEquals(1, added.studentId);
        assertEquals(15, added.money);

        // The field still holds NEWUSER15, so this re-submits an already redeemed code, which
        // fails.
        tap(center, R.id.button_duijiang);
        waitForToast("兑换失败");
        type(center, R.id.edittext_activity_code, "NOSUCHCODE");
        tap(center, R.id.button_duijiang);
        waitForToast("活动码错误");
        // Neither failed attempt added a coupon.
        assertEquals(before + 1, server.store.coupons.size());
    }

    @Test
    public void roadGuides() throws Exception {
        MainActivity main = loginStudent("13800000001");
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_road_guide));
        RoadGuideListActivity guides = follow(main, RoadGuideListActivity.class);
        // The four arrays are parallel. Index i pairs a list row, the guide screen it opens, its
        // raw text resource and the TextView that shows that text.
        int[] rows = {R.id.subjectOne_textview, R.id.subjectTwo_textview, R.id.subjectThree_textview,
                R.id.subjectFour_textview};
        Class<?>[] screens = {SubjectOneGuideActivity.class, SubjectTwoGuideActivity.class,
                SubjectThreeGuideActivity.class, SubjectFourGuideActivity.class};
        int[] raws = {R.raw.subject_one_guide, R.raw.subject_two_guide, R.raw.subject_three_guide,
                R.raw.subject_four_guide};
        int[] texts = {R.id.subjectOneInfo, R.id.subjectTwoInfo, R.id.subjectThreeInfo, R.id.subjectFourInfo};
        for (int i = 0; i < 4; i++) {
            tap(guides, rows[i]);
            Activity guide = follow(guides, screens[i].asSubclass(Activity.class));
            // Only the first line of the UTF-8 raw file is read; the screen's text must start with
            // it.
            String firstLine = new BufferedReader(new InputStreamReader(
                    guide.getResources().openRawResource(raws[i]), StandardCharsets.UTF_8)).readLine();
            // Every string starts with an empty string, so this check keeps the prefix test below
            // from passing trivially.
            assertFalse(firstLine.isEmpty());
            assertTrue(text(guide, texts[i]).startsWith(firstLine));
        }
    }

    /** The verified student opens the sign-up form from the map screen, with a location saved and no earlier choices. */
    private SignUpActivity openSignUp() {
        // These static fields outlive a single activity within the test process, so they are reset
        // before each form opens, with payCode starting at 1.
        SignUpActivity.schoolCode = "";
        SignUpActivity.userName = "";
        SignUpActivity.payCode = 1;
        SignUpActivity.price = 0;
        SignUpActivity.coupon = 0;
        SignUpActivity.voucherid = 0;
        PayMoneySignUpActivity.isSubmit = false;
        Context app = RuntimeEnvironment.getApplication();
        // The location is saved in SPUtils before login, so it is already present when the map
        // screen starts.
        SPUtils.saveString(app, "province", "广东省");
        SPUtils.saveString(app, "city", "广州市");
        SPUtils.saveString(app, "district", "天河区");
        MainActivity main = loginStudent("13800000001");
        // The sign-up button is tapped only once the map's schools have loaded.
        waitForMapSchools(main);
        tap(main, R.id.m_registe_button);
        return follow(main, SignUpActivity.class);
    }

    /** School row → school list → school details → 报名, handed back through the list. */
    private void pickSchool(SignUpActivity signUp) {
        tap(signUp, R.id.linearlayout_sign_up_school);
        // nextStarted reads the intent the form tried to start, and the list screen is started by
        // hand with that same intent, so it gets the same extras.
        Intent request = nextStarted(signUp);
        SchoolWithSchemeListActivity schools = start(SchoolWithSchemeListActivity.class, request);
        ListView list = schools.findViewById(R.id.listViewSchool);
        waitFor(() -> list.getChildCount() > 0);
        tapRow(list, 0);
        Intent detailRequest = nextStarted(schools);
        SignUpSchoolContentActivity detail = start(SignUpSchoolContentActivity.class, detailRequest);
        tap(detail, R.id.button_sign_up);
        // Results go back innermost first: the details screen answers the list, then the list
        // answers the form, which then shows the school name.
        returnResult(schools, detailRequest, detail);
        returnResult(signUp, request, schools);
        assertEquals("天河安驰驾校", text(signUp, R.id.textview_sign_up_school));
    }

    /** Package 普通班 (3800), applicant info, the given pay way and the student's 15元 coupon. */
    private void fillRest(SignUpActivity signUp, int payCode) {
        tap(signUp, R.id.linearlayout_sign_up_scheme);
        Intent request = nextStarted(signUp);
        SchemeListActivity schemes = start(SchemeListActivity.class, request);
        ListView list = schemes.findViewById(R.id.listview_scheme);
        waitFor(() -> list.getChildCount() > 0);
        // The scheme is chosen through the select layout inside the row, not with performItemClick
        // as tapRow does.
        list.getChildAt(0).findViewById(R.id.linearLayout_scheme_select).performClick();
        returnResult(signUp, request, schemes);
        assertEquals("普通班", text(signUp, R.id.textview_sign_up_scheme));

        tap(signUp, R.id.linearlayout_sign_up_info);
        request = nextStarted(signUp);
        SignUpUserInfo info = start(SignUpUserInfo.class, request);
        // The ID number arrives prefilled from the logged-in student's record, while the other
        // fields are typed.
        assertEquals("440106199503152011", text(info, R.id.textview_sign_up_user_id_no));
        type(info, R.id.textview_sign_up_user_name, "王小明");
        tap(info, R.id.radioButtonMan);
        type(info, R.id.textview_sign_up_user_address, "广州市天河区体育西路1号");
        type(info, R.id.textview_sign_up_user_phone, "13800000001");
        tap(info, R.id.button_sign_up_user_info_submit);
        returnResult(signUp, request, info);

        tap(signUp, R.id.linearlayout_sign_up_pay_way);
        request = nextStarted(signUp);
        PayWayActivity payWay = start(PayWayActivity.class, request);
        // payCode is the row index in the pay-way list: 0 gives payment at school and 1 online, as
        // the two enrolment tests show.
        tapRow(payWay.findViewById(R.id.listViewPay), payCode);
        returnResult(signUp, request, payWay);

        tap(signUp, R.id.linearlayout_sign_up_coupon);
        request = nextStarted(signUp);
        QueryCouponActivity coupons = start(QueryCouponActivity.class, request);
        ListView couponList = coupons.findViewById(R.id.listview_coupon);
        waitFor(() -> couponList.getChildCount() > 0);
        // Here a coupon must be ticked and then confirmed with the button, which is visible when
        // the screen is opened from the form.
        tapRow(couponList, 0);
        tap(coupons, R.id.button_coupon);
        returnResult(signUp, request, coupons);
        assertEquals("15.0元", text(signUp, R.id.textview_sign_up_coupon));
    }

    /**
     * Looks up a menu item of the map screen's navigation drawer by id, for passing to
     * onNavigationItemSelected.
     */
    private static MenuItem drawerItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Waits until enough rows are laid out and clicks the row with its adapter id. It then idles
     * the main looper so the click's posted work has run before the caller asserts.
     */
    private static void tapRow(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
