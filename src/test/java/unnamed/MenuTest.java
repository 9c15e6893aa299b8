/*
 * Walks the menu's five entries. Left and right wrap between entries 0 and 4, and fire, '5' or the
 * left soft key each run the selected entry.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

	/**
	 * Runs an entry with the given key, waits for its screen, then leaves with the right soft key.
	 */
	private static void runAndReturn(int key, int screen) {
		Phone.press(key);
		Phone.waitFor("screen " + screen, () -> MainCanvas.screenId == screen);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}

	@Test
	public void leftAndRightCycleTheEntriesAndFireRunsOne() {
		Phone.startToMenu();
		Phone.press(Phone.LEFT);
		assertEquals("wraps to exit", 4, MenuScreen.selectedIndex);
		Phone.press(Phone.RIGHT);
		assertEquals("wraps to play", 0, MenuScreen.selectedIndex);
		runAndReturn(Phone.FIRE, 7);

		Phone.press(Phone.RIGHT);
		runAndReturn(Phone.FIRE, 2);
		Phone.press(Phone.RIGHT);
		// '5' runs help just as fire does.
		runAndReturn('5', 4);
		Phone.press(Phone.RIGHT);
		runAndReturn(Phone.LEFT_SOFT, 5);
	}
}
