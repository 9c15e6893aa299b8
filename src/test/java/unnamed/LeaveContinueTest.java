/*
 * Leaving a level with the left soft key sets canContinue. Fire on the menu then resumes the same
 * GameScreen, with its kills, its dead ghost, its position and its heading kept, and it clears the
 * flag.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LeaveContinueTest {

	@Test
	public void leftSoftLeavesALevelAndContinueResumesItWhereItWas() {
		Phone.startToMenu();
		GameScreen g = Phone.enterLevel();
		Phone.press(Phone.FIRE);
		Phone.waitFor("the ghost ahead to be hit", () -> g.unitHp[0] == -1);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
		int x = g.playerX, y = g.playerY, heading = g.headingDeg;
		assertTrue("continue is offered", BaseScreen.canContinue);

		// With canContinue set, fire on play goes back to the level (screen 6) instead of to stage
		// select.
		Phone.press(Phone.FIRE);
		Phone.waitFor("the level", () -> MainCanvas.screenId == 6);
		assertSame(g, Phone.game());
		assertEquals(0, g.phase);
		assertEquals(1, g.unitsKilled);
		assertEquals(-1, g.unitHp[0]);
		assertEquals(x, g.playerX);
		assertEquals(y, g.playerY);
		assertEquals(heading, g.headingDeg);
		assertFalse(BaseScreen.canContinue);
	}
}
