/*
 * Abstract screen with a bit-flag field and update, input and paint hooks, plus a static helper
 * that draws two soft-key labels in boxes at the bottom corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Panel
{
    public int flags;
    
    public final boolean hasFlag( short pid )
    {
        // True if any bit of pid is set in flags: pid 6 with flags 4 gives true.
        return ( ( pid & flags ) != 0 );
    }
    
    public abstract void update();
    public abstract void onInput( int elapsed );
    public abstract void paint( Graphics g );
    
    public static void drawLabels( Graphics g, String left, String right )
    {
        TextDrawer.setFont( 6 );
        
        // Boxes are the text width plus 6 wide and the line height plus 5 tall, with the text
        // inset 3 pixels.
        int w = TextDrawer.getTextWidth( left ) + 6;
        int h = TextDrawer.getLineHeight() + 5;
        
        g.setColor( 0x00000011 );
        g.fillRect( 0, Game2.screenHeight - h, w, h );
        
        g.setColor( 0x00dddd11 );
        g.drawRect( 0, Game2.screenHeight - h, w, h );
        
        TextDrawer.drawText( g, left, 3, Game2.screenHeight, 8 );
        
        w = TextDrawer.getTextWidth( right ) + 6;
        
        g.setColor( 0x00000011 );
        g.fillRect( Game2.screenWidth - w, Game2.screenHeight - h, w, h );
        
        g.setColor( 0x00dddd11 );
        // The right outline is one pixel narrower, so its right edge lands on screenWidth - 1.
        g.drawRect( Game2.screenWidth - w, Game2.screenHeight - h, w - 1, h );
        
        TextDrawer.drawText( g, right, Game2.screenWidth - w + 3, Game2.screenHeight, 8 );
    }
}
