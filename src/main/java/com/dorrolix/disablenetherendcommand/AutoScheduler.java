/*
 * Drives each dimension's open state from configured daily time windows. A Bukkit timer calls tick
 * every 600 ticks, which is 30 seconds. For each dimension with at least one parsed window, tick
 * reads the current time in the configured timezone and opens the dimension exactly when some
 * window covers that time. It then checks whether a reminder about the next change is due. Windows
 * are parsed from config strings on construction and again in updateConfig, which also replaces
 * the timer; dimensions without valid windows are never touched here.
 */
package com.dorrolix.disablenetherendcommand;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class AutoScheduler {
    private final DisableNetherEndCommandPlugin plugin;
    private final DimensionManager dimensionManager;
    private final DebugLogger debugLogger;
    private PluginConfig config;
    private BukkitTask task;
    /**
     * Parsed windows per dimension, replaced wholesale by reloadWindows; entries that failed to
     * parse are already dropped.
     */
    private final Map<DimensionType, List<TimeWindow>> windows = new EnumMap<>(DimensionType.class);
    /**
     * Holds only the most recent reminder key per dimension, so a reminder fires once even if two
     * ticks fall inside its band.
     */
    private final Map<DimensionType, String> lastReminderKeys = new HashMap<>();
    /**
     * Matches the timer period of 600 ticks at 20 ticks per second; sendReminders sizes each
     * reminder band to this so one tick lands in it.
     */
    private final int intervalSeconds = 30;
    private final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");

    public AutoScheduler(DisableNetherEndCommandPlugin plugin, PluginConfig config, DimensionManager dimensionManager, DebugLogger debugLogger) {
        this.plugin = plugin;
        this.config = config;
        this.dimensionManager = dimensionManager;
        this.debugLogger = debugLogger;
        reloadWindows();
    }

    public void updateConfig(PluginConfig config) {
        this.config = config;
        reloadWindows();
        restart();
    }

    public void start() {
        restart();
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Cancels any running timer first, so at most one exists; the first run comes after 20 ticks,
     * then every 600.
     */
    private void restart() {
        stop();
        if (!config.isSchedulerEnabled()) {
            return;
        }
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 600L);
    }

    private void reloadWindows() {
        windows.put(DimensionType.NETHER, parseWindows(config.getNetherWindows()));
        windows.put(DimensionType.END, parseWindows(config.getEndWindows()));
    }

    private void tick() {
        if (!config.isSchedulerEnabled()) {
            return;
        }
        for (DimensionType dimension : DimensionType.values()) {
            List<TimeWindow> dimensionWindows = windows.get(dimension);
            if (dimensionWindows == null || dimensionWindows.isEmpty()) {
                continue;
            }
            LocalDateTime now = LocalDateTime.now(config.getTimezone());
            boolean shouldBeEnabled = isActive(dimensionWindows, now.toLocalTime());
            // A manual toggle that disagrees with the windows is reverted on the next tick; a
            // matching state causes no call and no broadcast.
            if (shouldBeEnabled != dimensionManager.isEnabled(dimension)) {
                dimensionManager.setEnabled(dimension, shouldBeEnabled, ToggleSource.SCHEDULED);
            }

            sendReminders(dimension, dimensionWindows, now, shouldBeEnabled);
        }
    }

    private void sendReminders(DimensionType dimension, List<TimeWindow> dimensionWindows, LocalDateTime now, boolean currentlyEnabled) {
        LocalDateTime next = findNextChange(dimensionWindows, now, currentlyEnabled);
        if (next == null) {
            return;
        }
        // Example: with reminders [5], next change at 22:00 and now 21:55:20, diffSeconds is 280,
        // inside the band (270, 300], so the 5-minute reminder fires.
        long diffSeconds = Duration.between(now, next).getSeconds();
        if (diffSeconds <= 0) {
            return;
        }
        for (Integer minutes : config.getReminderMinutes()) {
            long remindSeconds = minutes * 60L;
            if (diffSeconds <= remindSeconds && diffSeconds > remindSeconds - intervalSeconds) {
                // The key combines dimension, change time and minute mark, so a different upcoming
                // change or a different mark is not suppressed.
                String key = dimension.name() + "|" + next + "|" + minutes;
                if (key.equals(lastReminderKeys.get(dimension))) {
                    continue;
                }
                lastReminderKeys.put(dimension, key);
                // The upcoming state is the opposite of the current one.
                String state = currentlyEnabled ? "disabled" : "enabled";
                var placeholders = TextUtil.basePlaceholders(config.getPrefix());
                placeholders.put("dimension", dimension.getDisplayName());
                placeholders.put("state", state);
                // Shows the configured mark, not the exact remaining seconds; for example, 300
                // becomes "5m".
                placeholders.put("time", formatDuration(remindSeconds));
                String message = TextUtil.applyPlaceholders(config.getSchedulerUpcomingReminder(), placeholders);
                if (config.isBroadcastSchedule()) {
                    Bukkit.broadcastMessage(message);
                }
                // Logged even when broadcasting is off.
                debugLogger.debug("Scheduler reminder for " + dimension.name() + " at " + next.format(timeFormatter));
            }
        }
    }

    /**
     * Candidates are every window start and end for today and tomorrow, sorted. The first
     * candidate after now whose state one second later differs from currentlyEnabled is returned.
     * Example: with window 20:00-22:00, now 21:30 and the dimension open, this gives 22:00 if the
     * window no longer counts as active at 22:00:01. Returns null when no candidate in that
     * two-day span changes the state.
     */
    private LocalDateTime findNextChange(List<TimeWindow> dimensionWindows, LocalDateTime now, boolean currentlyEnabled) {
        List<LocalDateTime> candidates = new ArrayList<>();
        LocalDate today = now.toLocalDate();
        for (TimeWindow window : dimensionWindows) {
            candidates.add(LocalDateTime.of(today, window.getStart()));
            candidates.add(LocalDateTime.of(today, window.getEnd()));
            candidates.add(LocalDateTime.of(today.plusDays(1), window.getStart()));
            candidates.add(LocalDateTime.of(today.plusDays(1), window.getEnd()));
        }
        candidates.sort(Comparator.naturalOrder());
        for (LocalDateTime candidate : candidates) {
            if (candidate.isAfter(now)) {
                // LocalTime.plusSeconds wraps past midnight, so a candidate at 23:59:59 is checked
                // at 00:00:00.
                boolean future = isActive(dimensionWindows, candidate.toLocalTime().plusSeconds(1));
                if (future != currentlyEnabled) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private boolean isActive(List<TimeWindow> dimensionWindows, LocalTime time) {
        for (TimeWindow window : dimensionWindows) {
            if (window.isActive(time)) {
                return true;
            }
        }
        return false;
    }

    private List<TimeWindow> parseWindows(List<String> values) {
        List<TimeWindow> parsed = new ArrayList<>();
        for (String value : values) {
            TimeWindow window = parseWindow(value);
            if (window != null) {
                parsed.add(window);
            }
        }
        return parsed;
    }

    /**
     * Accepts "start-end" with exactly one hyphen, trimming each side, so " 20:00 - 22:00 " works.
     * Each side must parse as an ISO LocalTime such as 08:00. Any failure returns null, and
     * parseWindows drops the entry without a message.
     */
    private TimeWindow parseWindow(String value) {
        if (value == null || !value.contains("-")) {
            return null;
        }
        String[] parts = value.split("-");
        if (parts.length != 2) {
            return null;
        }
        try {
            LocalTime start = LocalTime.parse(parts[0].trim().toUpperCase(Locale.ROOT));
            LocalTime end = LocalTime.parse(parts[1].trim().toUpperCase(Locale.ROOT));
            return new TimeWindow(start, end);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Example: 300 gives "5m" and 90 gives "90s".
     */
    private String formatDuration(long totalSeconds) {
        if (totalSeconds % 60 == 0) {
            long minutes = totalSeconds / 60;
            return minutes + "m";
        }
        return totalSeconds + "s";
    }
}
