/*
 * Walks the front end from a cold start: the title animation, the sound prompt, the main menu,
 * options, the help and about texts, a new game with a refused character purchase, and exit. The
 * tests run in name order, as test1 and test2 rely on the start screens before any other test
 * moves on; the later ones reset with toMainMenu. Screen text is read by painting the current view
 * on the event thread into TextGraphics, a Graphics that records only the strings and characters
 * drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the first screen: title, sound prompt, main menu, options, help, about, new game, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest extends GameTestBase {

    /** A Graphics that keeps the text the game draws (strings and the characters of marked text). */
    static class TextGraphics extends Graphics {
        /**
         * Each drawString ends with a newline, but drawChar adds none, so marked text comes out as
         * one run of characters.
         */
        final StringBuffer text = new StringBuffer();
        int color;
        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
        public void drawChar(char c, int x, int y, int anchor) { text.append(c); }
        public void setColor(int c) { color = c; }
        /**
         * Packs the parts into 0xRRGGBB, so (255, 128, 0) gives 0xFF8000.
         */
        public void setColor(int r, int g, int b) { color = r << 16 | g << 8 | b; }
        public int getColor() { return color; }
        /**
         * Fonts, shapes, clips and images are ignored, so the game's paint runs with no real image
         * behind it.
         */
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void setClip(int x, int y, int w, int h) { }
        public void drawImage(Image image, int x, int y, int anchor) { }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { }
    }

    /** The text on the screen now, painted on the event thread. */
    static String screenText() throws Exception {
        final TextGraphics g = new TextGraphics();
        // callSerially runs the paint on the event thread, not alongside the game loop; sync waits
        // for it before the text is read.
        Display.getDisplay(midlet).callSerially(() -> view.paint(g));
        sync();
        return g.text.toString();
    }

    static GameScreens menu() {
        return (GameScreens) view.currentScreen;
    }

    /** The main menu through GameView's own switch, its animation cut short by a key. */
    static void toMainMenu() throws Exception {
        // FIRE during the menu's animation cuts it short to phase 5, the menu that takes keys,
        // without choosing an item.
        switchToMainMenu();
        press(FIRE);
        assertEquals(5, menu().phase);
        assertEquals(0, menu().menuIndex);
    }

    @Test
    public void test1StartPlaysTheTitleThenTheSoundPrompt() throws Exception {
        assertTrue(view.currentScreen instanceof TitleScreen);
        final TitleScreen title = (TitleScreen) view.currentScreen;
        assertEquals(GameView.logoMode, title.phase); // logo:0 of tt: the logo first
        // The title moves from the logo to phase 1 and starts scrolling; the sound prompt is then
        // a GameScreens in state 0.
        waitUntil("the title animation", 5000, () -> title.phase == 1 && title.scrollY > 0);
        waitUntil("the sound prompt", 15000, () -> view.currentScreen instanceof GameScreens && BattleScreen.screenState == 0);
        assertTrue(screenText().contains("是否开启音乐？"));
    }

    @Test
    public void test2MainMenuWithMusic() throws Exception {
        // No track plays before the prompt is answered.
        assertEquals(-1, BattleScreen.musicPlayer.currentTrack);
        press(SOFT_LEFT); // 是: music on
        assertEquals(21, BattleScreen.screenState);
        assertTrue(BattleScreen.musicOn);
        assertEquals(1, BattleScreen.musicPlayer.currentTrack);
        assertTrue(menu().phase < 5); // the robots' animation plays first
        waitUntil("the menu after the robots' animation", 10000, () -> menu().phase == 5);
        assertEquals(0, menu().menuIndex);
        press(UP);
        assertEquals(5, menu().menuIndex); // wraps to the last of the six
        press(DOWN);
        assertEquals(0, menu().menuIndex);
        press(DOWN);
        assertEquals(1, menu().menuIndex);
    }

    @Test
    public void test3OptionsToggleMusicAndGoBack() throws Exception {
        toMainMenu();
        // DOWN twice from item 0 reaches item 2, the options (state 80), which show the current
        // setting.
        press(DOWN, DOWN, FIRE);
        assertEquals(80, BattleScreen.screenState);
        boolean music = BattleScreen.musicOn;
        assertTrue(screenText().contains(music ? "开启" : "关闭"));
        press(FIRE); // on the music line: toggles
        assertEquals(!music, BattleScreen.musicOn);
        assertTrue(screenText().contains(music ? "关闭" : "开启"));
        press(RIGHT);
        assertEquals(music, BattleScreen.musicOn);
        press(SOFT_RIGHT);
        assertEquals(21, BattleScreen.screenState);
        // The settings form is driven without keys: choice 1 and OK clear the MIDlet's
        // soundSetting and reset screenType to 0; the last line sets screenType back to 1 for the
        // tests that follow.
        view.screenType = 4; // the settings form
        OptionsMenu form = OptionsMenu.getInstance(view);
        form.initForm();
        form.soundChoice.setSelectedIndex(1, true); // 关
        form.commandAction(form.okCommand, form.form);
        assertFalse(midlet.soundSetting);
        assertEquals(0, view.screenType);
        view.screenType = 1;
    }

    @Test
    public void test4ControlsHelpAndAboutScrollAndClose() throws Exception {
        toMainMenu();
        // Item 3 is the controls help (state 78).
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(78, BattleScreen.screenState);
        assertTrue(screenText().contains("关于操作"));
        scrollAndClose();
        press(DOWN, FIRE); // the menu stays on item 4: item 5
        assertEquals(79, BattleScreen.screenState);
        String tt = view.readTextResource("tt");
        // The about text is the part of resource tt after the about: marker, 6 being the marker's
        // length; it is also the pending message.
        assertEquals(tt.substring(tt.indexOf("about:") + 6), GameView.aboutText);
        assertEquals(GameView.aboutText, BattleScreen.pendingMessage);
        assertTrue(screenText().contains("关于本游戏"));
        scrollAndClose();
    }

    private void scrollAndClose() throws Exception {
        screenText(); // the lines are made when the text is painted
        // lines holds the text as it was split for painting; last is the index of its final line.
        int last = GameScreens.lines.length - 1;
        assertTrue(last > 0);
        assertEquals(0, GameScreens.lineIndex);
        press(DOWN);
        assertEquals(1, GameScreens.lineIndex);
        press(UP, UP);
        assertEquals(last, GameScreens.lineIndex); // up from the first line wraps to the last
        press(DOWN);
        assertEquals(0, GameScreens.lineIndex);
        press(FIRE);
        assertEquals(21, BattleScreen.screenState);
    }

    @Test
    public void test6NewGameIntroSelectPurchaseRefusedThenFirstProtagonist() throws Exception {
        toMainMenu();
        press(FIRE); // 新游戏
        assertEquals(77, BattleScreen.screenState);
        waitUntil("the intro text", 5000, () -> GameScreens.lines != null);
        press(53); // 5 skips it (it runs 8 s unskipped)
        waitUntil("the character select", 5000, () -> BattleScreen.screenState == 42);
        // The select starts on the first protagonist; the second one must be bought.
        assertEquals(0, menu().selectIndex);
        press(RIGHT);
        assertEquals(1, menu().selectIndex);
        int asked = BillingService.requests;
        press(FIRE);
        // FIRE on the second opens the yes/no purchase box (state 8) with Alert active.
        assertEquals(8, BattleScreen.screenState);
        assertTrue(Alert.active);
        yes();
        // Yes sends one billing request that is not confirmed; the game passes through state 83
        // and returns to the select (42).
        assertEquals(asked + 1, BillingService.requests);
        assertFalse(Alert.confirmed);
        assertEquals(83, BattleScreen.screenState);
        waitForState(42, 5000);
        assertSame(GameScreens.class, view.currentScreen.getClass()); // refused: the select stays
        assertEquals(1, menu().selectIndex);
        // LEFT goes back to the first protagonist, whom FIRE starts without a purchase.
        press(LEFT, FIRE);
        waitUntil("the game", 5000, () -> view.currentScreen instanceof BattleScreen && BattleScreen.screenState == 7);
        BattleScreen game = BattleScreen.instance;
        // A new game starts on map 2, point 0, at tile (21, 22), with one card and 1000 coins.
        assertEquals(2, game.currentMapId);
        assertEquals("西撒市", game.mapName);
        assertEquals("西撒市", BattleScreen.pendingMessage);
        assertEquals(0, game.mapIndex);
        assertEquals(21 * 16, game.player.x);
        assertEquals(22 * 16, game.player.y);
        assertEquals(1, game.cardList.size());
        assertEquals(1000, game.coins);
    }

    @Test
    public void test9ExitEndsTheMidlet() throws Exception {
        toMainMenu();
        // UP from the first item wraps to item 5, 退出.
        press(UP);
        assertEquals(5, menu().menuIndex);
        // The MIDlet counts as ended once its context is gone; headless, the JVM keeps running.
        assertFalse(midletDestroyed());
        press(FIRE);
        waitUntil("the MIDlet ends", 5000, () -> midletDestroyed());
    }
}
