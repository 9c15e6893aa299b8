/*
 * Starts the MIDlet without waiting and checks that the logo screen comes first and the canvas is
 * shown. It also checks that the trial store and the two game stores exist, and that the menu
 * follows.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

	@Test
	public void startRunsTheTrialLoadsOptionsAndProgressShowsLogoThenMenu() throws Exception {
		Phone.start();
		assertEquals("logo first", 0, MainCanvas.screenId);
		Phone.waitFor("the canvas", () -> Display.getDisplay(Phone.midlet()).getCurrent() == MainCanvas.instance);
		List<String> stores = Arrays.asList(RecordStore.listRecordStores());
		assertTrue(stores.toString(), stores.containsAll(Arrays.asList("optiondb", "stagedb")));
		// Exactly three stores: "optiondb", "stagedb" and the trial's launch-count store.
		assertEquals("the trial's store and the two game stores", 3, stores.size());
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
