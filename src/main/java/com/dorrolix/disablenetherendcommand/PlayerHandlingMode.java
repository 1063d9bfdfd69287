package com.dorrolix.disablenetherendcommand;

public enum PlayerHandlingMode {
    // Players already inside a disabled dimension are left where they are.
    ALLOW_LEAVE,
    // Players joining inside a disabled dimension are moved to the Overworld spawn.
    FORCE_TELEPORT;

    /**
     * Null, blank or unknown values fall back to ALLOW_LEAVE. Matching ignores case and
     * surrounding spaces, so " force_teleport " works.
     */
    public static PlayerHandlingMode fromString(String value) {
        if (value == null) {
            return ALLOW_LEAVE;
        }
        try {
            // Tolerate configs where a string value was accidentally wrapped in an extra pair of quotes.
            String cleaned = value.trim();
            // Without the length check, a lone quote would make substring(1, 0) throw, and the
            // catch below does not handle that.
            if (cleaned.startsWith("\"") && cleaned.endsWith("\"") && cleaned.length() > 1) {
                cleaned = cleaned.substring(1, cleaned.length() - 1);
            }
            return valueOf(cleaned.toUpperCase());
        } catch (IllegalArgumentException e) {
            return ALLOW_LEAVE;
        }
    }
}
