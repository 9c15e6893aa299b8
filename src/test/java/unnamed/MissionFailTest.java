/*
 * Sets difficulty high in options, plays without firing so that ghosts reach the player, and
 * checks the failure phase at zero health and then the return to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MissionFailTest {

	@Test
	public void healthAtZeroShowsTheFailureThenTheMenu() {
		Phone.startToMenu();
		// Difficulty high: each ghost that reaches the player costs 15 health.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("options", () -> MainCanvas.screenId == 2);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, AudioManager.difficulty);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
		// Back on the menu the options entry is still selected, so left moves to play before
		// entering the level.
		Phone.press(Phone.LEFT);

		GameScreen g = Phone.enterLevel();
		Phone.playLevel(false, () -> false);
		assertEquals("failure message", 2, g.phase);
		assertEquals(0, g.health);

		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
