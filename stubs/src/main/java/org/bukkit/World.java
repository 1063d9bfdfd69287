// Stand-in of the Paper API (stubs/): a plain replacement written for this project, not Paper's code.
package org.bukkit;

import java.io.File;

public interface World {
    Environment getEnvironment();

    NamespacedKey getKey();

    File getWorldFolder();

    String getName();

    Location getSpawnLocation();

    /**
     * No CUSTOM environment, unlike Bukkit.
     */
    enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
