/*
 * Drives the plug-in's commands through console lines on a fresh server per test and compares the
 * exact lines printed, so each expected string fixes the message text, the [DNEC] prefix and
 * whether a line is broadcast or sent to one player. run and tick return only what was printed
 * during that call. configure saves config.yml and then runs /dnec reload, so settings changed
 * that way take effect before the next line. 'sudo Name ...' runs a command as that joined player,
 * and 'tab ...' prints the completions for the typed line.
 */
package com.dorrolix.disablenetherendcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends StandInServerTest {
    @Test
    void toggleIsBroadcastSavedAndKeptAfterRestart() throws Exception {
        // The second 'nether off' prints nothing, so turning off a dimension that is already off
        // sends no broadcast.
        assertEquals(List.of("[Broadcast] [DNEC] Nether disabled."), run("nether off"));
        // The default of true makes this check fail if the state was never saved under
        // worlds.nether-enabled.
        assertFalse(plugin.getConfig().getBoolean("worlds.nether-enabled", true));
        assertEquals(List.of(), run("nether off"));

        // The new server reads the saved false, which is why 'nether on' counts as a change and
        // broadcasts.
        restartServer();
        assertEquals(List.of("[Broadcast] [DNEC] Nether enabled."), run("nether on"));
    }

    @Test
    void forceTeleportModeMovesPlayersOutOfTheDisabledDimension() {
        configure("player-handling.mode", "FORCE_TELEPORT");
        run("join Alice world_the_end");
        // contains is used because the broadcast is printed alongside Alice's move to world.
        assertTrue(run("end off").contains("Alice moved to world"));
    }

    @Test
    void toggleWithoutPermissionOrWithABadWordChangesNothing() {
        run("join Bob world");
        assertEquals(List.of("[to Bob] [DNEC] You do not have permission."), run("sudo Bob nether off"));
        assertEquals("[DNEC] Commands:", run("nether").get(0));
        assertEquals("[DNEC] Commands:", run("nether of").get(0));
        // This broadcast shows that none of the refused or misspelt lines above turned the nether
        // off.
        assertEquals(List.of("[Broadcast] [DNEC] Nether disabled."), run("nether off"));
    }

    @Test
    void delayedToggleRunsWhenTheDelayHasPassedAndANewDelayReplacesIt() {
        assertEquals(List.of("[Broadcast] [DNEC] End will be disabled in 30s."), run("end off 30s"));
        // The 1m delay replaces the 30s one, so nothing fires at 600 ticks. 1m is 60 s at 20 ticks
        // a second, which makes 1200 ticks: nothing happens after 1199, and the 1200th tick
        // disables the End.
        assertEquals(List.of("[Broadcast] [DNEC] End will be disabled in 1m."), run("end off 1m"));
        assertEquals(List.of(), tick(1199));
        assertEquals(List.of("[Broadcast] [DNEC] End has been disabled."), tick(1));
    }

    @Test
    void badDelaysAreRefusedAndDelaysAreNamedInSecondsOrWholeMinutes() {
        // Refused delays: no unit, zero, negative, and the unknown unit h.
        for (String delay : List.of("abc", "10", "0s", "-5s", "5h")) {
            assertEquals(List.of("[DNEC] Invalid time format. Use 30s or 5m."), run("nether off " + delay), delay);
        }
        // A quiet 1200 ticks shows that no refused delay was scheduled.
        assertEquals(List.of(), tick(1200));
        // 90 s is not a whole number of minutes, so it stays in seconds. 120S becomes 2m, and
        // upper-case units are accepted.
        assertEquals(List.of("[Broadcast] [DNEC] Nether will be disabled in 90s."), run("nether off 90s"));
        assertEquals(List.of("[Broadcast] [DNEC] Nether will be disabled in 2m."), run("nether off 120S"));
        assertEquals(List.of("[Broadcast] [DNEC] Nether will be disabled in 5m."), run("nether off 5M"));
    }

    @Test
    void tpforceMovesThePlayerIntoADisabledDimension() {
        run("nether off", "join Alice world");
        assertEquals(List.of("Alice moved to world_nether", "[DNEC] Teleported Alice to Nether."), run("tpforce nether Alice"));
        assertEquals(List.of("[DNEC] Player not found."), run("tpforce end Carl"));
        // A missing player name or an unknown dimension word prints the help.
        assertEquals("[DNEC] Commands:", run("tpforce nether").get(0));
        assertEquals("[DNEC] Commands:", run("tpforce moon Alice").get(0));
    }

    @Test
    void tpforceSaysNothingWhenNoWorldOfThatDimensionIsLoaded() {
        server.unloadWorld("world_the_end");
        run("join Alice world");
        // The End world is unloaded, so there is no target and nothing is printed.
        assertEquals(List.of(), run("tpforce end Alice"));
    }

    @Test
    void helpAndReloadReadTheChangedConfig() {
        List<String> help = run("dnec help");
        assertEquals("[DNEC] Commands:", help.get(0));
        assertTrue(help.get(1).startsWith("/nether <on|off> [delay]"));
        assertEquals(help, run("dnec"));

        plugin.getConfig().set("messages.reload", "{prefix}Read again.");
        plugin.getConfig().set("messages.prefix", "<D> ");
        plugin.saveConfig();
        // The reloaded message gets its {prefix} replaced by the new prefix "<D> ".
        assertEquals(List.of("<D> Read again."), run("dnec reload"));

        run("join Bob world");
        assertEquals(List.of("[to Bob] <D> You do not have permission."), run("sudo Bob dnec reload"));
    }

    @Test
    void tabCompletesEachCommandFilteredByWhatIsTyped() {
        run("join Alice world", "join Bob world");
        assertEquals(List.of("Completions: [on, off]"), run("tab nether "));
        // Filtering ignores case, so "OF" still offers off.
        assertEquals(List.of("Completions: [off]"), run("tab end OF"));
        assertEquals(List.of("Completions: [30s, 1m, 5m, 10m]"), run("tab end off "));
        assertEquals(List.of("Completions: [nether]"), run("tab tpforce n"));
        assertEquals(List.of("Completions: [Alice, Bob]"), run("tab tpforce end "));
        assertEquals(List.of("Completions: [Bob]"), run("tab tpforce end b"));
        assertEquals(List.of("Completions: [help, reload]"), run("tab dnec "));
        // A word after help gets no suggestions.
        assertEquals(List.of("Completions: []"), run("tab dnec help x"));
    }

    @Test
    void debugLinesShowOnlyWhileDebugIsEnabled() {
        assertTrue(run("nether off").stream().noneMatch(line -> line.contains("[Debug]")));
        configure("debug.enabled", true);
        List<String> printed = run("nether on");
        assertTrue(printed.contains("[INFO] [DisableNetherEndCommand] [Debug] Dimension NETHER set to true by MANUAL"));
        assertTrue(printed.contains("[INFO] [DisableNetherEndCommand] [Debug] Persisted NETHER state: true"));
    }

    @Test
    void playerHandlingModeIsReadLeniently() {
        // fromString trims spaces, strips quotes and ignores case. Both an unknown word and null
        // fall back to ALLOW_LEAVE.
        assertEquals(PlayerHandlingMode.FORCE_TELEPORT, PlayerHandlingMode.fromString("force_teleport"));
        assertEquals(PlayerHandlingMode.FORCE_TELEPORT, PlayerHandlingMode.fromString(" \"FORCE_TELEPORT\" "));
        assertEquals(PlayerHandlingMode.ALLOW_LEAVE, PlayerHandlingMode.fromString("teleport"));
        assertEquals(PlayerHandlingMode.ALLOW_LEAVE, PlayerHandlingMode.fromString(null));
    }
}
