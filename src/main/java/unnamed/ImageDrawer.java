/*
 * Draws or copies a rectangle of an image, taking the Graphics and Image as Object and casting
 * them. Transform 1 means mirrored; any other value means unmirrored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageDrawer
{
    /**
     * The mirrored path builds a new Image on every call; every other transform draws with no
     * transform.
     */
    public final void drawRegion( Object g, Object image, int xSrc, int ySrc, int x, int y, int horizontalTile, int verticalTile, int transform )
    {
		Graphics gg = ( Graphics ) g;
		Image i = (Image) image;
		
		// transform 1 draws a mirrored copy of the region
		if (transform == 1)
			gg.drawImage(Image.createImage(i, xSrc, ySrc, horizontalTile, verticalTile, Sprite.TRANS_MIRROR), x, y, 0);
		else
			gg.drawRegion( i, xSrc, ySrc, horizontalTile, verticalTile,  0, x, y, 0 );
    }
    
    
    
    public final Object cropImage( Object image, int xSrc, int ySrc, int horizontalTile, int verticalTile, byte transform )
    {
		int t = Sprite.TRANS_NONE;
		switch (transform)
		{
			case 1:
				t = Sprite.TRANS_MIRROR;
			break;
		}
		Image i = (Image) image;
		return Image.createImage( i, xSrc, ySrc, horizontalTile, verticalTile, t );		
		
    }
}
