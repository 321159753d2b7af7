/*
 * Draws and drives the options screen: one row toggles the global sound flag, the other returns to
 * the main menu through ApplicationMidlet. Row positions derive from the sizes passed to
 * setDimensions.
 */
package CalroTix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Options: a sound on/off row and a back row, laid out from the screen's shorter and longer side.
 */
public final class OptionsScreen {

    private ApplicationMidlet midlet;
    private int width;
    private int height;
    private int selected = 0;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public OptionsScreen(ApplicationMidlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Must be called before paint or input, since every row position is computed from these sides.
     */
    public final void setDimensions(int minSide, int maxSide) {
        width = minSide;
        height = maxSide;
    }

    private int rowHeight() {
        return height / 8;
    }

    private int top() {
        // The two rows straddle the middle: with a longer side of 320, rows are 40 px and run from
        // 120 to 200.
        return height / 2 - rowHeight();
    }

    public final void paint(Graphics g) {
        String[] rows = {"Sound: " + (ApplicationMidlet.isSoundOn ? "On" : "Off"), "Back"};
        g.setFont(font);
        for (int i = 0; i < rows.length; i++) {
            int y = top() + i * rowHeight();
            if (i == selected) {
                g.setColor(246, 234, 46);
                g.fillRect(width / 6, y, width - width / 3, rowHeight() - 4);
                g.setColor(0x191919);
            } else {
                g.setColor(255, 255, 255);
            }
            // Centres the text vertically within the bar, which is four pixels shorter than the
            // row.
            g.drawString(rows[i], width / 2, y + (rowHeight() - 4 - font.getHeight()) / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void handleKeyPressed(int keyCode) {
        // With only two rows, -1 and -2 both flip the selection; -7 acts as Back whatever is
        // selected.
        if (keyCode == -1 || keyCode == -2) {
            selected = 1 - selected;
        } else if (keyCode == -5) {
            choose(selected);
        } else if (keyCode == -7) {
            choose(1);
        }
    }

    public final void handlePointerReleased(int x, int y) {
        if (y >= top() && y < top() + 2 * rowHeight()) {
            selected = (y - top()) / rowHeight();
            choose(selected);
        }
    }

    private void choose(int row) {
        if (row == 0) {
            ApplicationMidlet.isSoundOn = !ApplicationMidlet.isSoundOn;
        } else {
            // Back resets the highlight to the sound row for the next visit.
            selected = 0;
            midlet.StartMenuScreen();
        }
    }
}
