/*
 * Drives a new game on map 2 with simulated keys and checks walking against walls and units, the
 * moving units, talking, the world map in look and route modes, travel between points, a refused
 * locked area, and the in-game menu's options and exit. Each test starts from startNewGame in the
 * @Before, but the game is started once per JVM, so its static state carries over and the tests
 * run in name order; test5 therefore runs before test6. The helpers chain: open the world map,
 * glide the cursor with moveCursor, confirm with travel, then waitArrival for the new map's name
 * box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Exploring, the world map, the options and exit from the in-game menu, on 西撒市 (map 2) of a new game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExplorationTest extends GameTestBase {
    BattleScreen game;

    @Before
    public void newGame() throws Exception {
        game = startNewGame();
    }

    /** Holds a direction key until the player stops. */
    void walkToStop(int key) throws Exception {
        // The key is sent through the emulator's DisplayAccess rather than press(), which would
        // release it right away; here it stays down while the loop below watches the player.
        DisplayAccess keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        keys.keyPressed(key);
        // The press must be handled before the first position is read, or the loop could see no
        // movement and stop at once.
        sync();
        int x, y;
        // The loop ends only when a whole 10-frame wait leaves both x and y unchanged, so a wall,
        // a unit or an exit that changes screen ends it.
        do {
            x = game.player.x;
            y = game.player.y;
            waitFrames(10); // a step a frame while the key is down
        } while (x != game.player.x || y != game.player.y);
        keys.keyReleased(key);
        sync();
    }

    /**
     * The view must lie inside the map's pixels (16 per tile), and the player's 16x28 sprite
     * wholly inside the view; for example a 28-tile-wide map and a 176-wide view allow viewX
     * 0..272, and the player's offset from viewX 0..160.
     */
    void assertViewInMapAndOnPlayer() {
        assertTrue(game.viewX >= 0 && game.viewX <= game.mapWidth * 16 - view.getWidth());
        assertTrue(game.viewY >= 0 && game.viewY <= game.mapHeight * 16 - view.getHeight());
        assertTrue(game.player.x - game.viewX >= 0 && game.player.x - game.viewX <= view.getWidth() - 16);
        assertTrue(game.player.y - game.viewY >= 0 && game.player.y - game.viewY <= view.getHeight() - 28);
    }

    /** Steps from the start onto the exit tiles (13-14, 24) at the bottom of 西撒市: travel opens. */
    WorldMap openTravel() throws Exception {
        game.player.x = 216; // above the exit, on the free floor of row 23
        // From x 216 = 13*16 + 8, halfway across the exit columns 13 and 14, walking down reaches
        // the exit, which opens the world map (state 72) in route mode instead of stopping.
        walkToStop(DOWN);
        assertEquals(72, BattleScreen.screenState);
        assertEquals(WorldMap.MODE_ROUTE, WorldMap.mode);
        return WorldMap.activeMap;
    }

    /** The world map from the in-game menu's 地图: look mode. */
    WorldMap openLook() throws Exception {
        // SOFT_LEFT opens the in-game menu on its first item, and three DOWNs reach 地图; the next
        // line checks it by name, so a reordered menu fails here.
        press(SOFT_LEFT, DOWN, DOWN, DOWN);
        assertEquals("地图", BattleScreen.MENU_ITEMS[game.menuIndex]);
        press(FIRE);
        assertEquals(72, BattleScreen.screenState);
        assertEquals(WorldMap.MODE_FREE, WorldMap.mode);
        return WorldMap.activeMap;
    }

    /** Moves the cursor by key and waits until it has glided to its point. */
    static void moveCursor(final WorldMap map, int key, int expected) throws Exception {
        // targetIndex changes as soon as the key is handled, while the drawn cursor (currentX,
        // currentY) glides; targetX and targetY back at -1 mark the end of the glide, after which
        // it must sit exactly on the point. A key that cannot move the cursor leaves expected
        // equal to the current point.
        press(key);
        assertEquals(expected, WorldMap.targetIndex);
        waitUntil("the cursor on point " + expected, 30000, () -> map.targetX == -1 && map.targetY == -1);
        assertEquals(map.points[expected][0], map.currentX);
        assertEquals(map.points[expected][1], map.currentY);
    }

    /** FIRE on the cursor's point, yes to 是否前往: the journey starts. */
    static void travel(String name) throws Exception {
        // FIRE opens the yes/no box (state 8) whose question holds the destination's name; yes()
        // waits for its fade before confirming.
        press(FIRE);
        assertTrue(BattleScreen.screenState == 8 && BattleScreen.pendingMessage.contains(name));
        yes();
    }

    void waitArrival(final int point, int mapId, String name) throws Exception {
        // Arrival means mapIndex is the point and the map's name box (state 7) shows; the world
        // map is dropped by then, and mapId is a separate number from the point, as point 1 is map
        // 8.
        waitUntil("arrival at point " + point, 30000, () -> game.mapIndex == point && BattleScreen.screenState == 7);
        assertNull(WorldMap.activeMap);
        assertEquals(mapId, game.currentMapId);
        assertEquals(name, game.mapName);
        assertEquals(name, BattleScreen.pendingMessage); // the map's name on entry
    }

    @Test
    public void test1WalkingWallsUnitsAndTheView() throws Exception {
        assertEquals("西撒市", BattleScreen.pendingMessage); // the map's name was shown on entry
        // From the start y 352 (22*16) one 4 px step gives 356 and stops there: the feet reach y +
        // 28 = 384, row 24, the wall, so a further step would enter it.
        walkToStop(DOWN);
        assertEquals(356, game.player.y); // one step: the wall of row 24 is under the next one
        assertEquals('#', game.tileAt(21, (game.player.y + 28) / 16));
        // The view's position before walking up and left, to show that it follows the player.
        int viewX = game.viewX, viewY = game.viewY;
        walkToStop(UP); // up column 21 to the wall of row 7
        assertEquals(112, game.player.y);
        assertEquals('#', game.tileAt(21, 7));
        assertTrue(game.viewY < viewY);
        assertViewInMapAndOnPlayer();
        walkToStop(LEFT); // along row 8 until the man of unit 1 stands in the way
        // The walk stops 12 px right of unit 1's x, so units block as walls do.
        Unit man = (Unit) game.units.elementAt(1);
        assertEquals(man.x + 12, game.player.x);
        assertTrue(game.viewX < viewX);
        assertViewInMapAndOnPlayer();
    }

    @Test
    public void test2WandererMovesAndTheTownWalkerGoesAndComesBack() throws Exception {
        // Unit 0 walks a fixed way from (3, 9) to (11, 9) and back; unit 2 wanders. Both move on
        // the game loop's own time, hence the long waits.
        final Unit walker = (Unit) game.units.elementAt(0);
        final Unit wanderer = (Unit) game.units.elementAt(2);
        final int x = wanderer.x;
        waitUntil("the wanderer moves", 5000, () -> wanderer.x != x);
        // 48 = 3 * 16: the walker still stands at column 3 when the test begins.
        assertEquals(48, walker.x);
        waitUntil("the walker sets out", 5000, () -> walker.state == 2 && walker.path != null);
        waitUntil("the walker at the end of its way (11, 9)", 15000, () -> walker.x == 11 * 16 && walker.y == 9 * 16);
        waitUntil("the walker back at (3, 9)", 15000, () -> walker.x == 3 * 16 && walker.y == 9 * 16);
    }

    @Test
    public void test3TalkToTheWanderer() throws Exception {
        final Unit wanderer = (Unit) game.units.elementAt(2);
        game.player.x = wanderer.x;
        game.player.y = wanderer.y + 12; // just below its feet
        int y = game.player.y;
        press(UP); // faces it; its feet stop the step
        assertEquals(y, game.player.y);
        press(FIRE);
        // The talk box (state 7) shows talkTexts at the same index 2 as the unit.
        assertEquals(7, BattleScreen.screenState);
        assertEquals(game.talkTexts.elementAt(2), BattleScreen.pendingMessage);
        assertSame(wanderer, game.talkingUnit);
        assertEquals(2, wanderer.direction); // it turns to the player
        final int x = wanderer.x;
        // For twelve frames with the box open the wanderer must not take a step.
        waitFrames(12);
        assertEquals(7, BattleScreen.screenState);
        assertEquals(x, wanderer.x);
        press(FIRE); // closes the box
        // Closing the box returns to walking (state 1) and clears talkingUnit, which lets the
        // wanderer move again.
        assertEquals(1, BattleScreen.screenState);
        assertNull(game.talkingUnit);
        waitUntil("the wanderer moves again", 5000, () -> wanderer.x != x);
    }

    @Test
    public void test4WorldMapLookThenTravelFromTheExit() throws Exception {
        // Look mode starts the cursor on the player's point 0; SOFT_RIGHT then closes the map with
        // no journey, and route mode from the exit opens again on point 0.
        WorldMap look = openLook();
        assertEquals(0, WorldMap.targetIndex);
        moveCursor(look, RIGHT, 1);
        press(SOFT_RIGHT);
        assertEquals(1, BattleScreen.screenState);
        assertNull(WorldMap.activeMap);
        WorldMap m = openTravel();
        assertEquals(0, WorldMap.targetIndex);
        moveCursor(m, RIGHT, 1);
        travel("军械通道");
        assertTrue(m.moving);
        // Point 1 lies left of point 0, so during the journey the icon's x is strictly between
        // them: the move is animated, not a jump.
        waitUntil("the icon on its way from point 0 to 1", 5000, () -> m.currentX < m.points[0][0] && m.currentX > m.points[1][0]);
        waitArrival(1, 8, "军械通道");
        // The arrival spot on map 8 is tile (17, 29), the same spot goTo uses in the other tests.
        assertEquals(17 * 16, game.player.x);
        assertEquals(29 * 16, game.player.y);
    }

    @Test
    public void test6RuleWalkingBounds() throws Exception {
        // checkCollision tests a 12x12 box for the given mover: 0 free, 1 a wall or fixture, 2
        // another unit.
        assertEquals(0, game.checkCollision(21 * 16, 23 * 16, 12, 12, game.player)); // free floor
        assertEquals(1, game.checkCollision(21 * 16, 24 * 16, 12, 12, game.player)); // the wall
        // The box's right edge at 27*16 - 12 + 11 = 431 is still in column 26; one pixel more ends
        // at 432, column 27, which blocks.
        assertEquals(0, game.checkCollision(27 * 16 - 12, 23 * 16, 12, 12, game.player));
        assertEquals(1, game.checkCollision(27 * 16 - 11, 23 * 16, 12, 12, game.player)); // one pixel in
        assertEquals(1, game.checkCollision(6 * 16, 7 * 16, 12, 12, game.player)); // the shop counter
        Unit man = (Unit) game.units.elementAt(1);
        // A unit's feet box starts 4 px in from x and takes the bottom 12 px of its frame.
        int feetX = man.x + 4, feetY = man.y + man.frameHeight - 12;
        // The box overlaps the feet by one pixel in each direction and hits the unit (2); moved 12
        // px right it touches nothing.
        assertEquals(2, game.checkCollision(feetX + 11, feetY + 11, 12, 12, game.player));
        assertEquals(0, game.checkCollision(feetX + 12, feetY, 12, 12, game.player));
        assertEquals(0, game.checkCollision(feetX, feetY, 12, 12, man)); // not in its own way
        // inMapBounds lets x run from 0 to 28*16 - 16 = 432 and y from -16 to 25*16 - 28 = 372;
        // one pixel past any end (-1, -17, 433, 373) fails.
        assertTrue(game.inMapBounds(0, -16));
        assertTrue(game.inMapBounds(28 * 16 - 16, 25 * 16 - 28));
        assertFalse(game.inMapBounds(-1, 100));
        assertFalse(game.inMapBounds(100, -17));
        assertFalse(game.inMapBounds(28 * 16 - 15, 100));
        assertFalse(game.inMapBounds(100, 25 * 16 - 27));
    }

    @Test
    public void test7RuleRouteEnds() throws Exception {
        WorldMap map = openLook();
        // Point 0 is one end of the route: LEFT and UP leave the cursor on it.
        moveCursor(map, LEFT, 0);
        moveCursor(map, UP, 0);
        press(SOFT_RIGHT);
        // Setting mapIndex by hand makes the next world map open on point 20; from 21, DOWN and
        // key code 54 leave it there, so 21 is the far end.
        game.mapIndex = 20;
        map = openLook();
        moveCursor(map, RIGHT, 21);
        moveCursor(map, DOWN, 21);
        moveCursor(map, 54, 21);
        press(SOFT_RIGHT);
        game.mapIndex = 0;
        map = openTravel();
        travel("西撒市"); // the point the player is on
        // Travel to the point the player stands on enters its map at once, with no journey.
        waitUntil("西撒市 entered at once", 3000, () -> WorldMap.activeMap == null && BattleScreen.screenState == 7);
        waitArrival(0, 2, "西撒市");
        assertEquals(21 * 16, game.player.x);
        assertEquals(22 * 16, game.player.y);
        map = new WorldMap(game, 99, WorldMap.MODE_ROUTE, -1, 1); // the special start: point 0
        // currentIndex is checked after one paint on an off-screen 176x220 image, so the start
        // point is settled by the first draw.
        map.paint(Image.createImage(176, 220).getGraphics());
        assertEquals(0, map.currentIndex);
    }

    @Test
    public void test5RuleATownWalkOfMoreThanTwelveTilesTakesTheShortestWay() throws Exception {
        Unit walker = (Unit) game.units.elementAt(0);
        // The path comes back goal first; 25 + 1 entries equal the 25 columns plus 1 row between
        // (1, 1) and (26, 2), one entry per step, so no longer way is taken.
        int[][] path = new PathFinder(game, walker).findPath(1, 1, 26, 2); // the free rows above the houses
        assertEquals(25 + 1, path.length);
        assertEquals(26, path[0][0]);
        assertEquals(2, path[0][1]);
    }

    @Test
    public void test8ClosedAreaRefusedThenALaterJourney() throws Exception {
        game.mapIndex = 19; // the player has come to 和平森林 (point 19)
        WorldMap map = openTravel();
        assertEquals(19, WorldMap.targetIndex);
        moveCursor(map, RIGHT, 20);
        moveCursor(map, RIGHT, 21);
        // BillingService.requests counts purchase requests; the closed area must make exactly one.
        int asked = BillingService.requests;
        travel("空中堡垒");
        waitUntil("the purchase prompt for 空中堡垒", 30000, () -> BattleScreen.screenState == 8 && Alert.active);
        yes();
        assertEquals(asked + 1, BillingService.requests);
        assertFalse(Alert.confirmed);
        waitUntil("the world map again", 5000, () -> BattleScreen.screenState == 72);
        // The refused purchase leaves area 2's flag at 0 and the player on point 19.
        assertEquals(0, BattleScreen.unlockFlags[2]);
        assertEquals(19, game.mapIndex);
        assertSame(map, WorldMap.activeMap);
        assertEquals(19, WorldMap.targetIndex); // back on the point it set out from
        moveCursor(map, LEFT, 18);
        moveCursor(map, LEFT, 17);
        assertEquals(72, BattleScreen.screenState); // the cursor only moved
        travel("九盘山");
        waitArrival(17, 53, "九盘山");
    }

    @Test
    public void test9OptionsAndExitFromTheInGameMenu() throws Exception {
        BattleScreen.musicOn = false; // music off
        // UP from the menu's first item wraps to its last (退出), and a second UP reaches 设置; state
        // 3 is the in-game menu.
        press(SOFT_LEFT, UP, UP);
        assertEquals(3, BattleScreen.screenState);
        assertEquals("设置", BattleScreen.MENU_ITEMS[game.menuIndex]);
        press(FIRE);
        assertEquals(80, BattleScreen.screenState);
        // FIRE on the music line turns music on and starts the map's track 1; RIGHT turns it off
        // again.
        press(FIRE);
        assertTrue(BattleScreen.musicOn);
        assertEquals(1, BattleScreen.musicPlayer.currentTrack); // the map's music
        press(RIGHT);
        assertFalse(BattleScreen.musicOn);
        // SOFT_RIGHT leaves the options for the in-game menu, its index kept, so one DOWN reaches
        // 退出.
        press(SOFT_RIGHT);
        assertEquals(3, BattleScreen.screenState);
        press(DOWN);
        assertEquals("退出", BattleScreen.MENU_ITEMS[game.menuIndex]);
        press(FIRE);
        // Exit goes back to the main menu and drops the game: BattleScreen.instance becomes null.
        waitUntil("the main menu", 5000, () -> view.currentScreen instanceof GameScreens && BattleScreen.screenState == 21);
        assertNull(BattleScreen.instance);
    }
}
