package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Defines the configuration for an animation.
 * Holds file path information (base name or string array of frames),
 * display options (flip, grid size, auto-play), and builds the
 * corresponding AnimatedSprite when requested.
 */
public final class AnimDef {

	/** The base image file path for animation frame naming. */
	public String baseName;

	/** Array of individual image file paths, used if specified. */
	public String[] frameNames;

	/** Whether frames should be horizontally flipped. */
	public boolean flipped;

	/** The sprite instance created from these definitions. */
	public AnimatedSprite sprite = null;

	/** Sprite sheet grid dimensions. */
	public byte[] gridSize;

	/** Whether the animation starts automatically on build. */
	public boolean autoPlay;

	/** Whether the animation runs back and forth (ping-pong) instead of forward only. */
	public boolean pingPong;

	/** Whether the animation runs once: ping-pong stops and rewinds, forward holds its last frame. */
	public boolean once;

	/**
	 * Creates an animation definition from a base file path (numbered frames).
	 *
	 * @param file   the base image file path (frames are numbered 0..N-1)
	 * @param flip   whether to flip frames horizontally
	 * @param anim   whether to auto-start the animation
	 * @param cells  grid dimensions
	 * @param pingPong whether the animation runs back and forth
	 * @param once     whether the animation runs only once
	 */
	public AnimDef(String file, boolean flip, boolean anim, byte[] cells, boolean pingPong, boolean once) {
		baseName = file;

		setOptions(flip, anim, cells, pingPong, once);
	}

	/**
	 * Creates an animation definition from an array of individual image paths.
	 *
	 * @param files  array of image file paths for each frame
	 * @param flip   whether to flip frames horizontally
	 * @param anim   whether to auto-start the animation
	 * @param cells  grid dimensions
	 * @param pingPong whether the animation runs back and forth
	 * @param once     whether the animation runs only once
	 */
	public AnimDef(String[] files, boolean flip, boolean anim, byte[] cells, boolean pingPong, boolean once) {
		frameNames = files;

		setOptions(flip, anim, cells, pingPong, once);
	}

	/**
	 * Sets the configuration options for this animation definition.
	 *
	 * @param flip   whether to flip frames horizontally
	 * @param anim   whether to auto-start the animation
	 * @param cells  grid dimensions
	 * @param pingPong whether the animation runs back and forth
	 * @param once     whether the animation runs only once
	 */
	private void setOptions(boolean flip, boolean anim, byte[] cells, boolean pingPong, boolean once) {
		flipped = flip;
		autoPlay = anim;

		// A null grid means a single 1x1 cell.
		gridSize = (cells == null ? new byte[]{1, 1} : cells);

		this.pingPong = pingPong;
		this.once = once;
	}

	/**
	 * Builds the AnimatedSprite from these definitions. Loads all frame
	 * images, applies flip if needed, and starts the animation if auto-play
	 * is enabled.
	 */
	public final void build() {
		Image[] frames;

		// Example: a grid of {4, 2} gives 8 frames. The byte cast wraps products above 127.
		byte totalFrames = (byte) (gridSize[0] * gridSize[1]);

		boolean multiple = false;

		// Count the frames.
		if (frameNames == null) {
			// Only frame 0 is probed. If "/<base>0.png" exists, files base0..base(n-1) are loaded.
			// Otherwise the single image named base is used. The probe adds the slash and ".png",
			// while loadPlainImage gets the bare name.
			multiple = GameUtil.resourceExists("/" + baseName + "0" + ".png");

			frames = new Image[multiple ? (int) totalFrames : 1];
		}
		else
			frames = new Image[frameNames.length];

		// Load the frames.
		for (int i = 0; i < frames.length; i++) {
			String fileName;

			if (frameNames == null) {
				fileName = baseName;

				if (multiple)
					fileName += i;
			}
			else
				fileName = frameNames[i];

			frames[i] = GameUtil.loadPlainImage(fileName);

			if (flipped) {
				// Each frame is replaced by its flipped copy before the sprite is built, so the
				// sprite never sees the unflipped frames.
				frames[i] = (Image) GameUtil.effects.cropImage(
					frames[i], 
					0, 0, 
					frames[i].getWidth(), frames[i].getHeight(), 
					(byte)1
				);
			}
		}

		// Initialize the animation.
		sprite = new AnimatedSprite(frames, gridSize);

		// Play? Several images are one frame each; a single image is cut by the grid.
		if (autoPlay)
			sprite.startAnimation(frames.length > 1 ? (byte) frames.length : totalFrames, (byte) 10, pingPong, once);
	}

	/** Releases the sprite reference. */
	public final void unload() {
		// build() must run again before the sprite is used.
		sprite = null;
	}
}
