/*
 * Draws a ship sprite, shifts it against the map scroll, and checks it each paint against four
 * bullet sprites owned by the canvas. Each hit takes one of PlayerStats.lives, sets hitFlag, may
 * play a sound and starts a short blast animation at the bullet's position. The ship position, the
 * ship sprite and hitFlag are static, so a second instance shares them. The canvas must already
 * hold its four bullet sources before paint runs.
 */
package unnamed;

import CalroTix.ApplicationMidlet;
import CalroTix.Config;
import CalroTix.ImageUtil;
import CalroTix.PlayerStats;
import CalroTix.TankWarCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyTankSet {

    private TankWarCanvas canvas;
    private Image shipImage;
    private Image blastImage;
    /**
     * Set on every hit and never cleared within this class.
     */
    public static boolean hitFlag = false;
    public static int shipX;
    public static int shipY;
    private static int deltaX;
    private static int deltaY;
    /**
     * Per-slot paint counters for the four blast animations, set back to zero when a blast ends.
     */
    private static int blastTimer0;
    private static int blastTimer1;
    private static int blastTimer2;
    private static int blastTimer3;
    public static Sprite shipSprite;
    private static Sprite blastSprite;
    /**
     * Copied from Config when the class loads, so later changes to Config are not seen.
     */
    private static int screenWidth = Config.screenWidth;
    private static int screenHeight = Config.screenHeight;
    private boolean blastActive0 = false;
    private boolean blastActive1 = false;
    private boolean blastActive2 = false;
    private boolean blastActive3 = false;
    private int[] blastX;
    private int[] blastY;
    private Sprite[] blastSprites;

    public EnemyTankSet(TankWarCanvas gameCanvas) {
        this.canvas = gameCanvas;
        blastSprites = new Sprite[4];
        loadBlastSprites();

        try {
            // The ship is scaled to fractions of the shorter screen side; with minSide 240 it
            // becomes 100 by 80 pixels.
            shipImage = ImageUtil.resizeImage(
                        Image.createImage("/res/item/gameobject/ship.png"),
                        (int) (TankWarCanvas.minSide * 0.4166666666666667),
                        (int) (TankWarCanvas.minSide * 0.3333333333333333));


        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        shipSprite = new Sprite(shipImage);

        // reset reads the sprite's height, so it must run after shipSprite has been created.
        reset();
    }






    /**
     * Reset the initial settings
     */
    public final void reset() {
        blastTimer0 = 0;
        blastTimer1 = 0;
        blastTimer2 = 0;
        blastTimer3 = 0;
        blastActive0 = false;
        blastActive1 = false;
        blastActive2 = false;
        blastActive3 = false;
        blastX = new int[4];
        blastY = new int[4];

        // The left edge is at the horizontal centre and the sprite's middle is at the vertical
        // centre; with a height of 320 and a sprite height of 80, shipY becomes 120.
        shipX = screenWidth / 2;
        shipY = screenHeight / 2;
        shipY = shipY - shipSprite.getHeight() / 2;


    }

    private void loadBlastSprites() {
        // These locals shadow the static deltaX and deltaY and only size the blast; with minSide
        // 240, deltaX is 50, the strip is 150 by 50 and each frame is 50 wide.
        final int deltaX = (int) (TankWarCanvas.minSide * 0.20833333333333337);
        final int deltaY = 0;

        // the blast strip holds three frames side by side
        final int blastWidth = 3 * deltaX - (3 * deltaX) % 3;
        final int blastHeight = (int) (TankWarCanvas.minSide * 0.20833333333333337) - deltaY;

        try {
            blastImage = ImageUtil.resizeImage(
                        Image.createImage("/res/item/gameobject/Blast.png"),
                        blastWidth,
                        blastHeight);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Splits the strip into three equal frames of one third of the scaled width.
        blastSprite = new Sprite(blastImage, blastImage.getWidth() / 3, blastImage.getHeight());

        // All four slots hold the same Sprite object, so they share one frame counter and one
        // position, and each active slot repositions it before painting.
        for (int i = 0; i < 4; i++) {
            blastSprites[i] = blastSprite;
        }
    }

    public final void paint(final Graphics graphics) {

        // The ship is placed and drawn before it moves, so the collision checks below use the
        // drawn position and the move only shows on the next paint.
        shipSprite.setPosition(shipX, shipY);
        shipSprite.paint(graphics);


        if (MapScroller.movingForward) {
            // The angle is in degrees and is converted to radians, and the y term is negated
            // because screen y grows downward; with angle 0 and step 4, deltaX is 4 and deltaY is
            // 0, so shipX drops by 4.
            deltaX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
            deltaY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
            shipX -= deltaX;
            shipY -= deltaY;
        } else if (MapScroller.movingBackward) {
            // Moving backward applies the same offsets with the opposite sign.
            deltaX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
            deltaY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
            shipX += deltaX;
            shipY += deltaY;
        }


        // Pixel-level tests against each of the four bullet sources; several sources can hit in
        // one paint, and each hit costs one life.
        if (this.shipSprite.collidesWith(canvas.shellSet.bulletSprite, true)) {
            PlayerStats.lives--;
            hitFlag = true;
            if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
                TankWarCanvas.soundManager.play();
            }
            // Slot 0 always belongs to this bullet source and records where the bullet was when it
            // hit.
            blastActive0 = true;
            blastX[0] = canvas.shellSet.bulletSprite.getX();
            blastY[0] = canvas.shellSet.bulletSprite.getY();
        }

        if (this.shipSprite.collidesWith(canvas.enemyTankUp.bulletSprite, true)) {
            PlayerStats.lives--;
            hitFlag = true;

            if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
                TankWarCanvas.soundManager.play();
            }
            blastActive1 = true;
            blastX[1] = canvas.enemyTankUp.bulletSprite.getX();
            blastY[1] = canvas.enemyTankUp.bulletSprite.getY();
        }

        if (this.shipSprite.collidesWith(canvas.missile.bulletSprite, true)) {
            PlayerStats.lives--;
            hitFlag = true;
            if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
                TankWarCanvas.soundManager.play();
            }
            blastActive2 = true;
            blastX[2] = canvas.missile.bulletSprite.getX();
            blastY[2] = canvas.missile.bulletSprite.getY();
        }

        if (this.shipSprite.collidesWith(canvas.enemyTankDown.bulletSprite, true)) {
            PlayerStats.lives--;
            if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
                TankWarCanvas.soundManager.play();
            }
            hitFlag = true;
            blastActive3 = true;

            blastX[3] = canvas.enemyTankDown.bulletSprite.getX();
            blastY[3] = canvas.enemyTankDown.bulletSprite.getY();
        }


        // The blast draws while the timer goes from 0 to 5, six paints in all, and then turns off;
        // a new hit during a blast only moves it, and the timer keeps counting.
        if (blastActive0) {
            blastSprites[0].nextFrame();
            blastSprites[0].setPosition(blastX[0], blastY[0]);
            blastSprites[0].paint(graphics);
            if (blastTimer0 < 5) {
                blastTimer0++;
            } else {
                blastActive0 = false;
                blastTimer0 = 0;
            }
        }

        if (blastActive1) {
            blastSprites[1].nextFrame();
            blastSprites[1].setPosition(blastX[1], blastY[1]);
            blastSprites[1].paint(graphics);
            if (blastTimer1 < 5) {
                blastTimer1++;
            } else {
                blastActive1 = false;
                blastTimer1 = 0;
            }
        }

        if (blastActive2) {
            blastSprites[2].nextFrame();
            blastSprites[2].setPosition(blastX[2], blastY[2]);
            blastSprites[2].paint(graphics);
            if (blastTimer2 < 5) {
                blastTimer2++;
            } else {
                blastActive2 = false;
                blastTimer2 = 0;
            }
        }

        if (blastActive3) {
            blastSprites[3].nextFrame();
            blastSprites[3].setPosition(blastX[3], blastY[3]);
            blastSprites[3].paint(graphics);
            if (blastTimer3 < 5) {
                blastTimer3++;
            } else {
                blastActive3 = false;
                blastTimer3 = 0;
            }
        }


    }

}
