package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host, as a phone would, and presses
 * its keys.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = 8;

	private Phone() {
	}

	/** Starts eltetec.GameMIDlet on an empty record store. */
	static void start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "eltetec.GameMIDlet"});
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** True once the host has ended the MIDlet. */
	static boolean ended(MIDlet midlet) {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** Starts the MIDlet and waits for the menu. */
	static void startToMenu() {
		start();
		waitFor("the menu", () -> MainCanvas.screenId == 1);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	/**
	 * The device's key code: the game actions UP, DOWN, LEFT, RIGHT and FIRE become the device's
	 * keys for them, other codes stay as they are.
	 */
	static int device(int key) {
		return key == UP || key == DOWN || key == LEFT || key == RIGHT || key == FIRE ? MainCanvas.instance.getKeyCode(key) : key;
	}

	/** Presses and releases a key, then waits until the game thread has taken it. */
	static void press(int key) {
		int keyCode = device(key);
		MainCanvas.instance.keyPressed(keyCode);
		MainCanvas.instance.keyReleased(keyCode);
		waitFor("key " + keyCode + " to be taken", () -> BaseScreen.keyAction == 100);
		pause(80);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Answers the first command of a screen, as the host does when its soft key is pressed. */
	static void answer(Displayable screen) throws ReflectiveOperationException {
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		listener.setAccessible(true);
		commands.setAccessible(true);
		((CommandListener) listener.invoke(screen)).commandAction((Command) ((Vector<?>) commands.invoke(screen)).elementAt(0), screen);
	}

	/** Reads a private field by reflection. */
	static Object field(Class<?> owner, Object target, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static GameScreen game() {
		return (GameScreen) field(MainCanvas.class, null, "gameplayScreen");
	}

	/** From the menu with "play" selected: picks the selected stage and starts it. */
	static GameScreen enterLevel() {
		press(FIRE);
		waitFor("stage select", () -> MainCanvas.screenId == 7);
		press(LEFT_SOFT);
		waitFor("level description", () -> MainCanvas.screenId == 8);
		press(LEFT_SOFT);
		waitFor("the level", () -> MainCanvas.screenId == 6);
		return game();
	}

	/**
	 * Plays the running level with keys until it ends or until stops: turns to the nearest unit,
	 * then fires at it when fire is set and it is a ghost or ship in range, or else walks into it.
	 */
	static void playLevel(boolean fire, BooleanSupplier until) {
		GameScreen g = game();
		long end = System.currentTimeMillis() + 300000;
		while (g.phase == 0 && !until.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder units = new StringBuilder();
				for (int u = 0; u < g.unitTotal; u++) {
					units.append(" ").append(g.unitHp[u]).append("@").append(distance(g, u));
				}
				fail("the level did not end; health " + g.health + ", units hp@distance" + units);
			}
			final int target = nearestUnit(g);
			if (target < 0) {
				pause(20);
				continue;
			}
			int bearing = bearing(g, target);
			if (fire && inSight(g)) {
				press(FIRE);
			} else if (Math.abs(bearing) > 8) {
				int key = device(bearing > 0 ? RIGHT : LEFT);
				MainCanvas.instance.keyPressed(key);
				waitFor("a turn", () -> g.phase != 0 || g.unitHp[target] < 0 || Math.abs(bearing(g, target)) <= 8 || fire && inSight(g));
				MainCanvas.instance.keyReleased(key);
				waitFor("the turn to end", () -> BaseScreen.keyAction == 100);
			} else if (Math.abs(bearing) > 1) {
				press(bearing > 0 ? RIGHT : LEFT);
			} else if (fire && g.unitType[target] != 2 && distance(g, target) < 60) {
				press(FIRE);
			} else {
				press(UP);
			}
		}
	}

	/**
	 * True when the nearest unit on the screen's middle column, within the shot's rows, is a ghost
	 * or a ship: fire would hit it.
	 */
	private static boolean inSight(GameScreen g) {
		int hit = -1;
		for (int u = 0; u < g.unitTotal; u++) {
			if (g.unitHp[u] > -1 && g.unitOnScreen[u] && g.unitFrame[u] > -1) {
				int half = g.spriteWidthOf(u, g.unitFrame[u]) >> 1;
				if (Math.abs(g.unitScreenX[u] - 64) < half && g.unitScreenY[u] >= 84 - half && (hit < 0 || distance(g, u) < distance(g, hit))) {
					hit = u;
				}
			}
		}
		return hit > -1 && g.unitType[hit] != 2;
	}

	/** Distance from the player in eighths of a tile. */
	private static int distance(GameScreen g, int u) {
		return (int) Math.hypot((g.unitX[u] - g.playerX) >> 10, (g.unitY[u] - g.playerY) >> 10);
	}

	private static int nearestUnit(GameScreen g) {
		int nearest = -1;
		for (int u = 0; u < g.unitTotal; u++) {
			if (g.unitHp[u] > -1 && (nearest < 0 || distance(g, u) < distance(g, nearest))) {
				nearest = u;
			}
		}
		return nearest;
	}

	/** Degrees from the player's heading to the unit, clockwise, in -180..179. */
	private static int bearing(GameScreen g, int u) {
		double angle = Math.toDegrees(Math.atan2(g.unitX[u] - g.playerX, g.playerY - g.unitY[u]));
		return (((int) Math.round(angle) - g.headingDeg) % 360 + 540) % 360 - 180;
	}
}
