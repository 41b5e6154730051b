/*
 * Drives the student-facing school screens in Robolectric, starting from the map on MainActivity
 * after a student logs in. Each test moves between activities by clicking views and following the
 * intents they start, then checks what each screen shows against the stub server's store. Helpers
 * tie map markers to stored schools by coordinates and read list rows straight from their
 * adapters. They also choose entries from the location picker's popup lists. Tests that need a
 * particular area write the province, city and district preference keys before the nearby list
 * opens.
 */
package com.dormemex.leeanlian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dormemex.leeanlian.AppHost;
import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.MainActivity;
import com.dormemex.leeanlian.activity.SchoolAroundListActivity;
import com.dormemex.leeanlian.activity.SchoolContentActivity;
import com.dormemex.leeanlian.activity.SchoolEvaluationListActivity;
import com.dormemex.leeanlian.activity.SchoolListLocationActivity_;
import com.dormemex.leeanlian.activity.StudentCoachContentActivity;
import com.dormemex.leeanlian.activity.StudentCoachListActivity;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Student jobs around schools: map, nearby list, location picker, school page, favourites, evaluations, coaches. */
public class SchoolJobsTest extends AppTestBase {

    @Test
    public void mapMarkersOpenTheirSchool() {
        MainActivity main = loginStudent("13800000001");
        waitForMapSchools(main);
        ViewGroup map = main.findViewById(R.id.mymapview);
        // Mistake: the "my position" marker is no school and opens no name window.
        for (ImageView m : markers(map)) {
            // school() returns null for any marker whose position matches no stored school, so
            // only such markers are clicked here.
            if (school((Marker) m.getTag()) == null) {
                m.performClick();
            }
        }
        // After clicking only non-school markers, the map must hold no Button child, which
        // infoButton takes to be the name window.
        assertNull(infoButton(map));
        // openSchool clicks school 1's marker and then its name window, so the page that opens
        // must carry that school's name.
        assertEquals("天河安驰驾校", text(openSchool(main, 1), R.id.school_name_textview));
        // Mended slip: the nearby list replaces the shared school list (here only 海珠平安驾校);
        // back on the map, the markers must still open their own school.
        saveLocation("广东省", "广州市", "海珠区");
        tap(main, R.id.m_order_button);
        SchoolAroundListActivity around = follow(main, SchoolAroundListActivity.class);
        waitFor(() -> rows(around.findViewById(R.id.listViewSchool)).equals(list("海珠平安驾校")));
        // Finishing the list returns to the map, where school 3's marker must still open school 3
        // even though the list screen showed a single school.
        around.finish();
        assertEquals("南山顺达驾校", text(openSchool(main, 3), R.id.school_name_textview));
    }

    @Test
    public void subjectFilterChangesCoachList() {
        // The coach list of school 1 first shows both coaches, before any subject filter is
        // chosen.
        StudentCoachListActivity coaches = coachList(loginStudent("13800000001"), 1);
        waitFor(() -> coachRows(coaches).equals(list("张建林", "李华")));
        tap(coaches, R.id.toolbar_filter);
        // Choosing three_linearlayout in the filter popup narrows the list to one coach and saves
        // "3" under subjectFilter, as the last line checks.
        tap(popup().getContentView(), R.id.three_linearlayout);
        waitFor(() -> coachRows(coaches).equals(list("张建林")));
        assertEquals("3", SPUtils.readString(coaches, "subjectFilter"));
    }

    @Test
    public void nearbyListSearchesByName() {
        MainActivity main = loginStudent("13800000001");
        // The area is saved before the map loads, and the list header shows its three parts joined
        // with hyphens.
        saveLocation("广东省", "广州市", "天河区");
        waitForMapSchools(main);
        tap(main, R.id.m_order_button);
        SchoolAroundListActivity around = follow(main, SchoolAroundListActivity.class);
        ListView list = around.findViewById(R.id.listViewSchool);
        assertEquals("广东省-广州市-天河区", text(around, R.id.textview_school_list_location));
        waitFor(() -> rows(list).equals(list("天河安驰驾校")));
        // The search finds 海珠平安驾校 although the saved district is 天河区, so a name search is not
        // limited to the saved area.
        type(around, R.id.editTextSearch, "平安");
        waitFor(() -> rows(list).equals(list("海珠平安驾校")));
        // Mistake: a name no school has shows the "no result" view.
        type(around, R.id.editTextSearch, "不存在驾校");
        waitFor(() -> around.findViewById(R.id.linearlayout_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // Clearing the search lists all four stored schools, not just the one in the saved
        // district.
        type(around, R.id.editTextSearch, "");
        // The wait also checks visibility, because the no-result state had hidden the list.
        waitFor(() -> rows(list).size() == 4 && list.getVisibility() == View.VISIBLE);
        assertEquals(list("天河安驰驾校", "海珠平安驾校", "南山顺达驾校", "海淀京通驾校"), rows(list));
    }

    @Test
    public void pickedAreaDrivesTheList() {
        MainActivity main = loginStudent("13800000001");
        saveLocation("广东省", "广州市", "天河区");
        waitForMapSchools(main);
        tap(main, R.id.m_order_button);
        SchoolAroundListActivity around = follow(main, SchoolAroundListActivity.class);
        ListView list = around.findViewById(R.id.listViewSchool);
        waitFor(() -> rows(list).equals(list("天河安驰驾校")));

        tap(around, R.id.linearlayout_school_list_location);
        // The picker's intent is captured and started by hand so that returnResult can send its
        // result back to the list for this same request.
        Intent request = nextStarted(around);
        SchoolListLocationActivity_ location = start(SchoolListLocationActivity_.class, request);
        // Mistake: the city row before a province.
        tap(location, R.id.linearlayout_city);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        pick(location, R.id.linearlayout_province, "广东省");
        pick(location, R.id.linearlayout_city, "广州市");
        pick(location, R.id.linearlayout_area, "海珠区");
        tap(location, R.id.toolbar_sign_up);
        returnResult(around, request, location);
        waitFor(() -> rows(list).equals(list("海珠平安驾校")));
        assertEquals("广东省-广州市-海珠区", text(around, R.id.textview_school_list_location));

        // Mended slip: another province drops the city and district picked before.
        tap(around, R.id.linearlayout_school_list_location);
        request = nextStarted(around);
        // The picker is first filled with a full province, city and district, so the province
        // change below has a city and district to clear.
        SchoolListLocationActivity_ again = pickedShenzhenNanshan(request);
        pick(again, R.id.linearlayout_province, "北京市");
        // After the province changes, the city and district rows fall back to their placeholder
        // texts 市 and 区.
        assertEquals("市", text(again, R.id.textview_city));
        assertEquals("区", text(again, R.id.textview_area));
        tap(again, R.id.toolbar_sign_up);
        returnResult(around, request, again);
        waitFor(() -> rows(list).equals(list("海淀京通驾校")));
        // With no city or district chosen, the header shows the province alone.
        assertEquals("北京市", text(around, R.id.textview_school_list_location));

        // and another city drops the district picked before
        tap(around, R.id.linearlayout_school_list_location);
        request = nextStarted(around);
        SchoolListLocationActivity_ third = pickedShenzhenNanshan(request);
        pick(third, R.id.linearlayout_city, "广州市");
        tap(third, R.id.toolbar_sign_up);
        returnResult(around, request, third);
        waitFor(() -> rows(list).equals(list("天河安驰驾校", "海珠平安驾校")));
        // Changing only the city keeps the province, clears the district, and the list holds both
        // Guangzhou schools.
        assertEquals("广东省-广州市", text(around, R.id.textview_school_list_location));
    }

    @Test
    public void schoolPageShowsDetailsAndImages() {
        // Six images on the server: the page shows at most five, with one dot a page (mended slip).
        Store.School stored = server.store.schools.get(0);
        // Six comma-separated image paths, one more than the pager is expected to show.
        stored.img = "images/s1.png,images/s2.png,images/s3.png,images/s4.png,images/s5.png,images/s6.png";
        SchoolContentActivity page = openSchool(loginStudent("13800000001"), 1);
        String shown = screenText(page);
        for (String part : new String[] {stored.name, stored.phone, stored.address, stored.intro}) {
            assertTrue(part, shown.contains(part));
        }
        ViewPager pager = page.findViewById(R.id.viewPagerAd);
        GridView dots = page.findViewById(R.id.gridViewDot);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getAdapter().getCount());
        // selectedDot finds the white dot; the first page is selected when the page opens.
        assertEquals(0, selectedDot(dots));
        // Turning the pager to page 2 must move the white dot to index 2.
        pager.setCurrentItem(2);
        assertEquals(2, selectedDot(dots));
    }

    @Test
    public void favouriteAndUnfavouriteSchool() {
        SchoolContentActivity page = openSchool(loginStudent("13800000001"), 2);
        // The first tap adds the favourite and the second removes it; each waits for its toast and
        // then checks the store.
        tap(page, R.id.toolbar_fav);
        waitForToast(page.getString(R.string.doFavSchoolSuccess));
        assertTrue(hasFav(2));
        tap(page, R.id.toolbar_fav);
        waitForToast(page.getString(R.string.doCancelFavSchoolSuccess));
        assertFalse(hasFav(2));
    }

    @Test
    public void schoolEvaluationsByTab() {
        // Seed: school 1 has one evaluation, (5 + 4) / 2 stars, and one with 5 stars is added: "all" and "good" list
        // them, "medium" and "bad" do not.
        assertEquals(1, server.store.evaluations.stream().filter(e -> !e.coach && e.targetId == 1).count());
        addEvaluationWithoutImage(false, 1);
        SchoolContentActivity page = openSchool(loginStudent("13800000001"), 1);
        tap(page, R.id.evaluateList_button);
        SchoolEvaluationListActivity evaluations = follow(page, SchoolEvaluationListActivity.class);
        ListView list = evaluations.findViewById(R.id.schoolEvaluationList);
        waitFor(() -> rows(list).size() == 2);
        // Row 0 must be the seeded evaluation, whose text the row contains.
        assertTrue(rows(list).get(0).contains("场地很大，设施新"));
        assertReusedRowShowsFallback(list, R.id.imageCoachheadSchool);
        // Mistake: a tab with no evaluations empties the list.
        tap(evaluations, R.id.radioType2);
        waitFor(() -> rows(list).isEmpty());
        tap(evaluations, R.id.radioType1);
        waitFor(() -> rows(list).size() == 2);
    }

    @Test
    public void schoolCoachesOpenTheirPage() {
        MainActivity main = loginStudent("13800000001");
        // Mistake: school 2 has no subject-2 coach (subject 2 is the default).
        StudentCoachListActivity none = coachList(main, 2);
        waitForToast("暂无教练信息！");
        assertTrue(coachRows(none).isEmpty());
        StudentCoachListActivity coaches = coachList(main, 1);
        waitFor(() -> coachRows(coaches).equals(list("张建林", "李华")));
        ListView list = coaches.findViewById(R.id.coachlistView);
        // The click passes position 1 with a freshly built row, which opens the second coach, 李华.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        StudentCoachContentActivity coach = follow(coaches, StudentCoachContentActivity.class);
        assertEquals("李华", text(coach, R.id.teacherName_TextView));
    }

    /** On the map: taps school N's marker, then the name window, and opens the school's page. */
    private static SchoolContentActivity openSchool(MainActivity main, int id) {
        ViewGroup map = main.findViewById(R.id.mymapview);
        // The wait ends once more than one marker is on the map, meaning school markers have been
        // added next to the position marker.
        waitFor(() -> markers(map).size() > 1);
        for (ImageView m : markers(map)) {
            Store.School s = school((Marker) m.getTag());
            // Every marker whose school has this id is clicked; ids start at 1, matching the store
            // index id - 1 used below.
            if (s != null && s.id == id) {
                m.performClick();
            }
        }
        Button window = infoButton(map);
        // School N is taken to be store entry N - 1, and the window's text is trimmed before it is
        // compared with that school's name.
        assertEquals(server.store.schools.get(id - 1).name, window.getText().toString().trim());
        window.performClick();
        return follow(main, SchoolContentActivity.class);
    }

    /** Starts the location screen the list asked for and picks 广东省, 深圳市 and 南山区 there. */
    private static SchoolListLocationActivity_ pickedShenzhenNanshan(Intent request) {
        SchoolListLocationActivity_ location = start(SchoolListLocationActivity_.class, request);
        pick(location, R.id.linearlayout_province, "广东省");
        pick(location, R.id.linearlayout_city, "深圳市");
        pick(location, R.id.linearlayout_area, "南山区");
        return location;
    }

    private static StudentCoachListActivity coachList(MainActivity main, int school) {
        SchoolContentActivity page = openSchool(main, school);
        tap(page, R.id.teacherList_button);
        return follow(page, StudentCoachListActivity.class);
    }

    private static List<String> coachRows(StudentCoachListActivity screen) {
        return rows(screen.findViewById(R.id.coachlistView));
    }

    /**
     * Returns the first Button child of the map view, or null if there is none.
     */
    private static Button infoButton(ViewGroup map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof Button) {
                return (Button) map.getChildAt(i);
            }
        }
        return null;
    }

    /** The server's school at the marker's place, or null. */
    private static Store.School school(Marker marker) {
        for (Store.School s : server.store.schools) {
            // Coordinates are compared with exact double equality, so a marker matches only if its
            // position equals the stored latitude and longitude exactly.
            if (s.lat == marker.getPosition().latitude && s.lng == marker.getPosition().longitude) {
                return s;
            }
        }
        return null;
    }

    /** Each row as the list shows it: its name, or all its texts if it has no name. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        // A list with no adapter yet counts as empty, so waits that call this helper before the
        // list fills do not throw.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a new row for each index, so every row is
            // read, not just the ones on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.textViewName);
            // Rows without textViewName, such as evaluation rows, fall back to all of their text,
            // which is why callers match them with contains.
            out.add(name != null ? name.getText().toString() : AppHost.screenText(row));
        }
        return out;
    }

    private static List<String> list(String... items) {
        List<String> out = new ArrayList<String>();
        for (String item : items) {
            out.add(item);
        }
        return out;
    }

    /** The location the app's location code would have saved. */
    private static void saveLocation(String province, String city, String district) {
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "province", province);
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "city", city);
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "district", district);
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow records the most recent popup, and pick detects a new
        // drop-down by comparing this reference.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        advance(0);
    }

    /** Taps a row of the location picker until its drop-down list shows, then picks the named entry. */
    private static void pick(Activity screen, int row, String name) {
        // The popup shown before the tap is kept so that a new one can be told apart by identity.
        PopupWindow before = popup();
        // The province row is tapped again on each wait attempt until a new popup appears, while
        // the other rows are tapped once.
        if (row == R.id.linearlayout_province) {
            waitFor(() -> {
                tap(screen, row);
                return popup() != before;
            });
        } else {
            tap(screen, row);
            waitFor(() -> popup() != before);
        }
        // The popup's content is a ListView whose items are TextViews, so each entry's label can
        // be compared with the wanted name.
        ListView list = (ListView) popup().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item).getText().toString().equals(name)) {
                // The first entry whose text matches is clicked; if none matches, the
                // AssertionError below names the missing entry.
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    private static int selectedDot(GridView dots) {
        for (int i = 0; i < dots.getAdapter().getCount(); i++) {
            ImageView dot = (ImageView) dots.getAdapter().getView(i, null, dots);
            // A dot filled with opaque white (0xFFFFFFFF) is the selected one; if no dot is white,
            // -1 is returned.
            if (((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor() == 0xFFFFFFFF) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasFav(int schoolId) {
        for (Store.Fav f : server.store.favs) {
            // Only school favourites (coach false) of student 1 are counted.
            if (!f.coach && f.studentId == 1 && f.targetId == schoolId) {
                return true;
            }
        }
        return false;
    }
}
