/*
 * Clears stage 0 and checks the results: health left, kills, time. The right soft key then moves
 * on to stage 1, unlocks it and saves it to the "stagedb" store.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MissionEndTest {

	@Test
	public void clearedStageShowsResultsThenUnlocksSavesAndDescribesTheNext() throws Exception {
		Phone.startToMenu();
		GameScreen g = Phone.enterLevel();
		Phone.playLevel(true, () -> false);
		assertEquals("results", 1, g.phase);
		assertTrue(g.health > 0);
		assertTrue(g.unitsKilled > 0);
		assertTrue(g.elapsedMs > 0);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the next stage's description", () -> MainCanvas.screenId == 8);
		assertEquals(1, StageStore.currentStage);
		assertEquals(1, StageStore.unlockedStages);
		RecordStore store = RecordStore.openRecordStore("stagedb", false);
		// Byte 1 of the stage record holds the unlocked count written by the advance.
		assertEquals(1, store.getRecord(StageStore.recordId)[1]);
		store.closeRecordStore();
	}
}
