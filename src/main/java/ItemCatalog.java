/*
 * Maps numeric item ids to everything the game shows or computes about an item: category, tier,
 * icon sheet and frame, name, description, stat bonuses, durability, prices and the effect of
 * using a consumable. getCategory splits the id space into blocks (0-39, 40-79, 80-119, 120-159,
 * 160-199, 200-399). Many other methods call it first and then dispatch to a per-category table
 * written as a switch. Attack ids are reduced further to a 1-based local id, which drives their
 * tier, sprite pair, description percentage and upgrade cost. The only shared state is the
 * BattleScreen in game, whose image fields getItemIcon fills lazily, plus the Troop and screen
 * that useItem changes and queues messages on.
 */
import javax.microedition.lcdui.Image;

public class ItemCatalog {

    /**
     * Screen whose attackImage, dongImage, wingImage, useItemImage, catchImage and shootItemImage
     * fields getItemIcon uses as a lazy image cache, so it must be non-null before getItemIcon is
     * called. The attack name and description methods use the static BattleScreen.instance rather
     * than this field.
     */
    BattleScreen game;

    /**
     * Only stores the screen; no image is loaded until getItemIcon first asks for a category's
     * sheet.
     */
    public ItemCatalog(BattleScreen game) {
        this.game = game;
    }

    /**
     * True for categories 0, 1 and 2, the only ones for which getStats returns an array and
     * buildStatText emits stat entries. getCategory returns id / 10 unchanged for ids of 400 and
     * up, so those ids fall in neither this group nor isAdvancedGroup. Ids -9..-1 divide to 0 and
     * count as basic.
     */
    boolean isBasicGroup(int id) {
        int category = this.getCategory(id);
        return category == 0 || category == 2 || category == 1;
    }

    /**
     * True for categories 3, 4 and 5. getStats returns null for every id that passes this test, so
     * code that reads stats should check isBasicGroup instead.
     */
    boolean isAdvancedGroup(int id) {
        int category = this.getCategory(id);
        return category == 3 || category == 4 || category == 5;
    }

    /**
     * Returns the attack local ids (the 1..44 values getLocalId yields for category 5) belonging
     * to one tier group. Group g lists exactly the local ids that getAttackTier maps to tier g;
     * for example, group 1 is 12..19. Adding 199 to a local id gives back the attack item id,
     * because getLocalId(id) is id - 200 + 1 in that category. A group outside 0..4 leaves ids
     * null, so callers must handle a null return.
     */
    int[] getAttackLocalIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
            break;
        case 1:
            ids = new int[] {12, 13, 14, 15, 16, 17, 18, 19};
            break;
        case 2:
            ids = new int[] {20, 21, 22, 23, 24, 25, 26, 27};
            break;
        case 3:
            ids = new int[] {28, 29, 30, 31, 32, 33, 34, 35, 36};
            break;
        case 4:
            ids = new int[] {37, 38, 39, 40, 41, 42, 43, 44};
        }

        return ids;
    }

    /**
     * Assigns weapon tiers in fixed id bands: 0-7 tier 0, 8-15 tier 1, 16-21 tier 2, 22-27 tier 3,
     * 28-33 tier 4. Ids with no case, including ids 34..39 that getCategory still places in
     * category 0, keep the initial 0. A result of 0 therefore does not by itself show that the id
     * is listed.
     */
    int getWeaponTier(int id) {
        int tier = 0;
        switch(id) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            tier = 0;
            break;
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
            tier = 1;
            break;
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
            tier = 2;
            break;
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            tier = 3;
            break;
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
            tier = 4;
        }

        return tier;
    }

    /**
     * Lists the weapon ids of one tier group. Each list is exactly the band getWeaponTier gives
     * that tier, so getWeaponTier(x) equals the group for every returned x. Groups outside 0..4
     * return null.
     */
    int[] getWeaponIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {0, 1, 2, 3, 4, 5, 6, 7};
            break;
        case 1:
            ids = new int[] {8, 9, 10, 11, 12, 13, 14, 15};
            break;
        case 2:
            ids = new int[] {16, 17, 18, 19, 20, 21};
            break;
        case 3:
            ids = new int[] {22, 23, 24, 25, 26, 27};
            break;
        case 4:
            ids = new int[] {28, 29, 30, 31, 32, 33};
        }

        return ids;
    }

    /**
     * Lists the shield ids of one tier group. The bands are 40-46, 47-53, 54-59, 60-66 and 67-72,
     * matching getShieldTier case for case. Groups outside 0..4 return null.
     */
    int[] getShieldIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {40, 41, 42, 43, 44, 45, 46};
            break;
        case 1:
            ids = new int[] {47, 48, 49, 50, 51, 52, 53};
            break;
        case 2:
            ids = new int[] {54, 55, 56, 57, 58, 59};
            break;
        case 3:
            ids = new int[] {60, 61, 62, 63, 64, 65, 66};
            break;
        case 4:
            ids = new int[] {67, 68, 69, 70, 71, 72};
        }

        return ids;
    }

    /**
     * Assigns shield tiers by the same bands that getShieldIdsByGroup uses. Ids 73..79 are in the
     * shield category but have no case, so they get tier 0.
     */
    int getShieldTier(int id) {
        int tier = 0;
        switch(id) {
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
            tier = 0;
            break;
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
            tier = 1;
            break;
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
            tier = 2;
            break;
        case 60:
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
            tier = 3;
            break;
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
            tier = 4;
        }

        return tier;
    }

    /**
     * Assigns wing tiers in bands 80-83, 84-87, 88-91, 92-95 and 96-98. Wing-category ids 99..119
     * have no case and stay at tier 0.
     */
    int getWingTier(int id) {
        int tier = 0;
        switch(id) {
        case 80:
        case 81:
        case 82:
        case 83:
            tier = 0;
            break;
        case 84:
        case 85:
        case 86:
        case 87:
            tier = 1;
            break;
        case 88:
        case 89:
        case 90:
        case 91:
            tier = 2;
            break;
        case 92:
        case 93:
        case 94:
        case 95:
            tier = 3;
            break;
        case 96:
        case 97:
        case 98:
            tier = 4;
        }

        return tier;
    }

    /**
     * Lists the wing ids of one tier group, mirroring getWingTier; group 4 holds three ids where
     * the others hold four. Groups outside 0..4 return null.
     */
    int[] getWingIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {80, 81, 82, 83};
            break;
        case 1:
            ids = new int[] {84, 85, 86, 87};
            break;
        case 2:
            ids = new int[] {88, 89, 90, 91};
            break;
        case 3:
            ids = new int[] {92, 93, 94, 95};
            break;
        case 4:
            ids = new int[] {96, 97, 98};
        }

        return ids;
    }

    /**
     * Usable-item tiers are not contiguous in id. Tier 0 is 120, 124 and 129; tier 1 is 121, 125,
     * 128 and 136-138; tier 2 is 122 and 126; tier 3 is 123, 127 and 130; tier 4 is 131-135 and
     * 139. Unlisted ids return 0.
     */
    int getItemTier(int id) {
        int tier = 0;
        switch(id) {
        case 120:
        case 124:
        case 129:
            tier = 0;
            break;
        case 121:
        case 125:
        case 128:
        case 136:
        case 137:
        case 138:
            tier = 1;
            break;
        case 122:
        case 126:
            tier = 2;
            break;
        case 123:
        case 127:
        case 130:
            tier = 3;
            break;
        case 131:
        case 132:
        case 133:
        case 134:
        case 135:
        case 139:
            tier = 4;
        }

        return tier;
    }

    /**
     * Lists the usable-item ids of one tier group. Each set equals the ids getItemTier puts in
     * that tier, and the array order is the order written here; group 1 starts 121, 128, 125.
     * Groups outside 0..4 return null.
     */
    int[] getItemIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {120, 124, 129};
            break;
        case 1:
            ids = new int[] {121, 128, 125, 136, 137, 138};
            break;
        case 2:
            ids = new int[] {122, 126};
            break;
        case 3:
            ids = new int[] {123, 127, 130};
            break;
        case 4:
            ids = new int[] {131, 132, 133, 134, 135, 139};
        }

        return ids;
    }

    /**
     * Holds one control chip per group, 160 through 163 for groups 0 to 3. Group 4 returns the
     * same single chip as group 3, and any other group returns null.
     */
    int[] getControlChipIdsByGroup(int group) {
        int[] ids = null;
        switch(group) {
        case 0:
            ids = new int[] {160};
            break;
        case 1:
            ids = new int[] {161};
            break;
        case 2:
            ids = new int[] {162};
            break;
        case 3:
            ids = new int[] {163};
            break;
        case 4:
        	ids = new int[] {163};
        }

        return ids;
    }

    /**
     * For chips 160..163 the tier equals id - 160; any other id returns 0.
     */
    int getControlChipTier(int id) {
        int tier = 0;
        switch(id) {
        case 160:
            tier = 0;
            break;
        case 161:
            tier = 1;
            break;
        case 162:
            tier = 2;
            break;
        case 163:
            tier = 3;
        }

        return tier;
    }

    /**
     * Picks the tier table with getCategory and asks it for the tier. Each table returns 0 for ids
     * it does not list, and ids whose category is outside 0..5 also get 0. Example: id 230 is
     * category 5, so getAttackTier computes local id 230 - 200 + 1 = 31, which falls in the 28..36
     * band and gives tier 3.
     */
    int getTier(int id) {
        int category = this.getCategory(id);
        int tier = 0;
        switch(category) {
        case 0:
            tier = this.getWeaponTier(id);
            break;
        case 1:
            tier = this.getShieldTier(id);
            break;
        case 2:
            tier = this.getWingTier(id);
            break;
        case 3:
            tier = this.getItemTier(id);
            break;
        case 4:
            tier = this.getControlChipTier(id);
            break;
        case 5:
            tier = this.getAttackTier(id);
        }

        return tier;
    }

    /**
     * Collapses the five tiers into three icon frames: tiers 0 and 1 give frame 0, tiers 2 and 3
     * give frame 1, and tier 4 gives frame 2. Example: shield 60 has tier 3, so its frame is 1.
     */
    int getTierFrame(int id) {
        int frame = 0;
        switch(this.getTier(id)) {
        case 0:
        case 1:
            frame = 0;
            break;
        case 2:
        case 3:
            frame = 1;
            break;
        case 4:
            frame = 2;
        }

        return frame;
    }

    /**
     * For chips 160..163 the frame is id - 160; any other id returns frame 0. getIconFrame uses
     * this for category 4.
     */
    int getControlChipFrame(int id) {
        int frame = 0;
        switch(id) {
        case 160:
            frame = 0;
            break;
        case 161:
            frame = 1;
            break;
        case 162:
            frame = 2;
            break;
        case 163:
            frame = 3;
        }

        return frame;
    }

    /**
     * Gives each usable item a frame in the sheet that getItemIcon loads for category 3. Several
     * ids share a frame: 120 and 121 share 4, 124 and 125 share 7, 126 and 139 share 8, 130
     * through 135 share 14, and 136 through 138 share 15. Unlisted ids return 0.
     */
    int getItemFrame(int id) {
        int frame = 0;
        switch(id) {
        case 120:
            frame = 4;
            break;
        case 121:
            frame = 4;
            break;
        case 122:
            frame = 5;
            break;
        case 123:
            frame = 6;
            break;
        case 124:
            frame = 7;
            break;
        case 125:
            frame = 7;
            break;
        case 126:
            frame = 8;
            break;
        case 127:
            frame = 9;
            break;
        case 128:
            frame = 3;
            break;
        case 129:
            frame = 10;
            break;
        case 130:
            frame = 14;
            break;
        case 131:
            frame = 14;
            break;
        case 132:
            frame = 14;
            break;
        case 133:
            frame = 14;
            break;
        case 134:
            frame = 14;
            break;
        case 135:
            frame = 14;
            break;
        case 136:
        case 137:
        case 138:
            frame = 15;
            break;
        case 139:
            frame = 8;
        }

        return frame;
    }

    /**
     * Works with getItemIcon: that method picks the sheet from the category, and this one picks
     * the frame inside it. Weapons, shields, wings and attacks all use the tier-based frames 0..2,
     * while items and chips use their own per-id tables. Example: item 131 is category 3 and gets
     * frame 14; wing 97 has tier 4 and gets frame 2.
     */
    int getIconFrame(int id) {
        int category = this.getCategory(id);
        int frame = 0;
        switch(category) {
        case 0:
            frame = this.getTierFrame(id);
            break;
        case 1:
            frame = this.getTierFrame(id);
            break;
        case 2:
            frame = this.getTierFrame(id);
            break;
        case 3:
            frame = this.getItemFrame(id);
            break;
        case 4:
            frame = this.getControlChipFrame(id);
            break;
        case 5:
            frame = this.getTierFrame(id);
        }

        return frame;
    }

    /**
     * Returns the label for one position of the 7-element arrays that getStats returns.
     * buildStatText uses the same index for the label and the value. An index outside 0..6 returns
     * an empty string.
     */
    String getStatName(int stat) {
        switch(stat) {
        case 0:
            return "生命";
        case 1:
            return "能量";
        case 2:
            return "格斗";
        case 3:
            return "防御";
        case 4:
            return "速度";
        case 5:
            return "射击";
        case 6:
            return "运气";
        default:
            return "";
        }
    }

    /**
     * Builds a marked-up info string. For categories 0..2 it writes one entry per nonzero stat, in
     * index order 0..6, then the description; every other category gets getDescription alone. Each
     * entry is the label wrapped in <r>...</> followed by the signed value wrapped in <y>...</>.
     * The entries are paired: a space follows the first of each pair and '&' follows the second.
     */
    String buildStatText(int id) {
        String text = "";
        int category = this.getCategory(id);
        // This guard keeps getStats from returning null, which the stats[0] reads below would
        // otherwise dereference.
        if(category == 0 || category == 1 || category == 2) {
            int[] stats = this.getStats(id);
            // Counts the entries written so far; its parity decides which separator follows each
            // entry and how the description is joined.
            int count = 0;
            if(stats[0] != 0) {
                ++count;
                // The sign is written explicitly and the magnitude comes from Math.abs, so a
                // negative value shows as "-n". Every value in this class's stat tables is zero or
                // positive, so with the data here only the "+" branch is taken.
                text = text + "<r>" + this.getStatName(0) + "</><y>" + (stats[0] > 0 ? "+" : "-") + Math.abs(stats[0]) + "</>";
                // An odd count appends a space and an even count appends '&'. The same pattern
                // repeats for stats 1 through 6 below.
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[1] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(1) + "</><y>" + (stats[1] > 0 ? "+" : "-") + Math.abs(stats[1]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[2] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(2) + "</><y>" + (stats[2] > 0 ? "+" : "-") + Math.abs(stats[2]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[3] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(3) + "</><y>" + (stats[3] > 0 ? "+" : "-") + Math.abs(stats[3]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[4] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(4) + "</><y>" + (stats[4] > 0 ? "+" : "-") + Math.abs(stats[4]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[5] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(5) + "</><y>" + (stats[5] > 0 ? "+" : "-") + Math.abs(stats[5]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            if(stats[6] != 0) {
                ++count;
                text = text + "<r>" + this.getStatName(6) + "</><y>" + (stats[6] > 0 ? "+" : "-") + Math.abs(stats[6]) + "</>";
                text = count % 2 == 0?text + "&":text + " ";
            }

            // With an even count the text already ends in '&', or is empty when no stat is
            // nonzero, so the description is appended directly. With an odd count it ends in a
            // space, so '&' goes in first. Trace for weapon 1 (stats[0]=5, stats[2]=2): stat 0
            // makes count 1 and the text ends "+5</> "; stat 2 makes count 2 and the text ends
            // "+2</>&"; the empty weapon description is then added unchanged.
            text = count % 2 == 0?text + this.getDescription(id):text + "&" + this.getDescription(id);
            stats = null;
            return text;
        } else {
            return this.getDescription(id);
        }
    }

    /**
     * Dispatches by category. Weapons, shields and wings get empty strings, usable items get their
     * effect text, chips get their chip text, and attacks get a computed line. Categories outside
     * 0..5 get an empty string.
     */
    String getDescription(int id) {
        String text = "";
        switch(this.getCategory(id)) {
        case 0:
            text = this.getWeaponDescription(id);
            break;
        case 1:
            text = this.getShieldDescription(id);
            break;
        case 2:
            text = this.getWingDescription(id);
            break;
        case 3:
            text = this.getItemEffectText(id);
            break;
        case 4:
            text = this.getControlChipDescription(id);
            break;
        case 5:
            text = this.getAttackDescription(id);
        }

        return text;
    }

    /**
     * Maximum durability is fixed per category: weapons 55, shields and wings 65, chips 3, attacks
     * 1. Usable items are looked up per id. Categories outside 0..5 keep the initial 1.
     */
    int getMaxDurability(int id) {
        int category = this.getCategory(id);
        int maxDurability = 1;
        switch(category) {
        case 0:
            maxDurability = 55;
            break;
        case 1:
            maxDurability = 65;
            break;
        case 2:
            maxDurability = 65;
            break;
        case 3:
            maxDurability = this.getItemMaxDurability(id);
            break;
        case 4:
            maxDurability = 3;
            break;
        case 5:
            maxDurability = 1;
        }

        return maxDurability;
    }

    /**
     * Returns 2 for ids 120..127 and 129, and 1 for every other id, including ids that are not
     * usable items.
     */
    int getItemMaxDurability(int id) {
        switch(id) {
        case 120:
        case 121:
        case 122:
        case 123:
        case 124:
        case 125:
        case 126:
        case 127:
            return 2;
        case 128:
            return 1;
        case 129:
            return 2;
        case 130:
        case 131:
        case 132:
        case 133:
        case 134:
        case 135:
            return 1;
        case 136:
        case 137:
        case 138:
        case 139:
            return 1;
        default:
            return 1;
        }
    }

    /**
     * Returns the icon sheet for the id's category, loading it the first time and storing it on
     * game. Later calls, and any other code that reads those BattleScreen fields, then share the
     * same Image. The null test runs on every call, so if loading leaves the field null the load
     * is tried again next time. Categories outside 0..5 return null without touching game.
     */
    Image getItemIcon(int id) {
        switch(this.getCategory(id)) {
        case 0:
            if(this.game.attackImage == null) {
                this.game.attackImage = GameMidlet.loadImage(this.game.attackImage, "/items/attackitem.png");
            }

            return this.game.attackImage;
        case 1:
            if(this.game.dongImage == null) {
                this.game.dongImage = GameMidlet.loadImage(this.game.dongImage, "/items/dongitem.png");
            }

            return this.game.dongImage;
        case 2:
            if(this.game.wingImage == null) {
                this.game.wingImage = GameMidlet.loadImage(this.game.wingImage, "/items/wingitem.png");
            }

            return this.game.wingImage;
        case 3:
            if(this.game.useItemImage == null) {
                this.game.useItemImage = GameMidlet.loadImage(this.game.useItemImage, "/items/useitem.png");
            }

            return this.game.useItemImage;
        case 4:
            if(this.game.catchImage == null) {
                this.game.catchImage = GameMidlet.loadImage(this.game.catchImage, "/items/catchitem.png");
            }

            return this.game.catchImage;
        case 5:
            if(this.game.shootItemImage == null) {
                this.game.shootItemImage = GameMidlet.loadImage(this.game.shootItemImage, "/items/shootitem.png");
            }

            return this.game.shootItemImage;
        default:
            return null;
        }
    }

    void onItemSelected(ItemData item, BattleScreen screen) {
    }

    /**
     * Applies a consumable's effect to troop, selected by item.index, and queues a message that
     * starts with screen.describeUnit(troop, true). Only item.index is read from item; the item
     * itself is not changed here. Ids with no case, such as 136..139, change nothing and queue
     * nothing because message stays empty.
     */
    void useItem(ItemData item, BattleScreen screen, Troop troop) {
        String message = "";
        switch(item.index) {
        case 120:
            // The amount is added first and then clamped to lastMaxHp: hp 180 with lastMaxHp 200
            // becomes 230, then 200. The message still states the nominal amount.
            troop.hp += 50;
            if(troop.hp > troop.lastMaxHp) {
                troop.hp = troop.lastMaxHp;
            }

            message = screen.describeUnit(troop, true) + "生命恢复了50";
            break;
        case 121:
            troop.hp += 150;
            if(troop.hp > troop.lastMaxHp) {
                troop.hp = troop.lastMaxHp;
            }

            message = screen.describeUnit(troop, true) + "生命恢复了150";
            break;
        case 122:
            troop.hp += 400;
            if(troop.hp > troop.lastMaxHp) {
                troop.hp = troop.lastMaxHp;
            }

            message = screen.describeUnit(troop, true) + "生命恢复了400";
            break;
        case 123:
            // The full-restore items assign the maximum directly, so no clamp is needed.
            troop.hp = troop.lastMaxHp;
            message = screen.describeUnit(troop, true) + "生命全部恢复了";
            break;
        case 124:
            // Energy follows the same add-then-clamp pattern, with lastEnergy as the ceiling.
            troop.energy += 30;
            if(troop.energy > troop.lastEnergy) {
                troop.energy = troop.lastEnergy;
            }

            message = screen.describeUnit(troop, true) + "能量恢复30";
            break;
        case 125:
            troop.energy += 100;
            if(troop.energy > troop.lastEnergy) {
                troop.energy = troop.lastEnergy;
            }

            message = screen.describeUnit(troop, true) + "能量恢复100";
            break;
        case 126:
            troop.energy += 300;
            if(troop.energy > troop.lastEnergy) {
                troop.energy = troop.lastEnergy;
            }

            message = screen.describeUnit(troop, true) + "能量恢复300";
            break;
        case 127:
            troop.energy = troop.lastEnergy;
            message = screen.describeUnit(troop, true) + "能量全部恢复";
            break;
        case 128:
            // Revive marks the troop visible and sets hp to half of lastMaxHp using integer
            // division, so lastMaxHp 301 gives 150. The value is assigned rather than added, so it
            // replaces any hp the troop had.
            troop.visible = true;
            troop.hp = troop.lastMaxHp / 2;
            message = screen.describeUnit(troop, true) + "已经复活";
            break;
        case 129:
            // The key has no direct effect here; only this message is queued.
            message = "钥匙无法直接使用";
            break;
        case 130:
            // Unlike the other cases, this one changes the troop through a screen method instead
            // of writing a Troop field.
            screen.addExperience(troop, 500, true);
            message = screen.describeUnit(troop, true) + "经验增加500";
            break;
        case 131:
            // Each of 131..135 raises one base field by 2 and calls refreshStats right after the
            // change; a new stat chip should keep that same pairing.
            troop.baseAttack += 2;
            troop.refreshStats();
            message = screen.describeUnit(troop, true) + "格斗增加2";
            break;
        case 132:
            troop.baseRange += 2;
            troop.refreshStats();
            message = screen.describeUnit(troop, true) + "防御增加2";
            break;
        case 133:
            troop.baseDefense += 2;
            troop.refreshStats();
            message = screen.describeUnit(troop, true) + "速度增加2";
            break;
        case 134:
            troop.baseCrit += 2;
            troop.refreshStats();
            message = screen.describeUnit(troop, true) + "射击增加2";
            break;
        case 135:
            troop.baseSpeed += 2;
            troop.refreshStats();
            message = screen.describeUnit(troop, true) + "运气增加2";
        }

        // Only a non-empty message is queued, which is how ids with no case stay silent.
        if(!message.equals("")) {
            screen.queueText(message);
        }

    }

    /**
     * Dispatches to the per-category name table; categories outside 0..5 return an empty string.
     */
    String getName(int id) {
        String name = "";
        switch(this.getCategory(id)) {
        case 0:
            name = this.getWeaponName(id);
            break;
        case 1:
            name = this.getShieldName(id);
            break;
        case 2:
            name = this.getWingName(id);
            break;
        case 3:
            name = this.getItemName(id);
            break;
        case 4:
            name = this.getControlChipName(id);
            break;
        case 5:
            name = this.getAttackName(id);
        }

        return name;
    }

    /**
     * Assigns attack tiers by local id rather than raw id, in bands 1-11, 12-19, 20-27, 28-36 and
     * 37-44; these are the same bands getAttackLocalIdsByGroup lists. Example: id 227 has local id
     * 28, so its tier is 3. Local ids above 44, from attack ids 244..399, return 0.
     */
    int getAttackTier(int id) {
        int tier = 0;
        switch(this.getLocalId(id)) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            tier = 0;
            break;
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            tier = 1;
            break;
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            tier = 2;
            break;
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            tier = 3;
            break;
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
            tier = 4;
        }

        return tier;
    }

    String getWeaponName(int id) {
        String name = "";
        switch(id) {
        case 0:
            name = "合金剑";
            break;
        case 1:
            name = "碳钢剑";
            break;
        case 2:
            name = "流星锤";
            break;
        case 3:
            name = "屠杀斧";
            break;
        case 4:
            name = "太阳剑";
            break;
        case 5:
            name = "激光剑";
            break;
        case 6:
            name = "黄金锤";
            break;
        case 7:
            name = "逆刃剑";
            break;
        case 8:
            name = "曲刃战镰";
            break;
        case 9:
            name = "忍者刀";
            break;
        case 10:
            name = "战争弧光";
            break;
        case 11:
            name = "波动战锤";
            break;
        case 12:
            name = "粒子巨剑";
            break;
        case 13:
            name = "死亡战戟";
            break;
        case 14:
            name = "魔力戟";
            break;
        case 15:
            name = "热能斧";
            break;
        case 16:
            name = "凌日重斧";
            break;
        case 17:
            name = "碎星剑";
            break;
        case 18:
            name = "锯刃剑";
            break;
        case 19:
            name = "兽戟";
            break;
        case 20:
            name = "制裁戟";
            break;
        case 21:
            name = "中子巨剑";
            break;
        case 22:
            name = "流星之刺";
            break;
        case 23:
            name = "苍雷剑";
            break;
        case 24:
            name = "战神传说";
            break;
        case 25:
            name = "断空剑";
            break;
        case 26:
            name = "蓝雨风暴";
            break;
        case 27:
            name = "冰河妖后";
            break;
        case 28:
            name = "永恒月华";
            break;
        case 29:
            name = "天使之翼";
            break;
        case 30:
            name = "黑暗星座";
            break;
        case 31:
            name = "流星赶月";
            break;
        case 32:
            name = "烈火斩";
            break;
        case 33:
            name = "怒杀";
        }

        return name;
    }

    String getShieldName(int id) {
        String name = "";
        switch(id) {
        case 40:
            name = "合金盾";
            break;
        case 41:
            name = "碳钢盾";
            break;
        case 42:
            name = "电磁盾";
            break;
        case 43:
            name = "防护盾";
            break;
        case 44:
            name = "动能合金盾";
            break;
        case 45:
            name = "碳钢合金盾";
            break;
        case 46:
            name = "脉冲粒子盾";
            break;
        case 47:
            name = "超合金盾";
            break;
        case 48:
            name = "蓝色脉冲";
            break;
        case 49:
            name = "黄昏凯歌";
            break;
        case 50:
            name = "末日宣言";
            break;
        case 51:
            name = "绝对极光";
            break;
        case 52:
            name = "热核防护者";
            break;
        case 53:
            name = "永恒壁垒";
            break;
        case 54:
            name = "涡轮脉冲盾";
            break;
        case 55:
            name = "超电磁辐射盾";
            break;
        case 56:
            name = "幻影";
            break;
        case 57:
            name = "天使护盾";
            break;
        case 58:
            name = "黄金盾";
            break;
        case 59:
            name = "电离盾";
            break;
        case 60:
            name = "恒星盾";
            break;
        case 61:
            name = "真幻影";
            break;
        case 62:
            name = "核防御";
            break;
        case 63:
            name = "星钻堡垒";
            break;
        case 64:
            name = "超导电离盾";
            break;
        case 65:
            name = "黑曜恒星盾";
            break;
        case 66:
            name = "星华绚舞者";
            break;
        case 67:
            name = "星芒防护者";
            break;
        case 68:
            name = "极寒御天者";
            break;
        case 69:
            name = "弧月破袭者";
            break;
        case 70:
            name = "星移翔空者";
            break;
        case 71:
            name = "龙神天行者";
            break;
        case 72:
            name = "苍穹守卫者";
        }

        return name;
    }

    String getWingName(int id) {
        String name = "";
        switch(id) {
        case 80:
            name = "波动之翼";
            break;
        case 81:
            name = "多棱之翼";
            break;
        case 82:
            name = "脉冲之翼";
            break;
        case 83:
            name = "钢牙之翼";
            break;
        case 84:
            name = "彗星之翼";
            break;
        case 85:
            name = "断虹之翼";
            break;
        case 86:
            name = "复合之翼";
            break;
        case 87:
            name = "涡流之翼";
            break;
        case 88:
            name = "粒子行星之翼";
            break;
        case 89:
            name = "矩阵星际之翼";
            break;
        case 90:
            name = "地狱彗星之翼";
            break;
        case 91:
            name = "血腥之翼";
            break;
        case 92:
            name = "震天之翼";
            break;
        case 93:
            name = "审判之翼";
            break;
        case 94:
            name = "破晓之翼";
            break;
        case 95:
            name = "星焰之翼";
            break;
        case 96:
            name = "镭射之翼";
            break;
        case 97:
            name = "毁灭之翼";
            break;
        case 98:
            name = "雷神之翼";
        }

        return name;
    }

    String getItemName(int id) {
        String name = "";
        switch(id) {
        case 120:
            name = "初级生命块";
            break;
        case 121:
            name = "中级生命块";
            break;
        case 122:
            name = "高级生命块";
            break;
        case 123:
            name = "超高级生命块";
            break;
        case 124:
            name = "初级能量块";
            break;
        case 125:
            name = "中级能量块";
            break;
        case 126:
            name = "高级能量块";
            break;
        case 127:
            name = "超高级能量块";
            break;
        case 128:
            name = "再启动芯片";
            break;
        case 129:
            name = "钥匙";
            break;
        case 130:
            name = "知识芯片";
            break;
        case 131:
            name = "格斗芯片";
            break;
        case 132:
            name = "防御芯片";
            break;
        case 133:
            name = "速度芯片";
            break;
        case 134:
            name = "射击芯片";
            break;
        case 135:
            name = "运气芯片";
            break;
        case 136:
            name = "西撒机票";
            break;
        case 137:
            name = "日西机票";
            break;
        case 138:
            name = "钢都机票";
            break;
        case 139:
            name = "进化芯片";
        }

        return name;
    }

    String getControlChipName(int id) {
        String name = "";
        switch(id) {
        case 160:
            name = "初级控制芯片";
            break;
        case 161:
            name = "中级控制芯片";
            break;
        case 162:
            name = "高级控制芯片";
            break;
        case 163:
            name = "超高控制芯片";
        }

        return name;
    }

    String getAttackName(int id) {
        // The local id here comes from ItemData's static getLocalId with BattleScreen.instance,
        // not from this class's getLocalId; the name itself comes from Animator.getSkillName.
        return Animator.getSkillName(ItemData.getLocalId(id, BattleScreen.instance), BattleScreen.instance);
    }

    // Position of the id within its block of 40 ids, starting at 1
    int getLocalId(int id) {
        // Example: id 243 is category 5, so the result is 243 - 200 + 1 = 44. Shield id 47 gives
        // 47 - 40 + 1 = 8. The attack block spans 200 ids, so attack ids 244..399 give local ids
        // 45..200, which no tier or sprite table lists.
        return id - this.getCategory(id) * 40 + 1;
    }

    /**
     * Folds local ids 23..44 onto 1..22 by subtracting 22, so 30 becomes 8; values of 22 or less
     * are returned unchanged. This matches getSpriteIds, where local ids n and n + 22 share their
     * first entry.
     */
    int normalizeIndex(int index) {
        return index > 22?index - 22:index;
    }

    /**
     * Composes getLocalId and normalizeIndex; attack id 229 gives local id 30, which normalizes to
     * 8.
     */
    int getNormalizedId(int id) {
        return this.normalizeIndex(this.getLocalId(id));
    }

    /**
     * Returns a new two-element array for an attack local id. Local ids 1..22 set only the first
     * slot and put -1 in the second. Local ids 23..44 fill both slots, and their first slot equals
     * the first slot of local id n - 22: 23 gives {3, 1} and 1 gives {3, -1}. Every value set is
     * in 1..22. Any other local id returns {0, 0} because a new int array starts zeroed.
     */
    int[] getSpriteIds(int localId) {
        int[] recipe = new int[2];
        switch(localId) {
        case 1:
            recipe[0] = 3;
            recipe[1] = -1;
            break;
        case 2:
            recipe[0] = 4;
            recipe[1] = -1;
            break;
        case 3:
            recipe[0] = 2;
            recipe[1] = -1;
            break;
        case 4:
            recipe[0] = 1;
            recipe[1] = -1;
            break;
        case 5:
            recipe[0] = 7;
            recipe[1] = -1;
            break;
        case 6:
            recipe[0] = 14;
            recipe[1] = -1;
            break;
        case 7:
            recipe[0] = 12;
            recipe[1] = -1;
            break;
        case 8:
            recipe[0] = 16;
            recipe[1] = -1;
            break;
        case 9:
            recipe[0] = 6;
            recipe[1] = -1;
            break;
        case 10:
            recipe[0] = 5;
            recipe[1] = -1;
            break;
        case 11:
            recipe[0] = 13;
            recipe[1] = -1;
            break;
        case 12:
            recipe[0] = 8;
            recipe[1] = -1;
            break;
        case 13:
            recipe[0] = 9;
            recipe[1] = -1;
            break;
        case 14:
            recipe[0] = 10;
            recipe[1] = -1;
            break;
        case 15:
            recipe[0] = 17;
            recipe[1] = -1;
            break;
        case 16:
            recipe[0] = 20;
            recipe[1] = -1;
            break;
        case 17:
            recipe[0] = 11;
            recipe[1] = -1;
            break;
        case 18:
            recipe[0] = 21;
            recipe[1] = -1;
            break;
        case 19:
            recipe[0] = 19;
            recipe[1] = -1;
            break;
        case 20:
            recipe[0] = 18;
            recipe[1] = -1;
            break;
        case 21:
            recipe[0] = 22;
            recipe[1] = -1;
            break;
        case 22:
            recipe[0] = 15;
            recipe[1] = -1;
            break;
        case 23:
            recipe[0] = 3;
            recipe[1] = 1;
            break;
        case 24:
            recipe[0] = 4;
            recipe[1] = 3;
            break;
        case 25:
            recipe[0] = 2;
            recipe[1] = 6;
            break;
        case 26:
            recipe[0] = 1;
            recipe[1] = 8;
            break;
        case 27:
            recipe[0] = 7;
            recipe[1] = 5;
            break;
        case 28:
            recipe[0] = 14;
            recipe[1] = 2;
            break;
        case 29:
            recipe[0] = 12;
            recipe[1] = 11;
            break;
        case 30:
            recipe[0] = 16;
            recipe[1] = 14;
            break;
        case 31:
            recipe[0] = 6;
            recipe[1] = 12;
            break;
        case 32:
            recipe[0] = 5;
            recipe[1] = 10;
            break;
        case 33:
            recipe[0] = 13;
            recipe[1] = 9;
            break;
        case 34:
            recipe[0] = 8;
            recipe[1] = 4;
            break;
        case 35:
            recipe[0] = 9;
            recipe[1] = 5;
            break;
        case 36:
            recipe[0] = 10;
            recipe[1] = 16;
            break;
        case 37:
            recipe[0] = 17;
            recipe[1] = 13;
            break;
        case 38:
            recipe[0] = 20;
            recipe[1] = 21;
            break;
        case 39:
            recipe[0] = 11;
            recipe[1] = 20;
            break;
        case 40:
            recipe[0] = 21;
            recipe[1] = 12;
            break;
        case 41:
            recipe[0] = 19;
            recipe[1] = 19;
            break;
        case 42:
            recipe[0] = 18;
            recipe[1] = 21;
            break;
        case 43:
            recipe[0] = 22;
            recipe[1] = 20;
            break;
        case 44:
            recipe[0] = 15;
            recipe[1] = 14;
        }

        return recipe;
    }

    int[] getSpriteIdsByItem(int id) {
        // Converts an item id to its local id before the lookup, so this expects attack ids
        // 200..243.
        return this.getSpriteIds(this.getLocalId(id));
    }

    /**
     * Weapon, shield and wing descriptions are empty. buildStatText's output for those categories
     * is therefore just the stat entries, and it ends in '&' whenever at least one stat is
     * nonzero.
     */
    String getWeaponDescription(int id) {
        return "";
    }

    String getShieldDescription(int id) {
        return "";
    }

    String getWingDescription(int id) {
        return "";
    }

    /**
     * Holds one effect line per usable item id 120..139; any other id returns an empty string.
     */
    String getItemEffectText(int id) {
        String text = "";
        switch(id) {
        case 120:
            text = "生命恢复50";
            break;
        case 121:
            text = "生命恢复150";
            break;
        case 122:
            text = "生命全恢复400";
            break;
        case 123:
            text = "生命全恢复";
            break;
        case 124:
            text = "能量恢复30";
            break;
        case 125:
            text = "能量全恢复100";
            break;
        case 126:
            text = "能量恢复300";
            break;
        case 127:
            text = "能量全恢复";
            break;
        case 128:
            text = "复活，并且恢复50%的生命";
            break;
        case 129:
            text = "开启宝箱的工具";
            break;
        case 130:
            text = "经验增加500";
            break;
        case 131:
            text = "格斗增加2";
            break;
        case 132:
            text = "防御增加2";
            break;
        case 133:
            text = "速度增加2";
            break;
        case 134:
            text = "射击增加2";
            break;
        case 135:
            text = "运气增加2";
            break;
        case 136:
            text = "无论你在哪里，直接飞回西撒市";
            break;
        case 137:
            text = "无论你在哪里，直接飞回日西市";
            break;
        case 138:
            text = "无论你在哪里，直接飞回钢铁之都";
            break;
        case 139:
            text = "30级以上，并且拥有进化潜力的机甲使用可进化！";
        }

        return text;
    }

    /**
     * Holds one line per chip 160..163; any other id returns an empty string.
     */
    String getControlChipDescription(int id) {
        String text = "";
        switch(id) {
        case 160:
            text = "控制机甲的道具，成功率偏低，只能控制低等机甲";
            break;
        case 161:
            text = "控制机甲的道具，成功率偏低，可控制中等机甲";
            break;
        case 162:
            text = "控制机甲的道具，成功率中等，可控制中等机甲";
            break;
        case 163:
            text = "控制机甲的道具，成功率高，可控制所有机甲";
        }

        return text;
    }

    /**
     * Simply the local id; getAttackDescription uses it as a percentage and getUpgradeCost uses it
     * as a multiplier.
     */
    int getOrdinal(int id) {
        return this.getLocalId(id);
    }

    String getAttackDescription(int id) {
        String text = "";
        // The local id is shown as the percentage, and the energy figure comes from
        // ItemData.getEnergyCost with BattleScreen.instance. Example: id 205 has local id 6, so
        // the text says 6%.
        return "增加射击伤害 " + this.getOrdinal(id) + "%,消耗能量 " + ItemData.getEnergyCost(id, BattleScreen.instance);
    }

    /**
     * Takes a category, not an id. Categories 0..4 map to frames 1..5, while category 5 and any
     * unknown value map to 0.
     */
    int getCategoryIconFrame(int category) {
        switch(category) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        case 4:
            return 5;
        case 5:
            return 0;
        default:
            return 0;
        }
    }

    /**
     * The cost is (stats[0] / 10 + stats[1] + ... + stats[6]) * 70 * (tier + 1), using integer
     * division. The id must be in categories 0..2, because getStats returns null otherwise and
     * reading stats[0] would throw. Example: weapon 5 has stats[0]=25, [1]=10, [2]=12, [6]=4 and
     * tier 0, giving (2 + 26) * 70 * 1 = 1960.
     */
    int getCraftCost(int id) {
        int[] stats = this.getStats(id);
        int cost = stats[0] / 10;

        for(int i = 0; i < stats.length; ++i) {
            if(i != 0) {
                cost += stats[i];
            }
        }

        return cost * 70 * (this.getTier(id) + 1);
    }

    /**
     * Fixed prices for usable items 120..139; any other id returns 0.
     */
    int getPrice(int id) {
        int price = 0;
        switch(id) {
        case 120:
            price = 200;
            break;
        case 121:
            price = 400;
            break;
        case 122:
            price = 700;
            break;
        case 123:
            price = 1000;
            break;
        case 124:
            price = 200;
            break;
        case 125:
            price = 400;
            break;
        case 126:
            price = 700;
            break;
        case 127:
            price = 1000;
            break;
        case 128:
            price = 1000;
            break;
        case 129:
            price = 1000;
            break;
        case 130:
            price = 1500;
            break;
        case 131:
            price = 1500;
            break;
        case 132:
            price = 1500;
            break;
        case 133:
            price = 1500;
            break;
        case 134:
            price = 1500;
            break;
        case 135:
            price = 1500;
            break;
        case 136:
            price = 900;
            break;
        case 137:
            price = 900;
            break;
        case 138:
            price = 900;
            break;
        case 139:
            price = 1500;
        }

        return price;
    }

    /**
     * Fixed values for chips 160..163, rising by 400 per chip; any other id returns 0.
     */
    int getControlRange(int id) {
        int range = 0;
        switch(id) {
        case 160:
            range = 400;
            break;
        case 161:
            range = 800;
            break;
        case 162:
            range = 1200;
            break;
        case 163:
            range = 1600;
        }

        return range;
    }

    /**
     * Only categories 0..2 load an array; any other category leaves stats null, and the sum below
     * would throw. getValue calls this only for those three categories.
     */
    int getStatScore(int id) {
        int category = this.getCategory(id);
        int[] stats = null;
        switch(category) {
        case 0:
            stats = this.getWeaponStats(id);
            break;
        case 1:
            stats = this.getShieldStats(id);
            break;
        case 2:
            stats = this.getWingStats(id);
        }

        // The stats at indices 0 and 1 are integer-divided by 5 before being multiplied by 70, so
        // any remainder is lost. The other five stats are simply multiplied by 70. Example: weapon
        // 5 scores 25/5*70 + 10/5*70 + 12*70 + 4*70 = 350 + 140 + 840 + 280 = 1610.
        return 0 + stats[0] / 5 * 70 + stats[1] / 5 * 70 + stats[2] * 70 + stats[3] * 70 + stats[4] * 70 + stats[5] * 70 + stats[6] * 70;
    }

    int getUpgradeCost(int id) {
        // Local id times 200, so attack id 210 (local id 11) costs 2200.
        return this.getOrdinal(id) * 200;
    }

    /**
     * Returns one number whose meaning depends on the category: a stat score for categories 0..2,
     * a listed price for usable items, the per-chip table value for chips, and the local-id-based
     * upgrade cost for attacks. Categories outside 0..5 return 0.
     */
    int getValue(int id) {
        int category = this.getCategory(id);
        int value = 0;
        switch(category) {
        case 0:
        case 1:
        case 2:
            value = this.getStatScore(id);
            break;
        case 3:
            value = this.getPrice(id);
            break;
        case 4:
            value = this.getControlRange(id);
            break;
        case 5:
            value = this.getUpgradeCost(id);
        }

        return value;
    }

    // 0 weapon, 1 shield, 2 wing, 3 usable item, 4 control chip, 5 attack
    int getCategory(int id) {
        // Starts from id / 10 and remaps it through ranges. The checks must stay in ascending
        // order: each check reads the value the earlier ones may have already replaced. In this
        // order every new value is below the next range's lower bound. Run in another order, a 4
        // or 5 written by a later check could be caught by the 4..7 test and turned into 1. Values
        // that match no range pass through unchanged, so ids of 400 and up return 40 or more.
        // Because Java integer division truncates toward zero, ids -9..-1 give 0.
        int category = id / 10;
        if(category >= 0 && category < 4) {
            category = 0;
        }

        if(category >= 4 && category < 8) {
            category = 1;
        }

        if(category >= 8 && category < 12) {
            category = 2;
        }

        if(category >= 12 && category < 16) {
            category = 3;
        }

        if(category >= 16 && category < 20) {
            category = 4;
        }

        // The attack range covers id / 10 values 20..39, that is ids 200..399, a block twice the
        // size of the others.
        if(category >= 20 && category < 40) {
            category = 5;
        }

        return category;
    }

    /**
     * Returns a fresh 7-element array, indexed the same way as getStatName, with only the listed
     * entries set. Ids with no case, including shield-category ids 73..79, get the fixed default
     * set below rather than zeros.
     */
    int[] getShieldStats(int id) {
        int[] stats = new int[7];
        switch(id) {
        case 40:
            stats[3] = 2;
            break;
        case 41:
            stats[3] = 3;
            stats[5] = 1;
            break;
        case 42:
            stats[3] = 5;
            stats[0] = 5;
            stats[4] = 1;
            stats[5] = 1;
            break;
        case 43:
            stats[3] = 8;
            stats[0] = 10;
            stats[1] = 5;
            break;
        case 44:
            stats[3] = 12;
            stats[0] = 10;
            stats[1] = 10;
            stats[2] = 1;
            break;
        case 45:
            stats[3] = 15;
            stats[0] = 15;
            stats[1] = 10;
            stats[2] = 3;
            stats[4] = 2;
            break;
        case 46:
            stats[3] = 20;
            stats[0] = 20;
            stats[1] = 5;
            stats[2] = 2;
            break;
        case 47:
            stats[3] = 25;
            stats[0] = 25;
            stats[6] = 2;
            break;
        case 48:
            stats[3] = 32;
            stats[0] = 30;
            stats[4] = 2;
            stats[5] = 2;
            break;
        case 49:
            stats[3] = 35;
            stats[2] = 4;
            stats[0] = 30;
            stats[4] = 4;
            break;
        case 50:
            stats[3] = 40;
            stats[2] = 3;
            stats[0] = 35;
            break;
        case 51:
            stats[3] = 50;
            stats[0] = 35;
            break;
        case 52:
            stats[3] = 53;
            stats[0] = 25;
            stats[4] = 4;
            break;
        case 53:
            stats[3] = 55;
            stats[0] = 30;
            stats[5] = 5;
            stats[6] = 4;
            break;
        case 54:
            stats[3] = 58;
            stats[0] = 30;
            stats[2] = 5;
            break;
        case 55:
            stats[3] = 60;
            stats[1] = 30;
            stats[0] = 40;
            stats[6] = 6;
            break;
        case 56:
            stats[3] = 64;
            stats[1] = 25;
            stats[2] = 5;
            stats[0] = 30;
            stats[4] = 2;
            break;
        case 57:
            stats[3] = 67;
            stats[0] = 35;
            stats[5] = 7;
            break;
        case 58:
            stats[3] = 70;
            stats[2] = 6;
            stats[0] = 40;
            stats[1] = 10;
            break;
        case 59:
            stats[3] = 73;
            stats[2] = 4;
            stats[0] = 45;
            stats[4] = 4;
            stats[6] = 2;
            break;
        case 60:
            stats[3] = 75;
            stats[2] = 5;
            stats[5] = 4;
            stats[6] = 4;
            stats[0] = 40;
            break;
        case 61:
            stats[3] = 75;
            stats[2] = 5;
            stats[0] = 60;
            stats[1] = 30;
            stats[6] = 9;
            stats[5] = 10;
            stats[4] = 4;
            break;
        case 62:
            stats[3] = 78;
            stats[2] = 5;
            stats[0] = 50;
            break;
        case 63:
            stats[3] = 80;
            stats[1] = 20;
            stats[0] = 55;
            stats[5] = 5;
            break;
        case 64:
            stats[3] = 82;
            stats[0] = 25;
            stats[2] = 5;
            stats[4] = 4;
            break;
        case 65:
            stats[3] = 90;
            stats[0] = 60;
            stats[2] = 6;
            stats[1] = 30;
            break;
        case 66:
            stats[3] = 92;
            stats[0] = 50;
            stats[5] = 10;
            stats[1] = 10;
            break;
        case 67:
            stats[3] = 94;
            stats[0] = 50;
            stats[4] = 10;
            break;
        case 68:
            stats[3] = 100;
            stats[5] = 12;
            stats[2] = 10;
            stats[0] = 60;
            break;
        case 69:
            stats[3] = 99;
            stats[5] = 15;
            stats[2] = 16;
            stats[0] = 60;
            break;
        case 70:
            stats[3] = 102;
            stats[5] = 12;
            stats[2] = 13;
            stats[0] = 60;
            stats[4] = 10;
            break;
        case 71:
            stats[3] = 105;
            stats[5] = 12;
            stats[2] = 10;
            stats[0] = 50;
            stats[4] = 13;
            stats[6] = 13;
            break;
        case 72:
            stats[3] = 110;
            stats[5] = 14;
            stats[2] = 14;
            stats[0] = 70;
            stats[4] = 13;
            stats[6] = 14;
            break;
        default:
            stats[3] = 97;
            stats[2] = 15;
            stats[0] = 50;
            stats[6] = 8;
        }

        return stats;
    }

    /**
     * Same layout as the shield table. Any id without a case, including weapon-category ids
     * 34..39, gets the default set below, which carries the highest stats[2] value in the table.
     */
    int[] getWeaponStats(int id) {
        int[] stats = new int[7];
        switch(id) {
        case 0:
            stats[2] = 2;
            break;
        case 1:
            stats[2] = 2;
            stats[0] = 5;
            break;
        case 2:
            stats[2] = 4;
            stats[0] = 20;
            stats[4] = 2;
            break;
        case 3:
            stats[2] = 5;
            stats[0] = 10;
            stats[1] = 10;
            stats[6] = 3;
            break;
        case 4:
            stats[2] = 8;
            stats[3] = 2;
            stats[0] = 25;
            break;
        case 5:
            stats[2] = 12;
            stats[1] = 10;
            stats[0] = 25;
            stats[6] = 4;
            break;
        case 6:
            stats[2] = 15;
            stats[1] = 20;
            stats[0] = 20;
            stats[3] = 2;
            break;
        case 7:
            stats[2] = 19;
            stats[0] = 25;
            stats[5] = 4;
            break;
        case 8:
            stats[2] = 24;
            stats[0] = 30;
            stats[4] = 3;
            stats[5] = 2;
            break;
        case 9:
            stats[2] = 27;
            stats[1] = 22;
            stats[3] = 3;
            break;
        case 10:
            stats[2] = 30;
            stats[0] = 30;
            break;
        case 11:
            stats[2] = 34;
            stats[3] = 5;
            stats[0] = 25;
            break;
        case 12:
            stats[2] = 37;
            stats[5] = 4;
            stats[4] = 3;
            stats[6] = 3;
            break;
        case 13:
            stats[2] = 40;
            stats[0] = 40;
            stats[1] = 30;
            break;
        case 14:
            stats[2] = 43;
            stats[3] = 6;
            stats[4] = 3;
            stats[0] = 25;
            break;
        case 15:
            stats[2] = 45;
            stats[4] = 4;
            stats[5] = 5;
            stats[3] = 3;
            break;
        case 16:
            stats[2] = 50;
            stats[0] = 45;
            stats[1] = 20;
            break;
        case 17:
            stats[2] = 53;
            stats[0] = 40;
            stats[4] = 5;
            stats[5] = 5;
            break;
        case 18:
            stats[2] = 58;
            stats[0] = 35;
            stats[3] = 7;
            stats[1] = 15;
            break;
        case 19:
            stats[2] = 62;
            stats[1] = 45;
            stats[5] = 8;
            break;
        case 20:
            stats[2] = 65;
            stats[0] = 55;
            stats[3] = 8;
            break;
        case 21:
            stats[2] = 67;
            stats[0] = 45;
            stats[6] = 5;
            break;
        case 22:
            stats[2] = 70;
            stats[0] = 55;
            stats[5] = 8;
            break;
        case 23:
            stats[2] = 72;
            stats[3] = 10;
            stats[5] = 7;
            break;
        case 24:
            stats[2] = 75;
            stats[6] = 5;
            break;
        case 25:
            stats[2] = 77;
            stats[3] = 8;
            stats[0] = 50;
            break;
        case 26:
            stats[2] = 80;
            stats[3] = 8;
            stats[6] = 8;
            break;
        case 27:
            stats[2] = 85;
            stats[3] = 10;
            stats[5] = 7;
            stats[6] = 5;
            stats[4] = 7;
            stats[0] = 45;
            stats[1] = 20;
            break;
        case 28:
            stats[2] = 92;
            stats[3] = 12;
            stats[4] = 15;
            stats[0] = 60;
            stats[1] = 30;
            break;
        case 29:
            stats[2] = 95;
            stats[3] = 10;
            stats[5] = 10;
            stats[4] = 20;
            stats[0] = 50;
            break;
        case 30:
            stats[2] = 98;
            stats[3] = 13;
            stats[5] = 14;
            stats[4] = 12;
            stats[0] = 70;
            break;
        case 31:
            stats[2] = 97;
            stats[3] = 20;
            stats[5] = 20;
            stats[4] = 20;
            stats[0] = 70;
            break;
        case 32:
            stats[2] = 99;
            stats[3] = 20;
            stats[5] = 7;
            stats[6] = 10;
            stats[4] = 10;
            stats[0] = 50;
            stats[1] = 20;
            break;
        case 33:
            stats[2] = 105;
            stats[3] = 20;
            stats[5] = 7;
            stats[6] = 15;
            stats[4] = 15;
            stats[0] = 90;
            stats[1] = 20;
            break;
        default:
            stats[2] = 120;
            stats[3] = 20;
            stats[5] = 20;
            stats[6] = 15;
            stats[4] = 15;
            stats[0] = 60;
            stats[1] = 30;
        }

        return stats;
    }

    /**
     * Unlike the weapon and shield tables, this one has no default, so an unlisted id returns an
     * all-zero array, and buildStatText writes no stat entries for it.
     */
    int[] getWingStats(int id) {
        int[] stats = new int[7];
        switch(id) {
        case 80:
            stats[4] = 2;
            stats[6] = 2;
            break;
        case 81:
            stats[4] = 2;
            stats[6] = 2;
            stats[5] = 2;
            stats[0] = 5;
            break;
        case 82:
            stats[4] = 5;
            stats[6] = 7;
            break;
        case 83:
            stats[4] = 6;
            stats[6] = 8;
            stats[0] = 10;
            stats[1] = 10;
            stats[3] = 2;
            break;
        case 84:
            stats[4] = 8;
            stats[6] = 7;
            stats[2] = 4;
            stats[5] = 2;
            break;
        case 85:
            stats[4] = 9;
            stats[6] = 13;
            stats[3] = 4;
            stats[0] = 20;
            break;
        case 86:
            stats[4] = 14;
            stats[6] = 10;
            stats[1] = 30;
            stats[5] = 6;
            break;
        case 87:
            stats[4] = 20;
            stats[6] = 16;
            stats[5] = 6;
            stats[0] = 20;
            break;
        case 88:
            stats[5] = 8;
            stats[1] = 30;
            stats[4] = 25;
            stats[6] = 20;
            break;
        case 89:
            stats[3] = 6;
            stats[0] = 25;
            stats[4] = 30;
            stats[6] = 22;
            break;
        case 90:
            stats[3] = 6;
            stats[2] = 6;
            stats[0] = 20;
            stats[4] = 33;
            stats[6] = 25;
            break;
        case 91:
            stats[5] = 10;
            stats[1] = 30;
            stats[2] = 2;
            stats[4] = 40;
            stats[6] = 24;
            break;
        case 92:
            stats[0] = 30;
            stats[4] = 44;
            stats[6] = 30;
            break;
        case 93:
            stats[0] = 40;
            stats[4] = 50;
            stats[6] = 30;
            stats[3] = 6;
            break;
        case 94:
            stats[4] = 55;
            stats[6] = 40;
            stats[0] = 40;
            stats[2] = 10;
            break;
        case 95:
            stats[2] = 10;
            stats[1] = 40;
            stats[0] = 30;
            stats[4] = 60;
            stats[6] = 40;
            break;
        case 96:
            stats[2] = 15;
            stats[4] = 60;
            stats[6] = 50;
            break;
        case 97:
            stats[3] = 15;
            stats[4] = 65;
            stats[6] = 50;
            break;
        case 98:
            stats[2] = 10;
            stats[5] = 14;
            stats[0] = 40;
            stats[4] = 60;
            stats[6] = 60;
        }

        return stats;
    }

    /**
     * Returns a new array from the category's table for categories 0..2 and null for every other
     * category. Callers either guard with the category, as buildStatText does, or must be passed
     * only ids from those three categories.
     */
    int[] getStats(int id) {
        int category = this.getCategory(id);
        int[] stats = null;
        switch(category) {
        case 0:
            stats = this.getWeaponStats(id);
            break;
        case 1:
            stats = this.getShieldStats(id);
            break;
        case 2:
            stats = this.getWingStats(id);
        }

        return stats;
    }
}
