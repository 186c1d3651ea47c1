/*
 * Drives the music command end to end against the Bukkit stubs. Each test loads the plugin from
 * the test class path into a fresh temporary plugins folder, dispatches a console line, advances
 * the scheduler by hand, and then checks two things: what Player.playSound printed to standard
 * output and what the sender was told. Each played note shows up as two lines per player, the
 * sound name in lower case with underscores and then with dots, followed by the pitch.
 */
package ELY;

import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MusicaTest {
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    /**
     * Collects every sound line, since the stub Player prints sounds instead of playing them.
     */
    private final ByteArrayOutputStream sounds = new ByteArrayOutputStream();
    /**
     * Holds the replies the command sends back, captured through a method-reference sender.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        System.setOut(new PrintStream(sounds, true));
        // The stub's player list is static and shared by all tests, so it is emptied first to keep
        // players from piling up.
        Bukkit.getOnlinePlayers().clear();
        Bukkit.getOnlinePlayers().addAll(List.of(new Player("ana"), new Player("luis")));
        // The stub Command puts each name into a static map when it is constructed, so reloading
        // here points "musica" at this test's plugin instance.
        JavaPlugin.load(getClass().getClassLoader(), plugins.getRoot());
        // Song files sit in canciones under the plugin's data folder, which the layout expects to
        // be ELY beneath the temporary root.
        plugins.newFolder("ELY", "canciones");
        Files.writeString(plugins.newFile("ELY/canciones/song.txt").toPath(), "BLOCK_NOTE,1:0\nBLOCK_NOTE,1.5:0.5");
    }

    /**
     * Returns all output since setup, not only what this call produced.
     */
    private String send(String line, int ticks) {
        Command.dispatch(messages::add, line);
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
        return sounds.toString();
    }

    @Test
    public void playsToEveryone() {
        String first = "ana block_note 1.0\nana block.note 1.0\nluis block_note 1.0\nluis block.note 1.0\n";
        // The second note has not sounded after 24 ticks; one more tick, the 25th, releases it
        // below.
        assertEquals(first, send("musica song", 24));
        Bukkit.getScheduler().tick();
        assertEquals(first + first.replace("1.0", "1.5"), sounds.toString());
        assertEquals(GREEN + "Reproduciendo la canción: song", messages.get(0));
    }

    @Test
    public void playsToTheNamedPlayer() {
        String first = "luis block_note 1.0\nluis block.note 1.0\n";
        assertEquals(first + first.replace("1.0", "1.5"), send("musica song luis", 25));
    }

    @Test
    public void reportsErrorsAndPlaysNothing() throws Exception {
        plugins.newFile("ELY/outside.txt");
        plugins.newFolder("ELY", "canciones2", "song.txt");
        plugins.newFolder("ELY", "canciones", "folder.txt");
        String missing = RED + "El archivo de música no existe: ";
        // Paths that climb out of canciones get the same not-found reply as a missing name, even
        // when a file or folder of that name exists.
        List.of("musica", "musica none", "musica ../outside", "musica ../canciones2/song", "musica song pedro",
                "musica folder").forEach(line -> send(line, 1));
        assertEquals(List.of(RED + "Uso: /musica <nombre_del_archivo> [jugador]", missing + "none",
                missing + "../outside", missing + "../canciones2/song", RED + "El jugador especificado no está en línea."),
                messages.subList(0, 5));
        // The message carries exception text after a colon, so only its prefix is compared.
        assertEquals(RED + "Error al reproducir la canción", messages.get(5).split(":")[0]);
        // No line in this test may produce a sound.
        assertEquals("", sounds.toString());
    }

    @Test
    public void skipsBadLinesAndNotes() throws Exception {
        Files.writeString(plugins.newFile("ELY/canciones/lines.txt").toPath(),
                "\nN_E,1\nN_E,1:0:0\nN_E,1:\nN_A,3;N_B,0.1;N_C,x;BAD N,1;N_D,1:0\nN_E,1:x");
        assertEquals("ana n_a 2.0\nana n.a 2.0\nana n_b 0.5\nana n.b 0.5\nana n_d 1.0\nana n.d 1.0\n",
                send("musica lines ana", 1));
    }
}
