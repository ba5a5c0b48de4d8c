/*
 * Drives a MIDP canvas through a splash image, a timed loading screen, the menu, gameplay and a
 * timed message screen, chosen by the integer state. A thread started from showNotify runs run(),
 * which measures frame time, steps SceneManager during gameplay and requests a repaint. paint
 * draws the current state and then clears needsRender, so each logic step is paired with one drawn
 * frame. Key events are remapped to game actions and sent to SceneManager in gameplay or to the
 * Game menu in state 2. The screen metrics, MIDlet and sound manager are static fields that other
 * classes such as PlayScreen read directly.
 */
package unnamed;

import app.MainMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game2 extends Canvas implements Runnable, CommandListener {
    /**
     * Created once in showNotify; later showNotify calls reuse it because nothing in this class
     * sets the field back to null.
     */
    public Thread gameThread = null;
    private long stateStartTime;
    private long lastFrameTime;
    /**
     * Milliseconds between the last two loop passes, shared statically. run clamps it to 250 only
     * before a gameplay step, and the loading screen adds it to elapsedTime.
     */
    public static int frameDelta = 1;
    public boolean paused;
    public static boolean exitRequested;
    /**
     * Handshake between run and paint: run steps and repaints only while it is false, and paint
     * clears it after a finished draw, so a new step waits for the previous frame.
     */
    private boolean needsRender;
    public static Display display;
    /**
     * Time of the last blink flip of the loading prompt, which toggles every 125 ms.
     */
    private long blinkTime = System.currentTimeMillis();
    private long phaseStartTime = 0L;
    private boolean blinkOn = false;
    /**
     * Frame time summed on the loading screen; each time it passes 1250 it resets and advances
     * animStep.
     */
    private int elapsedTime = 0;
    /**
     * Loading phase: an odd value performs one load step and moves to the next even value, and 7
     * ends loading.
     */
    private byte animStep = 0;
    public static MainMIDlet midlet;
    private Game menu;
    /**
     * Current screen: 1 gameplay, 2 menu, 4 splash image, 16 loading screen, 32 timed message.
     */
    public int state;
    private long stateTime;
    /**
     * Typed in order during gameplay, these toggle soundOn; chars compare directly with key codes
     * because KEY_NUM0 to KEY_NUM9 equal the digit characters.
     */
    private static char[] cheatCode = new char[]{'5', '4', '8', '6', '2', '5', '3', '7'};
    public static boolean soundOn = false;
    /**
     * Count of cheatCode keys matched so far; setState(1) resets it.
     */
    private int cheatIndex;
    public static int language = -1;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int midY;
    public static int canvasHeight;
    public static int midX;
    public static SoundManager soundManager;

    public Game2(MainMIDlet app) {
        super();
        setFullScreenMode(true);
        SceneManager.canvas = this;
        midlet = app;
        // These statics outlive any earlier instance, so each constructor resets them.
        exitRequested = false;
        soundOn = false;
        language = -1;
        frameDelta = 1;

        // A missing property leaves language at -1 and the check below makes it 0; if parseInt
        // throws, the catch skips that check and language stays -1.
        try {
            String lang = midlet.getAppProperty("default-lang");
            if (lang != null) {
                language = Integer.parseInt(lang);
            }

            if (language < 0) {
                language = 0;
            }
        } catch (Exception e) {
        }

        // Fills the static screen metrics from the canvas size before the loaders and menu are
        // built.
        this.sizeChanged(this.getWidth(), this.getHeight());
        GameUtil.setSeed(System.currentTimeMillis());

        try {
            Class.forName("aa").newInstance();
        } catch (Exception e) {
        }

        TextDrawer.load();
        soundManager = new SoundManager();
        SoundManager.init();

        try {
            // Any exception while creating the drawer is swallowed and the assignment is skipped.
            GameUtil.effects = (ImageDrawer) Class.forName("unnamed.ImageDrawer").newInstance();
        } catch (Exception e) {
        }

        Config.load();
        // TextLoader is given Config.settings[0], so Config.load has to run first.
        TextLoader.load(Config.settings[0]);
        this.menu = new Game(this);
        // Starts on the splash screen; setState(4) plays sound 0, so soundManager must already
        // exist.
        this.setState(4);
    }

    /**
     * Runs on the game thread after the loop ends: stops sound, saves the config, then asks the
     * MIDlet to destroy itself.
     */
    private static void shutdown() {
        soundManager.stopAll();
        Config.save(false);
        exitRequested = true;
        midlet.destroyApp(false);
    }

    public final void sizeChanged(int width, int height) {
        screenHeight = height;
        canvasHeight = height;
        screenWidth = width;
        // Centres are half the size by a shift, e.g. 240x320 gives centerX 120 and centerY 160;
        // midX, midY and canvasHeight hold the same values.
        midX = centerX = screenWidth >> 1;
        midY = centerY = screenHeight >> 1;
        GameEngine.setScreenSize(width, height);
    }

    /**
     * Resetting lastFrameTime keeps the hidden period from counting as one huge frame. Clearing
     * needsRender lets run step again, because paint leaves it set while paused.
     */
    public final void showNotify() {
        this.paused = false;
        if (this.gameThread == null) {
            (this.gameThread = new Thread(this)).start();
        }

        this.lastFrameTime = System.currentTimeMillis();
        // Menu sound 0 is restarted only when the menu was the active screen.
        if (this.state == 2) {
            soundManager.play((byte) 0);
        }

        this.needsRender = false;
    }

    /**
     * Pauses once, stops sounds and forces an immediate paint of the paused message; the key state
     * is cleared so no key stays held after returning.
     */
    public final void hideNotify() {
        if (!this.paused) {
            this.paused = true;
            soundManager.pauseAll();
            this.repaint();
            this.serviceRepaints();
        }

        SceneManager.keyState = 0;
    }

    public final void run() {
        while (!exitRequested) {
            // Measured at the top of each pass, so it covers the previous sleep and paint.
            frameDelta = (int) (System.currentTimeMillis() - this.lastFrameTime);
            this.lastFrameTime = System.currentTimeMillis();
            if (!this.needsRender) {
                if (!this.paused && this.state == 1 && SceneManager.getInstance() != null) {
                    // A long stall thus moves gameplay by at most 250 ms per step.
                    if (frameDelta > 250) {
                        frameDelta = 250;
                    }

                    SceneManager.step(frameDelta);
                }

                soundManager.resume();
                this.needsRender = true;
                this.repaint();
                this.serviceRepaints();
            }

            Thread.yield();

            try {
                // Aims at about 50 ms per pass: a 20 ms frame sleeps 30 ms, while a frame of 45 ms
                // or more sleeps only 5 ms.
                Thread.sleep(frameDelta < 45 ? 50L - frameDelta : 5L);
            } catch (InterruptedException e) {
            }
        }

        shutdown();
    }

    public final void paint(Graphics graphics) {
        // While paused only the message is drawn and needsRender is left as it is, so run does no
        // further steps until showNotify clears it.
        if (this.paused) {
            TextDrawer.setFont(6);
            GameUtil.fillScreen(graphics, 0);
            TextDrawer.drawWrapped(graphics, TextLoader.getText(13), midX, midY, canvasHeight, midY, midY, 37);
            TextDrawer.setFont(0);
        } else {
            // Any exception while drawing a state is swallowed; needsRender is then not cleared.
            try {
                if (this.needsRender) {
                    if (this.state == 1) {
                        try {
                            SceneManager.render(graphics);
                        } catch (Exception e) {
                        }
                    } else if (this.state == 2) {
                        this.menu.paint(graphics);
                    } else if (this.state == 32) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        TextDrawer.setFont(0);
                        // Text 40 is shown once the profile's stage equals the number of training
                        // stages.
                        if (GameState.getSelectedProfile().stage == Progress.STAGE_TABLE.length) {
                            TextDrawer.drawParagraph(graphics, TextLoader.getText(40), GameEngine.unitX, 0, screenWidth - (GameEngine.unitX << 1), 33);
                        } else if (TextLoader.getText(61).equals("es")) {
                            TextDrawer.drawParagraph(graphics, new StringBuffer()
                                    .append(TextLoader.getText(39)).append(TimingUtil.getSpriteIndex() == 9 ? "A " : " ").append(TextLoader.getText(TimingUtil.getSpriteIndex())).toString(), GameEngine.unitX, 0, screenWidth - (GameEngine.unitX << 1), 33);
                        } else {
                            TextDrawer.drawParagraph(graphics, new StringBuffer()
                                    .append(TextLoader.getText(39)).append(" ").append(TextLoader.getText(TimingUtil.getSpriteIndex())).toString(), GameEngine.unitX, 0, screenWidth - (GameEngine.unitX << 1), 33);
                        }

                        // After 4 s in this state the menu graphics are loaded and the menu opens.
                        if (System.currentTimeMillis() - this.stateTime >= 4000L) {
                            Resources.loadGroup(Resources.sceneA);
                            this.setState(2);
                        }
                    } else if (this.state == 4) {
                        // Image 12 is centred by subtracting half its size; 5 s after setState(4)
                        // it is unloaded and loading begins.
                        Image image = Resources.loadAndGetImage(12);
                        graphics.drawImage(image, centerX - (image.getWidth() >> 1), centerY - (image.getHeight() >> 1), 0);
                        if (System.currentTimeMillis() - this.stateStartTime > 5000L) {
                            Resources.unloadImage(12);
                            this.setState(16);
                        }
                    } else if (this.state == 16) {
                        graphics.drawImage(Resources.loadAndGetImage(13), 0, 0, 0);
                        if (System.currentTimeMillis() - this.blinkTime > 125L) {
                            this.blinkOn = !this.blinkOn;
                            this.blinkTime = System.currentTimeMillis();
                        }

                        TextDrawer.setFont(0);
                        String prompt = TextLoader.getText(60);
                        int promptWidth = TextDrawer.getTextWidth(prompt);
                        // Margin is a 25th of the width, e.g. 9 px on a 240-wide screen.
                        int margin = screenWidth / 25;
                        if (this.blinkOn) {
                            TextDrawer.drawText(graphics, prompt, screenWidth - promptWidth - margin, screenHeight - (centerY / 5), 8);
                        }

                        // progress bar grows outwards from the centre of the prompt
                        int barX = screenWidth - (promptWidth >> 1) - margin;
                        this.elapsedTime += frameDelta;
                        long elapsed = System.currentTimeMillis() - this.phaseStartTime;
                        int barWidth = (int) elapsed;
                        // Half-width grows linearly over 5 s from phaseStartTime up to half the
                        // prompt width, e.g. 2500 ms with an 80 px prompt gives 2500*40/5000 = 20
                        // px on each side.
                        barWidth = barWidth * (promptWidth >> 1) / 5000;
                        int barY = screenHeight - centerY / 6;
                        int barHeight = screenHeight / 50;
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(16711680);
                        graphics.fillRect(barX - barWidth, barY, barWidth, barHeight);
                        graphics.fillRect(barX, barY, barWidth, barHeight);
                        graphics.setColor(8323072);
                        graphics.drawRect(barX, barY, barWidth, barHeight);
                        graphics.drawRect(barX - barWidth, barY, barWidth, barHeight);
                        graphics.setColor(16711680);
                        graphics.drawLine(barX, barY + 1, barX, barY + barHeight - 1);
                        // One step per 1250 ms of summed frame time: sceneA loads at step 1, saved
                        // state at 3, the menu at 5, and step 7 switches to the menu about 5 s in,
                        // when the bar reaches full width.
                        if (this.animStep == 1) {
                            Resources.loadGroup(Resources.sceneA);
                            ++this.animStep;
                        }

                        if (this.animStep == 3) {
                            GameState.load();
                            ++this.animStep;
                        }

                        if (this.animStep == 5) {
                            this.menu.initIfNeeded();
                            ++this.animStep;
                        }

                        if (this.animStep == 7) {
                            Resources.unloadImage(13);
                            this.setState(2);
                        }

                        if (this.elapsedTime > 1250) {
                            this.elapsedTime = 0;
                            ++this.animStep;
                        }
                    }

                    // Cleared only after a completed draw, telling run it may step again.
                    this.needsRender = false;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Does the entry work for the target state, then records it; lastFrameTime is reset so setup
     * time does not count as a frame, and needsRender is cleared so run draws the new state next
     * pass.
     */
    public final void setState(int newState) {
        switch (newState) {
            case 1:
                this.cheatIndex = 0;
                this.menu.reset();
                SceneManager.destroy();
                // The old scene is destroyed and collected before a new one is created, so its
                // memory can be reclaimed first.
                System.gc();
                SceneManager.create();
                break;
            case 2:
                SceneManager.destroy();
                System.gc();
                this.menu.initIfNeeded();
                break;
            case 4:
                soundManager.playNow((byte) 0);
                this.stateStartTime = System.currentTimeMillis();
                break;
            case 16:
                this.animStep = 0;
                this.phaseStartTime = System.currentTimeMillis();
                break;
            case 32:
                this.stateTime = System.currentTimeMillis();
        }

        this.lastFrameTime = System.currentTimeMillis();
        this.state = newState;
        this.needsRender = false;
    }

    /**
     * Enters the menu without setState's per-state setup. Screen 2 opens the category menu, 3 the
     * current node, and any other value keeps the node the menu already had.
     */
    public final void selectScreen(byte screen) {
        SceneManager.destroy();
        System.gc();
        // Unlike setState(2), this also loads the sceneA group and sets state directly.
        Resources.loadGroup(Resources.sceneA);
        this.menu.initIfNeeded();
        switch (screen) {
            case 2:
                this.menu.changeNode(Game.categoryNode);
                break;
            case 3:
                this.menu.changeNode(Game.activeNode);
        }

        this.state = 2;
        this.lastFrameTime = System.currentTimeMillis();
        this.needsRender = false;
    }

    /**
     * Ignored while paused; synchronized with keyReleased so press and release handling never
     * interleave.
     */
    public final synchronized void keyPressed(int keyCode) {
        if (!this.paused) {
            int action = this.getGameAction(keyCode);
            // soft keys and number keys are mapped onto game actions
            switch (keyCode) {
                case -11:
                case -7:
                case 7:
                    // -50 and -51 lie outside the Canvas game action values and are passed on like
                    // any action.
                    action = -50;
                    break;
                case -6:
                case 6:
                    action = -51;
                    break;
                case KEY_NUM2:
                    action = UP;
                    break;
                case KEY_NUM4:
                    action = LEFT;
                    break;
                case KEY_NUM5:
                    action = FIRE;
                    break;
                case KEY_NUM6:
                    action = RIGHT;
                    break;
                case KEY_NUM8:
                    action = DOWN;
                    break;
                default:
                    break;
            }

            if (this.state == 1) {
                // A matching key advances the index; any other key subtracts the whole index,
                // resetting it to 0 without testing that key against the first digit.
                this.cheatIndex += keyCode == cheatCode[this.cheatIndex] ? 1 : -this.cheatIndex;
                if (this.cheatIndex == cheatCode.length) {
                    soundOn = !soundOn;
                    this.cheatIndex = 0;
                }

                // Every key press in gameplay, cheat digits included, still reaches the scene.
                SceneManager.setKeyDown(action);
            } else if (this.state == 2) {
                // The menu receives both the mapped action and the raw key code.
                this.menu.handleKey(action, keyCode);
            }

        }
    }

    /**
     * Mirrors keyPressed but does not remap soft keys, so their release carries getGameAction's
     * value.
     */
    public final synchronized void keyReleased(int keyCode) {
        if (!this.paused) {
            int action = this.getGameAction(keyCode);
            switch (keyCode) {
                case KEY_NUM2:
                    action = UP;
                    break;
                case KEY_NUM4:
                    action = LEFT;
                    break;
                case KEY_NUM5:
                    action = FIRE;
                    break;
                case KEY_NUM6:
                    action = RIGHT;
                    break;
                case KEY_NUM8:
                    action = DOWN;
                    break;
                default:
                    break;
            }

            if (this.state == 1) {
                SceneManager.setKeyUp(action);
            } else if (this.state == 2) {
                this.menu.forwardKey(action, keyCode);
            }

        }
    }

    public final void commandAction(Command cmd, Displayable d) {
    }
}
