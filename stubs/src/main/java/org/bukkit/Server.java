// A stand-in for the Bukkit server: the host that loads the plugin jars in plugins/, ticks 20 times
// a second and runs the commands typed on standard input. Only what the plugins call, and the start.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final CommandSender console;

    /** Someone who types commands: the console holds every permission, a player none of the plugins'. */
    public record Sender(boolean console) implements CommandSender {
        @Override
        public void sendMessage(String message) {
            System.out.println(console ? message : "[to player] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return console;
        }
    }

    public Server(CommandSender console) {
        this.console = console;
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Sends the text to everyone on the server: here, the console. */
    public void broadcastMessage(String message) {
        console.sendMessage(message);
    }

    /** Loads and enables the plugin whose plugin.yml the loader holds. */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        System.out.println("Loading " + name + " v" + description.get("version"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File("plugins", name);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((label, command) -> commands.put(label, new Command(plugin, (String) command.get("usage"))));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs a command line such as "quotes show"; the sender gets the usage when the plugin returns false. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public void stop() {
        plugins.forEach(Plugin::onDisable);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new Sender(true));
        File[] jars = new File("plugins").listFiles((folder, file) -> file.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                typed.add(in.nextLine());
            }
            typed.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Thread.sleep(50);
            server.getScheduler().tick();
            for (String line; (line = typed.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                if (!line.isBlank()) {
                    server.dispatch(line.startsWith("/") ? new Sender(false) : server.console, line.replaceFirst("^/", ""));
                }
            }
        }
    }
}
