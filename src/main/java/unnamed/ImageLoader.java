/*
 * Loads an image resource by name, returning null instead of throwing when creation fails.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
   public static Image loadImage (String name)
   {
      Image image = null;
      
      try
      {
	 image = Image.createImage (name);
      }
      catch (Exception e)
      {
      }
      return image;
   }
}
