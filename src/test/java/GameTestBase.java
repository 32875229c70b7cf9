import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM the way MicroEmulator starts it (Headless: no window, the test's
 * own class loader, RMS in memory) and drives it with keys. Surefire gives each test class a fresh
 * JVM, so every test class starts from a fresh game.
 */
public abstract class GameTestBase {
    /**
     * Game-key and soft-key codes as the emulated device sends them: negative, unlike the numeric
     * keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** The game loop's frame period (GameView.frameDelay). */
    public static final int FRAME_MS = 40;

    protected static GameMidlet midlet;
    protected static GameView view;

    /** A condition for waitUntil (an anonymous class or a lambda). */
    public interface Check {
        boolean ok() throws Exception;
    }

    @BeforeClass
    public static void startGame() throws Exception {
        // Makes a second call in the same JVM reuse the running game instead of starting another.
        if (view != null) {
            return;
        }
        // returns once the MIDlet is constructed and startApp has run (on this thread)
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMidlet"});
        // A failed start is only logged by the emulator, so it is detected here and not later as a
        // null pointer.
        if (GameMidlet.canvas == null || !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet)) {
            throw new IllegalStateException("GameMidlet did not start (see the log above)");
        }
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        view = GameMidlet.canvas;
        waitUntil("the game's screen shows", 5000, new Check() {
            public boolean ok() {
                return view.isShown();
            }
        });
        // Lets the game loop run and queue its first paint, so the sync() below has something to
        // wait for.
        waitFrames(2);
        sync(); // the first paint, queued by the game loop, is done
    }

    /** Presses and releases a key the way the emulator does: on its event thread, then waits 2 frames. */
    protected static void press(int key) throws Exception {
        hold(key, 0);
    }

    /** Presses a key, keeps it down for some frames (walking), releases it, then waits 2 frames. */
    protected static void hold(int key, int frames) throws Exception {
        // Sends the keys through the emulator's display, so they reach the canvas on the event
        // thread like real keys.
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        // Syncing after the press and after the release keeps the two from being handled in the
        // same frame.
        sync();
        waitFrames(frames);
        display.keyReleased(key);
        sync();
        waitFrames(2);
    }

    /** Presses the keys one after the other. */
    protected static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
    }

    /** Waits until the event thread has handled every key and paint queued before this call. */
    protected static void sync() throws Exception {
        // callSerially runs this only after the events queued before it, so the latch opening
        // means they have all been handled.
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread is stuck");
        }
    }

    /** Lets the game loop run about n frames. */
    protected static void waitFrames(int n) throws InterruptedException {
        // Sleeps rather than counting real frames, so the wait is approximate; the product is
        // taken as long.
        Thread.sleep((long) n * FRAME_MS);
    }

    /** Polls check every frame until it holds; fails with message after timeoutMs. */
    protected static void waitUntil(String message, long timeoutMs, Check check) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // The check runs before any sleep, so a condition that already holds costs nothing. A
        // check may press keys itself, and it runs once more after the deadline passes before the
        // wait fails.
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + message);
            }
            waitFrames(1);
        }
    }

    /** True once the MIDlet has ended (notifyDestroyed; headless the JVM goes on). */
    protected static boolean midletDestroyed() {
        // The emulator drops the MIDlet's context once it has ended.
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** The screen as the game paints it now (176x220), painted on the event thread; what the paint throws is thrown here. */
    protected static Image screenshot() throws Exception {
        final Image image = Image.createImage(view.getWidth(), view.getHeight());
        // Carries a throwable out of the Runnable; otherwise it would be lost on the event thread.
        final Throwable[] thrown = new Throwable[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    view.paint(image.getGraphics());
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        sync();
        if (thrown[0] != null) {
            throw new AssertionError("the paint threw " + thrown[0], thrown[0]);
        }
        return image;
    }

    static void waitForState(final int state, long ms) throws Exception {
        waitUntil("screenState " + state, ms, new Check() {
            public boolean ok() {
                return BattleScreen.screenState == state;
            }
        });
    }

    /** The yes of the yes/no box, once it has opened. */
    static void yes() throws Exception {
        waitUntil("the yes/no box", 5000, new Check() {
            public boolean ok() {
                // Waiting for the full fade keeps the FIRE from landing while the box is still
                // opening.
                return BattleScreen.screenState == 8 && BattleScreen.isFadeFull();
            }
        });
        press(FIRE);
    }

    /** From anywhere: the main menu, through GameView's own switch. */
    protected static void switchToMainMenu() throws Exception {
        final Renderable before = view.currentScreen;
        // Asks GameView's game loop to switch to screen 21; pendingAction goes back to -1 once the
        // switch is done.
        view.nextScreenId = 21;
        view.pendingAction = 1;
        waitUntil("the main menu", 10000, new Check() {
            public boolean ok() {
                if (view.pendingAction == -1 && view.currentScreen == before) {
                    view.pendingAction = 1; // the game loop cleared the request before it read it
                }
                // Requiring a new screen keeps an already shown menu from passing before the
                // switch has happened.
                return view.currentScreen != before && view.pendingAction == -1 && view.currentScreen instanceof GameScreens && BattleScreen.screenState == 21;
            }
        });
    }

    /** From anywhere: the main menu, then a new game with the first protagonist. */
    protected static BattleScreen startNewGame() throws Exception {
        switchToMainMenu();
        press(FIRE, FIRE); // the menu's animation ends, 新游戏
        waitUntil("the character select", 10000, new Check() {
            public boolean ok() throws Exception {
                if (BattleScreen.screenState == 77 && GameScreens.lines != null) {
                    press(FIRE); // the intro skipped (its text takes keys once it shows)
                }
                return BattleScreen.screenState == 42;
            }
        });
        // Takes the first protagonist, which is where the cursor starts.
        press(FIRE);
        waitUntil("the game on 西撒市", 10000, new Check() {
            public boolean ok() {
                return BattleScreen.instance != null && BattleScreen.screenState == 7;
            }
        });
        press(FIRE); // the map's name
        return BattleScreen.instance;
    }
}
