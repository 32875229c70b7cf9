/*
 * Drives whole wild battles through BattleTestBase's key presses and waits, and also calls
 * BattleScreen's damage, miss and level methods directly. BattleScreen.random is reseeded before a
 * roll is checked, so encounters and hits repeat from run to run. The battle tests share static
 * game state such as screenState, pendingMessage and the seen buffer. So each test reads results
 * only after play, awaitCommand or waitUntil has let the game reach the state it expects.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** Battles with wild robots, and the rules of damage, misses and levels. */
public class BattleTest extends BattleTestBase {

    /** the job: 西撒市's exit, the world map to 军械通道, its ground meets a wild robot; 格斗 wins */
    @Test
    public void walkOnGroundFightAndWin() throws Exception {
        final BattleScreen game = startNewGame();
        BattleScreen.musicOn = true; // music on
        game.player.x = game.posX = 220; // a step above the exit tiles (13..14, 24)
        game.player.y = game.posY = 356;
        press(DOWN, DOWN);
        assertEquals("the exit opens the world map", 72, BattleScreen.screenState);
        press(RIGHT);
        waitUntil("the cursor on 军械通道", 5000, () -> WorldMap.activeMap.targetX == -1 && WorldMap.activeMap.targetY == -1);
        press(FIRE);
        yes();
        waitUntil("arrival on 军械通道", 10000, () -> game.currentMapId == 8 && BattleScreen.screenState == 7);
        assertEquals(1, game.mapIndex);
        // Arrival shows the map's name in a message box (screenState 7), which NO_KEY closes
        // before walking starts.
        press(NO_KEY); // the map's name
        BattleScreen.random = new Random(7);
        faster(game, 1000);
        long end = System.currentTimeMillis() + 40000;
        // Each pass walks 16 frames left and, with no encounter yet, 16 right, so the player stays
        // on the same ground until the seeded Random gives a robot or 40 s pass.
        while (game.enemyUnit == null) { // 1 in 40 a step on ','
            assertTrue("no wild robot met", System.currentTimeMillis() < end);
            hold(LEFT, 16);
            if (game.enemyUnit == null) {
                hold(RIGHT, 16);
            }
        }
        assertEquals("battle music", 2, BattleScreen.musicPlayer.currentTrack);
        awaitCommand(game);
        faster(game, -1000);
        Troop robot = game.currentUnit, enemy = game.enemyUnit;
        assertSame(game.cardList.elementAt(0), robot);
        enemy.hp = 1; // a short battle against a weak enemy
        enemy.attack = enemy.crit = 1;
        int level = robot.level, experience = robot.experience;
        long coins = game.coins;
        // With fight true, play presses 格斗 at every command list and closes each message box until
        // enemyUnit is cleared.
        play("the win", game, true, () -> game.enemyUnit == null);
        assertEquals(0, enemy.hp);
        // The reward is enemy level × 20 + 30 coins; a level-3 enemy gives 90.
        assertEquals(coins + enemy.level * 20 + 30, game.coins);
        // Either may rise, because a level-up carries the rest of the experience over and can
        // leave it below its old value.
        assertTrue("experience", robot.level > level || robot.experience > experience);
        play("the map", game, false, () -> BattleScreen.screenState == 1 && BattleScreen.messageQueue.isEmpty());
        assertTrue(seenText("战斗胜利"));
        assertEquals("map music", 1, BattleScreen.musicPlayer.currentTrack);
    }

    /** the last robot falls: the revive prompt, billing refuses, the defeat text, the main menu */
    @Test
    public void lastRobotFallsToDefeatText() throws Exception {
        final BattleScreen game = wildBattle(11);
        Troop robot = game.currentUnit;
        // One hit from a 500-attack enemy ends the robot, and 30000 hp keeps the enemy standing
        // until then.
        robot.hp = 1;
        game.enemyUnit.attack = game.enemyUnit.crit = 500;
        game.enemyUnit.hp = 30000;
        play("the revive prompt", game, true, () -> BattleScreen.screenState == 8 && Alert.active);
        assertEquals(2, Alert.selection);
        assertTrue(BattleScreen.pendingMessage.indexOf("复活") != -1);
        assertEquals(0, robot.hp);
        int requests = BillingService.requests;
        // Confirming the revive sends one billing request; Alert.confirmed stays false, so the
        // robot is not revived.
        yes();
        assertEquals("billing asked", requests + 1, BillingService.requests);
        assertFalse(Alert.confirmed);
        assertEquals("the robot falls", 3, robot.state);
        play("the defeat text", game, false, () -> view.currentScreen instanceof GameScreens && BattleScreen.screenState == 82);
        assertTrue(seenText("阵亡"));
        assertNull(game.enemyUnit);
        // FIRE is pressed only once the lines exist, so the key closes the text and is not lost.
        waitUntil("the text shows", 5000, () -> GameScreens.lines != null);
        press(FIRE);
        waitUntil("the main menu", 5000, () -> view.currentScreen instanceof GameScreens && BattleScreen.screenState == 21);
    }

    /** one of two robots falls (the revive declined): the other comes in and the battle goes on */
    @Test
    public void nextRobotComesIn() throws Exception {
        final BattleScreen game = onWildMap();
        // A second robot of type 4, raised to level 3 and named like a wild one, makes the team
        // two strong.
        Troop second = new Troop(game, 4);
        second.advanceTo(3);
        second.label = Troop.getDescription(4, game);
        game.cardList.addElement(second);
        startWildBattle(game, 3);
        Troop first = game.currentUnit;
        assertSame(game.cardList.elementAt(0), first);
        first.hp = 1;
        game.enemyUnit.attack = game.enemyUnit.crit = 500;
        game.enemyUnit.hp = 30000;
        // The prompt is awaited at full fade so that SOFT_RIGHT reaches the alert and declines the
        // revive.
        play("the revive prompt", game, true, () -> BattleScreen.screenState == 8 && Alert.active && BattleScreen.isFadeFull());
        press(SOFT_RIGHT);
        assertFalse(Alert.active);
        awaitCommand(game);
        assertSame(second, game.currentUnit);
        assertEquals(0, first.hp);
        assertNotNull(game.enemyUnit);
        assertTrue(seenText("出战"));
    }

    /** every place offers its wild robots, each one of the 165 of RobotTable with its name */
    @Test
    public void wildRobotsOfEveryPlace() throws Exception {
        final BattleScreen game = onWildMap();
        BattleScreen.random = new Random(1);
        final StringBuffer faults = new StringBuffer();
        // The whole loop runs on the event thread, where startWildBattle normally runs. That is 22
        // places × 20 encounters = 440 robots.
        onEvent(() -> {
            try {
                for (int point = 0; point < 22; point++) {
                    game.mapIndex = point;
                    for (int i = 0; i < 20; i++) {
                        game.startWildBattle(); // what a step on a map's ground calls
                        Troop enemy = game.enemyUnit;
                        // A type beyond ROW_LIMIT or a label starting with "|" counts as a bad
                        // table row.
                        if (enemy.unitType > Troop.ROW_LIMIT || enemy.label.startsWith("|")) {
                            faults.append(enemy.unitType).append(' ').append(enemy.label).append('\n');
                        }
                    }
                }
            } catch (Throwable t) {
                faults.append(t);
            }
        });
        assertEquals("", faults.toString());
    }

    /** 逃跑 until it succeeds: the robot slides off and the battle ends */
    @Test
    public void escape() throws Exception {
        final BattleScreen game = wildBattle(5);
        game.enemyUnit.attack = game.enemyUnit.crit = 1;
        Troop robot = game.currentUnit;
        // With equal speed the escape roll is 50 %, so the loop below soon escapes under any seed.
        robot.speed = game.enemyUnit.speed; // even 运气: 50 %
        press(UP);
        assertEquals("逃跑", BattleScreen.BATTLE_COMMANDS[game.menuIndex]);
        long end = System.currentTimeMillis() + 30000;
        while (!game.escaping) {
            assertTrue("never escaped", System.currentTimeMillis() < end);
            press(FIRE);
            // A failed escape gives the enemy its turn; the command list must return before FIRE
            // is pressed again.
            if (!game.escaping) {
                awaitCommand(game);
                assertTrue(seenText("逃跑失败"));
            }
        }
        waitUntil("the robot slides off", 5000, () -> game.leftIconX < 16);
        play("the end of the battle", game, false, () -> game.enemyUnit == null && BattleScreen.screenState == 7);
        assertEquals("成功逃离了战斗", BattleScreen.pendingMessage);
        assertEquals(8, robot.state);
        assertEquals("back to walking", 1, BattleScreen.hoverIndex);
    }

    /** 射击: none yet; then a device: its energy, its effect, the damage or 丢失; too little energy refuses */
    @Test
    public void shooting() throws Exception {
        final BattleScreen game = wildBattle(9);
        Troop robot = game.currentUnit;
        final Troop enemy = game.enemyUnit;
        enemy.attack = enemy.crit = 1;
        enemy.deviceCount = 0; // it fights, it does not shoot
        press(DOWN, FIRE);
        assertEquals("没有射击装置！", BattleScreen.pendingMessage);
        awaitCommand(game);
        assertTrue(robot.tryAddSlot(210, 1));
        // The energy is the device's cost plus 5, so one shot leaves exactly 5 and the second
        // attempt is refused.
        robot.energy = robot.lastEnergy = ItemData.getEnergyCost(210, game) + 5;
        int hp = enemy.hp = enemy.lastMaxHp = 5000;
        press(FIRE); // 射击: the device list
        assertEquals(1, game.battlePhase);
        press(FIRE);
        assertEquals("energy used", 5, robot.energy);
        assertNotNull("the effect plays", robot.anim);
        // pendingDamage is read while the enemy shows the hit (state 5), before it is subtracted.
        waitUntil("the shots land", 20000, () -> enemy.state == 5);
        int damage = enemy.pendingDamage; // 0 shows 丢失
        waitUntil("the hit taken", 5000, () -> enemy.state != 5);
        assertEquals(hp - damage, enemy.hp);
        assertNull("the effect is over", robot.anim);
        awaitCommand(game);
        press(DOWN, FIRE, FIRE); // 射击 with 5 energy
        assertEquals("能量不足，无法射击！", BattleScreen.pendingMessage);
        assertEquals(5, robot.energy);
    }

    /** damage grows with the attacker's stat, falls with the target's, at least 1; a device adds its percent */
    @Test
    public void damageAndMissRules() throws Exception {
        BattleScreen game = startNewGame();
        Troop a = new Troop(game, 1), t = new Troop(game, 1);
        a.attack = a.crit = 40;
        t.range = t.crit = 0;
        int melee = game.meleeDamage(a, t), shot = game.shotDamage(a, t, 200);
        // With attack 40 against 0 defense, a melee hit lands in 40..50.
        assertTrue(melee >= 40 && melee <= 50);
        assertTrue("+44 % against +1 %", game.shotDamage(a, t, 243) > shot);
        // Reseeding with the same seed before each call makes both draw the same random numbers.
        // The only difference left is the level, which adds exactly 20 for 5 levels.
        BattleScreen.random = new Random(2);
        melee = game.meleeDamage(a, t);
        shot = game.shotDamage(a, t, 200);
        a.level += 5;
        BattleScreen.random = new Random(2);
        assertEquals("5 levels above the target", melee + 20, game.meleeDamage(a, t));
        assertTrue(game.shotDamage(a, t, 200) >= shot + 20);
        a.level -= 5;
        t.range = t.crit = 40;
        assertTrue("target's 防御", game.meleeDamage(a, t) < melee);
        assertTrue("target's 射击", game.shotDamage(a, t, 200) < shot);
        a.attack = a.crit = 20;
        t.range = t.crit = 0;
        assertTrue("attacker's 格斗", game.meleeDamage(a, t) < melee);
        assertTrue("attacker's 射击", game.shotDamage(a, t, 200) < shot);
        a.attack = a.crit = 1;
        t.range = t.crit = 100;
        // However weak the attacker and strong the target, damage never drops below 1.
        assertEquals(1, game.meleeDamage(a, t));
        assertEquals(1, game.shotDamage(a, t, 200));
        // misses: 5 % + the target's 速度 and 运气 - the attacker's, 5..40 %
        BattleScreen.random = new Random(1);
        // Equal speed and defense on both sides give the 5 % base.
        a.defense = a.speed = t.defense = t.speed = 10;
        assertMissRate(game, a, t, 5);
        t.defense = 20;
        // 10 more defense on the target than the attacker gives 5 + 10 = 15 %.
        assertMissRate(game, a, t, 15);
        t.defense = 200;
        // A huge lead is capped at 40 %.
        assertMissRate(game, a, t, 40);
        t.defense = 0;
        a.speed = 200;
        // An attacker far faster than the target still misses at the 5 % floor.
        assertMissRate(game, a, t, 5);
    }

    static void assertMissRate(BattleScreen game, Troop a, Troop t, int percent) {
        int misses = 0;
        for (int i = 0; i < 4000; i++) {
            misses += game.misses(a, t) ? 1 : 0;
        }
        // 4000 rolls divided by 40 gives the miss percentage, checked within 2.5 points.
        assertEquals("miss %", percent, misses / 40.0, 2.5);
    }

    /** experience raises the level and carries the rest over; each level needs more; 99 at most */
    @Test
    public void levelRules() throws Exception {
        BattleScreen game = startNewGame();
        // A null robot is accepted, so the amount needed depends only on the level.
        assertTrue(game.experienceForLevel(null, 1) < game.experienceForLevel(null, 2));
        assertTrue(game.experienceForLevel(null, 2) < game.experienceForLevel(null, 30));
        Troop robot = new Troop(game, 1);
        assertEquals(1, robot.level);
        // One point short of level 1's need leaves the robot at level 1.
        game.addExperience(robot, game.experienceForLevel(robot, 1) - 1, false);
        assertEquals(1, robot.level);
        // The first point finishes level 1, level 2's need is then spent, and 3 points remain at
        // level 3.
        game.addExperience(robot, 1 + game.experienceForLevel(robot, 2) + 3, false);
        assertEquals(3, robot.level);
        assertEquals("carried over", 3, robot.experience);
        assertEquals(game.experienceForLevel(robot, 3), robot.nextLevelExperience);
        // A huge amount stops at the level cap of 99.
        game.addExperience(robot, 100000000, false);
        assertEquals(99, robot.level);
    }
}
