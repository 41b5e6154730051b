/*
 * Checks the booking grid that Response.parseBookingParam builds and the date list from TimeUtil,
 * using a controlled clock. Both depend on the current local time, so localTime shifts the JVM
 * default time zone until the wall clock reads a chosen hour and minute. restoreZone puts the
 * saved zone back after each test. The grid has 18 positions: slot numbers 1-8 fill positions 0-7
 * and slots 11-20 fill positions 8-17, while 9 and 10 fall in the lunch break. taken() lists the
 * positions whose status is YES_STATUS.
 */
package com.dormemex.leeanlian.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormemex.leeanlian.AppTestBase;
import com.dormemex.leeanlian.bean.BookingParamBean;
import com.dormemex.leeanlian.model.BEDateParam;
import com.dormemex.leeanlian.model.BEPeriodParam;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The booking grid: slot numbers and labels, taken slots, and today's closed slots. */
public class BookingRulesTest extends AppTestBase {

    /**
     * Read when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Makes the local clock read hour:minute now, by choosing the default time zone's offset. */
    private static void localTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The double modulo keeps the difference between 0 and 1439 even when it is negative. For
        // example, UTC 20:00 (1200) and a target of 7:45 (465) give -735, then 705, which is
        // +11:45. UTC 1:00 (60) and a target of 16:30 (990) give 930, which the next step turns
        // into -510.
        int offset = ((hour * 60 + minute - now) % 1440 + 1440) % 1440;
        // Offsets above 12 hours wrap to the negative side, so the zone stays within -12h to +12h.
        if (offset > 720) {
            offset -= 1440;
        }
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    private static BookingParamBean parse(String reply, boolean today) {
        BEDateParam date = new BEDateParam();
        // The date is fixed, and state tells the parser whether the day is today.
        date.date = "2030-01-02";
        date.state = today;
        return Response.parseBookingParam(reply, date);
    }

    private static List<Integer> taken(BookingParamBean bean) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < bean.dateParam.periodList.size(); i++) {
            if (bean.dateParam.periodList.get(i).status == BEPeriodParam.YES_STATUS) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Test
    public void emptyReplyGivesEighteenFreeSlotsWithMorningAndAfternoonLabels() {
        BookingParamBean bean = parse("", false);
        ArrayList<BEPeriodParam> slots = bean.dateParam.periodList;
        assertEquals(18, slots.size());
        assertTrue(taken(bean).isEmpty());
        // startTime holds the whole half-hour label, not just its start.
        assertEquals("8:00-8:30", slots.get(0).startTime);
        assertEquals("9:00-9:30", slots.get(2).startTime);
        assertEquals("11:30-12:00", slots.get(7).startTime);
        // Position 7 ends at 12:00 and position 8 starts at 13:00, leaving the lunch gap between
        // them.
        assertEquals("13:00-13:30", slots.get(8).startTime);
        assertEquals("17:30-18:00", slots.get(17).startTime);
        // a span from slot 11 to slot 12
        assertEquals("13:00-14:00", TimeUtil.gethours("11", "12"));
    }

    @Test
    public void takenSlotNumbersMarkTheirPositions() {
        // slots 1-8 are positions 0-7, slots 11-20 positions 8-17; 9 and 10 are the lunch break
        BookingParamBean bean = parse("3,4,9,10,11,20", false);
        assertEquals(18, bean.dateParam.periodList.size());
        // Slots 3 and 4 map to positions 2 and 3, slots 9 and 10 are dropped, slot 11 maps to
        // position 8 and slot 20 to position 17.
        assertEquals(Arrays.asList(2, 3, 8, 17), taken(bean));
        assertEquals("9:00-9:30", bean.dateParam.periodList.get(2).startTime);
        assertEquals("13:00-13:30", bean.dateParam.periodList.get(8).startTime);
        assertEquals("17:30-18:00", bean.dateParam.periodList.get(17).startTime);
    }

    @Test
    public void todayClosesTheSlotsTooCloseToNowAndKeepsTakenOnes() {
        // each half hour closes one more slot, the lunch break none
        int[][] closedAt = {{7, 45, 4}, {8, 15, 5}, {10, 45, 8}, {11, 45, 10}, {12, 45, 12}, {13, 15, 13}};
        for (int[] time : closedAt) {
            localTime(time[0], time[1]);
            // The failure message names the hour and minute that failed.
            assertEquals(time[0] + ":" + time[1], time[2], TimeUtil.getTimeIndex());
        }
        localTime(12, 15);
        assertEquals(11, TimeUtil.getTimeIndex());
        // slot 17 (position 14, 15:30) is taken; positions 0-10 (up to 14:00) are closed at 12:15
        BookingParamBean bean = parse("17", true);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            expected.add(i);
        }
        expected.add(14);
        // At 12:15, closed positions 0-10 and taken slot 17 (17 - 11 + 8 = 14) are all marked as
        // taken.
        assertEquals(expected, taken(bean));
    }

    private static String day(Calendar c) {
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void todayIsOfferedBefore16AndDroppedFrom16On() {
        localTime(12, 15);
        // The calendar is created after the zone shift, so its days follow the shifted clock.
        Calendar c = Calendar.getInstance();
        ArrayList<BEDateParam> dates = TimeUtil.getBookingDataParam();
        assertEquals(7, dates.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(day(c), dates.get(i).date);
            // Only the first date, today, has state true.
            assertEquals(i == 0, dates.get(i).state);
            c.add(Calendar.DATE, 1);
        }

        localTime(16, 30);
        c = Calendar.getInstance();
        // From 16:30 the first date offered is tomorrow, there are still seven dates, and none is
        // marked as today.
        c.add(Calendar.DATE, 1);
        dates = TimeUtil.getBookingDataParam();
        assertEquals(7, dates.size());
        assertEquals(day(c), dates.get(0).date);
        for (BEDateParam date : dates) {
            assertFalse(date.state);
        }
    }
}
