import javax.microedition.lcdui.Graphics;

/**
 * The purchase prompt: the yes/no box of state 8 for one billing point, then the result (state 83).
 * selection: 0 second protagonist, 1 coins, 2 revive a fallen robot, 3..5 open a closed area.
 */
public class Alert {
   static String passport = "";
   static boolean active = false;
   static String content = null;
   static boolean confirmed = false;
   static boolean waiting = false;
   static int selection = -1;
   static Troop reviveTarget = null;
   static int resultTicks = 0;
   static final int COIN_PACK = 5000;

   static void ask(int item, String text) {
      active = true;
      confirmed = false;
      waiting = false;
      content = null;
      selection = item;
      BattleScreen.enterMessage(text);
   }

   /** the second protagonist, from the character select */
   static void open() {
      ask(0, "开启主角《克莱尔》需要付费，是否确定？");
   }

   /** coins, when the shop finds too few */
   static void show() {
      ask(1, "金币不足！是否购买" + COIN_PACK + "金币？");
   }

   /** revive a robot of the player's team that has fallen in battle */
   static void show(BattleScreen game, Troop troop) {
      reviveTarget = troop;
      ask(2, game.describeUnit(troop, true) + " 生命耗尽，是否付费立即复活？");
   }

   /** the player said no: a fallen robot falls */
   static void decline() {
      if (selection == 2 && reviveTarget != null) {
         reviveTarget.die();
      }
      active = false;
      content = null;
      selection = -1;
      reviveTarget = null;
   }

   /** Asks the billing service; applies what was bought only when paid. */
   static boolean execute() {
      BattleScreen.confirmPending = false;
      confirmed = BillingService.pay(passport, selection);
      BattleScreen game = BattleScreen.instance;
      if (confirmed) {
         switch (selection) {
         case 1:
            game.coins += COIN_PACK;
            break;
         case 2:
            reviveTarget.hp = reviveTarget.lastMaxHp;
            reviveTarget.visible = true;
            reviveTarget.startIdle();
            break;
         case 3:
         case 4:
         case 5:
            BattleScreen.unlockFlags[selection - 3] = 1;
            break;
         }
         content = "购买成功！";
      } else {
         if (selection == 2 && reviveTarget != null) {
            reviveTarget.die();
         }
         content = "购买失败，未能完成付费";
      }
      active = false;
      reviveTarget = null;
      waiting = true;
      resultTicks = 30;
      BattleScreen.screenState = 83;
      return confirmed;
   }

   /** state 83: the result for a short while, then back */
   static void paint(Graphics g) {
      if (content != null) {
         int w = BattleScreen.canvas.getWidth() - 20;
         int h = GameView.font.getHeight() + 10;
         int y = BattleScreen.canvas.getHeight() - h >> 1;
         BattleScreen.drawPanel(g, 10, y, w, h, 0, 0, 100, -1, -1, 200, 2, 2, true);
         g.setColor(255, 255, 255);
         g.drawString(content, 10 + (w - GameView.font.stringWidth(content) >> 1), y + 5, 0);
      }
      if (--resultTicks <= 0) {
         waiting = false;
         content = null;
         selection = -1;
         BattleScreen.screenState = BattleScreen.hoverIndex;
      }
   }
}
