/*
 * Opens stage select with stages up to 2 unlocked. Down stops at the last unlocked stage and up
 * moves back, the left soft key picks stage 1 for its description, and the right soft key goes
 * back step by step to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StageSelectTest {

	@Test
	public void upAndDownMoveAmongUnlockedStagesAndLeftSoftPicksOne() {
		Phone.startToMenu();
		// With unlockedStages at 2, stages 0 to 2 can be chosen, so the third press down is held
		// at index 2.
		StageStore.unlockedStages = 2;
		Phone.press(Phone.FIRE);
		Phone.waitFor("stage select", () -> MainCanvas.screenId == 7);
		StageSelectScreen select = (StageSelectScreen) Phone.field(MainCanvas.class, null, "stageSelectScreen");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals("stops at the last unlocked stage", 2, select.selectedIndex);
		Phone.press(Phone.UP);
		assertEquals(1, select.selectedIndex);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("its description", () -> MainCanvas.screenId == 8);
		assertEquals(1, StageStore.currentStage);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("stage select", () -> MainCanvas.screenId == 7);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
