import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Display;

import org.junit.Before;

/** Wild battles on 军械通道's ground, waited through their animations and messages. */
public abstract class BattleTestBase extends MapTestBase {
    /** digit 0: closes a message box and does nothing in the other states these tests pass */
    static final int NO_KEY = 48;
    /** the texts of the message boxes that play() closed in this test */
    static final StringBuffer seen = new StringBuffer();

    /**
     * seen is static and shared by every test, so it is emptied before each one.
     */
    @Before
    public void forgetMessages() {
        seen.setLength(0);
    }

    /** Runs r on the event thread, where the emulator runs key and command handlers. */
    static void onEvent(Runnable r) throws Exception {
        // sync() waits for r to run, so the lines after this call see its effects.
        Display.getDisplay(midlet).callSerially(r);
        sync();
    }

    /** A new game with music on, the player on 军械通道 (map 8, WorldMap point 1). */
    static BattleScreen onWildMap() throws Exception {
        BattleScreen game = startNewGame();
        BattleScreen.musicOn = true;
        // Map 8, world point 1, tile (17, 29): the same tile a journey from 西撒市 arrives on.
        goTo(game, 8, 1, 17, 29);
        // The test needs a map that is not a town.
        assertFalse(game.town);
        return game;
    }

    /** What a step on the ground calls, with a seeded Random; then waits for the command list. */
    static void startWildBattle(final BattleScreen game, long seed) throws Exception {
        BattleScreen.random = new Random(seed);
        // The team acts first, so the command list comes up before any enemy action.
        faster(game, 1000);
        onEvent(() -> game.startWildBattle());
        assertNotNull(game.enemyUnit);
        assertFalse("a wild robot has no owner", game.missionBattle);
        awaitCommand(game);
        // 速度 also feeds the miss chance, so the real stats come back before the test fights.
        faster(game, -1000);
    }

    static BattleScreen wildBattle(long seed) throws Exception {
        BattleScreen game = onWildMap();
        startWildBattle(game, seed);
        return game;
    }

    /** the team's 速度 (Troop.defense) up or down: the faster acts first, so a test can set up the enemy */
    static void faster(BattleScreen game, int speed) {
        // This changes every robot in the team; the same call with -speed undoes it.
        for (Object robot : game.cardList) {
            ((Troop) robot).defense += speed;
        }
    }

    static boolean commandReady(BattleScreen game) {
        // State 12 with phase 0 and an empty queue is the top command list, ready for a key.
        return BattleScreen.screenState == 12 && game.battlePhase == 0 && BattleScreen.messageQueue.isEmpty();
    }

    static void awaitCommand(final BattleScreen game) throws Exception {
        play("the command list", game, false, () -> commandReady(game));
    }

    /** Until done: closes message boxes (noting their texts); when fight, 格斗 at each command list. */
    static void play(String what, BattleScreen game, boolean fight, Check done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what + " (state " + BattleScreen.screenState + ": " + BattleScreen.pendingMessage + ")");
            }
            // State 7 is a message box; its text is noted, then NO_KEY closes it.
            if (BattleScreen.screenState == 7) {
                seen.append(BattleScreen.pendingMessage).append('\n');
                press(NO_KEY);
            } else if (fight && commandReady(game)) {
                // FIRE attacks only while the cursor is on 格斗; a moved cursor fails here instead
                // of picking another command.
                assertEquals("格斗", BattleScreen.BATTLE_COMMANDS[game.menuIndex]);
                press(FIRE);
            } else {
                waitFrames(1);
            }
        }
    }

    static boolean seenText(String part) {
        return seen.toString().indexOf(part) != -1;
    }
}
