/*
 * Starts the game and handles its lifecycle. The constructor loads saved audio options and stage
 * data, stores the MIDlet and its Display in static fields, and shows a new MainCanvas. startApp
 * runs the trial launch check and returns early when that check returns true. pauseApp raises the
 * flag that MainCanvas turns into the pause screen, and exitApp shuts down through destroyApp
 * using the stored instance.
 */
package eltetec;

import com.brabetix.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AudioManager;
import unnamed.BaseScreen;
import unnamed.MainCanvas;
import unnamed.StageStore;

public class GameMIDlet extends MIDlet {
	/**
	 * Static, so the launch check runs only on the first startApp that gets past it; later
	 * startApp calls after a pause skip it.
	 */
	private static boolean isMasTrialStarted = false;
	private static MainCanvas canvas;
	private static GameMIDlet midlet;
	private static Display display;

	protected void startApp() throws MIDletStateChangeException {
		if(!isMasTrialStarted){
			if(TrialOnLaunches.expirationOnLaunches(this))
				return;
			else{
				isMasTrialStarted = true;
				TrialOnLaunches.setIsCheckedExpiration();
			}
		}
		masStartApp();
	}

	public final void masStartApp() {}

	public static final void exitApp() {
		midlet.destroyApp(true);
		// exitApp depends on the constructor having set midlet.
		midlet = null;
	}

	public final void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		notifyDestroyed();
	}

	public final void pauseApp() {
		BaseScreen.pauseRequested = true;
		notifyPaused();
	}

	public GameMIDlet() {
		AudioManager.loadOptions();
		StageStore.load();
		midlet = this;
		display = Display.getDisplay(this);
		canvas = new MainCanvas();
		display.setCurrent(canvas);
	}

}
