/*
 * Five-slot text entry using phone-keypad multi-tap. Repeated presses of one digit cycle through
 * its letters in the current slot, while a different digit or a timeout moves on to the next slot.
 * 0 deletes, and Left and Right move the cursor. paint must run regularly, since the one-second
 * timeout is checked there.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

///////////////////////////////////////////////
//					ボタン形式						
//////////////////////////////////////////////
public abstract class Button extends Scene
{
   //ボタン（携帯形式）
   public byte cursor;
   /**
    * Digit of the multi-tap in progress, or -1 when none; any other value makes the next digit
    * advance the cursor first.
    */
   public int lastDigit;
   public int charIndex;
   public int timeout = 1000;
   /**
    * Zero means no multi-tap is waiting to time out.
    */
   public long lastKeyTime;

   //テンキーごとの文字
   private static final String keyLetters [] =
   {
      "0", "1", "abc2", "def3", "ghi4", "jkl5",
      "mno\u00f16", "pqrs7", "tuv8", "wxyz9"
   };

   public char text [] = new char [5];
   public boolean atStart;

   public Button (int tag)
   {
      this.tag = tag;
      update ();
   }

   public void update ()
   {
      for (int i = 0; i < 5; i ++)
	 text [i] = ' ';
      reset (false);
   }

   /**
    * The flag is kept for subclasses; NameEntryScreen renames the selected profile instead of
    * adding one when it is set.
    */
   public final void reset (boolean b)
   {
      atStart = b;

      lastDigit = -1;
      charIndex = 0;
      cursor = 0;

      lastKeyTime = 0;
   }

   public boolean onKey (int key, int key2)
   {
      boolean result = false;

      //テンキー 0 ~ 9
      
      if (key2 >= '0' && key2 <= '9')
      {
	 if (key2 == '0')
	 {
	    if (text [cursor] == ' ')
	    {
	       prevCursor ();

	       text [cursor] = ' ';
	    }
	    else
	    {
	       text [cursor] = ' ';

	       prevCursor ();
	    }

	    // The delete ends any multi-tap: the next digit writes into the cleared slot, which is
	    // under the cursor when that is blank, else just after the letter under it.
	    lastKeyTime = 0;
	    lastDigit = text [cursor] == ' ' ? -1 : keyLetters.length;
	    
	    return true;
	 }

	 //最後に押された時刻 (ミリ秒)
	 lastKeyTime = System.currentTimeMillis ();

	 final int digit = key2 - '0';

	 // A new digit starts at its first letter. For example, 2 2 3 gives 'b' in slot 0 and 'd' in
	 // slot 1, and a fifth 2 in a row wraps back to 'a'.
	 if (digit != lastDigit)
	 {
	    if (lastDigit != -1)
	       nextCursor ();

	    charIndex = 0;
	    lastDigit = digit;
	 }

	 text [cursor] = keyLetters [digit].charAt (charIndex ++);

	 if (charIndex >= keyLetters [digit].length ())
	 {
	    charIndex = 0;
	 }

	 result = true;
      }
      else if (key == Canvas.RIGHT)
      {
	 // Right and Left move the cursor and end any multi-tap in progress.
	 nextCursor ();
	 lastKeyTime = 0;
	 lastDigit = -1;

	 result = true;
      }
      else if (key == Canvas.LEFT)
      {
	 prevCursor ();
	 lastKeyTime = 0;
	 lastDigit = -1;

	 result = true;
      }
      return result;
   }

   public boolean onKeyRelease (int key, int key2)
   {
      return false;
   }

   public void paint (Graphics g)
   {
      //時間内に押されなければ 次文字に移る

      if (lastKeyTime != 0 &&
	 System.currentTimeMillis () - lastKeyTime > timeout)
      {
	 nextCursor ();
	 charIndex = 0;
	 lastDigit = -1;
	 lastKeyTime = 0;
      }
   }

   /**
    * The cursor stays within 0 to 4, so past the last slot new letters overwrite slot 4.
    */
   private void nextCursor ()
   {
      if (++cursor >= text.length)
	 cursor =(byte) (text.length - 1);
   }

   private void prevCursor ()
   {
      if (--cursor < 0)
	 cursor = 0;
   }
}
