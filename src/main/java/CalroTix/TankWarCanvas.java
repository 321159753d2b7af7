/*
 * Runs the game's full-screen canvas. It switches between a character-select, a playing and an
 * options state held in the static gameState, paints the matching screen and sends key and pointer
 * events to the helicopter, map scroller and the two menu screens. The constructor sizes every
 * image from the Config screen size, builds the game objects with this canvas as their owner,
 * resets them through resetGame and starts a Timer that runs GameTimerTask every 90 ms. Flags such
 * as paused, showReady, countdownActive, selectedRow and soundOn are public statics shared with
 * other classes. Moving the row selection off the game area pauses play, and moving back resumes
 * it through a countdown that paint draws and advances.
 */
package CalroTix;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import unnamed.EnemyTankDown;
import unnamed.EnemyTankSet;
import unnamed.EnemyTankUp;
import unnamed.Helicopter;
import unnamed.MapScroller;
import unnamed.Missile;
import unnamed.MiniMap;
import unnamed.ShellSet;

public final class TankWarCanvas extends Canvas {

    ApplicationMidlet midlet;
    private Timer timer;
    /**
     * Created only when ApplicationMidlet.isSoundOn is true at construction time; otherwise this
     * static keeps its earlier value, which is null if no canvas built it before.
     */
    public static GameLoop soundManager;
    public EnemyTankSet enemyTankSet;
    public Helicopter helicopter;
    public ShellSet shellSet;
    public EnemyTankUp enemyTankUp;
    public Missile missile;
    private MiniMap miniMap;
    public CharacterSelectScreen characterSelectScreen;
    private OptionsScreen optionsScreen;
    private PlayerStats playerStats;
    /**
     * Copied from Config in the static initializer, so they are set before any constructor runs;
     * all layout sizes and hit regions below use them rather than getWidth or getHeight.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Sprite frame of the sound icon, 0 or 1, kept in step with soundOn: frame 0 goes with soundOn
     * 1 and frame 1 with soundOn 0.
     */
    private int soundFrame = 0;
    /**
     * Vertical shift of the 50-pixel banner strips, 15 on screens at most 320 high and 0
     * otherwise; the top strip's edge moves up and the bottom strip's edge moves down by this
     * amount.
     */
    public static int adOffset;
    // 0 = top banner, gameRow = game area, gameRow + 1 = bottom banner
    public static int selectedRow;
    public static int minSide;

    private static int maxDimension;
    /**
     * Index of the game area in the row selection; the top banner is row 0 and the bottom banner
     * is gameRow + 1.
     */
    private int gameRow = 1;
    private static Image readyImage;
    private static Image counterImage;
    private Sprite soundSprite;
    private Sprite counterSprite;
    /**
     * False after sizeChanged reports a size different from Config; paint then shows only a
     * message, and keyPressed and pointerReleased do nothing.
     */
    private static boolean orientationSupported;
    /**
     * State codes 1, 3 and 4 are assigned in the static initializer and compared with gameState.
     */
    public static int statePlaying;
    public static int stateOptions;
    public static int stateSelect;
    public static int soundOn;
    /**
     * 1 while the resume countdown is shown; movement and firing are refused until paint sets it
     * back to 0.
     */
    public static int countdownActive;
    public static int gameState;
    /**
     * Index 0 is the top banner and index 1 the bottom one; the constructor reads them once to fix
     * firstRow and lastRow.
     */
    public static boolean[] adsVisible;
    private MainMidlet application;
    public EnemyTankDown enemyTankDown;
    /**
     * Bounds of the row selection; moving past either end wraps to the other.
     */
    private int firstRow;
    private int lastRow;
    public static boolean showGameObjects;
    public static boolean paused;
    public static boolean showReady;
    /**
     * Counts tickReady calls while the ready image is shown.
     */
    private int readyTicks = 0;
    public static Image gameWinImage;
    public static Image scoreImage;
    private static Image pauseImage;
    public static Image gameOverImage;
    private static Image soundImage;
    private static Image upArrowImage;
    private static Image downArrowImage;
    private MapScroller mapScroller;
    /**
     * countdownTicks counts paints during the countdown; countdownFrameTicks counts paints within
     * the current counter frame.
     */
    private int countdownTicks;
    private int countdownFrameTicks;

    TankWarCanvas(ApplicationMidlet midlet, MainMidlet application) {
        this.application = application;
        setFullScreenMode(true);
        this.midlet = midlet;

        // For a 240x320 screen adOffset becomes 15, minSide 240 and maxDimension 320; on a 360x640
        // screen adOffset stays 0.
        if (screenHeight <= 320) {
            adOffset = 15;
        } else {
            adOffset = 0;
        }

        // minSide is the shorter side and maxDimension the longer side, whichever way the
        // screen is held. The options screen is laid out from these.
        if (screenWidth < screenHeight) {
            minSide = screenWidth;
            maxDimension = screenHeight;
        } else {
            minSide = screenHeight;
            maxDimension = screenWidth;
        }

        // Created before the images are loaded; its dimensions are only passed in further down,
        // once minSide and maxDimension are known.
        optionsScreen = new OptionsScreen(this.midlet);

        if (ApplicationMidlet.isSoundOn) {
            soundManager = new GameLoop();
        }

        // An IOException on any image skips the loads after it in this block, leaving those static
        // images as they were.
        try {
            // On 240x320 the score image becomes 240x261 ((int) 261.33), and the ready, pause and
            // game-over images become 200x80.
            scoreImage = ImageUtil.resizeImage(Image.createImage("/res/item/background/score.png"),
                    screenWidth,
                    (int) (49.0 / 60.0 * screenHeight));
            readyImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/ready.png"),
                    (int) (25.0 / 30.0 * screenWidth),
                    (int) (3.0 / 12.0 * screenHeight));
            pauseImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/pause.png"),
                    (int) (25.0 / 30.0 * screenWidth),
                    (int) (3.0 / 12.0 * screenHeight));
            gameOverImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/gameover.png"),
                    (int) (25.0 / 30.0 * screenWidth),
                    (int) (3.0 / 12.0 * screenHeight));
            // Fixed at 200x80 whatever the screen size.
            gameWinImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/gamewin.png"),
                    200, 80);

        } catch (IOException exception) {
            exception.printStackTrace();
        }

        optionsScreen.setDimensions(minSide, maxDimension);
        // These loads must come before resetGame, which calls counterSprite.setFrame; the arrow
        // images are also needed by paint and pointerPressed.
        loadSoundIcon();
        loadCounter();
        loadArrows();
        // PlayerStats and every game object must exist before resetGame, which resets each one in
        // turn.
        playerStats = new PlayerStats();

        helicopter = new Helicopter(this);
        mapScroller = new MapScroller(this);

        enemyTankSet = new EnemyTankSet(this);
        shellSet = new ShellSet(this);
        enemyTankUp = new EnemyTankUp(this);
        enemyTankDown = new EnemyTankDown(this);
        missile = new Missile(this);
        miniMap = new MiniMap(this);
        characterSelectScreen = new CharacterSelectScreen(this, application);

        // Leaves the canvas in the select state with the counter on frame 2.
        resetGame();

        // Starts after 100 ms and then runs every 90 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new GameTimerTask(this), 100L, 90L);
        }

        // With both banners visible the selection runs over rows 0 to 2; a hidden banner removes
        // its row from the range.
        if (adsVisible[0]) {
            firstRow = 0;
        } else {
            firstRow = 1;
        }

        if (adsVisible[1]) {
            lastRow = gameRow + 1;
        } else {
            lastRow = gameRow;
        }
    }

    /**
     * Restores the shared static flags and resets every game object, then leaves gameState on
     * stateSelect. Both countdown counters restart at 1, and the counter sprite goes to frame 2
     * because the countdown steps backwards from it.
     */
    public final void resetGame() {
        selectedRow = 1;
        countdownFrameTicks = 1;
        countdownTicks = 1;
        countdownActive = 0;
        soundOn = 1;
        soundFrame = 0;
        showGameObjects = true;
        gameState = stateSelect;
        paused = false;
        readyTicks = 0;
        showReady = false;
        playerStats.reset();
        mapScroller.reset();
        characterSelectScreen.reset();
        enemyTankSet.reset();
        shellSet.reset();
        enemyTankDown.reset();
        enemyTankUp.reset();
        missile.reset();
        counterSprite.setFrame(2);
        miniMap.checkMapImage();
        helicopter.reset();
    }

    /**
     * Only a size exactly equal to Config's width and height counts as supported, so a rotated
     * screen (width and height swapped) sets the flag false until the device rotates back.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == Config.screenWidth && h == Config.screenHeight) {
            orientationSupported = true;
        } else {
            orientationSupported = false;
        }
    }

    /**
     * On 240x320 each arrow is 30x40 pixels, an eighth of each side.
     */
    private static void loadArrows() {
        int arrow_width = (int) ((1.0 / 8.0) * screenWidth);
        int arrow_height = (int) ((1.0 / 8.0) * screenHeight);

        try {
            upArrowImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/up.png"),
                    arrow_width, arrow_height);
            downArrowImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/down.png"),
                    arrow_width, arrow_height);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The counter strip holds three frames side by side: on 240x320 each frame is 100x100
     * ((5/12)*240 and (5/16)*320), so the image is resized to 300x100 and split into thirds.
     */
    private void loadCounter() {
        try {
            int counter_width = (int) ((5.0 / 12.0) * screenWidth);
            int counter_height = (int) ((5.0 / 16.0) * screenHeight);

            counterImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/Counter.png"),
                    3 * counter_width, counter_height);
        } catch (Exception exception) {
        }

        // three countdown frames side by side
        counterSprite = new Sprite(counterImage, counterImage.getWidth() / 3, counterImage.getHeight());
    }

    /**
     * The icon strip holds two frames: on 240x320 each is 32x16, so the image is 64x16.
     */
    private void loadSoundIcon() {
        try {
            int sound_width = (int) ((2.0 / 15.0) * screenWidth);
            int sound_height = (int) ((1.0 / 20.0) * screenHeight);
            soundImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/sound.png"),
                    2 * sound_width, sound_height);
        } catch (Exception e) {
        }

        // two frames: sound on / sound off
        soundSprite = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
    }

    /**
     * Hiding the canvas while playing sets paused, so play waits for the player to resume it.
     */
    protected final void hideNotify() {
        super.hideNotify();
        if (gameState == statePlaying) {
            paused = true;
        }
    }

    /**
     * When the size no longer matches Config, only a fixed text block is drawn at the current
     * getWidth and getHeight, and the game is not painted.
     */
    protected final void paint(Graphics graphics) {
        if (!orientationSupported) {
            int w = getWidth();
            int h = getHeight();

            graphics.setColor(0x191919);
            graphics.fillRect(0, 0, w, h);

            graphics.setColor(0xFFFFFF);
            graphics.drawString("screen orientation change", w / 2, 55, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("is not supported", w / 2, 75, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("Please switch back to", w / 2, 95, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("previous screen orientation", w / 2, 115, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        // Clears and clips to the Config size, which is the size every later drawing call is laid
        // out for.
        graphics.setColor(0x191919);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        graphics.setColor(255, 255, 255);
        // Draw order sets layering: the map first, then game objects, overlays, stats, banners,
        // minimap, sound icon and menu button on top.
        if (gameState == stateSelect) {
            mapScroller.drawMap(graphics);
            characterSelectScreen.paint(graphics);
        } else if (gameState == statePlaying) {
            mapScroller.paint(graphics);
            // The ready image and the countdown are drawn over the game objects and only while
            // those objects are shown.
            if (showGameObjects) {
                helicopter.render(graphics);
                enemyTankSet.paint(graphics);
                shellSet.paint(graphics);
                enemyTankUp.render(graphics);
                enemyTankDown.render(graphics);
                missile.paint(graphics);
                if (showReady) {
                    graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                }

                if (countdownActive == 1) {
                    counterSprite.setPosition(screenWidth / 2 - counterSprite.getWidth() / 2,
                            screenHeight / 2 - counterSprite.getHeight() / 2);
                    counterSprite.paint(graphics);

                    // step the countdown one frame back every 10 paints, end it after 29
                    if (countdownActive == 1 && !showReady) {
                        if (countdownTicks < 29) {
                            if (countdownFrameTicks % 10 == 0) {
                                countdownFrameTicks = 1;
                                if (counterSprite.getFrame() > 0) {
                                    counterSprite.prevFrame();
                                }
                            } else {
                                countdownFrameTicks++;
                            }
                            countdownTicks++;
                        } else {
                            countdownActive = 0;
                            countdownTicks = 0;
                            countdownFrameTicks = 1;
                            counterSprite.setFrame(2);
                        }
                    }
                }

                // The arrows are drawn just above the bottom banner, in the same regions that
                // pointerPressed tests for forward and backward movement.
                if (characterSelectScreen.isBuying) {
                    graphics.drawImage(upArrowImage, 0, screenHeight - 50 - downArrowImage.getHeight(),
                            Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(downArrowImage, screenWidth - upArrowImage.getWidth(),
                            screenHeight - 50 - downArrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }

            // The pause image is left out once the game is over, so the game-over display stays
            // clear.
            playerStats.paint(graphics);
            if (paused) {
                if (!PlayerStats.gameOver) {
                    graphics.drawImage(pauseImage, screenWidth / 2, screenHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // The minimap is hidden while PlayerStats blocks input or the game is over.
            drawAds(graphics);
            if (!PlayerStats.inputBlocked && !PlayerStats.gameOver) {
                miniMap.paint(graphics);
            }

            // The icon is placed in the bottom-left corner on every paint; pointerPressed tests
            // taps against this position.
            if (!PlayerStats.gameOver) {
                soundSprite.setFrame(soundFrame);
                soundSprite.setPosition(0, screenHeight - soundSprite.getHeight());
                soundSprite.paint(graphics);
            }

            drawMenuButton(graphics);
        } else if (gameState == stateOptions) {
            MapScroller.backgroundSprite.setPosition(0, 0);
            MapScroller.backgroundSprite.paint(graphics);
            optionsScreen.paint(graphics);
        }
    }

    /**
     * Anchors the menu button to the bottom-right corner; pointerPressed treats taps in that
     * corner as menu presses.
     */
    public static void drawMenuButton(Graphics graphics) {
        graphics.drawImage(ImageUtil.menuButton,
                screenWidth - ImageUtil.menuButton.getWidth(),
                screenHeight - ImageUtil.menuButton.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * After 20 calls with showReady set, the ready image is hidden and the count restarts.
     */
    public final void tickReady() {
        if (showReady) {
            readyTicks++;
        }
        if (readyTicks == 20) {
            showReady = false;
            readyTicks = 0;
        }
    }

    // ad banners are 50 pixels high, shifted by adOffset on small screens
    private void drawAds(Graphics graphics) {
        // The selected banner row gets a yellow bar on its inner edge. The top banner is anchored
        // by its bottom edge at 50 - adOffset, and the bottom banner by its top edge at
        // screenHeight - 50 + adOffset. Any exception skips the rest of this banner drawing.
        try {
            if (selectedRow == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 50 - adOffset, GameCanvas.bottomBanner.getWidth(), 2);
            }

            if (selectedRow == gameRow + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, screenHeight - 50 - 2 + adOffset, GameCanvas.topBanner.getWidth(),
                        GameCanvas.topBanner.getHeight());
            }

            if (adsVisible[0]) {
                graphics.drawImage(GameCanvas.topBanner, 0, 50 - adOffset, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (adsVisible[1]) {
                graphics.drawImage(GameCanvas.bottomBanner, 0, screenHeight - 50 + adOffset,
                        Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Each handled key is followed by a repaint, so the screen shows the change without waiting
     * for the timer.
     */
    protected final void keyPressed(int keyCode) {
        if (orientationSupported) {
            if (gameState == statePlaying) {
                handleGameKey(keyCode);
            } else if (gameState == stateOptions) {
                optionsScreen.handleKeyPressed(keyCode);
            } else if (gameState == stateSelect) {
                characterSelectScreen.handleCommand(keyCode);
            }
            repaint();
        }
    }

    /**
     * Called from keyPressed while playing and from pointerPressed with synthetic key codes, so
     * taps go through the same guards as keys.
     */
    private void handleGameKey(int keyCode) {
        switch (keyCode) {
            // This branch runs only while playing, so in practice it always resets the game back
            // to the select screen.
            case -7:
            if (gameState == stateSelect && !PlayerStats.gameOver) {
                midlet.StartMenuScreen();
            } else {
                gameState = stateSelect;
                showReady = false;
                resetGame();
            }
            break;

            case KEY_NUM2:
            // Every movement key here uses the same guard: no pause, no countdown, no ready image
            // and input not blocked. Movement flags are cleared again in keyReleased, so a key
            // moves the map for as long as it is held.
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                MapScroller.movingForward = true;
            }
            break;

            case KEY_NUM4:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                helicopter.turnRight();
            }
            break;

            case KEY_NUM6:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                helicopter.turnLeft();
            }
            break;

            case KEY_NUM8:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                MapScroller.movingBackward = true;
            }
            break;

            // Key codes 98, 102, 104 and 116 behave like KEY_NUM8, KEY_NUM4, KEY_NUM6 and
            // KEY_NUM2.
            case 98:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                MapScroller.movingBackward = true;
            }
            break;

            case 102:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                helicopter.turnRight();
            }
            break;

            case 104:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                helicopter.turnLeft();
            }
            break;

            case 116:
            if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked) {
                MapScroller.movingForward = true;
            }
            break;

            // Trace with rows 0 to 2 from row 1: the first press goes to row 0 and pauses; the
            // second goes to -1 and wraps to row 2, still paused; the third reaches row 1,
            // unpauses and starts the countdown. Key -2 mirrors this going downwards.
            case -1:
            if (--selectedRow != gameRow && gameState == statePlaying) {
                paused = true;
            }

            if (selectedRow == gameRow) {
                paused = false;
                countdownActive = 1;
            }

            if (selectedRow < firstRow) {
                selectedRow = lastRow;
            }
            return;

            case -2:
            if (++selectedRow != gameRow && gameState == statePlaying) {
                paused = true;
            }

            if (selectedRow == gameRow) {
                paused = false;
                countdownActive = 1;
            }

            if (selectedRow > lastRow) {
                selectedRow = firstRow;
            }
            return;

            // On row 0 or row gameRow + 1 this calls openTopAd; on the game row it clears paused
            // without starting the countdown.
            case -5:
            if (selectedRow == 0) {
                openTopAd();
            } else if (selectedRow == gameRow + 1) {
                openTopAd();
            } else {
                paused = false;
            }
            return;
        }
    }

    /**
     * Releasing a movement key clears its flag; firing happens on release, and only when no bullet
     * is already out.
     */
    protected final void keyReleased(int keyCode) {
        if (orientationSupported) {
            if (gameState == statePlaying) {
                switch (keyCode) {
                    case KEY_NUM2:
                        MapScroller.movingForward = false;
                        break;
                    case 116:
                        MapScroller.movingForward = false;
                        break;
                    case 98:
                        MapScroller.movingBackward = false;
                        break;
                    case KEY_NUM8:
                        MapScroller.movingBackward = false;
                        break;
                    // Toggles the sound icon and soundOn in the same way as a tap on the icon.
                    case -6:
                        // The soft key toggles between frame 0 and frame 1. soundOn is 1 on
                        // frame 0 and 0 on frame 1.
                        if (soundFrame == 0) {
                            soundFrame = 1;
                            soundOn = 0;
                        } else if (soundFrame == 1) {
                            soundFrame = 0;
                            soundOn = 1;
                        }
                        break;
                    case 103:
                        // Copies the map's current angle into the helicopter when the shot is
                        // fired.
                        if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked && !helicopter.bulletFired) {
                            helicopter.bulletFired = true;
                            Helicopter.bulletSprite.setVisible(true);
                            helicopter.angle = MapScroller.angle;
                        }
                        break;
                    case KEY_NUM5:
                        if (!paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked && !helicopter.bulletFired) {
                            helicopter.bulletFired = true;
                            Helicopter.bulletSprite.setVisible(true);
                            helicopter.angle = MapScroller.angle;
                        }
                        break;
                }
            } else if (gameState == stateSelect) {
                CharacterSelectScreen.handleKey(keyCode);
            }
        }
    }

    /**
     * Regions are tested in order and the first match returns: menu corner, top banner strip,
     * bottom banner strip right of the sound icon, sound icon, then the game area. This method
     * does not check orientationSupported.
     */
    protected final void pointerPressed(int x, int y) {

        //Menu Press Region
        if (x > screenWidth - ImageUtil.menuButton.getWidth() && y > screenHeight - ImageUtil.menuButton.getHeight()) {
            // On the select screen with the game not over, the menu button leaves to the start
            // menu; otherwise it resets to the select screen.
            if (gameState == stateSelect && !PlayerStats.gameOver) {
                midlet.StartMenuScreen();
            } else {
                gameState = stateSelect;
                showReady = false;
                resetGame();
            }
            return;
        }

        //Top Press Region
        if (y < 50 - adOffset) {
            System.out.println("Top ADS");
            // the options screen draws no banners, so its banner strips open nothing
            if (gameState != stateOptions) {
                openTopAd();
            }
            return;
        }

        //Bottom Press Region
        if (y >= screenHeight - 50 + adOffset && x > soundSprite.getX() + soundSprite.getWidth()) {
            System.out.println("Bottum ADS");
            // Play is paused before the platform is asked to open the bottom link; a failed
            // request is ignored and play stays paused.
            if (gameState == statePlaying) {
                paused = true;
            }

            try {
                if (gameState != stateOptions) {
                    midlet.platformRequest(GameCanvas.bottomUrl);
                }
            } catch (Exception exception) {
            }

            return;
        }

        //Sound Press Region
        if (x > soundSprite.getX() && x < soundSprite.getX() + soundSprite.getWidth() && soundFrame == 0 && y > soundSprite.getY() && y < soundSprite.getY() + soundSprite.getHeight()) {
            // Only one of the two sound branches can match, because each one requires a different
            // soundFrame.
            soundFrame = 1;
            soundOn = 0;
            return;
        }

        if (x > soundSprite.getX() && x < soundSprite.getX() + soundSprite.getWidth() && soundFrame == 1 && y > soundSprite.getY() && y < soundSprite.getY() + soundSprite.getHeight()) {
            soundFrame = 0;
            soundOn = 1;
            return;
        }

        //Game Press Region
        if (gameState == statePlaying && !showReady) {
            // A tap left of the helicopter, within a band from one sprite height above heliY to
            // two below it, turns like KEY_NUM4; a tap right of it turns like KEY_NUM6.
            if (x < helicopter.heliX && y > helicopter.heliY - Helicopter.heliSprite.getHeight() && y < helicopter.heliY + 2 * Helicopter.heliSprite.getHeight()) {
                handleGameKey(KEY_NUM4);
            } else if (x > helicopter.heliX + Helicopter.heliSprite.getWidth() && y > helicopter.heliY - Helicopter.heliSprite.getHeight() && y < helicopter.heliY + 2 * Helicopter.heliSprite.getHeight()) {
                handleGameKey(KEY_NUM6);
            }

            // The left arrow region moves forward (KEY_NUM2) and the right one moves backward
            // (KEY_NUM8), matching where paint draws the arrows.
            if (x > 0 && x < upArrowImage.getWidth() && y > screenHeight - 50 - downArrowImage.getHeight() && y < screenHeight - 50) {
                handleGameKey(KEY_NUM2);
            } else if (x > screenWidth - downArrowImage.getWidth() && x < screenWidth && y > screenHeight - 50 - downArrowImage.getHeight() && y < screenHeight - 50) {
                handleGameKey(KEY_NUM8);
            }
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (orientationSupported) {
            if (gameState == statePlaying) {
                // A release between the two banner strips while paused resumes play through a
                // countdown. Because countdownActive then becomes 1, the block below is skipped
                // for that same release, so the resuming tap neither stops movement nor fires.
                if (x > 0 && x < screenWidth && y > GameCanvas.bottomBanner.getHeight() && y < screenHeight - GameCanvas.bottomBanner.getHeight() && paused) {
                    paused = false;
                    if (gameState == statePlaying && !showReady) {
                        countdownActive = 1;
                    }
                }

                if (gameState == statePlaying && countdownActive == 0 && !showReady) {
                    // Only one flag is cleared per release, forward before backward.
                    if (MapScroller.movingForward) {
                        MapScroller.movingForward = false;
                    } else if (MapScroller.movingBackward) {
                        MapScroller.movingBackward = false;
                    }

                    // A release on the helicopter sprite fires, under the same guards as the fire
                    // keys.
                    if (x > helicopter.heliX && x < helicopter.heliX + Helicopter.heliSprite.getWidth() && y > helicopter.heliY && y < helicopter.heliY + Helicopter.heliSprite.getHeight() && !paused && countdownActive == 0 && !showReady && !PlayerStats.inputBlocked && !helicopter.bulletFired) {
                        helicopter.bulletFired = true;
                        Helicopter.bulletSprite.setVisible(true);
                        helicopter.angle = MapScroller.angle;
                    }
                    return;
                }
            } else {
                if (gameState == stateSelect) {
                    characterSelectScreen.handlePointer(x, y);
                    return;
                }
                if (gameState == stateOptions) {
                    optionsScreen.handlePointerReleased(x, y);
                }
            }
        }
    }

    /**
     * Pauses play first, then asks the platform to open the top link; any exception from the
     * request is ignored and play stays paused.
     */
    final void openTopAd() {
        if (gameState == statePlaying) {
            paused = true;
        }

        try {
            midlet.platformRequest(GameCanvas.topUrl);
        } catch (Exception e) {
        }
    }

    static {
        // Runs once when the class loads, before any constructor, so the screen size and state
        // codes are ready for the constructor.
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        screenWidth = Config.screenWidth;
        screenHeight = Config.screenHeight;
        adOffset = 0;
        selectedRow = 1;
        minSide = 0;
        maxDimension = 0;
        orientationSupported = true;
        statePlaying = 1;
        stateOptions = 3;
        stateSelect = 4;
        soundOn = 1;
        countdownActive = 0;
        // The constructor's resetGame replaces this starting state with stateSelect.
        gameState = statePlaying;
        // Both banners start visible, giving a selection range of rows 0 to 2 unless this array is
        // changed before a canvas is built.
        adsVisible = (new boolean[]{
                    true, true
                });
        showGameObjects = true;
        paused = false;
        showReady = false;
    }
}
