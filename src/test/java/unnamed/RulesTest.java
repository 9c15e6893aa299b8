/*
 * Checks pure rules without driving keys: the trig table and integer square root, stage advance
 * and unlocking, text wrapping at '~' and at the width, and the range of randomInt. One MIDlet
 * start is shared by all of them.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	/**
	 * Started once for the class, so the record store and static fonts exist for every test.
	 */
	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	@Test
	public void trigTableGivesSinCosScaledBy1000AndIsqrtRoundsDown() {
		// Results are the sine or cosine times 1000, so sin 30 is 500 and cos 180 is -1000.
		assertEquals(500, TrigTable.sin(30));
		assertEquals(-500, TrigTable.sin(-30));
		assertEquals(1000, TrigTable.sin(90));
		assertEquals(500, TrigTable.sin(150));
		assertEquals(-1000, TrigTable.sin(270));
		// 719 degrees reduces to 359, just short of a full turn, so the sine is small and
		// negative.
		assertEquals(-18, TrigTable.sin(719));
		assertEquals(1000, TrigTable.cos(0));
		assertEquals(0, TrigTable.cos(-90));
		assertEquals(-1000, TrigTable.cos(180));
		assertEquals(500, TrigTable.cos(300));
		// isqrt rounds down: isqrt(10) is 3 and isqrt(99) is 9. A negative input gives -1.
		assertEquals(0, TrigTable.isqrt(0));
		assertEquals(1, TrigTable.isqrt(1));
		assertEquals(1, TrigTable.isqrt(3));
		assertEquals(3, TrigTable.isqrt(10));
		assertEquals(9, TrigTable.isqrt(99));
		assertEquals(10, TrigTable.isqrt(100));
		assertEquals(-1, TrigTable.isqrt(-4));
	}

	/**
	 * advance moves to the next stage and saves it. It raises unlockedStages only when the current
	 * stage is the highest unlocked one, and after the last stage, 5, it wraps to 0 without
	 * unlocking.
	 */
	@Test
	public void advanceUnlocksOnlyFromTheHighestStageAndWrapsPastIt() throws Exception {
		StageStore.currentStage = 0;
		StageStore.unlockedStages = 0;
		StageStore.advance();
		assertEquals(1, StageStore.currentStage);
		assertEquals(1, StageStore.unlockedStages);
		RecordStore store = RecordStore.openRecordStore("stagedb", false);
		assertEquals(1, store.getRecord(StageStore.recordId)[1]);
		store.closeRecordStore();

		StageStore.currentStage = 0;
		StageStore.advance();
		assertEquals("replaying an earlier stage unlocks nothing", 1, StageStore.unlockedStages);
		assertEquals(1, StageStore.currentStage);

		StageStore.currentStage = 5;
		StageStore.unlockedStages = 5;
		StageStore.advance();
		assertEquals(5, StageStore.unlockedStages);
		assertEquals("wraps to the first stage", 0, StageStore.currentStage);
	}

	@Test
	public void textScreensBreakAtTildeAndWrapAtTheWidth() {
		// A 60-character word is wider than a line, so it must be split over several lines.
		char[] longWord = new char[60];
		Arrays.fill(longWord, 'W');
		String text = "AB~~C~" + new String(longWord);
		GameText.helpText = text;
		GameText.levelDescriptions[0] = text;
		StageStore.currentStage = 0;
		// Screen id 4 is help, set before the text screen is built so that it takes the help text.
		MainCanvas.lastScreenId = 4;
		Vector<?> help = (Vector<?>) Phone.field(ScrollingTextScreen.class, new ScrollingTextScreen(), "lines");
		Vector<?> story = (Vector<?>) Phone.field(LevelDescScreen.class, new LevelDescScreen(), "lines");

		// "AB~~C~" gives "AB", an empty line for "~~", then "C".
		assertEquals(Arrays.asList("AB", "", "C"), help.subList(0, 3));
		assertEquals(help, story);
		StringBuilder rest = new StringBuilder();
		for (Object line : help.subList(3, help.size())) {
			assertTrue(line + " fits", BaseScreen.smallFont.stringWidth((String) line) <= 106);
			rest.append(line);
		}
		assertTrue(help.size() > 4);
		// Joining the wrapped pieces of the long word must give it back whole.
		assertEquals("no character lost or doubled", new String(longWord), rest.toString());
	}

	@Test
	public void randomIntStaysWithinZeroToMax() {
		GameWorld world = new GameWorld();
		boolean sawZero = false, sawMax = false;
		for (int i = 0; i < 2000; i++) {
			int r = world.randomInt(4);
			assertTrue(r + " in range", r >= 0 && r <= 4);
			sawZero |= r == 0;
			sawMax |= r == 4;
		}
		assertTrue(sawZero && sawMax);
		assertEquals(0, world.randomInt(0));
	}
}
