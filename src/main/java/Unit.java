/*
 * A map unit driven once per tick by updateState, which dispatches on state. State 1 patrols and
 * reverses on a timer, states 2 and 3 walk to a target and then through a queued path, and state 4
 * counts down a delay. walkTo, walkThen and waitThen save the previous state before switching, and
 * the unit returns to it when the walk or wait ends. States 3 and 4 then pass their Command2 to
 * the BattleScreen through releaseCallback followed by finishCallback. Each move goes through
 * step, which checks collisions and map bounds with the screen and can scroll the view.
 */
import java.util.Vector;

public class Unit extends Actor {
   int state = 0;
   int prevState;
   Command2 onDone = null;
   /**
    * Direction codes: -1 is left, 1 is right, 0 is up (y decreases) and 2 is down.
    */
   int walkDirection;
   int targetX;
   int targetY;
   int stepSize = 2;
   boolean scrollsView = false;
   int stepCounter = 0;
   int pathStep = -1;
   int ticks = 0;
   int delay = 0;
   int period = 0;
   int moveTimer;
   int speedLimit = 0;
   /**
    * Queued path steps held as "x&y" tile strings, with the next step at index 0.
    */
   Vector path = null;
   boolean active = true;

   void setPathStep(int s) {
      this.pathStep = s;
      this.ticks = 0;
   }

   public Unit(BattleScreen g, int x, int y, int state, int stepSize, int frameWidth, int frameHeight, int pace) {
      super(g, x, y, frameWidth, frameHeight, null, pace);
      this.stepSize = stepSize;
      this.state = state;
      this.walkDirection = 0;
      this.scrollsView = false;
   }

   void updateState() {
      if (this.pathStep >= 0) {
         // While pathStep is non-negative, ticks counts frames and falls back to 4 once it passes
         // 1000.
         ++this.ticks;
         if (this.ticks > 3 && this.ticks > 1000) {
            this.ticks = 4;
         }
      }

      switch(this.state) {
      case 1:
         // Patrol pauses while BattleScreen.screenState is 3 or 12.
         if (BattleScreen.screenState == 3) {
            break;
         }

         if (BattleScreen.screenState == 12) {
            break;
         }

         ++this.moveTimer;
         if (this.moveTimer == 1000) {
            this.moveTimer = 0;
         }

         // With period p the unit rests for p ticks and walks for p ticks in turn, so period must
         // be non-zero. With period 20 it rests while moveTimer is 0 to 19 and walks from 20 to
         // 39.
         if (this.moveTimer / this.period % 2 == 0) {
            this.stepCounter = 0;
            break;
         }

         // Within walking stretches this fires at 20, 60, 100 and so on for period 20, reversing
         // left/right or up/down.
         if (this.moveTimer % this.period == 0) {
            if (this.walkDirection == -1) {
               this.walkDirection = 1;
            } else if (this.walkDirection == 1) {
               this.walkDirection = -1;
            } else if (this.walkDirection == 0) {
               this.walkDirection = 2;
            } else if (this.walkDirection == 2) {
               this.walkDirection = 0;
            }
         }

         if (!this.step(1)) {
         }
         break;
      case 2:
      case 3:
         this.followPath();
         break;
      case 4:
         this.tickWait();
      }

   }

   void setTarget(int nx, int ny) {
      this.targetX = nx;
      this.targetY = ny;
   }

   /**
    * A null argument leaves the current path untouched. For example, {{3,1},{2,1}} is queued as
    * "2&1" then "3&1".
    */
   public void setPath(int[][] steps) {
      if (steps == null) {
         return;
      }

      if (this.path == null) {
         this.path = new Vector();
      } else {
         this.path.removeAllElements();
      }

      // stored in reverse so the first step is at index 0
      for(int i = steps.length - 1; i >= 0; --i) {
         StringBuffer entry = new StringBuffer();
         entry.append(steps[i][0]).append("&").append(steps[i][1]);
         this.path.addElement(entry.toString());
      }
   }

   /**
    * prevState is recorded only when the unit is not already waiting, so a nested wait still
    * returns to the state before the first one. A null callback keeps any callback set earlier.
    */
   void waitThen(int duration, Command2 then) {
      if (this.state != 4) {
         this.prevState = this.state;
      }

      this.delay = duration;
      this.state = 4;
      if (then != null) {
         this.onDone = then;
      }

   }

   /**
    * State 2 walks at 2 pixels per step and has no callback. prevState is kept when the unit is
    * already walking.
    */
   void walkTo(int toX, int toY) {
      if (this.state != 3 && this.state != 2) {
         this.prevState = this.state;
      }

      this.setTarget(toX, toY);
      this.stepSize = 2;
      this.state = 2;
   }

   /**
    * State 3 walks at 4 pixels per step and releases the callback on arrival.
    */
   void walkThen(int toX, int toY, Command2 then, boolean scrollsView) {
      if (this.state != 3 && this.state != 2) {
         this.prevState = this.state;
      }

      this.scrollsView = scrollsView;
      this.setTarget(toX, toY);
      this.state = 3;
      this.stepSize = 4;
      this.onDone = then;
   }

   void tickWait() {
      if (this.delay > 0) {
         --this.delay;
      } else {
         // The state is restored before the callback is released.
         this.state = this.prevState;
         if (this.onDone != null) {
            screen.releaseCallback(this.onDone);
            this.onDone = null;
            screen.finishCallback();
         }
      }

   }

   void followPath() {
      // On reaching the target, the next path entry is popped and its tile coordinates are turned
      // into pixels. When the queue is empty, the walk finishes.
      if (this.x == this.targetX && this.y == this.targetY) {
         if (this.path != null && this.path.size() > 0) {
            String element = (String)this.path.elementAt(0);
            this.path.removeElementAt(0);
            int pos = element.indexOf("&");
            String tileX = element.substring(0, pos);
            String tileY = element.substring(pos + 1, element.length());
            int nextX = Integer.parseInt(tileX) * BattleScreen.tileWidth;
            int nextY = Integer.parseInt(tileY) * BattleScreen.tileHeight;
            this.setTarget(nextX, nextY);
         } else {
            this.scrollsView = false;
            this.stepCounter = 0;
            if (this.state == 3) {
               this.state = this.prevState;
               screen.releaseCallback(this.onDone);
               this.onDone = null;
               screen.finishCallback();
            } else {
               this.state = this.prevState;
            }
         }

      } else {
         // Horizontal distance is closed before vertical.
         if (this.x < this.targetX) {
            this.walkDirection = 1;
         } else if (this.x > this.targetX) {
            this.walkDirection = -1;
         } else if (this.y < this.targetY) {
            this.walkDirection = 2;
         } else if (this.y > this.targetY) {
            this.walkDirection = 0;
         }

         this.step(this.stepSize);
         // The unit snaps to the target once within one step. With x at 10, target 13 and step 4,
         // the move reaches 14, which is within 4 of 13, so x becomes 13.
         if (Math.abs(this.targetX - this.x) < this.stepSize) {
            this.x = this.targetX;
         }

         if (Math.abs(this.targetY - this.y) < this.stepSize) {
            this.y = this.targetY;
         }

      }
   }

   /**
    * Returns false and leaves the position unchanged when tryMove reports non-zero or the new
    * position is outside the map bounds. While this unit is the screen's talkingUnit it does not
    * move and returns true.
    */
   boolean step(int stepSize) {
      boolean success = true;
      if (screen.talkingUnit == this) {
         this.stepCounter = 0;
      } else {
         ++this.stepCounter;
         // stepCounter wraps at 1000.
         if (this.stepCounter > 1000) {
            this.stepCounter = 0;
         }

         switch(this.walkDirection) {
         case -1:
            if (screen.tryMove(-1, stepSize, this.x, this.y, this) == 0 && screen.inMapBounds(this.x - stepSize, this.y)) {
               this.x -= stepSize;
               if (this.scrollsView) {
                  screen.scrollHorizontal(stepSize);
               }
            } else {
               success = false;
            }
            break;
         case 0:
            if (screen.tryMove(0, stepSize, this.x, this.y, this) == 0 && screen.inMapBounds(this.x, this.y - stepSize)) {
               this.y -= stepSize;
               if (this.scrollsView) {
                  screen.scrollVertical(stepSize);
               }
            } else {
               success = false;
            }
            break;
         case 1:
            if (screen.tryMove(1, stepSize, this.x, this.y, this) == 0 && screen.inMapBounds(this.x + stepSize, this.y)) {
               this.x += stepSize;
               if (this.scrollsView) {
                  screen.scrollRight(stepSize);
               }
            } else {
               success = false;
            }
            break;
         case 2:
            if (screen.tryMove(2, stepSize, this.x, this.y, this) == 0 && screen.inMapBounds(this.x, this.y + stepSize)) {
               this.y += stepSize;
               if (this.scrollsView) {
                  screen.scrollY(stepSize);
               }
            } else {
               success = false;
            }
         }

         return success;
      }

      return true;
   }
}
