package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Manages the current active scene and handles input routing.
 * Maintains a key state bitmask and delegates
 * rendering and input handling to the current scene.
 */
public final class SceneManager {

	/** Current key state bitmask tracking active directional keys. */
	public static int keyState;

	/** Current scene that handles gameplay input and rendering. */
	public static Panel currentScene;

	/** Reference to the main game instance. */
	public static Game2 canvas;

	/** Singleton instance of the SceneManager. */
	private static SceneManager sceneManager;

	/**
	 * Creates a new SceneManager instance.
	 * Picks the scene from the selected profile's type.
	 */
	public SceneManager() {
		// Requires a selected profile. Types other than 0, 1 and 2 leave currentScene as it was.
		switch (GameState.getSelectedProfile().sub)
		{
			case 0:
				currentScene = new StartStage();
				return;
			case 1:
				currentScene = new ProfileStage();
				return;
			case 2:
				currentScene = new PlayScreen();
				break;
			default:
				break;
		}
	}

	/**
	 * Creates the SceneManager instance.
	 */
	public static final void create() {
		sceneManager = new SceneManager();
	}

	/**
	 * Cleans SceneManager reference.
	 */
	public static final void destroy() {
		// The scene gets one last update() call before it is dropped.
		if (currentScene != null)
			currentScene.update();
		currentScene = null;
		sceneManager = null;
	}

	/**
	 * Runs one gameplay step of the current scene with its keys.
	 *
	 * @param elapsed the milliseconds since the last step
	 */
	public static void step(int elapsed) {
		// currentScene must be set before the first step, or this throws NullPointerException.
		currentScene.onInput(elapsed);
	}

	/**
	 * Renders the current scene to the graphics context.
	 *
	 * @param g the Graphics context to draw on
	 */
	public static void render(Graphics g) {
		currentScene.paint(g);
	}

	/**
	 * Returns the singleton SceneManager instance.
	 *
	 * @return the SceneManager instance
	 */
	public static final SceneManager getInstance() {
		return (sceneManager);
	}

	/**
	 * Sets a key to the pressed state.
	 * Updates the key state bitmask for gameplay input tracking.
	 *
	 * @param keyCode the game action, number key or device key pressed
	 */
	public static final void setKeyDown(int keyCode) {
		// The bit layout is up 1, down 2, right 4, left 8, fire 0x10, key 0 0x20, device key -51
		// 0x40 and -50 0x80. Diagonal number keys set two direction bits; key 1 sets 9, which is
		// up plus left.
		switch (keyCode) {
		case -51:
			keyState |= 0x40;
			break;
		case -50:
			keyState |= 0x80;
			break;
		case Canvas.UP:
			keyState |= 1;
			break;
		case Canvas.LEFT:
			keyState |= 8;
			break;
		case Canvas.RIGHT:
			keyState |= 4;
			break;
		case Canvas.DOWN:
			keyState |= 2;
			break;
		case Canvas.FIRE:
			keyState |= 0x10;
			break;
		case Canvas.KEY_NUM0:
			keyState |= 0x20;
			break;
		case Canvas.KEY_NUM1: // up-left
			keyState |= 9;
			break;
		case Canvas.KEY_NUM3: // up-right
			keyState |= 5;
			break;
		case Canvas.KEY_NUM7: // down-left
			keyState |= 0xa;
			break;
		case Canvas.KEY_NUM9: // down-right
			keyState |= 6;
			break;
		default:
			break;
		}

		// The scene's flags mirror the bitmask after every change.
		if(currentScene != null)
			currentScene.flags = keyState;
	}

	/**
	 * Sets a key to the released state.
	 * Clears the matching bits in the key state bitmask.
	 *
	 * @param keyCode the game action, number key or device key released
	 */
	public static final void setKeyUp(int keyCode) {
		switch (keyCode) {
		case -51:
			keyState &= ~0x40;
			break;
		case -50:
			keyState &= ~0x80;
			break;
		case Canvas.UP:
			keyState &= ~1;
			break;
		case Canvas.LEFT:
			keyState &= ~8;
			break;
		case Canvas.RIGHT:
			keyState &= ~4;
			break;
		case Canvas.DOWN:
			keyState &= ~2;
			break;
		case Canvas.FIRE:
			keyState &= ~0x10;
			break;
		case Canvas.KEY_NUM0:
			keyState &= ~0x20;
			break;
		case Canvas.KEY_NUM1: // up-left
			// Releasing a diagonal clears both of its bits. Releasing key 1 while Up is still held
			// clears the up bit too.
			keyState &= ~9;
			break;
		case Canvas.KEY_NUM3: // up-right
			keyState &= ~5;
			break;
		case Canvas.KEY_NUM7: // down-left
			keyState &= ~0xa;
			break;
		case Canvas.KEY_NUM9: // down-right
			keyState &= ~6;
			break;
		default:
			break;
		}

		if(currentScene != null)
			currentScene.flags = keyState;
	}
}
