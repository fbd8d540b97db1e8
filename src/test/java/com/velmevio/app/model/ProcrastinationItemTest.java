/*
 * Pins the rules that ProcrastinationItem.create and its schedule getters keep: duration clamping
 * and text trimming, how the interval in milliseconds follows the schedule unit, and how the next
 * trigger time is found for dated items that fire once or loop. Expected times are computed from
 * System.currentTimeMillis rather than fixed, so the tests hold on any clock.
 */
package com.velmevio.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcrastinationItemTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Only the duration varies. The schedule is "minutes" with 5 minutes, and the sound path is
     * null.
     */
    private static ProcrastinationItem withDuration(int seconds) {
        return ProcrastinationItem.create("t", 0, "minutes", 5, 0, 1, seconds, null, null);
    }

    /**
     * A "datetime" item. Its minutes and hours serve as the loop step, as the interval test shows.
     */
    private static ProcrastinationItem dated(long at, String repeat, int minutes, int hours) {
        ProcrastinationItem item = ProcrastinationItem.create("t", 0, "datetime", minutes, hours, 1, 15, "", null);
        item.setScheduledDateTime(at);
        item.setRepeatType(repeat);
        return item;
    }

    @Test
    public void createBoundsDurationAndTrimsTexts() {
        // Durations above 600 are capped at 600. Zero or negative falls back to 15, while 45
        // passes unchanged.
        assertEquals(600, withDuration(900).getDurationSeconds());
        assertEquals(600, withDuration(600).getDurationSeconds());
        assertEquals(45, withDuration(45).getDurationSeconds());
        assertEquals(15, withDuration(0).getDurationSeconds());
        assertEquals(15, withDuration(-3).getDurationSeconds());

        // A null message becomes empty, but a null sound path stays null. Non-null message and
        // path are trimmed.
        assertEquals("", withDuration(10).getCustomMessage());
        assertNull(withDuration(10).getCustomSoundPath());
        ProcrastinationItem item = ProcrastinationItem.create("t", 0, "minutes", 5, 0, 1, 10, "  היי ", " /a.m4a ");
        assertEquals("היי", item.getCustomMessage());
        assertEquals("/a.m4a", item.getCustomSoundPath());
        assertTrue(item.isEnabled());
        assertEquals("none", item.getActionType());
    }

    @Test
    public void intervalMillisFollowsTheScheduleUnit() {
        // For "hours" only the hour count matters: 1000 hours, even with 7 minutes set. For
        // "minutes" or a null type, only minutes count: 7 minutes, even with 3 hours set.
        assertEquals(1000L * HOUR,
                ProcrastinationItem.create("t", 0, "hours", 7, 1000, 1, 15, "", null).getIntervalMillis());
        assertEquals(7 * MINUTE,
                ProcrastinationItem.create("t", 0, "minutes", 7, 3, 1, 15, "", null).getIntervalMillis());
        assertEquals(7 * MINUTE,
                ProcrastinationItem.create("t", 0, null, 7, 3, 1, 15, "", null).getIntervalMillis());
        // A dated loop with 7 minutes and 0 hours steps by 7 minutes. With 0 minutes and 3 hours
        // it steps by 3 hours.
        assertEquals(7 * MINUTE, dated(0, "loop", 7, 0).getIntervalMillis());
        assertEquals(3 * HOUR, dated(0, "loop", 0, 3).getIntervalMillis());
    }

    @Test
    public void nextTriggerTime() {
        long now = System.currentTimeMillis();
        long future = now + 5 * HOUR;
        assertEquals(future, dated(future, "once", 0, 0).getNextTriggerTime());
        assertEquals(future, dated(future, "loop", 10, 0).getNextTriggerTime());
        // A past date gives -1 for "once", and also for a "loop" whose interval is zero. A null
        // date gives -1 too.
        assertEquals(-1, dated(now - MINUTE, "once", 0, 0).getNextTriggerTime());
        assertEquals(-1, dated(now - MINUTE, "loop", 0, 0).getNextTriggerTime());

        ProcrastinationItem noDate = dated(0, "once", 0, 0);
        noDate.setScheduledDateTime(null);
        assertEquals(-1, noDate.getNextTriggerTime());

        // A loop that started 25 minutes ago with a 10-minute step has passed start+10 and
        // start+20, so its next trigger is start+30. With a 2-hour step starting 5h1m ago, the 2h
        // and 4h marks are past and 6h is next.
        long start = now - 25 * MINUTE;
        long next = dated(start, "loop", 10, 0).getNextTriggerTime();
        assertEquals(start + 30 * MINUTE, next);
        long hourly = dated(now - 5 * HOUR - MINUTE, "loop", 0, 2).getNextTriggerTime();
        assertEquals(now - 5 * HOUR - MINUTE + 6 * HOUR, hourly);

        // An interval item has no date, so its next trigger is now plus 20 minutes. That value
        // must lie between clock readings taken before and after the call.
        long before = System.currentTimeMillis();
        long interval = ProcrastinationItem.create("t", 0, "minutes", 20, 0, 1, 15, "", null).getNextTriggerTime();
        assertTrue(interval >= before + 20 * MINUTE && interval <= System.currentTimeMillis() + 20 * MINUTE);
    }
}
