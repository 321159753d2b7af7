/*
 * Paints wrapped help text that scrolls upward between the top and bottom banner areas, then draws
 * edge strips and the menu button. Key commands and taps either return to the menu state or open
 * the owner's ad link. Each paint wraps the text again and advances the scroll by 5 pixels while
 * the text is taller than the visible band.
 */
package CalroTix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {

    private GameCanvas owner;

    int screenHeight = Config.screenHeight;
    private int screenWidth = Config.screenWidth;
    private int lineIndex;
    private int textY;
    private int scrollOffset = 0;
    private String helpText = "How to use application : "
            + "!1.Select start game to  begin. "
            + "!2.Change your track and find enemy according to Rada r. "
            + "!3.Change your direction using 4 or 6 key/Touch left/right side of Tan k. "
            + "!4.Press 2 or 8 for moving forward or backwar d. "
            + "!5.Shoot enemies using 5 key or touch on Tank. ";
    private String[] helpLines;
    private Font helpFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public HelpScreen(GameCanvas owner) {
        this.owner = owner;
    }

    /**
     * Paints a full frame. The wrap is redone on every call, and textY and lineIndex restart so
     * they measure the unscrolled text.
     */
    final void paint(Graphics graphics) {

        this.helpLines = TextFormatter.wrapText(this.helpText, this.helpFont, this.screenWidth);
        this.textY = 55;
        this.lineIndex = 0;
        graphics.setFont(this.helpFont);
        graphics.setColor(255, 255, 255);
        // Clips to the text band. For a height of 320 and adOffset 0, the band runs from y=55 with
        // height 210, down to y=265.
        graphics.setClip(0, 55 - TankWarCanvas.adOffset, this.screenWidth, this.screenHeight - 2 * (55 - TankWarCanvas.adOffset));

        while (this.lineIndex < this.helpLines.length) {
            graphics.drawString(this.helpLines[this.lineIndex], 2, this.textY - this.scrollOffset, 0);
            this.textY += this.helpFont.getHeight();
            ++this.lineIndex;
        }
        // After the loop, textY is the unscrolled bottom of the text. With 12 lines of 20px, textY
        // is 295, which passes the limit of 270, so the offset grows by 5 each paint. Once 295 -
        // offset drops below 55 (offset 245), scrolling restarts from the top.
        if (this.textY > this.screenHeight - 50 + TankWarCanvas.adOffset) {
            this.scrollOffset += 5;
            if (this.textY - this.scrollOffset < 55 - TankWarCanvas.adOffset) {
                this.scrollOffset = 0;
                this.textY = 55;
            }
        }

        // Restores the full clip so the strips and the menu button outside the band are drawn.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

        try {
            if (GameCanvas.bottomBanner != null) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 50 - TankWarCanvas.adOffset, this.screenWidth, 2);
            }

            if (GameCanvas.topBanner != null) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, this.screenHeight - 50 + TankWarCanvas.adOffset - 2, this.screenWidth, 2);
            }
        } catch (Exception e) {
        }
        graphics.drawImage(ImageUtil.menuButton, this.screenWidth - ImageUtil.menuButton.getWidth(), this.screenHeight - ImageUtil.menuButton.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * -7 switches to the menu state and -5 opens the ad link. The other codes are ignored.
     */
    protected final void handleCommand(int command) {
        switch (command) {
            case -7:
                GameCanvas.state = GameCanvas.STATE_MENU;
            case -6:
            case -2:
            case -1:
                break;
            case -5:
                this.owner.openAdLink();
        }

    }

    /**
     * A tap in the bottom 50px band opens the ad, except in the menu button's corner, which
     * switches to the menu. A tap in the top 50px band also opens the ad. All bounds are strict.
     */
    protected final void handlePointer(int x, int y) {
        if (x > 0 && x < this.screenWidth && y > this.screenHeight - 50 && y < this.screenHeight - ImageUtil.menuButton.getHeight() || x > 0 && x < this.screenWidth - ImageUtil.menuButton.getWidth() && y > this.screenHeight - 50 && y < this.screenHeight) {
            this.handleCommand(-5);
        } else if (x > 0 && x < this.screenWidth && y > 0 && y < 50) {
            this.handleCommand(-5);
        } else {
            if (x > this.screenWidth - ImageUtil.menuButton.getWidth() && y > this.screenHeight - ImageUtil.menuButton.getHeight()) {
                GameCanvas.state = GameCanvas.STATE_MENU;
            }

        }
    }
}
