// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit;

public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
