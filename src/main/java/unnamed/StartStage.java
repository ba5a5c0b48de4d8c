package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Gameplay panel of category 0: one round of the note game on a SequenceBar with its countdown,
 * drawn over the field images of the panel's resource group. ProfileStage plays category 1 the
 * same way on its own group. result is 0 while playing, 1 won and 2 lost; a result starts a
 * 3000 ms end delay, after which the soft keys retry or go on as in PlayScreen.
 */
public class StartStage extends Panel {
    private final short[][] group;
    private final int[] field;
    private final SequenceBar bar;
    private final int stage;
    private byte result;
    private int delay;
    private boolean paused;

    public StartStage() {
        // By default this is resource group B with the single field image 15.
        this(Resources.sceneB, new int[]{15});
    }

    StartStage(short[][] group, int[] field) {
        this.group = group;
        this.field = field;
        Resources.loadGroup(group);
        // The stage is read once here, so a retry replays the same exercise.
        this.stage = GameState.getSelectedLevel();
        this.bar = new SequenceBar(true, 1);
        this.restart();
    }

    /**
     * Exercises from 20 on, the training stages, get 20 notes instead of 5.
     */
    private void restart() {
        this.result = 0;
        this.bar.score = 0;
        this.bar.reset(this.stage < 20 ? 5 : 20);
    }

    public final void update() {
        this.bar.update();
        Resources.unloadGroup(this.group);
    }

    /**
     * Left soft key (flag 64) leaves for the menu: during play on its existing node; after the end
     * delay below stage 20, the exercise list after a loss and the categories after a win. Right
     * soft key (flag 128) pauses during play; after the end delay it retries a lost round, and a
     * won one goes on to the exercise list below stage 20 or to the next training stage.
     */
    public final void onInput(int elapsed) {
        boolean over = this.isOver();
        if (this.hasFlag((short) 64)) {
            SceneManager.keyState = 0;
            SceneManager.canvas.selectScreen(!over || this.stage >= 20 ? (byte) 1 : this.result == 2 ? (byte) 3 : (byte) 2);
            return;
        } else if (this.hasFlag((short) 128)) {
            // The flags are cleared so the same press is not passed on to the bar below.
            this.flags = 0;
            SceneManager.keyState = 0;
            if (!over) {
                this.paused = !this.paused;
            } else if (this.result == 2) {
                this.restart();
            } else if (this.stage < 20) {
                SceneManager.canvas.selectScreen((byte) 3);
                return;
            } else {
                SceneManager.canvas.setState(1);
                return;
            }
        }

        // A pause also freezes the end delay.
        if (this.paused || over) {
            return;
        }

        // During the end delay the bar gets no input. The delay is clamped at 0 so that isOver can
        // turn true.
        if (this.result != 0) {
            this.delay = this.delay > elapsed ? this.delay - elapsed : 0;
            return;
        }

        // Each press reaches the bar once. The panel's flags are handed over and then cleared.
        this.bar.flags = this.flags;
        this.flags = 0;
        this.bar.onInput(elapsed);
        // Being finished is checked first, so a round that ends on its last miss is lost even if
        // the index has run out in the same frame.
        if (this.bar.isFinished()) {
            this.finish((byte) 2);
        } else if (this.bar.index < 0) {
            this.finish((byte) 1);
        }
    }

    /**
     * The round has ended and its end delay is over, so the soft keys retry or go on.
     */
    private boolean isOver() {
        return this.result != 0 && this.delay == 0;
    }

    /**
     * A win reports the score. Sound 1 is the win track and 2 the loss track.
     */
    private void finish(byte result) {
        this.result = result;
        // The delay is counted down by the elapsed time in onInput.
        this.delay = 3000;
        if (result == 1) {
            GameState.handleResult(SceneManager.canvas, this.bar.score);
        }

        // The result value doubles as the sound id.
        Game2.soundManager.play(result);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game2.screenWidth, Game2.screenHeight);
        // The first field image stands on the bottom edge and a second one hangs from the top.
        for (int i = 0; i < this.field.length; ++i) {
            g.drawImage(Resources.getImage(this.field[i]), 0, i == 0 ? Game2.screenHeight : 0, i == 0 ? Graphics.BOTTOM | Graphics.LEFT : Graphics.TOP | Graphics.LEFT);
        }

        this.bar.paint(g);
        if (this.result != 0) {
            TextDrawer.setFont(1);
            TextDrawer.drawParagraph(g, TextLoader.getText(this.result == 1 ? 47 : 48), 0, Game2.centerY, Game2.screenWidth - 10, 1);
        }

        // The labels name what the soft keys do, as in PlayScreen.
        int left = 15;
        int right = 64;
        if (this.isOver()) {
            // Each text id matches what onInput does for that key in the same state: 43 for the
            // exercise list, 44 for the categories, 42 for a retry and 41 for the next training
            // stage.
            left = this.stage >= 20 ? 15 : this.result == 2 ? 43 : 44;
            right = this.result == 2 ? 42 : this.stage < 20 ? 43 : 41;
        }

        drawLabels(g, TextLoader.getText(left), TextLoader.getText(right));
        if (this.paused) {
            TextDrawer.setFont(5);
            // centerY >> 1 places the pause text a quarter of the way down the screen.
            TextDrawer.drawText(g, TextLoader.getText(63), Game2.centerX, Game2.centerY >> 1, 1);
        }
    }
}
