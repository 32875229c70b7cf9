/*
 * Saves and restores a game's state in a single record of the "robotGame" record store, and keeps
 * four tier tallies in a separate "scorePet" store. On save, each write method serializes one
 * piece into a byte array and appends it to the shared records list: the game state, active and
 * done missions, six item bags, then pets. saveGame then joins these arrays into one record, each
 * prefixed with its length. On load, loadGame wraps record 1 in recordData and the read methods
 * take length-prefixed chunks back in exactly the same order, so any change to one side's order or
 * field layout must be mirrored on the other.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameSaveStore{

	/**
	 * Game whose fields are written and restored, and whose addProgress is advanced as work
	 * proceeds.
	 */
	BattleScreen game;
	/**
	 * Holds the four tier tallies that writePet increments and saveScore/loadScore persist.
	 */
	GameView scores;
	/**
	 * Set by loadGame over the whole saved record; every read method consumes from recordData in
	 * turn, so each call advances the shared position.
	 */
	ByteArrayInputStream recordBytes = null;
	DataInputStream recordData = null;
	/**
	 * Collects one byte array per chunk during a save; created fresh by saveGame and emptied once
	 * the chunks are joined.
	 */
	Vector records = null;
	/**
	 * Copied from saveGame's argument so the write methods only report per-entry progress when the
	 * caller asked for it.
	 */
	boolean reportProgress = false;

	public GameSaveStore(BattleScreen game, GameView scores) {
		this.game = game;
		this.scores = scores;
	}

	/**
	 * Reads the first chunk as a length plus bytes, then parses it field by field in the order
	 * writeGameState wrote them. Any exception stops parsing and leaves the fields read so far
	 * assigned.
	 */
	void readGameState(){
		try {
			int size = recordData.readInt();
			byte[] bytes = new byte[size];
			game.addProgress(3, false);
			recordData.read(bytes);
			game.addProgress(1, false);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			game.addProgress(3, false);
			int i;
			// The reader always allocates and fills exactly three stats.
			game.stats = new int[3];
			for (i = 0; i < 3; i++) {
				game.stats[i] = dis.readInt();
			}
			game.soundOn = dis.readBoolean();
			game.optionFlag = dis.readBoolean();
			game.difficulty = dis.readInt();
			game.coins = dis.readLong();
			game.reputation = dis.readInt();
			game.rixiCityReached = dis.readBoolean();
			game.autoPlay = dis.readBoolean();
			game.freeMode = dis.readBoolean();
			game.actionMode = dis.readInt();
			game.addProgress(3, false);
			game.mapIndex = dis.readInt();
			game.posX = dis.readInt();
			game.posY = dis.readInt();
			game.addProgress(3, false);
			game.player.money = dis.readInt();
			// The count is taken from the existing itemIds array, so its length must match the one
			// used when saving.
			for (i = 0; i < game.itemIds.length; i++) {
				game.itemIds[i] = dis.readInt();
			}
			game.addProgress(3, false);
			// Task id strings are appended to the existing doneTaskIds and completedIds vectors,
			// not replacing their contents.
			int doneCount = dis.readInt();
			for (i = 0; i < doneCount; i++) {
				String id = dis.readUTF();
				game.doneTaskIds.addElement(id);
			}
			game.addProgress(3, false);
			int completedCount = dis.readInt();
			for (i = 0; i < completedCount; i++) {
				String id = dis.readUTF();
				game.completedIds.addElement(id);
			}
			game.addProgress(3, false);
			bais.close();
			dis.close();
			bais = null;
			dis = null;
			bytes = null;
		} catch(Exception e) {
		}
	}

	/**
	 * Reads a count chunk and then that many pet chunks. Each pet chunk is decoded by readPet; a
	 * failed decode adds null to the vector.
	 */
	Vector readPets() {
		Vector vector = new Vector();
		try {
			int size = recordData.readInt();
			byte[] bytes = new byte[size];
			recordData.read(bytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			// The count chunk holds only this int, so its streams are closed as soon as the count
			// is taken.
			int recordCount = dis.readInt();
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			bytes = null;
			// Each pet is its own length-prefixed chunk in recordData, following the count chunk
			// directly.
			for(int i = 0; i < recordCount; i++){
				game.addProgress(1, false);
				byte[] data = null;
				int dataSize = recordData.readInt();
				data = new byte[dataSize];
				recordData.read(data);
				Troop pet = readPet(data);
				data = null;
				vector.addElement(pet);
				pet = null;
			}
		} catch (Exception ex) {
		} // nothing else needs to happen
		return vector;
	}

	/**
	 * Rebuilds a Troop from one chunk written by writePet, reading fields in the same order.
	 * Returns null if the data is short or malformed.
	 */
	Troop readPet(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			data = null;
			Troop troop = new Troop(game, 5);
			troop.level = dis.readInt();
			troop.dead = dis.readBoolean();
			troop.label = dis.readUTF();
			troop.unitType = dis.readInt();
			troop.hp = dis.readInt();
			troop.maxHp = dis.readInt();
			troop.lastMaxHp = dis.readInt();
			troop.attack = dis.readInt();
			troop.baseAttack = dis.readInt();
			troop.speed = dis.readInt();
			troop.baseSpeed = dis.readInt();
			troop.range = dis.readInt();
			troop.baseRange = dis.readInt();
			troop.defense = dis.readInt();
			troop.baseDefense = dis.readInt();
			troop.crit = dis.readInt();
			troop.baseCrit = dis.readInt();
			troop.energy = dis.readInt();
			troop.lastEnergy = dis.readInt();
			troop.baseEnergy = dis.readInt();
			troop.experience = dis.readInt();
			troop.nextLevelExperience = dis.readInt();
			troop.visible = dis.readBoolean();
			troop.actionCount = dis.readInt();
			troop.deviceCount = dis.readInt();
			troop.extra = dis.readInt();
			int row;
			int col;
			// Twelve slot values, four rows of three, matching writePet's nested loop.
			int[][] slots = new int[4][3];
			for (row = 0; row < 4; row++) {
				for (col = 0; col < 3; col++) {
					slots[row][col] = dis.readInt();
				}
			}
			troop.slots = slots;
			ItemData item;
			// Each equipment piece starts with a marker: -1 means none, while any other value
			// means an index and a level follow. An equipped item is rebuilt from only these two
			// values.
			if (dis.readInt() != -1) {
				int index = dis.readInt();
				int level = dis.readInt();
				item = new ItemData(game, index, level);
				troop.equippedWeapon = item;
				item = null;
			}
			if (dis.readInt() != -1) {
				int index = dis.readInt();
				int level = dis.readInt();
				item = new ItemData(game, index, level);
				troop.equippedShield = item;
				item = null;
			}
			if (dis.readInt() != -1) {
				int index = dis.readInt();
				int level = dis.readInt();
				item = new ItemData(game, index, level);
				troop.equippedWing = item;
				item = null;
			}
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			return troop;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Opens the store (creating it if absent), reads record 1 and drives the read methods in save
	 * order. On any failure it only tries to close the store, so the game keeps whatever was
	 * restored before the error.
	 */
	void loadGame(){
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore("robotGame", true);
			store.getNumRecords();
			game.addProgress(3, false);
			// saveGame recreates the store before adding its single record, which is why the save
			// is always found at id 1.
			byte[] record = store.getRecord(1);
			recordBytes = new ByteArrayInputStream(record);
			record = null;
			recordData = new DataInputStream(recordBytes);
			game.addProgress(3, false);
			// The calls below must follow saveGame's write order exactly: state, active missions,
			// done missions, six bags, pets.
			readGameState(); // player position and stats
			game.addProgress(3, false);
			readMissionLists(true); // tasks in progress list
			game.addProgress(3, false);
			readMissionLists(false); // tasks finished list
			game.addProgress(3, false);
			// Each bag is replaced with a new Vector, unlike the mission lists, which are appended
			// to.
			game.weaponBag = readItems();
			game.addProgress(3, false);
			game.shieldBag = readItems();
			game.addProgress(3, false);
			game.wingBag = readItems();
			game.addProgress(3, false);
			game.itemBag = readItems();
			game.addProgress(3, false);
			game.chipBag = readItems();
			game.addProgress(3, false);
			game.deviceBag = readItems();
			game.addProgress(3, false);
			game.cardList = readPets();
			// Only this last progress call passes true.
			game.addProgress(3, true);
			store.closeRecordStore();
			store = null;
		} catch(Exception ex) {
			// If opening the store failed, store is null and this call throws; the inner catch
			// absorbs it.
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes one 12-byte item chunk: index, level and capacity. Level and capacity are reassigned
	 * after construction so the stored values win over whatever the constructor set.
	 */
	ItemData readItem(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			data = null;
			int index = dis.readInt();
			int level = dis.readInt();
			int capacity = dis.readInt();
			ItemData item = new ItemData(game, index, level);
			item.level = level;
			item.capacity = capacity;
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			return item;
		} catch(Exception ex) {
		}
		return null;
	}
	
	/**
	 * Reads a count chunk followed by that many item chunks. An exception ends the loop and
	 * returns the items read so far.
	 */
	Vector readItems() {
		Vector vector = new Vector();
		try{
			int size = recordData.readInt();
			byte[] bytes = new byte[size];
			recordData.read(bytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			int recordCount = dis.readInt();
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			bytes = null;
			for(int i = 0; i < recordCount; i++){
				game.addProgress(1, false);
				int dataSize = recordData.readInt();
				byte[] data = new byte[dataSize];
				recordData.read(data);
				// A chunk that fails to decode is still added, as null.
				ItemData item = readItem(data);
				data = null;
				vector.addElement(item);
				item = null;
			}
		} catch(Exception ex) {
		} // nothing else needs to happen
		return vector;
	}
	
	/**
	 * Same count-then-entries layout as readItems; current selects whether missions go to
	 * activeTasks or doneTasks. Entries are appended to the existing vector.
	 */
	void readMissionLists(boolean current){
		try{
			Vector tasks;
			int size = recordData.readInt();
			byte[] bytes = new byte[size];
			recordData.read(bytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			int recordCount = dis.readInt();
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			bytes = null;
			for(int i = 0; i < recordCount; i++){
				game.addProgress(1, false);
				byte[] data = null;
				int dataSize = recordData.readInt();
				data = new byte[dataSize];
				recordData.read(data);
				ReputationTable mission = readMission(data);
				data = null;
				if(current){
					tasks = game.activeTasks;
				} else {
					tasks = game.doneTasks;
				}
				tasks.addElement(mission);
				mission = null;
			}
		} catch(Exception ex) {
		} // nothing else needs to happen
	}
	
	/**
	 * Decodes a 6-byte mission chunk of an int id and two booleans, building the table from the id
	 * and then restoring both flags.
	 */
	ReputationTable readMission(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			int missionId = dis.readInt();
			boolean bonusGiven = dis.readBoolean();
			boolean completed = dis.readBoolean();
			ReputationTable mission = new ReputationTable(game, missionId);
			mission.bonusGiven = bonusGiven;
			mission.completed = completed;
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			return mission;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Appends a 12-byte chunk of index, level and capacity for one item to records.
	 */
	void writeItem(ItemData item) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(item.index);
			dos.writeInt(item.level);
			dos.writeInt(item.capacity);
			dos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			records.addElement(data);
			data = null;
		} catch(Exception e){
		}
	}

	/**
	 * Writes a count chunk and then one chunk per pet. A null vector is saved as a count of 0, so
	 * the reader still finds the count chunk it expects.
	 */
	void writePets(Vector vector) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			if (vector == null) {
				dos.writeInt(0);
				byte[] saveData = baos.toByteArray();
				records.addElement(saveData);
				baos.close();
				baos = null;
				dos.close();
				dos = null;
				saveData = null;
				return;
			}
			// The count goes in its own chunk before the entries, matching readPets, which reads
			// and closes this chunk first.
			int size = vector.size();
			dos.writeInt(size);
			byte[] saveData = baos.toByteArray();
			records.addElement(saveData);
			saveData = null; 
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			for(int i = 0; i < size; i++){
				if (reportProgress) {
					game.addProgress(1, false);
				}
				writePet((Troop)vector.elementAt(i));
			}
		} catch(Exception e){
		}
	}
	
	/**
	 * Adds one to the scores counter for the troop's tier. Tiers 0 to 3 map to logoX,
	 * peerlessCount, commonCount and rareCount; any other tier is not counted.
	 */
	void tallyPetType(Troop troop) {
		switch(Troop.getTier(troop.unitType, game)) {
			case 0:
				scores.logoX++;
				break;
			case 1:
				scores.peerlessCount++;
				break;
			case 2:
				scores.commonCount++;
				break;
			case 3:
				scores.rareCount++;
				break;
		}
	}

	/**
	 * Serializes one troop in the field order readPet expects, and tallies its tier as a side
	 * effect of saving.
	 */
	void writePet(Troop troop) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(troop.level);
			tallyPetType(troop);
			// writeUTF needs a string, so a null label is replaced on the troop itself with an
			// empty string before writing.
			if (troop.label == null) {
				troop.label = "";
			}
			dos.writeBoolean(troop.dead);
			dos.writeUTF(troop.label);
			dos.writeInt(troop.unitType);
			dos.writeInt(troop.hp);
			dos.writeInt(troop.maxHp);
			dos.writeInt(troop.lastMaxHp);
			dos.writeInt(troop.attack);
			dos.writeInt(troop.baseAttack);
			dos.writeInt(troop.speed);
			dos.writeInt(troop.baseSpeed);
			dos.writeInt(troop.range);
			dos.writeInt(troop.baseRange);
			dos.writeInt(troop.defense);
			dos.writeInt(troop.baseDefense);
			dos.writeInt(troop.crit);
			dos.writeInt(troop.baseCrit);
			dos.writeInt(troop.energy);
			dos.writeInt(troop.lastEnergy);
			dos.writeInt(troop.baseEnergy);
			dos.writeInt(troop.experience);
			dos.writeInt(troop.nextLevelExperience);
			dos.writeBoolean(troop.visible);
			dos.writeInt(troop.actionCount);
			dos.writeInt(troop.deviceCount);
			dos.writeInt(troop.extra);
			int row;
			int col;
			for (row = 0; row < 4; row++) {
				for (col = 0; col < 3; col++) {
					dos.writeInt(troop.slots[row][col]);
				}
			}
			// Present equipment writes marker 1, then index and level; absent equipment writes -1
			// only. Capacity is not saved for equipped items.
			if (troop.equippedWeapon != null) {
				dos.writeInt(1);
				dos.writeInt(troop.equippedWeapon.index);
				dos.writeInt(troop.equippedWeapon.level);
			} else {
				dos.writeInt(-1);
			}
			if (troop.equippedShield != null) {
				dos.writeInt(1);
				dos.writeInt(troop.equippedShield.index);
				dos.writeInt(troop.equippedShield.level);
			} else {
				dos.writeInt(-1);
			}
			if (troop.equippedWing != null) {
				dos.writeInt(1);
				dos.writeInt(troop.equippedWing.index);
				dos.writeInt(troop.equippedWing.level);
			} else {
				dos.writeInt(-1);
			}
			dos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			records.addElement(data);
			data = null;
		} catch(Exception e){
		}
	}

	/**
	 * Same layout as writePets for a bag of items: a count chunk, where null counts as 0, then one
	 * 12-byte chunk per item.
	 */
	void writeItems(Vector items) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			if (items == null) {
				dos.writeInt(0);
				byte[] saveData = baos.toByteArray();
				records.addElement(saveData);
				baos.close();
				baos = null;
				dos.close();
				dos = null;
				saveData = null;
				return;
			}
			int size = items.size();
			dos.writeInt(size);
			byte[] saveData = baos.toByteArray();
			records.addElement(saveData);
			saveData = null; 
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			for(int i = 0; i < size; i++){
				if (reportProgress) {
					game.addProgress(1, false);
				}
				writeItem((ItemData)items.elementAt(i));
			}
		} catch(Exception e){
		}
	}

	/**
	 * Writes activeTasks when current is true, otherwise doneTasks. Each mission chunk is 6 bytes,
	 * so two active missions add 4+4 for the prefixed count plus 2×(4+6) = 28 bytes to the final
	 * record.
	 */
	void writeMissionLists(boolean current) {
		try {
			Vector tasks;
			if (current) {
				tasks = game.activeTasks;
			} else {
				tasks = game.doneTasks;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			if (tasks == null) {
				dos.writeInt(0);
				byte[] saveData = baos.toByteArray();
				records.addElement(saveData);
				baos.close();
				baos = null;
				dos.close();
				dos = null;
				saveData = null;
				return;
			}
			int size = tasks.size();
			dos.writeInt(size);
			byte[] saveData = baos.toByteArray();
			records.addElement(saveData);
			saveData = null; 
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			for(int i = 0; i < size; i++){
				if (reportProgress) {
					game.addProgress(1, false);
				}
				writeMission((ReputationTable)tasks.elementAt(i));
			}
		} catch(Exception e){
		}
	}

	/**
	 * Writes the mission's id, then the bonusGiven and completed flags, as one chunk.
	 */
	void writeMission(ReputationTable mission) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(mission.missionId);
			dos.writeBoolean(mission.bonusGiven);
			dos.writeBoolean(mission.completed);
			dos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			records.addElement(data);
			data = null;
		} catch(Exception ex){
		}
	}
	
	/**
	 * Writes the whole game-state chunk that readGameState parses. The stats count comes from the
	 * array's length here, while the reader always reads three.
	 */
	void writeGameState() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			if (reportProgress) {
				game.addProgress(1, false);
			}
			for (int i = 0; i < game.stats.length; i++) {
				dos.writeInt(game.stats[i]);
			}
			dos.writeBoolean(game.soundOn);
			dos.writeBoolean(game.optionFlag);
			dos.writeInt(game.difficulty);
			dos.writeLong(game.coins);
			dos.writeInt(game.reputation);
			dos.writeBoolean(game.rixiCityReached);
			dos.writeBoolean(game.autoPlay);
			dos.writeBoolean(game.freeMode);
			dos.writeInt(game.actionMode);
			if(reportProgress)
			game.addProgress(1, false);
			dos.writeInt(game.mapIndex);
			// position is saved snapped to the tile grid
			dos.writeInt((game.posX / game.tileWidth) * game.tileWidth);
			dos.writeInt((game.posY / game.tileHeight) * game.tileHeight);
			if (reportProgress) {
				game.addProgress(1, false);
			}
			dos.writeInt(game.player.money);
			for (int i = 0; i < game.itemIds.length; i++) {
				 dos.writeInt(game.itemIds[i]);
			}
			if (reportProgress) {
				game.addProgress(1, false);
			}
			// Each id is preceded by the count, so the reader knows how many writeUTF strings
			// follow.
			int doneCount = game.doneTaskIds.size();
			dos.writeInt(doneCount);
			for(int i = 0; i < doneCount; i++){
				String id = (String)game.doneTaskIds.elementAt(i);
				dos.writeUTF(id);
				id = null;
			}
			if (reportProgress) {
				game.addProgress(1, false);
			}
			int completedCount = game.completedIds.size();
			dos.writeInt(completedCount);
			for(int i = 0; i < completedCount; i++){
				String id = (String)game.completedIds.elementAt(i);
				dos.writeUTF(id);
				id = null;
			}
			if (reportProgress) {
				game.addProgress(1, false);
			}
			byte[] data = baos.toByteArray();
			baos.close();
			dos.close();
			baos = null;
			dos = null;
			records.addElement(data);
			data = null;
		} catch(Exception ex){
		}
	}

	/**
	 * Does nothing while enemyUnit is set. Otherwise it rebuilds the chunk list and writes it as
	 * the only record of a freshly recreated store, then rewrites the tallies.
	 */
	void saveGame(boolean progress) {
		if (game != null && game.enemyUnit != null) {
			return;
		}
		RecordStore store = null;
		try {
			// Tallies restart at zero because writePet increments them for each saved pet, so they
			// are recomputed on every save.
			scores.logoX = 0;
			scores.peerlessCount = 0;
			scores.commonCount = 0;
			scores.rareCount = 0;
			reportProgress = progress;
			try {
				// Deleting first guarantees the new store holds one record with id 1; otherwise
				// addRecord would append behind the old save.
				RecordStore.deleteRecordStore("robotGame");
			} catch (RecordStoreNotFoundException ex) {
			}
			store = RecordStore.openRecordStore("robotGame", true);
			records = new Vector();
			if (progress) {
				game.addProgress(3, false);
			}
			// This order defines the record layout and must match loadGame.
			writeGameState();
			writeMissionLists(true);
			writeMissionLists(false);
			if (progress) {
				game.addProgress(5, false);
			}
			writeItems(game.weaponBag);
			if (progress) {
				game.addProgress(6, false);
			}
			writeItems(game.shieldBag);
			if (progress) {
				game.addProgress(5, false);
			}
			writeItems(game.wingBag);
			if (progress) {
				game.addProgress(5, false);
			}
			writeItems(game.itemBag);
			if (progress) {
				game.addProgress(5, false);
			}
			writeItems(game.chipBag);
			if (progress) {
				game.addProgress(5, false);
			}
			writeItems(game.deviceBag);
			if (progress) {
				game.addProgress(5, false);
			}
			writePets(game.cardList);
			if (progress) {
				game.addProgress(5, false);
			}
			byte[] record = null;
			int chunkCount = records.size();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			if (progress) {
				game.addProgress(5, false);
			}
			// every chunk goes into the single record, prefixed with its length
			for(int i = 0; i < chunkCount; i++){
				byte[] bytes = (byte[])records.elementAt(i);
				dos.writeInt(bytes.length);
				dos.write(bytes);
				bytes = null;
			}
			if (progress) {
				game.addProgress(5, false);
			}
			// The chunk arrays are no longer needed once they have been copied into baos.
			records.removeAllElements();
			record = baos.toByteArray();
			if (progress) {
				game.addProgress(5, true);
			}
			store.addRecord(record, 0, record.length);
			// Tallies are persisted only after the game record is added, since writing the pets is
			// what fills them.
			saveScore();
			dos.close();
			baos.close();
			dos = null;
			baos = null;
			record = null;
			store.closeRecordStore();
			store = null;
		} catch (Exception e) {
			// If the store never opened, store is null here and the resulting exception is
			// absorbed.
			try {
				store.closeRecordStore();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Restores the four tallies from the first record of "scorePet" when one exists; otherwise
	 * they keep their current values.
	 */
	void loadScore() {
		try {
			RecordStore store = RecordStore.openRecordStore("scorePet", true);
			if (store.getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(record);
				DataInputStream dis = new DataInputStream(bais);
				// read returns one unsigned byte, 0 to 255, matching the single bytes saveScore
				// writes.
				scores.logoX = dis.read();
                scores.peerlessCount = dis.read();
                scores.commonCount = dis.read();
                scores.rareCount = dis.read();
                bais.close();
				dis.close();
				bais = null;
				dis = null;
			}
			store.closeRecordStore();
			store = null;
		} catch (Exception e) {}
	}
	
	/**
	 * Replaces the "scorePet" store with one 4-byte record of the tallies.
	 */
	void saveScore() {
		try {
			try {
				RecordStore.deleteRecordStore("scorePet");
			} catch (RecordStoreNotFoundException ex) {
			}
			RecordStore store = RecordStore.openRecordStore("scorePet", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
			// write(int) keeps only the low 8 bits, so a tally of 300 is stored as 44 and read
			// back as 44.
			dos.write(scores.logoX);
            dos.write(scores.peerlessCount);
            dos.write(scores.commonCount);
            dos.write(scores.rareCount);
			byte[] record = baos.toByteArray();
			store.addRecord(record, 0, record.length);
			dos.close();
			baos.close();
			dos = null;
			baos = null;
			record = null;
			store.closeRecordStore();
			store = null;
		} catch (Exception e) {}
	}
	
}
