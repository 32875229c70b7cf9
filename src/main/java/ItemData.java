/*
 * Represents an item instance with an index, a level and a capacity derived from that level, plus
 * static helpers used elsewhere. Most static helpers build a new ItemCatalog around the given
 * BattleScreen and forward one call to it, so no catalog state survives between calls. The image
 * getters load each PNG under /element/<kind>/<i>.png once and keep it in a static per-kind array
 * shared by all callers. pickRandomIndex uses buildIndexArray to list a group's ids, then redraws
 * from that list until getTier matches.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class ItemData {
  BattleScreen game;
  int index;
  int level;
  int capacity;

  public ItemData(BattleScreen battlescreen, int index, int level) {
    this.game = battlescreen;
    this.index = index;
    this.level = level;
    // Capacity is fixed at construction as five per level, e.g. level 3 gives 15; changing level
    // later does not update it.
    this.capacity = this.level * 5;
  }

  public static final int KIND_NONE = 0;
  public static final int KIND_BULLET = 1;
  public static final int KIND_LASER = 2;
  public static final int KIND_MISSILE = 3;
  public static final int KIND_SHIELD = 4;
  /**
   * A fresh catalog is built on every call, so repeated icon requests do not share any catalog
   * state.
   */
  static Image createImage(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getItemIcon(id);
  }

  public static final int DONG_COUNT = 33;
  public static final int WEAPON_COUNT = 34;
  public static final int WING_COUNT = 19;
  public static final int CANNON_COUNT = 22;
  public static final int GUN_COUNT = 21;
  /**
   * Static caches indexed by image number; a null slot means not yet loaded, and an index past an
   * array's length throws ArrayIndexOutOfBoundsException.
   */
  static Image dongImages[] = new Image[DONG_COUNT];
  static Image weaponImages[] = new Image[WEAPON_COUNT];
  static Image wingImages[] = new Image[WING_COUNT];
  /**
   * Two slots beyond GUN_COUNT, so gun images 0 through 22 can be cached.
   */
  static Image gunImages[] = new Image[GUN_COUNT + 2];
  static Image cannonImages[] = new Image[CANNON_COUNT];

  /**
   * An index of -1 means no image and returns null; otherwise the dong image is loaded on first
   * request and the cached one is returned afterwards.
   */
  static Image getShieldImage(int i) {
    if (i == -1) {
      return null;
    }
    if (dongImages[i] == null) {
      // The slot's current value, always null here, is passed to loadImage along with the resource
      // path.
      dongImages[i] = GameMidlet.loadImage(dongImages[i], "/element/dong/" + i + ".png");

    }
    return dongImages[i];
  }

  /**
   * Same lazy load-and-cache pattern as the other getters, reading from the weapon folder into
   * weaponImages.
   */
  static Image getWeaponImage(int i) {
    if (i == -1) {
      return null;
    }
    if (weaponImages[i] == null) {
      weaponImages[i] = GameMidlet.loadImage(weaponImages[i], "/element/weapon/" + i + ".png");
      
    }
    return weaponImages[i];
  }

  /**
   * Same lazy pattern for wing images; valid indices are 0 to WING_COUNT - 1.
   */
  static Image getWingImage(int i) {
    if (i == -1) {
      return null;
    }
    if (wingImages[i] == null) {
      wingImages[i] = GameMidlet.loadImage(wingImages[i], "/element/wing/" + i + ".png");

    }
    return wingImages[i];
  }

  /**
   * Same lazy pattern for gun images, with 23 cache slots.
   */
  static Image getGunImage(int i) {
    if (i == -1) {
      return null;
    }
    if (gunImages[i] == null) {
      gunImages[i] = GameMidlet.loadImage(gunImages[i], "/element/gun/" + i + ".png");
    }
    return gunImages[i];
  }

  /**
   * Same lazy pattern for cannon images; valid indices are 0 to CANNON_COUNT - 1.
   */
  static Image getCannonImage(int i) {
    if (i == -1) {
      return null;
    }
    if (cannonImages[i] == null) {
      cannonImages[i] = GameMidlet.loadImage(cannonImages[i], "/element/cannon/" + i + ".png");
      
    }
    return cannonImages[i];
  }

  public static final int MAX_STAT = 70;
  public static final int STAT_ATTACK = 0;
  public static final int STAT_DEFENSE = 1;
  public static final int STAT_SPEED = 2;
  public static final int STAT_HEALTH = 3;
  public static final int STAT_ENERGY = 4;
  public static final int STAT_LUCK = 5;
  public static final int STAT_RANGE = 6;
  public static final int GROUP_WEAPON = 0;
  public static final int GROUP_DONG = 1;
  public static final int GROUP_WING = 2;
  public static final int GROUP_CHIP = 4;
  public static final int GROUP_SHIELD = 3;
  public static final int GROUP_ITEM = 5;

  // value limited to the range 5..100
  static int getEnergyCost(int id, BattleScreen battlescreen) {
    int ordinal = new ItemCatalog(battlescreen).getOrdinal(id);
    // Low ordinals are raised to 5 and high ones capped at 100. For example, ordinal 2 gives 5, 40
    // stays 40, and 150 gives 100.
    int value = ordinal < 5 ? 5 : ordinal;
    if (value > 100) {
      return 100;
    } else {
      return value;
    }
  }

  /**
   * Returns the catalog's ordinal, not the catalog's getValue; getPrice is the wrapper that calls
   * getValue.
   */
  static int getValue(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getOrdinal(id);
  }

  static int[] getStats(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getStats(id);
  }

  static int getIconFrame(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getIconFrame(id);
  }

  static String getName(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getName(id);
  }

  static int getLocalId(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getLocalId(id);
  }

  static String getDescription(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).buildStatText(id);
  }

  static int[] getSpriteIds(int localId, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getSpriteIds(localId);
  }

  static int[] getSpriteIdsByItem(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getSpriteIdsByItem(id);
  }

  static int normalizeIndex(int index, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).normalizeIndex(index);
  }

  static int getNormalizedId(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getNormalizedId(id);
  }

  // draws random ids of the group until one has the requested weight
  static int pickRandomIndex(int category, int tier, Random random,
      BattleScreen battlescreen) {
    int ids[] = buildIndexArray(category);
    // Categories outside 0..5 have no id list, and 0 is returned without drawing.
    if (ids == null) {
      return 0;
    }
    int id;
    // The loop exits only once a drawn id's tier equals tier, so the group must contain at least
    // one such id. Each check builds a new catalog through getTier.
    for (id = ids[GameMidlet.randomBelow(random, ids.length)]; getTier(id, battlescreen) != tier; id = ids[GameMidlet.randomBelow(random, ids.length)]) {
    }
    return id;
  }

  static boolean isBasicGroup(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).isBasicGroup(id);
  }

  static int getCategory(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getCategory(id);
  }

  static void applyItem(ItemData item, BattleScreen battlescreen) {
    new ItemCatalog(battlescreen).onItemSelected(item, battlescreen);
  }

  static void applyItemWithListener(ItemData item, BattleScreen battlescreen,
      Troop troop) {
    new ItemCatalog(battlescreen).useItem(item, battlescreen, troop);
  }

  static boolean isAdvancedGroup(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).isAdvancedGroup(id);
  }

  static int getMaxDurability(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getMaxDurability(id);
  }

  static int getCategoryIconFrame(int category, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getCategoryIconFrame(category);
  }

  static int getTier(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getTier(id);
  }

  static int getPrice(int id, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getValue(id);
  }

  static int[] getSlotArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getAttackLocalIdsByGroup(group);
  }

  static int[] getLuckArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getItemIdsByGroup(group);
  }

  static int[] getRangeArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getControlChipIdsByGroup(group);
  }

  static int[] getFlagArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getWingIdsByGroup(group);
  }

  static int[] getIdArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getWeaponIdsByGroup(group);
  }

  static int[] getTypeArray(int group, BattleScreen battlescreen) {
    return new ItemCatalog(battlescreen).getShieldIdsByGroup(group);
  }

  // ids of a group are group * 40 + position
  static int[] buildIndexArray(int category)
  {
    // Stays null for any category other than 0 through 5, and callers must handle that.
    int ids[] = null;
    switch (category) {
      default:
        break;

      case 0:
        ids = new int[WEAPON_COUNT];
        for (int i = 0; i < ids.length; i++) {
          // Weapons get 34 ids, 0 to 33; for example, category 2 with position 5 would give 85.
          ids[i] = category * 40 + i;
        }

        break;

      case 1:
        ids = new int[DONG_COUNT];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = category * 40 + i;
        }

        break;

      case 2:
        ids = new int[WING_COUNT];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = category * 40 + i;
        }

        break;

      case 3:
        // Group 3 gets 20 ids, 120 to 139, sized by a literal rather than a count constant.
        ids = new int[20];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = category * 40 + i;
        }

        break;

      case 4:
        // GUN_COUNT + 2 - 19 is 4, so group 4 ids are 160 to 163.
        ids = new int[GUN_COUNT + 2 - 19];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = category * 40 + i;
        }

        break;

      case 5:
        // Group 5 gets 44 ids, 200 to 243.
        ids = new int[44];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = category * 40 + i;
        }

        break;
    }
    return ids;
  }

}
