/*
 * Game controller on top of GameEngine: it builds the menu tree in initIfNeeded, plays sound 0 and
 * routes keys. FIRE, -50 and -51 are not acted on at once. handleKey stores the current screen's
 * height or width value in pendingKey and starts a hold. paint acts on that value once Background
 * reports the hold expired, either requesting exit, switching the canvas to state 1 or replaying
 * it through handleKey.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Game extends GameEngine
{
   public static int pendingKey = 0;

   public static short repeatKey = 0x7ffe;

   public static byte currentLevel;

   public static TreeNode categoryNode;

   public static TreeNode spareNode;

   public static Game2 canvas2;

   public Game (Canvas c)
   {
      super (c);

      Game.canvas2 = (Game2) c;

      okKey = Canvas.KEY_NUM9;
      cancelKey = 58;

      // These are the sentinel values for pendingKey: lowSentinel requests exit and repeatKey
      // switches the canvas to state 1. The root's width is set to lowSentinel, so -51 at the root
      // requests exit once its hold expires.
      lowSentinel = 15;
      repeatKey = 14;
   }

   private static void buildMenu (TreeNode root)
   {
      TreeNode playMenu = root.addChild (new GameMenu (0x11, 0x01));
      categoryNode = playMenu.addChild (new GameMenu (0x1d, 0x02));
      categoryNode.addChild (new GameMenu (0x05, 0x06));

      playMenu.addChild (new GameMenu (0x05, 0x05));
   }

   public final boolean initIfNeeded ()
   {
      if (!super.initIfNeeded ())
	 return false;

      Scene.renderer = new Background ();

      TreeNode.link (root, null, new GameMenu (0x10, 0x00));

      root.state.width = lowSentinel;

      TreeNode newGame = root.addChild (new GameMenu (0x11, 0x00));
      TreeNode profileScreen =
	newGame.addChild (new GameMenu (0x32, 0x03));
      profileScreen.setIndex (49);

      TreeNode nameEntry = newGame.addChild (new NameEntryScreen (0x33));
      // Both screens get the same submenu shape. categoryNode ends up pointing at the one under
      // profileScreen, since that call runs last.
      buildMenu (nameEntry);
      buildMenu (profileScreen);

      profileScreen = newGame.addChild (new GameMenu (0x34, 0x03));
      profileScreen.setIndex (49);

      TreeNode statistics = root.addChild (new GameMenu (0x12, 0x03));
      TreeNode statsProfile = statistics.addChild (new GameMenu (0x12, 0x00));

      // Screens lower than 128 get a different first entry here.
      if (Game2.screenHeight < 128)
      {
         statsProfile.addChild (new HighlightItem (0xca, (byte) 0x05));
      }
      else
      {
         statsProfile.addChild (new HighlightItem (0x19, (byte) 0x05));
                                     
      }
      
      statsProfile.addChild (new HighlightItem (0x1a, (byte) 0x05));

      TreeNode options = root.addChild (new GameMenu (0x13, 0x00));

      options.addChild (new SceneToggle (0x16, 0x17, SoundManager.isEnabled ()));
      options.addChild (new HighlightItem (0x14, 0xc6, (byte) 0x00));
      options.addChild (new HighlightItem (0x15));
      options.addChild (new HighlightItem (0x18));

      root.addChild (new SceneToggle (0x0f));

      // Navigation starts at the root, with sound 0 played unless it is already playing.
      current = root;
      currentLevel = 0x00;

      if (!SoundManager.isPlaying (currentLevel))
	 Game2.soundManager.play (currentLevel);

      Resources.resetAnim (0x00);
      Resources.resetAnim (0x01);
      return true;
   }

   public final void reset ()
   {
      // An exception in any step skips the steps after it and is swallowed, so no Exception leaves
      // reset.
      try
      {
	 super.reset ();
	 Resources.unloadGroup (Resources.sceneA);
	 // categoryNode is set again only when initIfNeeded builds the tree.
	 categoryNode = null;
	 SoundManager.pause ((byte) 0);
      }
      catch (Exception e)
      {
      }
   }

   public final void paint (Graphics gr)
   {
      super.paint (gr);

      // This runs on every paint, but a pending key is acted on only once the hold has expired,
      // and it is then cleared.
      if (Background.isHoldExpired ())
      {
         if (pendingKey == lowSentinel)
         {
            Game2.exitRequested = true;
         }
         else if (pendingKey == repeatKey)
         {
            ((Game2) canvas).setState (1);
         }
         else
         {
            // Any other queued value is fed back through handleKey as a key code, with key2 set to
            // 0.
            handleKey (pendingKey, 0);
         }
         pendingKey = 0;
      }
   }

   public final void handleKey (int key, int key2)
   {
      // A HighlightItem with screenType 0 takes FIRE and -50 directly, with no hold.
      if (current.state instanceof HighlightItem &&
	 ((HighlightItem) current.state).screenType == 0 &&
	 (key == Canvas.FIRE || key == -50))
      {
	 current.state.onKey (key, key2);
	 return;
      }
      // FIRE and -50 queue the screen's height and -51 its width, each behind a hold.
      // highSentinel disables this. NameEntryScreen is excluded so those keys reach its own
      // handler.
      if ((key == -50 || key == Canvas.FIRE) &&
	  current.state.height != GameEngine.highSentinel &&
	  !(current.state instanceof NameEntryScreen))
      {
	 Background.startHold ();
	 pendingKey = current.state.height;
      }
      else if (key == -51 && current.state.width != GameEngine.highSentinel)
      {
	 Background.startHold ();
	 pendingKey = current.state.width;
      }
      else super.handleKey (key, key2);
   }
}
