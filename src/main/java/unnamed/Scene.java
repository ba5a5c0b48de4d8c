package unnamed;

import javax.microedition.lcdui.Graphics;

//scene may not be the right word, it's more flexible, a menu item, a title text, a menu, anything visible on the screen

public abstract class Scene
{
    
    public String title ="";
    public String subtitle ="";
    public int selection = -1;
    public int tag;
    /**
     * Width and height default to the key codes cancelKey and okKey, not pixel sizes; GameMenu
     * later sets height to okKey or highSentinel.
     */
    public short width = Game.cancelKey;
    public short height = Game.okKey;
    public boolean hidden = false;
    public static Background renderer;
    public abstract void update();
    public abstract boolean onKey( int keycode, int type );
    public abstract boolean onKeyRelease( int keycode, int type );
    public abstract void paint( Graphics g );
}
