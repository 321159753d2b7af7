/*
 * Runs the character selection screen. A three-frame menu sprite holds one page per character, and
 * each page carries a six-frame animated sheet, an overlay shown while that character is locked,
 * and a play or buy button. Arrows page through the menu, and optional banner slots sit above and
 * below it. The unlock counters come from Storage when the screen is built, and handleCommand or
 * handlePointer route a fire action either to an ad link or to handlePurchase. The menu sprite and
 * the selection index are static, so the static handleKey only works after a constructor has built
 * menuSprite.
 */
package CalroTix;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Storage;

public final class CharacterSelectScreen {

    /**
     * Set when the button is tapped in handlePointer; reset clears it.
     */
    public boolean isBuying = false;

    // Top and bottom banner slots
    private static boolean[] slotEnabled = {
        true, true
    };

    private Image characterSheet1,  characterSheet2,  characterSheet3,  selectorImage,  buyImage;

    private Sprite sheet1Sprite,  sheet2Sprite,  sheet3Sprite,  selectorSprite,  buyButtonSprite;

    private static int
            screenWidth = Config.screenWidth,
            screenHeight = Config.screenHeight;

    private TankWarCanvas game;

    private MainMidlet midlet;

    /**
     * Holds the page the last fire acted on, as menu frame plus one (1 to 3). It is 0 after reset.
     */
    public static int purchaseStep = 0;

    // Menu sprites/images
    private Image menuImage;

    private Image leftArrowImage;

    private Image rightArrowImage;

    /**
     * Static so that the static handleKey can page it; each new instance replaces it.
     */
    private static Sprite menuSprite;

    /**
     * Lowest selectable index: 0 when the top slot is enabled, otherwise 1.
     */
    private int minIndex;

    /**
     * Highest selectable index: lastIndex + 1 when the bottom slot is enabled, otherwise
     * lastIndex. With both slots on and lastIndex 1, the range is 0..2, where 0 is the top banner,
     * 1 the menu content and 2 the bottom banner.
     */
    private int maxIndex;

    private static int selectedIndex = 1;

    private static int lastIndex = 1;

    /**
     * The value 2 means the second character is unlocked. The first run stores 1.
     */
    private int characterCount;

    /**
     * The value 3 means the third character is unlocked. The first run stores 1.
     */
    private int secondCharacterCount;

    /**
     * Counts paints so that the character sheets advance only on every third paint.
     */
    private int frameCounter = 1;

    public CharacterSelectScreen(TankWarCanvas game, MainMidlet midlet) {
        this.game = game;
        this.midlet = midlet;

        try {
            // The image is three menu frames wide. On a 240x320 screen, (int)(240*0.625) = 150
            // gives a 450x150 image with 150x150 frames.
            int menuWidth = (int) (screenWidth * 0.625) * 3;
            int menuHeight = (int) (screenHeight * 0.46875);
            if (menuWidth % 3 != 0) {
                menuWidth -= menuWidth % 3;
            }

            this.menuImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/menu.png"), menuWidth, menuHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        menuSprite = new Sprite(this.menuImage, this.menuImage.getWidth() / 3, this.menuImage.getHeight());
        this.loadArrows();

        try {
            // The selector image holds two square frames. With minSide 240 the size is 15, so the
            // image is 30x15.
            int selectorSize = (int) (TankWarCanvas.minSide * 0.0625);
            int selectorWidth = selectorSize << 1;
            int selectorHeight = (int) (TankWarCanvas.minSide * 0.0625);
            this.selectorImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/l2.png"), selectorWidth, selectorHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.selectorSprite = new Sprite(this.selectorImage, this.selectorImage.getWidth() / 2, this.selectorImage.getHeight());
        String stored;
        // An empty stored value means nothing was saved yet, so the default is persisted. A value
        // that fails to parse leaves the field at its initial 0.
        if ((stored = Storage.getValue("NoOfCharacter")).length() == 0) {
            this.characterCount = 1;
            Storage.setValue("NoOfCharacter", "" + this.characterCount);
        } else {
            try {
                this.characterCount = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
            }
        }

        System.out.println("NoOfCharacter = " + this.characterCount);
        if ((stored = Storage.getValue("NoOfCharacter1")).length() == 0) {
            this.secondCharacterCount = 1;
            Storage.setValue("NoOfCharacter1", "" + this.secondCharacterCount);
        } else {
            try {
                this.secondCharacterCount = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
            }
        }

        System.out.println("NoOfCharacter1 = " + this.secondCharacterCount);
        try {
            // The button image holds two frames, each a quarter of the screen wide. A 240x320
            // screen gives 120x30, with 60x30 per frame.
            int buyFrameWidth = (int) (screenWidth * 0.25);
            int buyWidth = buyFrameWidth << 1;
            int buyHeight = (int) (screenHeight * 0.09375);
            this.buyImage = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/buy.png"), buyWidth, buyHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.buyButtonSprite = new Sprite(this.buyImage, this.buyImage.getWidth() / 2, this.buyImage.getHeight());
        // Must come after menuSprite is built, because reset sets its frame.
        this.reset();
        if (slotEnabled[0]) {
            this.minIndex = 0;
        } else {
            this.minIndex = 1;
        }

        if (slotEnabled[1]) {
            this.maxIndex = lastIndex + 1;
        } else {
            this.maxIndex = lastIndex;
        }

        try {
            // Six frames per sheet, each the same width as one menu frame. At 240 wide that is
            // 900x150, so each 150x150 frame lies exactly over the menu page.
            int sheetWidth = (int) (screenWidth * 0.625) * 6;
            int sheetHeight = (int) (screenHeight * 0.46875);
            if (sheetWidth % 6 != 0) {
                sheetWidth -= sheetWidth % 3;
            }

            this.characterSheet1 = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/1.png"), sheetWidth, sheetHeight);
            this.characterSheet2 = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/2.png"), sheetWidth, sheetHeight);
            this.characterSheet3 = ImageUtil.resizeImage(Image.createImage("/res/item/gameobject/3.png"), sheetWidth, sheetHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.sheet1Sprite = new Sprite(this.characterSheet1, this.characterSheet1.getWidth() / 6, this.characterSheet1.getHeight());
        this.sheet2Sprite = new Sprite(this.characterSheet2, this.characterSheet2.getWidth() / 6, this.characterSheet2.getHeight());
        this.sheet3Sprite = new Sprite(this.characterSheet3, this.characterSheet3.getWidth() / 6, this.characterSheet3.getHeight());
    }

    /**
     * Each arrow is an eighth of the screen in each direction, for example 30x40 on a 240x320
     * screen.
     */
    private void loadArrows() {
        int arrowWidth = (int) (screenWidth * 0.125);
        int arrowHeight = (int) (screenHeight * 0.125);

        try {
            this.leftArrowImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/left.png"), arrowWidth, arrowHeight);
            this.rightArrowImage = ImageUtil.resizeImage(Image.createImage("/res/item/decorator/right.png"), arrowWidth, arrowHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns to the first page with the menu content selected and clears the purchase state.
     */
    public final void reset() {
        this.isBuying = false;
        purchaseStep = 0;
        menuSprite.setFrame(0);
        selectedIndex = 1;
        this.frameCounter = 1;
    }

    public final void paint(Graphics graphics) {
        // Re-centres the menu on every paint; the character sheets below take the same top-left
        // corner.
        menuSprite.setPosition(screenWidth / 2 - menuSprite.getWidth() / 2, screenHeight / 2 - menuSprite.getHeight() / 2);
        menuSprite.paint(graphics);
        // Page 0 is always playable, so its button always uses frame 1. Frame 0 is used only on
        // locked pages.
        if (menuSprite.getFrame() == 0) {
            this.sheet1Sprite.setPosition(screenWidth / 2 - menuSprite.getWidth() / 2, screenHeight / 2 - menuSprite.getHeight() / 2);
            this.sheet1Sprite.paint(graphics);
            this.buyButtonSprite.setFrame(1);

            this.buyButtonSprite.setPosition(screenWidth / 2 - this.buyButtonSprite.getWidth() / 2, screenHeight - 50 + TankWarCanvas.adOffset - this.buyButtonSprite.getHeight());
            this.buyButtonSprite.paint(graphics);
        } else if (menuSprite.getFrame() == 1) {
            this.sheet2Sprite.setPosition(screenWidth / 2 - menuSprite.getWidth() / 2, screenHeight / 2 - menuSprite.getHeight() / 2);
            this.sheet2Sprite.paint(graphics);
            // While the second character is locked, the overlay goes in the sheet's bottom-right
            // corner and the button switches to frame 0.
            if (this.characterCount != 2) {
                this.selectorSprite.setPosition(this.sheet2Sprite.getX() + this.sheet2Sprite.getWidth() - this.selectorSprite.getWidth(), this.sheet2Sprite.getY() + this.sheet2Sprite.getHeight() - this.selectorSprite.getHeight());
                this.selectorSprite.paint(graphics);
                this.buyButtonSprite.setFrame(0);
            } else if (this.characterCount == 2) {
                this.buyButtonSprite.setFrame(1);
            }

            this.buyButtonSprite.setPosition(screenWidth / 2 - this.buyButtonSprite.getWidth() / 2, screenHeight - 50 + TankWarCanvas.adOffset - this.buyButtonSprite.getHeight());
            this.buyButtonSprite.paint(graphics);
        }

        // On this page the sheet is painted after the overlay and the button, so it lies on top of
        // them where they overlap.
        if (menuSprite.getFrame() == 2) {
            if (this.secondCharacterCount != 3) {
                this.selectorSprite.setPosition(this.sheet3Sprite.getX() + this.sheet3Sprite.getWidth() - this.selectorSprite.getWidth(), this.sheet3Sprite.getY() + this.sheet3Sprite.getHeight() - this.selectorSprite.getHeight());
                this.selectorSprite.paint(graphics);
                this.buyButtonSprite.setFrame(0);
            } else if (this.secondCharacterCount == 3) {
                this.buyButtonSprite.setFrame(1);
            }

            this.buyButtonSprite.setPosition(screenWidth / 2 - this.buyButtonSprite.getWidth() / 2, screenHeight - 50 + TankWarCanvas.adOffset - this.buyButtonSprite.getHeight());
            this.buyButtonSprite.paint(graphics);
            this.sheet3Sprite.setPosition(screenWidth / 2 - menuSprite.getWidth() / 2, screenHeight / 2 - menuSprite.getHeight() / 2);
            this.sheet3Sprite.paint(graphics);
        }

        // Advances all three sheets every third paint. Sprite.nextFrame wraps from the sixth frame
        // back to the first.
        if (this.frameCounter % 3 == 0) {
            this.frameCounter = 1;
            this.sheet1Sprite.nextFrame();
            this.sheet2Sprite.nextFrame();
            this.sheet3Sprite.nextFrame();
        } else {
            this.frameCounter++;
        }

        // Both arrows are vertically centred at the screen edges. They share one size, so the left
        // arrow's height works for both.
        graphics.drawImage(this.leftArrowImage, 0, screenHeight / 2 - this.leftArrowImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.rightArrowImage, screenWidth - this.rightArrowImage.getWidth(), screenHeight / 2 - this.leftArrowImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        try {
            // Draws a yellow strip at the edge of the selected banner slot. Any exception in this
            // block, such as a banner that is still null, is swallowed so that the menu button is
            // still drawn.
            if (selectedIndex == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 50 - TankWarCanvas.adOffset, GameCanvas.bottomBanner.getWidth(), 2);
            }

            if (selectedIndex == lastIndex + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, screenHeight - 50 - 2 + TankWarCanvas.adOffset, GameCanvas.topBanner.getWidth(), GameCanvas.topBanner.getHeight());
            }

            if (slotEnabled[0]) {
                // Anchored at its bottom, so the banner ends at y = 50 - adOffset, just above the
                // top highlight strip.
                graphics.drawImage(GameCanvas.topBanner, 0, 50 - TankWarCanvas.adOffset, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (slotEnabled[1]) {
                graphics.drawImage(GameCanvas.bottomBanner, 0, screenHeight - 50 + TankWarCanvas.adOffset, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
        }
        TankWarCanvas.drawMenuButton(graphics);
    }

    /**
     * Hit tests use strict bounds, so edge pixels miss. The right arrow's zone is sized from the
     * left arrow. A tap on the button acts like fire, which still depends on selectedIndex and so
     * opens the ad when a banner slot is selected.
     */
    public final void handlePointer(int x, int y) {
        if (x > 0 && x < this.leftArrowImage.getWidth() && y > screenHeight / 2 - this.leftArrowImage.getHeight() / 2 && y < screenHeight / 2 + this.leftArrowImage.getHeight() / 2) {
            // Sprite.prevFrame wraps from page 0 to page 2.
            menuSprite.prevFrame();
        }

        if (x > screenWidth - this.leftArrowImage.getWidth() && x < screenWidth && y > screenHeight / 2 - this.leftArrowImage.getHeight() / 2 && y < screenHeight / 2 + this.leftArrowImage.getHeight() / 2) {
            menuSprite.nextFrame();
        }

        if (x > this.buyButtonSprite.getX() && x < this.buyButtonSprite.getX() + this.buyButtonSprite.getWidth() && y > this.buyButtonSprite.getY() && y < this.buyButtonSprite.getY() + this.buyButtonSprite.getHeight()) {
            this.isBuying = true;
            this.handleCommand(-5);
        }

    }

    /**
     * Persists the unlock so that later constructions read 2 and show the page as playable.
     */
    public final void unlockCharacter() {
        this.characterCount = 2;
        Storage.setValue("NoOfCharacter", "" + this.characterCount);
    }

    /**
     * Persists the unlock so that later constructions read 3 for the third page.
     */
    public final void unlockSecondCharacter() {
        this.secondCharacterCount = 3;
        Storage.setValue("NoOfCharacter1", "" + this.secondCharacterCount);
    }

    /**
     * -7 returns to the start menu and -5 is fire. -2 and -1 move the selection with wrap-around:
     * with range 0..2 and selectedIndex 2, -2 gives 3, which exceeds maxIndex and wraps to 0.
     */
    public final void handleCommand(int command) {
        switch (command) {
            case -7:
                this.game.midlet.StartMenuScreen();
                break;
            case -6:
                break;
            case -5:
                // Both banner slots open the same ad through openTopAd.
                if (selectedIndex == 0) {
                    this.game.openTopAd();
                } else if (selectedIndex == lastIndex + 1) {
                    this.game.openTopAd();
                } else {
                    this.handlePurchase();
                }
                break;
            case -4:
            case -3:
            default:
                break;
            case -2:
                ++selectedIndex;
                if (selectedIndex > this.maxIndex) {
                    selectedIndex = this.minIndex;
                }

                return;
            case -1:
                --selectedIndex;
                if (selectedIndex < this.minIndex) {
                    selectedIndex = this.maxIndex;
                }

                return;
        }

    }

    /**
     * -4 pages forward and -3 pages back. Other keys do nothing.
     */
    protected static void handleKey(int key) {
        switch (key) {
            case -4:
                menuSprite.nextFrame();
                break;
            case -3:
                menuSprite.prevFrame();
            case -2:
            default:
        }

    }

    /**
     * Maps the current page to a step of 1 to 3. Page 1 always starts play. Pages 2 and 3 start
     * play when their counter shows the unlock; otherwise they start payment and request that
     * page's product id, and any exception is only printed.
     */
    private void handlePurchase() {
        purchaseStep = menuSprite.getFrame() + 1;
        if (purchaseStep == 1) {
            TankWarCanvas.gameState = TankWarCanvas.statePlaying;
            TankWarCanvas.showReady = true;
        } else if (purchaseStep == 2) {
            if (this.characterCount == 2) {
                TankWarCanvas.gameState = TankWarCanvas.statePlaying;
                TankWarCanvas.showReady = true;
            } else {
                try {
                    this.midlet.initPayment();
                    this.midlet.purchase("1211547");
                } catch (Exception e) {
                    System.out.println("Exception in Initialization In app Payment -- - - -" + e);
                }
            }
        } else if (purchaseStep == 3) {
            if (this.secondCharacterCount == 3) {
                TankWarCanvas.gameState = TankWarCanvas.statePlaying;
                TankWarCanvas.showReady = true;
            } else {
                try {
                    this.midlet.initPayment();
                    this.midlet.purchase("1211548");
                } catch (Exception e) {
                    System.out.println("Exception in Initialization In app Payment -- - - -" + e);
                }
            }
        }

    }
}
