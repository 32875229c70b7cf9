/*
 * Runs the logo and title animation shown before the next screen. init picks a starting phase from
 * GameView.logoMode and loads only the images that phase needs. update then advances a
 * frame-driven state machine each tick, and paint draws from the same fields. Phase 0 shows the
 * logo and then the title sequence, phase 3 shows only the logo, phase 1 starts at the title and
 * phase 2 leaves at once. Each phase finishes by setting the game's pendingAction to 1 and
 * nextScreenId to 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen implements Renderable {
   GameView game;
   static TitleScreen instance = null;
   byte phase = 0;
   int timer = 0;
   Image logoImage = null;
   public Image titleImage;
   /**
    * Each row holds {x, y, width, height} for one frame within the title image.
    */
   int[][] frameRects;
   int step = 0;
   int targetY = 0;
   int scrollY = 0;
   int stopY = 0;
   int frame = 0;
   boolean dropping = false;
   int velocity = 0;
   int dropY = 0;
   int red = 0;
   int green = 0;
   int blue = 0;

   int frameWidth(int f) {
      return this.frameRects[f][2];
   }

   int frameHeight(int f) {
      return this.frameRects[f][3];
   }

   public static TitleScreen getInstance(GameView parent) {
      if (instance == null) {
         instance = new TitleScreen(parent);
      }

      return instance;
   }

   public TitleScreen(GameView parent) {
      this.game = parent;
   }

   public void release() {
      this.titleImage = null;
      this.logoImage = null;
      this.frameRects = null;
      instance = null;
      System.gc();
   }

   public void init() {
      switch(GameView.logoMode) {
      case 0:
         this.phase = 0;
         this.logoImage = GameMidlet.loadImage(this.logoImage, "/logo1.png");
         this.titleImage = GameMidlet.loadImage(this.titleImage, "/lxs.png");
         break;
      case 1:
         this.phase = 1;
         this.titleImage = GameMidlet.loadImage(this.titleImage, "/lxs.png");
         break;
      case 2:
         this.phase = 2;
         break;
      case 3:
         this.phase = 3;
         this.logoImage = GameMidlet.loadImage(this.logoImage, "/logo1.png");
      }

      BattleScreen.loadArrowImages();
      BattleScreen.resetPlayerState();
      // There are nine frames: 0 and 1 for the scroll-in, 2 to 5 for the stepped sequence, 6 and 7
      // for the rise, and 8 for the piece that drops separately.
      this.frameRects = new int[][]{{0, 0, 15, 29}, {15, 0, 17, 26}, {32, 0, 24, 15}, {32, 15, 29, 16}, {61, 0, 40, 39}, {101, 0, 43, 52}, {0, 31, 33, 31}, {0, 62, 88, 77}, {88, 52, 50, 51}};
      this.step = 0;
      this.targetY = 0;
      this.scrollY = 0;
      // The title frame scrolls down until its bottom edge reaches two thirds of the screen
      // height.
      this.stopY = this.game.getHeight() / 3 * 2;
      this.frame = 0;
      this.dropping = false;
      this.velocity = 0;
      this.dropY = 0;
   }

   public void update() {
      if (this.phase == 2) {
         this.game.pendingAction = 1;
         this.game.nextScreenId = 0;
      } else {
         if (this.phase == 0 || this.phase == 3) {
            ++this.timer;
            // The logo stays for 65 ticks. A key press sets timer to 999, which ends the wait on
            // the next update.
            if (this.timer < 65) {
               return;
            }

            if (this.phase == 3) {
               this.game.pendingAction = 1;
               this.game.nextScreenId = 0;
            } else {
               this.phase = 1;
            }
         }

         // Scrolls 10 pixels per tick and switches to frame 1 once within 20 pixels of stopY. With
         // stopY 200, the scroll takes 20 ticks and frame 1 appears from scrollY 180.
         if (this.scrollY < this.stopY && this.step == 0) {
            if (this.scrollY + 20 >= this.stopY) {
               this.frame = 1;
            }

            this.scrollY += 10;
         } else if (!this.dropping) {
            ++this.step;
            if (this.step < 12) {
               // Steps 1 to 11 give frames 2 to 5, three steps each (steps 1 and 2 show frame 2,
               // steps 3 to 5 show frame 3).
               this.frame = this.step / 3 + 2;
            } else if (this.step < 15) {
               if (this.step == 12) {
                  // Raises the baseline by frame 5's height less 20 pixels (52-20=32) before the
                  // rise of 2 pixels per step.
                  this.scrollY -= this.frameRects[5][3];
                  this.scrollY += 20;
               }

               this.scrollY -= 2;
               this.frame = 6;
            } else if (this.step < 16) {
               this.frame = 7;
               --this.scrollY;
               if (this.step == 15) {
                  // The separate piece starts 10 pixels above the title baseline with velocity 10,
                  // and step restarts at 1 for the bounce.
                  this.dropping = true;
                  this.dropY = this.scrollY - 10;
                  this.step = 1;
                  this.velocity = 10;
               }
            }
         } else if (this.red == 0) {
            ++this.step;
            if (this.step < 20) {
               // Direction flips every two ticks, and each move is half the velocity, which drops
               // by 1 per tick. From velocity 10, steps 2 and 3 move the piece up 5 then 4 pixels,
               // and steps 4 and 5 move it down 4 then 3.
               if (this.step / 2 % 2 == 0) {
                  this.dropY += this.velocity / 2;
                  --this.velocity;
               } else {
                  this.dropY -= this.velocity / 2;
                  --this.velocity;
               }

               // Setting the channels to 1 makes red non-zero, which ends the bounce and starts
               // the text fade-in.
               if (this.step == 13) {
                  this.red = 1;
                  this.blue = 1;
                  this.green = 1;
                  this.step = 1;
               }
            }
         } else if (this.red == 255 && this.green == 255 && this.blue == 255) {
            ++this.step;
            if (this.step == 10) {
               this.game.pendingAction = 1;
               this.game.nextScreenId = 0;
            }
         } else {
            // Starting at 1 and adding 10 per tick gives 251 after 25 ticks; the 26th tick clamps
            // to 255.
            this.red += 10;
            this.green += 10;
            this.blue += 10;
            if (this.red >= 255) {
               this.red = 255;
            }

            if (this.green >= 255) {
               this.green = 255;
            }

            if (this.blue >= 255) {
               this.blue = 255;
            }
         }
      }

   }

   /**
    * Phase 1 draws the title on black, phases 0 and 3 draw the logo centred on white, and phase 2
    * draws nothing.
    */
   public void paint(Graphics g) {
      if (this.phase != 2) {
         if (this.phase != 0 && this.phase != 3) {
            if (this.phase != 3 && this.phase != 2) {
               g.setColor(0, 0, 0);
               g.fillRect(0, 0, this.game.getWidth(), this.game.getHeight());
               // Frames are centred horizontally and drawn with their bottom edge at scrollY.
               this.drawFrame(g, this.titleImage, this.game.getWidth() - this.frameRects[this.frame][2] >> 1, this.scrollY - this.frameRects[this.frame][3], this.frameRects[this.frame][0], this.frameRects[this.frame][1], this.frameRects[this.frame][2], this.frameRects[this.frame][3]);
               if (this.dropping) {
                  this.drawFrame(g, this.titleImage, this.game.getWidth() - this.frameRects[8][2] >> 1, this.dropY - this.frameRects[8][3], this.frameRects[8][0], this.frameRects[8][1], this.frameRects[8][2], this.frameRects[8][3]);
               }

               if (this.red != 0) {
                  g.setColor(this.red, this.green, this.blue);
                  String text = "示例工作室";
                  int x = this.game.getWidth() - GameView.font.stringWidth(text) >> 1;
                  int y = this.scrollY;
                  // The text is drawn two font heights below the title baseline in the current
                  // fade colour.
                  g.drawString(text, x, y + GameView.font.getHeight() * 2, 0);
               }

               g.setColor(255, 255, 255);
            }
         } else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.game.getWidth(), this.game.getHeight());
            g.drawImage(this.logoImage, this.game.getWidth() - this.logoImage.getWidth() >> 1, this.game.getHeight() - this.logoImage.getHeight() >> 1, 0);
         }

      }
   }

   /**
    * Clips to the destination rectangle and shifts the sheet by the source corner, so only that
    * region shows. A full-screen clip is then restored.
    */
   public void drawFrame(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
      g.setClip(x, y, w, h);
      g.drawImage(img, x - srcX, y - srcY, 0);
      g.setClip(0, 0, this.game.getWidth(), this.game.getHeight());
   }

   public void keyPressed(int keyCode) {
      this.timer = 999;
   }

   public void keyReleased(int keyCode) {
   }

   public void hide() {
   }

   public void show() {
   }
}
