/*
 * Runs a falling-note timing round. reset fills sequence with one-bit note codes (1, 2, 4, 8 or
 * 16) and empty slots. onInput scrolls the lane and judges the note at index against the inherited
 * flags value, and paint draws the score, the miss icons, the lane gems and the target bar. index
 * moves from the last slot toward 0 as notes are judged or empty slots are skipped. Each hit adds
 * 20 to score, and misses count toward maxMisses, which isFinished checks. The constructor loads
 * sceneF and update releases it, so update must be the last call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling note sequence of the timing minigame.
 */
public final class SequenceBar extends Panel {
    
    // Frame mapping for sprite lookup
    private static final byte[] FRAME_MAP = {0, 3, 1, 2, 4};
    /**
     * FLAG_EMPTY marks a slot with no note. FLAG_HIT or FLAG_MISS is ORed into a note once it is
     * judged, and stripFlags clears bits 0x20, 0x40 and 0x80 to recover the note bit.
     */
    private static final short FLAG_EMPTY = 256;
    private static final short FLAG_HIT = 64;
    private static final short FLAG_MISS = 128;
    
    /**
     * The lane scroll offset. It grows by scrollStep every frameDelay milliseconds, but only while
     * combo is set.
     */
    private short scrollY = 0;
    private short labelX;
    private int baseY;
    private int cursorY;
    
    public int frameDelay;
    private int scrollStep;
    private int cellWidth;
    private int cellHeight;
    private int gap;
    
    private int elapsed = 0;
    private int timeoutTimer = 0;
    
    // State flags
    private boolean showCountdown;
    public boolean combo = false;
    
    public short[] sequence;
    public int index;
    
    private byte misses = 0;
    private byte maxMisses = 4;
    private byte countdown;
    
    public short lastResult;
    public int score;
    
    public SequenceBar(boolean showCountdown, int sequenceLength) {
        Resources.loadGroup(Resources.sceneF);
        
        cellHeight = Resources.getImage(26).getHeight();
        // Holds the gem frame height, which serves as the vertical pitch between lane slots.
        cellWidth = Resources.getAnim(17).getFrameHeight();
        
        this.showCountdown = showCountdown;
        labelX = (short) ((Game.screenWidth - Resources.getImage(32).getWidth()) >> 1);
        
        reset(sequenceLength);
        
        scrollStep = 2;
        gap = 0;
        // reset has already put scrollY one frame height above baseY, so the first round starts
        // two frame heights above it; later reset calls skip this extra step.
        scrollY -= Resources.getAnim(17).getFrameHeight();
    }
    
    private short computeBaseY() {
        int y = Game.screenHeight;
        int spacing = Resources.getImage(31).getHeight() >> 3;
        // Example: a 320-high screen, an image 31 height of 16 (spacing 2) and an image 26 height
        // of 20 give 320 - 18 - 18 - 16 - 20 = 248.
        baseY = (y - (Resources.getImage(31).getHeight() + spacing)) 
              - (Resources.getImage(31).getHeight() + spacing) 
              - Resources.getImage(31).getHeight() 
              - Resources.getImage(26).getHeight();
        return (short) baseY;
    }
    
    public final void reset(int sequenceLength) {
        flags = 0;
        // Moves flags, scrollY, the miss count and the timers back to their start values so one bar
        // can be replayed.
        scrollY = (short) (computeBaseY() - Resources.getAnim(17).getFrameHeight());
        elapsed = 0;
        timeoutTimer = 0;
        misses = 0;
        combo = false;
        maxMisses = 4;
        
        // On a 320-high screen cellW is 30, so frameDelay is 1000 / 30 = 33 ms, less 10 for each
        // world; world 2 gives 13 ms.
        int cellW = (Game.screenHeight * 30) / 320;
        frameDelay = 1000 / cellW - GameState.getSelectedProfile().world * 10;
        
        // Each requested step takes two slots, and the final slot is fixed at 16.
        sequence = new short[sequenceLength * 2];
        
        // The last slot always holds the 16 note
        sequence[sequence.length - 1] = 16;
        
        // Generate random sequence
        for (int i = 0; i < sequence.length - 1; i++) {
            // Odd slots are mostly empty (256); the others get one random low bit
            if (i % 2 == 0 || GameUtil.nextRandom(0, 10) == 0) {
                int bitPos = GameUtil.nextRandom(0, 4);
                sequence[i] = (short) (1 << bitPos);
            } else {
                sequence[i] = FLAG_EMPTY;
            }
        }
        
        // Judging begins at the last slot and moves toward index 0.
        index = sequence.length - 1;
        
        if (showCountdown) {
            // Without showCountdown the value is left as it was, but onInput still decrements it.
            countdown = 99;
        }
    }
    
    public final void update() {
        // After this call sequence is null, so onInput and paint must not run again until reset.
        sequence = null;
        Resources.unloadGroup(Resources.sceneF);
    }
    
    private static short stripFlags(short value) {
        // Example: 0x44, a note of 4 marked as a hit, comes out as 0x04. FLAG_EMPTY is not
        // touched.
        if ((0x20 & value) != 0) {
            value = (short) (value & ~0x20);
        }
        if ((0x40 & value) != 0) {
            value = (short) (value & ~0x40);
        }
        if ((0x80 & value) != 0) {
            value = (short) (value & ~0x80);
        }
        return value;
    }
    
    private byte bitIndex(short value) {
        // The stripped value must be one of 1, 2, 4, 8 or 16, and the result is its bit position;
        // 8 gives 3.
        short stripped = stripFlags(value);
        byte pos = 0;
        byte bit = 1;
        
        while (bit != stripped) {
            bit <<= 1;
            pos++;
        }
        
        return pos;
    }
    
    /**
     * The first hit must be a match (FLAG_HIT) to start the run; before that, misses are not
     * counted. Each counted result moves index to the next slot.
     */
    private short registerHit(short hit) {
        // Returns the judged slot with its result bit set and moves index down one; for a slot of
        // 4 that is hit, it returns 68. A miss that arrives before the run starts returns 0 and
        // leaves index unchanged.
        if (!combo) {
            if (hit == FLAG_HIT) {
                combo = true;
                sequence[index] |= hit;
                return sequence[index--];
            }
        } else {
            sequence[index] |= hit;
            
            if (hit == FLAG_HIT) {
                score += 20;
                return sequence[index--];
            }
            if (hit == FLAG_MISS) {
                misses++;
                return sequence[index--];
            }
        }
        return 0;
    }
    
    public static boolean hasBit(short value, short bit) {
        if ((value & bit) != 0) {
            return true;
        }
        return false;
    }
    
    public final void onInput(int delta) {
        // delta is the elapsed time in milliseconds.
        elapsed += delta;
        
        if (combo) {
            // The countdown timer runs only once the first hit has started the run.
            timeoutTimer += delta;
        }
        
        if (elapsed > frameDelay) {
            if (combo) {
                scrollY += scrollStep;
            }
            // Any time past frameDelay is dropped, because elapsed restarts at 0.
            elapsed = 0;
        }
        
        if (timeoutTimer > 1000) {
            // One tick is taken for each stretch of more than 1000 ms of run time.
            countdown--;
            timeoutTimer = 0;
        }
        
        // Vertical position of the current entry
        cursorY = scrollY 
                - Math.abs(index - sequence.length + 1) * (cellWidth + gap) 
                + (cellWidth << 1);
        
        if (sequence[index] != FLAG_EMPTY) {
            // The window covers the lower half of the bar, from baseY + cellHeight / 2 to baseY +
            // cellHeight; with baseY 248 and cellHeight 20 that is 258 to 268. Without a press in
            // the window nothing happens, and the note waits.
            if (cursorY >= baseY + (cellHeight >> 1) && cursorY <= baseY + cellHeight) {
                if (this.flags != 0) {
                    if (this.flags == stripFlags(sequence[index])) {
                        lastResult = registerHit(FLAG_HIT);
                    } else {
                        lastResult = registerHit(FLAG_MISS);
                    }
                    // Clearing flags makes sure one press is judged only once.
                    this.flags = 0;
                    return;
                }
            } else {
                // A note more than a quarter cell past the window counts as a miss (past 273 in
                // the example). A press made anywhere outside the window is also a miss, and that
                // includes the band just below it.
                if (cursorY > baseY + cellHeight + (cellHeight >> 2)) {
                    lastResult = registerHit(FLAG_MISS);
                    return;
                }
                
                if (this.flags != 0) {
                    lastResult = registerHit(FLAG_MISS);
                    this.flags = 0;
                    return;
                }
            }
        } else {
            // Only one empty slot is skipped per call.
            index--;
        }
    }
    
    public final void paint(Graphics g) {
        TextDrawer.setFont(6);
        
        int displayHeight = Game.screenHeight;
        int spacing = Resources.getImage(31).getHeight() >> 3;
        int margin = (Game.screenWidth * 10) / 240;
        // Both values are 10 on a 240-wide screen; the miss icons then sit at y << 2 = 40.
        int y = (Game.screenWidth * 10) / 240;
        
        // Image 32 is drawn flush against the right edge.
        g.drawImage(Resources.getImage(32), Game.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
        
        int y2 = displayHeight - (Resources.getImage(31).getHeight() + spacing);
        
        TextDrawer.setFont(8);
        TextDrawer.drawText(g, "" + score, margin, y, 0);
        
        // Draw one icon per allowed miss
        int heartX = margin;
        for (int i = 0; i < maxMisses; i++) {
            // The first `misses` icons use image 30 and the rest use image 29, each advancing by
            // image 29's width.
            Image heart = misses > i ? 
                Resources.getImage(30) : Resources.getImage(29);
            g.drawImage(heart, heartX, y << 2, 0);
            heartX += Resources.getImage(29).getWidth();
        }
        
        // Recompute the target line position
        baseY = (y2 - (Resources.getImage(31).getHeight() + spacing))
              - Resources.getImage(31).getHeight()
              - Resources.getImage(26).getHeight();
        
        AnimatedSprite gemSprite = Resources.getAnim(17);
        int dy = -2;
        // The lane is right-aligned and is as wide as image 31.
        short startX = (short) (Game.screenWidth - Resources.getImage(31).getWidth());
        
        // Clip to the lane
        g.setClip(startX, 0, Resources.getImage(31).getWidth(), Game.screenHeight);
        
        // Draw lane gems
        for (int i = sequence.length - 1; i >= 0; i--) {
            // Gems are drawn from the last slot upward, and the loop stops at the first gem that
            // would lie wholly above the top edge.
            if (scrollY + dy < -gemSprite.getFrameHeight()) {
                break;
            }
            
            if (sequence[i] != FLAG_EMPTY) {
                int px = startX + 4;
                
                // Notes 1, 2 and 16 go in the middle column, note 4 in the right column, and note
                // 8 in the left column at startX + 4.
                if (!hasBit(sequence[i], (short) 0x01) && 
                    !hasBit(sequence[i], (short) 0x02) && 
                    !hasBit(sequence[i], (short) 0x10)) {
                    
                    if (hasBit(sequence[i], (short) 0x04)) {
                        px += (gemSprite.getFrameWidth() - 4) << 1;
                    }
                } else {
                    px += gemSprite.getFrameWidth() - 4;
                }
                
                byte frame = bitIndex(sequence[i]);
                int fadeVal = 0;
                
                if (hasBit(sequence[i], FLAG_HIT)) {
                    fadeVal = 5;
                } else if (hasBit(sequence[i], FLAG_MISS)) {
                    fadeVal = 10;
                }
                
                // Animation 17 has 5 by 3 frames: plain frames 0 to 4, then hit frames at +5 and
                // miss frames at +10. A hit on note 2 gives bitIndex 1, FRAME_MAP 3, and so frame
                // 8.
                gemSprite.drawFrameAt(g, GameUtil.effects, 
                        (short) px, (short) (scrollY + dy),
                        (byte) (FRAME_MAP[frame] + fadeVal), (byte) 0);
            }
            
            dy -= gemSprite.getFrameHeight() + gap;
        }
        
        // Draw bar overlay
        g.drawImage(Resources.getImage(26), startX, baseY, Graphics.BOTTOM | Graphics.LEFT);
        
        if (showCountdown) {
            TextDrawer.setFont(4);
            int cy = Game.screenHeight - TextDrawer.getLineHeight() + (TextDrawer.getLineHeight() >> 2);
            TextDrawer.drawText(g, String.valueOf(countdown), labelX, cy, 1);
        }
        
        // Restores the full-screen clip for drawing that follows.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }
    
    public final boolean isFinished() {
        // A run ends after maxMisses misses, four by default.
        if (misses >= maxMisses) {
            return true;
        }
        return false;
    }
}
