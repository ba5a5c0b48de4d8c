/*
 * Plays training rounds with one saved profile and checks stage progress, stored scores and the
 * move to a new world. Tests run in name order and share the profile and the current scene, so
 * each test continues from where the previous one stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Training: stages in order, each win recorded, and the message on reaching a new world.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest extends Host {
    /**
     * Runs once before all tests: the profile must exist and be saved before the menu path in
     * training() can select it.
     */
    @BeforeClass
    public static void boot() throws Exception {
        start();
        GameState.addProfile("lee  ");
        GameState.save();
    }

    /** From the main menu: Play, Select profile, the profile, Training. */
    private static void training() throws Exception {
        keys(FIRE, FIRE, FIRE, RIGHT, FIRE);
        assertEquals(5, tag());
    }

    @Test
    public void a_trainingStartsAtOnce() throws Exception {
        training();
        assertEquals("worlds", 1, node().childCount);
        key(FIRE);
        assertEquals(1, canvas.state);
        Progress p = GameState.getSelectedProfile();
        assertEquals(1, p.mode);
        assertEquals(0, p.stage);
        // Stage 0 starts on frame 20, and after one win frame is 21, so in these two cases the
        // frame is 20 plus the stage.
        assertEquals(20, p.frame);
        assertTrue(SceneManager.currentScene instanceof StartStage);
    }

    @Test
    public void b_trainingWinRecordsScoreAndGoesOn() throws Exception {
        Panel first = SceneManager.currentScene;
        play(true);
        waitFor("the end of the round", 8000, over);
        Progress p = GameState.getSelectedProfile();
        assertEquals(1, p.stage);
        assertEquals(1, p.maxStage);
        assertTrue(p.scores[0] > 0);
        assertEquals(p.scores[0], bar().score);
        assertEquals(1, saved(0).maxStage);
        assertEquals(p.scores[0], saved(0).scores[0]);
        // The scene captured before the round lets this wait end only when a different, non-null
        // scene has replaced it.
        hold(SOFT_RIGHT, new Condition() { public boolean met() { return SceneManager.currentScene != null && SceneManager.currentScene != first; } });
        assertEquals("the next stage", 21, p.frame);
        assertTrue(SceneManager.currentScene instanceof StartStage);
    }

    @Test
    public void c_newWorldShowsMessageThenMenu() throws Exception {
        hold(SOFT_LEFT, state(2));
        Progress p = GameState.getSelectedProfile();
        // Setting maxStage directly skips stages 1 to 4, so training resumes at stage 5 instead of
        // replaying them.
        p.maxStage = 5;
        training();
        key(FIRE);
        assertEquals("resumes at the furthest stage", 5, p.stage);
        assertTrue(SceneManager.currentScene instanceof PlayScreen);
        play(true);
        waitFor("the next world message", 2000, state(32));
        // Winning stage 5 raises maxStage to 6 and world to 1, and state 32 is reached before the
        // menu returns.
        assertEquals(6, p.maxStage);
        assertEquals(1, p.world);
        waitFor("the menu", 6000, state(2));
        assertEquals(16, tag());
    }
}
