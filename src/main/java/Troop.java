/*
 * Models one battle unit: its rolled and levelled stats, its equipped weapon, shield and wing, up
 * to four device slots, and a per-tick animation state machine. The screen calls update() each
 * tick, which dispatches on state to updateBob, updateSlide, updateHit, updateDying, updateFlight
 * or updateRetreat. It also calls draw(), which dispatches on the same state to drawing methods
 * that mostly end in drawSprites. Attacks pass between the two units held by the shared
 * BattleScreen: a charge slide ends by calling startDefend on the opposite unit, and a device
 * strike shows its damage on the opposite unit. Stats come from RobotTable through rollStats and
 * getGrowthRanges, and refreshStats rebuilds current values from base values plus item bonuses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Troop
{
   /**
    * Resets every field, then sets level 1 and asks the battle screen for the experience needed at
    * that level. The screen reference must be stored before that last call, because
    * experienceForLevel is called on it.
    */
   public Troop(BattleScreen screen, int type)
   {
      delay = 0;
      blinkCount = 0;
      blinkTimer = 0;
      moveStep = 10;
      pendingDamage = 0;
      outgoingDamage = 0;
      hitTimer = 0;
      flightLeft = 0;
      strikeTimer = 0;
      anim = null;
      label = null;
      level = 0;
      experience = 0;
      nextLevelExperience = 0;
      // Four device rows; column 0 holds an item id (-1 when empty) and column 1 the value passed
      // to tryAddSlot.
      slots = new int[4][3];
      visible = true;
      equippedWeapon = null;
      equippedShield = null;
      equippedWing = null;
      // -1 means no floating text; update stops counting down below 0 and draw shows text only
      // while the value is above 0.
      textTimer = -1;
      deviceCount = 0;
      extra = 0;
      bobOffset = 0;
      bobDir = 1;
      slideX = 0;
      slideY = 0;
      slideEnd = 0;
      slideStep = 0;
      direction = 0;
      slideWrapped = 0;
      gunSprite = -1;
      cannonSprite = -1;
      // Random starting part sprites; startCharge replaces each one with the equipped item's index
      // modulo 40, or -1 when that slot is empty.
      shieldSprite = GameMidlet.randomBelow(BattleScreen.random, 33);
      wingSprite = GameMidlet.randomBelow(BattleScreen.random, 19);
      weaponSprite = GameMidlet.randomBelow(BattleScreen.random, 34);
      devicesShown = true;
      actionCount = 0;
      dead = false;
      ammo = 0;
      shotGap = 0;
      shotTimer = 0;

      battle = screen;
      unitType = type;
      selected = false;
      level = 1;

      // -1 marks an empty slot
      for (int i = 0; i < slots.length; ++i)
      {
         slots[i][0] = -1;
      }

      visible = true;
      experience = 0;
      // Uses level 1 set above, so the first threshold is the one for level 1.
      nextLevelExperience = battle.experienceForLevel(this, level);
   }

   /**
    * Maps rarity codes 0 to 3 to display labels; any other code returns the initial empty string
    * unchanged.
    */
   public static String rarityName(int rarity)
   {
      String name = "";

      switch (rarity)
      {
         case RARITY_COMMON:
            name = "\u5e38\u89c1";
            break;

         case RARITY_RARE:
            name = "\u7a00\u5c11";
            break;

         case RARITY_PRECIOUS:
            name = "\u73cd\u8d35";
            break;

         case RARITY_PEERLESS:
            name = "\u6781\u54c1";
      }

      return name;
   }

   /**
    * Builds a new RobotTable for each call and delegates the icon lookup to it.
    */
   public static Image loadIcon(int id, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      return table.loadIcon(id);
   }

   public void setLabel(String text)
   {
      label = text;
   }

   /**
    * Rolls fresh base stats for unitType and adds a random bonus to each one, bounded by
    * randomBelow's limit (20 for hp and energy, 8 for attack, range and crit, 5 for defense and
    * speed). applyBaseStats then copies them into the current values. levelUp(false) runs until
    * level reaches targetLevel, so each step can still skip growth. If targetLevel is not above
    * level, only the reroll happens.
    */
   void advanceTo(int targetLevel)
   {
      int[] stats = rollStats(unitType, battle);
      maxHp = stats[0] + GameMidlet.randomBelow(BattleScreen.random, 20);
      baseEnergy = stats[1] + GameMidlet.randomBelow(BattleScreen.random, 20);
      baseAttack = stats[2] + GameMidlet.randomBelow(BattleScreen.random, 8);
      baseRange = stats[3] + GameMidlet.randomBelow(BattleScreen.random, 8);
      baseDefense = stats[4] + GameMidlet.randomBelow(BattleScreen.random, 5);
      baseCrit = stats[5] + GameMidlet.randomBelow(BattleScreen.random, 8);
      baseSpeed = stats[6] + GameMidlet.randomBelow(BattleScreen.random, 5);
      applyBaseStats();

      while (level < targetLevel)
      {
         levelUp(false);
      }
   }

   /**
    * Stores the number and starts a 20-tick timer; draw lifts the text 2 px per tick, from y+15 at
    * textTimer 20 to y-5 at textTimer 10.
    */
   void showDamage(int damage)
   {
      pendingDamage = damage;
      textTimer = 20;
   }

   void hide()
   {
      visible = false;
   }

   /**
    * Types come in groups of three that share one table entry. For type%3 == 1 the entry is used
    * as is. For type%3 == 2 the table type is type-1 and each maximum gain is raised by 2. For
    * type%3 == 0 the table type is type-2 and each maximum is raised by 4. Example: type 5 gives
    * 5%3 = 2, so table type 4 and +2. Column 0 of each row is the maximum gain; column 1 is the
    * chance that levelUp compares against.
    */
   static int[][] getGrowthRanges(int type, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      int baseType = type;
      int offset = 0;

      if (baseType % 3 == 1)
      {
         offset = 0;
         baseType = type;
      }
      else if (baseType % 3 == 2)
      {
         offset = 2;
         baseType = type - 1;
      }
      else if (baseType % 3 == 0)
      {
         offset = 4;
         baseType = type - 2;
      }

      int[][] ranges = table.getStatRanges(baseType);

      for (int i = 0; i < ranges.length; ++i)
      {
         ranges[i][0] += offset;
      }

      return ranges;
   }

   /**
    * Carries surplus experience into the new level (floored at 0) and fetches the next threshold.
    * Unless force is set, growth is skipped entirely when randomBelow(9) returns 0. Otherwise each
    * stat row rolls on its own. Because the test is randomBelow(100) <= chance, a chance of 30
    * passes on 31 of the 100 possible rolls. The gain is 1 more than randomBelow(max gain), so any
    * passing roll adds at least 1.
    */
   void levelUp(boolean force)
   {
      ++level;
      experience -= nextLevelExperience;
      if (experience < 0)
      {
         experience = 0;
      }

      nextLevelExperience = battle.experienceForLevel(this, level);

      if (force || GameMidlet.randomBelow(BattleScreen.random, 9) != 0)
      {
         int[][] ranges = getGrowthRanges(unitType, battle);

         for (int i = 0; i < ranges.length; ++i)
         {
            int[] entry = ranges[i];

            if (GameMidlet.randomBelow(BattleScreen.random, PERCENT_MAX) <= entry[1])
            {
               int gain = GameMidlet.randomBelow(BattleScreen.random, entry[0]) + 1;

               switch (i)
               {
                  // Row order is hp, energy, attack, range, defense, crit, speed, matching the
                  // stat array from rollStats.
                  case 0:
                     // hp, lastMaxHp and maxHp all rise by the same gain, so the damage gap that
                     // applyBaseStats keeps (lastMaxHp - hp) is unchanged.
                     hp += gain;
                     lastMaxHp += gain;
                     maxHp += gain;
                     break;

                  case 1:
                     // Energy grows like hp, keeping the gap between lastEnergy and energy.
                     energy += gain;
                     lastEnergy += gain;
                     baseEnergy += gain;
                     break;

                  case 2:
                     attack += gain;
                     baseAttack += gain;
                     break;

                  case 3:
                     range += gain;
                     baseRange += gain;
                     break;

                  case 4:
                     defense += gain;
                     baseDefense += gain;
                     break;

                  case 5:
                     crit += gain;
                     baseCrit += gain;
                     break;

                  case 6:
                     speed += gain;
                     baseSpeed += gain;
               }
            }
         }
      }
   }

   static int getCategory(int id, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      return table.getCategory(id);
   }

   /**
    * Refuses when four devices are held, when the id is already in a row, or when no row is free.
    * An id of -1 always matches an empty row in the duplicate scan and is refused. On success the
    * lowest free row is filled, so rows 0 to deviceCount-1 hold ids while no row is cleared.
    */
   boolean tryAddSlot(int id, int value)
   {
      if (deviceCount >= 4)
      {
         return false;
      }
      else
      {
         int i;

         for (i = 0; i < slots.length; ++i)
         {
            if (id == slots[i][0])
            {
               return false;
            }
         }

         for (i = 0; i < slots.length; ++i)
         {
            if (slots[i][0] == -1)
            {
               slots[i][0] = id;
               slots[i][1] = value;
               ++deviceCount;
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Starts a device strike with itemId. It frees the current images, loads the item's gun and
    * cannon sprite ids, and creates an Animator facing 1 for the current unit and -1 for the
    * enemy. It then enters state 6, so update runs updateFlight and draw runs drawStrike. ammo and
    * shotGap come from the animator's info, and shotTimer starts at one full gap.
    */
   void enterBattle(int itemId, int damage, int mode)
   {
      // The release call depends on devicesShown, the same way updateRetreat chooses; the second
      // argument is always the opposite unit.
      if (!devicesShown)
      {
         battle.releaseUnitImages(this, this == battle.currentUnit ? battle.enemyUnit : battle.currentUnit);
      }
      else
      {
         battle.releaseUnitSprites(this, this == battle.currentUnit ? battle.enemyUnit : battle.currentUnit);
      }

      int[] ids = ItemData.getSpriteIdsByItem(itemId, battle);
      gunSprite = ids[0];
      cannonSprite = ids[1];

      anim = null;
      anim = new Animator(battle, itemId, 1);
      anim.setFacing(this == battle.currentUnit ? 1 : -1);
      state = 6;
      ammo = anim.info.count;
      shotGap = anim.info.frameCount;
      shotTimer = shotGap;
      // The gun slides in by 2 px per tick from fully hidden, so its image width sets how long the
      // approach lasts; a gun image must exist for this sprite id.
      flightLeft = ItemData.getGunImage(gunSprite).getWidth();

      // updateFlight counts this down only after the animator has no frames left. The tick that
      // sees 9 shows outgoingDamage on the opposite unit, and the unit returns to idle 10 such
      // ticks after the countdown starts.
      strikeTimer = 10;
      outgoingDamage = damage;
      // This unit's own pending number is cleared; the damage travels to the opponent through
      // outgoingDamage instead.
      pendingDamage = 0;
      devicesShown = true;
   }

   /**
    * State 4 has no update branch; draw treats it like idle, but drawIdle applies the bob only in
    * state 0, so the unit stands still.
    */
   void startRun()
   {
      textTimer = -1;
      state = 4;
   }

   /**
    * State 7 makes updateRetreat move this unit's icon off screen and makes drawSprites draw the
    * body image alone.
    */
   void startRetreat()
   {
      textTimer = -1;
      state = 7;
   }

   /**
    * Clearing flightLeft makes the armed branch of drawSprites show full gun and cannon images if
    * devices are drawn again.
    */
   void startIdle()
   {
      textTimer = -1;
      flightLeft = 0;
      state = 0;
   }

   /**
    * Starts a body charge carrying damage in direction dir. When devices were shown, parts start
    * 40 px away and updateSlide pulls them in by 4 px per tick, which takes 10 ticks. Only then
    * does the slide begin. With dir -1 the unit moves right, leaves the right edge, reappears at x
    * = -60 one row of 80 px lower, and stops at the canvas width. Any other dir moves left,
    * reappears at width+60 one row of 80 px higher, and stops at -60.
    */
   void startCharge(int damage, int dir)
   {
      if (devicesShown)
      {
         partsOffset = 40;
         battle.releaseUnitSprites(this, this == battle.currentUnit ? battle.enemyUnit : battle.currentUnit);
      }

      if (equippedWeapon != null)
      {
         weaponSprite = equippedWeapon.index % 40;
      }
      else
      {
         weaponSprite = -1;
      }

      if (equippedShield != null)
      {
         shieldSprite = equippedShield.index % 40;
      }
      else
      {
         shieldSprite = -1;
      }

      if (equippedWing != null)
      {
         wingSprite = equippedWing.index % 40;
      }
      else
      {
         wingSprite = -1;
      }

      textTimer = -1;
      devicesShown = false;
      state = 1;
      // The slide speed starts at 0 and grows in updateSlide, so the first ticks may not move the
      // unit.
      moveStep = 0;
      // -1000 marks a slide position not yet taken from the draw call
      slideX = -1000;
      slideY = -1000;
      direction = dir;
      slideWrapped = 0;

      if (direction == -1)
      {
         slideStep = 80;
         slideEnd = BattleScreen.canvas.getWidth();
      }
      else
      {
         slideEnd = -60;
         slideStep = -80;
      }

      outgoingDamage = damage;

      // Wear on the weapon is checked only for a damaging charge; when wearItem returns true, part
      // 0 is detached, the same index scheme startDefend uses with 1 and 2.
      if (outgoingDamage > 0 && equippedWeapon != null)
      {
         if (battle.wearItem(equippedWeapon))
         {
            battle.detachPart(this, 0);
         }
      }
   }

   /**
    * State 5 waits 20 ticks in updateHit and draws with a random shake. pendingDamage is not
    * changed here, so whatever value it already holds is applied when the delay ends.
    */
   void startCounter()
   {
      textTimer = -1;
      state = 5;
      delay = 20;
   }

   /**
    * Starts a 20-tick hit: the damage number shows at once, but updateHit subtracts the hp only
    * when delay reaches 0. hitTimer restarts so drawDefend animates the hit marks over 15 ticks.
    * Shield and wing are checked for wear only when damage is positive.
    */
   void startDefend(int damage)
   {
      textTimer = -1;
      state = 2;
      delay = 20;
      hitTimer = 0;
      pendingDamage = damage;
      showDamage(pendingDamage);

      if (damage > 0)
      {
         if (equippedShield != null)
         {
            if (battle.wearItem(equippedShield))
            {
               battle.detachPart(this, 1);
            }
         }

         if (equippedWing != null)
         {
            if (battle.wearItem(equippedWing))
            {
               battle.detachPart(this, 2);
            }
         }
      }
   }

   /**
    * State 3 runs the blink countdown in updateDying; the queued message joins the unit's
    * description with a fixed suffix.
    */
   void die()
   {
      textTimer = -1;
      state = 3;
      blinkTimer = 0;
      blinkCount = 0;
      battle.queueText(new StringBuffer().append(battle.describeUnit(this, true)).append(" \u5df2\u7ecf\u9635\u4ea1").toString());
   }

   /**
    * Runs each tick in state 6. The gun approaches 2 px per tick; once arrived, anim.finish() is
    * called again on every later tick. Then one round of ammo is spent each shotGap ticks: with
    * shotGap 4, ammo drops on the 4th, 8th and 12th tick after arrival. With shotGap 0, shotTimer
    * stays 0 and the else branch spends one round every tick.
    */
   void updateFlight()
   {
      flightLeft -= 2;

      if (flightLeft <= 0)
      {
         flightLeft = 0;
         anim.finish();
      }

      if (flightLeft == 0 && ammo > 0)
      {
         if (shotTimer > 0)
         {
            --shotTimer;

            if (shotTimer <= 0)
            {
               --ammo;
               shotTimer = shotGap;
            }
         }
         else
         {
            --ammo;
            shotTimer = shotGap;
         }
      }

      anim.tick();

      // The strike countdown starts only after the animator reports no remaining frames, so the
      // damage number appears after the animation rather than with it.
      if (anim.remaining == 0)
      {
         if (strikeTimer == 9)
         {
            if (this == battle.currentUnit)
            {
               battle.enemyUnit.showDamage(outgoingDamage);
            }
            else
            {
               battle.currentUnit.showDamage(outgoingDamage);
            }
         }

         --strikeTimer;

         if (strikeTimer <= 0)
         {
            strikeTimer = 0;
         }

         if (strikeTimer == 0)
         {
            // startIdle runs before the animator is released; it resets textTimer, flightLeft and
            // state.
            startIdle();
            anim.release();
            anim = null;
         }
      }
   }

   /**
    * Moves this unit's icon 7 px per tick toward its own edge: left for the current unit, right
    * for the enemy. Once the icon is fully off screen, state becomes 8, which has no update or
    * draw branch, so the unit stops moving and drawing. Its images are then released, choosing the
    * call by devicesShown as enterBattle does.
    */
   void updateRetreat()
   {
      if (this == battle.currentUnit)
      {
         battle.leftIconX -= 7;

         if (battle.leftIconX < -1 * battle.backImage2.getWidth())
         {
            state = 8;

            if (devicesShown)
            {
               battle.releaseUnitSprites(battle.currentUnit, battle.enemyUnit);
            }
            else
            {
               battle.releaseUnitImages(battle.currentUnit, battle.enemyUnit);
            }
         }
      }
      else
      {
         battle.rightIconX += 7;

         if (battle.rightIconX > BattleScreen.canvas.getWidth())
         {
            state = 8;

            if (devicesShown)
            {
               battle.releaseUnitSprites(battle.enemyUnit, battle.currentUnit);
            }
            else
            {
               battle.releaseUnitImages(battle.enemyUnit, battle.currentUnit);
            }
         }
      }
   }

   /**
    * States 4 and 8 have no branch and do nothing here. textTimer counts down after the state work
    * and stops at -1.
    */
   public void update()
   {
      switch (state)
      {
         case 0:
            updateBob();
            break;

         case 1:
            updateSlide();
            break;

         case 2:
         case 5:
            updateHit();
            break;

         case 3:
            updateDying();
            break;

         case 6:
            updateFlight();
            break;

         case 7:
            updateRetreat();
      }

      if (textTimer >= 0)
      {
         --textTimer;
      }
   }

   /**
    * Each time blinkTimer runs out, blinkCount rises and the next wait is (8 - blinkCount) * 2
    * ticks, so blinks speed up: 14 ticks after the first, then 12, down to 0 at count 8. On the
    * following call the count would pass 8, so it is held at 8 and the unit goes idle; a unit
    * killed by takeDamage is then invisible to drawIdle.
    */
   void updateDying()
   {
      if (blinkTimer <= 0)
      {
         ++blinkCount;

         if (blinkCount > 8)
         {
            blinkCount = 8;
            startIdle();
         }

         blinkTimer = (8 - blinkCount) * 2;
      }
      else
      {
         --blinkTimer;
      }
   }

   /**
    * Moves the idle offset by 1 or 2 each tick in bobDir and reverses direction once it passes 6
    * either way; drawIdle halves the offset before applying it.
    */
   void updateBob()
   {
      bobOffset += bobDir * (GameMidlet.randomBelow(BattleScreen.random, 2) + 1);

      if (bobOffset > 6)
      {
         bobDir = -1;
      }
      else if (bobOffset < -6)
      {
         bobDir = 1;
      }
   }

   /**
    * First pulls the parts in, then waits until drawSlide has recorded the start position (both
    * coordinates leave -1000). Each tick it adds (animTick / 2) % 2, which is 0 or 1, to the
    * speed, capped at 16 px per tick. The row wrap happens once, tracked by slideWrapped. Reaching
    * slideEnd sets moveStep to -1 as a finished flag; the opposite unit then starts defending
    * against outgoingDamage and this unit goes idle.
    */
   void updateSlide()
   {
      if (partsOffset > 0)
      {
         partsOffset -= 4;

         if (partsOffset < 0)
         {
            partsOffset = 0;
         }
      }
      else if (slideX != -1000 && slideY != -1000)
      {
         moveStep += BattleScreen.animTick / 2 % 2;

         if (moveStep >= 16)
         {
            moveStep = 16;
         }

         if (direction == -1)
         {
            slideX += moveStep;

            if (slideWrapped == 0)
            {
               if (slideX > BattleScreen.canvas.getWidth())
               {
                  slideY += slideStep;
                  slideX = -60;
                  slideWrapped = 1;
               }
            }
            else if (slideX >= slideEnd)
            {
               moveStep = -1;
            }
         }
         else
         {
            slideX -= moveStep;

            if (slideWrapped == 0)
            {
               if (slideX < -60)
               {
                  slideY += slideStep;
                  slideX = BattleScreen.canvas.getWidth() + 60;
                  slideWrapped = 1;
               }
            }
            else if (slideX <= slideEnd)
            {
               moveStep = -1;
            }
         }

         if (moveStep < 0)
         {
            if (this == battle.currentUnit)
            {
               battle.enemyUnit.startDefend(outgoingDamage);
            }
            else
            {
               battle.currentUnit.startDefend(outgoingDamage);
            }

            startIdle();
         }
      }
   }

   /**
    * Damage of 0 or less changes nothing and reports no kill. Otherwise hp drops, and a lethal hit
    * clamps hp at 0 and hides the unit. Example: hp 10, damage 12 gives hp 0 and true.
    */
   boolean takeDamage(int damage)
   {
      if (damage <= 0)
      {
         return false;
      }
      else
      {
         hp -= damage;

         if (hp <= 0)
         {
            hp = 0;
            visible = false;
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Shared by states 2 and 5. delay counts down to the moment damage lands, while hitTimer counts
    * up to 15 to drive the hit marks. A unit that survives goes idle. A killed unit found in
    * battle.cardList is handed to Alert.show, and any other killed unit starts its death blink.
    */
   void updateHit()
   {
      --delay;
      ++hitTimer;

      if (hitTimer >= 15)
      {
         hitTimer = 15;
      }

      if (delay <= 0)
      {
         boolean killed = takeDamage(pendingDamage);

         if (!killed)
         {
            startIdle();
         }
         else if (battle.cardList.indexOf(this) != -1)
         {
            Alert.show(battle, this);
         }
         else
         {
            die();
         }
      }
   }

   /**
    * Draws the unit with devices. During the first half of each shot gap after arrival, the body
    * is nudged 5 px: left for facing -1, right otherwise. While flightLeft is between 9 and 20, a
    * banner frame is drawn from imageDamage; frame = (20 - flightLeft) / 2 gives 0 at 20 and 5 at
    * 10 or 9, so bannerRects needs six rows.
    */
   void drawStrike(Graphics g, Image image, int x, int y, int facing)
   {
      if (flightLeft <= 0 && shotTimer >= shotGap / 2)
      {
         if (facing == -1)
         {
            x -= 5;
         }
         else
         {
            x += 5;
         }
      }

      drawSprites(g, image, facing, x, y, true);

      if (flightLeft > 8 && flightLeft <= 20)
      {
         int frame = (20 - flightLeft) / 2;
         int drawX = x + (facing == -1 ? 1 : -1) * 15 + (image.getWidth() - battle.bannerRects[frame][2]) / 2;
         int drawY = y - battle.bannerRects[frame][3] / 2;
         int srcX = battle.bannerRects[frame][0];
         int srcY = battle.bannerRects[frame][1];
         int srcW = battle.bannerRects[frame][2];
         int srcH = battle.bannerRects[frame][3];
         BattleScreen.drawImageRegion(g, battle.imageDamage, drawX, drawY, srcX, srcY, srcW, srcH);
      }

      if (anim != null)
      {
         anim.paint(g);
      }

      // Uses the right-hand last position for the current unit and the left-hand one otherwise.
      // The number rises 2 px per tick as strikeTimer falls: +8 at 9, -10 at 0.
      if (strikeTimer >= 0 && strikeTimer < 10 && pendingDamage > 0)
      {
         int numberX;
         int numberY;

         if (this == battle.currentUnit)
         {
            numberX = battle.lastRightX;
            numberY = battle.lastRightY;
         }
         else
         {
            numberX = battle.lastLeftX;
            numberY = battle.lastLeftY;
         }

         battle.drawNumber(g, -1 * pendingDamage, numberX, numberY + 10 - (10 - strikeTimer) * 2);
      }
   }

   /**
    * States 0, 4 and 7 use drawIdle; state 8 and unknown states draw nothing. The text overlay
    * shows positive pendingDamage as a negative number. Zero damage shows a fixed white label
    * instead, with the previous colour restored after. Negative values show nothing.
    */
   public void draw(Graphics g, Image image, int x, int y, int facing)
   {
      switch (state)
      {
         case 0:
         case 4:
         case 7:
            drawIdle(g, image, x, y, facing);
            break;

         case 1:
            drawSlide(g, image, x, y, facing);
            break;

         case 2:
            drawDefend(g, image, x, y, facing);
            break;

         case 3:
            drawDying(g, image, x, y, facing);
            break;

         case 5:
            drawShadowed(g, image, x, y, facing);
            break;

         case 6:
            drawStrike(g, image, x, y, facing);
      }

      if (textTimer > 0)
      {
         if (pendingDamage > 0)
         {
            // Centres a 20 px wide number on the image and lifts it 2 px per tick as textTimer
            // falls.
            battle.drawNumber(g, -1 * pendingDamage, x + (image.getWidth() - 20) / 2, y + 15 - (20 - textTimer) * 2);
         }
         else if (pendingDamage == 0)
         {
            int color = g.getColor();
            g.setColor(255, 255, 255);
            int textX = x + (image.getWidth() - 20) / 2;
            int textY = y + 15 - (20 - textTimer) * 2;
            g.drawString("\u4e22\u5931", textX, textY, 0);
            g.setColor(color);
         }
      }
   }

   /**
    * Draws only on ticks where blinkTimer is not a multiple of (8 - blinkCount); checking
    * blinkCount < 8 first keeps the modulo from dividing by zero at the final count.
    */
   void drawDying(Graphics g, Image image, int x, int y, int facing)
   {
      if (blinkCount < 8 && blinkTimer % (8 - blinkCount) != 0)
      {
         drawSprites(g, image, facing, x, y, false);
      }
   }

   /**
    * Shakes the sprite by a fresh random offset on each axis every frame, with magnitude below 3
    * px and a random sign.
    */
   void drawShadowed(Graphics g, Image image, int x, int y, int facing)
   {
      int sign = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
      int shakenX = x + sign * GameMidlet.randomBelow(BattleScreen.random, 3);
      sign = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
      int shakenY = y + sign * GameMidlet.randomBelow(BattleScreen.random, 3);
      drawSprites(g, image, facing, shakenX, shakenY, false);
   }

   /**
    * Shakes like drawShadowed and adds three marks 10 px apart, centred over a 30 px span. The
    * mark row is 2 - hitTimer / 5: hitTimer 0-4 uses row 2, 5-9 row 1, 10-14 row 0, and at 15 none
    * are drawn. Facing -1 draws them left to right with transform 0; the other facing draws right
    * to left with transform 2.
    */
   void drawDefend(Graphics g, Image image, int x, int y, int facing)
   {
      int sign = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
      int shakenX = x + sign * GameMidlet.randomBelow(BattleScreen.random, 3);
      sign = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
      int shakenY = y + sign * GameMidlet.randomBelow(BattleScreen.random, 3);
      drawSprites(g, image, facing, shakenX, shakenY, false);

      if (facing == -1)
      {
         if (hitTimer < 15)
         {
            int markX = x + (image.getWidth() - 30) / 2;
            int markY = y + (image.getHeight() - battle.backImage.getHeight()) / 2;

            for (int i = 0; i < 3; ++i)
            {
               BattleScreen.drawRegion(g, 0, battle.backImage, markX + 10 * i, markY, markRects[2 - hitTimer / 5][0], markRects[2 - hitTimer / 5][1], markRects[2 - hitTimer / 5][2], markRects[2 - hitTimer / 5][3]);
            }
         }
      }
      else if (hitTimer < 15)
      {
         int markX = x + (image.getWidth() - 30) / 2;
         int markY = y + (image.getHeight() - battle.backImage.getHeight()) / 2;

         for (int i = 2; i >= 0; --i)
         {
            BattleScreen.drawRegion(g, 2, battle.backImage, markX + 10 * i, markY, markRects[2 - hitTimer / 5][0], markRects[2 - hitTimer / 5][1], markRects[2 - hitTimer / 5][2], markRects[2 - hitTimer / 5][3]);
         }
      }
   }

   /**
    * The first draw after startCharge fills the -1000 sentinel with the current screen position;
    * updateSlide waits for this before moving.
    */
   void drawSlide(Graphics g, Image image, int x, int y, int facing)
   {
      if (slideX == -1000 || slideY == -1000)
      {
         slideX = x;
         slideY = y;
      }

      drawSprites(g, image, facing, slideX, slideY, false);
   }

   /**
    * Has three modes. In state 7 it draws the body alone. Unarmed with devices hidden, it draws
    * wing behind the body and weapon and shield in front, offset outward by partsOffset so they
    * converge as updateSlide shrinks it. Otherwise it draws two cannons behind the body and two
    * guns in front, with muzzle flashes. For facing -1 images are drawn plainly; for the other
    * facing they go through transform 2, with x positions mirrored across the body.
    */
   void drawSprites(Graphics g, Image image, int facing, int x, int y, boolean armed)
   {
      Image wing;

      if (state == 7)
      {
         if (facing == -1)
         {
            g.drawImage(image, x, y, 0);
         }
         else if (facing == 1)
         {
            BattleScreen.drawRegion(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());
         }
      }
      else if (!armed && !devicesShown)
      {
         wing = ItemData.getWingImage(wingSprite);
         Image weapon = ItemData.getWeaponImage(weaponSprite);
         Image shield = ItemData.getShieldImage(shieldSprite);
         int wingShift = 0;

         // Wing sprites 0, 1, 2 and 10 (and -1) are shifted 13 px sideways; sprites 2 and 6 of the
         // weapon drop by half the weapon's height.
         if (wingSprite <= 2 || wingSprite == 10)
         {
            wingShift = 13;
         }

         int weaponShift = 0;

         if (weaponSprite == 2 || weaponSprite == 6)
         {
            weaponShift = weapon.getHeight() / 2;
         }

         if (facing == -1)
         {
            if (wing != null)
            {
               g.drawImage(wing, x - (wing.getWidth() - image.getWidth()) / 2 - wingShift, y - wing.getHeight() / 2 - partsOffset, 0);
            }

            g.drawImage(image, x, y, 0);

            if (weapon != null)
            {
               g.drawImage(weapon, x + image.getWidth() / 5 * 4 + partsOffset, y + (image.getHeight() - weapon.getHeight()) / 2 - 11 + weaponShift, 0);
            }

            if (shield != null)
            {
               g.drawImage(shield, x - 5 - partsOffset, y + (image.getHeight() - shield.getHeight()) / 2 + 5, 0);
            }
         }
         else
         {
            if (wing != null)
            {
               BattleScreen.drawRegion(g, 2, wing, x - (wing.getWidth() - image.getWidth()) / 2 + wingShift, y - wing.getHeight() / 2 - partsOffset, 0, 0, wing.getWidth(), wing.getHeight());
            }

            BattleScreen.drawRegion(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());

            if (weapon != null)
            {
               BattleScreen.drawRegion(g, 2, weapon, x + image.getWidth() - image.getWidth() / 5 * 4 - weapon.getWidth() - partsOffset, y + (image.getHeight() - weapon.getHeight()) / 2 - 11 + weaponShift, 0, 0, weapon.getWidth(), weapon.getHeight());
            }

            if (shield != null)
            {
               BattleScreen.drawRegion(g, 2, shield, x + image.getWidth() + 5 - shield.getWidth() + partsOffset, y + (image.getHeight() - shield.getHeight()) / 2 + 5, 0, 0, shield.getWidth(), shield.getHeight());
            }
         }
      }
      else
      {
         Image cannon = ItemData.getCannonImage(cannonSprite);
         Image gun = ItemData.getGunImage(gunSprite);
         int shownWidth = 0;
         // While flightLeft is positive, each cannon and gun shows only its leftmost width -
         // flightLeft columns, floored at 0. With a 30 px gun, flightLeft 20 shows 10 columns. A
         // cannon wider than the gun starts partly visible.
         int frame;

         if (facing == -1)
         {
            if (flightLeft > 0)
            {
               if (cannon != null)
               {
                  shownWidth = cannon.getWidth() - flightLeft;
               }
               else
               {
                  shownWidth = 0;
               }

               if (shownWidth <= 0)
               {
                  shownWidth = 0;
               }

               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 0, cannon, x + image.getWidth() - cannon.getWidth(), y - cannon.getHeight() / 5 * 3, 0, 0, shownWidth, cannon.getHeight());
               }

               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 0, cannon, x, y - cannon.getHeight() / 5 * 2, 0, 0, shownWidth, cannon.getHeight());
               }
            }
            else
            {
               if (cannon != null)
               {
                  g.drawImage(cannon, x + image.getWidth() - cannon.getWidth(), y - cannon.getHeight() / 5 * 3, 0);
               }

               // Flashes appear during the first half of each shot gap while ammo remains. The
               // frame alternates between effectFrames rows 0 and 1 by (shotGap - shotTimer) % 2.
               // The x works out to the body's right edge minus 5.
               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (cannon != null)
                     {
                        BattleScreen.drawRegion(g, 0, BattleScreen.effectSheet2, x + image.getWidth() - cannon.getWidth() - 5 + cannon.getWidth(), y - cannon.getHeight() / 5 * 3 - 5, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }

               if (cannon != null)
               {
                  g.drawImage(cannon, x, y - cannon.getHeight() / 5 * 2, 0);
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (cannon != null)
                     {
                        BattleScreen.drawRegion(g, 0, BattleScreen.effectSheet2, x + cannon.getWidth() - 5, y - cannon.getHeight() / 5 * 2 - 5, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }
            }

            // The body goes between the cannon pair, drawn behind, and the gun pair, drawn in
            // front.
            g.drawImage(image, x, y, 0);

            if (flightLeft > 0)
            {
               if (gun != null)
               {
                  shownWidth = gun.getWidth() - flightLeft;
               }
               else
               {
                  shownWidth = 0;
               }

               if (shownWidth <= 0)
               {
                  shownWidth = 0;
               }

               if (gun != null)
               {
                  // The two guns sit at 4/5 and 1/6 of the body width, 5 px above and 7 px below
                  // its vertical centre; the flash is centred on each gun's height.
                  BattleScreen.drawRegion(g, 0, gun, x + image.getWidth() / 5 * 4, y + (image.getHeight() - gun.getHeight()) / 2 - 5, 0, 0, shownWidth, gun.getHeight());
               }

               if (gun != null)
               {
                  BattleScreen.drawRegion(g, 0, gun, x + image.getWidth() / 6, y + (image.getHeight() - gun.getHeight()) / 2 + 7, 0, 0, shownWidth, gun.getHeight());
               }
            }
            else
            {
               if (gun != null)
               {
                  g.drawImage(gun, x + image.getWidth() / 5 * 4, y + (image.getHeight() - gun.getHeight()) / 2 - 5, 0);
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (gun != null)
                     {
                        BattleScreen.drawRegion(g, 0, BattleScreen.effectSheet2, x + image.getWidth() / 5 * 4 + gun.getWidth() - 5, y + (image.getHeight() - gun.getHeight()) / 2 - 5 + (gun.getHeight() - BattleScreen.effectFrames[frame][3]) / 2, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }

               if (gun != null)
               {
                  g.drawImage(gun, x + image.getWidth() / 6, y + (image.getHeight() - gun.getHeight()) / 2 + 7, 0);
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (gun != null)
                     {
                        BattleScreen.drawRegion(g, 0, BattleScreen.effectSheet2, x + image.getWidth() / 6 + gun.getWidth() - 5, y + (image.getHeight() - gun.getHeight()) / 2 + 7 + (gun.getHeight() - BattleScreen.effectFrames[frame][3]) / 2, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }
            }
         }
         else
         {
            // Mirrored layout: cannons are cropped from the same source columns but drawn with
            // transform 2, and flashes sit 20 px left of the cannon instead of at its right end.
            if (flightLeft > 0)
            {
               if (cannon != null)
               {
                  shownWidth = cannon.getWidth() - flightLeft;
               }
               else
               {
                  shownWidth = 0;
               }

               if (shownWidth <= 0)
               {
                  shownWidth = 0;
               }

               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 2, cannon, x, y - cannon.getHeight() / 5 * 3, 0, 0, shownWidth, cannon.getHeight());
               }

               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 2, cannon, x + image.getWidth() - cannon.getWidth(), y - cannon.getHeight() / 5 * 2, 0, 0, shownWidth, cannon.getHeight());
               }
            }
            else
            {
               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 2, cannon, x, y - cannon.getHeight() / 5 * 3, 0, 0, cannon.getWidth(), cannon.getHeight());
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (cannon != null)
                     {
                        BattleScreen.drawRegion(g, 2, BattleScreen.effectSheet2, x - 20, y - cannon.getHeight() / 5 * 3 - 5, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }

               if (cannon != null)
               {
                  BattleScreen.drawRegion(g, 2, cannon, x + image.getWidth() - cannon.getWidth(), y - cannon.getHeight() / 5 * 2, 0, 0, cannon.getWidth(), cannon.getHeight());
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (cannon != null)
                     {
                        BattleScreen.drawRegion(g, 2, BattleScreen.effectSheet2, x + image.getWidth() - cannon.getWidth() - 20, y - cannon.getHeight() / 5 * 2 - 5, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }
            }

            BattleScreen.drawRegion(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());

            if (flightLeft > 0)
            {
               if (gun != null)
               {
                  shownWidth = gun.getWidth() - flightLeft;
               }
               else
               {
                  shownWidth = 0;
               }

               if (shownWidth <= 0)
               {
                  shownWidth = 0;
               }

               if (gun != null)
               {
                  BattleScreen.drawRegion(g, 2, gun, x + image.getWidth() - image.getWidth() / 5 * 4 - gun.getWidth(), y + (image.getHeight() - gun.getHeight()) / 2 - 5, 0, 0, shownWidth, gun.getHeight());
               }

               if (gun != null)
               {
                  BattleScreen.drawRegion(g, 2, gun, x + image.getWidth() - image.getWidth() / 6 - gun.getWidth(), y + (image.getHeight() - gun.getHeight()) / 2 + 7, 0, 0, shownWidth, gun.getHeight());
               }
            }
            else
            {
               if (gun != null)
               {
                  BattleScreen.drawRegion(g, 2, gun, x + image.getWidth() - image.getWidth() / 5 * 4 - gun.getWidth(), y + (image.getHeight() - gun.getHeight()) / 2 - 5, 0, 0, gun.getWidth(), gun.getHeight());
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (gun != null)
                     {
                        BattleScreen.drawRegion(g, 2, BattleScreen.effectSheet2, x + image.getWidth() - image.getWidth() / 5 * 4 - gun.getWidth() - 15, y + (image.getHeight() - gun.getHeight()) / 2 - 5 + (gun.getHeight() - BattleScreen.effectFrames[frame][3]) / 2, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }

               if (gun != null)
               {
                  BattleScreen.drawRegion(g, 2, gun, x + image.getWidth() - image.getWidth() / 6 - gun.getWidth(), y + (image.getHeight() - gun.getHeight()) / 2 + 7, 0, 0, gun.getWidth(), gun.getHeight());
               }

               if (flightLeft <= 0 && ammo > 0)
               {
                  if (shotTimer >= shotGap / 2)
                  {
                     frame = (shotGap - shotTimer) % 2;

                     if (gun != null)
                     {
                        BattleScreen.drawRegion(g, 2, BattleScreen.effectSheet2, x + image.getWidth() - image.getWidth() / 6 - gun.getWidth() - 15, y + (image.getHeight() - gun.getHeight()) / 2 + 7 + (gun.getHeight() - BattleScreen.effectFrames[frame][3]) / 2, BattleScreen.effectFrames[frame][0], BattleScreen.effectFrames[frame][1], BattleScreen.effectFrames[frame][2], BattleScreen.effectFrames[frame][3]);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * For the enemy while screenState is 34, draws a capture effect instead of the normal sprite.
    * At 120 ticks and later it only blinks, drawn when captureTicks / 3 is even. Before that the
    * speed divisor falls from 3 (ticks 0-29) to 2 (30-59), and is held at 1 from 60 on. Here
    * transform 2 goes with facing -1 and transform 0 with the other facing.
    */
   void drawIdle(Graphics g, Image image, int x, int y, int facing)
   {
      if (BattleScreen.screenState == 34 && this == battle.enemyUnit)
      {
         if (battle.captureTicks >= 120)
         {
            if (battle.captureTicks / 3 % 2 == 0)
            {
               if (facing == -1)
               {
                  g.drawImage(image, x, y, 0);
               }
               else
               {
                  BattleScreen.drawRegion(g, 2, image, x, y, 0, 0, image.getWidth(), image.getHeight());
               }
            }

            return;
         }

         int speedDivisor = 3 - battle.captureTicks / 30;

         if (speedDivisor <= 0)
         {
            speedDivisor = 1;
         }

         // the image is drawn in 8-pixel strips whose visible part grows and shrinks
         int phase = battle.captureTicks / speedDivisor / 8 % 4;
         // Phases cycle every 8 steps: 0 draws vertical strips growing, 1 horizontal strips
         // growing, 2 vertical strips shrinking, 3 horizontal strips shrinking. Example:
         // captureTicks 50 gives divisor 2, step 25, phase 25/8 % 4 = 3 and cut 1, so each strip
         // is 7 px tall.
         int stripCount = 0;

         switch (phase)
         {
            case 0:
            case 2:
               stripCount = image.getWidth() / 8;
               break;

            case 1:
            case 3:
               stripCount = image.getHeight() / 8;
         }

         int cut = battle.captureTicks / speedDivisor % 8;
         int signX = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
         int jitterX = signX * GameMidlet.randomBelow(BattleScreen.random, 3);
         int signY = GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1;
         int jitterY = signY * GameMidlet.randomBelow(BattleScreen.random, 3);
         int strip;

         switch (phase)
         {
            case 0:
               // The loop runs to stripCount inclusive, so one strip past the last full 8 px block
               // is drawn too.
               for (strip = 0; strip <= stripCount; ++strip)
               {
                  if (facing == -1)
                  {
                     BattleScreen.drawRegion(g, 2, image, x + strip * 8 + jitterX, y + jitterY, strip * 8, 0, cut, image.getHeight());
                  }
                  else
                  {
                     BattleScreen.drawRegion(g, 0, image, x + jitterX + strip * 8, y + jitterY, strip * 8, 0, cut, image.getHeight());
                  }
               }

               break;

            case 1:
               for (strip = 0; strip <= stripCount; ++strip)
               {
                  if (facing == -1)
                  {
                     BattleScreen.drawRegion(g, 2, image, x + jitterX, y + jitterY + strip * 8, 0, strip * 8, image.getWidth(), cut);
                  }
                  else
                  {
                     BattleScreen.drawRegion(g, 0, image, x + jitterX, y + jitterY + strip * 8, 0, strip * 8, image.getWidth(), cut);
                  }
               }

               break;

            case 2:
               for (strip = 0; strip <= stripCount; ++strip)
               {
                  if (facing == -1)
                  {
                     BattleScreen.drawRegion(g, 2, image, x + strip * 8 + jitterX, y + jitterY, strip * 8, 0, 8 - cut, image.getHeight());
                  }
                  else
                  {
                     BattleScreen.drawRegion(g, 0, image, x + jitterX + strip * 8, y + jitterY, strip * 8, 0, 8 - cut, image.getHeight());
                  }
               }

               break;

            case 3:
               for (strip = 0; strip <= stripCount; ++strip)
               {
                  if (facing == -1)
                  {
                     BattleScreen.drawRegion(g, 2, image, x + jitterX, y + jitterY + strip * 8, 0, strip * 8, image.getWidth(), 8 - cut);
                  }
                  else
                  {
                     BattleScreen.drawRegion(g, 0, image, x + jitterX, y + jitterY + strip * 8, 0, strip * 8, image.getWidth(), 8 - cut);
                  }
               }
         }
      }
      else
      {
         // The bob applies only in state 0 and is halved; states 4 and 7 stand still. Units hidden
         // by takeDamage or hide() are skipped.
         int bob = 0;

         if (state == 0)
         {
            bob = bobOffset;
         }

         if (visible)
         {
            drawSprites(g, image, facing, x, y + bob / 2, false);
         }
      }
   }

   /**
    * Uses the same grouping of three types as getGrowthRanges. Instead of raising maximum gains,
    * the second and third type add 5 or 10 rounds of random growth on top of the table's base
    * stats. In each round every stat passes when randomBelow(100) < chance and gains 1 more than
    * randomBelow(max). Example: type 6 gives 6%3 = 0, so table type 4 with 10 rounds.
    */
   static int[] rollStats(int type, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      int baseType = type;
      int rolls = 0;

      if (baseType % 3 == 1)
      {
         baseType = type;
      }
      else if (baseType % 3 == 2)
      {
         baseType = type - 1;
         rolls = 5;
      }
      else if (baseType % 3 == 0)
      {
         rolls = 10;
         baseType = type - 2;
      }

      int[] stats = table.getBaseStats(baseType);
      int[][] ranges = table.getStatRanges(baseType);

      for (int roll = 0; roll < rolls; ++roll)
      {
         for (int i = 0; i < ranges.length; ++i)
         {
            if (GameMidlet.randomBelow(BattleScreen.random, PERCENT_MAX) < ranges[i][1])
            {
               stats[i] += GameMidlet.randomBelow(BattleScreen.random, ranges[i][0]) + 1;
            }
         }
      }

      return stats;
   }

   /**
    * Both lookups build a new RobotTable per call and delegate to it.
    */
   static int getTier(int id, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      return table.getTier(id);
   }

   static String getDescription(int id, BattleScreen screen)
   {
      RobotTable table = new RobotTable(screen);
      return table.getStageName(id);
   }

   /**
    * Rebuilds current stats from base values. hp 0 is treated as unset and filled to maxHp;
    * otherwise the damage taken is kept. Example: lastMaxHp 100, hp 70, new maxHp 120 gives hp 90.
    * The result is floored at 1, so a recompute never kills. lastMaxHp is then set to the base
    * maximum, dropping item bonuses, which refreshStats adds back. Energy follows the same rule.
    */
   void applyBaseStats()
   {
      if (hp == 0)
      {
         hp = maxHp;
         lastMaxHp = maxHp;
      }
      else
      {
         // keep the damage already taken against the new maximum
         hp = maxHp - (lastMaxHp - hp);

         if (hp <= 0)
         {
            hp = 1;
         }
      }

      lastMaxHp = maxHp;
      attack = baseAttack;
      crit = baseCrit;
      speed = baseSpeed;
      defense = baseDefense;

      if (energy == 0)
      {
         energy = baseEnergy;
         lastEnergy = baseEnergy;
      }
      else
      {
         energy = baseEnergy - (lastEnergy - energy);

         if (energy <= 0)
         {
            energy = 1;
         }
      }

      lastEnergy = baseEnergy;
      range = baseRange;
   }

   /**
    * Adds one item's stat table. Order is hp, energy, attack, range, crit, defense, speed, so
    * defense and crit are swapped relative to levelUp. hp and energy bonuses also raise lastMaxHp
    * and lastEnergy, so applyBaseStats' damage gap survives the next rebuild.
    */
   void applyBonus(ItemData item)
   {
      if (item != null)
      {
         int[] bonus = ItemData.getStats(item.index, battle);

         if (bonus[0] != 0)
         {
            hp += bonus[0];
            lastMaxHp += bonus[0];
         }

         if (bonus[1] != 0)
         {
            energy += bonus[1];
            lastEnergy += bonus[1];
         }

         if (bonus[2] != 0)
         {
            attack += bonus[2];
         }

         if (bonus[3] != 0)
         {
            range += bonus[3];
         }

         if (bonus[4] != 0)
         {
            crit += bonus[4];
         }

         if (bonus[5] != 0)
         {
            defense += bonus[5];
         }

         if (bonus[6] != 0)
         {
            speed += bonus[6];
         }
      }
   }

   /**
    * Order matters: applyBaseStats overwrites attack, range and the rest, so bonuses must be
    * applied after it. Because lastMaxHp absorbs the hp bonus, repeated calls reproduce the same
    * values instead of stacking. Example: maxHp 100, 20 damage, +10 item gives hp 90 on every
    * call.
    */
   public void refreshStats()
   {
      applyBaseStats();

      if (equippedWeapon != null)
      {
         applyBonus(equippedWeapon);
      }

      if (equippedShield != null)
      {
         applyBonus(equippedShield);
      }

      if (equippedWing != null)
      {
         applyBonus(equippedWing);
      }
   }

   /**
    * Picks a random occupied device row. It relies on tryAddSlot filling rows from index 0; with
    * no devices held nothing changes.
    */
   void startQueuedAttack()
   {
      if (deviceCount > 0)
      {
         devicesShown = true;
         int[] ids = ItemData.getSpriteIdsByItem(slots[GameMidlet.randomBelow(BattleScreen.random, deviceCount)][0], battle);
         gunSprite = ids[0];
         cannonSprite = ids[1];
      }
   }

   /**
    * Shared screen that supplies the opponent references, images, canvas size and the random
    * source.
    */
   BattleScreen battle;
   int unitType;
   int hp;
   int maxHp;
   /**
    * Maximum that hp damage is measured against; includes hp bonuses from equipped items.
    */
   int lastMaxHp;
   int attack;
   int baseAttack;
   int speed;
   int baseSpeed;
   int range;
   int baseRange;
   int defense;
   int baseDefense;
   int crit;
   int baseCrit;
   int energy;
   /**
    * Energy counterpart of lastMaxHp.
    */
   int lastEnergy;
   int baseEnergy;
   /**
    * Selects the update and draw branch: 0 idle, 1 charge slide, 2 defend, 3 dying, 4 run, 5
    * counter, 6 device strike, 7 retreat, 8 gone.
    */
   int state;
   boolean selected = false;
   int delay;
   /**
    * Source rectangles (x, y, width, height) in backImage for the three hit-mark frames.
    */
   static final int[][] markRects = new int[][] {{0, 0, 8, 14}, {8, 0, 25, 14}, {33, 0, 23, 8}};
   int blinkCount;
   int blinkTimer;
   /**
    * Slide speed in px per tick; -1 marks a finished slide.
    */
   int moveStep;
   int pendingDamage;
   int outgoingDamage;
   int hitTimer;
   /**
    * Pixels of gun and cannon still hidden during the device approach.
    */
   int flightLeft;
   int strikeTimer;
   Animator anim;
   String label;
   int level;
   int experience;
   int nextLevelExperience;
   int[][] slots;
   boolean visible;
   ItemData equippedWeapon;
   ItemData equippedShield;
   ItemData equippedWing;
   /**
    * Ticks left for the floating damage text; -1 when none.
    */
   int textTimer;
   int deviceCount;
   int extra;
   int bobOffset;
   int bobDir;
   /**
    * -1000 in either slide coordinate means drawSlide has not yet recorded the start.
    */
   int slideX;
   int slideY;
   int slideEnd;
   int slideStep;
   int direction;
   int slideWrapped;
   int gunSprite;
   int cannonSprite;
   int shieldSprite;
   int wingSprite;
   int weaponSprite;
   /**
    * Outward offset of equipment parts during the pull-in before a charge.
    */
   int partsOffset = 0;
   /**
    * When true, drawing uses the gun and cannon branch and image releases use releaseUnitSprites.
    */
   boolean devicesShown;
   int actionCount;
   boolean dead;
   public static final int ANIM_PERIOD = 40;
   /**
    * Rounds left to fire once the gun has arrived; each one shows a muzzle flash for half of
    * shotGap.
    */
   int ammo;
   int shotGap;
   int shotTimer;
   public static final int SPRITE_SIZE = 8;
   public static final int STAT_HALF = 4;
   public static final int ROW_LIMIT = 165;
   public static final int STATE_IDLE = 0;
   public static final int STATE_MOVE = 1;
   public static final int STATE_ATTACK = 2;
   public static final int STATE_DIE = 3;
   public static final int STATE_HIT = 4;
   public static final int STATE_RECOVER = 5;
   public static final int STATE_DEFEND = 6;
   public static final int STATE_RETREAT = 7;
   public static final int STATE_STRIKE = 8;
   public static final int RARITY_COMMON = 0;
   public static final int RARITY_RARE = 1;
   public static final int RARITY_PRECIOUS = 2;
   public static final int RARITY_PEERLESS = 3;
   /**
    * Upper bound for the percentage chance rolls in levelUp and rollStats.
    */
   public static final int PERCENT_MAX = 100;
}
