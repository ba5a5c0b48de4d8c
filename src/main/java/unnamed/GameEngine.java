/*
 * Keeps static screen metrics shared by every screen and a menu tree whose current node's Scene
 * receives keys and paint calls. The constructor records the canvas size and fixes okKey at -50
 * and cancelKey at -51. initIfNeeded builds a root node once, and reset drops it. handleKey offers
 * a key to the current scene first. If the scene does not handle it, soft keys are remapped
 * through the scene's height and width codes, after which ok moves into a child or an Actor's
 * target and cancel climbs to the parent. paint refreshes the layout statics before delegating to
 * the scene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the screen framework: screen metrics and menu tree navigation.
 */
public abstract class GameEngine {
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int unitX;
    public static int unitY;
    public static int leftMargin;
    public static int topY;
    public static int rightX;
    public static int bottomH;
    public TreeNode root;
    public TreeNode current;
    public static TreeNode activeNode;
    public static short cancelKey;
    public static short okKey;
    public static short lowSentinel = (short)(Short.MAX_VALUE - 1);
    /**
     * Marks a height or width field that holds no key mapping; handleKey remaps only when the
     * field differs from it, and TreeNode.link sets every new node's height to it.
     */
    public static short highSentinel = Short.MAX_VALUE;
    public Canvas canvas;
    
    public GameEngine(Canvas canvas) {
        this.canvas = canvas;
        setScreenSize(canvas.getWidth(), canvas.getHeight());
        okKey = -50;
        cancelKey = -51;
    }
    
    /**
     * Halves use a shift and units are one fiftieth of each side, truncated: a 240x320 canvas
     * gives halfWidth 120, halfHeight 160, unitX 4 and unitY 6.
     */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        halfWidth = screenWidth >> 1;
        screenHeight = height;
        halfHeight = screenHeight >> 1;
        unitX = screenWidth / 50;
        unitY = screenHeight / 50;
    }
    
    public boolean initIfNeeded() {
        if (hasRoot()) {
            return false;
        }
        root = new TreeNode();
        current = root;
        return true;
    }
    
    public void reset() {
        root = null;
        current = null;
        Scene.renderer = null;
    }
    
    /**
     * Tests current rather than root; reset clears both, so either can serve as the check.
     */
    public final boolean hasRoot() {
        if (current != null) {
            return true;
        }
        return false;
    }
    
    public final void changeNode(TreeNode node) {
        if (node == null) {
            return;
        }
        
        // Whether this is a move back to the parent must be decided before current changes. A
        // Button reached that way is reset, and every other arrival calls update.
        boolean returning = current.parent == node;
        current = node;
        
        if (returning && current.state instanceof Button) {
            ((Button) current.state).reset(true);
        } else {
            current.state.update();
        }
    }
    
    public void handleKey(int keyCode, int direction) {
        boolean handled = current.state.onKey(keyCode, direction);
        
        if (!handled) {
            // Map the soft keys onto the node's own codes
            if ((keyCode == -50 || keyCode == Canvas.FIRE) && 
                current.state.height != highSentinel) {
                keyCode = current.state.height;
            } else if (keyCode == -51 && 
                    current.state.width != highSentinel) {
                keyCode = current.state.width;
            }
            
            if (keyCode == okKey) {
                if (current.state instanceof Actor) {
                    changeNode(((Actor) current.state).activate(keyCode, direction));
                } else if (current.childCount == 0) {
                    // A leaf that is not an Actor treats ok as cancel. The recursive call first
                    // offers cancelKey to the scene and then moves to the parent.
                    handleKey(cancelKey, direction);
                } else {
                    // The scene gets a second chance with the remapped code, and the descent
                    // happens only if it accepts and slot 0 holds a child.
                    handled = current.state.onKey(keyCode, direction);
                    if (handled && current.children[0] != null) {
                        changeNode(current.children[0]);
                    }
                }
            } else if (keyCode == cancelKey) {
                // changeNode ignores null, so cancel at the root leaves current unchanged.
                changeNode(current.parent);
            }
        }
    }
    
    public final void forwardKey(int keyCode, int direction) {
        current.state.onKeyRelease(keyCode, direction);
    }
    
    public void paint(Graphics g) {
        // On 240x320 this gives leftMargin 30, topY 6, rightX 180 and bottomH 160 - 6 - 6 = 148.
        leftMargin = halfWidth >> 2;
        topY = unitY;
        rightX = halfWidth + (halfWidth >> 1);
        bottomH = halfHeight - topY - unitY;
        
        current.state.paint(g);
    }
}
