/*
 * Runs one level: a player sprite and a second sprite (anim 21) that travels between scaled
 * hotspots while a SequenceBar judges the player's input. onInput, called with elapsed
 * milliseconds, runs queued menu actions, advances the sprite along its RoutePath, forwards input
 * flags to the bar and turns the bar's result bits into new moves through moveTo. A finished level
 * is marked in flags2, counted down by delay, and then shows result labels until a key queues a
 * menu action, a retry or a restart. paint reads the same state to draw backgrounds, both sprites,
 * the bar and the labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayScreen extends Panel {
    /**
     * Request set by queueAction or togglePause and carried out at the start of the next onInput:
     * 1 to 4, with 0 meaning none.
     */
    private int pendingAction = 0;
    /**
     * Set when the bar reports bit 128 in state 1, and cleared by the next onInput instead of
     * copying flags to the bar.
     */
    private boolean pendingSwipe = false;
    /**
     * Set by commitPath once the level has ended; only then does the delay countdown run.
     */
    private boolean ballFalling = false;
    /**
     * For each hotspot index, an (x, y) pair for side 0 and one for side 1, in a 240x320 layout;
     * stageMoves never names index 1, whose values are -1.
     */
    private static final short[][][] hotspots = new short[][][]{{{65, 238}, {95, 238}}, {{-1, -1}, {-1, -1}}, {{92, 88}, {68, 88}}, {{70, 131}, {85, 131}}, {{104, 111}, {58, 111}}, {{60, 149}, {97, 149}}, {{43, 206}, {116, 206}}};
    /**
     * hotspots rescaled to refWidth x refHeight; rebuilt on each resetState.
     */
    private static short[][][] scaledHotspots;
    /**
     * Reference layout size in which hotspots, paths and sprite placement are computed.
     */
    private static int refWidth = 176;
    private static int refHeight = 220;
    /**
     * Added to every drawn sprite position; only offsetY ever changes, to -35 on 176-high screens.
     */
    private static int offsetX;
    private static int offsetY;
    public SequenceBar bar;
    private int stage;
    /**
     * For each of the 28 stages, the hotspot indices a new target may be chosen from, all in the
     * range 2 to 6.
     */
    private static final byte[][] stageMoves = new byte[][]{{6}, {6}, {5}, {6, 5}, {6, 5}, {6, 5}, {2}, {6, 2}, {5, 2}, {6, 5, 2}, {6, 5, 2}, {3}, {2, 3}, {6, 5, 3}, {6, 5, 2, 3}, {6, 5, 2, 3}, {4}, {6, 5, 4}, {2, 3, 4}, {6, 5, 2, 3, 4}, {6, 5}, {6, 5}, {6, 5, 2}, {6, 5, 2}, {6, 5, 2, 3}, {6, 5, 2, 3}, {6, 5, 2, 3, 4}, {6, 5, 2, 3, 4}};
    private boolean facingLeft;
    /**
     * Current point of the anim 21 sprite, replaced by points read from path.
     */
    private int[] position;
    /**
     * Horizontal centre of the player sprite: (176 minus the width of image 32) / 2, since
     * subtraction binds before the shift.
     */
    private short baseX;
    private int pathIndex;
    public RoutePath path;
    public PathBuffer pathBuffer;
    /**
     * Milliseconds since the last path step.
     */
    private int idleTime;
    /**
     * Hotspot index the player is at; it also picks the sprite pair in currentSprite.
     */
    private byte state;
    /**
     * 0 or 1, choosing the point of a hotspot pair and the first or second anim of each sprite
     * pair.
     */
    private byte side;
    private byte previousSide;
    /**
     * Where the current path ends; the next move starts from this hotspot and side.
     */
    private byte targetIndex;
    private byte targetSide;
    /**
     * Set when the bar first reports combo; before that the player waits at hotspot 0.
     */
    private boolean started;
    /**
     * True for 100 ms after a side change, while paint draws anim 15 instead of the player.
     */
    private boolean animating;
    private long animStartTime;
    /**
     * Countdown in ms, set to 3000 by finishLevel.
     */
    public int delay;
    /**
     * Level end bits: 1 loss, 2 win, 4 result text shown, 8 countdown over; finishLevel writes 5
     * or 6.
     */
    private byte flags2;
    private boolean paused;

    /**
     * Draws one hotspot index from the current stage's row, e.g. stage 9 picks among 6, 5 and 2.
     */
    private byte pickRandomEntry() {
        int index = GameUtil.nextRandom(0, stageMoves[this.stage].length - 1);
        return stageMoves[this.stage][index];
    }

    public PlayScreen() {
        this.position = new int[]{0, 0};
        this.path = new RoutePath();
        this.pathBuffer = new PathBuffer();
        this.delay = 0;
        // The groups must be loaded before image 32 and the anims used by resetState are read.
        Resources.loadGroup(Resources.sceneC);
        Resources.loadGroup(Resources.sceneD);
        Resources.loadGroup(Resources.sceneE);
        this.bar = new SequenceBar(false, 1);
        this.baseX = (short) (refWidth - Resources.getImage(32).getWidth() >> 1);
        this.resetState();
    }

    /**
     * Scales with truncating integer division, e.g. (65, 238) becomes (176*65/240, 220*238/320) =
     * (47, 163).
     */
    private static void scaleHotspots() {
        short[][][] scaled = new short[hotspots.length][2][2];

        // hotspots are given for a 240x320 layout
        for (int i = 0; i < scaled.length; ++i) {
            scaled[i][0][0] = (short) (refWidth * hotspots[i][0][0] / 240);
            scaled[i][1][0] = (short) (refWidth * hotspots[i][1][0] / 240);
            scaled[i][0][1] = (short) (refHeight * hotspots[i][0][1] / 320);
            scaled[i][1][1] = (short) (refHeight * hotspots[i][1][1] / 320);
        }

        offsetX = 0;
        offsetY = 0;
        // Only drawing is shifted up on 176-high screens; hotspot and path coordinates stay in the
        // 176x220 layout.
        if (Game2.screenHeight == 176) {
            offsetY = -35;
        }

        scaledHotspots = scaled;
    }

    /**
     * Hotspots must be scaled before the start position is read at the end. Stages from 20 on
     * reset the bar with 20 instead of 5.
     */
    private void resetState() {
        this.pendingAction = 0;
        this.idleTime = 0;
        this.state = 0;
        this.side = 0;
        this.previousSide = this.side;
        this.started = false;
        this.animating = false;
        this.animStartTime = 0L;
        this.flags2 = 0;
        this.bar.score = 0;
        // The background image and name font are picked per attempt from the parity of the clock.
        this.facingLeft = System.currentTimeMillis() % 2L == 0L;
        this.stage = GameState.getSelectedLevel();
        if (this.stage < 20) {
            this.bar.reset(5);
        } else {
            this.bar.reset(20);
        }

        scaleHotspots();
        this.pendingSwipe = false;
        this.ballFalling = false;
        Resources.getAnim(3).animator.rewindFrame();
        Resources.getAnim(21).resetAnimation();
        // side was set to 0 above, so the sprite starts at hotspot 0's first point, (47, 163).
        this.position[0] = scaledHotspots[0][this.side][0];
        this.position[1] = scaledHotspots[0][this.side][1];
    }

    public final void update() {
        // Releases the three groups the constructor loaded, then updates the bar.
        Resources.unloadGroup(Resources.sceneC);
        Resources.unloadGroup(Resources.sceneD);
        Resources.unloadGroup(Resources.sceneE);
        this.bar.update();
    }

    /**
     * Each player state has an anim pair chosen by side; states 0 and 1 share anims 3 and 4.
     */
    private AnimatedSprite currentSprite() {
        switch (this.state) {
            case 0:
            case 1:
                return Resources.getAnim(this.side == 0 ? 3 : 4);
            case 2:
                return Resources.getAnim(this.side == 0 ? 9 : 10);
            case 3:
                return Resources.getAnim(this.side == 0 ? 11 : 12);
            case 4:
                return Resources.getAnim(this.side == 0 ? 13 : 14);
            case 5:
                return Resources.getAnim(this.side == 0 ? 7 : 8);
            case 6:
                return Resources.getAnim(this.side == 0 ? 5 : 6);
            default:
                return null;
        }
    }

    /**
     * Builds a straight two-point path from the current position back to hotspot 0; targetIndex is
     * zeroed first, so both branches read index 0. Once any of flags2's low three bits is set, it
     * marks ballFalling so the countdown can run and aims at the player's side instead of
     * targetSide.
     */
    private void commitPath() {
        this.targetIndex = 0;
        this.pathBuffer.clear();
        this.pathBuffer.add(this.position[0], this.position[1]);
        if ((this.flags2 & 7) > 0) {
            this.ballFalling = true;
            this.pathBuffer.add(scaledHotspots[this.targetIndex][this.side][0], scaledHotspots[this.targetIndex][this.side][1]);
        } else {
            this.pathBuffer.add(scaledHotspots[this.targetIndex][this.targetSide][0], scaledHotspots[this.targetIndex][this.targetSide][1]);
        }

        this.path.setPath(this.pathBuffer);
        this.pathIndex = 0;
    }

    /**
     * Puts the player in newState on newSide; a side change starts the 100 ms anim 15 effect,
     * otherwise the new sprite restarts. A newTarget other than -1 also plans a three-point arc
     * from the player's hotspot to the target.
     */
    private void moveTo(byte newState, byte newSide, byte newTarget, byte newTargetSide) {
        this.previousSide = this.side;
        this.state = newState;
        this.side = newSide;
        if (this.previousSide != this.side) {
            this.animating = true;
            this.animStartTime = System.currentTimeMillis();
            this.currentSprite().animator.state = 1;
        } else {
            this.currentSprite().resetAnimation();
        }

        if (newTarget != -1) {
            this.targetIndex = newTarget;
            this.targetSide = newTargetSide;
            this.pathBuffer.clear();
            short fromX = scaledHotspots[this.state][this.side][0];
            short fromY = scaledHotspots[this.state][this.side][1];
            short toX = scaledHotspots[this.targetIndex][this.targetSide][0];
            short toY = scaledHotspots[this.targetIndex][this.targetSide][1];
            short frameHeight = Resources.getAnim(3).getFrameHeight();
            // Same vertical placement paint uses for the player, without offsetY.
            int spriteTop = refHeight - frameHeight - (frameHeight >> 2) - (frameHeight >> 4);
            int spriteBottom = spriteTop + frameHeight;
            this.pathBuffer.add(fromX, fromY);
            int arcX = fromX + toX >> 1;
            // The peak is lifted by the gap between the sprite's bottom and the target. With frame
            // height 64, spriteTop is 220-64-16-4 = 136 and spriteBottom 200, so from y 163 to y
            // 88 gives 163-112 = 51, which the clamp raises to 120.
            int arcY = fromY - (spriteBottom - toY);
            // the arc's peak never goes higher than a quarter frame above the sprite
            if (arcY < spriteTop - (frameHeight >> 2)) {
                arcY = spriteTop - (frameHeight >> 2);
            }

            this.pathBuffer.add(arcX, arcY);
            this.pathBuffer.add(toX, toY);
            this.path.setPath(this.pathBuffer);
            this.pathIndex = 0;
        }

    }

    public final void onInput(int elapsed) {
        // A queued action replaces the normal update and leaves this scene.
        if (this.pendingAction != 0) {
            // 1 opens the menu on its existing node, 2 the current node, 3 the category menu, and 4
            // restarts gameplay.
            switch (this.pendingAction) {
                case 1:
                    SceneManager.canvas.selectScreen((byte) 1);
                    break;
                case 2:
                    SceneManager.canvas.selectScreen((byte) 3);
                    break;
                case 3:
                    SceneManager.canvas.selectScreen((byte) 2);
                    break;
                case 4:
                    SceneManager.canvas.setState(1);
            }

        } else {
            // Both keys clear the input flags and key state so the same press is not also given to
            // the bar.
            if (this.hasFlag((short) 64)) {
                this.flags = 0;
                SceneManager.keyState = 0;
                this.queueAction();
            } else if (this.hasFlag((short) 128)) {
                this.flags = 0;
                SceneManager.keyState = 0;
                this.togglePause();
            }

            // Nothing moves while paused or once bit 8 marks the countdown as over.
            if (!this.paused && (this.flags2 & 8) == 0) {
                this.idleTime += elapsed;
                int frameDelay = this.bar.frameDelay;
                // The sprite steps once per third of the bar's frame delay, e.g. 300 gives a point
                // every 100 ms.
                int stepInterval = frameDelay / 3;
                if (this.idleTime > stepInterval && this.pathIndex < this.path.getLength()) {
                    this.position = this.path.getPoint(this.pathIndex++);
                    // If the next bar entry lacks bit 256 one point is skipped, so the sprite
                    // moves through the path twice as fast.
                    if (this.bar.sequence.length > this.bar.index + 1 && !SequenceBar.hasBit(this.bar.sequence[this.bar.index + 1], (short) 256)) {
                        ++this.pathIndex;
                    }

                    this.idleTime = 0;
                } else if (this.idleTime >= stepInterval && this.pathIndex >= this.path.getLength() && this.started) {
                    this.commitPath();
                }

                if (this.delay != 0 && this.ballFalling) {
                    // Plays once, on the first call after finishLevel set 3000 and commitPath set
                    // ballFalling: sound 1 for a win, 2 for a loss.
                    if (this.delay == 3000) {
                        if ((this.flags2 & 2) != 0) {
                            Game2.soundManager.play((byte) 1);
                        } else {
                            Game2.soundManager.play((byte) 2);
                        }
                    }

                    if (this.delay > elapsed) {
                        this.delay -= elapsed;
                    } else {
                        this.delay = 0;
                        // flags2 was set by finishLevel, so bit 8 ends the countdown and the scene
                        // stops updating on the result labels.
                        if (this.flags2 != 0) {
                            this.flags2 = (byte) (this.flags2 | 8);
                        }
                    }
                } else {
                    // After a result with bit 128, one frame of input is withheld from the
                    // bar.
                    if (!this.pendingSwipe) {
                        this.bar.flags = this.flags;
                    } else {
                        this.pendingSwipe = false;
                    }

                    try {
                        // Any exception from the bar's update is swallowed so the scene keeps
                        // running.
                        this.bar.onInput(elapsed);
                    } catch (Exception e) {
                    }

                    if (this.started) {
                        // When the current animation's animator state reaches 0, the player
                        // switches to state 1 on the same side, with its frame index set to the
                        // last frame and animator state 1.
                        if (this.currentSprite().animator.state == 0 && this.started) {
                            this.moveTo((byte) 1, this.side, (byte) -1, (byte) -1);
                            this.currentSprite().animator.frameIndex = (byte) (this.currentSprite().animator.frameCount - 1);
                            this.currentSprite().animator.state = 1;
                        }

                        // Bit 64 starts the next move from the last target: bit 8 aims the new
                        // target at side 0, 4 at side 1, 1 or 2 keep targetSide, and 16 keeps the
                        // target index with a random side. Bits are tested in that order, so the
                        // first match wins.
                        if (this.state == 1 && SequenceBar.hasBit(this.bar.lastResult, (short) 64)) {
                            if (SequenceBar.hasBit(this.bar.lastResult, (short) 8)) {
                                this.moveTo(this.targetIndex, this.targetSide, this.pickRandomEntry(), (byte) 0);
                            } else if (SequenceBar.hasBit(this.bar.lastResult, (short) 4)) {
                                this.moveTo(this.targetIndex, this.targetSide, this.pickRandomEntry(), (byte) 1);
                            } else if (SequenceBar.hasBit(this.bar.lastResult, (short) 1)) {
                                this.moveTo(this.targetIndex, this.targetSide, this.pickRandomEntry(), this.targetSide);
                            } else if (SequenceBar.hasBit(this.bar.lastResult, (short) 2)) {
                                this.moveTo(this.targetIndex, this.targetSide, this.pickRandomEntry(), this.targetSide);
                            } else if (SequenceBar.hasBit(this.bar.lastResult, (short) 16)) {
                                this.moveTo(this.targetIndex, this.targetSide, this.targetIndex, (byte) GameUtil.nextRandom(0, 1));
                            }
                        } else if (this.state == 1 && SequenceBar.hasBit(this.bar.lastResult, (short) 128)) {
                            this.pendingSwipe = true;
                        }
                    } else if (this.bar.combo) {
                        this.started = true;
                        this.moveTo(this.state, this.side, this.pickRandomEntry(), (byte) GameUtil.nextRandom(0, 1));
                    }

                    // Input and results are consumed once per call: flags go back to 0 and
                    // lastResult to 256.
                    if (this.flags != 0) {
                        this.flags = 0;
                    }

                    if (this.bar.lastResult != 256) {
                        this.bar.lastResult = 256;
                    }

                    // While flags2 is 0, a finished bar loses the level, and an index below
                    // zero wins it.
                    if (this.flags2 == 0) {
                        if ((this.flags2 & 1) == 0 && !this.bar.isFinished()) {
                            if (this.bar.index < 0) {
                                this.finishLevel(true);
                            }
                        } else {
                            this.finishLevel(false);
                        }
                    }

                }
            }
        }
    }

    /**
     * Layers are drawn in order, so later items cover earlier ones: backgrounds, the player's
     * name, the player, the anim 21 sprite, the bar, the labels and the pause text.
     */
    public final void paint(Graphics graphics) {
        graphics.drawImage(Resources.getImage(19), 0, Game2.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(Resources.getImage(this.facingLeft ? 21 : 20), 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Resources.getImage(27), Game2.screenWidth >> 1, Game2.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        TextDrawer.setFont(this.facingLeft ? 3 : 2);
        TextDrawer.drawText(graphics, GameState.getSelectedProfile().name, Game2.screenWidth - Resources.getImage(31).getWidth() - TextDrawer.getTextWidth(GameState.getSelectedProfile().name) - (TextDrawer.getSpaceWidth() >> 1), TextDrawer.getLineHeight() >> 3, 0);
        // Matches moveTo's spriteTop plus offsetY; horizontally the frame is centred on baseX.
        int spriteY = refHeight - this.currentSprite().getFrameHeight() - (this.currentSprite().getFrameHeight() >> 2) - (this.currentSprite().getFrameHeight() >> 4) + offsetY;
        int spriteX = this.baseX - (this.currentSprite().getFrameWidth() >> 1) + offsetX;
        // The first paint after the 100 ms effect restarts the player's animation.
        if (this.animating) {
            Resources.getAnim(15).drawFrameAt(graphics, GameUtil.effects, (short) spriteX, (short) spriteY, (byte) 0, (byte) 0);
            if (System.currentTimeMillis() - this.animStartTime > 100L) {
                this.animating = false;
                this.currentSprite().resetAnimation();
            }
        } else if (!this.paused && this.delay == 0 && this.flags2 == 0) {
            this.currentSprite().drawFrame(graphics, GameUtil.effects, (short) spriteX, (short) spriteY, (byte) 0);
        } else {
            this.currentSprite().drawFrameAnimated(graphics, GameUtil.effects, (short) spriteX, (short) spriteY, (byte) 0);
        }

        if (this.bar.combo && !this.paused && this.delay == 0 && this.flags2 == 0) {
            Resources.getAnim(21).drawFrame(graphics, GameUtil.effects, (short) (this.position[0] + offsetX), (short) (this.position[1] + offsetY), (byte) 0);
        } else {
            Resources.getAnim(21).drawFrameAnimated(graphics, GameUtil.effects, (short) (this.position[0] + offsetX), (short) (this.position[1] + offsetY), (byte) 0);
        }

        this.bar.paint(graphics);
        String leftLabel = TextLoader.getText(15);
        String rightLabel = TextLoader.getText(64);
        // Every finishLevel call sets bit 4, so this text shows from the level's end on: text 48
        // for a loss, 47 for a win.
        if ((this.flags2 & 4) != 0) {
            TextDrawer.setFont(1);
            TextDrawer.drawParagraph(graphics, (this.flags2 & 1) != 0 ? TextLoader.getText(48) : TextLoader.getText(47), 0, Game2.centerY, Game2.screenWidth - 10, 1);
        }

        // Once the countdown is over the labels change; stages from 20 on keep text 15 on the
        // left.
        if ((this.flags2 & 8) != 0) {
            if (this.stage < 20) {
                if ((this.flags2 & 1) != 0) {
                    leftLabel = TextLoader.getText(43);
                    rightLabel = TextLoader.getText(42);
                } else {
                    leftLabel = TextLoader.getText(44);
                    rightLabel = TextLoader.getText(43);
                }
            } else if ((this.flags2 & 1) != 0) {
                leftLabel = TextLoader.getText(15);
                rightLabel = TextLoader.getText(42);
            } else {
                leftLabel = TextLoader.getText(15);
                rightLabel = TextLoader.getText(41);
            }
        }

        this.drawLabels(graphics, leftLabel, rightLabel);
        if (this.paused) {
            TextDrawer.setFont(5);
            TextDrawer.drawText(graphics, TextLoader.getText(63), Game2.centerX, Game2.centerY >> 1, 1);
        }

    }

    /**
     * Only a win reports the score through GameState.handleResult; either way the 3000 ms
     * countdown starts.
     */
    private void finishLevel(boolean won) {
        if (!won) {
            this.flags2 = 5;
        } else {
            GameState.handleResult(SceneManager.canvas, this.bar.score);
            this.flags2 = 6;
        }

        this.delay = 3000;
    }

    /**
     * Before bit 8, this always leaves for the menu. After it, stages below 20 open the current
     * node on a loss and the category menu on a win, while later stages always return to the menu.
     */
    private void queueAction() {
        // onInput's next call turns the chosen code into a screen change.
        if ((this.flags2 & 8) == 0) {
            this.pendingAction = 1;
        } else if (this.stage < 20) {
            if ((this.flags2 & 1) != 0) {
                this.pendingAction = 2;
            } else {
                this.pendingAction = 3;
            }
        } else if ((this.flags2 & 1) != 0) {
            this.pendingAction = 1;
        } else {
            this.pendingAction = 1;
        }

    }

    /**
     * Before bit 8 this only flips paused. After it, a loss at any stage retries through
     * resetState, while a win below stage 20 opens the current node and from 20 on restarts
     * gameplay through setState(1).
     */
    private void togglePause() {
        if ((this.flags2 & 8) != 0) {
            if (this.stage < 20) {
                if ((this.flags2 & 1) != 0) {
                    this.resetState();
                } else {
                    this.pendingAction = 2;
                }
            } else if ((this.flags2 & 1) != 0) {
                this.resetState();
            } else {
                this.pendingAction = 4;
            }
        } else {
            this.paused = !this.paused;
        }

    }

    /**
     * Point list with room for 255 points; add does not check count, so callers must stay within
     * that.
     */
    public static final class PathBuffer {
        public int count = 0;
        public int[] xs = new int[255];
        public int[] ys = new int[255];

        public final void add(int x, int y) {
            this.xs[this.count] = x;
            this.ys[this.count] = y;
            ++this.count;
        }

        /**
         * Zeroes only the used entries, then empties the list.
         */
        public final void clear() {

            for (int i = 0; i < this.count; ++i) {
                this.xs[i] = 0;
                this.ys[i] = 0;
            }

            this.count = 0;
        }
    }
}
