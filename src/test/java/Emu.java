import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts the MIDlet once per JVM in MicroEmulator's headless mode and drives it as a
 * player would, with key events through the emulator's display.
 */
public final class Emu {
    public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
    public static final int KEY_NUM0 = Canvas.KEY_NUM0, KEY_NUM1 = Canvas.KEY_NUM1, KEY_NUM3 = Canvas.KEY_NUM3;
    public static final int KEY_STAR = Canvas.KEY_STAR, SOFT = -6;
    private static Application app;

    /** Starts the MIDlet and waits for the title menu; later calls return the same MIDlet. */
    public static synchronized Application start(String... extraArgs) {
        if (app == null) {
            String[] args = new String[extraArgs.length + 3];
            System.arraycopy(extraArgs, 0, args, 0, extraArgs.length);
            args[extraArgs.length] = "--appclassloader";
            args[extraArgs.length + 1] = "system";
            args[extraArgs.length + 2] = "Application";
            org.microemu.app.Headless.main(args);
            waitFor("MIDlet started", () -> MIDletBridge.getCurrentMIDlet() instanceof Application);
            app = (Application) MIDletBridge.getCurrentMIDlet();
            waitFor("title menu", () -> current() instanceof MenuCanvas && ((MenuCanvas) current()).isMenuVisible());
        }
        return app;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess d = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
        return d == null ? null : d.getCurrent();
    }

    /** A game action (UP, FIRE, ...) becomes the current canvas's key code; anything else is a key code. */
    public static int code(int key) {
        boolean action = key == UP || key == DOWN || key == LEFT || key == RIGHT || key == FIRE;
        if (action && current() instanceof Canvas) {
            return ((Canvas) current()).getKeyCode(key);
        }
        return key;
    }

    /** Presses and releases at once: for the menus and text screens, which act on the event. */
    public static void tap(int key) {
        int c = code(key);
        display().keyPressed(c);
        display().keyReleased(c);
    }

    /** Holds a key until the condition holds, then lets it go: the game loop polls keys every frame. */
    public static void holdUntil(int key, String what, BooleanSupplier cond) {
        int c = code(key);
        display().keyPressed(c);
        try {
            waitFor(what, cond);
        } finally {
            display().keyReleased(c);
        }
    }

    /** Holds a key for the given number of game frames. */
    public static void holdFrames(int key, int frames) {
        holdUntil(key, frames + " frames", framesDrawn(frames));
    }

    /** Waits until the renderer has drawn the given number of frames more. */
    public static void frames(int n) {
        waitFor(n + " frames", framesDrawn(n));
    }

    /** True once the renderer has drawn n frames more than it has now. */
    private static BooleanSupplier framesDrawn(int n) {
        GameData g = game();
        final int end = (Integer) get(g.renderer, "frameCount") + n;
        return () -> (Integer) get(g.renderer, "frameCount") >= end;
    }

    public static void waitFor(String what, BooleanSupplier cond) { waitFor(what, 30000, cond); }

    public static void waitFor(String what, long millis, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public static GameData game() { return (GameData) get(app, "game"); }

    /** Title menu item 0: a new game, waits until the player can walk. */
    public static GameData newGame() {
        tap(FIRE);
        waitFor("game screen", () -> current() instanceof GameScreenCanvas);
        GameData g = game();
        waitFor("walking", () -> g.state == 0 && g.running);
        return g;
    }

    /** Starts the MIDlet and a new game from its title menu. */
    public static GameData startGame() {
        start();
        return newGame();
    }

    /** Walks the shorter way round the strip, with LEFT or RIGHT, until scrollX is within 5 of x. */
    public static void walkTo(int x) {
        GameData g = game();
        int limit = GameData.scrollLimits[g.stage];
        int key = ((x - g.scrollX) % limit + limit) % limit <= limit / 2 ? RIGHT : LEFT;
        holdUntil(key, "x " + x, () -> Math.abs(g.scrollX - x) <= 5);
        waitFor("standing", () -> g.state == 0);
    }

    /** Chooses one of the application's commands (cmdOk, cmdBack, cmdApplyCheat) on the current screen. */
    public static void command(String name) {
        display().commandAction((javax.microedition.lcdui.Command) get(app, name), current());
    }

    /** The name-entry form: types the name into its text field and chooses OK. */
    public static void enterName(String name) {
        waitFor("name entry", () -> current() instanceof javax.microedition.lcdui.Form && get(app, "nameField") != null);
        ((javax.microedition.lcdui.TextField) get(app, "nameField")).setString(name);
        command("cmdOk");
        waitFor("high-score table", () -> current() instanceof TextScrollCanvas);
    }

    /** The text a text screen shows: its wrapped lines, trimmed, joined by newlines. */
    public static String text(Object screen) {
        StringBuilder b = new StringBuilder();
        for (char[] line : (char[][]) get(screen, "lines")) {
            b.append(new String(line).trim()).append('\n');
        }
        return b.toString();
    }

    /** Settings code text: the prefix, then characters that bring the sum of all of them to sum. */
    public static String code(String prefix, int sum) {
        StringBuilder b = new StringBuilder(prefix);
        int rest = sum;
        for (int i = 0; i < prefix.length(); i++) {
            rest -= prefix.charAt(i);
        }
        int n = (rest + 121) / 122;
        for (int i = 0; i < n; i++) {
            b.append((char) (rest / n + (i < rest % n ? 1 : 0)));
        }
        return b.toString();
    }

    /** On the settings form: picks the difficulty, types the code text and applies. */
    public static void applySettings(int difficulty, String text) {
        waitFor("settings form", () -> current() instanceof javax.microedition.lcdui.Form && get(app, "cheatField") != null);
        ((javax.microedition.lcdui.ChoiceGroup) get(app, "difficultyChoice")).setSelectedIndex(difficulty, true);
        ((javax.microedition.lcdui.TextField) get(app, "cheatField")).setString(text);
        command("cmdApplyCheat");
        waitFor("settings applied", () -> !(current() instanceof javax.microedition.lcdui.Form));
    }

    /** A second run against the same record store: prints the difficulty and the score names it read. */
    public static void main(String[] args) {
        Application a = start(args);
        System.out.println("difficulty=" + GameData.difficulty + " names=" + java.util.Arrays.toString((String[]) get(a, "names")));
        System.exit(0);
    }

    /** Walks to the stairs or chimney at x and holds UP until the player walks on level 240. */
    public static void climb(int x) {
        GameData g = game();
        walkTo(x);
        holdUntil(UP, "up at " + x, () -> g.state == 0 && g.playerY == 240);
    }

    /** Opens the in-game menu with a soft key and moves its highlight down to the item. */
    public static void inGameMenuItem(int item) {
        GameData g = game();
        holdUntil(SOFT, "in-game menu", () -> g.inMenu);
        for (int i = g.menuIndex + 1; i <= item; i++) {
            int next = i;
            holdUntil(DOWN, "item " + next, () -> g.menuIndex == next);
        }
    }

    public static Object get(Object o, String name) {
        try {
            Field f = find(o.getClass(), name);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
