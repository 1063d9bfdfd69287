/*
 * Enumerates three toggle origins, MANUAL, TIMED and SCHEDULED, with no behaviour of their own.
 */
package com.dorrolix.disablenetherendcommand;

public enum ToggleSource {
    MANUAL,
    TIMED,
    SCHEDULED
}
