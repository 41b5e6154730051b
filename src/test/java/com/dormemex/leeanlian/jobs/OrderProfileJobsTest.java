/*
 * Runs a logged-in student's order list and profile screens with Robolectric and checks the effect
 * on the stub server's Store. Order tests reach the list through the drawer with myOrders and find
 * a row by its visible text with openOrder. They then act on the order page and assert the stored
 * state code, and evaluation tests also read back the stored Evaluation records. Profile tests go
 * through drawer to the personal centre for viewing, editing, an album head image and real-name
 * verification. WXAPIFactory.payResultCode is a shared static, so the pay test restores it in
 * finally.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dormemex.leeanlian.AppHost;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.EvaluateCoachActivity;
import com.dormemex.leeanlian.activity.EvaluateSchoolActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.ModifyStudentHeadImageActivity;
import com.dormemex.leeanlian.activity.ModifyStudentInfoActivity;
import com.dormemex.leeanlian.activity.MySwipeOrderListActivity;
import com.dormemex.leeanlian.activity.PayMoneyActivity;
import com.dormemex.leeanlian.activity.PersonalCenterActivity;
import com.dormemex.leeanlian.activity.RealNameAuthenticationActivity;
import com.dormemex.leeanlian.activity.StudentOrderContentActivity;
import com.dormemex.leeanlian.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** A student's orders (cancel, refund, pay, evaluate) and profile (view, edit, head image, real name). */
public class OrderProfileJobsTest extends AppTestBase {

    @Test
    public void cancelUnpaidOrderAndAskRefundForPaidOne() {
        MySwipeOrderListActivity list = myOrders();
        // The first row showing 待付款 is order 2, the one whose state is checked below.
        StudentOrderContentActivity unpaid = openOrder(list, "待付款");
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.buttonPayMoney).getVisibility());
        tap(unpaid, R.id.buttonCancelOrder);
        // Cancelling sets order 2's stored state to 4, labelled 已取消, and hides the cancel button.
        waitFor(() -> text(unpaid, R.id.textViewOrderStatus).equals("已取消"));
        assertEquals(4, server.store.order(2).state);
        assertEquals(View.GONE, unpaid.findViewById(R.id.buttonCancelOrder).getVisibility());

        StudentOrderContentActivity paid = openOrder(list, "已付款");
        tap(paid, R.id.orderBackMoney);
        // Asking for a refund moves the paid order 1 to state 5, labelled 退款中.
        waitFor(() -> text(paid, R.id.textViewOrderStatus).equals("退款中"));
        assertEquals(5, server.store.order(1).state);
    }

    @Test
    public void payBookingByWeChat() {
        StudentOrderContentActivity order = openOrder(myOrders(), "待付款");
        tap(order, R.id.buttonPayMoney);
        PayMoneyActivity pay = follow(order, PayMoneyActivity.class);
        assertEquals("\u00a5105.0", text(pay, R.id.textViewPayMoney)); // 120 元 less the 15 元 voucher
        tap(pay, R.id.buttonPay);
        WXPayEntryActivity unpaid = follow(pay, WXPayEntryActivity.class);
        assertEquals("支付失败！", text(unpaid, R.id.textViewResult));
        // With the default result code, payment fails and the order stays at state 1, unpaid.
        assertEquals(1, server.store.order(2).state);

        // Payment succeeds only inside this block; finally puts the shared static back to -2 so
        // other tests still fail payment.
        WXAPIFactory.payResultCode = 0;
        try {
            tap(pay, R.id.buttonPay);
            follow(pay, WXPayEntryActivity.class);
            waitForToast("支付成功");
            // After success the order moves to state 2 and keeps the 15 yuan voucher that brought
            // the price down to 105.
            waitFor(() -> server.store.order(2).state == 2);
            assertEquals(15, server.store.order(2).voucher, 0.001);
        } finally {
            WXAPIFactory.payResultCode = -2;
        }
    }

    @Test
    public void evaluateCoachOfFinishedOrder() {
        server.store.order(5).state = 9; // a finished lesson with 王刚 that the student has not rated
        MySwipeOrderListActivity list = myOrders();
        // Finished orders are listed under the history tab, so it is selected before rows are
        // searched.
        tap(list, R.id.radioTypeHistory);
        StudentOrderContentActivity order = openOrder(list, "王刚");
        tap(order, R.id.buttonEvaluateCoach);
        EvaluateCoachActivity evaluate = follow(order, EvaluateCoachActivity.class);
        tap(evaluate, R.id.submitEvaluateCoachButton);
        // Submitting without a service-manner rating is refused.
        waitForToast("服务态度评价不能为空");
        ((RatingBar) evaluate.findViewById(R.id.ratingBarCoachManner)).setRating(4);
        type(evaluate, R.id.editTextEvaluateContent, "路考经验丰富");
        tap(evaluate, R.id.submitEvaluateCoachButton);
        waitForToast("评价成功！");
        // Coach evaluations are told apart by the coach flag; for order 5 the rated target is
        // coach id 3.
        Store.Evaluation stored = server.store.evaluations.stream().filter(e -> e.orderId == 5 && e.coach)
                .findFirst().get();
        assertEquals(3, stored.targetId);
        assertEquals(4, stored.assess);
        assertEquals("路考经验丰富", stored.text);

        tap(order, R.id.buttonEvaluateCoach);
        EvaluateCoachActivity again = follow(order, EvaluateCoachActivity.class);
        ((RatingBar) again.findViewById(R.id.ratingBarCoachManner)).setRating(5);
        tap(again, R.id.submitEvaluateCoachButton);
        // A second rating for the same order is refused with 已经发表过评价.
        waitForToast("已经发表过评价！");
    }

    @Test
    public void evaluateSchoolOfFinishedOrder() {
        MySwipeOrderListActivity list = myOrders();
        tap(list, R.id.radioTypeHistory);
        StudentOrderContentActivity order = openOrder(list, "李华"); // order 4: its school is not rated yet
        tap(order, R.id.buttonEvaluateSchool);
        EvaluateSchoolActivity evaluate = follow(order, EvaluateSchoolActivity.class);
        ((RatingBar) evaluate.findViewById(R.id.ratingBarEnvironment)).setRating(5);
        tap(evaluate, R.id.submitEvaluateButton);
        // Only the environment rating is set so far, so the missing teaching-quality rating is
        // refused.
        waitForToast("教学质量评价不能为空");
        ((RatingBar) evaluate.findViewById(R.id.ratingBarQualitySchool)).setRating(3);
        type(evaluate, R.id.editTextEvaluateSchoolEnvir, "场地大");
        type(evaluate, R.id.evaluateSchoolServiceContent, "前台一般");
        tap(evaluate, R.id.submitEvaluateButton);
        waitForToast("评价成功");
        Store.Evaluation stored = server.store.evaluations.stream().filter(e -> e.orderId == 4 && !e.coach)
                .findFirst().get();
        // The record keeps the environment rating (5) as assess, the teaching-quality rating (3)
        // as serverAssess and the service text as serverText; the target is school id 1.
        assertEquals(1, stored.targetId);
        assertEquals(5, stored.assess);
        assertEquals(3, stored.serverAssess);
        assertEquals("前台一般", stored.serverText);
    }

    @Test
    public void viewMyProfile() {
        PersonalCenterActivity me =
                drawer(loginStudent("13800000001"), R.id.nav_user, PersonalCenterActivity.class);
        // The school line fills in once the profile loads, so the test waits on it before checking
        // the rest.
        waitFor(() -> text(me, R.id.schoolTextview).equals("所属驾校：天河安驰驾校"));
        assertEquals("昵称：小明", text(me, R.id.mynicknameTextview));
        assertEquals("电话：13800000001", text(me, R.id.myPhoneTextview));
        // Name and ID are masked: 王小明 becomes 王**, and the ID keeps its first six and last four
        // digits, with 8 stars in between.
        assertEquals("姓名：王**", text(me, R.id.realNameTextview));
        assertEquals("身份证号：440106********2011", text(me, R.id.realCardNoTextview));
        // The verify button is hidden for an already verified student.
        assertEquals(View.GONE, me.findViewById(R.id.realnameauthenticationButton).getVisibility());
    }

    @Test
    public void editMyProfile() {
        PersonalCenterActivity me =
                drawer(loginStudent("13800000001"), R.id.nav_user, PersonalCenterActivity.class);
        tap(me, R.id.toolbar_modify);
        ModifyStudentInfoActivity edit = follow(me, ModifyStudentInfoActivity.class);
        // Clearing the nickname is refused before anything is stored.
        type(edit, R.id.studentNicknameEdittext, "");
        tap(edit, R.id.studentModifySubmit);
        waitForToast("请输入昵称");
        type(edit, R.id.studentNicknameEdittext, "明明");
        tap(edit, R.id.studentModifySubmit); // sex untouched: the stored one counts
        waitForToast("修改成功！");
        assertEquals("明明", server.store.student(1).nickname);
        assertEquals(1, server.store.student(1).sex);
    }

    @Test
    public void changeMyHeadImageFromAlbum() {
        PersonalCenterActivity me =
                drawer(loginStudent("13800000001"), R.id.nav_user, PersonalCenterActivity.class);
        tap(me, R.id.studentUserImage);
        ModifyStudentHeadImageActivity head = follow(me, ModifyStudentHeadImageActivity.class);
        tap(head, R.id.buttonSubmitModify);
        // Submitting before a new image is chosen is refused.
        waitForToast("您没有修改头像!");

        tap(head, R.id.myHeadPhoto);
        // The photo-source menu is a popup window; its album button is clicked directly.
        shadowOf(head.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonPhotoAlbum)
                .performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        // The album button starts an ACTION_PICK for result with request code 1.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] png = smallPng();
        // The shadow content resolver serves the generated PNG for this URI, so the screen can
        // read the picked image.
        shadowOf(head.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        // The pick result comes back as RESULT_OK with the URI in its data, as a gallery would
        // answer.
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        tap(head, R.id.buttonSubmitModify);
        waitForToast("头像修改成功！");
        String img = server.store.student(1).img;
        // The stored image path changes from the seeded one, and the uploaded bytes are kept in
        // the Store's images map under the new path.
        assertNotEquals("images/student1.png", img);
        assertTrue(server.store.images.containsKey(img));
    }

    @Test
    public void realNameAuthentication() {
        PersonalCenterActivity me =
                drawer(loginStudent("13800000002"), R.id.nav_user, PersonalCenterActivity.class);
        tap(me, R.id.realnameauthenticationButton);
        RealNameAuthenticationActivity auth = follow(me, RealNameAuthenticationActivity.class);
        type(auth, R.id.realNameEdittext, "李小红");
        type(auth, R.id.cardEditText, "440105200001010021"); // wrong check digit
        tap(auth, R.id.realnameSubmitButton);
        waitForToast("请输入正确的身份证号！");
        type(auth, R.id.cardEditText, "440106199503152011"); // 王小明's, already verified
        tap(auth, R.id.realnameSubmitButton);
        waitForToast("此身份证号已被认证！");
        type(auth, R.id.cardEditText, "440105200001010020"); // check digit 0 by GB 11643
        tap(auth, R.id.realnameSubmitButton);
        waitForToast("认证成功！");
        // Success sets student 2's state to 1 and stores the accepted ID number.
        assertEquals(1, server.store.student(2).state);
        assertEquals("440105200001010020", server.store.student(2).cardNo);
    }

    /** Picks a drawer item on the map screen and follows the screen it opens. */
    private static <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return follow(main, screen);
    }

    /** Student 1 logs in and opens the drawer's order list. */
    private static MySwipeOrderListActivity myOrders() {
        return drawer(loginStudent("13800000001"), R.id.nav_order, MySwipeOrderListActivity.class);
    }

    /** Taps the first order row showing the text and follows to the order's page. */
    private static StudentOrderContentActivity openOrder(MySwipeOrderListActivity list, String rowText) {
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // A one-element array lets the lambda write the found index. It stays -1 until a row
        // contains the text, and the loop stops at the first match.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount() && at[0] < 0; i++) {
                if (AppHost.screenText(rows.getChildAt(i)).contains(rowText)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // getChildAt counts only visible children, so the adapter position adds
        // getFirstVisiblePosition; the row id passed is 0.
        rows.performItemClick(rows.getChildAt(at[0]), rows.getFirstVisiblePosition() + at[0], 0);
        return follow(list, StudentOrderContentActivity.class);
    }

    private static byte[] smallPng() {
        // A 16x16 solid blue bitmap compressed to PNG yields small, valid image bytes for the
        // content resolver to return.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
