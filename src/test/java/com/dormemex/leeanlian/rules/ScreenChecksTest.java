/*
 * Drives app screens under Robolectric through the AppTestBase helpers. Each test fills in fields,
 * taps a submit button through submit or pickAndSubmit, and compares the one toast raised by that
 * tap with the expected refusal message. After each refusal it checks that the screen stayed where
 * it was: no result intent, no finish, a button that is still enabled, or no started activity. The
 * booking test alone walks a chain of screens (map, school, coach list, coach, booking), reaching
 * each with follow from the screen before it.
 */
package com.dormemex.leeanlian.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.BookingExecActivity;
import com.dormemex.leeanlian.activity.FeedBackActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.RealNameAuthenticationActivity;
import com.dormemex.leeanlian.activity.SchoolContentActivity;
import com.dormemex.leeanlian.activity.SignUpUserInfo;
import com.dormemex.leeanlian.activity.StudentCoachContentActivity;
import com.dormemex.leeanlian.activity.StudentCoachListActivity;
import com.dormemex.leeanlian.activity.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each screen's input checks that the job tests leave out. */
public class ScreenChecksTest extends AppTestBase {

    /** Taps the button and returns the toast it shows at once. */
    private static String submit(Activity screen, int button) {
        // Clearing earlier toasts makes getTextOfLatestToast return null when the tap shows none,
        // so a stale message from a previous step can never pass for this tap's answer.
        ShadowToast.reset();
        tap(screen, button);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpInfoNamesTheFirstEmptyField() {
        loginStudent("13800000001");
        SignUpUserInfo info = start(SignUpUserInfo.class);
        // The ID field starts filled in, so the first submits are stopped by other fields, and the
        // steps below show the order of the checks: name, then sex, then address, then contact
        // phone.
        assertEquals("440106199503152011", text(info, R.id.textview_sign_up_user_id_no));
        int button = R.id.button_sign_up_user_info_submit;

        // Each fill clears exactly one failure, so each submit shows the next check in line and
        // proves the screen reports only the first empty field. The phone is never typed, so the
        // last message is the contact one.
        assertEquals("姓名不能为空", submit(info, button));
        type(info, R.id.textview_sign_up_user_name, "王小明");
        assertEquals("请选择性别", submit(info, button));
        tap(info, R.id.radioButtonMan);
        assertEquals("地址不能为空", submit(info, button));
        type(info, R.id.textview_sign_up_user_address, "广州市天河区");
        assertEquals("联系方式不能为空", submit(info, button));
        // A refusal must neither hand a result back to the caller nor close the screen.
        assertNull(shadowOf(info).getResultIntent());
        assertFalse(info.isFinishing());
    }

    @Test
    public void signUpInfoRefusesABadPhoneOrIdNumber() {
        loginStudent("13800000001");
        SignUpUserInfo info = start(SignUpUserInfo.class);
        int button = R.id.button_sign_up_user_info_submit;
        type(info, R.id.textview_sign_up_user_name, "王小明");
        tap(info, R.id.radioButtonWomen);
        type(info, R.id.textview_sign_up_user_address, "广州市天河区");

        // Ten digits, one short of an eleven-digit mobile number, so this check fails on length
        // alone once name, sex and address are set.
        type(info, R.id.textview_sign_up_user_phone, "1380000000");
        assertEquals("请填写正确的手机号", submit(info, button));
        type(info, R.id.textview_sign_up_user_phone, "13800000001");
        // This differs from the pre-filled number only in its last character, and the phone has
        // just been corrected, so the ID check is the one that fails.
        type(info, R.id.textview_sign_up_user_id_no, "440106199503152012");
        assertEquals("请填写正确的身份证号", submit(info, button));
        // An emptied ID field gets its own "cannot be empty" message rather than the
        // malformed-number one, so emptiness is tested before the format.
        type(info, R.id.textview_sign_up_user_id_no, "");
        assertEquals("身份证号不能为空", submit(info, button));
        assertNull(shadowOf(info).getResultIntent());
    }

    /**
     * Fills everything except the password with fixed values, so each test changes only the
     * password or the agreement box.
     */
    private static UserRegisterActivity registerForm(String password) {
        UserRegisterActivity register = start(UserRegisterActivity.class);
        type(register, R.id.register_phone, "13912345678");
        type(register, R.id.checkCodeTextview, "123456");
        type(register, R.id.input_password_edittext, password);
        return register;
    }

    @Test
    public void registerRefusesPasswordsOutsideTheRules() {
        // An empty password is refused before its length is checked.
        UserRegisterActivity register = registerForm("");
        int button = R.id.user_register_button;
        assertEquals("密码不能为空！", submit(register, button));
        type(register, R.id.input_password_edittext, "12345");
        assertEquals("请输入大于6位的密码！", submit(register, button));
        // a 13th character is not taken: the field stops at 12
        type(register, R.id.input_password_edittext, "1234567890123");
        assertEquals("123456789012", text(register, R.id.input_password_edittext));
        // Nine characters, inside the length limits tried above, so only the '#' can cause the
        // special-character refusal.
        type(register, R.id.input_password_edittext, "abc#12345");
        assertEquals("密码不能包含特殊字符！", submit(register, button));
        // nothing was sent: the button is greyed only while a request is out
        assertTrue(register.findViewById(button).isEnabled());
    }

    @Test
    public void registerNeedsTheAgreementTicked() {
        UserRegisterActivity register = registerForm("abc12345");
        CheckBox agree = (CheckBox) register.findViewById(R.id.readAndAgreeSomething_checkbox);
        // The agreement box starts ticked, so a single tap unticks it.
        assertTrue(agree.isChecked());
        tap(register, R.id.readAndAgreeSomething_checkbox);
        assertFalse(agree.isChecked());
        assertEquals("没有同意协议", submit(register, R.id.user_register_button));
        assertTrue(register.findViewById(R.id.user_register_button).isEnabled());
    }

    /** From the map: the first school, its first coach, "预约", then a day three days on (no seeded orders). */
    private static BookingExecActivity openBookingDay3() {
        MainActivity main = loginStudent("13800000001");
        MapView map = (MapView) main.findViewById(R.id.mymapview);
        // Waits for at least five child views on the map, which arrive only after the screen has
        // loaded its data.
        waitFor(() -> map.getChildCount() >= 5);
        // The first child is the earliest view added to the map.
        map.getChildAt(0).performClick();
        // getChildCount is read again after the first click, so this clicks whatever view that
        // click left at the end of the child list.
        map.getChildAt(map.getChildCount() - 1).performClick();
        SchoolContentActivity school = follow(main, SchoolContentActivity.class);
        tap(school, R.id.teacherList_button);
        StudentCoachListActivity coaches = follow(school, StudentCoachListActivity.class);
        ListView list = (ListView) coaches.findViewById(R.id.coachlistView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        StudentCoachContentActivity coach = follow(coaches, StudentCoachContentActivity.class);
        tap(coach, R.id.makeOrder_button);
        BookingExecActivity booking = follow(coach, BookingExecActivity.class);
        // Waits until AppTestBase reports the slot requests answered before switching to day 3.
        waitFor(AppTestBase::slotRequestsAnswered);
        tap(booking, R.id.layoutDate3);
        return booking;
    }

    /** Waits for a grid whose first seven slots are open, then picks the positions and submits, all in one go. */
    private static String pickAndSubmit(BookingExecActivity booking, int... positions) {
        // The wait and the clicks happen in one helper, so the picks are made only on a grid
        // already filled for the chosen day.
        GridView grid = (GridView) booking.findViewById(R.id.bookingGridView);
        waitFor(() -> {
            ListAdapter adapter = grid.getAdapter();
            // Any count other than 18 means the grid is not yet the one to pick from.
            if (adapter.getCount() != 18) {
                return false;
            }
            for (int i = 0; i < 7; i++) {
                // A fresh view is built for each position, and its enabled state shows whether
                // that slot is open.
                if (!adapter.getView(i, null, grid).isEnabled()) {
                    return false;
                }
            }
            return true;
        });
        for (int position : positions) {
            // The position doubles as the item id, and no cell view is passed.
            grid.performItemClick(null, position, position);
        }
        // Cleared here rather than before the clicks, so toasts raised while picking cells do not
        // count as the submit's answer.
        ShadowToast.reset();
        booking.findViewById(R.id.makeordernow_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bookingRefusesMoreThanSixSlotsADay() {
        // Positions 0 to 6 are seven slots, one more than the six the test name allows. The
        // message gives the same limit as three hours.
        BookingExecActivity booking = openBookingDay3();
        assertEquals("学员每天最多可预约3个小时！", pickAndSubmit(booking, 0, 1, 2, 3, 4, 5, 6));
        assertFalse(booking.isFinishing());
        // A refused booking must not start another screen.
        assertNull(shadowOf(booking).peekNextStartedActivity());
    }

    @Test
    public void feedbackRefusesBlankContent() {
        loginStudent("13800000001");
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // Three spaces count as empty content, so the check looks past whitespace.
        type(feedback, R.id.editTextContentAdvise, "   ");
        type(feedback, R.id.editTextContactPhone, "13800000001");
        assertEquals("反馈内容不能为空", submit(feedback, R.id.feedbackSubmit_button));
        // The phone is valid, so the blank content is the only reason for the refusal.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void realNameNeedsNameAndAValidIdNumber() {
        loginStudent("13800000002");
        RealNameAuthenticationActivity auth = start(RealNameAuthenticationActivity.class);
        int button = R.id.realnameSubmitButton;
        // A non-empty ID is typed first, so the name message below shows that the name is checked
        // before the ID.
        type(auth, R.id.cardEditText, "11010819900101108x");
        assertEquals("姓名不能为空", submit(auth, button));
        type(auth, R.id.realNameEdittext, "李小红");
        type(auth, R.id.cardEditText, "");
        assertEquals("身份证号不能为空", submit(auth, button));
        // A malformed but non-empty number gets the "enter a correct ID number" message, not the
        // empty-field one.
        type(auth, R.id.cardEditText, "110108199002301003");
        assertEquals("请输入正确的身份证号！", submit(auth, button));
        assertFalse(auth.isFinishing());
    }
}
