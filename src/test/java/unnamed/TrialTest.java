/*
 * Calls the trial check again on the running MIDlet. Its launch already counts as used up, so the
 * expiry alert must show, stay up with no timeout, and end the MIDlet once its OK command is
 * answered.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.brabetix.billing.midp.MasUrl;
import com.brabetix.billing.midp.TrialOnLaunches;

public class TrialTest {

	@Test
	public void aLaunchPastTheTrialShowsTheMessageAndEndsWithoutTheGame() throws Exception {
		Phone.startToMenu();
		MIDlet midlet = Phone.midlet();

		// The next launch on the same store.
		assertTrue(TrialOnLaunches.expirationOnLaunches(midlet));
		// The alert is placed on the display, so the test waits until it is the current screen.
		Phone.waitFor("the message", () -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
		Displayable shown = Display.getDisplay(midlet).getCurrent();
		assertEquals(MasUrl.DISPLAY_MESSAGE, ((Alert) shown).getString());
		// A second's wait shows that the alert has no timeout that could dismiss it.
		Phone.pause(1000);
		assertSame("it stays until answered", shown, Display.getDisplay(midlet).getCurrent());

		// Calls the alert's listener with its first command, OK, as pressing the soft key would.
		Phone.answer(shown);
		Phone.waitFor("the MIDlet to end", () -> Phone.ended(midlet));
	}
}
