/*
 * Draws one of several overlay screens, chosen first by screenType and then by tag. Type 5 is a
 * two-tab profile view with either a score graph or three rows of unlock icons. Type 2 is a timing
 * summary and type 4 a scrolling level description. Any other type draws the standard background,
 * then a credits box (tag 21), a platform link request (tag 24) or scrolling text (type 0). The
 * scroll state (frameCounter, frameStep, lastTickTime) is advanced inside paint by wall-clock time
 * and passed to TextDrawer.drawWrapped; key handlers change its speed and update resets it. Types
 * 5, 2 and 4 read the selected profile, so GameState.selectedIndex must not be -1 when they paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scene that overlays text or graphics: help text, profile charts,
 * level descriptions and the credits screen.
 */
public final class HighlightItem extends Scene {

	/** Scroll counter passed to the wrapped text drawing. */
	public int frameCounter = 0;

	/** Increment step for frame counter (1 normal, 3 when pressed). */
	public int frameStep = 1;

	/** Timestamp of the last frame tick in milliseconds. */
	public long lastTickTime;

	/** The type of this overlay screen. */
	public byte screenType;

	/** Text resource index to display. */
	public int textId;

	/** Initial tab used by the type 5 screen. */
	private int initialTab;

	/** Currently shown tab of the type 5 screen (25 or 26). */
	private int tab;

	/** Creates a screen of type 1 with the given tag. */
	public HighlightItem(int tag) {
		this.tag = tag;
		this.screenType = 1;
	}

	/** Creates a screen of the given type; type 5 also keeps the tag as its initial tab. */
	public HighlightItem(int tag, byte screenType) {
		this.screenType = screenType;
		if (this.screenType == 5) {
			initialTab = tag;
			tab = tag;
		}
		this.tag = tag;
	}

	/** Creates a screen of the given type showing the given text. */
	public HighlightItem(int tag, int textId, byte screenType) {
		this.screenType = screenType;
		this.tag = tag;
		this.textId = textId;
	}

	public final void update() {
		// Scrolling restarts from the top at normal speed, and the tick clock restarts so the
		// first scroll step waits a full interval.
		frameCounter = 0;
		frameStep = 1;
		lastTickTime = System.currentTimeMillis();

		if (screenType == 5) {
			// A type 5 screen reopens on the tab it was built with, discarding any Left/Right
			// choice; tag is kept equal to that tab.
			tab = initialTab;
			tag = initialTab;
		}
	}

	/**
	 * On other screen types, any key outside the set below returns false and leaves frameStep
	 * unchanged.
	 */
	public final boolean onKey(int keyCode, int state) {
		boolean result = false;

		// Left shows tab 25 and Right shows tab 26. This branch always returns false.
		if (screenType == 5) {
			if (keyCode == Canvas.LEFT)
				tab = 25;
			else if (keyCode == Canvas.RIGHT)
				tab = 26;

			return(false);
		}

		// Fire, key 8, Down and the action -50 triple the scroll speed. Only these return true.
		if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN || keyCode == -50) {
			frameStep = 3;
			result = true;
		}

		return (result);
	}

	public final boolean onKeyRelease(int keyCode, int state) {
		// Any release restores normal speed, even the release of a key that never raised it.
		frameStep = 1;

		return true;
	}

	private static void drawLink(Graphics g) {
		// The box is three font-6 lines tall and starts one line above the vertical centre, so
		// text drawn at halfHeight falls on its middle line.
		int yPos = GameEngine.halfHeight - TextDrawer.getHeight(6);
		int boxX = GameEngine.unitX;
		int boxW = GameEngine.screenWidth - (GameEngine.unitX << 1);
		int boxH = TextDrawer.getHeight(6) * 3;

		try {
			GameUtil.drawTranslucentBox(g, (byte) 127, 63, 31, boxX, yPos, boxW, boxH);
		} catch (Exception e) {
		}

		TextDrawer.setFont(6);
		TextDrawer.drawText(g, "http://wap.publisher.example", GameEngine.halfWidth, GameEngine.halfHeight, 1);
	}

	public final void paint(Graphics g) {
		if (screenType == 5) {
			Background b = HighlightItem.renderer;

			Background.drawBackground(g);

			// Draw the on-screen title.
			String tempTitle = title;
			// The profile name is swapped in only for this call and then restored, so drawTitle
			// shows it while the scene keeps its own title; drawTitle still prefers the subtitle
			// or selection text when selection is positive.
			title = GameState.profiles[GameState.selectedIndex].name;
			// Besides drawing, drawTitle sets GameEngine.topY and bottomH, which the tab icons and
			// header text below read, so it must run first.
			Background.drawTitle(g, this);
			title = tempTitle;

			// Draw the tab headers.
			int topPos =
				Resources.getImage(1).getHeight() +
				(GameEngine.unitY << 1) +
				TextDrawer.getHeight(0) +
				(GameEngine.unitY << 1);

			// Draw the tab header background.
			Image img = Resources.getImage(4);
			g.setColor(0xffffff);
			g.fillRect(
				0,
				topPos + (img.getHeight() >> 1),
				Game2.screenWidth,
				Game2.screenHeight - topPos - (img.getHeight() >> 1)
			);
			g.drawImage(img, 0, topPos, 0);
			if (tab == 25) {
				Resources.getAnim(0).drawFrame(
					g,
					GameUtil.effects,
					(short)(Game2.screenWidth - GameEngine.unitX - Resources.getAnim(1).getFrameWidth()),
					(short)GameEngine.topY,
					(byte) 0
				);
			} else {
				Resources.getAnim(1).drawFrame(
					g,
					GameUtil.effects,
					(short)GameEngine.unitX,
					(short)GameEngine.topY,
					(byte) 0
				);
			}

			// Tab headers.
			TextDrawer.setFont(1);
			TextDrawer.drawText(
				g,
				TextLoader.getText(
					tab == 25 ? 
					27 : 28
				),
				Game2.centerX,
				GameEngine.topY,
				1
			);

			TextDrawer.setFont(0);

			// Offsets are scaled from a 240x320 layout: on a 240-wide screen, x is 30 and width is
			// 240 - 30 - 20 = 190.
			int x = (30 * Game2.screenWidth) / 240;
			int width = Game2.screenWidth - x - ((20 * Game2.screenWidth) / 240);
			int y = topPos + img.getHeight() + ((10 * Game2.screenHeight) / 320);
			int height = Game2.screenHeight - y - Resources.getImage(2).getHeight();

			// Draw the profile data. 
			TextDrawer.setFont(7);
			if (tab == 25) {
				// Draw the score graph.
				g.setColor(180, 180, 180);
				// With width 190, xStep is 190 / 22 = 8. Row i is labelled 1000 - 100*i, so row 0
				// reads 1000 and row 10 reads 0.
				int xStep = width / 22;
				int yStep = height / 11;
				for (int i = 0; i < 11; i++) {
					// Draw grid.
					g.drawLine(x + xStep, y + (i * yStep), x + width, y + (i * yStep));
					// Mark side values.
					TextDrawer.drawText(
						g,
						"" + (1000 - (i * 100)),
						x + xStep,
						y + (i * yStep),
						2
					);
				}
				for (int i = 0; i < 21; i++) {
					// Draw grid.
					g.drawLine(x + (2 * xStep) + (i * xStep), y - yStep, x + (2 * xStep) + (i * xStep), y + height - yStep);

					if ((i & 1) == 0) {
						// Mark bottom values.
						TextDrawer.drawText(
							g,
							"" + i,
							x + (2 * xStep) + (i * xStep),
							y + height,
							9
						);
					}
				}

				// Player.
				g.setColor(200, 0, 0);
				Progress p = GameState.getSelectedProfile();
				// A score s is plotted at y + 10*yStep - s*yStep/100. For example, 500 lands at y
				// + 5*yStep, on the row labelled 500. The first segment rises from the zero line
				// at the first column to scores[0].
				if(p.maxStage > 0)
					g.drawLine(x + (2 * xStep), y + (10 * yStep), x + (3 * xStep), y + (10 * yStep) - ((p.scores[0] * yStep) / 100));
				// Segment i joins scores[i-1] at column i to scores[i] at column i+1. The cap at
				// 20 keeps the last endpoint on the 21st vertical line.
				for(int i=1; (i<p.maxStage) && i < 20; i++)
				{
					int value1 = p.scores[i-1];
					int value2 = p.scores[i];
					g.drawLine(
						x + (2 * xStep) + (i * xStep), y + (10 * yStep) - ((value1 * yStep) / 100),
						x + (3 * xStep) + (i * xStep), y + (10 * yStep) - ((value2 * yStep) / 100)
					);
				}
			} else {
				// Draw the unlock counts for each of the three groups.
				int startX = x;
				int startY = y;
				TextDrawer.drawText(g, TextLoader.getText(33), startX, startY, 0);
				startY += TextDrawer.getLineHeight();
				// Each group row draws its unlocked count as frame 0 icons, then frame 1 icons up
				// to 20. If more than 20 are unlocked, the second loop draws nothing and the row
				// is longer.
				int easy = GameState.getSelectedProfile().countUnlocked((byte) 0);
				for (int i = 0; i < easy; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 0,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}
				for (int i = easy; i < 20; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 1,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}

				startX = x;
				startY += TextDrawer.getLineHeight() + Resources.getAnim(2).getFrameHeight();
				TextDrawer.drawText(g, TextLoader.getText(34), startX, startY, 0);
				startY += TextDrawer.getLineHeight();
				int intermediate = GameState.getSelectedProfile().countUnlocked((byte) 1);
				for (int i = 0; i < intermediate; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 0,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}
				for (int i = intermediate; i < 20; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 1,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}

				startX = x;
				startY += TextDrawer.getLineHeight() + Resources.getAnim(2).getFrameHeight();
				TextDrawer.drawText(g, TextLoader.getText(35), startX, startY, 0);
				startY += TextDrawer.getLineHeight();
				int advanced = GameState.getSelectedProfile().countUnlocked((byte) 2);
				for (int i = 0; i < advanced; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 0,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}	
				for (int i = advanced; i < 20; i++) {
					Resources.getAnim(2).drawFrameAt(
						g,
						GameUtil.effects,
						(short)startX,
						(short)startY,
						(byte) 1,
						(byte) 0
					);
					startX += Resources.getAnim(2).getFrameWidth();
				}
			}

			b.drawFooter(g, this);

			return;
		}
		else if (screenType == 2) {
			Background b = HighlightItem.renderer;

			Background.drawBackground(g);

			// Draw the on-screen title.
			String tempTitle = title;
			title = GameState.profiles[GameState.selectedIndex].name;
			Background.drawTitle(g, this);
			title = tempTitle;

			// Draw the content.
			g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

			int top = GameEngine.topY;
			// Labels are indented by a quarter of the left margin and their values by half of it.
			int left1 = GameEngine.leftMargin >> 2;
			int left2 = GameEngine.leftMargin >> 1;
			int space = TextDrawer.getHeight(0) >> 1;

			TextDrawer.setFont(0);
			TextDrawer.drawText(g, TextLoader.getText(67), left1, top, 0);
			top += TextDrawer.getLineHeight() + space;

			TextDrawer.setFont(1);
			// The row of four icons is filled according to TimingUtil.getSpriteIndex; the matching
			// text is placed at twice the row's pixel width from left2.
			Background.drawRow(g, (byte)left2, (byte)top);
			int width = Resources.getAnim(2).getFrameWidth() * Resources.getAnimSize(2);
			TextDrawer.drawText(g, TextLoader.getText(TimingUtil.getSpriteIndex()), left2 + (width << 1), top, 0);
			top += TextDrawer.getLineHeight() + space;

			TextDrawer.setFont(0);
			TextDrawer.drawText(g, TextLoader.getText(68), left1, top, 0);
			top += TextDrawer.getLineHeight() + space;

			TextDrawer.setFont(1);
			g.drawImage(Resources.getImage(14), left2, top, Graphics.TOP | Graphics.LEFT);
			width = Resources.getImage(14).getWidth();
			TextDrawer.drawText(g, TextLoader.getText(TimingUtil.getBaseDelay()), left2 + width + (width >> 1), top, 0);
			top += TextDrawer.getLineHeight() + space;

			TextDrawer.setFont(0);
			TextDrawer.drawText(g, TextLoader.getText(69), left1, top, 0);

			TextDrawer.setFont(1);

			b.drawFooter(g, this);

			return;
		}
		else if (screenType == 4) {
			// Draw background.
			int y = Game2.centerY;
			Image img = Resources.getImage(4);
			g.setColor(0xffffff);
			g.fillRect(
				0,
				y + (img.getHeight() >> 1),
				Game2.screenWidth,
				Game2.screenHeight - y - (img.getHeight() >> 1)
			);
			g.drawImage(img, 0, y, 0);

			int x = (20 * Game2.screenWidth) / 240;
			int width = Game2.screenWidth - x - ((20 * Game2.screenWidth) / 240);
			y = y + img.getHeight() + ((10 * Game2.screenHeight) / 320);
			int height = Game2.screenHeight - y - Resources.getImage(2).getHeight();

			TextDrawer.setFont(7);
			// The text id is a base chosen by the profile's sub value (0, 1 or any other) plus the
			// selected level. For example, sub 1 at level 3 gives 158 + 3 = 161.
			TextDrawer.drawWrapped(
				g,
				TextLoader.getText(
					(GameState.getSelectedProfile().sub == 0 ? 138 :
					GameState.getSelectedProfile().sub == 1 ? 158 :
					178) + GameState.getSelectedLevel()
				),
				x,
				y,
				width,
				height,
				frameCounter,
				1
			);

			HighlightItem.renderer.drawFooter(g, this);

			// Scroll the text after a brief pause.
			if (System.currentTimeMillis() - lastTickTime > 100) {
				// At most one step per paint, once more than 100 ms have passed. After reaching
				// 501 the counter wraps to 0, so the text starts over.
				frameCounter++;

				if (frameCounter > 500)
					frameCounter = 0;

				lastTickTime = System.currentTimeMillis();
			}

			return;
		}

		// Standard runner.
		HighlightItem.renderer.paint(g, this);

		// These are read after paint, so topY and bottomH reflect the title and footer images that
		// were just drawn.
		int left = 0;
		int top = GameEngine.topY;
		int width = 0;
		int height = GameEngine.bottomH;

		if (tag == 21) {
			// Draw... copyright.
			TextDrawer.setFont(6);
			int space = TextDrawer.getHeight(0) >> 1;
			String[] str =
			{
				"FOOTBALL TRAINER",
				"Copyright (c) 2008",
				"Sample Studio",
				"Games Co.",
				"All rights reserved"
			};

			// The title line is measured in font 2 with a full gap and the other lines in font 6
			// with half gaps. The total h centres the block on halfHeight, with unitY of padding
			// above and below.
			int h = 0;
			for (int i = 0; i < str.length; i++) {
				h += TextDrawer.getHeight(i == 0 ? 2 : 6) +
					 (i == 0 ? space : (space >> 1));
			}

			int w = Game2.screenWidth - (GameEngine.unitX << 2);
			int y = GameEngine.halfHeight - (h >> 1);

			GameUtil.drawTranslucentBox(
				g,
				(byte) 127, 63, 31,
				Game2.centerX - (w >> 1),
				y - GameEngine.unitY,
				w,
				h + (GameEngine.unitY << 1)
			);

			for (int i = 0; i < str.length; i++) {
				TextDrawer.setFont(i == 0 ? 2 : 6);
				TextDrawer.drawText(
					g,
					str[i],
					GameEngine.halfWidth,
					y,
					1
				);

				// The gap after each line mirrors the measuring loop: a full space after the
				// font-2 title and half a space after the others.
				y += TextDrawer.getLineHeight() +
					 (TextDrawer.currentFont == 2 ? space : (space >> 1));
			}
		}
		else if (tag == 24) {
			// Attempt to handle link...
			try {
				drawLink(g);

				// After a request that does not throw, the game is flagged to exit. If it throws,
				// only the address text is drawn in the catch below.
				Game2.midlet.platformRequest("http://wap.publisher.example");
				Game2.exitRequested = true;
			} catch (Exception e) {
				try {
					TextDrawer.setFont(6);
					TextDrawer.drawText(
						g,
						"http://wap.publisher.example",
						GameEngine.halfWidth,
						GameEngine.halfHeight,
						1
					);
				} catch (Exception ex) {
				}
			}
		}
		else if (screenType == 0) {
			TextDrawer.setFont(6);
			GameUtil.drawTranslucentBox(
				g,
				(byte) 127, 63, 31,
				GameEngine.unitX, top,
				Game2.screenWidth - (GameEngine.unitX << 1), height
			);

			// Scroll the text after a brief pause.
			if (System.currentTimeMillis() - lastTickTime > 30) {
				// Each tick adds frameStep, so holding a speed key scrolls three times faster.
				frameCounter += frameStep;

				lastTickTime = System.currentTimeMillis();
			}

			// Draw text!
			if (TextDrawer.drawWrapped(
					g,
					TextLoader.getText(textId),
					GameEngine.unitX, top,
					Game2.screenWidth - (GameEngine.unitX << 1) - (GameEngine.unitX << 1), height,
					frameCounter,
					1
				))
			{
				// drawWrapped returning true makes the text start scrolling again from the top.
				frameCounter = 0;
			}
		}
	}
}
