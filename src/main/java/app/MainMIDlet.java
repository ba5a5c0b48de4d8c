package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Game2;

public class MainMIDlet extends MIDlet
{
   /**
    * The canvas is built with this MIDlet during construction, so startApp only has to show it.
    */
   public final Game2 canvas = new Game2 (this);

   public MainMIDlet ()
   {
      resumeRequest ();
   }

   public void startApp () throws MIDletStateChangeException
   {
      // The display is stored statically each time the app starts or resumes, before the canvas is
      // shown.
      Game2.display = Display.getDisplay (this);
      // On a resume the canvas is still current. Setting it again would make MicroEmulator show it
      // and then hide it, which pauses the game, so the canvas is only told that it shows again.
      if (Game2.display.getCurrent () == this.canvas)
         this.canvas.showNotify ();
      else
         Game2.display.setCurrent (this.canvas);
   }

   public void pauseApp ()
   {
      this.canvas.hideNotify ();
      notifyPaused ();
   }

   public void destroyApp (boolean unconditional)
   {
      notifyDestroyed ();
   }
}
