// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * Registers each method of the listener that carries @EventHandler and takes one event.
     */
    void registerEvents(Listener listener, Plugin plugin);
}
