/*
 * Handles the nether, end, tpforce and dnec commands and their tab completion, dispatching on the
 * registered command name rather than the alias typed. nether and end open or close that dimension
 * through DimensionManager, either at once or after a parsed delay. tpforce sends a named online
 * player to the dimension's world spawn, granting a bypass first when the dimension is closed, and
 * dnec shows help or reloads the plugin. Every handled path returns true, so Bukkit does not print
 * the command's usage text; only an unrecognised command name returns false.
 */
package com.dorrolix.disablenetherendcommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor, TabCompleter {
    private final DisableNetherEndCommandPlugin plugin;
    private final DimensionManager dimensionManager;
    private final PluginConfig config;

    public CommandHandler(DisableNetherEndCommandPlugin plugin, DimensionManager dimensionManager, PluginConfig config) {
        this.plugin = plugin;
        this.dimensionManager = dimensionManager;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String name = command.getName().toLowerCase();
        if (name.equals("nether") || name.equals("end")) {
            DimensionType type = name.equals("nether") ? DimensionType.NETHER : DimensionType.END;
            return handleToggleCommand(sender, type, args);
        }
        if (name.equals("tpforce")) {
            return handleTpForce(sender, args);
        }
        if (name.equals("dnec")) {
            return handleMain(sender, args);
        }
        return false;
    }

    /**
     * Expects on or off in any case, plus an optional delay such as 5m; arguments after the delay
     * are ignored. With a delay nothing changes yet: DimensionManager schedules the toggle and
     * cancels any pending one for this dimension. Without a delay the change is applied at once as
     * a manual toggle.
     */
    private boolean handleToggleCommand(CommandSender sender, DimensionType type, String[] args) {
        if (!sender.hasPermission("dnec.toggle")) {
            sender.sendMessage(TextUtil.applyPlaceholders(config.getNoPermission(), TextUtil.basePlaceholders(config.getPrefix())));
            return true;
        }
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        // A missing or unknown action shows the help text rather than an error message.
        String action = args[0].toLowerCase();
        boolean enable;
        if (action.equals("on")) {
            enable = true;
        } else if (action.equals("off")) {
            enable = false;
        } else {
            sendHelp(sender);
            return true;
        }

        if (args.length >= 2) {
            // When the delay does not parse, the sender is told and nothing is scheduled; which
            // formats are accepted is decided by TimeParser.
            Long ticks = TimeParser.parseToTicks(args[1]);
            if (ticks == null) {
                sender.sendMessage(TextUtil.applyPlaceholders(config.getInvalidTime(), TextUtil.basePlaceholders(config.getPrefix())));
                return true;
            }
            dimensionManager.scheduleTimedToggle(type, enable, ticks);
            return true;
        }

        dimensionManager.setEnabled(type, enable, ToggleSource.MANUAL);
        return true;
    }

    /**
     * Expects a dimension name (nether or end, any case) and an exact online player name. The
     * bypass is recorded only while the dimension is closed, so the player is not moved back out;
     * DimensionManager clears it whenever that dimension's state changes.
     */
    private boolean handleTpForce(CommandSender sender, String[] args) {
        if (!sender.hasPermission("dnec.tpforce")) {
            sender.sendMessage(TextUtil.applyPlaceholders(config.getNoPermission(), TextUtil.basePlaceholders(config.getPrefix())));
            return true;
        }
        if (args.length < 2) {
            sendHelp(sender);
            return true;
        }
        DimensionType type = DimensionType.fromName(args[0]);
        if (type == null) {
            sendHelp(sender);
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(TextUtil.applyPlaceholders(config.getPlayerNotFound(), TextUtil.basePlaceholders(config.getPrefix())));
            return true;
        }
        if (!dimensionManager.isEnabled(type)) {
            dimensionManager.setBypass(target.getUniqueId(), type);
        }
        // The success message is sent only when a matching world is found and the player was
        // teleported there.
        if (dimensionManager.getTargetWorld(type) == null || !target.teleport(dimensionManager.getTargetWorld(type).getSpawnLocation())) {
            return true;
        }
        var placeholders = TextUtil.basePlaceholders(config.getPrefix());
        placeholders.put("player", target.getName());
        placeholders.put("dimension", type.getDisplayName());
        sender.sendMessage(TextUtil.applyPlaceholders(config.getTpforceSuccess(), placeholders));
        return true;
    }

    /**
     * Help needs no permission; only reload checks dnec.reload. Unknown subcommands fall back to
     * help.
     */
    private boolean handleMain(CommandSender sender, String[] args) {
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("dnec.reload")) {
                sender.sendMessage(TextUtil.applyPlaceholders(config.getNoPermission(), TextUtil.basePlaceholders(config.getPrefix())));
                return true;
            }
            // The reload updates this handler's config object in place, so the confirmation is
            // the reloaded message.
            plugin.reloadPlugin();
            sender.sendMessage(TextUtil.applyPlaceholders(config.getReloadMessage(), TextUtil.basePlaceholders(config.getPrefix())));
            return true;
        }
        sendHelp(sender);
        return true;
    }

    /**
     * Placeholders are rebuilt from the current prefix for the header and for each line, so every
     * line gets the same base placeholders.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(TextUtil.applyPlaceholders(config.getHelpHeader(), TextUtil.basePlaceholders(config.getPrefix())));
        for (String line : config.getHelpLines()) {
            sender.sendMessage(TextUtil.applyPlaceholders(line, TextUtil.basePlaceholders(config.getPrefix())));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String name = command.getName().toLowerCase();
        if (name.equals("nether") || name.equals("end")) {
            return tabToggle(args);
        }
        if (name.equals("tpforce")) {
            return tabTpforce(args);
        }
        if (name.equals("dnec")) {
            return tabMain(args);
        }
        return Collections.emptyList();
    }

    /**
     * The first argument suggests on or off and the second a few sample delays; later arguments
     * get nothing.
     */
    private List<String> tabToggle(String[] args) {
        if (args.length == 1) {
            return filter(args[0], List.of("on", "off"));
        }
        if (args.length == 2) {
            return filter(args[1], List.of("30s", "1m", "5m", "10m"));
        }
        return Collections.emptyList();
    }

    private List<String> tabTpforce(String[] args) {
        if (args.length == 1) {
            return filter(args[0], List.of("nether", "end"));
        }
        if (args.length == 2) {
            // Names are taken at completion time from every online player.
            List<String> names = Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
            return filter(args[1], names);
        }
        return Collections.emptyList();
    }

    private List<String> tabMain(String[] args) {
        if (args.length == 1) {
            return filter(args[0], List.of("help", "reload"));
        }
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match: input "O" on [on, off] gives both, and "of" gives [off]. Null
     * or empty input returns a new mutable copy of all the options.
     */
    private List<String> filter(String input, List<String> options) {
        if (input == null || input.isEmpty()) {
            return new ArrayList<>(options);
        }
        String lower = input.toLowerCase();
        return options.stream().filter(option -> option.toLowerCase().startsWith(lower)).collect(Collectors.toList());
    }
}
