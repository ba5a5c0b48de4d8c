/*
 * Drives the application from launch through the timed splash and loading states into the main
 * menu, then follows a menu path that ends the program. Tests run in name order, so the second
 * test starts from the main menu the first one reaches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Host {
    @Test
    public void a_splashThenLoadingThenMainMenu() throws Exception {
        launch();
        long t0 = System.currentTimeMillis();
        assertEquals(4, canvas.state);
        waitFor("the loading screen", 8000, state(16));
        // The splash must last close to five seconds: at least 4900 ms pass between launch and
        // reaching state 16.
        assertTrue(System.currentTimeMillis() - t0 >= 4900);
        waitFor("the main menu", 8000, state(2));
        // The loading steps ran: menu art, profiles from RMS (a first run writes the empty record)
        // and the menu tree, whose root holds Play, Statistics, Options and Exit.
        assertNotNull(Resources.getImage(0));
        assertNotNull(javax.microedition.rms.RecordStore.openRecordStore("nrsfootrainprofiles", false).getRecord(1));
        assertEquals(16, tag());
        int[] tags = {17, 18, 19, 15};
        assertEquals(tags.length, node().childCount);
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], node().children[i].state.tag);
        }
    }

    @Test
    public void b_publisherLinkOpensAndExits() throws Exception {
        keys(DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE);
        assertEquals(24, tag());
        // Waits up to 5000 ms for the game thread to end, so the URL request and exit flag are set
        // before they are read.
        canvas.gameThread.join(5000);
        assertEquals("http://wap.publisher.example", requestedUrl);
        assertTrue(Game2.exitRequested);
        assertTrue(destroyed());
    }
}
