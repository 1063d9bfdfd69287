// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    World getWorld();

    /**
     * Fires PlayerTeleportEvent and moves the player only when no listener cancelled it.
     */
    boolean teleport(Location location);
}
