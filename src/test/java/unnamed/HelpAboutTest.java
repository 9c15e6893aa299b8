/*
 * Opens help from the menu and checks its wrapping, its scroll limits and the return on the right
 * soft key. Then it opens about, which is read through the same text screen object, and checks
 * that it starts at the top with its own text.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class HelpAboutTest {

	/**
	 * The text screen keeps its wrapped lines and scroll position private, so both are read by
	 * reflection.
	 */
	private static Vector<?> lines(ScrollingTextScreen screen) {
		return (Vector<?>) Phone.field(ScrollingTextScreen.class, screen, "lines");
	}

	private static byte offset(ScrollingTextScreen screen) {
		return (Byte) Phone.field(ScrollingTextScreen.class, screen, "scrollOffset");
	}

	@Test
	public void helpAndAboutWrapScrollAndGoBack() {
		Phone.startToMenu();
		// Two presses to the right move the menu from play to the third entry, help.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("help", () -> MainCanvas.screenId == 4);
		ScrollingTextScreen help = (ScrollingTextScreen) Phone.field(MainCanvas.class, null, "textScreen");
		Vector<?> lines = lines(help);
		byte perPage = (Byte) Phone.field(ScrollingTextScreen.class, help, "linesPerPage");
		assertTrue("a scroll bar", lines.size() > perPage);
		assertTrue("'~~' leaves an empty line", lines.contains(""));
		for (Object line : lines) {
			assertFalse(((String) line).contains("~"));
			// 106 pixels is the widest line the test allows on the screen.
			assertTrue(line + " fits", BaseScreen.smallFont.stringWidth((String) line) <= 106);
		}
		// Up at offset 0 must stay at 0, and each down or up then moves one line.
		Phone.press(Phone.UP);
		assertEquals("stops at the top", 0, offset(help));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, offset(help));
		Phone.press(Phone.UP);
		assertEquals(1, offset(help));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);

		// From help one more press to the right selects about.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("about", () -> MainCanvas.screenId == 5);
		assertEquals("about starts at its top", 0, offset(help));
		assertEquals("DEMO.EXAMPLE", lines(help).elementAt(0));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
	}
}
