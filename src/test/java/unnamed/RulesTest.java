/*
 * Checks single classes against the rules the menu and play tests rest on: name entry, animation
 * frames, menu cursor, progress, records, the note bar, the text table and sound states. Only the
 * host is booted, so each test builds its objects directly, while GameState and Config statics are
 * shared across tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, in the host without the MIDlet.
 */
public class RulesTest extends Host {
    @BeforeClass
    public static void setUp() throws Exception {
        // Sizes the engine to the emulated 176x220 screen, as no MIDlet runs here.
        boot();
        GameEngine.setScreenSize(176, 220);
    }

    @Test
    public void buttonMultiTapMovesAndDeletes() {
        Button b = new NameEntryScreen(51);
        for (int i = 0; i < 6; i++) {
            // Key code -1000 with a digit as the second argument is a keypad press; '7' cycles p,
            // q, r, s, 7 and wraps to p.
            b.onKey(-1000, '7');
            assertEquals("pqrs7p".charAt(i), b.text[0]);
        }
        b.onKey(-1000, '2');
        assertEquals("another digit moves on", "pa   ", new String(b.text));
        // 5 and 2 are the MIDP game actions RIGHT and LEFT. From slot 1, four RIGHTs stop at 4 and
        // two LEFTs return to 2.
        b.onKey(5, 0);
        b.onKey(5, 0);
        b.onKey(5, 0);
        b.onKey(5, 0);
        assertEquals("the cursor stops at the last slot", 4, b.cursor);
        b.onKey(2, 0);
        b.onKey(2, 0);
        b.onKey(-1000, '0');
        assertEquals("0 on a blank slot moves back and clears there", "p    ", new String(b.text));
        assertEquals(1, b.cursor);
        b.onKey(-1000, '3');
        b.onKey(-1000, '0');
        assertEquals("0 on a letter clears it and moves back", "p    ", new String(b.text));
        assertEquals(0, b.cursor);
        // Slot 0 holds a letter of '7', so '3' moves on to slot 1; that slot was cleared, so it
        // starts again at d.
        b.onKey(-1000, '3');
        assertEquals("the same digit fills the cleared slot anew", "pd   ", new String(b.text));
    }

    @Test
    public void animationShowsEveryFrame() throws Exception {
        AnimDef def = new AnimDef(new String[]{"fd0", "fd3", "fd4"}, false, true, null, false, false);
        def.build();
        Animator a = def.sprite.animator;
        a.start();
        StringBuffer frames = new StringBuffer();
        while (frames.length() < 4) {
            // Each wait lets one frame pass per tick, so the index runs 1, 2, wraps to 0, then 1.
            Thread.sleep(120);
            a.tick();
            frames.append(a.frameIndex);
        }
        assertEquals("one frame per image, the last one included", "1201", frames.toString());
    }

    @Test
    public void actorSkipsHiddenItems() {
        TreeNode menu = TreeNode.link(new TreeNode(), null, new GameMenu(16, 0));
        for (int i = 0; i < 5; i++) {
            menu.addChild(new HighlightItem(20 + i)).state.hidden = i == 1 || i == 2 || i == 4;
        }
        Actor a = (Actor) menu.state;
        // DOWN from 0 skips hidden items 1 and 2 to land on 3. From 4, two UPs reach 0, and UP
        // there returns false.
        a.onKey(Canvas.DOWN, 0);
        assertEquals(3, a.cursor);
        a.onKey(Canvas.DOWN, 0);
        assertEquals("the last item is taken even when hidden", 4, a.cursor);
        a.onKey(Canvas.UP, 0);
        a.onKey(Canvas.UP, 0);
        assertEquals(0, a.cursor);
        assertFalse(a.onKey(Canvas.UP, 0));
    }

    @Test
    public void progressLevelsAdvanceAndUnlocks() {
        Progress p = new Progress();
        p.world = 2;
        // Practice frame is world × 5 + level: 2 × 5 + 3 = 13.
        p.setLevel((byte) 3);
        assertEquals("practice: five exercises a world", 13, p.frame);

        // In training mode, setLevel of a later world resumes at maxStage 8, while world 0 starts
        // at stage 0.
        p.mode = 1;
        p.maxStage = 8;
        p.setLevel((byte) 1);
        assertEquals("training resumes at the furthest stage", 8, p.stage);
        assertEquals(22, p.frame);
        assertEquals(1, p.sub);
        p.setLevel((byte) 0);
        assertEquals("an earlier world starts at its first stage", 0, p.stage);

        // A stage below maxStage is a replay and scores nothing. At stage 5, 1500 is capped to
        // 1000, maxStage rises to 6, and true reports that world 1 opened.
        assertFalse("a replay does not score", p.advance(300));
        assertEquals(0, p.scores[0]);
        assertEquals(8, p.maxStage);
        p.stage = 5;
        p.maxStage = 5;
        assertTrue("a new world", p.advance(1500));
        assertEquals("capped", 1000, p.scores[5]);
        assertEquals(6, p.maxStage);
        assertEquals(1, p.world);
        p.stage = 23;
        p.maxStage = 23;
        p.frame = 27;
        assertTrue(p.advance(10));
        assertEquals("training complete", Progress.STAGE_TABLE.length, p.stage);
        assertEquals("the last stage's values stay", 27, p.frame);

        // unlock sets the bit given by frame in unlockBits[sub]; countUnlocked counts only bits 0
        // to 19, so bit 20 is ignored.
        p.sub = 2;
        p.frame = 0;
        p.unlock();
        p.frame = 19;
        p.unlock();
        p.unlockBits[2] |= 1 << 20;
        assertEquals(1 | 1 << 19 | 1 << 20, p.unlockBits[2]);
        assertEquals("bits 0 to 19 count", 2, p.countUnlocked((byte) 2));
    }

    @Test
    public void gameStateSaveLoadAndRemove() {
        // Three profiles added to empty slots leave selectedIndex at 2, the newest.
        GameState.addProfile("ann  ");
        GameState.addProfile("bob  ");
        GameState.addProfile("cy   ");
        assertEquals(2, GameState.selectedIndex);
        GameState.profiles[1].maxStage = 7;
        GameState.profiles[1].unlockBits[2] = 0x55;
        GameState.profiles[1].scores[6] = 480;
        GameState.save();
        Progress bob = saved(1);
        assertEquals("bob  ", bob.name);
        assertEquals(7, bob.maxStage);
        assertEquals(0x55, bob.unlockBits[2]);
        assertArrayEquals(GameState.profiles[1].scores, bob.scores);
        // A new String instance shows that nameExists compares contents.
        assertTrue(GameState.nameExists(new String("cy   ")));

        // removeProfile shifts later profiles up and leaves the freed slot null, but the record
        // keeps the old list until the next save.
        GameState.removeProfile((byte) 0);
        assertEquals("later profiles move up", "bob  ", GameState.profiles[0].name);
        assertEquals("cy   ", GameState.profiles[1].name);
        assertNull(GameState.profiles[2]);
        assertEquals(2, GameState.countProfiles());
        assertEquals("removing alone does not save", "ann  ", saved(0).name);
    }

    @Test
    public void configFirstRunDefaults() {
        // load replaces the 5 with defaults, taking settings[0] from Game2.language; after
        // save(false) it reads the saved 0 instead.
        Config.settings[1] = 5;
        Config.load();
        assertEquals(Game2.language, Config.settings[0]);
        assertEquals(1, Config.settings[1]);
        assertEquals(1, Config.settings[2]);
        Config.settings[1] = 0;
        Config.save(false);
        Config.settings[1] = 5;
        Config.load();
        assertEquals("read back from the record", 0, Config.settings[1]);
    }

    /** Feeds one frame of input to the bar: flags, then a step long enough to scroll 2 pixels. */
    private static void frame(SequenceBar bar, int flags) {
        bar.flags = flags;
        bar.onInput(bar.frameDelay + 1);
    }

    @Test
    public void sequenceBarHitWindowAndMisses() throws Exception {
        GameState.profiles[0] = new Progress();
        GameState.selectedIndex = 0;
        SequenceBar bar = new SequenceBar(false, 1);
        bar.reset(3);
        // Notes are taken from the end, so index starts at 5. Flags 1, 2, 4, 8 and 16 match note
        // bits; 256 has none of the low five bits, so its slot is empty.
        bar.sequence = new short[]{8, 8, 2, 4, 256, 16};
        frame(bar, 1);
        assertEquals("before the first hit nothing counts", 5, bar.index);
        // FIRE on the waiting first note starts play without scoring; the empty slot then passes
        // in one frame.
        frame(bar, 16);
        assertEquals(4, bar.index);
        assertEquals(0, bar.score);
        frame(bar, 0);
        assertEquals("an empty slot is skipped", 3, bar.index);
        frame(bar, 4);
        assertEquals("a key before the note reaches the box is a miss", 2, bar.index);
        // box is the top of the hit window, the middle of the box cell; the loops scroll until the
        // note's cursorY reaches it.
        int box = field(bar, "baseY") + (field(bar, "cellHeight") >> 1);
        do {
            frame(bar, 0);
        } while (field(bar, "cursorY") < box);
        frame(bar, 8);
        assertEquals("a wrong key in the box is a miss", 1, bar.index);
        do {
            frame(bar, 0);
        } while (field(bar, "cursorY") < box);
        frame(bar, 8);
        assertEquals(0, bar.index);
        assertEquals(20, bar.score);
        assertFalse(bar.isFinished());
        while (bar.index == 0) {
            frame(bar, 0);
        }
        assertTrue("a note that passes the box is a miss", field(bar, "cursorY") > field(bar, "baseY") + field(bar, "cellHeight"));
        // After three misses every note is gone (index -1), yet isFinished is false; StartStage
        // treats that as a win.
        assertTrue("the third miss is still play", !bar.isFinished() && bar.index < 0);
        bar.reset(3);
        // Four UP notes each met early with DOWN: the fourth miss finishes the round.
        bar.sequence = new short[]{1, 1, 1, 1, 1, 16};
        frame(bar, 16);
        for (int i = 0; i < 4; i++) {
            assertFalse(bar.isFinished());
            frame(bar, 2);
        }
        assertTrue("four misses end the round", bar.isFinished());
    }

    @Test
    public void textTable() {
        TextLoader.load(0);
        assertEquals("en", TextLoader.getText(61));
        assertEquals("Play", TextLoader.getText(14));
        // An id past the table returns "txterror" rather than throwing.
        assertEquals("past the table", "txterror", TextLoader.getText(255));
    }

    @Test
    public void soundPlayerStates() throws Exception {
        final int[] state = new int[1];
        final int[] stops = new int[1];
        // The proxy Player reports state[0] from getState and counts stop calls in stops[0].
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("stop")) {
                    stops[0]++;
                }
                return m.getName().equals("getState") ? new Integer(state[0]) : null;
            }
        });
        SoundPlayer sound = new SoundPlayer();
        assertEquals("nothing loaded", -1, sound.getState((byte) 0));
        // After reset(2), slot 1 of the private players array is replaced by the proxy through
        // reflection.
        sound.reset((byte) 2);
        Field players = SoundPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        ((Player[]) players.get(sound))[1] = player;
        int[][] mapping = {{Player.UNREALIZED, -1}, {Player.REALIZED, 1}, {Player.PREFETCHED, 0}, {Player.STARTED, 2}, {Player.CLOSED, -1}};
        for (int i = 0; i < mapping.length; i++) {
            state[0] = mapping[i][0];
            assertEquals(mapping[i][1], sound.getState((byte) 1));
        }
        state[0] = Player.PREFETCHED;
        // stop calls the player only when it is STARTED and returns whether it did; slot 5 holds
        // no player and reads -1.
        assertFalse("only a started player stops", sound.stop((byte) 1));
        state[0] = Player.STARTED;
        assertTrue(sound.stop((byte) 1));
        assertEquals(1, stops[0]);
        assertEquals(-1, sound.getState((byte) 5));
        assertTrue(sound.close((byte) 1));
        assertEquals("closed", -1, sound.getState((byte) 1));
    }
}
