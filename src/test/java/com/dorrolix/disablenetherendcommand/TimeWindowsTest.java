/*
 * Tests the scheduler without waiting on the clock: the timezone setting is chosen so that the
 * current time in that zone is the wanted time of day, then ticks are run. Windows decide when a
 * dimension is enabled, a single reminder comes before the next change, and entries that cannot be
 * parsed are skipped.
 */
package com.dorrolix.disablenetherendcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimeWindowsTest extends StandInServerTest {
    /**
     * A timezone setting in which it is now the given time of day, so that no test waits on the
     * wall clock.
     */
    private static String zoneWhereItIsNow(String time) {
        // Example: at 10:00:00 UTC, a wanted time of 07:59:15 gives 28755 − 36000 = −7245, and
        // floorMod maps this to 79155. That is more than 18 h, so it is folded back to −7245 s,
        // keeping the offset within ZoneOffset's ±18 h range.
        int offset = Math.floorMod(LocalTime.parse(time).toSecondOfDay() - LocalTime.now(ZoneOffset.UTC).toSecondOfDay(), 86400);
        return ZoneOffset.ofTotalSeconds(offset > 18 * 3600 ? offset - 86400 : offset).getId();
    }

    private void enableScheduler(String netherWindow, String endWindow) {
        // These lines only set values in memory. The configure call that follows saves them to
        // config.yml and reloads.
        plugin.getConfig().set("scheduler.enabled", true);
        plugin.getConfig().set("scheduler.nether-windows", List.of(netherWindow));
        plugin.getConfig().set("scheduler.end-windows", List.of(endWindow));
    }

    @Test
    void windowSwitchesTheDimensionAndRemindsOnceBeforeTheChange() {
        enableScheduler("08:00-20:00", "not a window");
        configure("timezone", zoneWhereItIsNow("07:59:15"));
        // At 07:59:15 the window 08:00-20:00 is not active, so the Nether is disabled and a
        // reminder announces the coming change. "not a window" gives no End line. The next 600
        // ticks show that the reminder is not repeated.
        assertEquals(List.of("[Broadcast] [DNEC] Nether disabled by scheduler.", "[Broadcast] [DNEC] Nether will be enabled in 1m."), tick(20));
        assertEquals(List.of(), tick(600));

        configure("timezone", zoneWhereItIsNow("08:00:15"));
        assertEquals(List.of("[Broadcast] [DNEC] Nether enabled by scheduler."), tick(20));

        configure("scheduler.enabled", false);
        run("nether off");
        // With the scheduler off, the manual 'nether off' is not reversed.
        assertEquals(List.of(), tick(620));
    }

    @Test
    void windowsAcrossMidnightOrOverTheWholeDayAndUnparsableWindows() {
        run("nether off", "end off");
        // 08:00-08:00 covers the whole day. 22:00-02:00 runs across midnight, so at 01:59:15 the
        // End is enabled, with a reminder before the 02:00 end.
        enableScheduler("08:00-08:00", "22:00-02:00");
        configure("timezone", zoneWhereItIsNow("01:59:15"));
        assertEquals(List.of("[Broadcast] [DNEC] Nether enabled by scheduler.", "[Broadcast] [DNEC] End enabled by scheduler.",
                "[Broadcast] [DNEC] End will be disabled in 1m."), tick(20));

        configure("scheduler.nether-windows", List.of("abc", "8-9", "08:00-09:00-10:00", "25:00-26:00"));
        run("nether off");
        // None of these entries parses, so the scheduler leaves the manual off in place.
        assertEquals(List.of(), tick(20));
    }
}
