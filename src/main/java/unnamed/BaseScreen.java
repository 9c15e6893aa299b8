/*
 * Shared base for every screen and the store for state they all use: fonts, the images that
 * MainCanvas loads into these fields and swaps out per screen, the pause, loading and continue
 * flags, and the latest key. MainCanvas writes keyAction and keyHeld from key events, and each
 * screen's update reads them on the game loop thread. Subclasses use sleep to hold a frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class BaseScreen {

	public static Font smallFont;
	public static Font largeFont;

	public static Image okButtonImage;
	public static Image backButtonImage;
	public static Image logoImage;
	public static Image logoTextImage;
	public static Image sloganImage;
	public static Image menuImage;
    public static Image arrowImage;
	public static Image menuPersonImage;
	public static Image copyrightImage;
	public static Image aimImage;
	public static Image bloodImage;
	public static Image numbersImage;
	public static Image backgroundAImage;
	public static Image backgroundBImage;
	public static Image backgroundCImage;
	public static Image fireImage;
	public static Image hitImage;
	public static Image paneImage;
	public static Image boardImage;

	public final void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	/**
	 * Delegates unchanged, so loadImage and loadImageSafe behave the same and both fall back to
	 * the placeholder.
	 */
	public static final Image loadImage(String filename) {
		return loadImageSafe(filename);

	}

	// Falls back to the placeholder "/n.png" when the image cannot be loaded.
	public static final Image loadImageSafe(String filename) {
		try {
			// Builds a root resource path, for example "aim" becomes "/aim.png".
			return Image.createImage(new StringBuffer().append("/")
					.append(filename).append(".png").toString());
		} catch (Exception ex) {
			try {
				return Image.createImage("/n.png");
			} catch (Exception e2) {
				// Null only when the placeholder itself cannot be loaded; callers store whatever
				// comes back.
				return null;
			}
		}
	}

	public static boolean canContinue = false;
	public static boolean loadingOverlay = false;
	public static boolean pauseRequested = false;

	/**
	 * 100 means no pending key: mapKeyCode passes 100 through unchanged, and setScreen,
	 * unloadScreen and MenuScreen reset the field to it after a key is used.
	 */
	public static int keyAction = 100;
	public static boolean keyHeld = false;
}
