/*
 * Plays rounds of the game in the emulator on one TankWarCanvas shared by all tests. Before each
 * test, startRound brings the game back to character select, starts a round with the free
 * character and waits out READY, so every test begins in statePlaying. Tests drive keys and taps,
 * then check static fields of MapScroller, TankWarCanvas, PlayerStats and the enemy classes, or
 * paint a frame and read one pixel through pixel. No method order is set, so tests rely on
 * startRound's reset; several expect the angle to start at 90 degrees and the score at 0.
 */
package CalroTix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.EnemyTankDown;
import unnamed.EnemyTankSet;
import unnamed.EnemyTankUp;
import unnamed.MapScroller;
import unnamed.Missile;
import unnamed.ShellSet;

/**
 * Play a round with the free character: fly, turn, fire, pause, sound, enemies, radar, end.
 */
public class PlayTest {

    /**
     * Set once after start; it stays the current screen through select and play.
     */
    private static TankWarCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Emulator.start waits for the menu; -5 on it leads to the game canvas, and the wait
        // covers that switch.
        Emulator.start("CalroTix.ApplicationMidlet");
        ((GameCanvas) Emulator.current()).keyPressed(-5);
        Emulator.waitFor("character select", () -> Emulator.current() instanceof TankWarCanvas);
        game = (TankWarCanvas) Emulator.current();
    }

    /** Returns to character select, then starts play with the free character and waits out READY. */
    @Before
    public void startRound() throws Exception {
        // A test that ends mid-round leaves statePlaying, and -7 takes it back to stateSelect,
        // which the next line requires.
        if (TankWarCanvas.gameState == TankWarCanvas.statePlaying) {
            game.keyPressed(-7);
        }
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);
        // showReady is true straight after -5 and is waited until false, so the test's input
        // arrives after READY has cleared.
        game.keyPressed(-5);
        assertEquals(TankWarCanvas.statePlaying, TankWarCanvas.gameState);
        assertTrue(TankWarCanvas.showReady);
        Emulator.waitFor("READY to clear", () -> !TankWarCanvas.showReady);
    }

    private static int pixel(int x, int y) {
        // Each call paints one full frame, and the mask drops the alpha byte so results compare as
        // 0xRRGGBB; the enemy-fire test calls it in loops only to paint frames until a field
        // changes.
        Image frame = Image.createImage(240, 320);
        game.paint(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void keysFlyTurnAndFire() throws Exception {
        // KEY_NUM4 raises the angle by 30 (90 to 120) and KEY_NUM6 lowers it by 30 (back to 90);
        // the compares are exact.
        game.keyPressed(Canvas.KEY_NUM4);
        assertEquals(120f, MapScroller.angle, 0f);
        game.keyPressed(Canvas.KEY_NUM6);
        assertEquals(90f, MapScroller.angle, 0f);
        game.keyPressed(Canvas.KEY_NUM2);
        assertTrue(MapScroller.movingForward);
        // Movement lasts only while the key is held; release clears the flag.
        game.keyReleased(Canvas.KEY_NUM2);
        assertFalse(MapScroller.movingForward);
        game.keyPressed(Canvas.KEY_NUM8);
        assertTrue(MapScroller.movingBackward);
        game.keyReleased(Canvas.KEY_NUM8);
        // Fire happens on release of KEY_NUM5, not on press.
        game.keyReleased(Canvas.KEY_NUM5);
        assertTrue(game.helicopter.bulletFired);
    }

    @Test
    public void leavingTheGameRowPausesAndComingBackCountsDown() throws Exception {
        // While paused, the turn key leaves the angle at 90.
        game.keyPressed(-1);
        assertTrue(TankWarCanvas.paused);
        game.keyPressed(Canvas.KEY_NUM4);
        assertEquals("no turning while paused", 90f, MapScroller.angle, 0f);
        // Unpausing starts a countdown with countdownActive at 1, and turning stays blocked until
        // it reaches 0.
        game.keyPressed(-2);
        assertFalse(TankWarCanvas.paused);
        assertEquals(1, TankWarCanvas.countdownActive);
        game.keyPressed(Canvas.KEY_NUM4);
        assertEquals("no turning during the countdown", 90f, MapScroller.angle, 0f);
        Emulator.waitFor("the countdown to end", () -> TankWarCanvas.countdownActive == 0);
        game.keyPressed(Canvas.KEY_NUM4);
        assertEquals(120f, MapScroller.angle, 0f);
    }

    @Test
    public void tappingTheTopBannerPausesAndOpensItsLink() throws Exception {
        // The banner URL can be set after READY clears, so the test waits for it before tapping.
        Emulator.waitFor("the top banner", () -> GameCanvas.topUrl != null);
        game.pointerPressed(120, 10);
        assertTrue(TankWarCanvas.paused);
        Emulator.waitForOpened(GameCanvas.topUrl);
    }

    @Test
    public void softKeyAndIconToggleSound() throws Exception {
        // The -6 release and a tap near the bottom-left corner (5, 310) each flip soundOn;
        // expecting 0 and then 1 means sound is on when the round starts.
        game.keyReleased(-6);
        assertEquals(0, TankWarCanvas.soundOn);
        game.pointerPressed(5, 310);
        assertEquals(1, TankWarCanvas.soundOn);
    }

    @Test
    public void hitEnemyScoresAndLeavesTheRadar() throws Exception {
        // an enemy tank right of the helicopter, in its line of fire once it faces 0 degrees
        game.shellSet.posX = 170;
        // Placing the enemy at the helicopter's height puts it in the line of fire once the angle
        // is 0.
        game.shellSet.posY = game.helicopter.heliY;
        assertEquals("its radar mark is red", 0xFF0000, pixel(35, 33));
        // Three turns: 90 to 60 to 30 to 0.
        game.keyPressed(Canvas.KEY_NUM6);
        game.keyPressed(Canvas.KEY_NUM6);
        game.keyPressed(Canvas.KEY_NUM6);
        assertEquals(0f, MapScroller.angle, 0f);
        game.keyReleased(Canvas.KEY_NUM5);
        Emulator.waitFor("the hit", () -> ShellSet.hidden);
        // 50 for this one hit, counted from the 0 a fresh round starts with.
        assertEquals(50, PlayerStats.score);
        assertNotEquals(0xFF0000, pixel(35, 33));
    }

    @Test
    public void enemyFireOnTheBaseCostsLivesUntilTheGameIsLost() throws Exception {
        // Paints up to 3000 frames and stops as soon as lives drop below the starting 100.
        for (int i = 0; i < 3000 && PlayerStats.lives == 100; i++) {
            pixel(0, 0);
        }
        assertTrue("the base was hit", PlayerStats.lives < 100);
        assertTrue(EnemyTankSet.hitFlag);
        assertFalse(PlayerStats.gameOver);

        // With 1 life, the next hit on the base ends the game, so the loop needs far fewer frames
        // than draining all 100.
        PlayerStats.lives = 1;
        for (int i = 0; i < 3000 && !PlayerStats.gameOver; i++) {
            pixel(0, 0);
        }
        assertTrue(PlayerStats.gameOver);
        assertTrue(PlayerStats.inputBlocked);
        assertEquals("game over image", 0xC81E1E, pixel(120, 150));
        // After game over, input is blocked, so KEY_NUM4 leaves the angle at 90.
        game.keyPressed(Canvas.KEY_NUM4);
        assertEquals("input is blocked", 90f, MapScroller.angle, 0f);
    }

    @Test
    public void allFourEnemiesDownWinsTheGame() throws Exception {
        // Sets the flags for all four enemies directly instead of shooting them; the next painted
        // frame shows the win image and sets gameOver.
        EnemyTankDown.exploded = true;
        EnemyTankUp.exploded = true;
        Missile.exploded = true;
        ShellSet.hidden = true;
        assertEquals("game win image", 0xE6BE1E, pixel(120, 150));
        assertTrue(PlayerStats.gameOver);
    }

    @Test
    public void menuButtonReturnsToCharacterSelectWithAllReset() throws Exception {
        // Turning to 120 and setting score 100 make the reset visible: after the tap on the corner
        // menu button at (239, 319), both must be back at 0 score and 90 degrees.
        game.keyPressed(Canvas.KEY_NUM4);
        PlayerStats.score = 100;
        game.pointerPressed(239, 319);
        assertEquals(TankWarCanvas.stateSelect, TankWarCanvas.gameState);
        assertEquals(0, PlayerStats.score);
        assertEquals(90f, MapScroller.angle, 0f);
    }
}
