import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Display;

/** Helpers for tests on the maps of a started game: boxes, places, battles. */
public abstract class MapTestBase extends GameTestBase {

    /** Closes the message boxes that are open or queued. */
    static void closeMessages() throws Exception {
        waitUntil("the messages closed", 10000, new Check() {
            public boolean ok() throws Exception {
                // Presses only while a message is shown, so no stray FIRE reaches the screen that
                // follows.
                if (BattleScreen.screenState == 7) {
                    press(FIRE);
                }
                // Done only when no message is shown and none is queued to open next.
                return BattleScreen.screenState != 7 && BattleScreen.messageQueue.isEmpty();
            }
        });
    }

    /** Stands below the tile (tx, ty), steps up into it (it blocks) and presses FIRE. */
    static void actOn(BattleScreen game, int tx, int ty) throws Exception {
        // Tile (tx, ty) in pixels; for example tile (19, 7) is (304, 112).
        game.player.x = tx * 16;
        game.player.y = ty * 16; // the feet (y + 16 .. y + 27) on the tile below
        press(UP, FIRE);
        // An unchanged y shows that the tile blocked the step, so the FIRE acted on it.
        assertEquals("the step is blocked", ty * 16, game.player.y);
    }

    /** From the map, through the bag (where the tickets do it), loads a map as WorldMap.enterPoint does. */
    static void goTo(final BattleScreen game, final int mapId, final int point, final int tx, final int ty) throws Exception {
        press(SOFT_LEFT, DOWN, FIRE);
        // State 2 is the bag, opened from the in-game menu.
        assertEquals(2, BattleScreen.screenState);
        final Throwable[] failure = new Throwable[1];
        // The map is loaded on the event thread so it cannot race a paint or a key, and any error
        // it throws is brought back here.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    game.loadMap(mapId, tx * 16, ty * 16, -1);
                    game.mapIndex = point;
                    // The player is placed where loadMap put the map's start position.
                    game.player.x = game.posX;
                    game.player.y = game.posY;
                    BattleScreen.onMapLoaded();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        sync();
        assertNull(failure[0]);
        assertEquals(1, BattleScreen.screenState);
    }

    /** Walks to and fro on the ground left of the player until a battle starts; waits for its commands.
     *  The robot is made hard to beat first, so a strong enemy that strikes first does not end it. */
    static void walkIntoBattle(final BattleScreen game) throws Exception {
        Troop robot = (Troop) game.cardList.elementAt(0);
        robot.hp = robot.lastMaxHp = 5000;
        robot.defense = robot.baseDefense = 300;
        // A fixed seed makes the encounters the same on every run.
        BattleScreen.random = new Random(7);
        waitUntil("a battle on the ground", 25000, new Check() {
            // Kept across polls, so each poll walks 20 frames in the opposite direction from the
            // last.
            boolean left;

            public boolean ok() throws Exception {
                if (game.enemyUnit != null) {
                    return true;
                }
                left = !left;
                hold(left ? LEFT : RIGHT, 20);
                return false;
            }
        });
        waitUntil("the command list", 20000, new Check() {
            public boolean ok() throws Exception {
                if (BattleScreen.screenState == 7) {
                    press(FIRE);
                }
                // State 12 with battle phase 0 and no queued message means the commands wait for a
                // key.
                return BattleScreen.screenState == 12 && game.battlePhase == 0 && BattleScreen.messageQueue.isEmpty();
            }
        });
    }

    /** 格斗 until the enemy, its hp lowered to 1, falls. */
    static void winBattle(final BattleScreen game) throws Exception {
        waitUntil("the battle won", 30000, new Check() {
            public boolean ok() throws Exception {
                Troop enemy = game.enemyUnit;
                if (enemy == null) {
                    return true;
                }
                // Set on every poll, because the battle may create or change its enemy after the
                // first one.
                enemy.hp = Math.min(enemy.hp, 1);
                // && binds tighter than ||: FIRE goes to a message, or to the command list while
                // it waits for a key.
                if (BattleScreen.screenState == 7 || BattleScreen.screenState == 12 && game.battlePhase == 0) {
                    press(FIRE);
                }
                return false;
            }
        });
    }
}
