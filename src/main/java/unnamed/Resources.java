/*
 * Keeps index-addressed tables of image names and animation definitions, with an image cache
 * filled lazily or group by group. Each scene group is a pair of index rows: row 0 lists image
 * indices and row 1 lists animation indices. loadGroup fills both rows and unloadGroup releases
 * them. getImage reads only the cache, so callers load first; SequenceBar, for example, loads
 * sceneF before it reads image 26 and animation 17.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image and animation resource tables.
 */
public final class Resources {
    
    /**
     * Entries are addressed by position, so order matters. The empty names fill slots with no
     * image, and none of the groups listed below refers to those slots.
     */
    private static final String[] imageNames = {
            "menu", "mt", "soft", "","paper", "box1", "box2", "box7", 
            "box8", "cat1", "cat2", "cat3", "kit", "title", "ball0", "grass1", 
            "", "", "", "fbg1f", "fbg2f", "fbg3f", "", "", 
            "", "", "box", "cono", "", "cgreen", "cred", "marco",
            "guidd", "lan_back", "lan_bday", "lan_bnite", "lan_porteria", "lan_boxsel",
            "lan_kmban", "lan_selleg", "lan_cursor", "lan_ballpos", "lan_power",
            "lan_power_bar", "lan_barrier", "lan_grid", "lan_player0"
    };
    
    /**
     * Sized to match imageNames, so any name index is also a valid cache index.
     */
    private static Image[] imageCache = new Image[imageNames.length];
    
    /**
     * Entries are addressed by position from group row 1 and getAnim. The fourth argument is a
     * grid size whose product getAnimSize returns; entry 17, for example, is a 5 by 3 grid of 15
     * frames. Several names appear twice, differing only in the second argument.
     */
    private static AnimDef[] animDefs = {
            new AnimDef("arrInv", false, true, new byte[]{6, 1}, true, false),
            new AnimDef("arr", false, true, new byte[]{6, 1}, true, false),
            new AnimDef("pts2", false, true, new byte[]{3, 1}, true, false),
            new AnimDef("fa", false, true, new byte[]{5, 1}, false, true),
            new AnimDef("fa", true, true, new byte[]{5, 1}, false, true),
            new AnimDef("fb", false, true, new byte[]{3, 1}, true, true),
            new AnimDef("fb", true, true, new byte[]{3, 1}, true, true),
            new AnimDef("fc", false, true, new byte[]{3, 1}, true, true),
            new AnimDef("fc", true, true, new byte[]{3, 1}, true, true),
            new AnimDef("fd", false, true, new byte[]{3, 1}, true, true),
            new AnimDef("fd", true, true, new byte[]{3, 1}, true, true),
            new AnimDef(new String[]{"fd0", "fd3", "fd4"}, false, true, new byte[]{3, 1}, true, true),
            new AnimDef(new String[]{"fd0", "fd3", "fd4"}, true, true, new byte[]{3, 1}, true, true),
            new AnimDef("fe", false, true, new byte[]{3, 1}, true, true),
            new AnimDef("fe", true, true, new byte[]{3, 1}, true, true),
            new AnimDef("fg1", false, false, null, false, false),
            new AnimDef("ff1", false, true, new byte[]{3, 1}, true, true),
            new AnimDef("rarr", false, false, new byte[]{5, 3}, false, false),
            new AnimDef("lan_f_todos", false, true, new byte[]{4, 1}, false, false),
            new AnimDef("lan_b_todos", false, true, new byte[]{10, 1}, false, false),
            new AnimDef("lan_p", false, true, new byte[]{3, 1}, true, false),
            new AnimDef("ball_todas", false, true, new byte[]{10, 1}, true, false),
            new AnimDef("ctl_x", false, true, new byte[]{6, 1}, false, false),
            new AnimDef("ctl_y_todos", false, true, new byte[]{6, 1}, false, false),
            new AnimDef("ctl_z_todos", false, true, new byte[]{6, 1}, false, false),
            new AnimDef("ctl_coneL", false, true, new byte[]{4, 1}, false, true),
            new AnimDef("ctl_coneR", false, true, new byte[]{4, 1}, false, true),
            new AnimDef("ctl_contrario_todos", false, true, new byte[]{3, 1}, true, false),
            new AnimDef(new String[]{"ctl_contrarioML", "ctl_contrarioLL"}, false, true, new byte[]{2, 1}, false, true),
            new AnimDef(new String[]{"ctl_contrarioMR", "ctl_contrarioLR"}, false, true, new byte[]{2, 1}, false, true),
            new AnimDef(new String[]{"ctl_paseL", "ctl_paseL"}, false, true, new byte[]{2, 1}, true, true),
            new AnimDef(new String[]{"ctl_paseR", "ctl_paseR"}, false, true, new byte[]{2, 1}, true, true),
            new AnimDef("ctl_win", false, true, new byte[]{2, 1}, false, false),
            new AnimDef("lan_player", false, true, new byte[]{13, 1}, false, true),
            new AnimDef("lan_player", true, true, new byte[]{13, 1}, false, true),
            new AnimDef("lan_sgk_todos", false, true, new byte[]{3, 1}, true, false),
            new AnimDef("lan_mgk_m", false, true, new byte[]{1, 2}, false, true),
            new AnimDef("lan_mgk", false, true, new byte[]{1, 2}, false, true),
            new AnimDef("lan_scoreInactive", false, true, new byte[]{6, 1}, false, true),
            new AnimDef("lan_scoreActive", false, true, new byte[]{6, 1}, false, true)
    };
    
    public static final short[][] sceneA = {
            {0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14},
            {1, 0, 2}
    };
    public static final short[][] sceneB = {
            {15, 29, 30},
            {21, 22, 23, 24, 25, 26, 30, 31, 27, 28, 29, 17, 32}
    };
    public static final short[][] sceneC = {{19, 21}, new short[0]};
    public static final short[][] sceneD = {{19, 20}, new short[0]};
    public static final short[][] sceneE = {
            {27},
            {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21}
    };
    public static final short[][] sceneF = {{29, 30, 26, 31, 32}, {17}};
    public static final short[][] sceneG = {{33, 34}, new short[0]};
    public static final short[][] sceneH = {{33, 35}, new short[0]};
    /**
     * Image 37 appears twice in row 0, so loadGroup loads it twice and the second load replaces
     * the first.
     */
    public static final short[][] sceneI = {
            {37, 36, 37, 38, 39, 40, 41, 42, 43, 29, 30, 44, 45},
            {17, 18, 19, 33, 34, 35, 36, 37, 38, 39}
    };
    
    public static Image getImage(int index) {
        // Performs no loading; the slot stays null until loadAndGetImage or loadGroup fills it.
        return imageCache[index];
    }
    
    public static Image loadAndGetImage(int index) {
        // Loads on first request, and the image then stays cached until unloadImage or unloadGroup
        // clears the slot.
        if (imageCache[index] == null) {
            imageCache[index] = GameUtil.loadPlainImage(imageNames[index]);
        }
        return getImage(index);
    }
    
    public static void unloadImage(int index) {
        imageCache[index] = null;
    }
    
    public static AnimatedSprite getAnim(int index) {
        // Returns whatever sprite the definition holds at the moment; build, called from
        // loadGroup, is what prepares it.
        return animDefs[index].sprite;
    }
    
    public static void resetAnim(int index) {
        animDefs[index].sprite.resetAnimation();
    }
    
    public static void loadGroup(short[][] group) {
        for (int i = 0; i < group[0].length; i++) {
            // Unlike loadAndGetImage, this reloads every listed image even when it is already
            // cached.
            imageCache[group[0][i]] = GameUtil.loadPlainImage(imageNames[group[0][i]]);
        }
        for (int i = 0; i < group[1].length; i++) {
            animDefs[group[1][i]].build();
        }
    }
    
    /**
     * Images 29 and 30 are shared by sceneB, sceneF and sceneI, so unloading one of these groups
     * also clears entries the others use.
     */
    public static void unloadGroup(short[][] group) {
        for (int i = 0; i < group[0].length; i++) {
            imageCache[group[0][i]] = null;
        }
        for (int i = 0; i < group[1].length; i++) {
            animDefs[group[1][i]].unload();
        }
    }
    
    public static byte getAnimSize(int index) {
        // The product of the grid's two sides, for example 13 * 1 = 13 for entry 33.
        return (byte) (animDefs[index].gridSize[0] * animDefs[index].gridSize[1]);
    }
}
