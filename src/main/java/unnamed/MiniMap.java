/*
 * Draws a square mini-map in the top-left corner: an animated eight-frame background sprite, a
 * crosshair, a green marker for the helicopter and red markers for the enemy tanks, the shell set
 * and the missile, with the map image painted on top. Sizes are fractions of
 * TankWarCanvas.minSide, and world positions are scaled into map pixels by dividing by the
 * helicopter sprite height.
 */
package unnamed;

import CalroTix.ImageUtil;
import CalroTix.PlayerStats;
import CalroTix.TankWarCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MiniMap {
	private Image mapImage;
	private Image spriteImage;
	private Sprite mapSprite;

	private TankWarCanvas canvas;

	public MiniMap(TankWarCanvas canvas) {
		this.canvas = canvas;
		try {
			// The map is a square a quarter of the shorter screen side, e.g. 60 by 60 when minSide
			// is 240; paint uses its width for both axes when centring.
			mapImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/map.png"), (int) (TankWarCanvas.minSide * 0.25), (int) (TankWarCanvas.minSide * 0.25));
			ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/cost1.png"), (int) (TankWarCanvas.minSide * 0.20833333333333337), (int) (TankWarCanvas.minSide * 0.20833333333333337));
		} catch (IOException e) {
			e.printStackTrace();
		}
		initSprite();
		checkMapImage();
	}

	private void initSprite() {
		int mapSpriteWidth = (int) (TankWarCanvas.minSide * 0.25);
		int mapSpriteHeight = (int) (TankWarCanvas.minSide * 0.25);
		// Shifting by 3 multiplies by 8, so the strip is eight map-sized frames wide, e.g. 60
		// becomes 480.
		int spriteWidth = (mapSpriteWidth << 3);
		int spriteHeight = mapSpriteHeight;

		if (spriteWidth % 8 != 0)
			spriteWidth -= spriteWidth % 8;

		try {
			spriteImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/map_sprite.png"), spriteWidth, spriteHeight);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The strip holds 8 frames side by side
		mapSprite = new Sprite(spriteImage, spriteImage.getWidth() / 8, spriteImage.getHeight());
	}

	public final void checkMapImage() {
		// Only queries the width; the result is not used
		mapImage.getWidth();
	}

	public final void paint(Graphics g) {
		// The frame advances only while play is running; when input is blocked, the game is
		// paused, counting down or over, the last frame is still drawn.
		if (!PlayerStats.inputBlocked)
			if (!TankWarCanvas.paused)
				if (TankWarCanvas.countdownActive == 0)
					if (!PlayerStats.gameOver)
						mapSprite.nextFrame();
		// The position is reset each frame so the sprite shares the map image's top-left origin.
		mapSprite.setPosition(0, 0);

		mapSprite.paint(g);
		g.setColor(26, 56, 67);
		// Crosshair through the map centre; the vertical line uses the width as its length because
		// the map is square.
		g.drawLine(mapImage.getWidth() / 2, 0, mapImage.getWidth() / 2, mapImage.getWidth());
		g.drawLine(0, mapImage.getWidth() / 2, mapImage.getWidth(), mapImage.getWidth() / 2);
		// Player marker
		g.setColor(0, 255, 0);
		// The marker sits at centre plus position divided by the sprite height, with x divided by
		// twice that height; e.g. map width 60, sprite height 20, heliX 400 and heliY 100 give
		// (40, 35), drawn because both are below 55.
		if (mapImage.getWidth() / 2 + canvas.helicopter.heliX / (2 * Helicopter.heliSprite.getHeight()) < mapImage.getWidth() - 5)
			if (mapImage.getWidth() / 2 + canvas.helicopter.heliY / Helicopter.heliSprite.getHeight() < mapImage.getWidth() - 5) {
				g.drawRect(mapImage.getWidth() / 2 + canvas.helicopter.heliX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.helicopter.heliY / Helicopter.heliSprite.getHeight(), 2, 5);
				g.fillRect(mapImage.getWidth() / 2 + canvas.helicopter.heliX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.helicopter.heliY / Helicopter.heliSprite.getHeight(), 2, 5);
			}
		// Red markers for the other objects that are still shown
		if (!EnemyTankUp.exploded) {
			g.setColor(255, 0, 0);
			// Same scaling as the helicopter; this marker is drawn only while EnemyTankUp has not
			// exploded, and its y limit uses the map height.
			if (mapImage.getWidth() / 2 + canvas.enemyTankUp.posX / (2 * Helicopter.heliSprite.getHeight()) < mapImage.getWidth() - 5)
				if (mapImage.getWidth() / 2 + canvas.enemyTankUp.posY / Helicopter.heliSprite.getHeight() < mapImage.getHeight() - 5) {
					g.drawRect(mapImage.getWidth() / 2 + canvas.enemyTankUp.posX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.enemyTankUp.posY / Helicopter.heliSprite.getHeight(), 5, 2);
					g.fillRect(mapImage.getWidth() / 2 + canvas.enemyTankUp.posX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.enemyTankUp.posY / Helicopter.heliSprite.getHeight(), 5, 2);
				}
		}
		if (!ShellSet.hidden) {
			g.setColor(255, 0, 0);
			if (mapImage.getWidth() / 2 + canvas.shellSet.posX / (2 * Helicopter.heliSprite.getHeight()) < mapImage.getHeight() - 5)
				if (mapImage.getWidth() / 2 + canvas.shellSet.posY / Helicopter.heliSprite.getHeight() < mapImage.getHeight() - 3) {
					g.drawRect(mapImage.getWidth() / 2 + canvas.shellSet.posX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.shellSet.posY / Helicopter.heliSprite.getHeight(), 5, 2);
					g.fillRect(mapImage.getWidth() / 2 + canvas.shellSet.posX / (2 * Helicopter.heliSprite.getHeight()), mapImage.getWidth() / 2 + canvas.shellSet.posY / Helicopter.heliSprite.getHeight(), 5, 2);
				}
		}
		if (!Missile.exploded) {
			g.setColor(255, 0, 0);
			// The missile uses its target coordinates and swaps the divisors: x over the sprite
			// height, y over twice it.
			if (mapImage.getWidth() / 2 + canvas.missile.targetX / Helicopter.heliSprite.getHeight() < mapImage.getWidth() - 5)
				if (mapImage.getWidth() / 2 + canvas.missile.targetY / (2 * Helicopter.heliSprite.getHeight()) < mapImage.getHeight() - 3) {
					g.drawRect(mapImage.getWidth() / 2 + canvas.missile.targetX / Helicopter.heliSprite.getHeight(), mapImage.getWidth() / 2 + canvas.missile.targetY / (2 * Helicopter.heliSprite.getHeight()), 5, 2);
					g.fillRect(mapImage.getWidth() / 2 + canvas.missile.targetX / Helicopter.heliSprite.getHeight(), mapImage.getWidth() / 2 + canvas.missile.targetY / (2 * Helicopter.heliSprite.getHeight()), 5, 2);
				}
		}
		if (!EnemyTankDown.exploded) {
			g.setColor(255, 0, 0);
			// The lower tank uses the missile's divisor pattern, x over the sprite height and y
			// over twice it.
			if (mapImage.getWidth() / 2 + canvas.enemyTankDown.posX / Helicopter.heliSprite.getHeight() < mapImage.getWidth() - 5)
				if (mapImage.getWidth() / 2 + canvas.enemyTankDown.posY / (2 * Helicopter.heliSprite.getHeight()) < mapImage.getHeight() - 3) {
					g.drawRect(mapImage.getWidth() / 2 + canvas.enemyTankDown.posX / Helicopter.heliSprite.getHeight(), mapImage.getWidth() / 2 + canvas.enemyTankDown.posY / (2 * Helicopter.heliSprite.getHeight()), 5, 2);
					g.fillRect(mapImage.getWidth() / 2 + canvas.enemyTankDown.posX / Helicopter.heliSprite.getHeight(), mapImage.getWidth() / 2 + canvas.enemyTankDown.posY / (2 * Helicopter.heliSprite.getHeight()), 5, 2);
				}
		}
		// Drawn last, so the map image covers the sprite, lines and markers wherever it is opaque.
		g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

}
