/*
 * Clears all six stages in a row by playing with fire on, checks the results phase after each,
 * then checks that the credits phase scrolls and hands back to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CreditsTest {

	@Test
	public void afterTheLastStageTheCreditsScrollThenTheMenu() {
		Phone.startToMenu();
		GameScreen g = Phone.enterLevel();
		for (int stage = 0; stage < 6; stage++) {
			assertEquals(stage, StageStore.currentStage);
			Phone.playLevel(true, () -> false);
			assertEquals("results of stage " + stage, 1, g.phase);
			Phone.press(Phone.RIGHT_SOFT);
			// Stages 0 to 4 go on through the next stage's description; after stage 5 the right
			// soft key leads to the credits instead.
			if (stage < 5) {
				Phone.waitFor("the next description", () -> MainCanvas.screenId == 8);
				Phone.press(Phone.LEFT_SOFT);
				Phone.waitFor("the next stage", () -> MainCanvas.screenId == 6);
			}
		}
		assertEquals("credits", 5, g.phase);
		Phone.waitFor("the credits to scroll", () -> g.creditsY < 0);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
		assertEquals(0, MenuScreen.selectedIndex);
	}
}
