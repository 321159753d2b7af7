/*
 * Draws the centred craft, whose sprite sheets hold 12 heading rows of 3 animation frames, and
 * picks one of three skins by CharacterSelectScreen.purchaseStep. turnLeft and turnRight move the
 * animation to another row and change MapScroller.angle by 30 degrees; the enemy tanks read that
 * angle to shift with the scroll. Each render call moves a fired bullet along this object's angle
 * until it leaves the screen, cycles the current row's frames while play is live, and plays the
 * blast that enemy tanks start on a hit. The sprites and the blast position are static, so the
 * enemy classes read and write them directly.
 */
package unnamed;

import CalroTix.CharacterSelectScreen;
import CalroTix.Config;
import CalroTix.ImageUtil;
import CalroTix.PlayerStats;
import CalroTix.TankWarCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Helicopter {

	/**
	 * These bound the current heading row; render cycles frame from frameStart to frameEnd.
	 */
	private int frameStart;
	private int frameEnd;
	/**
	 * The first frame of the current row, which turnLeft and turnRight keep as a multiple of 3
	 * from 0 to 33.
	 */
	private int animationStep;
	private TankWarCanvas game;
	private Image heliImage;
	private Image character2Image;
	private Image character3Image;
	private Image bulletImage;
	private Image blastImage;
	public static Sprite heliSprite;
	public static Sprite bulletSprite;
	public static Sprite blastSprite;
	private static Sprite sprite2;
	private static Sprite sprite3;
	private static int screenWidth = Config.screenWidth;
	private static int screenHeight = Config.screenHeight;
	public int heliX;
	public int heliY;
	private int frame = 0;
	private int bulletDx;
	private int bulletDy;
	private int bulletSpeed;
	public boolean bulletFired = false;
	public boolean blastActive = false;
	private static int bulletX;
	private static int bulletY;
	public static int blastX;
	public static int blastY;
	/**
	 * Static, and it starts at 0, so the first blast runs its full length.
	 */
	private static int blastTimer;
	public float angle;

	public Helicopter(TankWarCanvas game) {
		this.game = game;
		int w = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		int h = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		// The one-frame size is scaled up to a sheet 3 frames wide and 12 tall, so Sprite can cut
		// 36 equal frames numbered 0 to 35.
		w = w * 3;
		h = h * 12;
		if (w % 3 != 0)
			w -= w % 3;
		if (h % 12 != 0)
			h -= h % 12;
		// The blast sheet is 3 frames across and one frame high.
		int blasth = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		try {
			heliImage = Image.createImage("/res/item/gameobject/heli.png");
			heliImage = ImageUtil.resizeImage(heliImage, w, h);
			blastImage = Image.createImage("/res/item/gameobject/Blast.png");
			blastImage = ImageUtil.resizeImage(blastImage, w, blasth);
		} catch (IOException e) {
			e.printStackTrace();
		}
		heliSprite = new Sprite(heliImage, heliImage.getWidth() / 3, heliImage.getHeight() / 12);
		blastSprite = new Sprite(blastImage, blastImage.getWidth() / 3, blastImage.getHeight());
		// loadCharacter2 reads heliImage's width for its frame width, so it must run after
		// heliImage is loaded.
		loadCharacter2();
		loadCharacter3();
		loadBullet();
		// reset reads heliSprite and bulletSprite, so it runs only after every sprite exists.
		reset();
	}

	public final void reset() {
		frame = 0;
		bulletDx = 0;
		blastActive = false;
		bulletDy = 0;
		bulletSprite.setVisible(false);
		blastX = 0;
		blastY = 0;
		bulletFired = false;
		// The bullet speed scales with the craft. For example, a frame width of 70 gives 10 pixels
		// per render call.
		bulletSpeed = heliSprite.getWidth() / 7;
		heliX = screenWidth / 2 - heliSprite.getWidth() / 2;
		heliY = screenHeight / 2 - heliSprite.getHeight() / 2;
		// This parks the bullet at the craft's centre, ready for the next shot.
		bulletX = heliX + heliSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
		bulletY = heliY + heliSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
		frameStart = 0;
		frameEnd = 2;
		animationStep = 0;
	}

	private void loadCharacter2() {
		int w = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		int h = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		w = w * 3;
		h = h * 12;
		if (w % 3 != 0)
			w -= w % 3;
		if (h % 12 != 0)
			h -= h % 12;
		try {
			character2Image = Image.createImage("/res/item/gameobject/character2.png");
			character2Image = ImageUtil.resizeImage(character2Image, w, h);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sprite2 = new Sprite(character2Image, heliImage.getWidth() / 3, character2Image.getHeight() / 12);
	}

	private void loadBullet() {
		int w = (int) (TankWarCanvas.minSide * 0.04166666666666666);
		int h = (int) (TankWarCanvas.minSide * 0.04166666666666666);
		// four animation frames side by side
		w = w << 2;
		if (w % 4 != 0)
			w -= w % 3;
		try {
			bulletImage = Image.createImage("/res/item/gameobject/bullet1.png");
			bulletImage = ImageUtil.resizeImage(bulletImage, w, h);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bullet sheet is cut into 4 animation frames.
		bulletSprite = new Sprite(bulletImage, bulletImage.getWidth() / 4, bulletImage.getHeight());
	}

	private void loadCharacter3() {
		int w = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		int h = (int) (TankWarCanvas.minSide * 0.20833333333333337);
		w = w * 3;
		h = h * 12;
		if (w % 3 != 0)
			w -= w % 3;
		if (h % 12 != 0)
			h -= h % 12;
		try {
			character3Image = Image.createImage("/res/item/gameobject/character3.png");
			character3Image = ImageUtil.resizeImage(character3Image, w, h);
		} catch (IOException e) {
			e.printStackTrace();
		}
		sprite3 = new Sprite(character3Image, character3Image.getWidth() / 3, character3Image.getHeight() / 12);
	}

	public final void render(Graphics g) {
		if (bulletFired) {
			bulletSprite.nextFrame();
			bulletSprite.setPosition(bulletX, bulletY);
			bulletSprite.paint(g);
			// The bullet moves only while strictly inside the screen. Once it leaves, it is
			// hidden, re-parked at the craft's centre, and bulletFired is cleared.
			if (bulletX > 0 && bulletX < screenWidth && bulletY > 0 && bulletY < screenHeight) {
				// The constant converts degrees to radians. At angle 0, bulletDx is bulletSpeed
				// and bulletDy is 0, so the shot travels right; the sine is negated because y
				// grows downward.
				bulletDx = (int) (Math.cos(angle * 0.0174532925) * bulletSpeed);
				bulletDy = -(int) (Math.sin(angle * 0.0174532925) * bulletSpeed);
				bulletX += bulletDx;
				bulletY += bulletDy;
			} else {
				bulletSprite.setVisible(false);
				bulletX = heliX + heliSprite.getWidth() / 2 - bulletSprite.getWidth() / 2;
				bulletY = heliY + heliSprite.getHeight() / 2 - bulletSprite.getHeight() / 2;
				bulletFired = false;
			}
		}
		// Any purchaseStep value other than 1, 2 or 3 draws no craft.
		if (CharacterSelectScreen.purchaseStep == 1) {
			heliSprite.setFrame(frame);
			heliSprite.setPosition(heliX, heliY);
			heliSprite.paint(g);
		} else if (CharacterSelectScreen.purchaseStep == 2) {
			sprite2.setFrame(frame);
			sprite2.setPosition(heliX, heliY);
			sprite2.paint(g);
		} else if (CharacterSelectScreen.purchaseStep == 3) {
			sprite3.setFrame(frame);
			sprite3.setPosition(heliX, heliY);
			sprite3.paint(g);
		}
		if (!PlayerStats.inputBlocked && !TankWarCanvas.paused && TankWarCanvas.countdownActive == 0 && !PlayerStats.gameOver) {
			// This cycles within the current row; for row 1 the frames go 3, 4, 5, 3 and so on.
			if (frame < frameEnd) {
				frame++;
			} else {
				frame = frameStart;
			}
		}

		if (blastActive) {
			blastSprite.nextFrame();
			blastSprite.setPosition(blastX, blastY);
			blastSprite.paint(g);
			// The timer counts 0 to 9 and then resets, so a blast stays on screen for 11 render
			// calls, with the last call still painting it.
			if (blastTimer < 10) {
				blastTimer++;
			} else {
				blastActive = false;
				blastTimer = 0;
			}
		}
	}

	/**
	 * Each turn moves 3 frames, one sheet row; rows 0 to 33 cover 12 headings 30 degrees apart.
	 * From the last row it wraps to row 0 at 90 degrees.
	 */
	public final void turnLeft() {
		// Wrapping from row 11 back to row 0 keeps animationStep within the 36 frames of the
		// sheet.
		if (animationStep == 33) {
			animationStep = 0;
			frame = 0;
			frameStart = 0;
			frameEnd = 2;
			MapScroller.angle = 90.0f;
		} else if (animationStep <= 30) {
			animationStep += 3;
			frame = animationStep;
			frameStart = frame;
			frameEnd = animationStep + 2;
			MapScroller.angle = MapScroller.angle - 30.0f;
		}
	}

	/**
	 * The reverse of turnLeft: from row 0 it wraps to row 33 at 120 degrees.
	 */
	public final void turnRight() {
		if (animationStep == 0) {
			animationStep = 33;
			frame = 33;
			frameEnd = 35;
			frameStart = 33;
			MapScroller.angle = 120.0f;
		} else if (animationStep >= 3) {
			animationStep -= 3;
			frame = animationStep;
			frameStart = frame;
			frameEnd = animationStep + 2;
			MapScroller.angle = MapScroller.angle + 30.0f;
		}
	}
}
