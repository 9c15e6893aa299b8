/*
 * Each test builds a GameScreen by hand, puts the player one step from a unit, and runs single
 * frames. Walking into a soldier rescues him, shooting him costs health, and '#' makes a hit ship
 * stun the ghosts around it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of play on a game screen of its own, driven frame by frame from the test. */
public class GameRulesTest {

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
		// Leaves the game thread with no screen, so the frames below are the test's own.
		MainCanvas.unloadScreen((byte) 1);
	}

	/**
	 * Positions are tiles shifted left by 13, so column 14 is 14 << 13 = 114688. One frame with
	 * key 100 (the value Phone.press waits for once a key is taken) lets the new screen settle.
	 */
	private static GameScreen stage(int stage, int column, int row) {
		StageStore.currentStage = (byte) stage;
		GameScreen g = new GameScreen();
		g.playerX = column << 13;
		g.playerY = row << 13;
		frame(g, 100);
		return g;
	}

	/**
	 * Sets the key as a new press, not a held one, so the update acts on it exactly once.
	 */
	private static void frame(GameScreen g, int key) {
		BaseScreen.keyAction = key;
		BaseScreen.keyHeld = false;
		g.update();
	}

	@Test
	public void walkingIntoASoldierRescuesHim() {
		GameScreen g = stage(2, 14, 16);
		// 1024 is an eighth of a tile, so this puts the player one and a half tiles below row 14.
		g.playerY = (14 << 13) + 12 * 1024;
		int y = g.playerY;
		g.tryMove(1);
		assertEquals(-1, g.unitHp[2]);
		assertEquals(1, g.soldiersRescued);
		assertEquals(7, g.unitCount);
		assertEquals("full health raises the maximum", 110, g.maxHealth);
		assertEquals("the soldier stops the step", y, g.playerY);
	}

	@Test
	public void shootingASoldierCostsHealthAndRescuesNobody() {
		GameScreen g = stage(2, 10, 21);
		frame(g, 8);
		assertEquals(-1, g.unitHp[5]);
		assertEquals(90, g.health);
		assertEquals(0, g.unitsKilled);
		assertEquals(0, g.soldiersRescued);
	}

	@Test
	public void poundMakesAHitShipStunTheGhostsAroundIt() {
		GameScreen g = stage(1, 20, 10);
		frame(g, 8);
		assertEquals("the ship is hit", 5, g.unitHp[3]);
		frame(g, 35);
		assertEquals("the ship is used up", -1, g.unitHp[3]);
		for (int ghost = 0; ghost < 3; ghost++) {
			assertTrue("ghost " + ghost + " stunned", g.unitAnim[ghost] > 100);
		}
		assertEquals("ghosts of later groups are not on the field", -1, g.unitAnim[4]);
	}
}
