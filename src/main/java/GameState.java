/**
 * Holds the mutable fields of one game object, all package-visible; the constructor gives them
 * starting values and picks a random signed offset.
 */
public class GameState {
   int mode = 0;
   int counter = 0;
   int[] cells = null;
   int frameIndex;
   int retries;
   int timer;
   int target;
   int phase;
   int step = 0;
   boolean paused = false;
   boolean finished = false;
   boolean hit = false;
   boolean dead = false;
   boolean visible = false;
   int lives = 0;
   boolean flipped = false;
   int speed = 0;
   int offset = 0;

   /**
    * Assigns most fields again; frameIndex, retries and phase are not set and keep Java's default
    * of 0.
    */
   public GameState() {
      // Multiplies a random magnitude by a random sign: a second draw of 0 keeps it positive and
      // any other draw negates it, so draws of 7 and 1 give -7.
      this.offset = GameMidlet.randomBelow(BattleScreen.random, 10) * (GameMidlet.randomBelow(BattleScreen.random, 2) == 0 ? 1 : -1);
      this.speed = 5;
      this.flipped = false;
      this.lives = 0;
      this.mode = 0;
      this.counter = 0;
      this.step = 0;
      this.timer = 0;
      this.target = 0;
      this.cells = null;
      this.hit = false;
      this.paused = false;
      this.finished = false;
      this.dead = false;
   }
}
