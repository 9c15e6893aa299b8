/*
 * Opens stage 1's description from stage select. It checks that the wrapped lines begin and end
 * the story, keep '~~' as an empty line and need scrolling, and that the left soft key there
 * starts stage 1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class LevelDescTest {

	@Test
	public void theStorysWrappedAndScrollsThenLeftSoftStartsTheLevel() {
		Phone.startToMenu();
		// Set before opening stage select so that one press down can reach stage 1.
		StageStore.unlockedStages = 1;
		Phone.press(Phone.FIRE);
		Phone.waitFor("stage select", () -> MainCanvas.screenId == 7);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the description", () -> MainCanvas.screenId == 8);
		LevelDescScreen desc = (LevelDescScreen) Phone.field(MainCanvas.class, null, "levelDescScreen");
		Vector<?> lines = (Vector<?>) Phone.field(LevelDescScreen.class, desc, "lines");
		String story = GameText.levelDescriptions[1];
		// Wrapping may split a word over lines, so only the first line's prefix and the last
		// line's suffix are compared with the story.
		assertTrue(story.startsWith((String) lines.elementAt(0)));
		assertTrue("'~~' leaves an empty line", lines.contains(""));
		assertTrue(story.endsWith((String) lines.lastElement()));
		assertTrue("a scroll bar", lines.size() > (Byte) Phone.field(LevelDescScreen.class, desc, "visibleLines"));
		Phone.press(Phone.DOWN);
		assertEquals(1, (byte) (Byte) Phone.field(LevelDescScreen.class, desc, "scrollOffset"));

		// The right soft key goes back to stage select; the left soft key there reopens the
		// description and, pressed again, starts the level.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("back to stage select", () -> MainCanvas.screenId == 7);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the description", () -> MainCanvas.screenId == 8);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the level", () -> MainCanvas.screenId == 6);
		assertEquals(1, StageStore.currentStage);
		assertEquals(0, Phone.game().phase);
		assertEquals(40, Phone.game().mapWidth);
	}
}
