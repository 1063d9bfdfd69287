// Stand-in of a Paper server (stubs/): the host's part that this project's jobs drive, not Paper's code.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * An online player. An op has every permission, any other player none.
 */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private Location location;

    public StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        if (server.callEvent(new PlayerTeleportEvent(this, to)).isCancelled()) {
            return false;
        }
        moveTo(to);
        return true;
    }

    /**
     * Walks into a portal to the spawn of the given world.
     */
    public void enterPortal(World target) {
        PlayerPortalEvent event = server.callEvent(new PlayerPortalEvent(this, target.getSpawnLocation()));
        if (!event.isCancelled()) {
            moveTo(event.getTo());
        }
    }

    private void moveTo(Location to) {
        World from = getWorld();
        location = to;
        if (from != to.getWorld()) {
            server.print(name + " moved to " + to.getWorld().getName());
            server.callEvent(new PlayerChangedWorldEvent(this, from));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + StandInServer.stripColors(message));
    }

    /**
     * Ignores the node and returns op, so a non-op is denied even permissions whose default grants
     * them to every player in Paper.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
