/*
 * Runs the whole game on one full-screen canvas. Each screen is a static object created on first
 * use and picked by the byte screenId. A thread started by the constructor calls the current
 * screen's update about every 75 ms, then repaints and waits for the paint, which dispatches on
 * the same id after the pause and loading overlays. Screen changes are paired: unloadScreen(old)
 * swaps that screen's images for the placeholder and sets the id to -1, then setScreen(new) or
 * resumeScreen loads images, creates or resets the screen and sets the id. Key events only store
 * the mapped key in BaseScreen, and updates read it there.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends FullCanvas implements Runnable  {
	/**
	 * Set by the constructor; MenuScreen uses it to force a paint before a long load.
	 */
	public static MainCanvas instance;
	private static LogoScreen logoScreen;
	private static MenuScreen menuScreen;
	private static ScrollingTextScreen textScreen;
	private static GameScreen gameplayScreen;
	private static StageSelectScreen stageSelectScreen;
	private static OptionsScreen optionsScreen;
	private static LevelDescScreen levelDescScreen;
	/**
	 * -1, set by unloadScreen, and 3 match no case, so the loop updates nothing and paint draws
	 * nothing until an id is set again.
	 */
	public static byte screenId;
	public static byte lastScreenId;

	/**
	 * Called when the canvas is hidden; only during gameplay (id 6) is the gameplay screen told
	 * through onExit.
	 */
	public final void hideNotify() {
		if (screenId == 6) {
			gameplayScreen.onExit();
		}
	}

	public MainCanvas() {

		instance = this;

		// Fonts are stored before any screen object is built.
		BaseScreen.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		BaseScreen.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);


		// Loaded once here; unloadScreen never replaces these three, so the menu and pause screens
		// can always draw them.
		BaseScreen.okButtonImage = BaseScreen.loadImage("button_ok");
		BaseScreen.backButtonImage = BaseScreen.loadImage("button_back");
		BaseScreen.arrowImage = BaseScreen.loadImage("arrows");

		// The logo screen exists before the thread starts, so the first update on screen 0 finds
		// logoScreen set.
		setScreen((byte) 0);
		startThread();
	}

	public final void run() {
		long lastFrameTime = 0L;
		// Frame period in ms; the loop yields until 75 ms have passed, which is at most about 13
		// frames a second.
		long frameTime = 75L;
		try {
			while (true) {
				Thread.yield();
				if(System.currentTimeMillis() - lastFrameTime >= frameTime){
					lastFrameTime = System.currentTimeMillis();
					switch (screenId){
					case 0:
						logoScreen.update();
						break;
					case 1:
						menuScreen.update();
						break;
					case 2:
						optionsScreen.update();
						break;
					case 4:
					case 5:
						textScreen.update();
						break;
					case 6:
						gameplayScreen.update();
						break;
					case 7:
						stageSelectScreen.update();
						break;
					case 8:
						levelDescScreen.update();
						break;
					default:

					}
					repaint();
					// serviceRepaints blocks until paint finishes, so update and paint alternate
					// and never overlap.
					serviceRepaints();
					System.gc();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startThread() {
		new Thread(this).start();
	}

	// Soft keys, digit keys, '*', '#' and the idle code pass through unchanged; anything else becomes a game action.
	public final int mapKeyCode(int keyCode) {
		switch (keyCode) {
			case -7:
			case -6:
			case Canvas.KEY_POUND:
			case Canvas.KEY_STAR:
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
			case 100:
				return keyCode;
			default:
				return getGameAction(keyCode);
		}
	}

	/**
	 * screenId is assigned only at the end, so after unloadScreen (id -1) the loop and paint do
	 * not reach the new screen while its images load.
	 */
	public static final void setScreen(byte screen) {
		lastScreenId = screen;
		// Drops any key pressed on the previous screen so the new one does not act on it.
		BaseScreen.keyAction = 100;
		switch (screen) {
			case 0:
				BaseScreen.logoImage = BaseScreen.loadImageSafe("logosp");
				BaseScreen.logoTextImage = BaseScreen.loadImage("logo");
				BaseScreen.sloganImage = BaseScreen.loadImage("slogan");

				if (logoScreen == null) {
					logoScreen = new LogoScreen();
				}
				break;

			case 1:
				BaseScreen.menuImage = BaseScreen.loadImageSafe("menu");
				BaseScreen.menuPersonImage = BaseScreen.loadImageSafe("menuperson");
				BaseScreen.copyrightImage = BaseScreen.loadImageSafe("copyright2005_bw");

				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				break;

			case 2:

				if (optionsScreen == null)
					optionsScreen = new OptionsScreen();
				break;

			case 4:
			case 5:
				if (textScreen == null) {
					textScreen = new ScrollingTextScreen();
				} else {
					// Later visits reuse the object and reset it instead of building a new one.
					textScreen.reset();
				}
			break;
			case 6:

				BaseScreen.aimImage = BaseScreen.loadImage("aim");
				BaseScreen.loadImage("bomb");
				BaseScreen.loadImage("clound");
				BaseScreen.bloodImage = BaseScreen.loadImage("blood");
				BaseScreen.numbersImage = BaseScreen.loadImage("numbers");
				BaseScreen.loadImage("arrow_down");
				BaseScreen.backgroundAImage = BaseScreen.loadImage("backgroundA");
				BaseScreen.backgroundBImage = BaseScreen.loadImage("backgroundB");
				BaseScreen.backgroundCImage = BaseScreen.loadImage("backgroundC");
				BaseScreen.fireImage = BaseScreen.loadImage("fire");
				BaseScreen.hitImage = BaseScreen.loadImage("hit");
				BaseScreen.paneImage = BaseScreen.loadImage("pane");
				BaseScreen.boardImage = BaseScreen.loadImage("board");
				if (gameplayScreen == null) {
					gameplayScreen = new GameScreen();
				} else {
					// An existing gameplay screen is restarted with initState; resumeScreen calls
					// resume instead.
					gameplayScreen.initState();
				}
				break;
			case 7:

				BaseScreen.paneImage = BaseScreen.loadImage("pane");
				BaseScreen.backgroundAImage = BaseScreen.loadImage("backgroundA");
				if (stageSelectScreen == null)
					stageSelectScreen = new StageSelectScreen();
				else
				stageSelectScreen.reset();
				break;
			case 8:

				if (levelDescScreen == null) {
					levelDescScreen = new LevelDescScreen();
				} else {
					levelDescScreen.reset();
				}
				break;
		}
		screenId = screen;
	}


	/**
	 * Only id 6 reloads anything. It calls resume without creating the screen, so gameplayScreen
	 * must already exist.
	 */
	public static final void resumeScreen(byte screen) {
		lastScreenId = screen;
		BaseScreen.keyAction = 100;
		switch (screen) {
			case 6:

				BaseScreen.aimImage = BaseScreen.loadImage("aim");
				BaseScreen.loadImage("bomb");
				BaseScreen.loadImage("clound");
				BaseScreen.bloodImage = BaseScreen.loadImage("blood");
				BaseScreen.numbersImage = BaseScreen.loadImage("numbers");
				BaseScreen.loadImage("arrow_down");
				BaseScreen.backgroundAImage = BaseScreen.loadImage("backgroundA");
				BaseScreen.backgroundBImage = BaseScreen.loadImage("backgroundB");
				BaseScreen.backgroundCImage = BaseScreen.loadImage("backgroundC");
				BaseScreen.fireImage = BaseScreen.loadImage("fire");
				BaseScreen.hitImage = BaseScreen.loadImage("hit");
				BaseScreen.paneImage = BaseScreen.loadImage("pane");
				BaseScreen.boardImage = BaseScreen.loadImage("board");
				// Used by the menu's continue entry, unlike setScreen, which calls initState.
				gameplayScreen.resume();

				break;
		}
		screenId = screen;
	}


	// Replaces the screen's images with the placeholder image so they can be collected.
	public static final void unloadScreen(byte screen) {
		// The id goes to -1 at once, so the loop and paint skip this screen while its images are
		// replaced.
		screenId = -1;
		BaseScreen.keyAction = 100;
		switch (screen) {
			case 0:

				BaseScreen.logoImage = BaseScreen.loadImageSafe("n");
				BaseScreen.logoTextImage = BaseScreen.loadImageSafe("n");
				BaseScreen.sloganImage = BaseScreen.loadImageSafe("n");
				break;
			case 1:

				BaseScreen.menuImage = BaseScreen.loadImageSafe("n");
				BaseScreen.menuPersonImage = BaseScreen.loadImageSafe("n");
				BaseScreen.copyrightImage = BaseScreen.loadImageSafe("n");
				break;

			case 4:
			case 5:
				break;
			case 6:

				// Leaving gameplay stops any sound before the images are released.
				AudioManager.getInstance().stopSound();

				BaseScreen.aimImage = BaseScreen.loadImageSafe("n");
				BaseScreen.loadImageSafe("n");
				BaseScreen.loadImageSafe("n");
				BaseScreen.bloodImage = BaseScreen.loadImageSafe("n");
				BaseScreen.numbersImage = BaseScreen.loadImage("n");
				BaseScreen.loadImageSafe("n");
				BaseScreen.backgroundAImage = BaseScreen.loadImage("n");
				BaseScreen.backgroundBImage = BaseScreen.loadImage("n");
				BaseScreen.backgroundCImage = BaseScreen.loadImage("n");
				BaseScreen.fireImage = BaseScreen.loadImage("n");
				BaseScreen.hitImage = BaseScreen.loadImage("n");
				BaseScreen.paneImage = BaseScreen.loadImage("n");
				BaseScreen.boardImage = BaseScreen.loadImage("n");
				break;
			case 7:

				BaseScreen.paneImage = BaseScreen.loadImage("n");
				BaseScreen.backgroundAImage = BaseScreen.loadImage("n");
				break;

		}
	}

	public final void keyPressed(int keyCode) {
		// Keys are ignored while the menu's continue entry shows the loading overlay and reloads
		// gameplay.
		if(BaseScreen.loadingOverlay)
			return;
		if (BaseScreen.pauseRequested) {
			// Any key clears the pause. Keys other than the two soft keys just return to the
			// current screen without reloading it.
			BaseScreen.pauseRequested = false;
			// Pause screen: right soft key goes back to the menu, left soft key resumes.
			if (keyCode == -7)
			{
				unloadScreen(screenId);
				setScreen((byte) 1);

				return;
			}

			if (keyCode == -6)
			{
				// Re-entering through setScreen reloads the images and runs the screen's reset or
				// initState when it already exists.
				setScreen(screenId);
			}

			return;
		}

		// Only the latest key is kept; two presses inside one frame leave only the second for the
		// next update.
		BaseScreen.keyAction = mapKeyCode(keyCode);
		BaseScreen.keyHeld = true;
	}

	public final void keyReleased(int keyCode) {
		BaseScreen.keyHeld = false;
	}




	public final void paint(Graphics g) {

		// Pause is checked first, so it covers the loading overlay and every screen.
		if (BaseScreen.pauseRequested) {
			drawPauseScreen(g);
			return;
		}
		if (BaseScreen.loadingOverlay) {
			drawLoadingScreen(g);
			return;
		}

		// Ids with no case, such as -1 during a switch, draw nothing.
		switch (screenId) {
			case 0:
				logoScreen.draw(g);
				return;
			case 1:
				menuScreen.draw(g);
				return;
			case 2:
				optionsScreen.drawMenu(g);
				return;
			case 4:
			case 5:
				textScreen.paint(g);
				return;
			case 6:
				gameplayScreen.paint(g);
				return;
			case 7:
				stageSelectScreen.paint(g);
				return;
			case 8:
				levelDescScreen.paint(g);
				return;
		}
	}

	public final void drawPauseScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);

		g.setColor(0xFFFFFF);

		g.drawString("游戏暂停", 64, 64, Graphics.HCENTER | Graphics.TOP);

		// The button images match keyPressed: left soft key resumes, right soft key returns to the
		// menu.
		g.drawImage(BaseScreen.okButtonImage, 2, 126, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(BaseScreen.backButtonImage, 126, 126, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void drawLoadingScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);

		g.setColor(0xFFFFFF);

		// Takes its height from menuScreen.buttonY, so menuScreen must already exist; the overlay
		// is only raised from the menu.
		g.drawString(GameText.loadingText, 64, menuScreen.buttonY, Graphics.HCENTER | Graphics.TOP);
	}
}
