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
