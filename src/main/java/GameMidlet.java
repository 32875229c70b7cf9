/*
 * Sets up the application: the constructor binds the Display and builds one GameView, startApp
 * shows that view, and destroyApp asks it to quit and ignores any failure. The static helpers are
 * shared by the screens. One loads an image only when the caller has none cached, one draws a
 * single tile from a sprite sheet through a clip, and one returns bounded random numbers.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
   static GameView canvas;
   public Display display;
   public boolean soundSetting = true;

   public GameMidlet() {
      display = Display.getDisplay(this);
      canvas = new GameView(this);
   }

   protected void startApp() throws MIDletStateChangeException {
      display.setCurrent(canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      try {
         canvas.quit();
      } catch (Exception e) {
      }

   }

   /**
    * Passing a cached field in and assigning the result back means each image is read once. On any
    * load failure the error is printed and null is returned.
    */
   public static Image loadImage(Image image, String fileName) {
      if (image != null) {
         return image;
      } else {
         Image loaded = null;

         try {
            InputStream resourceAsStream = BattleScreen.canvas.getClass().getResourceAsStream(fileName);
            // the first byte of every image resource is skipped
            resourceAsStream.read();
            loaded = Image.createImage(resourceAsStream);
            resourceAsStream.close();
            resourceAsStream = null;
         } catch (Exception e) {
            System.out.println(e.toString());
         }

         return loaded;
      }
   }

   /**
    * Tiles are numbered row by row across the sheet. With a 64-pixel-wide sheet and 16-pixel tiles
    * there are 4 columns, so tilePos 6 is column 2, row 1. The sheet is then drawn 32 pixels left
    * and 16 up, so only that tile falls inside the clip.
    */
   public static void drawTile(Graphics g, Image image, int x, int y, int width, int height, int tilePos) {
      int cols = image.getWidth() / width;
      g.setClip(x, y, width, height);
      int imgx = x - tilePos % cols * width;
      int imgy = y - tilePos / cols * height;
      g.drawImage(image, x - tilePos % cols * width, y - tilePos / cols * height, 0);
      // Restores a full-canvas clip so later drawing is not confined to the tile.
      g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
   }

   public static int randomBelow(Random r, int n) {
      // Masking off the sign bit keeps the value non-negative before the modulo, so the result
      // lies in 0..n-1. A null generator yields -1.
      return r != null ? (r.nextInt() & Integer.MAX_VALUE) % n : -1;
   }
}
