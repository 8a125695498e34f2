import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import org.microemu.MIDletBridge;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/** Exit with the saved table, and pause and resume. */
public class ExitTest {
    /** Exit writes the table and the difficulty to the record store; a second run on that store reads them back. */
    public static class ExitSavesTheTableForTheNextStart {
        @Test
        public void run() throws Exception {
            File home = Files.createTempDirectory("rms").toFile();
            System.setProperty("user.home", home.getPath());
            Emu.start("--rms", "file");
            Emu.tap(Emu.UP);
            Emu.tap(Emu.UP);
            Emu.tap(Emu.UP);
            Emu.tap(Emu.FIRE);
            Emu.applySettings(3, "");
            Emu.tap(Emu.DOWN);
            Emu.tap(Emu.DOWN);
            Emu.tap(Emu.DOWN);
            GameData g = Emu.newGame();
            Emu.walkTo(4930);
            Emu.enterName("Saved");
            Emu.tap(Emu.FIRE);
            Emu.waitFor("title menu", () -> Emu.current() instanceof MenuCanvas);
            Emu.tap(Emu.UP);
            Emu.tap(Emu.FIRE);
            Emu.waitFor("exited", () -> MIDletBridge.getMIDletContext() == null || g.app == null);

            Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                    "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), "Emu", "--rms", "file")
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = second.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            }
            second.waitFor();
            assertTrue(out.toString(), out.toString().contains("difficulty=3 names=[March, April, May, June, Saved]"));
        }
    }

    /** Exit from the in-game menu ends the MIDlet, which the host hides, with no error in the host's log. */
    public static class InGameExitEndsWithoutHostError {
        @Test
        public void run() throws Exception {
            List<String> errors = new CopyOnWriteArrayList<>();
            Logger.addAppender(e -> { if (e.getLevel() == LoggingEvent.ERROR) errors.add(e.getMessage() + " " + e.getThrowable()); });
            Application app = Emu.start();
            Emu.newGame();
            Emu.inGameMenuItem(6);
            Emu.display().keyPressed(Emu.code(Emu.FIRE)); // no release: the MIDlet and its display are gone by then
            Emu.waitFor("exited", () -> MIDletBridge.getCurrentMIDlet() != app);
            assertEquals("[]", errors.toString());
        }
    }

    /** The host hides and pauses the game: the loop idles; startApp shows the game again and it runs on. */
    public static class PauseIdlesTheLoopAndResumeShowsTheGame {
        @Test
        public void run() throws Exception {
            Application app = Emu.start();
            MIDletBridge.getMIDletAccess(app).startApp();
            Emu.waitFor("title menu again", () -> Emu.current() instanceof MenuCanvas);
            GameData g = Emu.newGame();
            Emu.frames(2);
            MIDletBridge.getMIDletAccess(app).pauseApp();
            Emu.display().setCurrent(new javax.microedition.lcdui.Form("call"));
            Emu.waitFor("hidden", () -> !(Boolean) Emu.get(g, "active"));
            int frames = (Integer) Emu.get(g.renderer, "frameCount");
            long until = System.currentTimeMillis() + 700;
            Emu.waitFor("paused a while", () -> System.currentTimeMillis() > until);
            assertEquals(frames, Emu.get(g.renderer, "frameCount"));
            MIDletBridge.getMIDletAccess(app).startApp();
            Emu.waitFor("game shown", () -> Emu.current() == g.canvas);
            Emu.frames(3);
            assertTrue((Boolean) Emu.get(g, "active"));
        }
    }
}
