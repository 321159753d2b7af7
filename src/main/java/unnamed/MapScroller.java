/*
 * Draws a 7 by 7 grid of square background tiles around a shared origin and moves that origin each
 * frame to scroll the map against the current heading. The constructor sizes and loads the tile,
 * then reset centres the grid; paint calls drawMap, which first paints every tile and then, while
 * movingForward or movingBackward is set, shifts originX and originY by a step from angle and
 * scrollStep. Each of the twelve headings has its own limits, and at a limit scrollStep is set to
 * 0. State is static and public where other classes read it: Missile uses backgroundSprite for
 * spacing and angle and scrollStep to move its target with the map.
 */
package unnamed;

import CalroTix.Config;
import CalroTix.ImageUtil;
import CalroTix.TankWarCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MapScroller {

    private TankWarCanvas game;
    /**
     * Screen size is copied once when the class loads, so later changes to Config are not seen
     * here.
     */
    private static int screenWidth = Config.screenWidth;
    private static int screenHeight = Config.screenHeight;
    private static int tileSize;
    private static Image backgroundImage;
    /**
     * Read by Missile to space its target from the enemy ship; it is replaced each time a
     * MapScroller is built.
     */
    public static Sprite backgroundSprite;
    private static int[][] tileMap;
    /**
     * Also used as loop counters by drawMap, so after a draw they hold rows and cols.
     */
    private static int row;
    private static int col;
    private static int rows;
    private static int cols;
    private static int drawX;
    private static int drawY;
    /**
     * Top-left corner of the whole grid on screen; it goes negative as the grid extends past the
     * screen, and all scroll limits are tested against it.
     */
    private static int originY;
    private static int originX;
    private static int[][] defaultTileMap = {{1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1}};
    public static boolean movingForward = false;
    public static boolean movingBackward = false;
    /**
     * Pixels moved per frame; it becomes 0 at a scroll limit and is set again whenever a move is
     * allowed.
     */
    public static int scrollStep;
    private static int stepX, stepY;
    /**
     * Heading in degrees; drawMap only moves for the exact multiples of 30 it lists, matched with
     * either of two equal forms such as -30 and 330.
     */
    public static float angle;

    public MapScroller(TankWarCanvas game) {
        this.game = game;
        // The tile side is the shorter screen side, so one tile always fits across the narrow
        // dimension.
        if (screenWidth < screenHeight) {
            tileSize = screenWidth;
        } else {
            tileSize = screenHeight;
        }

        try {
            // On an IOException the error is only printed, and the Sprite below is still built
            // from whatever backgroundImage holds.
            backgroundImage = ImageUtil.resizeImage(Image.createImage("/res/item/background/bg.png"), tileSize, tileSize);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Frame size equals the whole image, so the sprite has a single frame.
        backgroundSprite = new Sprite(backgroundImage, backgroundImage.getWidth(),
                backgroundImage.getHeight());

        reset();
    }

    public final void reset() {

        movingForward = false;
        movingBackward = false;

        // A fresh array is filled cell by cell, so edits to tileMap never reach defaultTileMap.
        tileMap = new int[7][7];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                tileMap[j][i] = defaultTileMap[j][i];
            }
        }

        row = 0;
        col = 0;
        cols = 7;
        rows = 7;
        // Puts the middle of the 7-tile grid, 3.5 tiles from its corner, on the screen centre: on
        // a 240 by 320 screen with 240-pixel tiles, originX = 120 - 840 = -720 and originY = 160 -
        // 840 = -680.
        originX = screenWidth / 2 - (3 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2);
        originY = screenHeight / 2 - (3 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 2);
        // Needs Helicopter.heliSprite to exist already, so the helicopter has to be set up before
        // this runs.
        scrollStep = Helicopter.heliSprite.getWidth() / 5;
        //scrolling angle
        angle = 90;
    }

    public final void paint(Graphics graphics) {
        drawMap(graphics);
    }

    public final void drawMap(Graphics graphics) {

        drawX = originX;
        drawY = originY;
        // The outer loop steps drawX and the inner loop steps drawY, so tileMap[row][col] is drawn
        // at originX + row*tile, originY + col*tile: the first index picks the screen column.
        for (row = 0; row < rows; row++) {
            for (col = 0; col < cols; col++) {
                // Only cells holding 1 are painted; reset makes every cell 1.
                if (tileMap[row][col] == 1) {
                    //for texture background
                    backgroundSprite.setPosition(drawX, drawY);
                    backgroundSprite.paint(graphics);

                }
                drawY += backgroundSprite.getHeight();
            }
            drawX += backgroundSprite.getWidth();
            drawY = originY;
        }
        // Scrolling runs after the tiles are drawn, so the new origin shows on the next call.
        // Forward wins when both flags are set, and an angle matching none of the listed values
        // moves nothing and leaves scrollStep as it was.
        if (movingForward) {
            // At 90 or 450, cos gives 0 and sin gives 1; with scrollStep 10, stepX = 0 and stepY =
            // -10, so originY grows by 10 each call until it reaches -tile/2, after which
            // scrollStep is 0.
            if (angle == 90 || angle == 450) {
                if (originY < -backgroundSprite.getHeight() / 2) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    // 0.0174532925 turns degrees into radians; the sine is negated because screen
                    // y grows downward, and the int casts truncate toward zero. Subtracting the
                    // step moves the map against the heading.
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    // Missile reads this zero through scrollStep, so its target stops moving
                    // together with the map.
                    scrollStep = 0;
                }
            } else if (angle == 60 || angle == 420) {
                if (originX > -(4 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 3) && originY < -20) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 30 || angle == 390) {
                if (originX > -(6 * backgroundSprite.getWidth() - backgroundSprite.getWidth() / 3) && originY < -backgroundSprite.getHeight()) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 0 || angle == 360) {
                // At 0 or 360, stepX equals scrollStep and stepY is 0, so originX falls each call;
                // with 240-pixel tiles the limit is -(1440 - 80) = -1360, reached from the reset
                // value -720 after 64 steps of 10.
                if (originX > -(6 * backgroundSprite.getWidth() - backgroundSprite.getWidth() / 3)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -30 || angle == 330) {
                // The tile image is resized to tileSize on both sides, so width and height are
                // equal and these bounds can use either.
                if (originX > -(5 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2) && originY > -(4 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -60 || angle == 300) {
                if (originX > -(4 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 2) && originY > -(5 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 3)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -90 || angle == 270) {
                // At -90 or 270, sin is -1, so stepY = +scrollStep and originY falls each call
                // until it reaches -5.5 tiles.
                if (originY > -(6 * backgroundSprite.getHeight() - backgroundSprite.getHeight() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -120 || angle == 240) {
                if (originX < -(backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2) && originY > -(5 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 3)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -150 || angle == 210) {
                if (originX < -(backgroundSprite.getWidth() / 2) && originY > -(4 * backgroundSprite.getHeight() + backgroundSprite.getHeight() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -180 || angle == 180) {
                // At 180 or -180, cos is -1, so stepX = -scrollStep and originX rises each call
                // while it stays below -tile/20, which is -12 for a 240-pixel tile after integer
                // division.
                if (originX < -backgroundSprite.getWidth() / 20) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 150 || angle == -210) {
                if (originX < -backgroundSprite.getWidth() / 4 && originY < -backgroundSprite.getHeight()) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 120 || angle == -240) {
                if (originX < -(backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2) && originY < -10) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX -= stepX;
                    originY -= stepY;
                } else {
                    scrollStep = 0;
                }
            }
        } else if (movingBackward) {
            if (angle == 90 || angle == 450) {
                // At 90, originY gains -scrollStep, so it falls until -5.5 tiles, the edge
                // opposite forward's -tile/2 limit.
                if (originY > -(5 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 60 || angle == 420) {
                if (originX < -(backgroundSprite.getWidth() + backgroundSprite.getWidth() / 3) && originY > -(5 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 30 || angle == 390) {
                if (originX < -backgroundSprite.getWidth() / 4 && originY > -(4 * backgroundSprite.getHeight() + backgroundSprite.getWidth() / 3)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                    System.out.println("value of ");
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 0 || angle == 360) {
                // At 0, originX rises by scrollStep while it stays below -tile/10, the opposite
                // edge from forward's limit.
                if (originX < -backgroundSprite.getWidth() / 10) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -30 || angle == 330) {
                if (originX < -backgroundSprite.getWidth() / 3 && originY < -(backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -60 || angle == 300) {
                if (originX < -(backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2) && originY < -backgroundSprite.getWidth() / 4) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -90 || angle == 270) {
                if (originY < -20) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -120 || angle == 240) {
                if (originX > -(4 * backgroundSprite.getWidth() + backgroundSprite.getWidth() / 2) && originY < -20) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -150 || angle == 210) {
                if (originX > -(6 * backgroundSprite.getWidth() - backgroundSprite.getHeight() / 3) && originY < -backgroundSprite.getHeight()) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == -180 || angle == 180) {
                if (originX > -(6 * backgroundSprite.getWidth() - backgroundSprite.getHeight() / 3)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 150 || angle == -210) {
                if (originX > -(6 * backgroundSprite.getWidth() - backgroundSprite.getHeight() / 2) && originY > -(4 * backgroundSprite.getWidth() + backgroundSprite.getHeight() / 6)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            } else if (angle == 120 || angle == -240) {
                if (originX > -(4 * backgroundSprite.getWidth() + backgroundSprite.getHeight() / 3) && originY > -(5 * backgroundSprite.getWidth() + backgroundSprite.getHeight() / 2)) {
                    scrollStep = Helicopter.heliSprite.getWidth() / 5;
                    stepX = (int) (Math.cos(angle * 0.0174532925) * scrollStep);
                    stepY = -(int) (Math.sin(angle * 0.0174532925) * scrollStep);
                    originX += stepX;
                    originY += stepY;
                } else {
                    scrollStep = 0;
                }
            }
        }
    }
}
