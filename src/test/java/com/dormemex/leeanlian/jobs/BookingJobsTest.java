/*
 * Robolectric tests that drive the student screens end to end and check what they show against the
 * server's in-memory store. Each test logs a student in, reaches a school through its map marker,
 * then its coach list and coach page, or opens a screen from the navigation drawer. It then taps
 * views and checks toasts, list rows and the store's orders and favourites. The list helpers read
 * only the rows the ListView has attached, and convert between child index and adapter position
 * with getFirstVisiblePosition. pickSecondDay works out from the store's orders which grid cells
 * must show taken, and waits until the grid agrees, so booking checks start from a settled grid.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dormemex.leeanlian.AppHost;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.BookingExecActivity;
import com.dormemex.leeanlian.activity.CoachEvaluationListActivity;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.MyFavoriteListActivity;
import com.dormemex.leeanlian.activity.MySwipeOrderListActivity;
import com.dormemex.leeanlian.activity.SchoolContentActivity;
import com.dormemex.leeanlian.activity.StudentCoachContentActivity;
import com.dormemex.leeanlian.activity.StudentCoachListActivity;
import com.dormemex.leeanlian.activity.StudentOrderContentActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Student jobs 18-24: a coach's page, favourites, evaluations, booking slots and the order lists. */
public class BookingJobsTest extends AppTestBase {

    /** Job 18: a school's coach list → the coach's page with school, car and the chosen subject's hourly price. */
    @Test
    public void coachPageShowsCarAndPriceOfChosenSubject() {
        SchoolContentActivity school = openSchool(loginStudent("13800000001"), "海珠平安驾校");
        tap(school, R.id.teacherList_button);
        StudentCoachListActivity list = follow(school, StudentCoachListActivity.class);
        // the school's only coach teaches subject 3; the list asks for subject 2 first
        waitForToast("暂无教练信息！");
        tap(list, R.id.toolbar_filter);
        // The filter opens a popup window; clicking its subject-3 entry reloads the list, which
        // then holds the coach.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.three_linearlayout).performClick();
        ListView rows = list.findViewById(R.id.coachlistView);
        waitFor(() -> rowsText(rows).contains("王刚"));
        tapRow(rows, "王刚");
        StudentCoachContentActivity coach = follow(list, StudentCoachContentActivity.class);
        waitFor(() -> text(coach, R.id.car_type_textview).equals("车型：C1 手动挡 捷达"));
        assertEquals("王刚", text(coach, R.id.teacherName_TextView));
        assertEquals("海珠平安驾校", text(coach, R.id.schoolname_textview));
        assertEquals("价格：125.0元/小时", text(coach, R.id.price_textview));
    }

    /** Job 19: the toolbar star favourites the coach, a second tap takes it back. */
    @Test
    public void favouriteAndUnfavouriteCoach() {
        StudentCoachContentActivity coach = openCoach("天河安驰驾校", "李华");
        tap(coach, R.id.toolbar_fav);
        waitForToast(coach.getString(R.string.doFavCoachSuccess));
        // The store records the favourite as (true, 1, 2), and after the second tap it holds no
        // such entry, so each tap hits the server.
        assertNotNull(server.store.fav(true, 1, 2));
        tap(coach, R.id.toolbar_fav);
        waitForToast(coach.getString(R.string.doFavCancelCoachSuccess));
        assertNull(server.store.fav(true, 1, 2));
    }

    /** Job 20: the coach's evaluations; a tab without any says so. */
    @Test
    public void coachEvaluationsList() {
        StudentCoachContentActivity coach = openCoach("天河安驰驾校", "张建林");
        tap(coach, R.id.seeEvaluateList_button);
        CoachEvaluationListActivity evaluations = follow(coach, CoachEvaluationListActivity.class);
        ListView list = evaluations.findViewById(R.id.coachEvaluationListView);
        // Waiting on the adapter count instead of a fixed delay lets the evaluation request finish
        // first.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rowsText(list).contains("教练讲解很细致，推荐！"));
        tap(evaluations, R.id.radioType3); // bad evaluations: none
        waitForToast("暂时没有评价！");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Job 21: the drawer's favourites list shows the favourite school and coach and opens them. */
    @Test
    public void favouritesListOpensSchoolAndCoach() {
        MainActivity main = loginStudent("13800000001");
        MyFavoriteListActivity favourites = openFromDrawer(main, R.id.nav_favorite, MyFavoriteListActivity.class);
        ListView list = favourites.findViewById(R.id.listViewFav);
        // The school tab is shown first and holds exactly one favourite.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rowsText(list).contains("天河安驰驾校"));
        tap(favourites, R.id.raidoButtonTab1);
        waitFor(() -> rowsText(list).contains("张建林"));
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, "张建林");
        // follow yields the screen the row tap started, so the coach page shows the tapped coach.
        assertEquals("张建林", text(follow(favourites, StudentCoachContentActivity.class), R.id.teacherName_TextView));
        tap(favourites, R.id.raidoButtonTab0);
        tapRow(list, "天河安驰驾校");
        assertEquals("天河安驰驾校", text(follow(favourites, SchoolContentActivity.class), R.id.school_name_textview));
    }

    /** Job 22: book two afternoon slots on the second day; they are sent in the server's numbering and then show taken. */
    @Test
    public void bookSlotsWithCoach() {
        StudentCoachContentActivity coach = openCoach("天河安驰驾校", "张建林");
        tap(coach, R.id.makeOrder_button);
        BookingExecActivity booking = follow(coach, BookingExecActivity.class);
        GridView grid = pickSecondDay(booking);
        tap(booking, R.id.makeordernow_button);
        // Nothing is selected yet, so the button only toasts and stays on the screen.
        assertEquals("请选择时段", ShadowToast.getTextOfLatestToast());
        // Cells 10 and 12 are half an hour apart with cell 11 between them, so the pair is not
        // continuous.
        tapCell(grid, 10); // 14:00
        tapCell(grid, 12); // 15:00
        tap(booking, R.id.makeordernow_button);
        assertEquals("只能选择连续的时间段！", ShadowToast.getTextOfLatestToast());
        // nor two pairs with a gap between them
        tapCell(grid, 12);
        tapCell(grid, 11); // 14:30
        tapCell(grid, 13); // 15:30
        tapCell(grid, 14); // 16:00
        // Reset clears the earlier toast, so the assertion below sees a toast raised by this tap.
        ShadowToast.reset();
        tap(booking, R.id.makeordernow_button);
        assertEquals("只能选择连续的时间段！", ShadowToast.getTextOfLatestToast());
        // Clearing 13 and 14 leaves cells 10 and 11, a continuous hour.
        tapCell(grid, 13);
        tapCell(grid, 14);
        tap(booking, R.id.makeordernow_button);
        StudentOrderContentActivity order = follow(booking, StudentOrderContentActivity.class);
        assertEquals("请在15分钟内付款！", ShadowToast.getTextOfLatestToast());
        Store.Order placed = server.store.orders.get(server.store.orders.size() - 1);
        // Grid cells beyond 7 are sent as cell plus 3, so cells 10 and 11 arrive as slots 13 and
        // 14; pickSecondDay reverses this.
        assertEquals(Arrays.asList(13, 14), placed.slots);
        // The order's date, formatted as the tab label, matches the second date tab, so the
        // booking was made for the day picked.
        assertEquals(text(booking, R.id.textViewDate1), label(placed.date));
        assertEquals(String.valueOf(placed.id), text(order, R.id.textViewOrderNo));
        // Two half-hour cells from 14:00 make the period 14:00-15:00.
        assertEquals("14:00-15:00", text(order, R.id.textViewBookingPeriod));

        // A fresh booking screen for the same coach must load the new order from the server and
        // show its slots taken.
        tap(coach, R.id.makeOrder_button);
        GridView again = pickSecondDay(follow(coach, BookingExecActivity.class));
        assertFalse(cell(again, 10).isEnabled());
        assertFalse(cell(again, 11).isEnabled());
        // a taken cell's view, reused for a free slot as a scrolled grid does, shows that slot free
        View reused = again.getAdapter().getView(12, cell(again, 10), again);
        assertTrue(reused.isEnabled());
        assertEquals(coach.getColor(R.color.textColor),
                ((TextView) reused.findViewById(R.id.textViewPeriod)).getCurrentTextColor());
    }

    /** Job 23: the drawer's order list: current orders with count and sum, history on the other tab. */
    @Test
    public void myOrdersCurrentAndHistory() {
        MySwipeOrderListActivity orders = openFromDrawer(loginStudent("13800000001"), R.id.nav_order,
                MySwipeOrderListActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        // The adapter is set only when the first response arrives, so its null check must come
        // first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(rowsText(list).contains("状态：待付款") && rowsText(list).contains("状态：已付款"));
        assertEquals("数量：2", text(orders, R.id.textViewTotalNum));
        // The totals line reflects every order in the tab, both count and money.
        assertEquals("金额：240.0", text(orders, R.id.textViewTotalMoney));
        tap(orders, R.id.radioTypeHistory);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(rowsText(list).contains("状态：已取消") && rowsText(list).contains("王刚"));
        assertEquals("数量：3", text(orders, R.id.textViewTotalNum));
        assertEquals("金额：355.0", text(orders, R.id.textViewTotalMoney));
    }

    /** Job 24: a history order is deleted by swiping its row and tapping 删除; current orders have no menu. */
    @Test
    public void deleteHistoryOrderBySwipe() {
        MySwipeOrderListActivity orders = openFromDrawer(loginStudent("13800000001"), R.id.nav_order,
                MySwipeOrderListActivity.class);
        ListView list = orders.findViewById(R.id.listView);
        // Child count is used here because the swipe needs the rows laid out, not only in the
        // adapter.
        waitFor(() -> list.getChildCount() == 2);
        // A current order's row shows no visible menu after the swipe, so swipeLeft returns null.
        assertNull(swipeLeft(list, 0)); // a current order can't be deleted
        tap(orders, R.id.radioTypeHistory);
        // The history tab holds three orders, one of them coach 王刚's.
        waitFor(() -> list.getChildCount() == 3);
        int row = rowOf(list, "王刚");
        TextView delete = swipeLeft(list, row);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(rowsText(list).contains("王刚"));
        // The store no longer holds order 5, the one the deleted row showed, so the delete reached
        // the server.
        assertNull(server.store.order(5));
    }

    // ---- helpers

    /** Taps the map markers until the info window shows the school, then taps the window. */
    private static SchoolContentActivity openSchool(MainActivity main, String name) {
        // The map holds marker views, each tagged with its Marker, and the info window shown last.
        ViewGroup map = main.findViewById(R.id.mymapview);
        // More than one child means markers have been added besides the map itself.
        waitFor(() -> map.getChildCount() > 1);
        List<View> markers = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add(map.getChildAt(i));
            }
        }
        for (View marker : markers) {
            // Clicking a marker adds its info window as the map's last child, so that child is
            // checked right after each click.
            marker.performClick();
            View window = map.getChildAt(map.getChildCount() - 1);
            if (window instanceof Button && ((Button) window).getText().toString().contains(name)) {
                window.performClick();
                return follow(main, SchoolContentActivity.class);
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no marker for " + name);
        return null;
    }

    /** A student logs in, opens the school from the map, its coach list and the coach. */
    private static StudentCoachContentActivity openCoach(String school, String coach) {
        // The same student account is used for every coach test, so the store state it sees
        // matches the booking and favourite checks.
        SchoolContentActivity page = openSchool(loginStudent("13800000001"), school);
        tap(page, R.id.teacherList_button);
        StudentCoachListActivity list = follow(page, StudentCoachListActivity.class);
        ListView rows = list.findViewById(R.id.coachlistView);
        waitFor(() -> rowsText(rows).contains(coach));
        tapRow(rows, coach);
        return follow(list, StudentCoachContentActivity.class);
    }

    /** Taps a drawer item as a tap on the NavigationView does. */
    private static <T extends android.app.Activity> T openFromDrawer(MainActivity main, int item, Class<T> screen) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calling the listener directly skips opening the drawer; follow then picks up the
        // activity it starts.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return follow(main, screen);
    }

    /**
     * Concatenates the text of attached rows only, so rows scrolled out of view are not searched.
     */
    private static String rowsText(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(AppHost.screenText(list.getChildAt(i)));
        }
        return out.toString();
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.screenText(list.getChildAt(i)).contains(text)) {
                // Adds the first visible position to turn a child index into an adapter position,
                // as performItemClick and swipeLeft expect.
                return list.getFirstVisiblePosition() + i;
            }
        }
        // fail throws, so -1 is never returned.
        fail("no row with " + text);
        return -1;
    }

    private static void tapRow(ListView list, String text) {
        int position = rowOf(list, text);
        // Subtracts the first visible position again to find the child view for that adapter
        // position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        // Running the main looper lets the click's posted work, such as starting the next screen,
        // happen before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row 100px to the left; returns its menu's first item if one showed. */
    private static TextView swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch goes through the vertical middle of the row, so the list routes it to that
        // row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // Down at 80% of the width, a move 100 px left after 50 ms and an up 50 ms later make a
        // short left swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 100, y, 0));
        // Idling lets the swipe layout finish opening or closing the menu before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The row's second child is taken as its menu; a row with one child has none.
        View menu = ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(1) : null;
        return menu != null && menu.getVisibility() == View.VISIBLE ? (TextView) menu : null;
    }

    /** Taps the second date and waits until the grid shows the slots the server holds for coach 1 that day as taken. */
    private static GridView pickSecondDay(BookingExecActivity booking) {
        GridView grid = booking.findViewById(R.id.bookingGridView);
        // The grid holds 18 cells once loaded; slotRequestsAnswered must also report true before
        // the date is changed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 18 && slotRequestsAnswered());
        tap(booking, R.id.layoutDate1);
        String day = text(booking, R.id.textViewDate1);
        Set<Integer> taken = new TreeSet<Integer>();
        for (Store.Order o : server.store.orders) {
            // Only coach 1's orders in state 1 or 2 on the chosen day count as taken; other states
            // leave the slot free.
            if (o.coachId == 1 && (o.state == 1 || o.state == 2) && label(o.date).equals(day)) {
                for (int slot : o.slots) {
                    // Server slots up to 8 map to cell slot - 1 and later ones to slot - 3, so
                    // slot 5 is cell 4 and slots 13 and 14 are cells 10 and 11.
                    taken.add(slot <= 8 ? slot - 1 : slot - 3);
                }
            }
        }
        // The grid reloads after the date tap, so this waits until its disabled cells equal the
        // computed set exactly.
        waitFor(() -> takenCells(grid).equals(taken));
        return grid;
    }

    private static Set<Integer> takenCells(GridView grid) {
        Set<Integer> cells = new TreeSet<Integer>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A disabled view marks a taken slot.
            if (!cell(grid, i).isEnabled()) {
                cells.add(i);
            }
        }
        return cells;
    }

    private static View cell(GridView grid, int position) {
        // A null convertView builds a fresh view from the adapter's current data, independent of
        // what the attached grid shows.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void tapCell(GridView grid, int position) {
        // The position doubles as the item id, which the grid's click listener receives.
        grid.performItemClick(cell(grid, position), position, position);
    }

    private static String label(String date) {
        // Parses an ISO local date and prints month and day without leading zeros, in the same
        // form as the date tabs.
        return LocalDate.parse(date).format(DateTimeFormatter.ofPattern("M月d号"));
    }
}
