/*
 * Draws text from bitmap fonts. load reads, for each of nine fonts, an image plus a metrics file
 * that gives each glyph's position and size in that image, keyed by character code. drawText clips
 * to one glyph at a time and offsets the image so the glyph lands at the pen position. wrap splits
 * a string into lineArray for a width, and drawWrapped and drawParagraph draw those lines in a
 * clipped band. currentFont, lineArray and lineCount are shared static state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

////////////////////////////////////
//		テキスト描画
///////////////////////////////////
public final class TextDrawer
{
   private static final String fontFileNames [] =
   { "text0w", "text0y", "text1w", "text1y", "text2w",
     "text2y", "text3w", "text3b", "points" };

   /**
    * Metric files by font index; pairs of fonts share one file, so they share glyph layout and
    * differ only in image.
    */
   private static final String fontPoolPath [] =
   { "text0", "text0", "text1", "text1", "text2",
     "text2", "text3", "text3", "points" };

   public static int fontCount = fontFileNames.length;

   public static int currentFont = 0;
   /**
    * The last string wrapped, compared by reference: passing the same String object again reuses
    * lineArray even if the width or font changed.
    */
   private static String wrappedStringL;
   public static int lineCount;
   private static String lineArray [] = new String [128];
   private static StringBuffer lineBuffer = new StringBuffer ();
   private static StringBuffer wordBuffer = new StringBuffer ();

   private static int glyphCounts [];

   private static short glyphX [][], glyphY [][];
   private static byte glyphWidths [][], glyphHeights [][];
   private static Image images [];

   private final static void wrap (String text, int maxWidth)
   {
      lineBuffer.delete (0, lineBuffer.length ());
      wordBuffer.delete (0, wordBuffer.length ());

      wrappedStringL = text;
      lineCount = 0;
      int maxIndex = text.length () - 1;

      final int spaceW = getCharWidth (currentFont, 'A');

      int runningW = spaceW;

      for (int i = 0; i <= maxIndex; i ++)
      {
	 char c = text.charAt (i);

	 int charW = getCharWidth (currentFont, c);

	 if (c != '\n')
	 {
	    wordBuffer.append (c);
	    runningW += charW;
	 }

	 if (c == ' ' ||
	     c == '\n' ||
	     c == ',' ||
	     c == ':' ||
	   i == maxIndex)
	 {
	    lineBuffer.append (wordBuffer);
	    wordBuffer.delete (0, wordBuffer.length ());
	 }

	 // A line ends at a newline, when the width reaches maxWidth, or at the end. A word longer
	 // than maxWidth is not split; once it ends, it becomes its own line.
	 if (c == '\n' || runningW >= maxWidth || i == maxIndex)
	 {
	    if (lineBuffer.length () > 0)
	    {
	       if (lineBuffer.charAt (lineBuffer.length () - 1) == ' ')
		  lineBuffer.deleteCharAt (lineBuffer.length () - 1);

	       // The carried-over partial word is estimated as one plus its length times the current
	       // character's width, e.g. 3 letters of width 5 give 20.
	       runningW = charW + (charW * (wordBuffer.length ()));

	       lineArray [lineCount] = lineBuffer.toString ();
	       lineCount ++;

	       lineBuffer.delete (0, lineBuffer.length ());
	    }
	    else if (c == '\n')
	    {
	       lineArray [lineCount] = lineBuffer.toString ();
	       lineCount ++;

	       lineBuffer.delete (0, lineBuffer.length ());
	    }
	 }
      }
   }

   public final static void load ()
   {
      glyphCounts = new int [fontCount];
      glyphX = new short [fontCount][];
      glyphY = new short [fontCount][];
      glyphWidths = new byte [fontCount][];
      glyphHeights = new byte [fontCount][];
      images = new Image [fontCount];

      for (int i = 0; i < fontCount; i ++)
      {
	 images [i] = GameUtil.loadPlainImage (fontFileNames [i]);

	 InputStream input = new StringBuffer ().getClass ().

	 getResourceAsStream ("/" + fontPoolPath [i]);

	 DataInputStream in = new DataInputStream (input);

	 try
	 {
	    // Format: one glyph count byte, then five unsigned bytes per glyph: character code, x, y,
	    // width and height. A read failure keeps the glyphs read so far and leaves zeros for the
	    // rest.
	    glyphCounts [i] = in.readUnsignedByte ();

	    glyphX [i] = new short [255];
	    glyphY [i] = new short [255];
	    glyphWidths [i] = new byte [255];
	    glyphHeights [i] = new byte [255];

	    int charCode;

	    for (int k = 0; k < glyphCounts [i]; k ++)
	    {
	       charCode = in.readUnsignedByte ();

	       glyphX [i][charCode] = (short) in.readUnsignedByte ();
	       glyphY [i][charCode] = (short) in.readUnsignedByte ();
	       glyphWidths [i][charCode] = (byte) in.readUnsignedByte ();
	       glyphHeights [i][charCode] = (byte) in.readUnsignedByte ();
	    }
	 }
	 catch (Exception e)
	 {
	 }

	 try
	 {
	    in.close ();
	 }
	 catch (Exception e)
	 {
	 }
      }

      currentFont = 7;
   }

   public final static int getTextWidth (String text)
   {
      int w = 0;

      int maxIndex = text.length ();

      while (maxIndex -- > 0)
      {
	 w += getCharWidth (currentFont, text.charAt (maxIndex));
      }
      return w;
   }

   public final static int getLineHeight ()
   {
      return glyphHeights [currentFont]['A'];
   }

   public final static int getHeight (int typeFont)
   {
      return glyphHeights [typeFont]['A'];
   }

   public final static int getCharHeight (int typeFont, char c)
   {
      return glyphHeights [typeFont][c];
   }

   public final static int getSpaceWidth ()
   {
      return getCharWidth (currentFont, 'W');
   }

   //表示される 文字幅
   public final static int getCharWidth (int typeFont, char c)
   {
      // Font 8 is drawn a quarter narrower, so width 8 advances 6. Fonts 6 and 7 get one extra
      // pixel of spacing.
      int myint = glyphWidths [typeFont][c];

      //なるべく詰める
      if (typeFont == 8)
      {
	 myint -= (myint >> 2);
      }

      if (typeFont == 6 || typeFont == 7)
	 myint += 1;

      return myint;
   }

   public final static void setFont (int anInt0)
   {
      currentFont = anInt0;
   }

   public final static int drawText (Graphics gr, String text,
				     int x, int y, int flags)
   {
      if (text.length () == 0)
	 return -1;

      int saveX = gr.getClipX ();
      int saveY = gr.getClipY ();
      int saveWidth = gr.getClipWidth ();
      int saveHeight = gr.getClipHeight ();

      int relative = 0;

      int direction = 1;
      boolean useClip = true;
      boolean isWavy = false;

      Image image = images [currentFont];

      int lastIndex = text.length ();

      // Flags: 0x01 centers on x, and 0x02 right-aligns so the text ends at x. 0x04 keeps the
      // caller's clip by intersecting with it. 0x08 moves up by the first glyph's height, and 0x10
      // steps each glyph down by a twentieth of its height.
      if (flags > 0)
      {
	 if ((flags & 0x04) != 0)
	    useClip = false;

	 if ((flags & 0x01) != 0)
	 {
	    int t = getTextWidth (text);

	    // Shifts left by half the width less 4; for width 40 the text starts at x - 16, 4 pixels
	    // right of true center.
	    x -= (t >> 1) - 4;
	 }
	 else if ((flags & 0x02) != 0)
	 {
	    direction = 0;
	    relative = lastIndex - 1;
	    x -= getCharWidth (currentFont, text.charAt (relative));
	 }

	 if ((flags & 0x08) != 0)
	 {
	    y -= glyphHeights [currentFont][text.charAt (0)];
	 }

	 if ((flags & 0x10) != 0)
	 {
	    isWavy = true;
	 }
      }

      for (;;)
      {
	 char c = text.charAt (relative);

	 if (useClip)
	 {
	    gr.setClip (x, y, glyphWidths [currentFont][c],
			glyphHeights [currentFont][c]);

	    gr.drawImage (image, x - glyphX [currentFont][c],
			  y - glyphY [currentFont][c], 0);
	 }
	 else
	 {
	    // 避難
	    int sx = gr.getClipX ();
	    int sy = gr.getClipY ();
	    int sw = gr.getClipWidth ();
	    int sh = gr.getClipHeight ();

	    gr.clipRect (x, y, glyphWidths [currentFont][c],
			 glyphHeights [currentFont][c]);

	    gr.drawImage (image, x - glyphX [currentFont][c],
			  y - glyphY [currentFont][c], 0);

	    // 回復
	    gr.setClip (sx, sy, sw, sh);
	 }

	 int t =
	   getCharWidth (currentFont, c);

	 // Left to right, the return value is the x just past the last glyph; right to left, it is the
	 // left edge of the first character.
	 if (direction != 0)
	 {
	    x += t;
	    if (++relative >= lastIndex)
	    {
	       //正常に回復
	       gr.setClip (saveX, saveY, saveWidth, saveHeight);

	       break;
	    }
	 }
	 else  //右書き
	 {
	    if (--relative < 0)
	    {
	       //正常に回復
	       gr.setClip (saveX, saveY, saveWidth, saveHeight);

	       break;
	    }
	    else
	    {
	       c = text.charAt (relative);
	    }
	    // The next glyph to the left ends where this one starts.
	    x -= getCharWidth (currentFont, c);
	 }

	 if (isWavy)
	 {
	    y += (glyphHeights [currentFont][c] / 20);
	}
      }
      return x;
   }

   public final static boolean drawWrapped
     (Graphics graphics, String text,
      int x, int y, int w, int h, int dh, int flags)
   {
      // 現在のクリップを保存
      int preX = graphics.getClipX ();
      int preY = graphics.getClipY ();
      int preW = graphics.getClipWidth ();
      int preH = graphics.getClipHeight ();

      if (wrappedStringL != text)
      {
	 wrap (text, w);
      }

      // 中央座標計算
      if ((flags & 0x20) != 0)
      {
	 y = Game2.centerY - (h >> 1);
      }

      if ((flags & 0x04) == 0)
	 graphics.setClip (0, y, Game2.screenWidth, h);
      else graphics.setClip (0, 0, Game2.screenWidth, Game2.screenHeight);

      // Centering moves x to the middle of the box, and 0x04 makes each glyph intersect the band
      // clip set above instead of replacing it.
      if ((flags & 0x04) == 0)
      {
	 if ((flags & 0x01) != 0)
	    x += w >> 1;

	 //各行の drawText ではクリップし直さない
	 flags |= 0x04;
      }

      int scrollMax = dh - h;

      int  yMax = (y + h + getLineHeight ());
      int  yMin = y - getLineHeight ();

      int yMargin = getLineHeight () >> 3;

      int realDh = lineCount * (getLineHeight () + yMargin);

      int index = 0;

      // The first line is placed at y + h - dh, and each step is one line height plus an eighth.
      // Lines above the band are skipped but still use up an index, so a larger dh scrolls the
      // text upward.
      for (int yEnd = h + y - dh;
	 yEnd < yMax;
	 yEnd += getLineHeight () + yMargin)
      {
	 if (yEnd >= yMin && index < lineCount)
	 {
	    drawText
	      (graphics, lineArray [index],
	       x,
	       yEnd,
	       flags);
	 }
	 index ++;
      }
      graphics.setClip (preX, preY, preW, preH);
      // True when dh - h exceeds the total line height; for line height 8, three lines give 27, so
      // h 20 and dh 50 return true.
      if (scrollMax > realDh)
      return true;

      return false;
   }   

   public final static void drawParagraph
     (Graphics gr, String text, int x, int y, int maxWidth, int anchor)
   {
      // Wraps here too because the height arguments below need lineCount; with those values y + h
      // - dh equals y, so the first line starts at y.
      if (wrappedStringL != text)
	 wrap (text, maxWidth);

      drawWrapped
	(gr, text,
	 x, y, maxWidth,
	 getLineHeight () * (lineCount) + (getLineHeight ()),
	 (lineCount + 1) * getLineHeight (),
	 anchor | Graphics.BASELINE);
   }
}
