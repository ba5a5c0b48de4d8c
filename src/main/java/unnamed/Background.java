package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A renderer that provides and displays reusable background elements
 * like the title bar and footer/softkeys.
 */
public final class Background 
{

	/** Tracks the held-state of a softkey (-1 = none, -3 = held). */
	private static short holdState = -1;

	/** Timestamp in milliseconds when the hold was initiated. */
	private static long holdStartTime = System.currentTimeMillis();

	/**
	 * Starts a hold-state visual feedback for a softkey if not already held.
	 */
	public static void startHold() {
		// Repeat calls while held are ignored, so the 500 ms timer is not restarted.
		if (holdState == -1) {
			holdState = -3;
			holdStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns true if the hold-state timeout has elapsed and resets the state.
	 *
	 * @return true if the softkey hold has expired
	 */
	public static boolean isHoldExpired() {
		// The first call 500 ms after startHold returns true and clears the hold. Later calls
		// return false until the next startHold.
		if (holdState == -3 &&
			System.currentTimeMillis() - holdStartTime > 500) {
			holdState = -1;
			return (true);
		}

		return (false);
	}

	/** Draws the background image. 
	 * @param g */
	public static void drawBackground(Graphics g) {
		g.drawImage(Resources.getImage(0), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws the title bar text. 
	 * @param g 
	 * @param item */
	public static void drawTitle(Graphics g, Scene item) {
		Image img = Resources.getImage(1);
		// This sets topY and bottomH as a side effect. Layout code that runs after drawTitle reads
		// them, so drawTitle must run first.
		GameEngine.topY = img.getHeight() + (GameEngine.unitY << 1);
		GameEngine.bottomH = GameEngine.screenHeight - GameEngine.topY - GameEngine.unitY;

		g.drawImage(img, Game2.centerX, 0, Graphics.HCENTER | Graphics.TOP);

		TextDrawer.setFont(4);
		String text = null;
		// A positive selection shows the subtitle, or text ID selection when the subtitle is
		// empty. Otherwise the title, or text ID tag.
		if (item.selection > 0) {
			text =
				item.subtitle.length() > 0 ? 
				item.subtitle :
				TextLoader.getText(item.selection);
		} else {
			text =
				item.title.length() > 0 ? 
				item.title :
				TextLoader.getText(item.tag);
		}

		int y;
		y = -(img.getHeight() >> 3);
		// A title wider than the bar minus two margins switches to font 2 at y 0. Otherwise it is
		// lifted by one eighth of the bar height.
		if (TextDrawer.getTextWidth(text) > img.getWidth() - (GameEngine.unitX << 1)) {
			TextDrawer.setFont(2);

			y = 0;
		}

		TextDrawer.drawText(
			g,
			text,
			Game2.centerX, y,
			17
		);
	}

	/**
	 * Draws the footer softkey labels; a held softkey is drawn
	 * shifted down with a different font.
	 * 
	 * @param g The Graphics context to render onto.
	 * @param item The current item to get softkey labels from.
	 */
	public final void drawFooter(Graphics g, Scene item) {
		// Draw footer.
		Image img = Resources.getImage(2);
		// This uses the topY set by drawTitle and subtracts the footer height.
		GameEngine.bottomH = GameEngine.screenHeight - img.getHeight() - GameEngine.topY - GameEngine.unitY;

		// Detect soft key movements.
		int[] softMovement = {0, 0};
		if (holdState == -3) {
			// width and height hold the softkey text IDs. While a key is held, the left softkey
			// drops by 1/16 of the image height if its ID equals pendingKey; otherwise the right
			// one drops.
			softMovement[Game.pendingKey == item.width ? 0 : 1] = img.getHeight() >> 4;
		}

		// Draw the soft buttons.
		if (item.width != GameEngine.highSentinel) {
			TextDrawer.setFont(softMovement[0] > 0 ? 3 : 2);
			g.drawImage(
				img,
				GameEngine.unitX,
				Game2.screenHeight + softMovement[0],
				Graphics.BOTTOM | Graphics.LEFT
			);

			// Different left softkey text placement for "al" and "it".
			if (TextLoader.getText(61).equals("al") ||
				TextLoader.getText(61).equals("it"))
			{
				TextDrawer.drawText(
					g,
					TextLoader.getText(item.width),
					GameEngine.unitX,
					Game2.screenHeight + (img.getHeight() >> 3),
					8
				);
			}
			else
			{
				TextDrawer.drawText(
					g,
					TextLoader.getText(item.width),
					img.getWidth() >> 1,
					Game2.screenHeight + (img.getHeight() >> 3),
					9
				);
			}
		}

		if (item.height != GameEngine.highSentinel) {
			TextDrawer.setFont(softMovement[1] > 0 ? 3 : 2);
			g.drawImage(
				img,
				Game2.screenWidth - GameEngine.unitX,
				Game2.screenHeight + softMovement[1],
				Graphics.BOTTOM | Graphics.RIGHT
			);
			TextDrawer.drawText(
				g,
				TextLoader.getText(item.height),
				Game2.screenWidth - GameEngine.unitX - (img.getWidth() >> 1),
				Game2.screenHeight + (img.getHeight() >> 3),
				9
			);
		}
	}

	/** 
	 * Renders the baseline screen elements; draws background, header and footer. */
	public final void paint(Graphics g, Scene it) {
		// Draw background.
		drawBackground(g);

		// Draw the title.
		drawTitle(g, it);

		// Draw the footer.
		drawFooter(g, it);
	}

	/**
	 * Draws a row of four frames; those up to the timing index minus 8
	 * use frame 0, the rest frame 1.
	 *
	 * @param g The Graphics context to render onto.
	 * @param x The screen x-coordinate of the first frame.
	 * @param y The screen y-coordinate of all frames.
	 */
	public static void drawRow(Graphics g, short x, short y) {
		// Example: an index of 10 gives a rating of 2, so frames 0 to 2 use frame 0 and the fourth
		// uses frame 1. An index below 8 gives frame 1 for all four.
		int rating = TimingUtil.getSpriteIndex() - 8;
		
		for (int i=0; i<4; i++) {
			int frame = i <= rating ? 0 : 1;
			AnimatedSprite sprite = Resources.getAnim(2);
			sprite.drawFrameAt(
				g, 
				GameUtil.effects, 
				x, y, 
				(byte) frame, 
				(byte) 0
			);
			x += sprite.getFrameWidth();
		}
	}
}
