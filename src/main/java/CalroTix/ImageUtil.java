package CalroTix;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Image helpers shared by the screens, and the menu button drawn in the bottom-right corner.
 */
public final class ImageUtil {

    /**
     * Stays null if the image fails to load in the static block below.
     */
    public static Image menuButton;

    private ImageUtil() {
    }

    /**
     * Scales any image to width x height by nearest-neighbour sampling; the alpha channel is kept.
     */
    public static Image resizeImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each target pixel takes the source pixel at the proportional integer position.
            // Scaling 100 px down to 50 px, target row 3 reads source row 6 and target column 3
            // reads source column 6.
            int sourceRow = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        // Passing true keeps the source's alpha, so transparent pixels stay transparent.
        return Image.createRGBImage(pixels, width, height, true);
    }

    static {
        try {
            menuButton = Image.createImage("/res/item/decorator/menu.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
