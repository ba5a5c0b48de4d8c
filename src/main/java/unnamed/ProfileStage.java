package unnamed;

/**
 * Gameplay panel of category 1: StartStage's round on the field of resource group G, the
 * lan_back and lan_bday images.
 */
public final class ProfileStage extends StartStage {
    public ProfileStage() {
        // Image 33 stands on the bottom edge and image 34 hangs from the top.
        super(Resources.sceneG, new int[]{33, 34});
    }
}
