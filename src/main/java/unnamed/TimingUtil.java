/*
 * Two lookups on the selected profile: a base delay equal to sub plus 33, and a sprite index
 * picked from stage in blocks of six.
 */
package unnamed;

/**
 * Values derived from the current game state.
 */
public final class TimingUtil {
    
    public static int getBaseDelay() {
        return GameState.getSelectedProfile().sub + 33;
    }
    
    public static byte getSpriteIndex() {
        // Stages 0 to 5 give 8, 6 to 11 give 9, 12 to 17 give 10, and 18 or more give 11.
        switch (GameState.getSelectedProfile().stage / 6) {
            case 0:
                return 8;
            case 1:
                return 9;
            case 2:
                return 10;
            case 3:
                return 11;
            default:
                return 11;
        }
    }
}
