/*
 * Wires the plugin together at startup: it saves and loads the config, builds the debug logger,
 * dimension manager, scheduler and update checker from it, registers the nether, end, tpforce and
 * dnec commands and two listeners, then starts metrics, the scheduler and the delayed update
 * check. Every component shares the one PluginConfig. reloadPlugin re-reads the file and pushes
 * the new values into the existing logger, dimension manager and scheduler instead of rebuilding
 * them.
 */
package com.dorrolix.disablenetherendcommand;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableNetherEndCommandPlugin extends JavaPlugin {
    private PluginConfig pluginConfig;
    private DimensionManager dimensionManager;
    private AutoScheduler autoScheduler;
    private UpdateChecker updateChecker;
    private DebugLogger debugLogger;

    @Override
    public void onEnable() {
        // Each step sets stage before it runs, so the failure log names the last step reached; for
        // example stage=autoScheduler means the scheduler constructor threw.
        String stage = "begin";
        try {
            saveDefaultConfig();
            stage = "pluginConfig";
            pluginConfig = new PluginConfig(this);
            stage = "debugLogger";
            // The logger needs the config's debug flag, so pluginConfig must be built first.
            debugLogger = new DebugLogger(getLogger(), pluginConfig.isDebugEnabled());
            stage = "dimensionManager";
            dimensionManager = new DimensionManager(this, pluginConfig, debugLogger);
            stage = "autoScheduler";
            autoScheduler = new AutoScheduler(this, pluginConfig, dimensionManager, debugLogger);
            stage = "updateChecker";
            updateChecker = new UpdateChecker(this, debugLogger);

            stage = "registerCommands";
            registerCommands();
            stage = "registerPortalListener";
            Bukkit.getPluginManager().registerEvents(new PortalListener(dimensionManager, pluginConfig, debugLogger), this);
            stage = "registerPlayerListener";
            Bukkit.getPluginManager().registerEvents(new PlayerListener(dimensionManager, pluginConfig, updateChecker, debugLogger), this);

            stage = "metrics";
            enableMetrics(30348);
            stage = "autoScheduler.start";
            autoScheduler.start();
            stage = "updateChecker.scheduleCheck";
            updateChecker.scheduleCheck(pluginConfig.isUpdateCheckerEnabled());

            debugLogger.debug("Plugin enabled");
        } catch (Throwable t) {
            // Log the failing startup stage before rethrowing.
            getLogger().severe("[Startup] failed at stage=" + stage + " type=" + t.getClass().getName() + " message=" + t.getMessage());
            throw t;
        }
    }

    @Override
    public void onDisable() {
        // autoScheduler is still null when onEnable failed before building it, so this check keeps
        // shutdown from throwing.
        if (autoScheduler != null) {
            autoScheduler.stop();
        }
    }

    public void reloadPlugin() {
        // reloadConfig must run first, because PluginConfig.reload reads plugin.getConfig(), which
        // would otherwise still hold the old file contents. The update checker is not touched, so
        // a changed update-checker setting only matters at the next enable.
        reloadConfig();
        pluginConfig.reload();
        debugLogger.setEnabled(pluginConfig.isDebugEnabled());
        dimensionManager.updateConfig(pluginConfig);
        autoScheduler.updateConfig(pluginConfig);
    }

    private void registerCommands() {
        CommandHandler commandHandler = new CommandHandler(this, dimensionManager, pluginConfig);
        registerCommand("nether", commandHandler);
        registerCommand("end", commandHandler);
        registerCommand("tpforce", commandHandler);
        registerCommand("dnec", commandHandler);
    }

    private void enableMetrics(int pluginId) {
        try {
            new Metrics(this, pluginId);
        } catch (Throwable t) {
            // Don't fail plugin startup if metrics can't initialize.
            if (debugLogger != null) {
                debugLogger.debug("bStats metrics were not started: " + t.getClass().getSimpleName() + ": " + t.getMessage());
            }
        }
    }

    /**
     * getCommand returns null for a name not declared in plugin.yml, and such a name is skipped
     * without a message. One handler serves both execution and tab completion.
     */
    private void registerCommand(String name, CommandHandler handler) {
        PluginCommand command = getCommand(name);
        if (command != null) {
            command.setExecutor(handler);
            command.setTabCompleter(handler);
        }
    }
}
