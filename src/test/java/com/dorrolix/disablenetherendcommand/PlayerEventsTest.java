/*
 * Checks how the plug-in treats players moving into worlds of a disabled dimension, using console
 * lines that act out a join, a portal trip or a teleport for a named player. An output of "X moved
 * to" means the move went through, and the "currently disabled" line means it was cancelled.
 * Worlds count as Nether or End by their environment, their key or their name. The tests also pin
 * down the cases where a player is moved out, which happens only in FORCE_TELEPORT mode.
 */
package com.dorrolix.disablenetherendcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class PlayerEventsTest extends StandInServerTest {
    private static final List<String> NETHER_BLOCKED = List.of("[to Alice] [DNEC] Nether is currently disabled.");

    @Test
    void portalIntoADisabledDimensionIsCancelledWithOneMessage() {
        run("nether off", "join Alice world");
        assertEquals(NETHER_BLOCKED, run("portal Alice world_nether"));
        // A repeated blocked portal attempt straight after the first is still cancelled, but the
        // player gets no second message.
        assertEquals(List.of(), run("portal Alice world_nether"));
        run("nether on");
        assertEquals(List.of("Alice moved to world_nether"), run("portal Alice world_nether"));
    }

    @Test
    void teleportIntoADisabledDimensionIsCancelledButNotWithinIt() {
        run("end off", "join Alice world");
        assertEquals(List.of("[to Alice] [DNEC] End is currently disabled."), run("tp Alice world_the_end"));
        run("end on");
        assertEquals(List.of("Alice moved to world_the_end"), run("tp Alice world_the_end"));
        server.loadWorld("outer_end", World.Environment.THE_END, NamespacedKey.minecraft("outer_end"));
        run("end off");
        // Alice is already in the End, so moving between End worlds is allowed even while the End
        // is off.
        assertEquals(List.of("Alice moved to outer_end"), run("tp Alice outer_end"));
        assertEquals(List.of("Alice moved to world_the_end"), run("portal Alice world_the_end"));
    }

    @Test
    void joiningInsideADisabledDimensionMovesThePlayerOutOnlyInForceTeleportMode() {
        run("nether off");
        // In the default mode, joining inside a disabled dimension leaves the player there and
        // sends no message.
        assertEquals(List.of("Bob joined the game in world_nether"), run("join Bob world_nether"));
        configure("player-handling.mode", "FORCE_TELEPORT");
        assertEquals(List.of("Alice joined the game in world_nether", "Alice moved to world", NETHER_BLOCKED.get(0)),
                run("join Alice world_nether"));
    }

    @Test
    void bypassEndsWhenThePlayerLeavesOrTheDimensionIsToggled() {
        run("nether off", "join Alice world", "tpforce nether Alice");
        // Leaving through a portal ends the bypass that tpforce gave, so the later teleport back
        // is blocked.
        assertEquals(List.of("Alice moved to world"), run("portal Alice world"));
        assertEquals(NETHER_BLOCKED, run("tp Alice world_nether"));

        run("tpforce nether Alice", "nether on");
        configure("player-handling.mode", "FORCE_TELEPORT");
        // Toggling the Nether on ends the bypass as well, so the next 'nether off' moves Alice
        // out.
        assertTrue(run("nether off").contains("Alice moved to world"));
    }

    @Test
    void worldsAreMatchedByEnvironmentKeyOrNameAndConfiguredWorldsFallBack() {
        // caves counts as a Nether world by its NETHER environment, and depths counts as an End
        // world by its the_end key, even though its environment is NORMAL. arena_nether counts as
        // a Nether world although its environment is NORMAL.
        server.loadWorld("caves", World.Environment.NETHER, NamespacedKey.minecraft("caves"));
        server.loadWorld("arena_nether", World.Environment.NORMAL, NamespacedKey.minecraft("arena_nether"));
        server.loadWorld("lobby", World.Environment.NORMAL, NamespacedKey.minecraft("lobby"));
        server.loadWorld("depths", World.Environment.NORMAL, NamespacedKey.minecraft("the_end"));
        run("nether off", "end off", "join Alice world");
        assertEquals(NETHER_BLOCKED, run("tp Alice caves"));
        assertEquals(NETHER_BLOCKED, run("tp Alice arena_nether"));
        assertEquals(List.of("[to Alice] [DNEC] End is currently disabled."), run("tp Alice depths"));

        // A namespaced key is accepted as the preferred Nether world.
        configure("worlds.preferred-nether", "minecraft:arena_nether");
        assertEquals("Alice moved to arena_nether", run("tpforce nether Alice").get(0));
        // lobby is not a Nether world, so the setting is passed over and world_nether is used.
        configure("worlds.preferred-nether", "lobby");
        assertEquals("Alice moved to world_nether", run("tpforce nether Alice").get(0));

        configure("player-handling.mode", "FORCE_TELEPORT");
        configure("worlds.overworld", "lobby");
        assertTrue(run("nether on", "nether off").contains("Alice moved to lobby"));
        // An overworld setting that names an End world is passed over, and players are sent to
        // world instead.
        configure("worlds.overworld", "world_the_end");
        run("nether on", "tp Alice world_nether");
        assertTrue(run("nether off").contains("Alice moved to world"));
    }
}
