/*
 * Handles the /musica command by reading a song file from the plugin's canciones folder and
 * scheduling its notes as sounds, either for one named player or for everyone online. onCommand
 * validates the arguments and the file path, then hands off to playSong. playSong turns each line
 * into one delayed task on the Bukkit scheduler. The notes are played later, when those tasks run.
 */
package ELY;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements CommandExecutor {

    @Override
    public void onEnable() {
        // Registrar el comando
        getCommand("musica").setExecutor(this);
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("musica")) {
            if (args.length < 1) {
                sender.sendMessage(ChatColor.RED + "Uso: /musica <nombre_del_archivo> [jugador]");
                return true;
            }

            String fileName = args[0];
            File songsFolder = new File(getDataFolder(), "canciones");
            File songFile = new File(songsFolder, fileName + ".txt");

            // The containment check comes before exists(), so a name such as ../config resolves
            // outside the folder and gets the same "does not exist" reply.
            if (!isInsideFolder(songsFolder, songFile) || !songFile.exists()) {
                sender.sendMessage(ChatColor.RED + "El archivo de música no existe: " + fileName);
                return true;
            }

            // A null target means the sound goes to every player online when each note's task
            // runs.
            Player target = null;
            if (args.length > 1) {
                target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ChatColor.RED + "El jugador especificado no está en línea.");
                    return true;
                }
            }

            try {
                playSong(songFile, target);
                sender.sendMessage(ChatColor.GREEN + "Reproduciendo la canción: " + fileName);
            } catch (IOException | NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Error al reproducir la canción: " + e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve any .. segments. The trailing separator keeps a
     * sibling folder such as canciones2 from matching the prefix of canciones. If either path
     * cannot be resolved, the file counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    private void playSong(File songFile, final Player target) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(songFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }

                // A line must have exactly one colon, as in harp,1.0;bass,0.8:2. Any other line is
                // skipped silently.
                String[] parts = line.split(":");
                if (parts.length != 2) {
                    continue;
                }

                String[] notes = parts[0].split(";");
                // The delay is counted from the moment the command runs, not from the previous
                // line. For example, 2 becomes 100 ticks, and 0.5 becomes 25 ticks. Any fraction
                // of a tick is truncated.
                long delay = (long) (Double.parseDouble(parts[1]) * 50);

                Bukkit.getScheduler().runTaskLater(this, () -> {
                    for (String noteData : notes) {
                        String[] noteParts = noteData.split(",");
                        // A note without exactly one comma is skipped without a warning.
                        if (noteParts.length == 2) {
                            String instrumentUnderscore = noteParts[0].toLowerCase();
                            // Both spellings of the name are played, so a file may write
                            // note_block_harp or note.block.harp. Each note is therefore sent
                            // twice.
                            String instrumentDot = noteParts[0].toLowerCase().replace('_', '.');
                            float pitch;
                            try {
                                pitch = Float.parseFloat(noteParts[1]);
                                // Clamps the pitch to 0.5–2.0. For example, 3 plays at 2.0 and 0.1
                                // plays at 0.5.
                                if (pitch < 0.5f) {
                                    pitch = 0.5f;
                                }
                                if (pitch > 2.0f) {
                                    pitch = 2.0f;
                                }
                            } catch (NumberFormatException e) {
                                getLogger().warning("Valor de pitch no válido: " + noteParts[1]);
                                continue;
                            }

                            try {
                                if (target != null) {
                                    target.playSound(target.getLocation(), instrumentUnderscore, 1.0f, pitch);
                                    target.playSound(target.getLocation(), instrumentDot, 1.0f, pitch);
                                } else {
                                    // The player list is read when the task runs, so players who
                                    // join after the command still hear the later notes.
                                    for (Player player : Bukkit.getOnlinePlayers()) {
                                        player.playSound(player.getLocation(), instrumentUnderscore, 1.0f, pitch);
                                        player.playSound(player.getLocation(), instrumentDot, 1.0f, pitch);
                                    }
                                }
                                getLogger().info("Reproduciendo sonido: " + instrumentUnderscore + " / " + instrumentDot + " con pitch: " + pitch);
                            } catch (IllegalArgumentException e) {
                                getLogger().warning("Instrumento no válido: " + instrumentUnderscore + " / " + instrumentDot);
                            }
                        }
                    }
                }, delay);
            }
        }
    }
}
