/*
 * Cancels portal travel into a dimension the DimensionManager reports as disabled. Travel is still
 * allowed when the player is already in a world of that type or holds a bypass for it. When it
 * cancels, it tells the player why, at most once per 1.5 seconds. The last message time for each
 * player is kept in lastMessageTime, which only this listener reads and writes.
 */
package com.dorrolix.disablenetherendcommand;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;

public class PortalListener implements Listener {
    private final DimensionManager dimensionManager;
    private final PluginConfig config;
    private final DebugLogger debugLogger;
    private final Map<UUID, Long> lastMessageTime = new HashMap<>();

    public PortalListener(DimensionManager dimensionManager, PluginConfig config, DebugLogger debugLogger) {
        this.dimensionManager = dimensionManager;
        this.config = config;
        this.debugLogger = debugLogger;
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        if (event.getTo() == null || event.getTo().getWorld() == null) {
            return;
        }
        DimensionType type = DimensionType.fromWorld(event.getTo().getWorld());
        if (type == null) {
            return;
        }
        Player player = event.getPlayer();
        if (dimensionManager.isEnabled(type)) {
            return;
        }
        if (type.matches(player.getWorld()) || dimensionManager.hasBypass(player.getUniqueId(), type)) {
            return;
        }
        event.setCancelled(true);
        long now = System.currentTimeMillis();
        Long last = lastMessageTime.get(player.getUniqueId());
        // Throttle the message while the player keeps standing in the portal.
        if (last == null || now - last > 1500) {
            // For example, a message at 0 ms suppresses attempts at 1000 ms and at exactly 1500
            // ms. The next attempt at 1501 ms or later sends again and resets the time.
            lastMessageTime.put(player.getUniqueId(), now);
            Map<String, String> placeholders = TextUtil.basePlaceholders(config.getPrefix());
            placeholders.put("dimension", type.getDisplayName());
            player.sendMessage(TextUtil.applyPlaceholders(config.getDimensionDisabled(), placeholders));
        }
        // The debug line is written for every blocked attempt, including those whose message was
        // throttled.
        debugLogger.debug("Portal blocked for " + player.getName() + " to " + type.name());
    }
}
