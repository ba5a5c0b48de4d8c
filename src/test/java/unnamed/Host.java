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
 * class; start() boots the host once and start() after stop() restarts the MIDlet on the same
 * record stores.
 */
public abstract class Host {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    protected static MainMIDlet midlet;
    protected static Game2 canvas;
    /** The last address the game asked the platform to open. */
    protected static String requestedUrl;
    private static boolean booted;

    protected static void start() throws Exception {
        launch();
        waitFor("the main menu", 20000, state(2));
    }

    protected static void launch() throws Exception {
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
                public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name); }
                public boolean platformRequest(String url) { requestedUrl = url; return false; }
            };
            Common common = new Common(context);
            common.setRecordStoreManager(new MemoryRecordStoreManager());
            common.setDevice(DeviceImpl.create(context, loader, DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            MIDletBridge.getRecordStoreManager().init(common);
        }
        midlet = new MainMIDlet();
        canvas = midlet.canvas;
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
    }

    /** Ends the game as Exit does and waits for its thread; the statics keep their values. */
    protected static void stop() throws Exception {
        Game2.exitRequested = true;
        canvas.gameThread.join(5000);
    }

    protected static boolean destroyed() throws Exception {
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
        while (!c.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Presses and releases a key; OK, fire and the soft keys act in the menu after a 500 ms hold. */
    protected static void key(int code) throws Exception {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        if (canvas.state == 2 && (code == FIRE || code == SOFT_LEFT || code == SOFT_RIGHT)) {
            Thread.sleep(800);
        }
    }

    protected static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** The menu node on screen. */
    protected static TreeNode node() throws Exception {
        Field f = Game2.class.getDeclaredField("sceneManager");
        f.setAccessible(true);
        return ((Game) f.get(canvas)).current;
    }

    protected static int tag() throws Exception {
        return node().state.tag;
    }
}
