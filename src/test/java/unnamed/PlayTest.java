/*
 * Enters stage 0 and checks its loaded map, units, start position and sound. Then it drives a
 * ghost kill, turning, moving, strafing and the border stop, lets a ghost reach the player, and
 * fires until a later group of units appears.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

	@Test
	public void aLevelLoadsAndPlays() {
		Phone.startToMenu();
		GameScreen g = Phone.enterLevel();
		assertEquals(40, g.mapWidth);
		assertEquals(8, g.unitTotal);
		assertEquals("the first group is live", 4, g.unitCount);
		// The player starts at column 20, that is 20 << 13.
		assertEquals(20 << 13, g.playerX);
		Phone.waitFor("the sound", () -> AudioManager.sound != null && AudioManager.sound.getState() == 0);

		Phone.press(Phone.FIRE);
		Phone.waitFor("the ghost ahead to be hit", () -> g.unitHp[0] == -1);
		assertEquals(1, g.unitsKilled);
		assertEquals("hit by the shot, not by reaching the player", 100, g.health);

		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		// Heading is kept in 0..359, so turning left from 0 wraps to just under 360.
		assertTrue("turned left: " + g.headingDeg, g.headingDeg > 350);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertTrue("turned right: " + g.headingDeg, g.headingDeg < 10);
		int y = g.playerY;
		Phone.press(Phone.DOWN);
		assertTrue("moved back", g.playerY > y);
		int x = g.playerX;
		// '1' strafes left and '3' strafes right by the same step, so the x position comes back.
		Phone.press('1');
		assertTrue("strafed left", g.playerX < x);
		Phone.press('3');
		assertEquals("strafed right", x, g.playerX);

		// Holds down until the border sets blockedTimer, and then checks that the player stays
		// within maxRow.
		MainCanvas.instance.keyPressed(Phone.device(Phone.DOWN));
		Phone.waitFor("the border to stop the player", () -> g.blockedTimer > -1);
		MainCanvas.instance.keyReleased(Phone.device(Phone.DOWN));
		assertTrue(g.playerY <= g.maxRow << 13);

		Phone.playLevel(false, () -> g.health < 100);
		assertTrue("a ghost reached the player and hurt", g.health < 100);

		// Stops as soon as unit 4 or unit 7 is live: those are later groups, so the next group has
		// come.
		Phone.playLevel(true, () -> g.unitHp[4] > -1 || g.unitHp[7] > -1);
		assertEquals("the next group came", 0, g.phase);
	}
}
