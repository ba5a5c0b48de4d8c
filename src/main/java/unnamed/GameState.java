package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Stores all persistent game state including player profiles,
 * progress data, and selected profile index.
 * Supports serialization to RecordStore for save/load.
 */
public final class GameState {

	/** Maximum number of player profiles the game supports. */
	public static int profileCount = 5;

	/** Flag indicating the save record does not yet exist. */
	private static boolean recordMissing = true;

	public static boolean dirty = false;

	/** Array of player profiles, sized to the configured profile limit. */
	public static Progress[] profiles = new Progress[profileCount];

	/** Index of the currently selected profile, or -1 if none is selected. */
	public static byte selectedIndex = -1;

	/**
	 * Loads game state from RecordStore. If the data cannot be read,
	 * writes the current state immediately.
	 */
	public static void load() {
		RecordStore store = null;
		RecordEnumeration e = null;

		try {
			// The same store name is used by save(). Opening with create set gives an empty store
			// on first run, so nextRecord() throws and control passes to the catch below.
			store = RecordStore.openRecordStore("nrsfootrainprofiles", true);

			e = store.enumerateRecords(null, null, false);

			byte[] record = e.nextRecord();

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

			// The read order must match save() exactly: presence flag, name, world, maxStage,
			// every unlockBits int, every scores int, and selectedIndex after all profileCount
			// entries. Changing a Progress array length makes older records unreadable.
			for(int i=0; i<profileCount; i++)
			{
				if((dis.readBoolean()))
				{
					profiles[i] = new Progress();
					profiles[i].name = dis.readUTF();
					profiles[i].world = dis.readByte();
					profiles[i].maxStage = dis.readByte();
					for(int j=0; j<profiles[i].unlockBits.length; j++)
					{
						profiles[i].unlockBits[j] = dis.readInt();
					}
					for(int j=0; j<profiles[i].scores.length; j++)
					{
						profiles[i].scores[j] = dis.readInt();
					}
				}
			}

			selectedIndex = dis.readByte();

			// The record now exists, so later saves overwrite it instead of adding a new one.
			recordMissing = false;
		}
		catch (Exception exc) {
			// Any failure lands here, whether there is no record or a record that is too short.
			// Profiles read before the failure stay in memory, and the current state is written at
			// once.
			recordMissing = true;

			save();
		}

		// Cleanup runs whether or not the load succeeded. Errors while closing are ignored.
		try {
			if (e != null)
				e.destroy();

			if (store != null)
				store.closeRecordStore();
		}
		catch (Exception exc) {
		}
	}

	/**
	 * Serializes current game state to a RecordStore record.
	 * Creates the record if it does not yet exist.
	 */
	public static void save() {
		RecordStore recordStore = null;

		try {
			recordStore = RecordStore.openRecordStore("nrsfootrainprofiles", true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Every slot costs one presence byte, and only filled slots write their fields after
			// it. With five empty slots the record is 5 bytes plus 1 for selectedIndex, 6 in all.
			for(int i=0; i<profileCount; i++)
			{
				if(profiles[i] != null)
				{
					// Player name.
					dos.writeBoolean(true);
					// writeUTF adds a 2-byte length prefix and needs a non-null name. Any
					// exception skips the write entirely and is discarded.
					dos.writeUTF(profiles[i].name);

					// Player world.
					dos.writeByte(profiles[i].world);

					// Player progress.
					dos.writeByte(profiles[i].maxStage);
					for(int j=0; j<profiles[i].unlockBits.length; j++)
					{
						dos.writeInt(profiles[i].unlockBits[j]);
					}
					for(int j=0; j<profiles[i].scores.length; j++)
					{
						dos.writeInt(profiles[i].scores[j]);
					}
				}
				else
				{
					dos.writeBoolean(false);
				}
			}

			dos.writeByte(selectedIndex);

			byte[] b = baos.toByteArray();

			// The first save into an empty store adds the record. Later saves, and a save after a
			// record that could not be read, overwrite record ID 1, the first ID RMS assigns in a
			// new store.
			if (recordMissing && recordStore.getNumRecords() == 0) {
				recordStore.addRecord(b, 0, b.length);
				recordMissing = false;
			}
			else {
				recordStore.setRecord(1, b, 0, b.length);
			}
		}
		catch (Exception e) {
		}

		try {
			if (recordStore != null)
				recordStore.closeRecordStore();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns the number of profiles that have been created.
	 *
	 * @return count of active profiles
	 */
	public static byte countProfiles() {
		byte count = 0;

		for (int i = 0; i < profileCount; i++) {
			if (profiles[i] != null)
				count++;
		}

		return count;
	}

	/**
	 * Returns the currently selected profile.
	 *
	 * @return the active Progress instance
	 */
	public static Progress getSelectedProfile() {
		// With selectedIndex at -1 this throws ArrayIndexOutOfBoundsException. An empty slot
		// returns null.
		return (profiles[selectedIndex]);
	}

	/**
	 * Finds the slot for a profile with the given name: the first empty
	 * slot, or an earlier one whose name is the same String object.
	 *
	 * @param name the profile name to search for
	 * @return index of an empty slot or matching profile
	 */
	private static byte findIndex(String name) {
		byte index;

		// The search stops at the first empty slot. If every slot is filled and nothing matches,
		// it returns profileCount.
		for (index = 0; index < profileCount && profiles[index] != null; index++) {
			if (profiles[index].name == name)
				return (index);
		}

		return (index);
	}

	/**
	 * Creates a new profile with the given name and selects it.
	 *
	 * @param name the player name for the new profile
	 */
	public static void addProfile(String name) {
		byte slot = findIndex(name);

		profiles[slot] = new Progress();
		profiles[slot].name = name;
		// The world field equals the array index only at creation time.
		profiles[slot].world = slot;

		selectedIndex = slot;
	}

	/**
	 * Removes a profile at the given index and compacts the array.
	 *
	 * @param index the slot index to remove
	 */
	public static void removeProfile(byte index) {
		// Later profiles shift down one index, and selectedIndex follows its profile; removing the
		// selected profile leaves none selected. Their slot fields are left unchanged.
		profiles[index] = null;

		if (selectedIndex == index)
			selectedIndex = -1;
		else if (selectedIndex > index)
			selectedIndex--;

		Progress[] tempProfiles = new Progress[profileCount];

		for (int i = 0; i < tempProfiles.length; i++) {
			tempProfiles[i] = null;
		}

		int tempProfileCount = 0;

		for (int i = 0; i < profiles.length; i++) {
			if (profiles[i] != null) {
				tempProfiles[tempProfileCount] = profiles[i];
				tempProfileCount++;
			}
		}

		profiles = tempProfiles;
	}

	/**
	 * Returns the level of the currently selected profile.
	 *
	 * @return current player level
	 */
	public static byte getSelectedLevel() {
		return (getSelectedProfile().frame);
	}

	/**
	 * Processes a result for the selected profile.
	 * If the profile is in mode 1, advances it, possibly switches the
	 * game state, and updates the menu. Otherwise unlocks the item.
	 *
	 * @param game the game instance
	 * @param result the result code
	 */
	public static void handleResult(Game2 game, int result) {
		Progress profile = getSelectedProfile();
		
		if(profile.mode == 1)
		{
			// Advance a training stage.
			try {
				// A true result switches to state 32. Menu item 1 is selected either way, and
				// exceptions from either call are discarded.
				if(profile.advance(result))
					game.setState(32);
				
				Game2.soundManager.play((byte) 1);
			} catch (Exception e) {
			}
		}
		else
		{
			profile.unlock();
		}
	}

	/**
	 * Checks whether a profile with the given name already exists.
	 *
	 * @param name the name to check
	 * @return true if a profile with this name exists
	 */
	public static boolean nameExists(String name) {
		for(int i=0; i<profiles.length; i++)
		{
			// This compares text, so equal names match here even when findIndex's identity check
			// does not.
			if(profiles[i] != null && name.compareTo(profiles[i].name) == 0)
			{
				return(true);
			}
		}

		return(false);
	}
}
