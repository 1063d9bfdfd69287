/*
 * Converts a duration such as 30s or 5m into server ticks at 20 per second, returning null for
 * anything it cannot read.
 */
package com.dorrolix.disablenetherendcommand;

public final class TimeParser {
    private TimeParser() {
    }

    public static Long parseToTicks(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        // Only a trailing s or m is accepted: 30s gives 600 ticks and 5m gives 6000, while 1h, 10
        // and 0s all give null.
        String value = input.trim().toLowerCase();
        if (value.endsWith("s")) {
            Long seconds = parseNumber(value.substring(0, value.length() - 1));
            return seconds == null ? null : seconds * 20L;
        }
        if (value.endsWith("m")) {
            Long minutes = parseNumber(value.substring(0, value.length() - 1));
            return minutes == null ? null : minutes * 20L * 60L;
        }
        return null;
    }

    private static Long parseNumber(String value) {
        try {
            long number = Long.parseLong(value);
            // Zero and negative counts are rejected, so callers never get a zero-tick delay.
            return number > 0 ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
