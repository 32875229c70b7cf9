import javax.microedition.lcdui.Image;

/**
 * Something that stands on a map: the player and the other people (Unit).
 * x, y are the pixels of the top left corner of its sprite frame.
 */
public class Actor {
   BattleScreen screen;
   int x;
   int y;
   /** facing: -1 left, 0 up, 1 right, 2 down */
   int direction = 2;
   int animCounter = 0;
   /** current sprite frame */
   int actionId = 0;
   int money = 0;
   int frameWidth;
   int frameHeight;
   /** null: the screen's shared sprite sheet */
   Image sprite;
   /** frames per step of the walking animation */
   int pace;

   public Actor(BattleScreen screen, int x, int y, int frameWidth, int frameHeight, Image sprite, int pace) {
      this.screen = screen;
      this.x = x;
      this.y = y;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.sprite = sprite;
      this.pace = pace < 1 ? 1 : pace;
   }
}
