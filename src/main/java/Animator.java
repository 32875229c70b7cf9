import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The effect of a shooting device (item ids 200..243), driven by Troop:
 * the shots fly one after another from the shooter to the target.
 */
public class Animator
{
   // SpriteConfig resource of each kind (index = ItemData.KIND_*)
   static final String[] RESOURCES = { null, "bullet", "laser", "missile", "shield" };
   // ticks a shot takes from the shooter to the target
   static final int TRAVEL = 8;
   // half the width of a robot icon: shots go from centre to centre
   static final int HALF_ICON = 16;

   BattleScreen game;
   SpriteConfig info;
   int kind;
   int facing = 1;
   int shots;
   int gap;
   boolean started = false;
   int timer = 0;
   int remaining;

   /**
    * The kind comes from the device's name. A config with no count or no frame count still gives
    * one shot and a gap of one tick.
    */
   public Animator(BattleScreen game, int itemId, int mode)
   {
      this.game = game;
      kind = getKind(itemId);
      info = new SpriteConfig(game);
      info.parseSection(RESOURCES[kind]);
      shots = info.count > 0 ? info.count : 1;
      gap = info.frameCount > 0 ? info.frameCount : 1;
      remaining = shots;
   }

   void setFacing(int f)
   {
      facing = f;
   }

   // the device is out: the shots start (once)
   void finish()
   {
      // Later calls leave the timer alone, so the shots never start over.
      if (!started)
      {
         started = true;
         timer = 0;
      }
   }

   void tick()
   {
      if (!started)
      {
         return;
      }
      ++timer;
      // shot i leaves at i * gap and arrives TRAVEL ticks later
      int left = 0;
      for (int i = 0; i < shots; i++)
      {
         // For example, with 3 shots and a gap of 2, the last shot is in flight until tick 12.
         // From then on remaining is 0 and paint draws nothing.
         if (timer < i * gap + TRAVEL)
         {
            ++left;
         }
      }
      remaining = left;
   }

   void paint(Graphics g)
   {
      if (!started || remaining == 0)
      {
         return;
      }
      // The ends are the icon positions that drawBattle stored on its last paint.
      int fromX, fromY, toX, toY;
      if (facing == 1)
      {
         fromX = game.leftIconX + HALF_ICON;
         fromY = game.lastLeftY;
         toX = game.rightIconX + HALF_ICON;
         toY = game.lastRightY;
      }
      else
      {
         fromX = game.rightIconX + HALF_ICON;
         fromY = game.lastRightY;
         toX = game.leftIconX + HALF_ICON;
         toY = game.lastLeftY;
      }
      int color = getColor(kind);
      for (int i = 0; i < shots; i++)
      {
         int t = timer - i * gap;
         if (t < 0 || t >= TRAVEL)
         {
            continue;
         }
         // Multiplying before dividing keeps the steps even: from 32 to 224, t = 4 gives 128.
         int x = fromX + (toX - fromX) * t / TRAVEL;
         int y = fromY + (toY - fromY) * t / TRAVEL;
         g.setColor(color);
         if (kind == ItemData.KIND_LASER)
         {
            // A laser is a beam from the shooter to the shot's head.
            g.drawLine(fromX, fromY, x, y);
         }
         else if (kind == ItemData.KIND_MISSILE)
         {
            // The missile's trail is 12 pixels behind it, on the side it came from.
            g.drawLine(x - facing * 12, y, x, y);
         }
         drawShot(g, x, y, t);
      }
   }

   // one shot centred on x, y: a frame of the config, or a plain rectangle
   void drawShot(Graphics g, int x, int y, int t)
   {
      Image image = info.images != null && info.images.length > 0 ? info.images[0] : null;
      if (image == null || info.layout == null || info.frames.size() == 0)
      {
         g.fillRect(x - 2, y - 1, 5, 3);
         return;
      }
      // The frame cycles with the shot's age. When facing left, the picture is mirrored and initX
      // changes sign.
      int[] frame = (int[]) info.frames.elementAt(t % info.frames.size());
      int[] r = info.layout[frame[0]];
      BattleScreen.drawRegion(g, facing == -1 ? 2 : 0, image, x - r[2] / 2 + info.initX * facing,
            y - r[3] / 2 + info.initY, r[0], r[1], r[2], r[3]);
   }

   void release()
   {
      info.clear();
   }

   static String getLabel(int id, BattleScreen game)
   {
      return ItemData.getName(id, game);
   }

   // the device's own item id shows its icon and description
   static int getIconId(int id)
   {
      return id;
   }

   // kind by name: 光/辐射/粒子/脉冲 laser, else 炮 missile, else bullet (枪 and the rest)
   static int getKind(int id)
   {
      // Items 200..243 give weapon ids 1..44. The laser words are checked before 炮, so a name that
      // has both is a laser.
      String name = new WeaponNames(null).getWeaponName(id - 199);
      if (name.indexOf("光") != -1 || name.indexOf("辐射") != -1
            || name.indexOf("粒子") != -1 || name.indexOf("脉冲") != -1)
      {
         return ItemData.KIND_LASER;
      }
      if (name.indexOf("炮") != -1)
      {
         return ItemData.KIND_MISSILE;
      }
      return ItemData.KIND_BULLET;
   }

   static int getColor(int kind)
   {
      switch (kind)
      {
         case ItemData.KIND_BULLET:
            return 0xFFFF80;
         case ItemData.KIND_LASER:
            return 0x80FFFF;
         case ItemData.KIND_MISSILE:
            return 0xFF8040;
         case ItemData.KIND_SHIELD:
            return 0x80FF80;
      }
      return 0xFFFFFF;
   }

   static String getSkillName(int localId, BattleScreen game)
   {
      return new WeaponNames(game).getWeaponName(localId);
   }
}
