/*
 * Plays one built-in tune through the Nokia Sound API and saves two game options in the "optiondb"
 * record store. All state is static and shared: soundEnabled and difficulty are read by playSound
 * and saveOptions, and recordId links the two store methods, so loadOptions should run before
 * saveOptions overwrites an existing record.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import javax.microedition.rms.RecordStore;

public final class AudioManager {

  /**
   * Both options are stored as two bytes in the "optiondb" record. Byte 0 is 1 when sound is on,
   * and byte 1 holds difficulty.
   */
  public static boolean soundEnabled = true;
  public static byte difficulty = 0;

  public static int recordId = 0;

  public static Sound sound;

  public static RecordStore recordStore;

  private static int savedGain = 0;

  private static AudioManager instance;

  /**
   * Tune data passed to the Sound constructor with format code 1; the live player is kept in the
   * static sound field.
   */
  public byte[] soundData = {2, 74, 58, 64, 4, 0, 87, 36, -125, 80, 33, 3, 76, 73, 22, 32, -45, 8, 48, -45, 72, 64, -61, 13,
      64, -124, 13, 49, 36, 88, -125, 77, 33, 3, 77, 33, 3, 12, 47, 2, 16, 46, -61, -116, 46, -62, 12, 46, -46,
      16, 44, -62, -48, 33, 2, -52, 52, -62, -56, 42, -62, 108, 34, -62, 44, 52, -64, 0};

  public static final AudioManager getInstance() {
    if (instance == null) {
      instance = new AudioManager();
    }
    return instance;
  }

  private AudioManager() {
  }

  /**
   * Works as a toggle. With no current sound it creates one, keeps the earlier gain in savedGain,
   * sets gain 250 and starts playback. With a sound whose state is not 0 it stops and drops it
   * without restarting. With state 0 it does nothing. Any exception releases the sound.
   */
  public final void playSound() {
    if (!soundEnabled) {
      stopSound();
    } else {
      try {
        if (sound != null) {
          if (sound.getState() != 0) {
            sound.stop();
            sound = null;
          }
        } else {
          sound = new Sound(soundData, 1);
          savedGain = sound.getGain();
          System.out.println(new StringBuffer().append("sound = ").append(savedGain).toString());
          sound.setGain(250);
          sound.play(0);
        }
      } catch (Exception e) {
        System.out.println("sound error");
        stopSound();
      }
    }
  }

  public final void stopSound() {
    try {
      if (sound != null) {
        sound.stop();
        sound = null;
        System.gc();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Adds a record only when the store is empty; otherwise it overwrites the record at recordId, so
   * recordId must already name an existing record. Any failure is swallowed, and the options are
   * then not saved.
   */
  public static final void saveOptions() {
    RecordStore recordStore = null;
    try {
      byte[] optionData = new byte[2];
      optionData[0] = (byte) (soundEnabled ? 1 : 0);
      optionData[1] = difficulty;

      recordStore = RecordStore.openRecordStore("optiondb", true);
      int count = recordStore.getNumRecords();
      if (count == 0) {
        recordId = recordStore.addRecord(optionData, 0, optionData.length);
      } else {
        recordStore.setRecord(recordId, optionData, 0, optionData.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
      try {
        recordStore.closeRecordStore();
      } catch (Exception ex) {
      }
    }
  }

  public static final void loadOptions() {
    try {
      recordStore = RecordStore.openRecordStore("optiondb", true);
      // The next ID minus one is the most recently added ID: a store whose only record has ID 1
      // reports 2 here, giving 1.
      recordId = recordStore.getNextRecordID();
      if (recordId > 0) {
        recordId--;
      }
      int count = recordStore.getNumRecords();
      if (count == 0) {
        byte[] optionData = new byte[2];
        optionData[0] = (byte) (soundEnabled ? 1 : 0);
        optionData[1] = difficulty;
        recordId = recordStore.addRecord(optionData, 0, optionData.length);
      } else {
        byte[] optionData = recordStore.getRecord(recordId);
        soundEnabled = optionData[0] == 1;
        difficulty = optionData[1];
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
      try {
        recordStore.closeRecordStore();
      } catch (Exception ex) {
      }
    }
  }
}
