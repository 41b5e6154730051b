/*
 * Robolectric tests for the coach screens, each starting from a real coach login and checking
 * screens against the server's in-memory store. Tests tap home tiles, follow the activity each tap
 * starts, and check list rows, toasts and the store's orders, coaches and images. Some tests
 * change the store directly, under the server's monitor or between steps, to add an order or to
 * play the student's side. Where a screen must reload afterwards, it is built from the started
 * intent through an ActivityController, so the test can pause and resume that same instance.
 * swipeLeft and openRow work on attached list rows and turn child indexes into adapter positions.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dormemex.leeanlian.AppHost;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.BannerActivity;
import com.dormemex.leeanlian.activity.CoachEvaluationListActivity;
import com.dormemex.leeanlian.activity.CoachMainActivity_;
import com.dormemex.leeanlian.activity.CoachOrderContentActivity;
import com.dormemex.leeanlian.activity.CoachOrderListActivity;
import com.dormemex.leeanlian.activity.CoachPersonalCenterActivity;
import com.dormemex.leeanlian.activity.ModifyCoachHeadImageActivity;
import com.dormemex.leeanlian.activity.ModifyCoachInfoActivity;
import com.dormemex.leeanlian.activity.SettingListActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The coach's jobs, each from the coach home reached by a real login as zhangjl (coach 1). */
public class CoachJobsTest extends AppTestBase {

    /** Job 37: every home tile and the banner open their screen. */
    @Test
    public void homeTilesAndBannerOpenTheirScreens() {
        // The tile ids and screen classes are paired by index, so both arrays must stay in the
        // same order.
        CoachMainActivity_ home = loginCoach("zhangjl");
        int[] tiles = {R.id.linearlayout_main_order_form, R.id.linearlayout_main_comment,
                R.id.linearlayout_main_personal_center, R.id.linearlayout_main_sys_setting, R.id.main_viewpager};
        Class<?>[] screens = {CoachOrderListActivity.class, CoachEvaluationListActivity.class,
                CoachPersonalCenterActivity.class, SettingListActivity.class, BannerActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            // asSubclass gives follow a Class of an Activity type; each screen is started from the
            // home screen itself.
            follow(home, screens[i].asSubclass(Activity.class));
        }
    }

    /** Job 38: the current tab lists the coach's unpaid and paid orders, the history tab the finished one. */
    @Test
    public void ordersCurrentAndHistory() {
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_order_form);
        CoachOrderListActivity list = follow(home, CoachOrderListActivity.class);
        ListView rows = list.findViewById(R.id.listViewCoachOrder);
        // The current tab holds two orders of coach 1, one paid and one unpaid.
        waitFor(() -> rows.getChildCount() == 2);
        String shown = screenText(list);
        // The shown text is passed as the message, so a failure prints the whole screen.
        assertTrue(shown, shown.contains("预约时间： " + server.store.order(1).date) && shown.contains("状态：预约成功"));
        assertTrue(shown, shown.contains("预约时间： " + server.store.order(2).date) && shown.contains("状态：待付款"));

        tap(list, R.id.radioTypeCoachHistory);
        waitFor(() -> screenText(list).contains("状态：完成"));
        shown = screenText(list);
        // After the tab switch only the one finished order is attached as a row.
        assertEquals(1, rows.getChildCount());
        assertTrue(shown, shown.contains("预约时间： " + server.store.order(3).date));
        assertFalse(shown, shown.contains("状态：预约成功"));
    }

    /** Job 39: a history row swiped left shows "删除", which deletes the order; current rows do not swipe. */
    @Test
    public void deleteHistoryOrderBySwipe() {
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_order_form);
        CoachOrderListActivity list = follow(home, CoachOrderListActivity.class);
        ListView rows = list.findViewById(R.id.listViewCoachOrder);
        waitFor(() -> rows.getChildCount() == 2);
        // mistake: current orders can't be deleted, the swipe shows no menu
        swipeLeft(rows, 0);
        assertFalse(screenText(list).contains("删除"));

        tap(list, R.id.radioTypeCoachHistory);
        waitFor(() -> screenText(list).contains("状态：完成"));
        ViewGroup row = swipeLeft(rows, 0);
        // The row's second child is its swipe menu.
        View delete = row.getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals("删除", AppHost.screenText(delete).trim());
        delete.performClick();
        waitFor(() -> rows.getChildCount() == 0);
        assertNull(server.store.order(3));
        // The store keeps 5 orders after the delete.
        assertEquals(5, server.store.orders.size());
    }

    /** Job 40: start, end and complete a paid session (state 9); mark another paid order a no-show (state 7). */
    @Test
    public void startEndCompleteAndNoShow() {
        Store.Order second = new Store.Order();
        // Holding the server's monitor keeps this change from interleaving with other code that
        // synchronizes on the same object.
        synchronized (server) {
            Store.Order first = server.store.order(1);
            second.id = 7;
            second.studentId = 2;
            second.coachId = 1;
            second.schoolId = 1;
            // Same day as order 1; slots 5 and 6 show as 10:00-11:00, the row opened for the
            // no-show below.
            second.date = first.date;
            second.slots.add(5);
            second.slots.add(6);
            second.subject = 2;
            // State 2 makes the order paid and current, so the list now shows three rows.
            second.state = 2;
            second.money = 110;
            second.opdate = System.currentTimeMillis();
            server.store.orders.add(second);
        }
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_order_form);
        ActivityController<CoachOrderListActivity> shownList =
                Robolectric.buildActivity(CoachOrderListActivity.class, nextStarted(home)).setup();
        CoachOrderListActivity list = shownList.get();
        ListView rows = list.findViewById(R.id.listViewCoachOrder);
        waitFor(() -> rows.getChildCount() == 3);

        // mistake: an unpaid order (13:00-14:00) offers no training buttons
        CoachOrderContentActivity unpaid = openRow(list, rows, "13:00-14:00");
        // INVISIBLE rather than GONE: the button keeps its place but cannot be used.
        assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.buttonSureOrder).getVisibility());

        CoachOrderContentActivity paid = openRow(list, rows, "09:00-10:00");
        assertEquals("开始训练", text(paid, R.id.buttonSureOrder));
        tap(paid, R.id.buttonSureOrder);
        // Each tap advances the same button: start, then end, then complete, each waiting for the
        // server's reply to change its text.
        waitFor(() -> "结束训练".equals(text(paid, R.id.buttonSureOrder)));
        // Starting training stores a non-empty begin time on the order.
        assertFalse(server.store.order(1).beginStudy.isEmpty());
        tap(paid, R.id.buttonSureOrder);
        waitFor(() -> "完成练车".equals(text(paid, R.id.buttonSureOrder)));
        tap(paid, R.id.buttonSureOrder);
        waitForToast("操作成功！");
        // Completing sets state 9, as the method name says.
        assertEquals(9, server.store.order(1).state);

        CoachOrderContentActivity noShow = openRow(list, rows, "10:00-11:00");
        ShadowToast.reset();
        tap(noShow, R.id.buttonshuangOrder);
        waitForToast("操作成功！");
        // The test holds the very object it added to the store's list, so this reads the state the
        // server stored.
        assertEquals(7, second.state);
        assertEquals("爽单", text(noShow, R.id.textViewOrderStatus));

        // the student cancels the last current order (the unpaid one): back on the list, none are left
        server.store.order(2).state = 4;
        // Pausing and resuming reloads the list from the server.
        shownList.pause().resume();
        waitFor(() -> rows.getChildCount() == 0);
    }

    /** Job 41: the comment tile lists the coach's own evaluations under the coach's name. */
    @Test
    public void ownEvaluations() {
        // Adds an evaluation of coach 1 with no image.
        addEvaluationWithoutImage(true, 1);
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_comment);
        CoachEvaluationListActivity evaluations = follow(home, CoachEvaluationListActivity.class);
        waitFor(() -> screenText(evaluations).contains("教练讲解很细致，推荐！"));
        assertEquals("张建林", text(evaluations, R.id.coachName_tv));
        // coach 2's evaluation is not listed
        assertFalse(screenText(evaluations).contains("还可以，就是有点赶时间"));
        // Checks that a reused row's head image shows the fallback, not a picture left from
        // another row.
        assertReusedRowShowsFallback(evaluations.findViewById(R.id.coachEvaluationListView), R.id.imageCoachhead);

        // mistake: the bad-review tab has none
        tap(evaluations, R.id.radioType3);
        // The empty bad-review tab raises this toast.
        waitForToast("暂时没有评价！");
        assertFalse(screenText(evaluations).contains("教练讲解很细致，推荐！"));
    }

    /** Job 42: the personal centre shows name, phone, subjects and teaching years. */
    @Test
    public void personalCenter() {
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_personal_center);
        CoachPersonalCenterActivity center = follow(home, CoachPersonalCenterActivity.class);
        assertEquals("姓名：张建林", text(center, R.id.coachnicknameTextview));
        assertEquals("电话：13900000001", text(center, R.id.coachphoneTextview));
        // Subjects are joined with commas.
        assertEquals("科目：2,3", text(center, R.id.teachSubjectTextview));
        assertEquals("教龄：8", text(center, R.id.teachingyearTextview));
    }

    /** Job 43: the coach edits phone, feature and signature. */
    @Test
    public void editInfo() {
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_personal_center);
        CoachPersonalCenterActivity center = follow(home, CoachPersonalCenterActivity.class);
        tap(center, R.id.toolbar_modify);
        ModifyCoachInfoActivity modify = follow(center, ModifyCoachInfoActivity.class);
        type(modify, R.id.coachphoneEdittext, "13912345678");
        type(modify, R.id.coachfeatureEdittext, "科目三路考专家");
        // mistake: no signature
        tap(modify, R.id.modifyCoachSubmit);
        // Phone and feature are filled, but the submit stops at the empty signature.
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.coachsignEdittext, "安全第一");
        tap(modify, R.id.modifyCoachSubmit);
        waitForToast("修改成功！");
        Store.Coach coach = server.store.coach(1);
        assertEquals("13912345678", coach.phone);
        assertEquals("科目三路考专家", coach.point);
        assertEquals("安全第一", coach.autograph);
        // A successful save finishes the edit screen.
        assertTrue(modify.isFinishing());
    }

    /** Job 44: the coach picks a new head image from the album and uploads it. */
    @Test
    public void changeHeadImage() throws Exception {
        CoachMainActivity_ home = loginCoach("zhangjl");
        tap(home, R.id.linearlayout_main_personal_center);
        ActivityController<CoachPersonalCenterActivity> shown =
                Robolectric.buildActivity(CoachPersonalCenterActivity.class, nextStarted(home)).setup();
        CoachPersonalCenterActivity center = shown.get();
        ImageView photo = center.findViewById(R.id.coachPersonalImage);
        // the seeded head image is 160 x 120, the default one square
        waitFor(() -> headShown(photo).getHeight() < headShown(photo).getWidth());
        tap(center, R.id.coachPersonalImage);
        ModifyCoachHeadImageActivity head = follow(center, ModifyCoachHeadImageActivity.class);
        // mistake: nothing picked yet
        tap(head, R.id.buttonSubmitModifyCoachImage);
        // Submitting before a picture is picked only toasts.
        assertEquals("您没有修改头像!", ShadowToast.getTextOfLatestToast());

        tap(head, R.id.myHeadPhotoCoach);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The album button in the popup starts a pick request for a result.
        popup.getContentView().findViewById(R.id.buttonPhotoAlbum).performClick();
        ShadowActivity.IntentForResult request = shadowOf(head).getNextStartedActivityForResult();
        // Request code 1 is the one the head-image screen expects when the result returns.
        assertEquals(1, request.requestCode);
        Intent pick = request.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(head.getCacheDir(), "head.png");
        // A 16 x 16 blue PNG written to the cache directory is returned as the picked picture.
        Bitmap image = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's Uri as the pick result, as an album would.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        tap(head, R.id.buttonSubmitModifyCoachImage);
        waitForToast("头像修改成功！");
        // The uploaded picture gets a new image path, no longer the seeded one.
        assertNotEquals("images/coach1.png", server.store.coach(1).img);
        // The store holds the image under the coach's new path.
        assertTrue(server.store.images.containsKey(server.store.coach(1).img));
        // back on the centre, the uploaded square picture shows, not the old 160 x 120 one
        shown.pause().resume();
        // A square bitmap proves the resumed centre shows the uploaded 16 x 16 picture.
        assertEquals(headShown(photo).getWidth(), headShown(photo).getHeight());
    }

    private static Bitmap headShown(ImageView photo) {
        // The cast needs a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** Taps the list row showing the given text and starts the order screen it opens. */
    private static CoachOrderContentActivity openRow(Activity list, ListView rows, String shown) {
        // Only attached rows are searched; the first row containing the text wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (AppHost.screenText(row).contains(shown)) {
                // Adds the first visible position to turn the child index into an adapter
                // position.
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                return follow(list, CoachOrderContentActivity.class);
            }
        }
        // No attached row shows the text, so the test fails here.
        throw new AssertionError("no row shows " + shown);
    }

    /** Swipes the row at the position 100 px to the left, as a finger would, and returns the row. */
    private static ViewGroup swipeLeft(ListView rows, int position) {
        ViewGroup row = (ViewGroup) rows.getChildAt(position - rows.getFirstVisiblePosition());
        // The swipe starts 20 px inside the right edge, through the row's vertical middle.
        float x = rows.getWidth() - 20, y = (row.getTop() + row.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x, x - 100, x - 100};
        for (int i = 0; i < actions.length; i++) {
            // Events are 10 ms apart; the last two share x, so the row moves 100 px left in all.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], y, 0);
            rows.dispatchTouchEvent(event);
            // Each event is recycled after dispatch, as MotionEvent.obtain expects.
            event.recycle();
        }
        // Idling runs the work the swipe posted, so the menu state is settled when the row is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }
}
