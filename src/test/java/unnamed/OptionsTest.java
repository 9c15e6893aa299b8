/*
 * Toggles sound and difficulty on the options screen with the left soft key. It checks the record
 * saved to "optiondb", and that loadOptions reads those values back over changed fields.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void soundAndDifficultyAreSavedAndReadBackAtTheNextStart() throws Exception {
		Phone.startToMenu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("options", () -> MainCanvas.screenId == 2);
		// The left soft key toggles the selected option: sound here, turned off from its start
		// value.
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(AudioManager.soundEnabled);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(1, AudioManager.difficulty);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("low again after high", 0, AudioManager.difficulty);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(AudioManager.soundEnabled);
		// These last presses leave sound off and difficulty high, the state that the saved record
		// is checked against.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);

		RecordStore store = RecordStore.openRecordStore("optiondb", false);
		// The record holds the sound flag first (0 for off) and then the difficulty (1 for high).
		assertArrayEquals(new byte[] {0, 1}, store.getRecord(AudioManager.recordId));
		store.closeRecordStore();

		// What the next start's GameMIDlet constructor reads.
		AudioManager.soundEnabled = true;
		AudioManager.difficulty = 0;
		AudioManager.loadOptions();
		assertFalse(AudioManager.soundEnabled);
		assertEquals(1, AudioManager.difficulty);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
