/*
 * A menu entry that runs the base toggle and then acts on its tag: tag 15 requests exit, tag 22
 * enables sound and plays clip 0, and tag 23 disables sound, each marking the key handled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu entry that triggers exit, start and stop actions by its tag.
 */
public final class SceneToggle extends ToggleSprite {
    
    public SceneToggle(int state) {
        super(state);
    }
    
    public SceneToggle(int onValue, int offValue, boolean startValue) {
        super(onValue, offValue, startValue);
    }
    
    /**
     * Since the base toggle runs first, a toggleable entry acts on its new tag. An entry built as
     * (22, 23, true) flips to tag 23 on a press and so disables sound. Other tags return the base
     * result.
     */
    public final boolean onKey(int keyCode, int direction) {
        boolean handled = super.onKey(keyCode, direction);
        
        if (tag == 15) {
            Game2.exitRequested = true;
            handled = true;
        } else if (tag == 22) {
            SoundManager.enable();
            Game2.soundManager.play((byte) 0);
            handled = true;
        } else if (tag == 23) {
            Game2.soundManager.disable();
            handled = true;
        }
        return handled;
    }
    
    public final boolean onKeyRelease(int keyCode, int direction) {
        return super.onKeyRelease(keyCode, direction);
    }
    
    public final void paint(Graphics g) {
        super.paint(g);
    }
}
