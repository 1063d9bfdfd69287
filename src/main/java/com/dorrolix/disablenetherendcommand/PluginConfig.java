/*
 * Holds every plugin setting in fields filled by reload(), which reads plugin.getConfig() and
 * passes a default for each key. The constructor calls reload() once, and the plugin calls it
 * again after reloadConfig(). Because of this, the one shared instance sees new values without
 * being replaced. The raw message strings are kept as read, and each message getter passes them
 * through TextUtil.color on every call. Boolean, name and list getters return the stored values
 * directly.
 */
package com.dorrolix.disablenetherendcommand;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginConfig {
    private final JavaPlugin plugin;
    private boolean debugEnabled;
    /**
     * Filled by parseZoneId, which always returns a zone, so this is never null after reload.
     */
    private ZoneId timezone;
    private boolean updateCheckerEnabled;
    private boolean broadcastToggle;
    private boolean broadcastSchedule;
    /**
     * Filled through PlayerHandlingMode.fromString, so a missing or unrecognised value becomes
     * ALLOW_LEAVE.
     */
    private PlayerHandlingMode playerHandlingMode;
    private String overworldName;
    private String preferredNetherWorld;
    private String preferredEndWorld;
    private boolean initialNetherEnabled;
    private boolean initialEndEnabled;

    /**
     * Raw message templates as written in the file, still holding uncoloured codes and
     * placeholders such as {prefix} and {dimension}. The getters colour them, and callers fill the
     * placeholders through TextUtil.applyPlaceholders.
     */
    private String prefix;
    private String noPermission;
    private String invalidTime;
    private String playerNotFound;
    private String dimensionDisabled;
    private String dimensionEnabled;
    private String manualEnabled;
    private String manualDisabled;
    private String timedScheduled;
    private String timedExecuted;
    private String tpforceSuccess;
    private String reloadMessage;
    private String helpHeader;
    private List<String> helpLines;

    private boolean schedulerEnabled;
    /**
     * Stored exactly as listed in the file, with no parsing or validation here.
     */
    private List<String> netherWindows;
    private List<String> endWindows;
    /**
     * No sorting, range check or duplicate removal is done here.
     */
    private List<Integer> reminderMinutes;
    private String schedulerUpcomingReminder;
    private String schedulerEnabledMessage;
    private String schedulerDisabledMessage;

    public PluginConfig(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration config = plugin.getConfig();
        // Every field is overwritten on each call, so no value from an earlier read survives a
        // reload.
        debugEnabled = config.getBoolean("debug.enabled", false);
        updateCheckerEnabled = config.getBoolean("update-checker.enabled", true);
        broadcastToggle = config.getBoolean("notifications.broadcast-toggle", true);
        broadcastSchedule = config.getBoolean("notifications.broadcast-schedule", true);
        // getString without a default can return null here, and fromString maps null to
        // ALLOW_LEAVE.
        playerHandlingMode = PlayerHandlingMode.fromString(config.getString("player-handling.mode"));
        overworldName = config.getString("worlds.overworld", "world");
        // Both preferred names are kept as plain strings, with no check that such a world exists.
        preferredNetherWorld = config.getString("worlds.preferred-nether", "");
        preferredEndWorld = config.getString("worlds.preferred-end", "");
        initialNetherEnabled = config.getBoolean("worlds.nether-enabled", true);
        initialEndEnabled = config.getBoolean("worlds.end-enabled", true);

        prefix = config.getString("messages.prefix", "&7[&cDNEC&7] ");
        noPermission = config.getString("messages.no-permission", "{prefix}&cYou do not have permission.");
        invalidTime = config.getString("messages.invalid-time", "{prefix}&cInvalid time format. Use 30s or 5m.");
        playerNotFound = config.getString("messages.player-not-found", "{prefix}&cPlayer not found.");
        dimensionDisabled = config.getString("messages.dimension-disabled", "{prefix}&c{dimension} is currently disabled.");
        dimensionEnabled = config.getString("messages.dimension-enabled", "{prefix}&a{dimension} is now enabled.");
        manualEnabled = config.getString("messages.manual-enabled", "{prefix}&a{dimension} enabled.");
        manualDisabled = config.getString("messages.manual-disabled", "{prefix}&c{dimension} disabled.");
        timedScheduled = config.getString("messages.timed-scheduled", "{prefix}&e{dimension} will be {state} in {time}.");
        timedExecuted = config.getString("messages.timed-executed", "{prefix}&e{dimension} has been {state}.");
        tpforceSuccess = config.getString("messages.tpforce-success", "{prefix}&aTeleported {player} to {dimension}.");
        reloadMessage = config.getString("messages.reload", "{prefix}&aConfiguration reloaded.");
        helpHeader = config.getString("messages.help-header", "{prefix}&eCommands:");
        helpLines = config.getStringList("messages.help-lines");

        schedulerEnabled = config.getBoolean("scheduler.enabled", false);
        netherWindows = config.getStringList("scheduler.nether-windows");
        endWindows = config.getStringList("scheduler.end-windows");
        reminderMinutes = config.getIntegerList("scheduler.reminder-minutes");
        schedulerUpcomingReminder = config.getString("scheduler.messages.upcoming-reminder", "{prefix}&e{dimension} will be {state} in {time}.");
        schedulerEnabledMessage = config.getString("scheduler.messages.enabled", "{prefix}&a{dimension} enabled by scheduler.");
        schedulerDisabledMessage = config.getString("scheduler.messages.disabled", "{prefix}&c{dimension} disabled by scheduler.");

        // The timezone is parsed last. An invalid value never aborts the reload, because
        // parseZoneId falls back to UTC.
        timezone = parseZoneId(config.getString("timezone", "UTC"));
    }

    private ZoneId parseZoneId(String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) {
            return ZoneId.of("UTC");
        }
        // Region ids are case-sensitive, so try the value as written first.
        try {
            return ZoneId.of(zoneId);
        } catch (Exception ignored) {
        }
        // The upper-cased retry accepts fixed ids typed in lower case. For example, gmt fails as
        // written but GMT then parses. A value that fails both ways, such as Mars, yields UTC.
        try {
            return ZoneId.of(zoneId.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            return ZoneId.of("UTC");
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isUpdateCheckerEnabled() {
        return updateCheckerEnabled;
    }

    public boolean isBroadcastToggle() {
        return broadcastToggle;
    }

    public boolean isBroadcastSchedule() {
        return broadcastSchedule;
    }

    public PlayerHandlingMode getPlayerHandlingMode() {
        return playerHandlingMode;
    }

    public String getOverworldName() {
        return overworldName;
    }

    public String getPreferredNetherWorld() {
        return preferredNetherWorld;
    }

    public String getPreferredEndWorld() {
        return preferredEndWorld;
    }

    public boolean isInitialNetherEnabled() {
        return initialNetherEnabled;
    }

    public boolean isInitialEndEnabled() {
        return initialEndEnabled;
    }

    /**
     * Colouring happens on each call rather than at load, so callers always get coloured text from
     * the current raw template.
     */
    public String getPrefix() {
        return TextUtil.color(prefix);
    }

    public String getNoPermission() {
        return TextUtil.color(noPermission);
    }

    public String getInvalidTime() {
        return TextUtil.color(invalidTime);
    }

    public String getPlayerNotFound() {
        return TextUtil.color(playerNotFound);
    }

    public String getDimensionDisabled() {
        return TextUtil.color(dimensionDisabled);
    }

    public String getDimensionEnabled() {
        return TextUtil.color(dimensionEnabled);
    }

    public String getManualEnabled() {
        return TextUtil.color(manualEnabled);
    }

    public String getManualDisabled() {
        return TextUtil.color(manualDisabled);
    }

    public String getTimedScheduled() {
        return TextUtil.color(timedScheduled);
    }

    public String getTimedExecuted() {
        return TextUtil.color(timedExecuted);
    }

    public String getTpforceSuccess() {
        return TextUtil.color(tpforceSuccess);
    }

    public String getReloadMessage() {
        return TextUtil.color(reloadMessage);
    }

    public String getHelpHeader() {
        return TextUtil.color(helpHeader);
    }

    /**
     * Builds a new coloured list on every call, or returns an empty list when no lines were
     * stored, so callers never receive null.
     */
    public List<String> getHelpLines() {
        if (helpLines == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String line : helpLines) {
            result.add(TextUtil.color(line));
        }
        return result;
    }

    public boolean isSchedulerEnabled() {
        return schedulerEnabled;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getNetherWindows() {
        return netherWindows;
    }

    public List<String> getEndWindows() {
        return endWindows;
    }

    public List<Integer> getReminderMinutes() {
        return reminderMinutes;
    }

    public String getSchedulerUpcomingReminder() {
        return TextUtil.color(schedulerUpcomingReminder);
    }

    public String getSchedulerEnabledMessage() {
        return TextUtil.color(schedulerEnabledMessage);
    }

    public String getSchedulerDisabledMessage() {
        return TextUtil.color(schedulerDisabledMessage);
    }

    public ZoneId getTimezone() {
        return timezone;
    }
}
