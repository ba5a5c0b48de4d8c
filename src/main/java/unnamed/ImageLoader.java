package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
   static
   {
      new Random ();
      new StringBuffer ();
      new StringBuffer ();
   }

   /**
    * Returns null when the image can't be created; every exception is swallowed.
    */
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
