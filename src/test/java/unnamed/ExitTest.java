/*
 * Left from the first menu entry wraps round to entry 4, exit, and fire there must end the MIDlet,
 * which the host shows by dropping its context.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExitTest {

	@Test
	public void theMenusExitEndsTheMidlet() {
		Phone.startToMenu();
		MIDlet midlet = Phone.midlet();
		Phone.press(Phone.LEFT);
		assertEquals("exit is the last entry", 4, MenuScreen.selectedIndex);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the MIDlet to end", () -> Phone.ended(midlet));
	}
}
