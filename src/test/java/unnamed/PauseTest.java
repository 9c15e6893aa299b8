/*
 * Calls pauseApp while stage select is shown. The left soft key clears the pause and stays on
 * stage select; the right soft key on a second pause goes to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import eltetec.GameMIDlet;

public class PauseTest {

	@Test
	public void pauseShowsThePauseScreenLeftSoftResumesRightSoftGoesToTheMenu() {
		Phone.startToMenu();
		GameMIDlet midlet = (GameMIDlet) Phone.midlet();
		Phone.press(Phone.FIRE);
		Phone.waitFor("stage select", () -> MainCanvas.screenId == 7);

		// pauseApp is called directly, as the host would call it, and sets the flag that shows the
		// pause screen.
		midlet.pauseApp();
		assertTrue("the pause screen", BaseScreen.pauseRequested);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(BaseScreen.pauseRequested);
		// Gives the game thread time to act on the left soft key, so the test would see a move to
		// another screen.
		Phone.pause(300);
		assertEquals("resumed where it was, the key only answered the pause", 7, MainCanvas.screenId);

		midlet.pauseApp();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
