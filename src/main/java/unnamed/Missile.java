/*
 * Runs one enemy target marker on the map. The marker is placed at random to the right of the
 * enemy ship and creeps left until it passes a random threshold; then it fires a bullet that moves
 * left toward the ship's centre and starts again from the marker. While MapScroller scrolls, the
 * marker, the threshold and the shot are shifted by the same step as the map, so they keep their
 * place on it. A hit from the helicopter's bullet hides the marker, centres the helicopter's blast
 * on it and adds 50 to the score, and about 300 paint calls later a new target is placed.
 */
package unnamed;

import CalroTix.ApplicationMidlet;
import CalroTix.Config;
import CalroTix.ImageUtil;
import CalroTix.PlayerStats;
import CalroTix.TankWarCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Missile {

    private TankWarCanvas game;
    private Image bulletImage;
    private Image downImage;
    public Sprite bulletSprite;
    private Sprite downSprite;
    /**
     * True while the marker still creeps toward minX; locked becomes true once it has fired.
     */
    private boolean aiming = true;
    private boolean locked = false;
    /**
     * Creep threshold: the marker fires once targetX is no longer above it.
     */
    private int minX;

    public int targetX, targetY;
    private int deltaX, deltaY, shotX, shotY;
    private int timer = 0;
    /**
     * Static, so it is shared by every Missile and reset by any of them.
     */
    public static boolean exploded = false;
    private static int screenWidth = Config.screenWidth;
    private static int screenHeight = Config.screenHeight;

    public Missile(TankWarCanvas game) {
        this.game = game;
        int downWidth = (int) (TankWarCanvas.minSide * 0.2916666666666667);
        int downHeight = (int) (TankWarCanvas.minSide * 0.2916666666666667);
        try {
            bulletImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/bullet.png"), (int) (screenWidth * 0.04166666666666666), (int) (screenHeight * 0.0625));
            downImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/enemydown.png"), downWidth, downHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        downSprite = new Sprite(downImage);
        bulletSprite = new Sprite(bulletImage);
        // Turns the bullet image so it faces the direction it is fired.
        bulletSprite.setTransform(Sprite.TRANS_MIRROR_ROT90); //set the sprite direction

        reset();
    }

    public final void reset() {

        timer = 0;
        exploded = false;
        bulletSprite.setVisible(false);
        aiming = true;
        // The ship position has to be set before placeTarget, which measures every random range
        // from shipX and shipY.
        EnemyTankSet.shipX = screenWidth / 2;
        EnemyTankSet.shipY = (screenHeight / 2) - EnemyTankSet.shipSprite.getHeight() / 2;
        placeTarget();
    }

    private void placeTarget() {
        aiming = true;
        locked = false;
        downSprite.setVisible(true);
        //space between 2 tanks
        targetX = randomBetween(EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() + MapScroller.backgroundSprite.getWidth() + MapScroller.backgroundSprite.getWidth(),
                EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() + 2 * MapScroller.backgroundSprite.getWidth() + MapScroller.backgroundSprite.getWidth() / 3);

        // Keeps the whole marker within the ship's vertical span.
        targetY = randomBetween((EnemyTankSet.shipY), EnemyTankSet.shipY + EnemyTankSet.shipSprite.getHeight() - downSprite.getHeight());
        //bullet distance
        minX = randomBetween(EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() + MapScroller.backgroundSprite.getWidth(),
                EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() + MapScroller.backgroundSprite.getWidth() + MapScroller.backgroundSprite.getWidth() / 4);
    }

    // one generator for every draw: generators made in the same millisecond give the same values
    private static Random random = new Random();

    /**
     * Returns a value from min up to max - 1; equal bounds make the modulus zero and throw
     * ArithmeticException.
     */
    private static int randomBetween(int min, int max) {
        return min + Math.abs(random.nextInt()) % (max - min);
    }

    public final void paint(Graphics graphics) {

        // The marker is drawn on every call, before the state checks; Sprite.paint skips it while
        // it is hidden.
        downSprite.setPosition(targetX, targetY);
        downSprite.paint(graphics);

        if (!game.helicopter.blastActive && !TankWarCanvas.paused && TankWarCanvas.countdownActive == 0 && !TankWarCanvas.showReady && !PlayerStats.gameOver && !exploded) {
            if (MapScroller.movingForward || MapScroller.movingBackward || !aiming) {

            } else {
                // Each still frame moves the marker left by a quarter of its width; the first
                // frame at or below minX fires, centring the bullet vertically on the marker.
                if (targetX > minX) {
                    targetX = targetX - downSprite.getWidth() / 4;
                } else {

                    bulletSprite.setVisible(true);
                    aiming = false;
                    shotX = targetX;
                    shotY = targetY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
                    locked = true;
                }
            }
            if (MapScroller.movingForward) {
                // Uses the same formula as MapScroller, with the same sign for each direction, so
                // the marker moves exactly with the tiles.
                deltaX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
                deltaY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
                targetX = targetX - deltaX;
                targetY = targetY - deltaY;
                shotX = targetX;
                shotY = targetY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
                // Before firing, the threshold moves with the map too, so the creep distance does
                // not change while scrolling.
                if (!locked) {
                    minX -= deltaX;
                }
            } else if (MapScroller.movingBackward) {
                deltaX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
                deltaY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
                targetX = targetX + deltaX;
                targetY = targetY + deltaY;
                shotX = targetX;
                shotY = targetY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
                if (!locked) {
                    minX += deltaX;
                }
            }
            if (!aiming && !MapScroller.movingForward && !MapScroller.movingBackward && !exploded) {
                bulletSprite.setPosition(shotX, shotY);
                bulletSprite.paint(graphics);
                // The bullet moves left one bullet width per frame until it passes the ship's
                // centre, then returns to the marker and flies again.
                if (shotX > EnemyTankSet.shipSprite.getX() + EnemyTankSet.shipSprite.getWidth() / 2) {
                    shotX = shotX - bulletSprite.getWidth();
                } else {
                    shotX = targetX;
                    shotY = targetY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
                }
            }
        }
        // The pixel-level test is made on every call; per MIDP, a hidden sprite never collides, so
        // a marker already hit cannot score again.
        if (downSprite.collidesWith(Helicopter.bulletSprite, true)) {
            bulletSprite.setVisible(false);
            if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
                TankWarCanvas.soundManager.play();
            }
            Helicopter.bulletSprite.setVisible(false);
            game.helicopter.blastActive = true;
            downSprite.setVisible(false);
            //centre the blast on the hit target
            Helicopter.blastX = targetX + downSprite.getWidth() / 2 - Helicopter.blastSprite.getWidth() / 2;
            Helicopter.blastY = targetY + downSprite.getHeight() / 2 - Helicopter.blastSprite.getHeight() / 2;
            exploded = true;
            PlayerStats.score = PlayerStats.score + 50;
        }
        // The counter rises once per call after a hit; when it reaches 300, the next call clears
        // the flag and places a new target.
        if (exploded) {
            if (timer < 300) {
                timer++;
            } else {
                timer = 0;
                exploded = false;
                placeTarget();
            }
        }
    }
}
