package com.dorrolix.disablenetherendcommand;

import java.time.LocalTime;

/**
 * A daily window: the start is inside it and the end outside. An end before the start runs across
 * midnight, and an end equal to the start covers the whole day.
 */
public class TimeWindow {
    private final LocalTime start;
    private final LocalTime end;

    public TimeWindow(LocalTime start, LocalTime end) {
        this.start = start;
        this.end = end;
    }

    public LocalTime getStart() {
        return start;
    }

    public LocalTime getEnd() {
        return end;
    }

    public boolean isActive(LocalTime time) {
        // Equal ends mean active all day, e.g. 08:00-08:00.
        if (start.equals(end)) {
            return true;
        }
        if (start.isBefore(end)) {
            return !time.isBefore(start) && time.isBefore(end);
        }
        // Across midnight, e.g. 22:00-02:00: active at 23:00 and 01:59, not at 02:00 or 21:59.
        return !time.isBefore(start) || time.isBefore(end);
    }
}
