package com.brabetix.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Launch-count trial. The launches are counted in a record store of its own; once
 * MasUrl.MAS_EXPIRATION_LAUNCHES are counted, a start shows MasUrl.DISPLAY_MESSAGE and ends the
 * MIDlet when the message is answered.
 */
public class TrialOnLaunches {

	private static final String LAUNCH_STORE = "maslaunchdb";

	/**
	 * Returns true, with the expiry message on screen, when the trial's launches are used up.
	 */
	public static boolean expirationOnLaunches(final MIDlet midlet) {
		if (countedLaunches() < MasUrl.MAS_EXPIRATION_LAUNCHES) {
			return false;
		}
		Alert alert = new Alert(null, MasUrl.DISPLAY_MESSAGE, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command("OK", Command.OK, 1));
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				midlet.notifyDestroyed();
			}
		});
		Display.getDisplay(midlet).setCurrent(alert);
		return true;
	}

	/**
	 * Counts this launch.
	 */
	public static void setIsCheckedExpiration() {
		byte[] count = String.valueOf(countedLaunches() + 1).getBytes();
		try {
			RecordStore store = RecordStore.openRecordStore(LAUNCH_STORE, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(count, 0, count.length);
			} else {
				store.setRecord(1, count, 0, count.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int countedLaunches() {
		try {
			RecordStore store = RecordStore.openRecordStore(LAUNCH_STORE, true);
			int count = store.getNumRecords() == 0 ? 0 : Integer.parseInt(new String(store.getRecord(1)));
			store.closeRecordStore();
			return count;
		} catch (Exception e) {
			// A store that cannot be read counts as used up, so a failure never passes the check.
			e.printStackTrace();
			return MasUrl.MAS_EXPIRATION_LAUNCHES;
		}
	}
}
