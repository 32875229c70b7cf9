/*
 * Runs the game on a full-screen canvas. The constructor reads settings from the "tt" resource,
 * loads the score, opens the title screen and then starts a thread that executes run(). Each frame
 * of that loop repaints, then update() applies any pendingAction, which can swap currentScreen
 * between the battle screen, the game screens and the options form, and updates the screen. Paint,
 * key and visibility events are forwarded to currentScreen, so it is set before the thread starts.
 * stop() ends the loop, after which quit() tells the midlet it is destroyed.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameView extends FullCanvas implements Runnable {

    /**
     * Frame period in milliseconds; run copies it once before its loop, so later assignments do
     * not change the loop's period.
     */
    int frameDelay = 40;
    GameMidlet midlet;
    /**
     * Checked once per frame by run; clearing it ends the loop after the current frame.
     */
    private boolean running = true;
    /**
     * The screen that is currently painted, updated and receives key events.
     */
    Renderable currentScreen;
    public static Font font;
    /**
     * Kind of the current screen: 0 battle screen, 1 game screens, 9 options form.
     */
    public byte screenType;
    public Thread thread;
    /**
     * Screen change requested for the next update, -1 when none.
     */
    public byte pendingAction = -1;
    /**
     * Chooses which GameScreens entry method switchToScreen calls (0, 21, 0x51 or 0x52); any other
     * value leads only to init.
     */
    int nextScreenId = -1;
    static int frameCounter = 0;
    public static String separator = " ";
    public static int tick = 0;
    int logoX = 0;
    int peerlessCount = 0;
    int commonCount = 0;
    int rareCount = 0;
    public long lastTime = 0;
    int pauseTicks = 0;
    int scrollStep = 0;
    int menuIndex = 0;
    public byte level = 1;
    /**
     * Default used until loadConfig replaces it with the number after "logo:".
     */
    static int logoMode = 3;
    static String aboutText = "";

    /**
     * @param fileName parameter - name of the file to read
     * @returns the content of the text file as a String
     */
    public String readTextResource(String fileName) {
        // Stays empty when the resource is absent or reading fails, so callers receive "" rather
        // than null.
        String content = "";
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            // A null stream (no such resource) skips reading and leaves content empty.
            inputStream = getClass().getResourceAsStream(fileName);
            if (inputStream != null) {
                // read all bytes from inputStream into dataOutputStream
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    dataOutputStream.write(buffer, 0, bytesRead);
                }

                // convert the read data to a UTF-8 encoded string
                byte[] data = byteArrayOutputStream.toByteArray();
                // Assigned only after all bytes are read, so an exception leaves the empty result.
                content = new String(data, "UTF-8");

                inputStream.close();
            }

            dataOutputStream.close();
            dataOutputStream = null;
            byteArrayOutputStream.close();
            byteArrayOutputStream = null;
            buffer = null;
        } catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
        } finally {
            inputStream = null;
        }
        return content;
    }

    /**
     * Each setting is found by its key, then the next colon, and the value runs up to the
     * following "\r\n"; for example "logo:2\r\n" gives logoMode 2.
     */
    void loadConfig() {
        String content = readTextResource("tt");

        int index = 0;
        int aboutStart = 0;
        String temp;

        // the s: and c: entries are located but their values are not used
        index = content.indexOf("s:", 0);
        index = content.indexOf(":", index);
        // Skips the colon and four more characters and drops four before the line break; the
        // result is discarded.
        content.substring(index + 5, content.indexOf("\r\n", index) - 4);

        index = content.indexOf("c:", 0);
        index = content.indexOf(":", index);
        content.substring(index + 5, content.indexOf("\r\n", index) - 4);

        // pp
        index = content.indexOf("pp:", 0);
        index = content.indexOf(":", index);
        temp = content.substring(index+1, content.indexOf("\r\n", index));
        Alert.passport = temp;

        // logo
        index = content.indexOf("logo:", 0);
        index = content.indexOf(":", index);
        temp = content.substring(index+1, content.indexOf("\r\n", index));
        // Non-numeric text makes parseInt throw, and nothing here catches it, so construction
        // fails.
        logoMode = Integer.parseInt(temp);

        // about: everything up to the end of the file
        index = content.length();
        aboutStart = content.indexOf("about:", 0);
        aboutStart = content.indexOf(":", aboutStart)+1;
        // Unlike the other keys, the about text runs to the end of the content, keeping its line
        // breaks.
        aboutText = content.substring(aboutStart, index);

    }

    /**
     * Order matters: settings and score load first, static references and currentScreen are set,
     * and the thread starts last so run never sees a null screen or font.
     */
    public GameView(GameMidlet game) {
        loadConfig();
        new GameSaveStore(null, this).loadScore();

        // Static reference through which other classes, such as SpriteConfig, reach
        // readTextResource.
        BattleScreen.canvas = this;
        midlet = game;
        openTitleScreen();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        thread = new Thread(this);
        BattleScreen.musicPlayer = new MusicPlayer(this);
        thread.start();
    }

    protected void paint(Graphics g) {
        g.setFont(font);
        currentScreen.paint(g);
    }

    /**
     * Fixed-period loop: with a period of 40, a frame taking 15 ms sleeps 25 ms, while one taking
     * 50 ms does not sleep.
     */
    public void run() {
        long start = 0;
        long end = 0;
        long delta = 0;
        int period = frameDelay;
        while (running) {
            start = System.currentTimeMillis();
            this.repaint();
            // Forces the pending paint to finish before update changes state, so paint and update
            // never overlap within a frame.
            this.serviceRepaints();
            update();
            end = System.currentTimeMillis();
            delta = end - start;
            // keep a fixed frame period
            if (delta < period) {
                try {
                    Thread.sleep(period - delta);
                } catch (InterruptedException ie) {
                }
            }
        }
        quit();
    }

    /**
     * Applies a pending screen change and updates the current screen.
     */
    void update() {
        // Resets the field each frame; the running loop keeps the period it copied at start.
        frameDelay = 40;
        applyPendingAction();

        // While the options form is on the display, the canvas screen is not updated.
        if (screenType != 9) {
            currentScreen.update();
        }
    }

    /**
     * Runs once per frame: 0 and 10 make the battle screen current, 1 and 5 switch to the game
     * screens, and 9 shows the options form.
     */
    void applyPendingAction() {
        switch (pendingAction) {
            case -1:
                break;
            case 0:
            case 10:
                showMainMenu();
                break;
            case 1:
                switchToScreen();
                break;
            case 5:
                switchToScreen();
                break;
            case 9:
                showNameForm();
                break;
            default:
                break;
        }
        // Cleared only after dispatch, because showMainMenu still reads pendingAction to decide
        // whether to call init.
        pendingAction = -1;
    }

    /**
     * Releases the old screen, makes the shared GameScreens instance current, and picks its entry
     * point from nextScreenId before init.
     */
    void switchToScreen() {
        if (currentScreen != null) {
            currentScreen.release();
        }
        screenType = 1;
        currentScreen = GameScreens.getInstance(this);
        switch (nextScreenId) {
            case 0:
                ((GameScreens) currentScreen).backToStart();
                break;
            case 21:
                ((GameScreens) currentScreen).reopenMenu();
                break;
            case 0x51:
                ((GameScreens) currentScreen).openVictoryText();
                break;
            case 0x52:
                ((GameScreens) currentScreen).openDefeatText();
                break;
        }
        // Called for every nextScreenId, whether or not an entry method matched.
        currentScreen.init();
    }

    /**
     * @param keycode integer value of key pressed
     *
     */
    protected void keyPressed(int keycode) {
        currentScreen.keyPressed(keycode);
    }

    /**
     * @param keycode integer value of key released
     *
     */
    protected void keyReleased(int keycode) {
        currentScreen.keyReleased(keycode);
    }

    void showMainMenu() {
        if (currentScreen != null) {
            currentScreen.release();
        }
        // Only pendingAction 0 calls init below; with 10 the battle instance becomes current
        // without init.
        screenType = 0;

        currentScreen = BattleScreen.getInstance(this);

        switch (pendingAction) {
            case 0:
                currentScreen.init();
                break;
            default:
                break;
        }
    }

    /**
     * Used only by the constructor, when no screen exists yet to release.
     */
    private void openTitleScreen() {
        currentScreen = TitleScreen.getInstance(this);
        currentScreen.init();
    }

    /**
     * Leaves the current screen unreleased; screenType 9 stops update from updating it while the
     * form is displayed.
     */
    void showNameForm() {
        screenType = 9;
        OptionsMenu options = OptionsMenu.getInstance(this);
        options.initForm();
        midlet.display.setCurrent(options.form);
    }

    /**
     * Called to resume canvas
     */
    public void resume() {
        running = true;
    }

    /**
     * Called to stop canvas
     */
    public void stop() {
        // run notices this at its next check and then calls quit.
        running = false;
    }

    /**
     * exit application
     */
    public void quit() {
        try {
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    public void showNotify() {
        currentScreen.show();
    }

    public void hideNotify() {
        currentScreen.hide();
    }
}
