package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import app.MainMIDlet;

/**
 * Runs the real MIDlet in a headless MicroEmulator inside the test JVM (176x220 screen, record
 * stores in memory) and presses its keys. The game's statics persist, so a JVM serves one test
 * class; the host boots once, and start() after the game has exited starts a new MIDlet on the
 * same record stores.
 */
public abstract class Host {
    /**
     * These are the key codes sent to the canvas. Digit keys are sent as their characters.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    protected static MainMIDlet midlet;
    protected static Game2 canvas;
    /** The last address the game asked the platform to open. */
    protected static String requestedUrl;
    private static boolean booted;

    protected static void start() throws Exception {
        launch();
        // State 2 is the main menu. The boot gets up to 20 s.
        waitFor("the main menu", 20000, state(2));
    }

    /** Sets up the host alone: display, device (176x220) and record stores in memory. */
    protected static void boot() throws Exception {
        // The emulator's device and record stores are set up only once per JVM. A relaunch
        // therefore finds the records that earlier runs saved.
        if (!booted) {
            booted = true;
            final ClassLoader loader = Host.class.getClassLoader();
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                // ClassLoader resource names take no leading slash, while MIDP code asks with
                // absolute paths.
                public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name); }
                // The address is only recorded here, never opened. Returning false tells the
                // MIDlet it need not exit for the request.
                public boolean platformRequest(String url) { requestedUrl = url; return false; }
            };
            Common common = new Common(context);
            // The stores live in memory and are gone when the JVM ends.
            common.setRecordStoreManager(new MemoryRecordStoreManager());
            common.setDevice(DeviceImpl.create(context, loader, DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            MIDletBridge.getRecordStoreManager().init(common);
        }
    }

    protected static void launch() throws Exception {
        boot();
        midlet = new MainMIDlet();
        canvas = midlet.canvas;
        // The bridge has to know the MIDlet before startApp, so that platform calls made while
        // starting reach it.
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
    }

    protected static boolean destroyed() throws Exception {
        // There is no public accessor, so the MIDlet's private flag is read by reflection.
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(midlet);
    }

    protected interface Condition {
        boolean met() throws Exception;
    }

    protected static Condition state(final int state) {
        return new Condition() { public boolean met() { return canvas.state == state; } };
    }

    protected static void waitFor(String what, long millis, Condition c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so a condition met at the last poll still
        // passes. Polls run every 5 ms.
        while (!c.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Presses and releases a key; the menu's OK and soft keys act after a 500 ms hold, awaited here. */
    protected static void key(int code) throws Exception {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        // pendingKey returns to 0 once the held key has acted.
        waitFor("the held key to act", 2000, new Condition() { public boolean met() { return Game.pendingKey == 0; } });
    }

    protected static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /**
     * The profile in slot i as the RMS record holds it, read by GameState.load. It swaps
     * GameState.profiles meanwhile, so it is called only while the game is not saving.
     */
    protected static Progress saved(int i) {
        Progress[] live = GameState.profiles;
        byte selected = GameState.selectedIndex;
        GameState.profiles = new Progress[GameState.profileCount];
        // load fills the array and may move the selection, so both are restored afterwards.
        GameState.load();
        Progress p = GameState.profiles[i];
        GameState.profiles = live;
        GameState.selectedIndex = selected;
        return p;
    }

    /** The note bar of the panel in play. */
    protected static SequenceBar bar() throws Exception {
        // This walks from the scene's class up to Panel and returns the first SequenceBar field.
        // It returns null when the scene has none.
        for (Class c = SceneManager.currentScene.getClass(); c != Panel.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getType() == SequenceBar.class) {
                    fields[i].setAccessible(true);
                    return (SequenceBar) fields[i].get(SceneManager.currentScene);
                }
            }
        }
        return null;
    }

    protected static int field(Object o, String name) throws Exception {
        // The loop ends either by returning or by throwing at the last class below Object. The
        // field must hold a Number.
        for (Class c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return ((Number) f.get(o)).intValue();
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == Object.class) {
                    throw e;
                }
            }
        }
    }

    /** Whether the round in play has ended and its end delay is over, so the soft keys retry or go on. */
    protected static final Condition over = new Condition() {
        public boolean met() throws Exception {
            Panel p = SceneManager.currentScene;
            // A PlayScreen marks its end with bit 8 of flags2. Every other panel uses result and
            // delay as StartStage does.
            return p instanceof PlayScreen ? (field(p, "flags2") & 8) != 0 : field(p, "result") != 0 && field(p, "delay") == 0;
        }
    };

    /** Holds a key in play until it has acted; the game reads keys once a frame. */
    protected static void hold(int code, Condition done) throws Exception {
        canvas.keyPressed(code);
        waitFor("the key to act", 5000, done);
        // The key is released only after the condition holds, so a frame cannot miss it.
        canvas.keyReleased(code);
    }

    /**
     * Plays the round in progress as a player would. The first note (always fire) waits in the box
     * until it is hit. To win, every later note's key is pressed while the note is in the box; to
     * lose, a wrong key is pressed while it is not, until four misses end the round.
     */
    protected static void play(boolean win) throws Exception {
        SequenceBar bar = bar();
        hit(bar, FIRE);
        int[] keyOfBit = {UP, DOWN, RIGHT, LEFT, FIRE};
        // This is the distance between two notes on the bar.
        int step = field(bar, "cellWidth") + field(bar, "gap");
        while (bar.index >= 0 && !bar.isFinished()) {
            int index = bar.index;
            short note = bar.sequence[index];
            // The position the bar checks against the box: the lower half of the box image.
            int y = field(bar, "scrollY") - (bar.sequence.length - 1 - index) * step + 2 * field(bar, "cellWidth");
            int top = field(bar, "baseY") + (field(bar, "cellHeight") >> 1);
            boolean inBox = y >= top && y <= field(bar, "baseY") + field(bar, "cellHeight") - 2;
            int bit = 0;
            // This finds the single key bit among the note's low five bits. bit stays 5 when there
            // is none, as in an empty slot, and such notes are just waited out.
            while (bit < 5 && (1 << bit) != (note & 0x1f)) {
                bit++;
            }
            if (bit < 5 && win && inBox) {
                hit(bar, keyOfBit[bit]);
            } else if (bit < 5 && !win && y < top) {
                // A key other than the note's key, pressed above the box, makes a miss.
                hit(bar, keyOfBit[bit] == UP ? DOWN : UP);
            } else {
                // The short sleep keeps the loop from spinning while the note moves.
                Thread.sleep(2);
            }
        }
    }

    /** Holds a key until the bar has taken it (or a frame or two has passed). */
    private static void hit(final SequenceBar bar, int code) throws Exception {
        final int index = bar.index;
        canvas.keyPressed(code);
        // The 200 ms cap ends the hold even if the bar never moves on, as with an early press that
        // is ignored.
        long end = System.currentTimeMillis() + 200;
        while (bar.index == index && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        canvas.keyReleased(code);
    }

    /** The menu node on screen. */
    protected static TreeNode node() throws Exception {
        Field f = Game2.class.getDeclaredField("menu");
        f.setAccessible(true);
        return ((Game) f.get(canvas)).current;
    }

    protected static int tag() throws Exception {
        return node().state.tag;
    }
}
