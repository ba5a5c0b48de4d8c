/*
 * Holds a fixed number of MIDI players in slots set up by reset. load fills a slot from a stream
 * and realizes it. play, stop, close and getState each act on one slot and return a failure value
 * instead of throwing when the slot is out of range or empty, or the player call fails.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

//////////////////////////////////////
//		MIDI 再生
////////////////////////////////////
public class SoundPlayer
{
    
   private Player		//MIDI プレイヤー
   players [];

   /**
    * Closes every player before replacing the array, so no player from the old array stays open.
    */
   public final void reset (byte size)
   {
      closeAll ();

      players = new Player [size];
   }

   public final void load (InputStream stream, byte index)
   {
      // index must be below the size given to reset.
      if (players == null)
	 return;

      //閉じられたプレイヤーは作り直す
      if (getState (index) == -1)
	 players [index] = null;

      if (players [index] == null)
      {
	 try
	 {
	    players [index] = Manager.createPlayer (stream, "audio/midi");

	    players [index].realize ();
	 }
	 catch (Exception e)
	 {
	    //MIDI 初期化不可能 ⇒ nullに
	    players [index] = null;
	 }
      }
   }

   public final boolean close (byte index)
   {
      boolean result = false;

      if (players == null ||
	 index <= -1 ||
	   index >= players.length ||
	   players [index] == null)
      {
	 //出来ず
      }
      else
      {
	 try
	 {
	    players [index].close ();
	    result = true;
	 }
	 catch (Exception e)
	 {
	    result = false;
	 }
	 finally
	 {
	    // The slot is emptied even if close throws, so a later load creates a new player.
	    players [index] = null;
	 }
      }
      return result;
   }

   public final boolean play (byte index)
   {
      boolean result = false;

      if (players == null ||
	 index <= -1 ||
	   index >= players.length ||
	   players [index] == null)
      {
	 //出来ず
      }
      else
      {
	 try
	 {
	    players [index].start ();
	    result = true;
	 }
	 catch (Exception e)
	 {
	    result = false;
	 }
      }
      return result;
   }

   public final byte getState (byte index)
   {
      byte n = -1;

      if (players == null ||
	 index <= -1 ||
	   index >= players.length ||
	   players [index] == null)
      {
	 //出来ず
      }
      else
      {
	 // Maps the player state to -1 for closed or unrealized, 0 for prefetched, 1 for realized and
	 // 2 for started; -1 also means no player.
	 switch (players [index].getState ())
	 {
	    case Player.CLOSED:
	       n = -1;
	       break;

	    case Player.PREFETCHED:
	       n = 0;
	       
	       break;

	    case Player.REALIZED:
	       n = 1;
	       break;

	    case Player.STARTED:
	       n = 2;
	       break;

	    case Player.UNREALIZED:
	       n = -1;
	       break;
	 }
      }
      return n;
   }

   public final boolean stop (byte index)
   {
      boolean result = false;

      // stop acts only on a started player and otherwise returns false.
      if (players == null ||
	 index <= -1 ||
	   index >= players.length ||
	   players [index] == null ||
	   players [index].getState () != Player.STARTED)
      {
	 //出来ず
      }
      else
      {
	 //stop
	 try
	 {
	    players [index].stop ();
	    result = true;
	 }
	 catch (Exception e)
	 {
	    result = false;
	 }
      }
      return result;
   }

   public final void closeAll ()
   {
      if (players == null)
	 return;

      for (int i = 0; i < players.length; i ++)
      {
	 if (players [i] == null)
	    continue;

	 //すべて解除
	 players [i].close ();
	 players [i] = null;
      }
   }
}
