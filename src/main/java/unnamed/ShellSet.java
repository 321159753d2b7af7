/*
 * Runs one enemy tank below the base. placeRandom spawns it at a random depth and picks a random
 * stopping row. paint creeps it up every hundredth frame and shifts it against map scrolling, then
 * fires bullets at the base once it stops. A hit by the helicopter's bullet hides it, adds 50 to
 * the score and starts a 700-frame timer, after which it respawns. PlayerStats reads the static
 * hidden flag for its win check.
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

/**
 * The fourth enemy tank: it drives up toward the target base from below, stops at a random row
 * and then fires upward at it.
 */
public final class ShellSet {

	private TankWarCanvas game;
	private boolean moving = true;
	private boolean shooting = false;
	private Image upImage;
	private Image bulletImage;
	private Sprite upSprite;
	public Sprite bulletSprite;
	public int posX;
	public int posY;
	private int minY;
	private int stepX;
	private int stepY;
	private int bulletX;
	private int bulletY;
	private int explodeTimer = 0;
	/**
	 * Copied from Config when the class loads, so Config must already hold the screen size by
	 * then.
	 */
	private static int screenWidth = Config.screenWidth;
	private static int screenHeight = Config.screenHeight;
	private int frameCounter;
	/**
	 * True while the tank is destroyed.
	 */
	public static boolean hidden = false;

	public ShellSet(TankWarCanvas game) {
		this.game = game;
		int upw = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		int uph = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		try {
			bulletImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/bullet.png"),
					(int) (screenWidth * 0.04166666666666666), (int) (screenHeight * 0.0625));
			upImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/enemyup.png"), upw, uph);
		} catch (IOException e) {
			e.printStackTrace();
		}
		upSprite = new Sprite(upImage);
		// Rotated 180 degrees so the tank image and its bullet face upward.
		upSprite.setTransform(Sprite.TRANS_ROT180);
		bulletSprite = new Sprite(bulletImage);
		bulletSprite.setTransform(Sprite.TRANS_ROT180);
		reset();
	}

	public final void reset() {
		frameCounter = 1;
		shooting = false;
		bulletSprite.setVisible(false);
		explodeTimer = 0;
		hidden = false;
		// Reset also recentres the base on the screen before the tank is placed relative to it.
		EnemyTankSet.shipX = screenWidth / 2;
		EnemyTankSet.shipY = screenHeight / 2 - EnemyTankSet.shipSprite.getHeight() / 2;
		placeRandom();
	}

	/**
	 * Spawns horizontally centred on the base, below it, and picks minY, the row where it stops and
	 * starts firing.
	 */
	private void placeRandom() {
		moving = true;
		shooting = false;
		upSprite.setVisible(true);
		int baseBottom = EnemyTankSet.shipY + EnemyTankSet.shipSprite.getHeight();
		int tile = MapScroller.backgroundSprite.getHeight();
		posX = EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() / 2 - upSprite.getWidth() / 2;
		// The spawn range starts where the stop range ends, and randomInRange excludes its upper
		// bound, so minY always lies above the spawn row and the tank first climbs.
		posY = randomInRange(baseBottom + EnemyTankSet.shipSprite.getHeight() + tile,
				baseBottom + EnemyTankSet.shipSprite.getHeight() + screenHeight / 5 + 2 * tile);
		minY = randomInRange(baseBottom + tile / 2, baseBottom + EnemyTankSet.shipSprite.getHeight() + tile);
	}

	private static Random rnd = new Random();

	private static int randomInRange(int min, int max) {
		// Returns a value from min up to max - 1: min 100, max 140 and a draw of 57 give 100 + 57
		// % 40 = 117.
		return min + Math.abs(rnd.nextInt()) % (max - min);
	}

	private void aim() {
		bulletX = posX + upSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
		// The bullet starts horizontally centred on the tank, two bullet heights above its top
		// edge.
		bulletY = posY - 2 * bulletSprite.getHeight();
	}

	public final void paint(Graphics g) {
		upSprite.setPosition(posX, posY);
		upSprite.paint(g);

		if (!game.helicopter.blastActive && !TankWarCanvas.paused && TankWarCanvas.countdownActive == 0
				&& !TankWarCanvas.showReady && !PlayerStats.gameOver && !hidden) {
			if (!MapScroller.movingForward && !MapScroller.movingBackward && moving) {
				// Climbs a quarter of its height once per 100 frames; on reaching minY it stops
				// until respawn and starts firing.
				if (frameCounter % 100 == 0) {
					frameCounter = 1;
					if (posY > minY) {
						posY -= upSprite.getHeight() / 4;
					} else {
						moving = false;
						aim();
						shooting = true;
						bulletSprite.setVisible(true);
					}
				} else {
					frameCounter++;
				}
			} else if (MapScroller.movingForward || MapScroller.movingBackward) {
				// The tank moves against the scroll to stay fixed on the map.
				int direction = MapScroller.movingForward ? -1 : 1;
				stepX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				stepY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
				posX += direction * stepX;
				posY += direction * stepY;
				aim();
				if (!shooting) {
					// Once shooting, the stop row no longer matters, so only a tank still climbing
					// shifts minY with the map.
					minY += direction * stepY;
				}
			}
			if (!moving && !MapScroller.movingForward && !MapScroller.movingBackward) {
				bulletSprite.setPosition(bulletX, bulletY);
				bulletSprite.paint(g);
				// The bullet rises until it is a bullet height inside the base's bottom edge, then
				// restarts from the tank.
				if (bulletY + bulletSprite.getHeight() > EnemyTankSet.shipSprite.getY()
						+ EnemyTankSet.shipSprite.getHeight() - bulletSprite.getHeight()) {
					bulletY -= bulletSprite.getHeight();
				} else {
					aim();
				}
			}
		}

		// Checked on every paint, outside the pause and game-over gate; MIDP sprite collision
		// ignores invisible sprites, so a hidden tank cannot be hit again.
		if (upSprite.collidesWith(Helicopter.bulletSprite, true)) {
			game.helicopter.blastActive = true;
			if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
				TankWarCanvas.soundManager.play();
			}
			bulletSprite.setVisible(false);
			upSprite.setVisible(false);
			Helicopter.bulletSprite.setVisible(false);
			// Centres the blast sprite on the tank.
			Helicopter.blastX = posX + upSprite.getWidth() / 2 - Helicopter.blastSprite.getWidth() / 2;
			Helicopter.blastY = posY + upSprite.getHeight() / 2 - Helicopter.blastSprite.getHeight() / 2;
			hidden = true;
			PlayerStats.score += 50;
		}

		if (hidden) {
			// After 700 paints, hidden is cleared and the tank respawns at a new random place.
			if (explodeTimer < 700) {
				explodeTimer++;
			} else {
				explodeTimer = 0;
				hidden = false;
				placeRandom();
			}
		}
	}
}
