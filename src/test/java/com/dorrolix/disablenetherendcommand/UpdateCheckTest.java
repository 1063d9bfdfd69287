/*
 * Serves a version list from a local HTTP server and points the plug-in's update check at it
 * through the dnec.update-url system property. The property's earlier value is restored after each
 * test. checkAnswering sets the body to serve, restarts the plug-in, runs 400 ticks (20 s at 20
 * ticks a second) and waits for asynchronous tasks. What it returns is all the output of the new
 * server, check included. requests counts how many times the list was fetched.
 */
package com.dorrolix.disablenetherendcommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class UpdateCheckTest extends StandInServerTest {
    private static final String UPDATE = "Update available! Current: 1.0.0 Latest: ";
    /**
     * This is the property's value before the test. Test 503 relies on it to make the check fail.
     */
    private final String unreachable = System.getProperty("dnec.update-url");
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer versions;
    /**
     * The field is volatile because the HTTP handler thread reads it while the test thread sets
     * it. It is always set before the restart, so the handler never reads null.
     */
    private volatile String answer;

    @BeforeEach
    void serveVersionList() throws Exception {
        // Port 0 takes a free port, which is read back when the property is built.
        versions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        versions.createContext("/versions", exchange -> {
            requests.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        versions.start();
        System.setProperty("dnec.update-url", "http://127.0.0.1:" + versions.getAddress().getPort() + "/versions");
    }

    @AfterEach
    void stopVersionList() {
        versions.stop(0);
        System.setProperty("dnec.update-url", unreachable);
    }

    /**
     * Starts the plug-in again and returns what the server printed once the check 20 s after
     * start has finished.
     */
    private List<String> checkAnswering(String versionList) throws Exception {
        answer = versionList;
        restartServer();
        tick(400);
        server.getScheduler().awaitAsync();
        return List.copyOf(server.getOutput());
    }

    private static String version(String number, String minecraftVersion) {
        return "{\"version_number\":\"" + number + "\",\"game_versions\":[\"" + minecraftVersion + "\"]}";
    }

    @Test
    void newerVersionForThisMinecraftVersionIsLoggedAndToldToJoiningAdmins() throws Exception {
        // Only entries listing 1.21.4 count, so 9.0 is ignored. 1.10.0 ranks above 1.9.5, so
        // versions are compared by number, not as text.
        List<String> printed = checkAnswering("[" + version("1.9.5", "1.21.4") + "," + version("1.10.0", "1.21.4") + ","
                + version("9.0", "1.8.8") + "]");
        assertTrue(printed.stream().anyMatch(line -> line.startsWith("[INFO] [DisableNetherEndCommand] ") && line.contains(UPDATE + "1.10.0 ")));
        // A joining op gets the notice as the second line, after the join line, while a non-op
        // gets none.
        assertTrue(run("join Admin world op").get(1).startsWith("[to Admin] Disable Nether/End Command: " + UPDATE + "1.10.0 "));
        assertEquals(List.of("Bob joined the game in world"), run("join Bob world"));
    }

    @Test
    void noUpdateIsToldForTheSameVersionAndBadAnswersGiveOnlyADebugLine() throws Exception {
        plugin.getConfig().set("debug.enabled", true);
        plugin.saveConfig();
        // "v1.0" is treated as equal to the current 1.0.0, so no update is reported, and only one
        // request is made.
        assertTrue(checkAnswering("[" + version("v1.0", "1.21.4") + "]").stream().noneMatch(line -> line.contains(UPDATE)));
        assertEquals(1, requests.get());
        assertEquals(List.of("Admin joined the game in world"), run("join Admin world op"));
        // An object where a list is expected, and text that is not JSON, each give only a debug
        // line, which shows only because debug is enabled.
        assertTrue(checkAnswering("{\"error\":\"gone\"}").stream().anyMatch(line -> line.contains("[Debug] No compatible")));
        assertTrue(checkAnswering("not json").stream().anyMatch(line -> line.contains("[Debug] Update check failed")));
        // The restored URL cannot be reached, and the failed connection is reported the same way.
        System.setProperty("dnec.update-url", unreachable);
        assertTrue(checkAnswering("[]").stream().anyMatch(line -> line.contains("[Debug] Update check failed")));
    }

    @Test
    void disabledUpdateCheckSendsNoRequest() throws Exception {
        // The setting is saved before the restart so that the new plug-in reads it.
        plugin.getConfig().set("update-checker.enabled", false);
        plugin.saveConfig();
        checkAnswering("[]");
        assertEquals(0, requests.get());
    }
}
