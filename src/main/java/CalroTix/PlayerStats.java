/*
 * Keeps the score and lives of a round in static fields that the enemy classes also update, and
 * decides the round's end while drawing. paint tests the end conditions only while gameOver is
 * false, so the first outcome found is latched until reset.
 */
package CalroTix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.EnemyTankDown;
import unnamed.EnemyTankUp;
import unnamed.Missile;
import unnamed.ShellSet;

/**
 * Score and lives of a round. The round ends lost when the lives run out and won when all four
 * enemies are down at the same time; either way input is blocked and the final score is shown.
 */
public final class PlayerStats {

    public static int score;
    public static int lives;
    public static boolean gameOver;
    public static boolean inputBlocked;
    private static boolean won;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public final void reset() {
        score = 0;
        lives = 100;
        gameOver = false;
        inputBlocked = false;
        won = false;
    }

    public final void paint(Graphics g) {
        if (!gameOver) {
            if (lives <= 0) {
                // Lives are clamped to zero so the total never shows as negative.
                lives = 0;
                won = false;
                gameOver = true;
                inputBlocked = true;
            } else if (EnemyTankDown.exploded && EnemyTankUp.exploded && Missile.exploded && ShellSet.hidden) {
                won = true;
                gameOver = true;
                inputBlocked = true;
            }
        }

        int width = Config.screenWidth;
        int height = Config.screenHeight;
        g.setFont(font);
        g.setColor(255, 255, 255);
        if (gameOver) {
            g.drawImage(TankWarCanvas.scoreImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
            // The outcome image is anchored by its bottom edge at the screen middle, above the
            // score image centred there, with the score text one font line below the middle.
            g.drawImage(won ? TankWarCanvas.gameWinImage : TankWarCanvas.gameOverImage, width / 2, height / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Score: " + score, width / 2, height / 2 + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        } else {
            // During play, score and lives sit in the top-right corner two pixels below the top
            // banner line.
            int top = 50 - TankWarCanvas.adOffset + 2;
            g.drawString("Score: " + score, width - 2, top, Graphics.TOP | Graphics.RIGHT);
            g.drawString("Lives: " + lives, width - 2, top + font.getHeight(), Graphics.TOP | Graphics.RIGHT);
        }
    }
}
