package com.dorrolix.disablenetherendcommand;

import java.io.File;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a temporary folder with the plug-in loaded from the test
 * classpath, as the server loads it from a jar.
 */
abstract class StandInServerTest {
    @TempDir
    File folder;
    StandInServer server;
    JavaPlugin plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(folder);
        // The plug-in classes come from the test classpath.
        plugin = server.enablePlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * The temporary folder is kept, so config and saved state carry over.
     */
    void restartServer() throws Exception {
        server.stop();
        startServer();
    }

    /**
     * Runs console lines and returns what the server printed meanwhile.
     */
    List<String> run(String... lines) {
        // The output list only grows; from marks where this call's lines begin.
        int from = server.getOutput().size();
        for (String line : lines) {
            server.console(line);
        }
        return printedSince(from);
    }

    List<String> tick(int ticks) {
        int from = server.getOutput().size();
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
        return printedSince(from);
    }

    private List<String> printedSince(int from) {
        // Copied so that later output does not change the returned list.
        return List.copyOf(server.getOutput().subList(from, server.getOutput().size()));
    }

    /**
     * Changes config.yml as an admin would, then reloads it with /dnec reload.
     */
    void configure(String path, Object value) {
        plugin.getConfig().set(path, value);
        // Saved first, because reload reads the file from disk.
        plugin.saveConfig();
        run("dnec reload");
    }
}
