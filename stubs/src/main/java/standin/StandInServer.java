// Stand-in of a Paper server (stubs/): the host's part that this project's jobs drive, not Paper's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the jars in plugins/ of its folder, runs 20 ticks a second and takes console lines
 * between ticks. Everything it prints, it also keeps in getOutput().
 */
public class StandInServer implements PluginManager {
    public static final String MINECRAFT_VERSION = "1.21.4";

    private final File folder;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean running = true;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print(stripColors(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private record Registration(Class<?> eventType, EventHandler meta, Method method, Listener listener) {
    }

    public StandInServer(File folder) {
        this.folder = folder;
        loadWorld("world", World.Environment.NORMAL, NamespacedKey.minecraft("overworld"));
        loadWorld("world_nether", World.Environment.NETHER, NamespacedKey.minecraft("the_nether"));
        loadWorld("world_the_end", World.Environment.THE_END, NamespacedKey.minecraft("the_end"));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.enablePlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
            } catch (Throwable t) {
                server.print("Could not load " + jar + ": " + t);
            }
        }
        server.print("Done. Type stop to stop the server.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long nextTick = System.nanoTime() + 50_000_000L;
            try {
                server.scheduler.tick();
                for (String line = lines.poll(); line != null && server.running; line = lines.poll()) {
                    if (!line.isBlank()) {
                        server.console(line);
                    }
                }
            } catch (Exception e) {
                server.print("Error: " + e);
            }
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
        System.exit(0);
    }

    /**
     * Reads plugin.yml from the loader, creates the main class, gives it plugins/<name>/ as its
     * data folder and enables it.
     */
    public JavaPlugin enablePlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()), createLogger(description.getName()));
        for (String name : description.getCommands()) {
            commands.put(name, plugin.getCommand(name));
        }
        print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        plugins.add(plugin);
        // An exception from onEnable reaches the caller here, and the plug-in stays in the list
        // whose onDisable stop calls; Paper catches and logs it.
        plugin.onEnable();
        return plugin;
    }

    private Logger createLogger(String pluginName) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + pluginName + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /**
     * Runs one console line: a plug-in command as the console, or join, portal, tp, sudo, tab or
     * stop.
     */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop" -> stop();
            case "join" -> join(words[1], getWorldNamed(words[2]), words.length > 3 && words[3].equals("op"));
            case "portal" -> getPlayerNamed(words[1]).enterPortal(getWorldNamed(words[2]));
            case "tp" -> getPlayerNamed(words[1]).teleport(getWorldNamed(words[2]).getSpawnLocation());
            case "sudo" -> runCommand(getPlayerNamed(words[1]), line.trim().split("\\s+", 3)[2]);
            case "tab" -> tabComplete(line.stripLeading().substring(3).stripLeading());
            default -> runCommand(console, line.trim());
        }
    }

    private void join(String name, World world, boolean op) {
        StandInPlayer player = new StandInPlayer(this, name, op, world.getSpawnLocation());
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game in " + world.getName());
        callEvent(new PlayerJoinEvent(player));
    }

    private void runCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            print("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Prints the completions of a partly typed command line; a trailing space starts a new,
     * empty argument.
     */
    private void tabComplete(String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command != null) {
            print("Completions: " + command.tabComplete(console, words[0], Arrays.copyOfRange(words, 1, words.length)));
        }
    }

    public void stop() {
        // Plug-ins are disabled in load order and keep their listeners registered, whereas Paper
        // disables them in reverse order and unregisters their listeners; an exception from
        // onDisable here ends stop before tasks are cancelled and running is cleared.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        scheduler.cancelAll();
        running = false;
        print("Server stopped.");
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned here; Paper also registers
        // non-public handler methods declared in the listener's own class, and rejects a plug-in
        // that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler meta = method.getAnnotation(EventHandler.class);
            if (meta != null && method.getParameterCount() == 1) {
                handlers.add(new Registration(method.getParameterTypes()[0], meta, method, listener));
            }
        }
        handlers.sort(Comparator.comparing(registration -> registration.meta().priority()));
    }

    /**
     * Calls the handlers registered for exactly this event's class, LOWEST priority first.
     */
    public <T extends Event> T callEvent(T event) {
        for (Registration registration : handlers) {
            if (registration.eventType() != event.getClass()) {
                continue;
            }
            if (registration.meta().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception stops the remaining handlers and reaches the caller of
                // callEvent, while Paper logs it and goes on with the next handler.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    public World loadWorld(String name, World.Environment environment, NamespacedKey key) {
        World world = new StandInWorld(name, environment, key, new File(folder, name));
        worlds.add(world);
        return world;
    }

    public void unloadWorld(String name) {
        // Removes the world even when it is the overworld or players stand in it; Paper refuses to
        // unload in both cases.
        worlds.removeIf(world -> world.getName().equals(name));
    }

    public StandInScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public World getWorld(NamespacedKey key) {
        return worlds.stream().filter(world -> world.getKey().equals(key)).findFirst().orElse(null);
    }

    private World getWorldNamed(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("No world named " + name);
        }
        return world;
    }

    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    private StandInPlayer getPlayerNamed(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    public int broadcastMessage(String message) {
        print("[Broadcast] " + stripColors(message));
        return players.size();
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() {
        return output;
    }

    static String stripColors(String message) {
        return message.replaceAll("\u00A7.", "");
    }
}
