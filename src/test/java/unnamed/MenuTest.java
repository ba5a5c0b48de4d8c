/*
 * Drives the menus by key presses on one running MIDlet, checking live GameState and Config values
 * and, through saved(), the records. The tests run in name order, and each leaves the cursor where
 * the next one starts, so they share profiles and menu position. f_ restarts the MIDlet on the
 * same stores and h_ exits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The profile, options, settings, pause and exit jobs, played one after another on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Host {
    /**
     * Hides Host.boot under the same name; start() still reaches Host.boot through launch, so the
     * host is set up and the MIDlet reaches the main menu once for the class.
     */
    @BeforeClass
    public static void boot() throws Exception {
        start();
    }

    /**
     * Trimmed names with '-' for empty slots, so five slots holding two profiles read "ann dg - -
     * -".
     */
    private static String names() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < GameState.profileCount; i++) {
            b.append(GameState.profiles[i] == null ? "-" : GameState.profiles[i].name.trim()).append(' ');
        }
        return b.toString().trim();
    }

    /** From the Play menu with its cursor on New profile: types the digits and presses OK. */
    private static void newProfile(String digits) throws Exception {
        key(FIRE);
        assertEquals(51, tag());
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
        key(FIRE);
    }

    @Test
    public void a_newProfile() throws Exception {
        keys(FIRE, DOWN, FIRE);
        key(FIRE);
        assertEquals("blank name refused", 51, tag());
        keys('2', '6', '6');
        // '2','6','6' gives "an"; the wait lets the next '6' start a new letter instead of cycling
        // the last one, giving "ann".
        Thread.sleep(1100);
        keys('6', '6', FIRE);
        assertEquals(17, tag());
        assertEquals("ann - - - -", names());
        assertEquals(0, GameState.selectedIndex);
        assertEquals("ann", saved(0).name.trim());
        keys(SOFT_LEFT, SOFT_LEFT, FIRE, '2', '6', '6');
        Thread.sleep(1100);
        keys('6', '6', FIRE);
        assertEquals("existing name refused", 51, tag());
        // Three '0' presses clear the letters back to slot 0, so '3' and '4' store "dg" from the
        // first slot.
        keys('0', '0', '0', '3', '4', FIRE);
        assertEquals(17, tag());
        assertEquals("ann dg - - -", names());
        assertEquals("after deleting every letter the name starts in the first slot", "dg   ", saved(1).name);
        // UP leaves the cursor on the entry that b_selectProfile opens with OK.
        keys(SOFT_LEFT, SOFT_LEFT, UP);
    }

    @Test
    public void b_selectProfile() throws Exception {
        key(FIRE);
        assertEquals(50, tag());
        // The third slot is empty after a_, so OK there keeps tag 50; UP then picks "dg".
        keys(DOWN, DOWN, FIRE);
        assertEquals("an empty slot is not selected", 50, tag());
        keys(UP, FIRE);
        assertEquals(17, tag());
        assertEquals(1, GameState.selectedIndex);
        keys(SOFT_LEFT, SOFT_LEFT);
    }

    @Test
    public void c_deleteProfile() throws Exception {
        // The first OK only raises GameState.dirty as a question. The second removes slot 0, "dg"
        // moves up, and selectedIndex follows it from 1 to 0.
        keys(DOWN, DOWN, FIRE);
        assertEquals(52, tag());
        key(FIRE);
        assertTrue("asks first", GameState.dirty);
        assertEquals("ann dg - - -", names());
        key(FIRE);
        assertFalse(GameState.dirty);
        assertEquals("dg - - - -", names());
        assertEquals("the selected profile stays selected", 0, GameState.selectedIndex);
        // Back drops a new question, and the record already shows the deletion, with slot 1 empty.
        key(FIRE);
        assertTrue(GameState.dirty);
        key(SOFT_LEFT);
        assertFalse("back drops the question", GameState.dirty);
        assertEquals("dg - - - -", names());
        assertEquals("dg", saved(0).name.trim());
        assertNull(saved(1));
    }

    @Test
    public void d_newProfileRefusedWhenListFull() throws Exception {
        key(UP);
        // Single presses of 5 to 8 give j, m, p and t, filling every slot.
        for (int i = 0; i < 4; i++) {
            newProfile(String.valueOf((char) ('5' + i)));
            keys(SOFT_LEFT, SOFT_LEFT);
        }
        assertEquals("dg j m p t", names());
        key(FIRE);
        assertEquals(51, tag());
        // A full list still opens the name screen but disables OK, seen as a height equal to
        // GameEngine.highSentinel.
        assertEquals("OK is disabled", GameEngine.highSentinel, node().state.height);
        keys('2', FIRE);
        assertEquals("dg j m p t", names());
        keys(SOFT_LEFT, SOFT_LEFT);
        assertEquals(16, tag());
    }

    @Test
    public void e_options() throws Exception {
        keys(DOWN, DOWN, FIRE);
        assertEquals(19, tag());
        assertEquals("sound on", 22, node().children[0].state.tag);
        key(FIRE);
        assertEquals("sound off", 23, node().children[0].state.tag);
        assertFalse(SoundManager.isEnabled());
        keys(DOWN, FIRE);
        final HighlightItem help = (HighlightItem) node().state;
        assertEquals(198, help.textId);
        // Waiting until frameCounter passes 3 makes sure the text is scrolling before the hold is
        // checked.
        waitFor("the help text to scroll", 1000, new Condition() { public boolean met() { return help.frameCounter > 3; } });
        canvas.keyPressed(FIRE);
        assertEquals("faster while OK is held", 3, help.frameStep);
        canvas.keyReleased(FIRE);
        assertEquals(1, help.frameStep);
        keys(SOFT_LEFT, DOWN, FIRE);
        assertEquals(21, tag());
        keys(SOFT_LEFT, SOFT_LEFT);
        assertEquals(16, tag());
        // Overwriting the live value first makes load's 0 come from the record alone.
        Config.settings[1] = 1;
        Config.load();
        assertEquals("saved on leaving Options", 0, Config.settings[1]);
    }

    @Test
    public void f_restartReadsProfilesAndSettings() throws Exception {
        // Back from the top menu ends the game. Clearing the profiles and settings[1] afterwards
        // makes the new MIDlet read them from the in-memory record stores, which outlive it.
        key(SOFT_LEFT);
        canvas.gameThread.join(5000);
        assertTrue(destroyed());
        GameState.profiles = new Progress[GameState.profileCount];
        Config.settings[1] = 1;
        start();
        assertEquals("dg j m p t", names());
        assertEquals(0, Config.settings[1]);
        keys(DOWN, DOWN, FIRE);
        assertEquals(23, node().children[0].state.tag);
        assertEquals("en", TextLoader.getText(61));
        key(SOFT_LEFT);
    }

    @Test
    public void g_pause() throws Exception {
        // f_ left the top-menu cursor at 2; a paused game ignores UP, and a resumed one moves it
        // to 1.
        assertEquals(2, ((Actor) node().state).cursor);
        midlet.pauseApp();
        assertTrue(canvas.paused);
        key(UP);
        assertEquals("keys are ignored", 2, ((Actor) node().state).cursor);
        midlet.startApp();
        waitFor("the game to resume", 2000, new Condition() { public boolean met() { return !canvas.paused; } });
        key(UP);
        assertEquals(1, ((Actor) node().state).cursor);
    }

    @Test
    public void h_exit() throws Exception {
        keys(DOWN, DOWN);
        assertEquals(15, node().children[3].state.tag);
        // An unsaved 7 set just before exit and read back by load shows that exit writes Config.
        Config.settings[2] = 7;
        key(FIRE);
        assertTrue(Game2.exitRequested);
        canvas.gameThread.join(5000);
        assertTrue(destroyed());
        Config.settings[2] = 0;
        Config.load();
        assertEquals("settings saved on exit", 7, Config.settings[2]);
    }
}
