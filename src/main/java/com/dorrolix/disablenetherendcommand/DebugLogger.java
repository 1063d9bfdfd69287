/*
 * Writes messages to the wrapped logger at info level with a "[Debug]" prefix, only while enabled;
 * setEnabled switches this at runtime.
 */
package com.dorrolix.disablenetherendcommand;

import java.util.logging.Logger;

public class DebugLogger {
    private final Logger logger;
    private boolean enabled;

    public DebugLogger(Logger logger, boolean enabled) {
        this.logger = logger;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void debug(String message) {
        if (enabled) {
            logger.info("[Debug] " + message);
        }
    }
}
