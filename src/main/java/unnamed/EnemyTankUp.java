/*
 * Runs one enemy tank that starts above the ship sprite held in EnemyTankSet, centred on it
 * horizontally, creeps down to a random stop row, and then fires a bullet downward toward the
 * ship. reset re-centres the ship coordinates before placeRandom draws the start and stop rows
 * from them. Each render call paints the tank. While play is live, it steps the tank every 100th
 * call, shifts it with the scrolling map, or advances the bullet. A hit by the Helicopter bullet
 * hides the tank and its bullet, starts the shared blast, adds 50 points and respawns the tank
 * after 700 counted calls.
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

public final class EnemyTankUp {

	private TankWarCanvas game;
	private boolean moving = true;
	private boolean shooting = false;
	private Image downImage;
	private Image bulletImage;
	private Sprite downSprite;
	public Sprite bulletSprite;
	public int posX;
	public int posY;
	private int maxY;
	private int stepX;
	private int stepY;
	private int bulletX;
	private int bulletY;
	private int explodeTimer = 0;
	private static int screenWidth = Config.screenWidth;
	private static int screenHeight = Config.screenHeight;
	private int frameCounter;
	/**
	 * Static, so all EnemyTankUp instances share it; it is separate from EnemyTankDown's flag of
	 * the same name.
	 */
	public static boolean exploded = false;

	public EnemyTankUp(TankWarCanvas game) {
		this.game = game;
		int downw = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		// Width and height use the same fraction, so the tank sprite is square, and a step of a
		// quarter of its width is also a quarter of its height.
		int downh = (int) (TankWarCanvas.minSide * 0.2916666666666667);
		try {
			bulletImage = Image.createImage("/res/item/gameobject/bullet.png");
			bulletImage = ImageUtil.resizeImage(bulletImage, (int) (screenWidth * 0.04166666666666666),
					(int) (screenHeight * 0.0625));
			downImage = Image.createImage("/res/item/gameobject/enemyup.png");
			downImage = ImageUtil.resizeImage(downImage, downw, downh);
		} catch (IOException e) {
			e.printStackTrace();
		}
		downSprite = new Sprite(downImage);
		bulletSprite = new Sprite(bulletImage);
		reset();
	}

	public final void reset() {
		frameCounter = 1;
		shooting = false;
		bulletSprite.setVisible(false);
		explodeTimer = 0;
		exploded = false;
		// This must come before placeRandom, whose ranges are all measured from these coordinates.
		EnemyTankSet.shipX = screenWidth / 2;
		EnemyTankSet.shipY = screenHeight / 2 - EnemyTankSet.shipSprite.getHeight() / 2;
		placeRandom();
		moving = true;
	}

	private void placeRandom() {
		moving = true;
		shooting = false;
		downSprite.setVisible(true);
		// Centres the tank horizontally on the ship.
		posX = EnemyTankSet.shipX + EnemyTankSet.shipSprite.getWidth() / 2 - downSprite.getWidth() / 2;
		// With shipY 100, ship height 40, screen height 320 and background height 20, the range is
		// 100-40-64-40=-44 up to 40, so the tank may start above the top of the screen.
		posY = randomInRange(
				EnemyTankSet.shipY - EnemyTankSet.shipSprite.getHeight() - screenHeight / 5 - 2 * MapScroller.backgroundSprite.getHeight(),
				EnemyTankSet.shipY - EnemyTankSet.shipSprite.getHeight() - MapScroller.backgroundSprite.getHeight());
		// With the same numbers, maxY falls in [40, 80). Every start row is below 40, so the tank
		// always takes at least one step before firing.
		maxY = randomInRange(EnemyTankSet.shipY - EnemyTankSet.shipSprite.getHeight() - MapScroller.backgroundSprite.getHeight(),
				EnemyTankSet.shipY - MapScroller.backgroundSprite.getHeight());
	}

	private static Random rnd = new Random();

	private static int randomInRange(int min, int max) {
		// The result lies in [min, max), so each range above needs max greater than min.
		return min + Math.abs(rnd.nextInt()) % (max - min);
	}

	public final void render(Graphics g) {
		/* Enemy Tank Sprite */
		downSprite.setPosition(posX, posY);
		downSprite.paint(g);

		if (!game.helicopter.blastActive && !TankWarCanvas.paused && TankWarCanvas.countdownActive == 0
				&& !TankWarCanvas.showReady && !PlayerStats.gameOver && !exploded) {
			if (!MapScroller.movingForward && !MapScroller.movingBackward && moving) {
				// A step or shot happens on every 100th render call, because frameCounter restarts
				// at 1.
				if (frameCounter % 100 == 0) {
					frameCounter = 1;
					if (posY < maxY) {
						posY += downSprite.getWidth() / 4;
					} else {
						moving = false;
						// The bullet starts centred under the tank, one bullet height below its
						// bottom edge.
						bulletX = posX + downSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
						bulletY = posY + downSprite.getHeight() + bulletSprite.getHeight();
						shooting = true;
						bulletSprite.setVisible(true);
					}
				} else {
					frameCounter++;
				}
			} else {
				if (MapScroller.movingForward) {
					// Degrees are converted to radians, and the sine is negated because screen y
					// grows downward. The tank moves against the forward scroll.
					stepX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
					stepY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
					posX -= stepX;
					posY -= stepY;
					bulletX = posX + downSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
					bulletY = posY + downSprite.getHeight() + bulletSprite.getHeight();
					// The stop row follows the map only until firing begins.
					if (!shooting) {
						maxY -= stepY;
					}
				} else if (MapScroller.movingBackward) {
					stepX = (int) (Math.cos(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
					stepY = -(int) (Math.sin(MapScroller.angle * 0.0174532925) * MapScroller.scrollStep);
					posX += stepX;
					posY += stepY;
					bulletX = posX + downSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
					bulletY = posY + downSprite.getHeight() + bulletSprite.getHeight();
					if (!shooting) {
						maxY += stepY;
					}
				}
			}
			if (!moving && !MapScroller.movingForward && !MapScroller.movingBackward && !exploded) {
				bulletSprite.setPosition(bulletX, bulletY);
				bulletSprite.paint(g);
				// The bullet drops by the bullet sprite's width each call until it is one bullet
				// height past the ship sprite's y, then restarts under the tank.
				if (bulletY < EnemyTankSet.shipSprite.getY() + bulletSprite.getHeight()) {
					bulletY += bulletSprite.getWidth();
				} else {
					bulletX = posX + downSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
					bulletY = posY + downSprite.getHeight() + bulletSprite.getHeight();
				}
			}
		}
		/* check for collision between helicopter bullet and tank */
		if (downSprite.collidesWith(Helicopter.bulletSprite, true)) {
			game.helicopter.blastActive = true;
			if (TankWarCanvas.soundOn == 1 && ApplicationMidlet.isSoundOn) {
				TankWarCanvas.soundManager.play();
			}
			// The tank's own bullet is hidden along with the tank.
			bulletSprite.setVisible(false);
			downSprite.setVisible(false);
			Helicopter.bulletSprite.setVisible(false);
			Helicopter.blastX = posX + downSprite.getWidth() / 2 - Helicopter.blastSprite.getWidth() / 2;
			Helicopter.blastY = posY + downSprite.getHeight() / 2 - Helicopter.blastSprite.getHeight() / 2;
			exploded = true;
			PlayerStats.score += 50;
		}

		if (exploded) {
			// The tank stays hidden while this counts to 700 render calls; on the next call it
			// respawns via placeRandom.
			if (explodeTimer < 700) {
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
