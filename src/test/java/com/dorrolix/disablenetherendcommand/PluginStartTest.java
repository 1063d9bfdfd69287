/*
 * Checks that starting the plug-in writes the default config.yml, logs no startup failure and
 * registers nether, end, tpforce and dnec, each of which prints the five-line help when run
 * without arguments.
 */
package com.dorrolix.disablenetherendcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginStartTest extends StandInServerTest {
    @Test
    void startWritesDefaultConfigAndRegistersTheFourCommands() {
        assertTrue(new File(folder, "plugins/DisableNetherEndCommand/config.yml").isFile());
        assertTrue(server.getOutput().stream().noneMatch(line -> line.contains("[Startup] failed")));
        for (String command : List.of("nether", "end", "tpforce", "dnec")) {
            List<String> printed = run(command);
            assertEquals("[DNEC] Commands:", printed.get(0), command);
            assertEquals(5, printed.size(), command);
        }
    }
}
