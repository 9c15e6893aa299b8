/*
 * '*' opens the radar phase. The test checks the view's start and its pan of 4 per key, stays on
 * the radar for two seconds, and checks that the elapsed time barely grew over that stay.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RadarTest {

	@Test
	public void starShowsTheMapTheKeysPanItAndItsTimeIsNotCounted() {
		Phone.startToMenu();
		GameScreen g = Phone.enterLevel();
		Phone.press('*');
		Phone.waitFor("the radar", () -> g.phase == 6);
		long banked = g.elapsedMs;
		assertTrue(banked > 0);
		// Each direction key pans the view by 4: left and up take 40 to 36, right and two downs
		// give 40 and 44.
		assertEquals("centred on the map", 40, g.radarViewX);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.UP);
		assertEquals(36, g.radarViewX);
		assertEquals(36, g.radarViewY);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(40, g.radarViewX);
		assertEquals(44, g.radarViewY);
		Phone.pause(2000);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("play", () -> g.phase == 0);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the menu", () -> MainCanvas.screenId == 1);
		// The 2000 ms spent on the radar must not be counted; under 1500 ms leaves room for the
		// time spent playing.
		assertTrue("radar time not counted: " + (g.elapsedMs - banked), g.elapsedMs - banked < 1500);
	}
}
