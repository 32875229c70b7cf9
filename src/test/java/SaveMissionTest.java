/*
 * Checks saving and continuing, and the missions, through the game's menus and by calling
 * BattleScreen directly. A save is made with the in-game menu's fifth item and read back raw as
 * record 1 of the robotGame store, so tests compare its bytes or the fields a continued game
 * restores. Missions are ReputationTable entries that completeMission marks done and moves from
 * activeTasks to doneTasks. Each test starts its own new game and uses MapTestBase's goTo,
 * walkIntoBattle and winBattle to reach a map and fight.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Save and continue; the missions: the log, the guild, the main chain, the victory ending. */
public class SaveMissionTest extends MapTestBase {

    static byte[] savedRecord() throws Exception {
        // Opened with create true, a missing store is made empty and the method returns null;
        // closing in finally keeps the store's open count even when getRecord throws.
        RecordStore store = RecordStore.openRecordStore("robotGame", true);
        try {
            return store.getNumRecords() == 0 ? null : store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    static void save(final BattleScreen game) throws Exception {
        press(SOFT_LEFT, DOWN, DOWN, DOWN, DOWN, FIRE); // 保存
        // Saving reports progress, so the test waits for both the message box and progressDone.
        waitUntil("the save's message", 5000, new Check() {
            public boolean ok() {
                return BattleScreen.screenState == 7 && game.progressDone;
            }
        });
        assertEquals("保存成功！", BattleScreen.pendingMessage);
        assertTrue(game.progress > 0);
        assertFalse(game.loading);
        press(FIRE, SOFT_RIGHT); // the message, the menu
    }

    @Test
    public void saveAndContinueRestoreThePlaceTeamBagCoinsAndMissions() throws Exception {
        final BattleScreen game = startNewGame();
        goTo(game, 8, 1, 17, 29); // 军械通道
        hold(UP, 4); // up its path, off the tile grid
        // The off-grid position from before the save, to compare with where the continued game
        // puts the player.
        int x = game.player.x;
        int y = game.player.y;
        game.coins = 4321;
        game.reputation = 7;
        // A second team member of type 4 raised to level 5 and labelled, so label, level and max
        // hp can be compared after loading.
        Troop second = new Troop(game, 4);
        second.advanceTo(5);
        second.label = "二号";
        game.cardList.addElement(second);
        // Templates 2 and 121 in bag queues 0 and 3; mission 100 is active and 101 done with its
        // bonus given.
        game.getQueue(0).addElement(game.newTemplate(2));
        game.getQueue(3).addElement(game.newTemplate(121));
        game.activeTasks.addElement(new ReputationTable(game, 100));
        ReputationTable done = new ReputationTable(game, 101);
        done.completed = done.bonusGiven = true;
        game.doneTasks.addElement(done);
        save(game);
        assertNotNull(savedRecord());
        // UP from the menu's first item wraps to the last, 退出.
        press(SOFT_LEFT, UP, FIRE); // 退出
        waitUntil("the main menu", 5000, new Check() {
            public boolean ok() {
                return view.currentScreen instanceof GameScreens && BattleScreen.screenState == 21;
            }
        });
        final GameScreens menu = (GameScreens) view.currentScreen;
        waitUntil("继续游戏 chosen", 5000, new Check() {
            public boolean ok() throws Exception {
                if (menu.phase == 5 && menu.menuIndex == 1) {
                    return true;
                }
                press(DOWN); // the first ends the menu's animation
                return false;
            }
        });
        press(FIRE);
        waitUntil("the saved game, its map's name shown", 5000, new Check() {
            public boolean ok() {
                // Continuing makes a new BattleScreen, so the check is for an instance other than
                // game.
                return BattleScreen.instance != game && BattleScreen.screenState == 7;
            }
        });
        BattleScreen loaded = BattleScreen.instance;
        assertEquals(1, loaded.mapIndex);
        assertEquals(8, loaded.currentMapId);
        // The saved position is snapped to the tile: for example a y of 455 comes back as 455 / 16
        // * 16 = 448.
        assertEquals(x / 16 * 16, loaded.player.x);
        assertEquals(y / 16 * 16, loaded.player.y);
        assertEquals(4321, loaded.coins);
        assertEquals(7, loaded.reputation);
        assertEquals(2, loaded.cardList.size());
        for (int i = 0; i < 2; ++i) {
            Troop before = (Troop) game.cardList.elementAt(i);
            Troop after = (Troop) loaded.cardList.elementAt(i);
            assertEquals(before.label, after.label);
            assertEquals(before.level, after.level);
            assertEquals(before.lastMaxHp, after.lastMaxHp);
        }
        assertEquals(2, ((ItemData) loaded.getQueue(0).elementAt(0)).index);
        assertEquals(121, ((ItemData) loaded.getQueue(3).elementAt(0)).index);
        // Two active tasks: main mission 0 of the new game, then 100 at index 1.
        assertEquals(2, loaded.activeTasks.size());
        assertEquals(100, ((ReputationTable) loaded.activeTasks.elementAt(1)).missionId);
        ReputationTable restored = (ReputationTable) loaded.doneTasks.elementAt(0);
        assertEquals(101, restored.missionId);
        assertTrue(restored.completed && restored.bonusGiven);
    }

    @Test
    public void savingInBattleIsRefusedAndWritesNothing() throws Exception {
        BattleScreen game = startNewGame();
        save(game);
        // The save from before the battle, so any later write would change these bytes.
        byte[] before = savedRecord();
        goTo(game, 8, 1, 17, 29);
        walkIntoBattle(game);
        // Changed coins would make a saved record differ from before.
        game.coins += 777;
        press(SOFT_LEFT); // the in-game menu over the battle
        assertEquals(3, BattleScreen.screenState);
        press(DOWN, DOWN, DOWN, DOWN, FIRE); // 保存
        assertEquals("战斗中不能保存游戏", BattleScreen.pendingMessage);
        assertArrayEquals(before, savedRecord());
    }

    @Test
    public void savingNeedsNoStoresYetAndStillWorksAfterAFailedLoad() throws Exception {
        BattleScreen game = startNewGame();
        RecordStore.deleteRecordStore("robotGame");
        RecordStore.deleteRecordStore("scorePet");
        save(game);
        assertNotNull(savedRecord());
        // With create false this open throws RecordStoreNotFoundException if the save did not also
        // write scorePet.
        RecordStore.openRecordStore("scorePet", false).closeRecordStore(); // the scores were stored too
        RecordStore.deleteRecordStore("robotGame");
        // An empty robotGame store has no record 1 for loadGame; the save that follows must still
        // write one.
        RecordStore.openRecordStore("robotGame", true).closeRecordStore();
        new GameSaveStore(game, view).loadGame(); // an empty store: record 1 is not there
        save(game);
        assertNotNull(savedRecord());
    }

    @Test
    public void guildMissionIsTakenAndCompletedByItsFightWithReputation() throws Exception {
        BattleScreen game = startNewGame();
        // 任务 is the menu's item 2 (state 5); a new game's log holds only main mission 0.
        press(SOFT_LEFT, DOWN, DOWN, FIRE); // 任务
        assertEquals(5, BattleScreen.screenState);
        assertEquals(1, game.activeTasks.size());
        ReputationTable main = (ReputationTable) game.activeTasks.elementAt(0);
        assertEquals(0, main.missionId);
        assertFalse(main.completed);
        press(FIRE);
        assertEquals(ReputationTable.getFullDescription(0, game), BattleScreen.pendingMessage);
        press(FIRE, SOFT_RIGHT, SOFT_RIGHT); // the message, the log, the menu
        game.player.x = 19 * 16; // below the G of 西撒市
        game.player.y = 7 * 16;
        press(UP, FIRE);
        // State 6 is the guild; FIRE on its first offer takes mission 100.
        assertEquals(6, BattleScreen.screenState);
        press(FIRE); // the first offer
        ReputationTable side = game.findTask(100);
        assertTrue(game.activeTasks.contains(side));
        closeMessages();
        press(SOFT_RIGHT); // out of the guild
        int reputation = game.reputation;
        goTo(game, 8, 1, 17, 29); // 军械通道, WorldMap point 1
        walkIntoBattle(game);
        // The battle at point 1 is mission 100's fight, so winning it completes the mission.
        assertTrue(game.missionBattle);
        assertEquals(100, game.missionFight);
        winBattle(game);
        assertTrue(side.completed);
        assertTrue(game.doneTasks.contains(side));
        assertFalse(game.activeTasks.contains(side));
        // The reputation rises by mission 100's value, once.
        assertEquals(reputation + ReputationTable.getReputation(100, game), game.reputation);
    }

    @Test
    public void missionChainMovesOnAndGivesReputationOnce() throws Exception {
        BattleScreen game = startNewGame();
        // Completing mission 0 adds mission 1 to the chain, not yet complete.
        game.completeMission(0);
        assertTrue(game.findTask(0).completed);
        assertFalse(game.findTask(1).completed);
        game.activeTasks.addElement(new ReputationTable(game, 104));
        int reputation = game.reputation;
        // A second completion of 104 gives no more reputation.
        game.completeMission(104);
        game.completeMission(104);
        assertEquals(reputation + ReputationTable.getReputation(104, game), game.reputation);
        game.completeMission(1);
        game.reputation = 25;
        game.completeMission(2); // mission 3 (reputation 25) is already met
        assertTrue(game.findTask(3).completed);
        assertFalse(game.findTask(4).completed);
        // After the chain moves on only one task is left active.
        assertEquals(1, game.activeTasks.size());
    }

    @Test
    public void lastMainMissionEndsWithTheVictoryTextThenTheMainMenu() throws Exception {
        BattleScreen game = startNewGame();
        // Only the last main mission, 17, is active, so the battle at point 18 is its fight.
        game.activeTasks.removeAllElements();
        game.activeTasks.addElement(new ReputationTable(game, 17));
        goTo(game, 10, 18, 24, 25); // 世界之塔
        walkIntoBattle(game);
        assertEquals(17, game.missionFight);
        winBattle(game);
        // State 81 is the victory text, shown after the win and before the main menu.
        waitUntil("the victory text", 5000, new Check() {
            public boolean ok() {
                return view.currentScreen instanceof GameScreens && BattleScreen.screenState == 81;
            }
        });
        assertTrue(game.findTask(17).completed);
        waitUntil("the main menu", 10000, new Check() {
            public boolean ok() throws Exception {
                if (BattleScreen.screenState == 81) {
                    press(FIRE); // skips once the text shows
                }
                return BattleScreen.screenState == 21;
            }
        });
    }
}
