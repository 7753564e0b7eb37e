/*
 * Saves and restores a game through MIDP record stores. Each of three slots has its own data store
 * and title store, and one options store is shared by all slots. saveGame serializes four sections
 * into one byte record and then refreshes the slot label and the options; loadGame reads the same
 * sections in the same order and then reloads the options. The sections share one stream with no
 * markers or lengths, so every writer and its reader must stay field-for-field identical. The
 * public slot field selects the stores and must be set before any save or load. IOExceptions are
 * printed and swallowed, so callers get no failure signal.
 */
package com.a.a.ui2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import main.BaseScene;
import main.GameMidlet;

public class GameSaver {
  /**
   * Index into dataFiles and titleFiles. Only 0, 1 and 2 match a store name, and saveSlotInfo and
   * loadSlotInfo update only the GameMidlet fields of the slot it names.
   */
  public int slot;
  /**
   * Store names for the per-slot game data, one record each, used by saveGame and loadGame.
   */
  String[] dataFiles;
  /**
   * Store names for the per-slot title record, which holds a saved flag plus a label, used by
   * saveSlotInfo and loadSlotInfo.
   */
  String[] titleFiles;
  /**
   * One options store for all slots, so loading any slot restores the options written by whichever
   * of saveGame or saveOptions ran last.
   */
  String storeName;
  /**
   * Number of inventory entries read by the last readItems; writeItems counts its own entries and
   * does not touch this field.
   */
  int entryCount;
  /**
   * Every reader writes straight into this scene's fields, and every writer reads from them.
   */
  BaseScene game;

  public GameSaver(BaseScene game) {
    this.dataFiles = new String[]{"d1", "d2", "d3"};
    this.titleFiles = new String[]{"t1", "t2", "t3"};
    this.storeName = "one";
    this.entryCount = 0;
    this.game = game;
  }

  /**
   * Mirror of writeGameState. The number of flags read comes from the current flags array, so that
   * array must have the same length as when the record was written, or every later field is read
   * from the wrong offset.
   */
  private void readGameState(DataInputStream dataInputStream) {
    try {
      int count;
      for (int i = 0; i < this.game.flags.length; ++i) {
        this.game.flags[i] = dataInputStream.readBoolean();
      }
      // The map and hero values come back into the saved* fields, not into map or hero.
      this.game.savedMapId = dataInputStream.readInt();
      this.game.savedMapVariant = dataInputStream.readInt();
      this.game.savedOffsetX = dataInputStream.readInt();
      this.game.savedOffsetY = dataInputStream.readInt();
      this.game.savedMoveDir = dataInputStream.readByte();
      this.game.savedHeroX = dataInputStream.readInt();
      this.game.savedHeroY = dataInputStream.readInt();
      // Receives the sprite frame that writeGameState stored in this position.
      this.game.savedHeroDir = dataInputStream.readInt();
      this.game.gameMenu.stats.rage = dataInputStream.readInt();
      // When this flag is false, savedNpcX and savedNpcY keep their previous arrays.
      if (dataInputStream.readBoolean()) {
        // A fresh pair of arrays is sized from the stored count, so their length always matches
        // the NPC count written with the save.
        count = dataInputStream.readInt();
        this.game.savedNpcX = new int[count];
        this.game.savedNpcY = new int[count];
        for (int i = 0; i < count; ++i) {
          this.game.savedNpcX[i] = dataInputStream.readInt();
          this.game.savedNpcY[i] = dataInputStream.readInt();
        }
      }
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Layout: one byte per flag, 16 bytes of map ints, one byte for moveDir, 16 bytes for hero x, y,
   * frame and rage, then the NPC section. That section is 1 byte when there is no NPC group, or 1
   * + 4 + 8 per NPC otherwise, so three NPCs take 29 bytes.
   */
  private void writeGameState(DataOutputStream dataOutputStream) {
    try {
      for (int i = 0; i < this.game.flags.length; ++i) {
        dataOutputStream.writeBoolean(this.game.flags[i]);
      }
      dataOutputStream.writeInt(this.game.map.mapId);
      dataOutputStream.writeInt(this.game.map.mapVariant);
      dataOutputStream.writeInt(this.game.map.offsetX);
      dataOutputStream.writeInt(this.game.map.offsetY);
      // writeByte keeps only the low 8 bits, and readByte sign-extends them on load, so values
      // from -128 to 127 return unchanged while 255 would come back as -1.
      dataOutputStream.writeByte(this.game.map.moveDir);
      dataOutputStream.writeInt(this.game.hero.sprite.getX());
      dataOutputStream.writeInt(this.game.hero.sprite.getY());
      dataOutputStream.writeInt(this.game.hero.sprite.getFrame());
      dataOutputStream.writeInt(this.game.gameMenu.stats.rage);
      // The leading boolean tells readGameState whether a count and coordinate pairs follow.
      if (this.game.map.npcGroup != null) {
        dataOutputStream.writeBoolean(true);
        dataOutputStream.writeInt(this.game.map.npcGroup.npcs.length);
        for (int i = 0; i < this.game.map.npcGroup.npcs.length; ++i) {
          dataOutputStream.writeInt(this.game.map.npcGroup.npcs[i].sprite.getX());
          dataOutputStream.writeInt(this.game.map.npcGroup.npcs[i].sprite.getY());
        }
      } else {
        dataOutputStream.writeBoolean(false);
      }
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Reads 25 ints (100 bytes), gold first, in exactly the order writeStats wrote them.
   */
  private void readStats(DataInputStream dataInputStream) {
    try {
      this.game.gameMenu.stats.gold = dataInputStream.readInt();
      this.game.gameMenu.stats.levelA = dataInputStream.readInt();
      this.game.gameMenu.stats.mpA = dataInputStream.readInt();
      this.game.gameMenu.stats.maxMpA = dataInputStream.readInt();
      this.game.gameMenu.stats.expA = dataInputStream.readInt();
      this.game.gameMenu.stats.nextExpA = dataInputStream.readInt();
      this.game.gameMenu.stats.attackA = dataInputStream.readInt();
      this.game.gameMenu.stats.defenseA = dataInputStream.readInt();
      this.game.gameMenu.stats.strengthA = dataInputStream.readInt();
      this.game.gameMenu.stats.constitutionA = dataInputStream.readInt();
      this.game.gameMenu.stats.speedA = dataInputStream.readInt();
      this.game.gameMenu.stats.maxHpA = dataInputStream.readInt();
      this.game.gameMenu.stats.hpA = dataInputStream.readInt();
      // The second block starts with attackB, whereas attackA comes after nextExpA in the first
      // block. writeStats follows the same order, so moving a line here needs the same move there.
      this.game.gameMenu.stats.attackB = dataInputStream.readInt();
      this.game.gameMenu.stats.levelB = dataInputStream.readInt();
      this.game.gameMenu.stats.mpB = dataInputStream.readInt();
      this.game.gameMenu.stats.maxMpB = dataInputStream.readInt();
      this.game.gameMenu.stats.expB = dataInputStream.readInt();
      this.game.gameMenu.stats.nextExpB = dataInputStream.readInt();
      this.game.gameMenu.stats.defenseB = dataInputStream.readInt();
      this.game.gameMenu.stats.strengthB = dataInputStream.readInt();
      this.game.gameMenu.stats.constitutionB = dataInputStream.readInt();
      this.game.gameMenu.stats.speedB = dataInputStream.readInt();
      this.game.gameMenu.stats.maxHpB = dataInputStream.readInt();
      this.game.gameMenu.stats.hpB = dataInputStream.readInt();
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Fixed 100-byte block with no version or length field; a stat added here must go in at the same
   * position in readStats.
   */
  private void writeStats(DataOutputStream dataOutputStream) {
    try {
      dataOutputStream.writeInt(this.game.gameMenu.stats.gold);
      dataOutputStream.writeInt(this.game.gameMenu.stats.levelA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.mpA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.maxMpA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.expA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.nextExpA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.attackA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.defenseA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.strengthA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.constitutionA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.speedA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.maxHpA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.hpA);
      dataOutputStream.writeInt(this.game.gameMenu.stats.attackB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.levelB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.mpB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.maxMpB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.expB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.nextExpB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.defenseB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.strengthB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.constitutionB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.speedB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.maxHpB);
      dataOutputStream.writeInt(this.game.gameMenu.stats.hpB);
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Four slotsA/slotsB pairs, then skillCountA, skillCountB and storyCount, matching
   * writeProgress. equipPanel.slotsA and slotsB need at least four entries.
   */
  private void readProgress(DataInputStream dataInputStream) {
    try {
      for (int i = 0; i < 4; ++i) {
        this.game.gameMenu.equipPanel.slotsA[i] = dataInputStream.readInt();
        this.game.gameMenu.equipPanel.slotsB[i] = dataInputStream.readInt();
      }
      this.game.gameMenu.skillPanel.skillCountA = dataInputStream.readInt();
      this.game.gameMenu.skillPanel.skillCountB = dataInputStream.readInt();
      this.game.gameMenu.textPanel.storyCount = dataInputStream.readInt();
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Writes the index pairs interleaved as slotsA[0], slotsB[0], slotsA[1] and so on, then the
   * three counts, for 11 ints or 44 bytes.
   */
  private void writeProgress(DataOutputStream dataOutputStream) {
    try {
      for (int i = 0; i < 4; ++i) {
        dataOutputStream.writeInt(this.game.gameMenu.equipPanel.slotsA[i]);
        dataOutputStream.writeInt(this.game.gameMenu.equipPanel.slotsB[i]);
      }
      dataOutputStream.writeInt(this.game.gameMenu.skillPanel.skillCountA);
      dataOutputStream.writeInt(this.game.gameMenu.skillPanel.skillCountB);
      dataOutputStream.writeInt(this.game.gameMenu.textPanel.storyCount);
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Writes the same 18-byte options layout as saveOptions (six booleans, two ints, four booleans)
   * into record 1 of the options store, then refreshes the slot label.
   */
  private void saveOptionsAndStamp() {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(this.storeName, true);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      dataOutputStream.writeBoolean(this.game.canMove);
      dataOutputStream.writeBoolean(this.game.canUseItem);
      dataOutputStream.writeBoolean(this.game.canSkip);
      dataOutputStream.writeBoolean(this.game.enableSound);
      dataOutputStream.writeBoolean(this.game.enableTouch);
      dataOutputStream.writeBoolean(this.game.enableMenuKeys);
      // sceneCount is static on BaseScene, so the stored value is shared by all scenes rather than
      // belonging to this one.
      dataOutputStream.writeInt(BaseScene.sceneCount);
      dataOutputStream.writeInt(this.game.timeLimit);
      dataOutputStream.writeBoolean(this.game.enableEffects);
      dataOutputStream.writeBoolean(this.game.enableInput);
      dataOutputStream.writeBoolean(this.game.enableDraw);
      dataOutputStream.writeBoolean(this.game.enableUpdate);
      byte[] data = byteArrayOutputStream.toByteArray();
      // Record ids in a new store start at 1, so the first addRecord creates the record that
      // setRecord(1, ...) replaces on later saves, and each store keeps a single record.
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(data, 0, data.length);
      } else {
        recordStore.setRecord(1, data, 0, data.length);
      }
      byteArrayOutputStream.close();
      dataOutputStream.close();
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    // The call sits after the catch, so the label is written even when the options write failed.
    this.saveSlotInfo();
  }

  // Stores the "date/time + place" label of the current slot
  private void saveSlotInfo() {
    // Calendar months are zero based, hence the +1.
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    // Only the GameMidlet fields of the current slot change, and the label is built the same way
    // in all three cases.
    switch (this.slot) {
      case 0: {
        GameMidlet.slot0Saved = true;
        GameMidlet.slot0Info = null;
        // Numbers are not zero padded, so 9:05 is stored as "9:5". The fixed prefix and the map
        // title follow the time.
        GameMidlet.slot0Info = String.valueOf(new StringBuffer().append(year).append("-").append(month).append("-").append(day).append("/").append(hour).append(":").append(minute).append("+\u5730\u70b9:").append(this.game.map.getTitle()));
        break;
      }
      case 1: {
        GameMidlet.slot1Saved = true;
        GameMidlet.slot1Info = null;
        GameMidlet.slot1Info = String.valueOf(new StringBuffer().append(year).append("-").append(month).append("-").append(day).append("/").append(hour).append(":").append(minute).append("+\u5730\u70b9:").append(this.game.map.getTitle()));
        break;
      }
      case 2: {
        GameMidlet.slot2Saved = true;
        GameMidlet.slot2Info = null;
        GameMidlet.slot2Info = String.valueOf(new StringBuffer().append(year).append("-").append(month).append("-").append(day).append("/").append(hour).append(":").append(minute).append("+\u5730\u70b9:").append(this.game.map.getTitle()));
        break;
      }
    }
    try {
      // Opening with create set to true makes the title store on its first save.
      RecordStore recordStore = RecordStore.openRecordStore(this.titleFiles[this.slot], true);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      // The leading true becomes the slot's saved flag in loadSlotInfo, which reads the boolean
      // and then the string in this order.
      dataOutputStream.writeBoolean(true);
      // writeUTF stores a two-byte length followed by modified UTF-8, so the label is limited to
      // 65535 encoded bytes.
      if (this.slot == 0) {
        dataOutputStream.writeUTF(GameMidlet.slot0Info);
      } else if (this.slot == 1) {
        dataOutputStream.writeUTF(GameMidlet.slot1Info);
      } else if (this.slot == 2) {
        dataOutputStream.writeUTF(GameMidlet.slot2Info);
      }
      byte[] data = byteArrayOutputStream.toByteArray();
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(data, 0, data.length);
      } else {
        recordStore.setRecord(1, data, 0, data.length);
      }
      byteArrayOutputStream.close();
      dataOutputStream.close();
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Name/count pairs are read in the order writeItems wrote them. inventory.slotNames and slotCounts
   * must have room for entryCount entries.
   */
  private void readItems(DataInputStream dataInputStream) {
    try {
      // The count comes first so the loop knows how many name/count pairs follow.
      this.entryCount = dataInputStream.readInt();
    } catch (IOException iOException) {
      // If this read fails, entryCount keeps its previous value and the loop below still runs that
      // many times.
      iOException.printStackTrace();
    }
    try {
      // Slots at or past entryCount are not cleared, so they keep whatever the inventory held
      // before loading.
      for (int i = 0; i < this.entryCount; ++i) {
        this.game.gameMenu.itemMenu.inventory.slotNames[i] = dataInputStream.readUTF();
        this.game.gameMenu.itemMenu.inventory.slotCounts[i] = dataInputStream.readInt();
      }
      // Fusion is enabled only when the first entry's name equals the fixed item name. The
      // constant is the receiver of equals, so a null first name gives false. When no entries were
      // read, slotNames[0] is the value it held before.
      this.game.gameMenu.setFusionEnabled("\u4e7e\u5764\u9f0e".equals(this.game.gameMenu.itemMenu.inventory.slotNames[0]));
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Counts the non-null names among the first 36 slots, then writes that many entries starting
   * from slot 0. Named entries must therefore be packed at the start, and both arrays need at
   * least 36 entries.
   */
  private void writeItems(DataOutputStream dataOutputStream) {
    int index = 0;
    int count = 0;
    try {
      while (index < 36) {
        if (this.game.gameMenu.itemMenu.inventory.slotNames[index] != null) {
          ++count;
        }
        ++index;
      }
      dataOutputStream.writeInt(count);
      // Names in slots 0, 1 and 5 give a count of 3, so slots 0, 1 and 2 are written and slot 5 is
      // not.
      for (int i = 0; i < count; ++i) {
        dataOutputStream.writeUTF(this.game.gameMenu.itemMenu.inventory.slotNames[i]);
        dataOutputStream.writeInt(this.game.gameMenu.itemMenu.inventory.slotCounts[i]);
      }
    } catch (IOException iOException) {
      iOException.printStackTrace();
    }
  }

  /**
   * Writes the options record without touching any slot label; loadOptions reads this layout back.
   */
  public void saveOptions() {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(this.storeName, true);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      dataOutputStream.writeBoolean(this.game.canMove);
      dataOutputStream.writeBoolean(this.game.canUseItem);
      dataOutputStream.writeBoolean(this.game.canSkip);
      dataOutputStream.writeBoolean(this.game.enableSound);
      dataOutputStream.writeBoolean(this.game.enableTouch);
      dataOutputStream.writeBoolean(this.game.enableMenuKeys);
      dataOutputStream.writeInt(BaseScene.sceneCount);
      dataOutputStream.writeInt(this.game.timeLimit);
      dataOutputStream.writeBoolean(this.game.enableEffects);
      dataOutputStream.writeBoolean(this.game.enableInput);
      dataOutputStream.writeBoolean(this.game.enableDraw);
      dataOutputStream.writeBoolean(this.game.enableUpdate);
      byte[] data = byteArrayOutputStream.toByteArray();
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(data, 0, data.length);
      } else {
        recordStore.setRecord(1, data, 0, data.length);
      }
      byteArrayOutputStream.close();
      dataOutputStream.close();
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void loadOptions() {
    try {
      // Opening with create set to true makes an empty store on first run. In that case nothing is
      // read and the scene keeps its current option values.
      RecordStore recordStore = RecordStore.openRecordStore(this.storeName, true);
      if (recordStore.getNumRecords() != 0) {
        // With no filter or comparator the enumeration order is unspecified. This class only adds
        // a record to an empty store, so the first id returned is that single record.
        RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
        byte[] data = recordStore.getRecord(recordEnumeration.nextRecordId());
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        this.game.canMove = dataInputStream.readBoolean();
        this.game.canUseItem = dataInputStream.readBoolean();
        this.game.canSkip = dataInputStream.readBoolean();
        this.game.enableSound = dataInputStream.readBoolean();
        this.game.enableTouch = dataInputStream.readBoolean();
        this.game.enableMenuKeys = dataInputStream.readBoolean();
        // Restores the static sceneCount shared by every BaseScene.
        BaseScene.sceneCount = dataInputStream.readInt();
        this.game.timeLimit = dataInputStream.readInt();
        this.game.enableEffects = dataInputStream.readBoolean();
        this.game.enableInput = dataInputStream.readBoolean();
        this.game.enableDraw = dataInputStream.readBoolean();
        this.game.enableUpdate = dataInputStream.readBoolean();
        byteArrayInputStream.close();
        dataInputStream.close();
      }
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Refreshes the saved flag and label of the current slot only, so refreshing all three needs
   * slot set to 0, 1 and 2 in turn.
   */
  public void loadSlotInfo() {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(this.titleFiles[this.slot], true);
      // With no record yet, the slot is marked unsaved and its label is set to a fixed placeholder
      // text.
      if (recordStore.getNumRecords() == 0) {
        if (this.slot == 0) {
          GameMidlet.slot0Saved = false;
          GameMidlet.slot0Info = "\u6ca1\u6709\u8bb0\u5f55";
        } else if (this.slot == 1) {
          GameMidlet.slot1Saved = false;
          GameMidlet.slot1Info = "\u6ca1\u6709\u8bb0\u5f55";
        } else if (this.slot == 2) {
          GameMidlet.slot2Saved = false;
          GameMidlet.slot2Info = "\u6ca1\u6709\u8bb0\u5f55";
        }
      } else {
        RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
        byte[] data = recordStore.getRecord(recordEnumeration.nextRecordId());
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        if (this.slot == 0) {
          GameMidlet.slot0Saved = dataInputStream.readBoolean();
          GameMidlet.slot0Info = dataInputStream.readUTF();
        } else if (this.slot == 1) {
          GameMidlet.slot1Saved = dataInputStream.readBoolean();
          GameMidlet.slot1Info = dataInputStream.readUTF();
        } else if (this.slot == 2) {
          GameMidlet.slot2Saved = dataInputStream.readBoolean();
          GameMidlet.slot2Info = dataInputStream.readUTF();
        }
        byteArrayInputStream.close();
        dataInputStream.close();
      }
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Sections are written in the order loadGame reads them: game state, stats, progress, items.
   */
  public void saveGame() {
    try {
      // Opening with create set to true makes the slot's data store on its first save.
      RecordStore recordStore = RecordStore.openRecordStore(this.dataFiles[this.slot], true);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      this.writeGameState(dataOutputStream);
      this.writeStats(dataOutputStream);
      this.writeProgress(dataOutputStream);
      this.writeItems(dataOutputStream);
      // The whole record is assembled in memory first, so the store is written only after all four
      // sections are serialized.
      byte[] data = byteArrayOutputStream.toByteArray();
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(data, 0, data.length);
      } else {
        recordStore.setRecord(1, data, 0, data.length);
      }
      byteArrayOutputStream.close();
      dataOutputStream.close();
      recordStore.closeRecordStore();
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return;
    }
    // The slot label is written here and again inside saveOptionsAndStamp, after the options
    // record, only once the data record is written.
    this.saveSlotInfo();
    this.saveOptionsAndStamp();
  }

  public void loadGame() {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(this.dataFiles[this.slot], true);
      // With no record yet, nothing is read. If reading fails, the exception is printed and
      // loadOptions still runs.
      if (recordStore.getNumRecords() != 0) {
        RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
        byte[] data = recordStore.getRecord(recordEnumeration.nextRecordId());
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        // Readers run in saveGame's write order. Because they share one stream, any reordering
        // shifts every later field.
        this.readGameState(dataInputStream);
        this.readStats(dataInputStream);
        this.readProgress(dataInputStream);
        this.readItems(dataInputStream);
        byteArrayInputStream.close();
        dataInputStream.close();
      }
      recordStore.closeRecordStore();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    // Runs after the slot data, so options come from the shared store and not from the slot being
    // loaded.
    this.loadOptions();
  }
}
