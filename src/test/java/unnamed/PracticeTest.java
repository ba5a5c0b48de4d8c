/*
 * Plays one exercise of each category with a single profile: each round is lost, retried and won.
 * The statistics then count one unlocked exercise per category. The tests run in name order, and
 * each starts where the previous one left the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Free practice, the three kinds of exercise and the statistics, played with one profile.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PracticeTest extends Host {
    @BeforeClass
    public static void boot() throws Exception {
        start();
        // Names are five characters padded with blanks, as the name screen stores them.
        GameState.addProfile("kim  ");
        // Six training stages done: the second world is open.
        GameState.profiles[0].maxStage = 6;
        // Saving here puts the profile in the record that saved(0) reads later.
        GameState.save();
    }

    @Test
    public void a_freePracticeReachesExercise() throws Exception {
        keys(FIRE, FIRE, FIRE);
        assertEquals(17, tag());
        key(FIRE);
        assertEquals(29, tag());
        // RIGHT moves to category 1, which the profile keeps as sub.
        keys(RIGHT, FIRE);
        assertEquals(1, GameState.getSelectedProfile().sub);
        assertEquals("worlds", 2, node().childCount);
        keys(DOWN, FIRE);
        assertEquals(9, tag());
        assertEquals("names of world 2 in category 1", 96, node().children[0].state.tag);
        // The third exercise of world 2 is level 7: with five exercises a world, 1 × 5 + 2.
        keys(DOWN, DOWN, FIRE);
        assertEquals(7, GameState.getSelectedLevel());
        HighlightItem description = (HighlightItem) node().state;
        assertEquals(4, description.screenType);
        assertEquals("the Play soft key", Game.repeatKey, description.height);
        key(FIRE);
        assertEquals(1, canvas.state);
        assertTrue(SceneManager.currentScene instanceof ProfileStage);
    }

    /**
     * Loses the round in play, retries it, wins it and goes back to the categories; only the win
     * unlocks the exercise, in the record too.
     */
    private static void loseRetryWin(Class panel, int category) throws Exception {
        assertTrue(panel.isInstance(SceneManager.currentScene));
        // Level n is bit n of the category's unlockBits; level 7 gives 128.
        final int bit = 1 << GameState.getSelectedLevel();
        final SequenceBar bar = bar();
        play(false);
        assertTrue(bar.isFinished());
        waitFor("the end of the round", 8000, over);
        assertEquals(0, saved(0).unlockBits[category] & bit);
        // The right soft key after a loss restarts the round on the same bar, so the bar is no
        // longer finished.
        hold(SOFT_RIGHT, new Condition() { public boolean met() { return !bar.isFinished(); } });
        assertEquals("the same panel retries", bar, bar());
        play(true);
        waitFor("the end of the round", 8000, over);
        assertEquals(bit, GameState.getSelectedProfile().unlockBits[category] & bit);
        assertEquals(bit, saved(0).unlockBits[category] & bit);
        // After a win below stage 20, the left soft key returns to the categories of the menu.
        hold(SOFT_LEFT, state(2));
        assertEquals("the categories", 29, tag());
    }

    @Test
    public void b_profileStage() throws Exception {
        loseRetryWin(ProfileStage.class, 1);
    }

    @Test
    public void c_startStage() throws Exception {
        // From the categories, LEFT moves back to category 0, and the OKs start one of its
        // exercises in play state 1.
        keys(LEFT, FIRE, FIRE, FIRE, FIRE);
        assertEquals(1, canvas.state);
        loseRetryWin(StartStage.class, 0);
    }

    @Test
    public void d_playScreen() throws Exception {
        keys(RIGHT, RIGHT, FIRE, FIRE, DOWN, FIRE, FIRE);
        assertEquals(1, canvas.state);
        loseRetryWin(PlayScreen.class, 2);
    }

    @Test
    public void e_statistics() throws Exception {
        keys(SOFT_LEFT, SOFT_LEFT, SOFT_LEFT, SOFT_LEFT);
        assertEquals(16, tag());
        keys(DOWN, FIRE);
        assertEquals(18, tag());
        // Clearing the selection checks that opening a profile's statistics selects it again.
        GameState.selectedIndex = -1;
        keys(FIRE, FIRE);
        assertEquals(0, GameState.selectedIndex);
        HighlightItem stats = (HighlightItem) node().state;
        assertEquals(5, stats.screenType);
        assertEquals("score chart", 25, field(stats, "tab"));
        key(RIGHT);
        assertEquals("unlock counts", 26, field(stats, "tab"));
        // Each of the three wins unlocked exactly one exercise.
        for (byte category = 0; category < 3; category++) {
            assertEquals(1, GameState.getSelectedProfile().countUnlocked(category));
        }
        key(LEFT);
        assertEquals(25, field(stats, "tab"));
    }
}
