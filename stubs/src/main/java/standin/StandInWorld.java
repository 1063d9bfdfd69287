// Stand-in of a Paper server (stubs/): the host's part that this project's jobs drive, not Paper's code.
package standin;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;

public class StandInWorld implements World {
    private final String name;
    private final Environment environment;
    private final NamespacedKey key;
    private final File folder;

    public StandInWorld(String name, Environment environment, NamespacedKey key, File folder) {
        this.name = name;
        this.environment = environment;
        this.key = key;
        this.folder = folder;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this);
    }
}
