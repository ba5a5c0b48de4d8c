/*
 * A Scene whose tag is either fixed, through the single-argument constructor, or flips between
 * onValue and offValue on each key press. update, paint and onKeyRelease do nothing here, so
 * subclasses such as SceneToggle act on the resulting tag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu entry whose tag can toggle between two values.
 */
public abstract class ToggleSprite extends Scene {
    private int onValue;
    private int offValue;
    public boolean toggled;
    public boolean toggleable;
    
    public ToggleSprite(int startState) {
        tag = startState;
        toggleable = false;
    }
    
    public ToggleSprite(int onValue, int offValue, boolean startValue) {
        this.onValue = onValue;
        this.offValue = offValue;
        this.toggled = startValue;
        tag = this.toggled ? this.onValue : this.offValue;
        toggleable = true;
    }
    
    public final void update() {
    }
    
    public boolean onKey(int keyCode, int direction) {
        // Only toggleable entries report a key as handled, so fixed entries leave ok and cancel to
        // GameEngine's fallback. An entry built as (5, 7, false) starts with tag 7 and switches to
        // 5 on the first press.
        boolean handled = false;
        
        if (toggleable) {
            toggled = !toggled;
            tag = toggled ? onValue : offValue;
            handled = true;
        }
        return handled;
    }
    
    public boolean onKeyRelease(int keyCode, int direction) {
        return false;
    }
    
    public void paint(Graphics g) {
    }
}
