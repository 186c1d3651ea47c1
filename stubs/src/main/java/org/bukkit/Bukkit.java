// Stand-in for the Bukkit API, which no registry here serves, and for a server that runs plug-ins.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
    private static final List<Player> players = new ArrayList<>();
    private static final BukkitScheduler scheduler = new BukkitScheduler();

    /**
     * Matches only the exact, case-sensitive name, while Bukkit's getPlayer ignores case and also
     * accepts a name prefix.
     */
    public static Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Returns the live mutable list, which tests fill directly; the server's collection cannot be
     * changed.
     */
    public static List<Player> getOnlinePlayers() {
        return players;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static void main(String[] args) throws Exception {
        for (String name : args) {
            players.add(new Player(name));
        }
        List<JavaPlugin> plugins = new ArrayList<>();
        File folder = new File("plugins");
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            plugins.add(JavaPlugin.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}), folder));
        }
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            // A command runs between ticks, as on the server's main thread
            synchronized (scheduler) {
                try {
                    Command.dispatch(System.out::println, line);
                } catch (RuntimeException e) {
                    System.out.println(e);
                }
            }
        }
        while (scheduler.isPending()) {
            Thread.sleep(50);
        }
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        System.exit(0);
    }
}
