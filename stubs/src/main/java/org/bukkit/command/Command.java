// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Command {
    private static final Map<String, Command> known = new HashMap<>();

    private final String name;
    private CommandExecutor executor;

    public Command(String name) {
        this.name = name;
        known.put(name, this);
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // The first word is the label, the rest its arguments
    public static void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = known.get(words[0]);
        if (command == null) {
            sender.sendMessage("Comando desconocido: " + words[0]);
        } else {
            command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
