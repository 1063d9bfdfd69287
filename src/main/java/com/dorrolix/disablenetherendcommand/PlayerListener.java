/*
 * Applies the dimension rules to players outside portals. On join it tells admins about an update
 * and, in FORCE_TELEPORT mode, moves players standing in a disabled dimension to the Overworld
 * spawn. It cancels teleports into a disabled dimension and drops a player's bypass once they
 * leave the bypassed dimension. Enabled state and bypasses come from the shared DimensionManager,
 * and message templates come from PluginConfig.
 */
package com.dorrolix.disablenetherendcommand;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener {
    private final DimensionManager dimensionManager;
    private final PluginConfig config;
    private final UpdateChecker updateChecker;
    private final DebugLogger debugLogger;

    public PlayerListener(DimensionManager dimensionManager, PluginConfig config, UpdateChecker updateChecker, DebugLogger debugLogger) {
        this.dimensionManager = dimensionManager;
        this.config = config;
        this.updateChecker = updateChecker;
        this.debugLogger = debugLogger;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Only players with dnec.admin see the notice, and only after the asynchronous update
        // check has set the flag.
        if (updateChecker.isUpdateAvailable() && player.hasPermission("dnec.admin")) {
            player.sendMessage(updateChecker.getUpdateMessage());
        }

        if (config.getPlayerHandlingMode() == PlayerHandlingMode.FORCE_TELEPORT) {
            DimensionType type = DimensionType.fromWorld(player.getWorld());
            // A null type means fromWorld mapped the world to no DimensionType, so the player is
            // left alone; a bypass for the type also lets the player stay.
            if (type != null && !dimensionManager.isEnabled(type) && !dimensionManager.hasBypass(player.getUniqueId(), type)) {
                World overworld = dimensionManager.getOverworld();
                // If no Overworld is found, the player stays put and gets no message.
                if (overworld != null) {
                    player.teleport(overworld.getSpawnLocation());
                    Map<String, String> placeholders = TextUtil.basePlaceholders(config.getPrefix());
                    placeholders.put("dimension", type.getDisplayName());
                    player.sendMessage(TextUtil.applyPlaceholders(config.getDimensionDisabled(), placeholders));
                }
            }
        }
    }

    /**
     * With ignoreCancelled, teleports already cancelled by another listener are skipped. HIGH
     * priority makes this check run after LOW and NORMAL listeners, which may have changed the
     * destination.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        if (event.getTo() == null || event.getTo().getWorld() == null) {
            return;
        }
        DimensionType type = DimensionType.fromWorld(event.getTo().getWorld());
        if (type == null || dimensionManager.isEnabled(type)) {
            return;
        }
        Player player = event.getPlayer();
        // A move whose source world already matches the target type, such as a teleport inside the
        // same disabled dimension, is let through. So is a move by a player holding a bypass for
        // that type.
        if (type.matches(player.getWorld()) || dimensionManager.hasBypass(player.getUniqueId(), type)) {
            return;
        }
        event.setCancelled(true);
        Map<String, String> placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("dimension", type.getDisplayName());
        player.sendMessage(TextUtil.applyPlaceholders(config.getDimensionDisabled(), placeholders));
        debugLogger.debug("Teleport blocked for " + player.getName() + " to " + event.getTo().getWorld().getKey());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        DimensionType fromType = DimensionType.fromWorld(event.getFrom());
        // A player without a bypass for the dimension they left has nothing to clear.
        if (fromType != null && !dimensionManager.hasBypass(player.getUniqueId(), fromType)) {
            return;
        }
        // Drop the bypass once the player has left the bypassed dimension.
        if (fromType != null && !fromType.matches(player.getWorld())) {
            dimensionManager.clearBypass(player.getUniqueId());
        }
    }
}
