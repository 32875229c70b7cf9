/*
 * Drives a started game through key presses and direct calls to check the shop, the bag, travel
 * tickets, chests, sell and repair prices, and item wear. Each test asserts on coins, the
 * per-category item queues, screen states and pending messages. The MapTestBase helpers move the
 * game, and add puts an item straight into its bag queue. Level works as durability for parts and
 * as the remaining count for consumables. BattleScreen, Alert and BillingService keep static state
 * across tests, so counters are read before acting and compared as deltas.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The shop of 西撒市; the bag: giving, using, tickets, a chest; the price and wear rules. */
public class ShopBagTest extends MapTestBase {

    /**
     * Builds the item from its template, overrides its level, and appends it to the queue chosen
     * by ItemData.getCategory, so it shows last in that bag tab; the same object is returned so
     * tests can later check it by identity.
     */
    static ItemData add(BattleScreen game, int itemId, int level) {
        ItemData item = game.newTemplate(itemId);
        item.level = level;
        game.getQueue(ItemData.getCategory(itemId, game)).addElement(item);
        return item;
    }

    @Test
    public void shopSellsBuysAndHeals() throws Exception {
        BattleScreen game = startNewGame();
        actOn(game, 6, 7); // the S of 西撒市
        assertEquals(2, BattleScreen.screenState);
        ShopScreen shop = game.shopScreen;
        assertEquals(0, shop.variant);
        assertEquals(shop.STATE_MENU, shop.state);
        // The local total follows every step: each `-=` or `+=` inside assertEquals updates the
        // expectation before it is compared with game.coins.
        long coins = game.coins;
        press(FIRE, FIRE, FIRE); // 购买装备, weapons, the first
        yes();
        assertEquals(coins -= ItemData.getPrice(0, game), game.coins);
        assertEquals(0, ((ItemData) game.getQueue(0).lastElement()).index);
        closeMessages();
        press(SOFT_RIGHT, SOFT_RIGHT, DOWN, FIRE, FIRE, FIRE); // 购买道具, items, 120
        yes();
        assertEquals(coins -= ItemData.getPrice(120, game), game.coins);
        ItemData bought = (ItemData) game.getQueue(3).lastElement();
        assertEquals(120, bought.index);
        closeMessages();
        press(SOFT_RIGHT, SOFT_RIGHT, DOWN, DOWN, FIRE, FIRE, FIRE); // 卖出物品, items, 120
        yes();
        // A sale pays calcSellPrice of the bought object, not its buying price, and removes that
        // exact object from queue 3.
        assertEquals(coins += shop.calcSellPrice(bought), game.coins);
        assertFalse(game.getQueue(3).contains(bought));
        closeMessages();
        Troop robot = (Troop) game.cardList.elementAt(0);
        robot.hp = 1;
        press(SOFT_RIGHT, UP, FIRE); // 生命恢复
        yes();
        // Healing costs a flat 500 here and raises hp from 1 to lastMaxHp.
        assertEquals(coins - 500, game.coins);
        assertEquals(robot.lastMaxHp, robot.hp);
    }

    @Test
    public void tooFewCoinsOpenTheCoinPurchaseWhichIsRefused() throws Exception {
        BattleScreen game = startNewGame();
        game.coins = 100;
        // requests is a static counter shared by every test, so only its increase is checked.
        int requests = BillingService.requests;
        actOn(game, 6, 7);
        press(FIRE, FIRE, DOWN, DOWN, FIRE); // 购买装备, weapons, weapon 2 for 700
        yes();
        // With 100 coins, weapon 2 at 700 cannot be bought, so the shop hands over to screen state
        // 8, where Alert offers a coin purchase with selection 1.
        assertEquals(8, BattleScreen.screenState);
        assertTrue(Alert.active);
        assertEquals(1, Alert.selection);
        yes();
        // pay returns paidForTest, which stays false unless a test sets it, so the request is
        // counted but no coins or weapon arrive.
        waitForState(83, 5000); // the purchase result
        assertEquals(requests + 1, BillingService.requests);
        waitForState(2, 5000); // back in the shop
        assertEquals(100, game.coins);
        assertTrue(game.getQueue(0).isEmpty());
        press(SOFT_RIGHT, SOFT_RIGHT, UP, FIRE); // 生命恢复 for 500
        yes();
        assertTrue(Alert.active);
        waitFrames(5);
        press(SOFT_RIGHT); // no
        assertEquals(2, BattleScreen.screenState);
        assertFalse(Alert.active);
        assertEquals(100, game.coins);
        assertEquals(requests + 1, BillingService.requests);
    }

    @Test
    public void bagGivesEquipmentAndUsesALifeBlock() throws Exception {
        BattleScreen game = startNewGame();
        Troop robot = (Troop) game.cardList.elementAt(0);
        // The old weapon is equipped directly, so giving the sword must send it back to queue 0
        // while the sword leaves it.
        ItemData old = game.newTemplate(0);
        robot.equippedWeapon = old;
        robot.refreshStats();
        int attack = robot.attack;
        ItemData sword = add(game, 2, 55);
        ItemData life = add(game, 120, 2);
        press(SOFT_LEFT, DOWN, FIRE); // 物品
        assertEquals(2, BattleScreen.screenState);
        assertEquals(game.shopScreen.STATE_ITEMS, game.shopScreen.state);
        press(RIGHT, RIGHT, FIRE, FIRE); // weapons, the sword
        assertEquals("给予装备", game.shopScreen.menuOptions[0]);
        press(FIRE);
        assertEquals(4, BattleScreen.screenState);
        assertEquals(1, game.teamMode);
        press(FIRE);
        assertSame(sword, robot.equippedWeapon);
        assertTrue(game.getQueue(0).contains(old));
        assertFalse(game.getQueue(0).contains(sword));
        assertEquals(attack + 2, robot.attack); // weapon 0 gives 2, weapon 2 gives 4
        closeMessages();
        // Worked numbers: hp starts 60 below the maximum; one use of the level-2 life block ends
        // 10 below it, so it heals 50 and drops to level 1. The second use is capped at lastMaxHp
        // and the now-empty block leaves queue 3.
        robot.hp = robot.lastMaxHp - 60;
        press(SOFT_RIGHT, LEFT, LEFT, FIRE, FIRE); // items, the life block
        assertEquals("给予使用", game.shopScreen.menuOptions[0]);
        press(FIRE, FIRE); // 给予使用, the robot
        assertEquals(robot.lastMaxHp - 10, robot.hp);
        assertEquals(1, life.level);
        closeMessages();
        press(FIRE, FIRE, FIRE);
        assertEquals(robot.lastMaxHp, robot.hp);
        assertFalse(game.getQueue(3).contains(life));
    }

    @Test
    public void ticketsFlyHomeButNotToUnreachedTownsNorInBattle() throws Exception {
        BattleScreen game = startNewGame();
        ItemData riXi = add(game, 137, 1);
        ItemData home = add(game, 136, 1);
        // This static flag decides whether ticket 137 may be used; with it cleared, the ticket is
        // refused and stays in the bag.
        BattleScreen.rixiCityReached = false; // 日西市 not reached
        goTo(game, 8, 1, 17, 29); // 军械通道
        press(SOFT_LEFT, DOWN, FIRE, FIRE, FIRE, FIRE); // 物品, items, 137, 给予使用
        assertTrue(BattleScreen.pendingMessage.startsWith("还未到达过日西市"));
        assertTrue(game.getQueue(3).contains(riXi));
        closeMessages();
        press(SOFT_RIGHT, DOWN, FIRE, FIRE); // 136, 给予使用
        yes();
        assertEquals(0, game.mapIndex);
        assertEquals(2, game.currentMapId);
        // Positions are tile numbers times 16 pixels: tile (21, 22) gives (336, 352) on map 2.
        assertEquals(21 * 16, game.player.x);
        assertEquals(22 * 16, game.player.y);
        assertFalse(game.getQueue(3).contains(home));
        add(game, 136, 1);
        closeMessages();
        goTo(game, 8, 1, 17, 29);
        // A second ticket is added first, so the refusal in battle cannot come from an empty bag.
        walkIntoBattle(game);
        press(DOWN, DOWN, FIRE); // 道具
        assertEquals(2, BattleScreen.screenState);
        press(FIRE, DOWN, FIRE, FIRE); // items, 136, 给予使用
        assertEquals("机票不能在战斗中使用！", BattleScreen.pendingMessage);
        // mapIndex staying 1 shows the refused ticket moved no one.
        assertEquals(1, game.mapIndex);
    }

    @Test
    public void aKeyOpensAChestOnce() throws Exception {
        BattleScreen game = startNewGame();
        ItemData key = add(game, 129, 2);
        goTo(game, 8, 1, 17, 29);
        // Items are summed over all six queues before and after; before minus after equal to -1
        // means one item was gained while the key stayed, down one level.
        int items = 0;
        for (int i = 0; i < 6; ++i) {
            items += game.getQueue(i).size();
        }
        actOn(game, 2, 2); // the C of 军械通道
        yes();
        assertEquals(1, key.level);
        // The chest is recorded under the map number and its tile, so pressing it again finds it
        // empty and uses no key.
        assertTrue(game.completedIds.contains("8_2_2"));
        for (int i = 0; i < 6; ++i) {
            items -= game.getQueue(i).size();
        }
        assertEquals(-1, items);
        assertTrue(BattleScreen.pendingMessage.startsWith("打开宝箱"));
        closeMessages();
        press(FIRE);
        assertEquals("宝箱是空的", BattleScreen.pendingMessage);
        assertEquals(1, key.level);
    }

    @Test
    public void chestTablesHoldEachWeaponAndItemOnceInTheGroupOfItsTier() throws Exception {
        BattleScreen game = startNewGame();
        ItemCatalog catalog = new ItemCatalog(game);
        // Ids are taken to be below 140; a larger id would throw here and fail the test.
        boolean[] listed = new boolean[140];
        for (int group = 0; group < 5; ++group) {
            // The id table and the luck table of each group are checked together, so across all
            // five groups an id may appear only once, and always in the group that equals its
            // catalog tier.
            int[][] tables = {ItemData.getIdArray(group, game), ItemData.getLuckArray(group, game)};
            for (int t = 0; t < tables.length; ++t) {
                for (int i = 0; i < tables[t].length; ++i) {
                    int id = tables[t][i];
                    assertFalse("listed twice: " + id, listed[id]);
                    listed[id] = true;
                    assertEquals("the group of " + id, group, catalog.getTier(id));
                }
            }
        }
        assertTrue(listed[0]); // 合金剑
        assertTrue(listed[130]); // 经验增加500
    }

    @Test
    public void sellPriceIsHalfThePriceByDurabilityAtLeast10AndDevicesSellFor500() throws Exception {
        BattleScreen game = startNewGame();
        ShopScreen shop = new ShopScreen(game, view, 0);
        assertEquals(100, shop.calcSellPrice(new ItemData(game, 121, 1))); // 400 / 2, half left
        assertEquals(200, shop.calcSellPrice(new ItemData(game, 121, 2)));
        // A full-price weapon at low or zero durability still sells for the floor of 10.
        assertEquals(10, shop.calcSellPrice(new ItemData(game, 0, 1)));
        assertEquals(10, shop.calcSellPrice(new ItemData(game, 0, 0)));
        // Id 200 sells for a fixed 500 whatever its level.
        assertEquals(500, shop.calcSellPrice(new ItemData(game, 200, 1)));
    }

    @Test
    public void repairCostsTheWornPartOfHalfThePriceAtLeast100() throws Exception {
        BattleScreen game = startNewGame();
        ItemData broken = add(game, 2, 0);
        ItemData worn = add(game, 0, 50);
        game.coins = 1000;
        press(SOFT_LEFT, DOWN, FIRE, RIGHT, RIGHT, FIRE, FIRE); // 物品, weapons, the broken one
        assertEquals("修理装备", game.shopScreen.menuOptions[0]); // no 给予装备 when broken
        press(FIRE);
        // Integer division: 700 / 55 = 12, / 2 = 6, and 55 missing points times 6 gives 330,
        // leaving 670 of 1000 coins.
        assertEquals("完全修理此装备需要330金币，是否确定？", BattleScreen.pendingMessage); // 55 worn * (700 / 55 / 2)
        yes();
        assertEquals(670, game.coins);
        assertEquals(55, broken.level);
        closeMessages();
        press(DOWN, FIRE, DOWN, FIRE); // the worn one, 修理装备: 5 * 1
        // Only 5 points are worn at 1 coin each, so the floor of 100 applies; declining with
        // SOFT_RIGHT keeps both coins and durability.
        assertEquals("完全修理此装备需要100金币，是否确定？", BattleScreen.pendingMessage);
        waitFrames(5);
        press(SOFT_RIGHT);
        assertEquals(670, game.coins);
        assertEquals(50, worn.level);
    }

    @Test
    public void wearBreaksPartsUsesUpItemsAndDetachesBrokenParts() throws Exception {
        BattleScreen game = startNewGame();
        ItemData part = add(game, 2, 2);
        // wearItem reports whether the item reached level 0: from 2 it drops to 1 and returns
        // false, then to 0 and returns true.
        assertFalse(game.wearItem(part));
        assertTrue(game.wearItem(part));
        assertEquals(0, part.level);
        assertTrue("a broken part stays", game.getQueue(0).contains(part));
        ItemData life = add(game, 120, 1);
        // A consumable at level 1 is used up and taken off the bag, unlike a broken part.
        assertTrue(game.wearItem(life));
        assertFalse("used up", game.getQueue(3).contains(life));
        Troop robot = (Troop) game.cardList.elementAt(0);
        // The part leaves the queue before it is equipped, so detachPart returning it to queue 0
        // leaves a single copy.
        game.getQueue(0).removeElement(part);
        robot.equippedWeapon = part;
        robot.refreshStats();
        assertEquals(robot.baseAttack + 4, robot.attack);
        // Detaching slot 0 clears the weapon, recomputes attack back to baseAttack and puts the
        // part back in queue 0.
        game.detachPart(robot, 0);
        assertNull(robot.equippedWeapon);
        assertEquals(robot.baseAttack, robot.attack);
        assertTrue(game.getQueue(0).contains(part));
        // Polls up to 5000 ms until screen state 7 shows a message ending in 坏了, the notice that
        // follows detaching the broken part.
        waitUntil("the message that it broke", 5000, new Check() {
            public boolean ok() {
                return BattleScreen.screenState == 7 && BattleScreen.pendingMessage.endsWith("坏了");
            }
        });
    }
}
