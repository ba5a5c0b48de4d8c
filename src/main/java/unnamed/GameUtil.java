/*
 * Static helpers that check whether a resource exists, load PNG images, fill the screen, draw a
 * translucent box when the display supports alpha, and produce seeded pseudo-random numbers. The
 * random generator keeps its state in the static seed, so setSeed followed by the same calls
 * repeats the same values.
 */
package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image, drawing and random number helpers.
 */
public final class GameUtil {
    
    public static ImageDrawer effects;
    private static long seed;
    
    public static final boolean resourceExists(String path) {
        // The stream is opened only to test that the resource exists, and is closed at once.
        InputStream is = new StringBuffer().getClass().getResourceAsStream(path);
        
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }
    
    private static Image loadImage(String name, boolean crop) {
        // A name such as "menu" becomes the path "/menu.png".
        String path = new StringBuffer().append("/").append(name).append(".png").toString();
        Image img = ImageLoader.loadImage(path);
        
        if (crop) {
            // The crop goes through effects and uses the full image bounds; loadPlainImage passes
            // false, so it skips this step.
            img = (Image) GameUtil.effects.cropImage(img, 0, 0, 
                    img.getWidth(), img.getHeight(), (byte) 1);
        }
        return img;
    }
    
    public static final Image loadPlainImage(String name) {
        return loadImage(name, false);
    }
    
    public static final void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    }
    
    private static boolean supportsAlpha() {
        if (Game2.display.numAlphaLevels() > 2) {
            return true;
        }
        return false;
    }
    
    public static final void drawTranslucentBox(Graphics g, byte alpha, int fillColor,
            int outlineColor, int x, int y, int width, int height) {
        // With two or fewer alpha levels nothing is drawn at all, not even the outline.
        if (!supportsAlpha()) {
            return;
        }
        
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        
        for (int i = 0; i < pixelCount; i++) {
            // The alpha byte goes into bits 24 to 31 of each pixel, so fillColor should carry only
            // RGB in its low 24 bits.
            pixels[i] = fillColor | (alpha << 24);
        }
        
        Image img = Image.createRGBImage(pixels, width, height, true);
        g.drawImage(img, x, y, 0);
        g.setColor(outlineColor);
        // MIDP drawRect covers width + 1 by height + 1 pixels, so the outline reaches one pixel
        // past the filled image on the right and bottom.
        g.drawRect(x, y, width, height);
    }
    
    public static final void setSeed(long value) {
        seed = value;
    }
    
    public static final int nextRandom(int min, int max) {
        long next;
        int range;
        
        // Both bounds are inclusive: nextRandom(0, 4) takes the modulo by 5 and yields 0 to 4.
        // Each call outside the range-0 case advances the seed once.
        range = max + 1 - min;
        if (range == 0) {
            next = min;
        } else {
            seed = seed * 1664525l + 1013904223l;
            // The linear congruential step is scaled and made non-negative before the modulo picks
            // a value inside the range.
            next = (seed << 16) / 2147483647l;
            if (next < 0l) {
                next = -next;
            }
            next = (int) (min + (next) % (max + 1 - min));
        }
        return (int) next;
    }
}
