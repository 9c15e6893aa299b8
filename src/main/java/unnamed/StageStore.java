/*
 * Keeps stage progress in static fields and persists savedStage and unlockedStages as one 2-byte
 * record in the "stagedb" store. load must run before save, because it sets the recordId that save
 * overwrites. advance unlocks the next stage and saves it.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Level progress storage
 * Saves and loads game progress to RecordStore
 */
public final class StageStore {
  public static byte currentStage = 0;
  public static byte savedStage = 0;
  public static byte unlockedStages = 0;

  public static int recordId = 0;
  public static RecordStore recordStore;

  /**
   * Save game progress
   */
  public static final void save() {
    RecordStore store = null;

    try {
      byte[] data = new byte[2];
      data[0] = savedStage;
      data[1] = unlockedStages;

      store = RecordStore.openRecordStore("stagedb", true);

      if (store.getNumRecords() == 0) {
        recordId = store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(recordId, data, 0, data.length);
      }

      store.closeRecordStore();
    } catch (Exception ex) {
      try {
        store.closeRecordStore();
      } catch (Exception ex2) {}
    }
  }

  /**
   * Load game progress
   */
  public static final void load() {
    try {
      recordStore = RecordStore.openRecordStore("stagedb", true);
      // The newest record's ID is taken as the next ID minus one.
      recordId = recordStore.getNextRecordID();

      if (recordId > 0) {
        --recordId;
      }

      if (recordStore.getNumRecords() == 0) {
        byte[] data = new byte[2];

        data[0] = savedStage;
        data[1] = unlockedStages;
        recordId = recordStore.addRecord(data, 0, data.length);
      } else {
        byte[] data = recordStore.getRecord(recordId);
        savedStage = data[0];
        unlockedStages = data[1];
      }

      recordStore.closeRecordStore();
    } catch (Exception ex) {
      try {
        recordStore.closeRecordStore();
      } catch (Exception ex2) {
      }
    }

    // This also runs after a failed load, so play resumes at the highest unlocked stage.
    currentStage = unlockedStages;
  }

  /**
   * Advance to next stage
   */
  public static final void advance() {
    // Only finishing the newest unlocked stage unlocks another, capped at 5: current 2 of 2
    // becomes 3 of 3 and is saved, while 5 of 5 moves to 6 and wraps to 0.
    if (currentStage == unlockedStages && unlockedStages < 5) {
      ++unlockedStages;
      save();
    }

    ++currentStage;

    if (currentStage > unlockedStages) {
      currentStage = 0;
    }
  }
}
