/*
 * Name entry screen for player profiles, built on Button's five-slot multi-tap input. okKey with a
 * name that is not all blank and not already used saves it. It renames the selected profile if
 * atStart is set, otherwise it adds a new profile. update rechecks whether the profile list is
 * full; while it is full, keys are ignored and paint shows only a message box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//////////////////////////////////////////////////
//		     名前入力画面                     //
/////////////////////////////////////////////////
public final class NameEntryScreen extends Button
{
   private boolean		//プロフィールが一杯か
   listFull;

   public NameEntryScreen (int strRef)
   {
      super (strRef);
   }

   public final void update ()
   {
      super.update ();

      listFull = GameState.countProfiles () >= GameState.profileCount;
      
      height = listFull ? GameEngine.highSentinel : GameEngine.okKey;
   }

   public final boolean onKey (int key, int key2)
   {
      if (listFull)
	 return false;

      boolean dirty = super.onKey (key, key2);

      if (key == GameEngine.okKey && isNewName ())
      {
	 if (atStart)
	    //選択中のプロフィールの名前を書き換える
	    GameState.getSelectedProfile ().name = new String (text);

	 else GameState.addProfile (new String (text));

	 GameState.save ();
	 dirty = true;
      }
      return dirty;
   }

   private boolean isNewName ()
   {
      return !isBlank () && !GameState.nameExists (new String (text));
   }

   //全部空白か
   private boolean isBlank ()
   {
      for (int i = 0; i < text.length; i ++)
	 if (text [i] != ' ')
	    return false;
      return true;
   }

   public final boolean onKeyRelease (int key, int key2)
   {
      return super.onKeyRelease (key, key2);
   }

   public final void paint (Graphics g)
   {
      // Button.paint runs first, so a timed-out multi-tap is committed before the name is drawn.
      super.paint (g);

      Background bg = renderer;

      // The renderer draws with tag 49; tag is then set back to 51, the value Game passes in.
      tag = 49;
      
      bg.paint (g, this);

      tag = 51;

      //プロフィールが一杯
      if (listFull)
      {
	 TextDrawer.setFont (2);

	 // The box spans from 2.5 lines above centerY to 2 lines below it; with a line height of 10, h
	 // is centerY - 25 and h2 is 45.
	 int h = Game2.centerY - 
	 (TextDrawer.getLineHeight () << 1) -
	 (TextDrawer.getLineHeight () >> 1);

	 int h2 = Game2.centerY + (TextDrawer.getLineHeight () << 1) - h;

	 GameUtil.drawTranslucentBox (g, (byte) 0x7f, 0x3f, 0x1f, 
	 GameEngine.unitX,
	 h,
	 Game2.screenWidth - (GameEngine.unitX << 1),
	 h2);

	 // y is 0 because anchor 0x21 makes drawWrapped center the text both vertically and
	 // horizontally.
	 TextDrawer.drawParagraph
	 (g, TextLoader.getText (54),
	 GameEngine.unitX, 0, 
	 Game2.screenWidth - (GameEngine.unitX << 1), 0x21);

	 return;
      }

      TextDrawer.setFont (1);

      TextDrawer.drawText (g, TextLoader.getText (51),
      Game2.centerX,
      GameEngine.topY, 1);
      
      int name_h = Game2.centerY - TextDrawer.getLineHeight ();

      //入力中の名前
      TextDrawer.setFont (0);

      TextDrawer.drawText
      (g, new String (text), Game2.centerX, name_h -
      TextDrawer.getLineHeight (), 1);
      
      //名前の左右に矢印
      Resources.getAnim (0).drawFrame
      (g, GameUtil.effects, 
      (short) GameEngine.unitX,
      (short) ((name_h) - TextDrawer.getLineHeight ()),
      (byte) 0);

      Resources.getAnim (1).drawFrame 
      (g, GameUtil.effects,
      (short) (Game2.screenWidth - 
      GameEngine.unitX - Resources.getAnim (1).getFrameWidth ()),
	   
      (short) ((name_h) - TextDrawer.getLineHeight ()),
      (byte) 0);

      //下線
      final int dashWidth = TextDrawer.getCharWidth (3, '-') + 2;

      // The dashes start half their total width left of halfWidth, so with dashWidth 6 the row
      // runs from halfWidth - 15 to halfWidth + 15.
      int x = GameEngine.halfWidth - (dashWidth * 5 >> 1);

      for (int cur_i = 0; cur_i < 5; cur_i ++)
      {
	 //カーソル位置の下線は太字
	 TextDrawer.setFont (cursor == cur_i ? 3 : 2);

	 TextDrawer.drawText (g, "-", x, name_h, 0);

	 x += dashWidth;
      }

      if (!isBlank ())
      {
	 int y = name_h + TextDrawer.getHeight (3);

	 TextDrawer.setFont (6);

	 TextDrawer.drawParagraph
	 (g, TextLoader.getText (200),
	 GameEngine.unitX, y,
	 Game2.screenWidth - GameEngine.unitX, 1);
      }
   }
}
