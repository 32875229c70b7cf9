import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Control chips and naming the robot caught; the team list and the unit panel. */
public class CaptureTeamTest extends BattleTestBase {

    /**
     * Queue 4 is the chips category; giveChip checks that the bag lists it second.
     */
    static ItemData chipInBag(BattleScreen game, int id) {
        ItemData chip = game.newTemplate(id);
        game.getQueue(4).addElement(chip);
        return chip;
    }

    /** 道具, the bag's chips (its categories: items, chips, ...), the first chip, 给予使用 */
    static void giveChip(BattleScreen game) throws Exception {
        // DOWN DOWN FIRE opens 道具 from the command list.
        press(DOWN, DOWN, FIRE);
        assertEquals(2, BattleScreen.screenState);
        assertEquals(4, game.shopScreen.categories[1]);
        press(RIGHT, FIRE, FIRE, FIRE);
    }

    /** A certain capture of the wild robot, then its name through the form as the host sends it. */
    static Troop captureAndName(final BattleScreen game, final String name) throws Exception {
        Troop wild = game.enemyUnit;
        // 1 hp lifts the chance to its top; rollHitRule shows chip 163 always catching at 1 hp.
        wild.hp = 1;
        giveChip(game);
        yes();
        assertEquals("the capture animation", 34, BattleScreen.screenState);
        waitUntil("the name form", 10000, () -> view.screenType == 9);
        // The caught robot joins the end of the team, and the battle ends, before it is named.
        assertSame(wild, game.cardList.lastElement());
        assertNull("the battle is over", game.enemyUnit);
        final OptionsMenu menu = OptionsMenu.instance;
        waitUntil("the form shown", 5000, () -> Display.getDisplay(midlet).getCurrent() == menu.form);
        // The name is set and OK is sent on the event thread, as the host would deliver the
        // command.
        onEvent(() -> {
            menu.nameField.setString(name);
            menu.commandAction(menu.okCommand, menu.form);
        });
        assertEquals(0, view.screenType);
        waitUntil("the game shown", 5000, () -> Display.getDisplay(midlet).getCurrent() == view);
        play("the map", game, false, () -> BattleScreen.screenState == 1 && BattleScreen.messageQueue.isEmpty());
        assertTrue(seenText("控制成功"));
        return wild;
    }

    /** the job: a chip on a weak wild robot catches it and names it; an empty name keeps the default */
    @Test
    public void captureAndNameTwice() throws Exception {
        BattleScreen game = wildBattle(21);
        ItemData chip = chipInBag(game, 163);
        Troop first = captureAndName(game, "小白");
        assertEquals("小白", first.label);
        assertEquals(first.lastMaxHp, first.hp);
        // A chip starts with a level of 3 and loses one per try, caught or not: 3 goes to 2.
        assertEquals("the chip wears", 2, chip.level);
        startWildBattle(game, 22);
        String label = game.enemyUnit.label;
        // An empty name keeps the label the robot had in battle.
        Troop second = captureAndName(game, "");
        assertEquals(label, second.label);
        // The team now holds the starting robot plus the two caught.
        assertEquals(3, game.cardList.size());
    }

    /** a full-hp, high-level robot against the weakest chip: it fails, says so, and the enemy acts */
    @Test
    public void failedCapture() throws Exception {
        BattleScreen game = wildBattle(23);
        ItemData chip = chipInBag(game, 160);
        Troop wild = game.enemyUnit;
        // Chip 160 at full hp already rolls 0 % at level 20 in rollHitRule, and the chance falls
        // further with the level.
        wild.level = 30;
        wild.hp = wild.lastMaxHp;
        Troop robot = game.currentUnit;
        // 5000 hp keeps the robot alive through the enemy's turn that follows a failed capture.
        robot.hp = robot.lastMaxHp = 5000; // it holds whatever the enemy's turn rolls
        giveChip(game);
        yes();
        assertEquals(34, BattleScreen.screenState);
        waitUntil("the end of the capture", 10000, () -> BattleScreen.screenState == 7);
        assertEquals("控制失败！", BattleScreen.pendingMessage);
        // After the box, the game goes back to the command list, state 12.
        assertEquals(12, BattleScreen.hoverIndex);
        assertTrue("the enemy's turn", wild.state == 1 || wild.state == 6);
        assertSame(wild, game.enemyUnit);
        assertEquals(1, game.cardList.size());
        assertEquals(2, chip.level);
        awaitCommand(game);
    }

    /** a chip works only in a battle, and not on an owned robot (a mission's): nothing is used */
    @Test
    public void chipRefused() throws Exception {
        BattleScreen game = onWildMap();
        ItemData chip = chipInBag(game, 163);
        // SOFT_LEFT opens the in-game menu, outside any battle.
        press(SOFT_LEFT, DOWN, FIRE); // 物品
        press(RIGHT, FIRE, FIRE, FIRE);
        assertEquals("控制器只能在战斗中使用！", BattleScreen.pendingMessage);
        // NO_KEY closes the message, and the SOFT_RIGHT presses back out to the map.
        press(NO_KEY, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(1, BattleScreen.screenState);
        startWildBattle(game, 24);
        // A mission battle makes the enemy an owned robot.
        game.missionBattle = true;
        giveChip(game);
        assertEquals("控制器只能对自有AI机器人中使用！", BattleScreen.pendingMessage);
        // Still 3: a refused chip is not worn.
        assertEquals(3, chip.level);
        assertTrue(game.getQueue(4).contains(chip));
        assertEquals(1, game.cardList.size());
    }

    /** the chance grows with the chip and the hp lost, falls with the level */
    @Test
    public void rollHitRule() throws Exception {
        BattleScreen game = startNewGame();
        Troop t = new Troop(game, 1);
        t.lastMaxHp = 100;
        // The asserted rates: for chip 160 at level 1, full hp gives 19 % and half hp 49 %, so 30
        // points for half the hp.
        assertHitRate(game, 163, t, 1, 1, 100);
        // Level 20 costs 19 points against level 1, and level 30 costs 29 at half hp (49 to 20): a
        // point a level.
        assertHitRate(game, 160, t, 100, 20, 0);
        assertHitRate(game, 160, t, 100, 1, 19);
        // Chip 163 adds 60 points over 160 at full hp; at 1 hp it is capped at 100.
        assertHitRate(game, 163, t, 100, 1, 79);
        assertHitRate(game, 160, t, 50, 1, 49);
        assertHitRate(game, 160, t, 50, 30, 20);
    }

    /**
     * A new chip each try keeps wear from changing the odds; the count divided by 40 gives a
     * percent over 4000 tries.
     */
    static void assertHitRate(BattleScreen game, int chip, Troop t, int hp, int level, int percent) {
        t.hp = hp;
        t.level = level;
        int hits = 0;
        for (int i = 0; i < 4000; i++) {
            hits += game.rollHit(game.newTemplate(chip), t) ? 1 : 0;
        }
        assertEquals("chip " + chip + " hp " + hp + " Lv" + level, percent, hits / 40.0, 2.5);
    }

    /** 队伍, a robot's panel, its tabs, an equipment part taken off to the bag, back to the menu */
    @Test
    public void teamAndUnitPanel() throws Exception {
        BattleScreen game = startNewGame();
        Troop robot = new Troop(game, 4);
        robot.advanceTo(3);
        robot.label = Troop.getDescription(4, game);
        game.cardList.addElement(robot);
        ItemData weapon = game.newTemplate(5); // 格斗 +12, hp +25
        robot.equippedWeapon = weapon;
        // The stats count the weapon only after refreshStats.
        robot.refreshStats();
        assertTrue(robot.tryAddSlot(210, 1));
        int attack = robot.attack, maxHp = robot.lastMaxHp;
        press(SOFT_LEFT);
        assertEquals("队伍", BattleScreen.MENU_ITEMS[game.menuIndex]);
        press(FIRE);
        assertEquals(4, BattleScreen.screenState);
        // The list has one line per robot; DOWN below picks the second one.
        assertEquals(2, game.teamLines().length);
        press(DOWN, FIRE);
        assertEquals(20, BattleScreen.screenState);
        EquipPanel panel = game.equipPanel;
        assertSame(robot, panel.hero);
        assertEquals("stats", 0, panel.tab);
        screenshot(); // the stats of a robot whose weapon raises them
        press(RIGHT);
        assertEquals("shooting devices", 1, panel.tab);
        press(FIRE);
        assertEquals("the device's text", 8, panel.tab);
        waitUntil("its lines", 5000, () -> EquipPanel.textLines != null);
        assertTrue(EquipPanel.textLines.length > 0);
        // FIRE closes the device's text, and RIGHT moves to the equipment tab.
        press(FIRE, RIGHT);
        assertEquals("equipment", 2, panel.tab);
        press(FIRE);
        assertEquals("卸下装备", panel.menuItems[panel.menuCursor]);
        press(FIRE);
        yes();
        assertNull(robot.equippedWeapon);
        assertTrue("back in the bag", game.getQueue(0).contains(weapon));
        // The weapon gives 格斗 +12 and hp +25; taking it off lowers both by that much.
        assertEquals(attack - 12, robot.attack);
        assertEquals(maxHp - 25, robot.lastMaxHp);
        assertEquals("已经卸下放回行囊", BattleScreen.pendingMessage);
        // NO_KEY closes the message, and two LEFT presses go from the equipment tab back to stats.
        press(NO_KEY, LEFT, LEFT);
        assertEquals(0, panel.tab);
        press(SOFT_RIGHT);
        assertEquals("the team list", 4, BattleScreen.screenState);
        // Leaving the panel drops it.
        assertNull(game.equipPanel);
        press(SOFT_RIGHT);
        assertEquals("the menu", 3, BattleScreen.screenState);
    }

    /** 丢弃装备: no keeps the part, yes throws it away (not to the bag); 返回 leaves the part's menu */
    @Test
    public void discardEquipment() throws Exception {
        BattleScreen game = startNewGame();
        Troop robot = (Troop) game.cardList.elementAt(0);
        ItemData wing = game.newTemplate(83); // 射击 +6, 运气 +8
        robot.equippedWeapon = game.newTemplate(0);
        robot.equippedWing = wing;
        // The stats count both parts only after refreshStats, so crit includes the wing's +6.
        robot.refreshStats();
        int crit = robot.crit;
        // The path is menu, 队伍, the first robot, the equipment tab, down to the wing's slot, its
        // menu, then down to 丢弃装备.
        press(SOFT_LEFT, FIRE, FIRE, RIGHT, RIGHT, DOWN, DOWN, FIRE, DOWN);
        EquipPanel panel = game.equipPanel;
        assertEquals("丢弃装备", panel.menuItems[panel.menuCursor]);
        press(FIRE);
        // The yes/no box takes keys only once the fade is full.
        waitUntil("the yes/no box", 5000, () -> BattleScreen.isFadeFull());
        press(SOFT_RIGHT);
        assertSame("no", wing, robot.equippedWing);
        // After no, the cursor is still on 丢弃装备, so FIRE asks again.
        press(FIRE);
        yes();
        assertNull(robot.equippedWing);
        // Discarding does not put the part back in queue 2, unlike 卸下装备.
        assertFalse(game.getQueue(2).contains(wing));
        assertEquals(crit - 6, robot.crit);
        assertEquals("已经丢弃", BattleScreen.pendingMessage);
        press(NO_KEY, FIRE);
        assertEquals("an empty slot has no menu", 2, panel.tab);
        // The presses go up to the weapon's slot, open its menu and move to 返回.
        press(UP, UP, FIRE, UP);
        assertEquals("返回", panel.menuItems[panel.menuCursor]);
        press(FIRE);
        assertEquals(2, panel.tab);
        assertNull(panel.menuItems);
    }
}
