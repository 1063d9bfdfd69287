/*
 * Owns the open or closed state of the Nether and End and the side effects of changing it.
 * setEnabled is where commands, timed toggles and the scheduler change a state. It saves the new
 * state to the plugin config file, drops that dimension's bypasses, may move players out, and
 * broadcasts a message chosen by the source. Timed toggles are kept as one pending Bukkit task per
 * dimension. The world lookup methods choose which loaded world stands for a dimension or for the
 * overworld, preferring configured names.
 */
package com.dorrolix.disablenetherendcommand;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class DimensionManager {
    private final DisableNetherEndCommandPlugin plugin;
    private final DebugLogger debugLogger;
    private PluginConfig config;
    /**
     * Starts from the config's initial values; a missing entry reads as enabled.
     */
    private final Map<DimensionType, Boolean> enabledStates;
    /**
     * At most one pending timed toggle per dimension; an entry is removed when its task runs or is
     * cancelled.
     */
    private final Map<DimensionType, BukkitTask> pendingToggleTasks;
    /**
     * One bypassed dimension per player; a later setBypass for the same player replaces the
     * earlier one.
     */
    private final Map<UUID, DimensionType> bypassedPlayers;

    public DimensionManager(DisableNetherEndCommandPlugin plugin, PluginConfig config, DebugLogger debugLogger) {
        this.plugin = plugin;
        this.config = config;
        this.debugLogger = debugLogger;
        this.enabledStates = new EnumMap<>(DimensionType.class);
        this.pendingToggleTasks = new EnumMap<>(DimensionType.class);
        this.bypassedPlayers = new HashMap<>();
        enabledStates.put(DimensionType.NETHER, config.isInitialNetherEnabled());
        enabledStates.put(DimensionType.END, config.isInitialEndEnabled());
    }

    /**
     * Only swaps the config reference; stored states, pending tasks and bypasses are kept.
     */
    public void updateConfig(PluginConfig config) {
        this.config = config;
    }

    public boolean isEnabled(DimensionType type) {
        return enabledStates.getOrDefault(type, true);
    }

    /**
     * Does nothing, with no save and no broadcast, when the state already matches. Otherwise the
     * steps run in this order: store, save to disk, clear this dimension's bypasses, teleport
     * players out only when closing in FORCE_TELEPORT mode, then broadcast by source.
     */
    public void setEnabled(DimensionType type, boolean enabled, ToggleSource source) {
        boolean current = isEnabled(type);
        if (current == enabled) {
            return;
        }
        enabledStates.put(type, enabled);
        persistState(type, enabled);
        clearBypass(type);
        debugLogger.debug("Dimension " + type.name() + " set to " + enabled + " by " + source.name());

        if (!enabled && config.getPlayerHandlingMode() == PlayerHandlingMode.FORCE_TELEPORT) {
            teleportOutPlayers(type);
        }

        if (source == ToggleSource.SCHEDULED) {
            broadcastSchedulerToggle(type, enabled);
        } else if (source == ToggleSource.TIMED) {
            broadcastTimedToggle(type, enabled);
        } else {
            broadcastManualToggle(type, enabled);
        }
    }

    /**
     * Saves the whole plugin config file on every state change.
     */
    private void persistState(DimensionType type, boolean enabled) {
        String path = type == DimensionType.NETHER ? "worlds.nether-enabled" : "worlds.end-enabled";
        plugin.getConfig().set(path, enabled);
        plugin.saveConfig();
        debugLogger.debug("Persisted " + type.name() + " state: " + enabled);
    }

    /**
     * Cancels any earlier pending toggle for this dimension, announces the plan, then schedules
     * the change ticks later. Example: 6000 ticks is 300 seconds and is announced as "5m". When it
     * runs, the task first removes itself from the map and then calls setEnabled, which stays
     * silent if the dimension is already in the target state.
     */
    public void scheduleTimedToggle(DimensionType type, boolean targetEnabled, long ticks) {
        cancelPendingToggle(type);
        String broadcast = config.getTimedScheduled();
        var placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("dimension", type.getDisplayName());
        placeholders.put("state", targetEnabled ? "enabled" : "disabled");
        placeholders.put("time", formatDuration(ticks));
        broadcastIfEnabled(config.isBroadcastSchedule(), TextUtil.applyPlaceholders(broadcast, placeholders));
        debugLogger.debug("Timed toggle scheduled for " + type.name() + " to " + targetEnabled + " in " + ticks + " ticks");

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            pendingToggleTasks.remove(type);
            setEnabled(type, targetEnabled, ToggleSource.TIMED);
        }, ticks);
        pendingToggleTasks.put(type, task);
    }

    public void cancelPendingToggle(DimensionType type) {
        BukkitTask task = pendingToggleTasks.remove(type);
        if (task != null) {
            task.cancel();
        }
    }

    public void setBypass(UUID uuid, DimensionType type) {
        bypassedPlayers.put(uuid, type);
    }

    public boolean hasBypass(UUID uuid, DimensionType type) {
        return type.equals(bypassedPlayers.get(uuid));
    }

    public void clearBypass(DimensionType type) {
        bypassedPlayers.entrySet().removeIf(entry -> entry.getValue() == type);
    }

    public void clearBypass(UUID uuid) {
        bypassedPlayers.remove(uuid);
    }

    /**
     * Lookup order is the configured world if it matches this dimension, then the vanilla key,
     * then the first loaded world that matches. Returns null when no world matches; tpforce then
     * teleports nobody.
     */
    public World getTargetWorld(DimensionType type) {
        World configured = resolveConfiguredWorld(type == DimensionType.NETHER ? config.getPreferredNetherWorld() : config.getPreferredEndWorld());
        if (configured != null && type.matches(configured)) {
            return configured;
        }
        World byKey = Bukkit.getWorld(type.getKey());
        if (byKey != null && type.matches(byKey)) {
            return byKey;
        }
        for (World world : Bukkit.getWorlds()) {
            if (type.matches(world)) {
                return world;
            }
        }
        return null;
    }

    /**
     * Follows the same order as getTargetWorld but for the overworld, then falls back to the first
     * loaded world of any kind. Returns null only when no worlds are loaded.
     */
    public World getOverworld() {
        World configured = resolveConfiguredWorld(config.getOverworldName());
        if (isOverworld(configured)) {
            return configured;
        }
        World overworld = Bukkit.getWorld(NamespacedKey.minecraft("overworld"));
        if (isOverworld(overworld)) {
            return overworld;
        }
        for (World world : Bukkit.getWorlds()) {
            if (isOverworld(world)) {
                return world;
            }
        }
        return Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
    }

    /**
     * The name is tried first as a namespaced key such as minecraft:world_nether, then as a plain
     * world name; null or blank names give null.
     */
    private World resolveConfiguredWorld(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        String trimmed = name.trim();
        NamespacedKey key = NamespacedKey.fromString(trimmed);
        if (key != null) {
            World world = Bukkit.getWorld(key);
            if (world != null) {
                return world;
            }
        }
        return Bukkit.getWorld(trimmed);
    }

    private boolean isOverworld(World world) {
        return world != null && (world.getEnvironment() == World.Environment.NORMAL || world.getKey().equals(NamespacedKey.minecraft("overworld")));
    }

    /**
     * Sends every online player in a matching world to the overworld spawn, skipping players with
     * a bypass for this dimension; if no overworld is found, nobody is moved.
     */
    public void teleportOutPlayers(DimensionType type) {
        World target = getOverworld();
        if (target == null) {
            return;
        }
        int moved = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (type.matches(player.getWorld()) && !hasBypass(player.getUniqueId(), type)) {
                player.teleport(target.getSpawnLocation());
                moved++;
            }
        }
        debugLogger.debug("Teleported " + moved + " players out of " + type.name());
    }

    private void broadcastManualToggle(DimensionType type, boolean enabled) {
        String message = enabled ? config.getManualEnabled() : config.getManualDisabled();
        var placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("dimension", type.getDisplayName());
        broadcastIfEnabled(config.isBroadcastToggle(), TextUtil.applyPlaceholders(message, placeholders));
    }

    private void broadcastTimedToggle(DimensionType type, boolean enabled) {
        String message = config.getTimedExecuted();
        var placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("dimension", type.getDisplayName());
        placeholders.put("state", enabled ? "enabled" : "disabled");
        broadcastIfEnabled(config.isBroadcastToggle(), TextUtil.applyPlaceholders(message, placeholders));
    }

    private void broadcastSchedulerToggle(DimensionType type, boolean enabled) {
        String message = enabled ? config.getSchedulerEnabledMessage() : config.getSchedulerDisabledMessage();
        var placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("dimension", type.getDisplayName());
        broadcastIfEnabled(config.isBroadcastToggle(), TextUtil.applyPlaceholders(message, placeholders));
    }

    /**
     * A null or empty configured message suppresses the broadcast even when broadcasting is on.
     */
    private void broadcastIfEnabled(boolean enabled, String message) {
        if (enabled && message != null && !message.isEmpty()) {
            Bukkit.broadcastMessage(message);
        }
    }

    /**
     * Converts at 20 ticks per second and drops leftover ticks: 1200 gives "1m", 600 gives "30s"
     * and 30 gives "1s".
     */
    private String formatDuration(long ticks) {
        long seconds = ticks / 20L;
        if (seconds % 60 == 0) {
            long minutes = seconds / 60;
            return minutes + "m";
        }
        return seconds + "s";
    }
}
