/*
 * Runs one enemy tank that starts to the left of the ship sprite held in EnemyTankSet, creeps
 * right to a random stop column, and then fires a bullet rightward toward the ship. The
 * constructor loads and scales the images and calls reset, which re-centres EnemyTankSet's ship
 * coordinates before placeRandom draws the tank's positions from them. Each render call paints the
 * tank. While play is live, it either steps the tank, shifts the tank and its stop column with the
 * scrolling map, or advances the bullet. A hit from the Helicopter bullet starts the shared blast,
 * adds score, and respawns the tank after a fixed number of calls.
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

public final class EnemyTankDown {

	private TankWarCanvas game;
	private boolean moving = true;
	private boolean shooting = false;
	private Image downImage;
	private Image bulletImage;
	private Sprite downSprite;
	public Sprite bulletSprite;
	public int posX;
	public int posY;
	private int maxX;
	private int stepX;
	private int stepY;
	private int bulletX;
	private int bulletY;
	private int frameCounter = 1;
	private int explodeTimer = 0;
	private static int screenWidth = Config.screenWidth;
	private static int screenHeight = Config.screenHeight;
	/**
	 * Static, so every EnemyTankDown instance shares one value, and a respawn or reset in any of
	 * them clears it for all.
	 */
	public static boolean exploded = false;

	public EnemyTankDown(TankWarCanvas game) {
		this.game = game;
		int downw = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		int downh = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		try {
			bulletImage = Image.createImage("/res/item/gameobject/bullet.png");
			bulletImage = ImageUtil.resizeImage(bulletImage, (int) (screenWidth * 0.04166666666666666),
					(int) (screenHeight * 0.0625));
			downImage = Image.createImage("/res/item/gameobject/enemydown.png");
			downImage = ImageUtil.resizeImage(downImage, downw, downh);
		} catch (IOException e) {
			e.printStackTrace();
		}
		downSprite = new Sprite(downImage);
		bulletSprite = new Sprite(bulletImage);
		// Turns the bullet image a quarter turn; EnemyTankUp, which fires vertically, leaves its
		// bullet unrotated.
		bulletSprite.setTransform(Sprite.TRANS_ROT90);
		reset();
	}

	public final void reset() {
		frameCounter = 1;
		shooting = false;
		explodeTimer = 0;
		exploded = false;
		bulletSprite.setVisible(false);
		moving = true;
		// The ship coordinates must be set before placeRandom, because every range it draws from
		// is measured from them.
		EnemyTankSet.shipX = screenWidth / 2;
		EnemyTankSet.shipY = screenHeight / 2 - EnemyTankSet.shipSprite.getHeight() / 2;
		placeRandom();
	}

	private void placeRandom() {
		shooting = false;
		downSprite.setVisible(true);
		moving = true;
		// The start column lies left of the ship. With shipX 120, ship width 40 and background
		// width 20, the range is 120-40-40-10=30 up to 120-40=80, so posX falls in [30, 80).
		posX = randomInRange(EnemyTankSet.shipX - EnemyTankSet.shipSprite.getWidth() - 2 * MapScroller.backgroundSprite.getWidth()
				- MapScroller.backgroundSprite.getWidth() / 2, EnemyTankSet.shipX - 2 * MapScroller.backgroundSprite.getWidth());
		bulletSprite.setVisible(false);
		// This keeps the tank within the ship's vertical span, and it requires the ship sprite to
		// be taller than the tank sprite.
		posY = randomInRange(EnemyTankSet.shipY, EnemyTankSet.shipY + EnemyTankSet.shipSprite.getHeight() - downSprite.getHeight());
		// With the same numbers, the stop column falls in [60, 70). A tank that starts at or right
		// of maxX therefore fires on its first step without moving.
		maxX = randomInRange(EnemyTankSet.shipX - EnemyTankSet.shipSprite.getWidth() - MapScroller.backgroundSprite.getWidth(),
				EnemyTankSet.shipX - EnemyTankSet.shipSprite.getWidth() - MapScroller.backgroundSprite.getWidth() / 2);
	}

	private static Random rnd = new Random();

	/**
	 * Returns a value in [min, max); max must be greater than min or the modulo divides by zero. One
	 * Random serves every call.
	 */
	private static int randomInRange(int min, int max) {
		return min + Math.abs(rnd.nextInt()) % (max - min);
	}

	public final void render(Graphics g) {
		/* enemy tank */
		downSprite.setPosition(posX, posY);
		downSprite.paint(g);

		// Movement and firing halt during a blast, pause, countdown, the ready prompt, game over
		// or an explosion. Painting and the hit test below still run.
		if (!game.helicopter.blastActive && !TankWarCanvas.paused && TankWarCanvas.countdownActive == 0
				&& !TankWarCanvas.showReady && !PlayerStats.gameOver && !exploded) {
			if (!MapScroller.movingForward && !MapScroller.movingBackward && moving) {
				// frameCounter starts at 1 and grows by one per call, so a step or shot happens on
				// every 50th render call.
				if (frameCounter % 50 == 0) {
					frameCounter = 1;
					// Each step is a quarter of the tank width. Once posX reaches maxX, the tank
					// stops and its bullet starts at the tank's left edge, centred vertically.
					if (posX < maxX) {
						posX += downSprite.getWidth() / 4;
					} else {
						bulletSprite.setVisible(true);
						moving = false;
						bulletX = posX;
						bulletY = posY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
						shooting = true;
					}
				} else {
					frameCounter++;
				}
			} else if (MapScroller.movingForward && !TankWarCanvas.showReady
					&& TankWarCanvas.gameState == TankWarCanvas.statePlaying) {
				// The constant converts degrees to radians. At angle 0, stepX equals scrollStep
				// and stepY is 0, so scrolling forward slides the tank left by scrollStep. The
				// sine is negated because screen y grows downward.
				stepX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				stepY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				posX -= stepX;
				posY -= stepY;
				bulletX = posX;
				bulletY = posY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
				// The stop column follows the map only until firing begins, so it stays fixed to
				// the same map spot.
				if (!shooting) {
					maxX -= stepX;
				}
			} else if (MapScroller.movingBackward && !TankWarCanvas.showReady
					&& TankWarCanvas.gameState == TankWarCanvas.statePlaying) {
				stepX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				stepY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				// Backward scrolling applies the same step with the opposite sign.
				posX += stepX;
				posY += stepY;
				bulletX = posX;
				bulletY = posY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
				if (!shooting) {
					maxX += stepX;
				}
			}

			// The bullet is drawn and advanced only while the tank is stopped and the map is
			// still.
			if (!moving && !MapScroller.movingForward && !MapScroller.movingBackward && !exploded) {
				bulletSprite.setPosition(bulletX, bulletY);
				bulletSprite.paint(g);
				// The bullet moves one bullet width per call until it is a bullet width past the
				// ship sprite's x. It then restarts at the tank, so firing repeats.
				if (bulletX < EnemyTankSet.shipSprite.getX() + bulletSprite.getWidth()) {
					bulletX += bulletSprite.getWidth();
				} else {
					bulletX = posX;
					bulletY = posY + downSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
				}
			}
		}

		// A pixel-level test that runs even while play is halted. A hit hides the Helicopter
		// bullet, centres the shared blast on this tank and adds 50 points.
		if (downSprite.collidesWith(Helicopter.bulletSprite, true)) {
			Helicopter.bulletSprite.setVisible(false);
			game.helicopter.blastActive = true;
			downSprite.setVisible(false);
			Helicopter.blastX = posX + downSprite.getWidth() / 2 - Helicopter.blastSprite.getWidth() / 2;
			Helicopter.blastY = posY + downSprite.getHeight() / 2 - Helicopter.blastSprite.getHeight() / 2;
			exploded = true;
			PlayerStats.score += 50;
			if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
				TankWarCanvas.soundManager.play();
			}
		}

		if (exploded) {
			// The tank stays hidden while this counts to 600 render calls; on the next call it
			// respawns at a fresh random place.
			if (explodeTimer < 600) {
				explodeTimer++;
			} else {
				explodeTimer = 0;
				exploded = false;
				placeRandom();
			}
			return;
		}
	}
}
