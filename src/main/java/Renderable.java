/*
 * Declares the contract a screen implements: drawing, per-tick updates, setup, teardown, key
 * presses and releases, showing and hiding.
 */
import javax.microedition.lcdui.Graphics;

public interface Renderable {
   void paint(Graphics g);

   void update();

   void init();

   void release();

   void keyPressed(int keyCode);

   void keyReleased(int keyCode);

   void show();

   void hide();
}
