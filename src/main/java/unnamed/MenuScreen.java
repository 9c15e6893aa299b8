/*
 * Shows the main menu as a carousel: one entry at a time, changed with left and right and chosen
 * with the left soft key, fire or 5. selectedIndex indexes entryActions, or continueEntryActions
 * while canContinue is set, and the action id found there drives both runAction and the image row
 * drawn. Each action except exit unloads the menu (screen 1) before switching screens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import eltetec.GameMIDlet;

public final class MenuScreen extends BaseScreen {
	/**
	 * Static, so the selection survives rebuilding the screen. It must stay below the length of
	 * whichever order array canContinue selects.
	 */
	public static byte selectedIndex = 0;
	/**
	 * Top-left of the entry box; the MainCanvas loading overlay reuses buttonY as its text height.
	 */
	public int buttonX = 45;
	public int buttonY = 60;

	// Menu entries as action ids; while a left game can be continued, continue (action 1) comes first.
	private static final byte[] entryActions = {0, 2, 3, 4, 5};
	private static final byte[] continueEntryActions = {1, 0, 2, 3, 4, 5};

	private void handleKey() {
			int key = keyAction;
			// Clears the key so one press acts only once.
			keyAction = 100;
			keyHeld = false;
			switch (key) {
				case -6:
				case Canvas.FIRE:
				case Canvas.KEY_NUM5:
					if (canContinue) {
						runAction(continueEntryActions[selectedIndex]);
						return;
					}
					runAction(entryActions[selectedIndex]);
					return;
				case Canvas.LEFT:
					if (canContinue) {
						// Adding the length before the remainder keeps it from going negative:
						// from index 0 with 6 entries, (0 + 6 - 1) % 6 = 5, the last entry.
						selectedIndex = (byte) ((selectedIndex + continueEntryActions.length - 1) % continueEntryActions.length);
						return;
					}
					selectedIndex = (byte) ((selectedIndex + entryActions.length - 1) % entryActions.length);
					return;
				case Canvas.RIGHT:
					if (canContinue) {
						// Wraps forward: from 5 with 6 entries, (5 + 1) % 6 = 0.
						selectedIndex = (byte) ((selectedIndex + 1) % continueEntryActions.length);
						return;
					}
					selectedIndex = (byte) ((selectedIndex + 1) % entryActions.length);
					break;
			}
	}

	private void runAction(byte id) {
		switch (id) {
			case 0:
				MainCanvas.unloadScreen((byte) 1);
				MainCanvas.setScreen((byte) 7);
				return;
			case 1:
				MainCanvas.unloadScreen((byte) 1);
				// The overlay is painted right away, before resumeScreen loads the gameplay
				// images, so the loading text shows during the load and keyPressed ignores keys.
				loadingOverlay = true;
				MainCanvas.instance.repaint();
				MainCanvas.instance.serviceRepaints();
				MainCanvas.resumeScreen((byte) 6);
				loadingOverlay = false;
				return;
			case 2:
				MainCanvas.unloadScreen((byte) 1);
				MainCanvas.setScreen((byte) 2);
				return;
			case 3:
				MainCanvas.unloadScreen((byte) 1);
				MainCanvas.setScreen((byte) 4);
				return;
			case 4:
				MainCanvas.unloadScreen((byte) 1);
				MainCanvas.setScreen((byte) 5);
				return;
			case 5:
				GameMIDlet.exitApp();
				return;

		}
	}

	public final void update() {
		handleKey();
	}

	public final void draw(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);

		g.drawImage(menuPersonImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		drawMenu(g);
	}

	private void drawMenu(Graphics g) {
		g.setClip(0, 0, 128, 128);

		byte actualIndex;
		// The row drawn follows the action id, not the position, so continue keeps the same image
		// row whether or not it is listed.
		if (canContinue) {
			actualIndex = continueEntryActions[selectedIndex];
		} else {
			actualIndex = entryActions[selectedIndex];
		}

			drawSelector(g, actualIndex, buttonX, buttonY);

			// The arrow strip holds both arrows side by side; each clip shows one of them.
			g.setClip(buttonX - 9 - 2, buttonY + 2, 9, 9);
			g.drawImage(BaseScreen.arrowImage, buttonX - 9 - 2, buttonY + 2, Graphics.TOP | Graphics.LEFT);
			g.setClip(buttonX + 38 + 2, buttonY + 2, 9, 9);
			// Drawn 9 pixels left of the clip so the second arrow in the strip, not the first,
			// falls inside it.
			g.drawImage(BaseScreen.arrowImage, buttonX + 38 + 2 - 9, buttonY + 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 128, 128);
		g.drawImage(BaseScreen.okButtonImage, 2, 125, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(BaseScreen.copyrightImage, 64, 125, Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void drawSelector(Graphics g, int index, int x, int y) {
		g.setClip(x, y, 38, 13);
		// menuImage is a strip of 13-pixel rows; for id 2 it is drawn at y - 26, so row 2 fills
		// the 38x13 clip.
		g.drawImage(BaseScreen.menuImage, x, y - index * 13, Graphics.TOP | Graphics.LEFT);
	}
}
