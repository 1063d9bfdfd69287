/*
 * Describes the Nether and End dimensions and decides whether a loaded world belongs to one of
 * them. A world matches when its environment equals the dimension's, when its key equals the
 * vanilla key, or when its folder path or name ends with one of the folder markers. fromName and
 * fromWorld map user text and worlds back to a constant.
 */
package com.dorrolix.disablenetherendcommand;

import java.io.File;
import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.World;

public enum DimensionType {
    NETHER("Nether", World.Environment.NETHER, NamespacedKey.minecraft("the_nether"), "the_nether", "dim-1", "_nether"),
    END("End", World.Environment.THE_END, NamespacedKey.minecraft("the_end"), "the_end", "dim1", "_the_end");

    private final String displayName;
    private final World.Environment environment;
    private final NamespacedKey key;
    /**
     * Lowercase suffixes compared against the normalized folder path and the world name.
     */
    private final String[] folderMarkers;

    DimensionType(String displayName, World.Environment environment, NamespacedKey key, String... folderMarkers) {
        this.displayName = displayName;
        this.environment = environment;
        this.key = key;
        this.folderMarkers = folderMarkers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public World.Environment getEnvironment() {
        return environment;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public boolean matches(World world) {
        if (world == null) {
            return false;
        }
        if (world.getEnvironment() == environment) {
            return true;
        }
        if (world.getKey().equals(key)) {
            return true;
        }
        return matchesFolder(world);
    }

    /**
     * Example: a world named "World_Nether" normalizes to world_nether, which ends with "_nether",
     * so it counts as the Nether even when its environment is different. A null folder is treated
     * as an empty path, so only the name is checked.
     */
    private boolean matchesFolder(World world) {
        File folder = world.getWorldFolder();
        String folderPath = normalize(folder == null ? "" : folder.getPath());
        String worldName = normalize(world.getName());
        for (String marker : folderMarkers) {
            if (folderPath.endsWith(marker) || worldName.endsWith(marker)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        return value.replace('\\', '/').toLowerCase(Locale.ROOT);
    }

    /**
     * Case-insensitive exact match on nether or end; anything else, including the_nether, gives
     * null.
     */
    public static DimensionType fromName(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase();
        if (lower.equals("nether")) {
            return NETHER;
        }
        if (lower.equals("end")) {
            return END;
        }
        return null;
    }

    /**
     * NETHER is checked before END, so a world matching both is reported as the Nether.
     */
    public static DimensionType fromWorld(World world) {
        if (world == null) {
            return null;
        }
        for (DimensionType type : values()) {
            if (type.matches(world)) {
                return type;
            }
        }
        return null;
    }
}
