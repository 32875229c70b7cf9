import java.util.Random;

import javax.microedition.lcdui.Image;

public class ItemData {
  BattleScreen game;
  int index;
  int level;
  int capacity;

  public ItemData(BattleScreen battlescreen, int i, int j) {
    this.game = battlescreen;
    this.index = i;
    this.level = j;
    this.capacity = this.level * 5;
  }

  public static final int KIND_NONE = 0;
  public static final int KIND_BULLET = 1;
  public static final int KIND_LASER = 2;
  public static final int KIND_MISSILE = 3;
  public static final int KIND_SHIELD = 4;
  static Image createImage(int i, BattleScreen battlescreen) {
    Image iimage = new ItemCatalog(battlescreen).getItemIcon(i);
    return iimage;
  }

  public static final int DONG_COUNT = 33;
  public static final int WEAPON_COUNT = 34;
  public static final int WING_COUNT = 19;
  public static final int CANNON_COUNT = 22;
  public static final int GUN_COUNT = 21;
  static Image dongImages[] = new Image[DONG_COUNT];
  static Image weaponImages[] = new Image[WEAPON_COUNT];
  static Image wingImages[] = new Image[WING_COUNT];
  static Image gunImages[] = new Image[GUN_COUNT + 2];
  static Image cannonImages[] = new Image[CANNON_COUNT];

  static Image getDongImage(int i) {
    if (i == -1) {
      return null;
    }
    if (dongImages[i] == null) {
      dongImages[i] = GameMidlet.loadImage(dongImages[i], "/element/dong/" + i + ".png");

    }
    return dongImages[i];
  }

  static Image getWeaponImage(int i) {
    if (i == -1) {
      return null;
    }
    if (weaponImages[i] == null) {
      weaponImages[i] = GameMidlet.loadImage(weaponImages[i], "/element/weapon/" + i + ".png");
      
    }
    return weaponImages[i];
  }

  static Image getWingImage(int i) {
    if (i == -1) {
      return null;
    }
    if (wingImages[i] == null) {
      wingImages[i] = GameMidlet.loadImage(wingImages[i], "/element/wing/" + i + ".png");

    }
    return wingImages[i];
  }

  static Image getGunImage(int i) {
    if (i == -1) {
      return null;
    }
    if (gunImages[i] == null) {
      gunImages[i] = GameMidlet.loadImage(gunImages[i], "/element/gun/" + i + ".png");
    }
    return gunImages[i];
  }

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
  static int getClampedValue(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getOrdinal(i);
    int k = j < 5 ? 5 : j;
    if (k > 100) {
      return 100;
    } else {
      return k;
    }
  }

  static int getValue(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getOrdinal(i);
    return j;
  }

  static int[] getIntArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getStats(i);
    return ai;
  }

  static int getCount(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getIconFrame(i);
    return j;
  }

  static String getText(int i, BattleScreen battlescreen) {
    String s = new ItemCatalog(battlescreen).getName(i);
    return s;
  }

  static int getBonus(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getLocalId(i);
    return j;
  }

  static String getDescription(int i, BattleScreen battlescreen) {
    String s = new ItemCatalog(battlescreen).buildStatText(i);
    return s;
  }

  static int[] getIndexArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getRecipe(i);
    return ai;
  }

  static int[] getCaseArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getRecipeByItem(i);
    return ai;
  }

  static int getAttack(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).normalizeIndex(i);
    return j;
  }

  static int getSpeed(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getNormalizedId(i);
    return j;
  }

  // draws random ids of the group until one has the requested weight
  static int pickRandomIndex(int i, int j, Random random,
      BattleScreen battlescreen) {
    int ai[] = buildIndexArray(i);
    if (ai == null) {
      return 0;
    }
    int k;
    for (k = ai[GameMidlet.randomBelow(random, ai.length)]; getWeight(k, battlescreen) != j; k = ai[GameMidlet.randomBelow(random, ai.length)]) {
    }
    return k;
  }

  static boolean isEnabled(int i, BattleScreen battlescreen) {
    boolean flag = new ItemCatalog(battlescreen).isBasicGroup(i);
    return flag;
  }

  static int getCase(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getCategory(i);
    return j;
  }

  static void applyItem(ItemData item, BattleScreen battlescreen) {
    new ItemCatalog(battlescreen).onItemSelected(item, battlescreen);
  }

  static void applyItemWithListener(ItemData item, BattleScreen battlescreen,
      Troop troop) {
    new ItemCatalog(battlescreen).useItem(item, battlescreen, troop);
  }

  static boolean isBlocked(int i, BattleScreen battlescreen) {
    boolean flag = new ItemCatalog(battlescreen).isAdvancedGroup(i);
    return flag;
  }

  static int getQuality(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getCategoryLimit(i);
    return j;
  }

  static int getAmount(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getSlotType(i);
    return j;
  }

  static int getWeight(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getTier(i);
    return j;
  }

  static int getDurability(int i, BattleScreen battlescreen) {
    int j = new ItemCatalog(battlescreen).getValue(i);
    return j;
  }

  static int[] getSlotArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getEquipIdsByGroup(i);
    return ai;
  }

  static int[] getLuckArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getItemIdsByGroup(i);
    return ai;
  }

  static int[] getRangeArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getControlChipIdsByGroup(i);
    return ai;
  }

  static int[] getFlagArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getWingIdsByGroup(i);
    return ai;
  }

  static int[] getIdArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getWeaponIdsByGroup(i);
    return ai;
  }

  static int[] getTypeArray(int i, BattleScreen battlescreen) {
    int ai[] = new ItemCatalog(battlescreen).getShieldIdsByGroup(i);
    return ai;
  }

  // ids of a group are group * 40 + position
  static int[] buildIndexArray(int i)
  {
    int obj[] = null;
    switch (i) {
      default:
        break;

      case 0:
        obj = new int[WEAPON_COUNT];
        for (int j = 0; j < obj.length; j++) {
          obj[j] = i * 40 + j;
        }

        break;

      case 1:
        obj = new int[DONG_COUNT];
        for (int k = 0; k < obj.length; k++) {
          obj[k] = i * 40 + k;
        }

        break;

      case 2:
        obj = new int[WING_COUNT];
        for (int l = 0; l < obj.length; l++) {
          obj[l] = i * 40 + l;
        }

        break;

      case 3:
        obj = new int[20];
        for (int i1 = 0; i1 < obj.length; i1++) {
            obj[i1] = i * 40 + i1;
        }

        break;

      case 4:
        obj = new int[GUN_COUNT + 2 - 19];
        for (int j1 = 0; j1 < obj.length; j1++) {
          obj[j1] = i * 40 + j1;
        }

        break;

      case 5:
        obj = new int[44];
        for (int k1 = 0; k1 < obj.length; k1++) {
          obj[k1] = i * 40 + k1;
        }

        break;
    }
    return obj;
  }

}
