package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Panel
{
    public int flags;
    
    /**
     * True if any bit of pid is set in flags, not all of them.
     */
    public final boolean hasFlag( short pid )
    {
        return ( ( pid & flags ) != 0 );
    }
    
    public abstract void update();
    public abstract void onInput( int keycode );
    public abstract void paint( Graphics g );
    
    public static void drawLabels( Graphics g, String left, String right )
    {
        TextDrawer.setStyle( 6 );
        
        int w = TextDrawer.measure( left ) + 6;
        int h = TextDrawer.getLineHeight() + 5;
        
        // Only the low 24 bits count as colour, so this fill is a near-black blue.
        g.setColor( 0x00000011 );
        g.fillRect( 0, Game2.height - h, w, h );
        
        g.setColor( 0x00dddd11 );
        g.drawRect( 0, Game2.height - h, w, h );
        
        // Labels are drawn with bottom anchoring at the screen edge, leaving 3 pixels of padding
        // inside each box.
        TextDrawer.draw( g, left, 3, Game2.height, 8 );
        
        w = TextDrawer.measure( right ) + 6;
        
        g.setColor( 0x00000011 );
        g.fillRect( Game2.width - w, Game2.height - h, w, h );
        
        g.setColor( 0x00dddd11 );
        g.drawRect( Game2.width - w, Game2.height - h, w - 1, h );
        
        TextDrawer.draw( g, right, Game2.width - w + 3, Game2.height, 8 );
    }
}
