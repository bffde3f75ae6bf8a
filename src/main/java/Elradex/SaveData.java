/*
 * Persists game progress as one record of binary fields, in fixed order, in a record store named
 * saveData. save opens or creates the store and uses the record count to choose between adding a
 * record and overwriting record 1. It then serializes through toBytes and closes the store. load
 * either sets defaults and saves them when the store is empty, or reads record 1 back in the order
 * toBytes writes it. Every I/O exception is caught and ignored, so callers get no signal of
 * failure.
 */
package Elradex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {

	// Arrays and flags representing game progress and player data
	boolean levelDone[] = new boolean[5];
	int levelStars[] = new int[5];   
    int[] abilities = new int[4];
    boolean gameOver;
	 
	int powers[] = new int[5];
	int upgrades[]=new int[3];
	  
	private boolean musicOn;
	private boolean tutorialSeen;
	
	int score;
	int coins;
	int lives;
	int health;
	private int bestScore;
	private int totalCoins;
	int level;
	private boolean firstSave;
	private int cursor;

	 
	// Converts game data into a byte array for saving
	private byte[] toBytes() {
		DataOutputStream o = null;
		ByteArrayOutputStream b = null;
		byte data[] = null;
		try {
			b = new ByteArrayOutputStream();

			o = new DataOutputStream(b);
	 
			o.writeBoolean(musicOn);
			o.writeInt(score);
			o.writeInt(lives);			
			// After the leading boolean and two ints come five level booleans, five star ints, a
			// boolean, coins, five powers, four abilities, health, gameOver, three upgrades and
			// three final ints; load must read them in exactly this order.
			for ( cursor = 0; cursor < levelDone.length; cursor++)
				o.writeBoolean(levelDone[cursor]);

			for ( cursor = 0; cursor < levelStars.length; cursor++)
				o.writeInt(levelStars[cursor]);

			o.writeBoolean(tutorialSeen);
			o.writeInt(coins);

			for ( cursor = 0; cursor < powers.length; cursor++)
				o.writeInt(powers[cursor]);

			for ( cursor = 0; cursor < abilities.length; cursor++)
				o.writeInt(abilities[cursor]);
			o.writeInt(health);
			o.writeBoolean(gameOver);

			for ( cursor = 0; cursor < upgrades.length; cursor++)
				o.writeInt(upgrades [cursor]);

			o.writeInt(bestScore);
			o.writeInt(totalCoins);
			o.writeInt(level);

			// With these array sizes the record is 104 bytes: 8 booleans at 1 byte each plus 24
			// ints at 4 bytes each.
			data = b.toByteArray();
		} catch (Exception e) 
		{
		}

		finally {

			if (o != null)
				try {
					o.close();
				} catch (Exception ignored) {
				}
			if (b != null)
				try {
					b.close();
				} catch (Exception ignored) {
				}
		}
		// Stays null if writing failed; writeRecord then throws on data.length and catches that
		// itself.
		return data;

	}

// Write game data to record store
	private void writeRecord(RecordStore r, byte data[], int id) {
		try {
			// save sets firstSave just before this call; a new store hands out id 1 first, so the
			// added record is the one later overwritten and read.
			if (firstSave) // Add record if it's the first save
				r.addRecord(data, 0, data.length);
			else { // Overwrite existing record
				r.setRecord(1, data, 0, data.length);
			}

		} catch (RecordStoreNotFoundException e) {
 
		} catch (Exception e) {
 
		}
	}

	public final void save() {
// Save current game data to RMS
		try {
			RecordStore r = RecordStore.openRecordStore("saveData", true); // Open or create record store

			if (r.getNumRecords() <= 0) {
				firstSave = true;
			} else {
				firstSave = false;
			}

			writeRecord(r, toBytes(), 1);

			r.closeRecordStore(); // Close after writing
		} catch (Exception e) {

		}
	}

	
	public final void load() {
	
			try {
				RecordStore r = RecordStore.openRecordStore("saveData", true); // Open save store
				int ind = r.getNumRecords(); // Get number of saved records

				// An empty store means first run. The store is closed, defaults are set, and save
				// reopens it, finds zero records and adds record 1.
				if (ind <= 0) { // If no saved data exists, set default values
					r.closeRecordStore();
					abilities[0] = 5;
					abilities[1] = 5;
					abilities[2] = 5;
					abilities[3] = 5;
					powers[0] = 0;
					powers[1] = 0;

					powers[2] = 0;
					powers[3] = 3;
					powers[4] = 0;
					tutorialSeen = true;

					health = 0;
					level = 0;

					coins = 0;

				    save(); // Save initialized data
					return;

				} else {
					// A record shorter than expected makes a read throw EOFException; fields read
					// so far keep their new values and the rest keep their previous ones.
					byte[] rc = r.getRecord(1); // Read saved record
					DataInputStream d = null;

					try {
						d = new DataInputStream(new ByteArrayInputStream(rc));

						// Read all fields in the same order they were written
						musicOn = d.readBoolean();
						score = d.readInt();
						lives = d.readInt();

						for (cursor = 0; cursor < levelDone.length; cursor++)
							levelDone[cursor] = d.readBoolean();

						for (cursor = 0; cursor < levelStars.length; cursor++)
							levelStars[cursor] = d.readInt();

						tutorialSeen = d.readBoolean();
						coins = d.readInt();

						for (cursor = 0; cursor < powers.length; cursor++)
							powers[cursor] = d.readInt();

						for (cursor = 0; cursor < abilities.length; cursor++)
							abilities[cursor] = d.readInt();

						health = d.readInt();
						gameOver = d.readBoolean();

						for (cursor = 0; cursor < upgrades.length; cursor++)
							upgrades[cursor] = d.readInt();

						bestScore = d.readInt();
						totalCoins = d.readInt();
						level = d.readInt();

					} catch (Exception e) {
					} finally {
						try {
							d.close();
						} catch (Exception e) {
						}
					}
				}

				r.closeRecordStore(); // Close the store
			} catch (Exception e) {
			}
	}
}
