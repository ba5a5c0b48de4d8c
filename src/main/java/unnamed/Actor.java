/*
 * Menu screen that walks a TreeNode. cursor indexes the node's children, and Up and Down move it
 * past hidden entries. activate either hands the keys to a ToggleSprite entry or returns the
 * chosen child as the next node. Painting is done by the shared Scene.renderer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//////////////////////////////
//		シーン擬似動作			
//////////////////////////////
public abstract class Actor extends Scene
{
   public TreeNode node;

   //現在選択されている指数
   public int cursor;

   public Actor (int tag)
   {
      this.tag = tag;
   }

   public void update ()
   {
   }

   /**
    * Returns the node to show next. For a ToggleSprite entry the keys go to that entry's onKey and
    * the current node is kept; otherwise the selected child is entered.
    */
   public TreeNode activate (int key, int key2)
   {
      if ((node.children [cursor]).state instanceof ToggleSprite)
      {
	 (node.children [cursor]).state.onKey (key, key2);
	 return node;
      }
      return node.children [cursor];
   }

   public boolean onKey (int key, int key2)
   {
      boolean handled = false;

      // Hidden items are skipped going up, but index 0 is taken even if hidden. For example, from
      // 3 with 2 and 1 hidden, cursor becomes 0.
      if (key == Canvas.UP && cursor > 0)
      {
	 int direction = 0;
	 
         //項目↑
         while (true)
         {
            direction++;
	    if (cursor - direction > 0)
            {
	       Scene activeScene = node.children [cursor - direction].state;
	       if (activeScene.hidden)
                  continue;
            }
	    break;
         }

	 //項目非表示無視
	 cursor -= direction;
	 handled = true;
      }
      else if (key == Canvas.DOWN && cursor < node.childCount - 1)
      {
	 // As with Up, the last index is taken even if hidden. For example, from 0 with four children
	 // and 1 and 2 hidden, cursor becomes 3.
	 int direction = 0;
	 
         //項目↓
         while (true)
         {
	    direction++;
	    if (cursor + direction < node.childCount - 1)
            {
	       Scene activeScene = node.children [cursor + direction].state;

	       if (activeScene.hidden)
                  continue;
            }
	    break;
         }
	 //項目非表示無視
	 cursor += direction;
	 handled = true;
      }
      return handled;
   }

   public boolean onKeyRelease (int key, int key2)
   {
      return false;
   }   

   public void paint (Graphics g)
   {
      Scene.renderer.paint (g, this);
   }
}
