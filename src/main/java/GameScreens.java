/*
 * Runs the front-end screens: the music prompt, the animated title menu, the intro scroll,
 * character choice, help and about panels, options, and the victory or defeat scroll. keyPressed,
 * update and paint each switch on the shared static BattleScreen.screenState, so whichever open
 * method last set that state decides what all three do. The title animation moves through phase 0
 * to 5 in update while paint draws the layer for the current phase. The text screens share the
 * static lines and lineIndex with scrollY, and they reuse selectIndex as a countdown before
 * scrolling starts. Each open method must reset these fields before the first paint of its screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏界面类：负责管理游戏中各个界面的显示和交互
 * 主要功能：
 * 1. 主菜单显示和三个机甲动画
 * 2. 开始界面和介绍面板
 * 3. 读取存档菜单
 * 4. 角色选择界面
 * 5. 游戏开始和结束文本显示
 */
public class GameScreens implements Renderable
{
    /** 游戏视图引用 */
    GameView view;
    /** 机甲移动速度 */
    int scrollSpeed = 14;
    /** 机甲图片高度 */
    int robotHeight;
    /** 单例实例 */
    static GameScreens instance = null;
    /** 背景图片 */
    Image bgImage = null;
    /** 游戏标题图片 */
    Image titleImage = null;
    /** 菜单文本图片 */
    Image menuTextImage = null;
    /** 第一个机甲图像（从左进入） */
    Image robot1Image = null;
    /** 第二个机甲图像（从右进入） */
    Image robot2Image = null;
    /** 第三个机甲图像（从下方进入） */
    Image robot3Image = null;
    /** 男性角色动画图片 */
    Image manImage;
    /** 女性角色动画图片 */
    Image womanImage;
    /** 男性头像 */
    Image headImage16 = null;
    /** 女性头像 */
    Image headImage32 = null;
    /** 渐变红色分量 */
    int fadeRed = 0;
    /** 渐变绿色分量 */
    int fadeGreen = 0;
    /** 渐变蓝色分量 */
    int fadeBlue = 0;
    /** 第一个机甲 X 坐标 */
    int robot1X;
    /** 第一个机甲 Y 坐标 */
    int robot1Y;
    /** 第二个机甲 X 坐标 */
    int robot2X;
    /** 第二个机甲 Y 坐标 */
    int robot2Y;
    /** 第三个机甲 X 坐标 */
    int robot3X;
    /** 第三个机甲 Y 坐标 */
    int robot3Y;
    /** 帧计数器 */
    int frameTick = 0;
    /** 机甲动画中间位置 Y 坐标 */
    int midY = 0;
    /** 未使用 */
    int unusedCounter = 0;
    /**
     * 动画阶段：
     * 0 - 第一个机甲移动
     * 1 - 第二个机甲移动
     * 2 - 两个机甲靠近
     * 3 - 背景渐变为白色
     * 4 - 第三个机甲出现
     * 5 - 菜单显示
     */
    int phase = 0;
    /** 当前选中的菜单项 */
    int menuIndex = 0;
    /** 当前显示的文本行数组 */
    static String[] lines = null;
    /** 当前显示的插图（用于开场动画） */
    Image introImage = null;
    /** 当前显示的第一行文本索引 */
    static int lineIndex;
    /** 角色选择索引，也用作过渡效果计时器 */
    int selectIndex;
    /** 文本滚动位置 */
    int scrollY;
    /** 选项菜单行索引 */
    static int optionIndex;
    /** 菜单动画计时器 */
    int animTick = 0;

    /**
     * Keeps the view so that sizes, font and pending actions can be read from it. The instance is
     * normally made through getInstance.
     */
    public GameScreens(GameView view)
    {
        this.view = view;
    }

    /**
     * Builds the instance lazily. Once it exists, the view passed on later calls is ignored.
     * release() sets instance back to null, so the next call builds a fresh object with reset
     * fields.
     */
    public static GameScreens getInstance(GameView view)
    {
        if (instance == null)
        {
            instance = new GameScreens(view);
        }
        return instance;
    }

    /**
     * This Renderable hook does no work, like hide(). Setup happens in openMainMenu, openIntro and
     * the other open methods instead.
     */
    @Override
    public void show()
    {
        // 空方法
    }

    @Override
    public void hide()
    {
        // 空方法
    }

    /**
     * 加载主菜单图片资源并初始化标题动画
     */
    void loadImages()
    {
        // Menu index and phase are reset so that every entry to the title screen replays the robot
        // animation from phase 0.
        menuIndex = 0;
        phase = 0;
        midY = view.getHeight() / 2;
        // Each image field is passed in together with its resource path, and the field is replaced
        // by the result of GameMidlet.loadImage.
        titleImage = GameMidlet.loadImage(titleImage, "/mainmenu/title.png");
        menuTextImage = GameMidlet.loadImage(menuTextImage, "/mainmenu/menutext.png");
        bgImage = GameMidlet.loadImage(bgImage, "/mainmenu/bg.png");
        robot1Image = GameMidlet.loadImage(robot1Image, "/mainmenu/robot1.png");
        robot2Image = GameMidlet.loadImage(robot2Image, "/mainmenu/robot2.png");
        robot3Image = GameMidlet.loadImage(robot3Image, "/mainmenu/robot3.png");
        // robotHeight is taken from robot2 and later used as the height of the black band drawn
        // behind the robots in phases 0 to 2.
        robotHeight = robot2Image.getHeight();
        // Robot1 starts fully off the left edge. For example, a width of 60 gives X = -60, so its
        // right edge touches x = 0.
        robot1X = 0 - robot1Image.getWidth();
        // Centers the robot vertically with a shift instead of a divide. For example, a screen 208
        // high and an image 80 high give (208-80)>>1 = 64.
        robot1Y = (view.getHeight() - robot1Image.getHeight()) >> 1;
        // Robot2 starts just past the right edge and slides left in phase 1.
        robot2X = view.getWidth();
        robot2Y = (view.getHeight() - robot2Image.getHeight()) >> 1;
        // Robot3 is centered horizontally and placed just below the bottom edge.
        // updateRobotSlideIn raises it in phase 4.
        robot3X = (view.getWidth() - robot3Image.getWidth()) >> 1;
        robot3Y = view.getHeight();
        // The choice made on the music prompt decides here whether track 1 starts or the player is
        // stopped.
        if (BattleScreen.musicOn)
        {
            BattleScreen.musicPlayer.playTrack(1);
        }
        else
        {
            BattleScreen.musicPlayer.stop();
        }
    }

    /**
     * 处理文本显示界面的按键
     * @param key 按下的键值
     */
    void handleTextKey(int key)
    {
        // Serves the help (78) and about (79) panels. The confirm keys go back to the title state
        // 21, and up and down move the first visible line with wraparound.
        switch (key)
        {
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
            case -7:
                BattleScreen.screenState = 21;
                break;
            case Canvas.KEY_NUM2:
            case -1:
                // lines is still null until paintHelpText wraps the message, so a key pressed
                // before the first paint leaves lineIndex alone.
                if (lines != null)
                {
                    // Wraps upward. For example, with 5 lines, lineIndex 0 becomes 4.
                    lineIndex--;
                    if (lineIndex < 0)
                    {
                        lineIndex = lines.length - 1;
                    }
                }
                break;
            case Canvas.KEY_NUM8: // 向下
            case -2: // 向下
                if (lines != null)
                {
                    // Wraps downward, so stepping past the last line goes back to 0. This case has
                    // no break of its own and ends at the default break.
                    lineIndex++;
                    if (lineIndex > lines.length - 1)
                    {
                        lineIndex = 0;
                    }
                }
            default:
                break;
        }
    }

    /**
     * 处理角色选择界面的按键
     * @param key 按下的键值
     */
    void handleSexSelectKey(int key)
    {
        // selectIndex is 0 or 1 here and chooses between the two portraits drawn by
        // paintChooseCharacter.
        switch (key)
        {
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
            case -7:
                // Only choice 0 goes on: it sets exitRequested, clears pendingAction and drops the
                // four character images. Choice 1 opens the Alert instead.
                if (selectIndex == 0)
                {
                    BattleScreen.exitRequested = true;
                    view.pendingAction = 0;
                    manImage = null;
                    headImage16 = null;
                    womanImage = null;
                    headImage32 = null;
                }
                else
                {
                    Alert.open();
                }
                break;
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
            case -4: // 向右
            case -2: // 向下
                // Both directions wrap between 0 and 1. This keeps the cursor offset
                // selectIndex*60 in paintChooseCharacter on one of the two portraits.
                selectIndex++;
                if (selectIndex > 1)
                {
                    selectIndex = 0;
                }
                break;
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case -1: // 向上
            case -3: // 向左
                selectIndex--;
                if (selectIndex < 0)
                {
                    selectIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理读取存档按键
     * @param key 按下的键值
     */
    void handleLoadKey(int key)
    {
        // Keys are ignored until BattleScreen.isFadeFull() reports true. update() advances that
        // fade in state 8.
        if (!BattleScreen.isFadeFull())
        {
            return;
        }
        switch (key)
        {
            // -7 returns to the state stored in BattleScreen.hoverIndex and clears every Alert
            // field, so no stale dialog survives.
            case -7:
                BattleScreen.screenState = BattleScreen.hoverIndex;
                Alert.active = false;
                Alert.content = null;
                Alert.confirmed = false;
                Alert.waiting = false;
                Alert.selection = -1;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Confirm also returns to hoverIndex and sets confirmPending. Because &&
                // short-circuits, Alert.execute() runs only while an alert is active. Only when it
                // returns true are the pending action and character images cleared.
                BattleScreen.screenState = BattleScreen.hoverIndex;
                BattleScreen.confirmPending = true;
                if (Alert.active && Alert.execute())
                {
                    view.pendingAction = 0;
                    manImage = null;
                    headImage16 = null;
                    womanImage = null;
                    headImage32 = null;
                }
                break;
        }
    }

    @Override
    public void keyPressed(int key)
    {
        // Sends each key to the handler for the current screenState. States that are not listed,
        // such as 7 and 83, take no keys here.
        switch (BattleScreen.screenState)
        {
            case 0:
                handleSoundPromptKey(key);
                break;
            case 8:
                handleLoadKey(key);
                break;
            case 21:
                handleMenuKey(key);
                break;
            case 42:
                handleSexSelectKey(key);
                break;
            // The intro (77) and both ending scrolls (81, 82) share one handler, whose only job is
            // to skip the scroll.
            case 77:
            case 81:
            case 82:
                handleIntroKey(key);
                break;
            case 78:
            case 79:
                handleTextKey(key);
                break;
            case 80:
                handleOptionsKey(key);
                break;
            default:
        }
    }

    /**
     * 处理开场界面的按键
     * @param key 按下的键值
     */
    void handleIntroKey(int key)
    {
        // The confirm keys set scrollY to -9999. The next scroll paint then skips drawing, because
        // scrollY > -900 is false, and ends the screen, because for example -10001 < 5 - 20*12. If
        // this happens during the stripe countdown, lines is still null and the later set-up
        // resets scrollY to the screen height.
        switch (key)
        {
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
            case -7:
                scrollY = -9999;
                return;
            default:
                return;
        }
    }

    /**
     * 进入游戏
     */
    void enterGame()
    {
        // pendingAction 10 is applied at once, and the code then relies on view.currentScreen
        // being a BattleScreen. If it is not, the cast throws ClassCastException.
        view.pendingAction = 10;
        view.applyPendingAction();
        ((BattleScreen) view.currentScreen).initGame();
    }

    /**
     * 处理菜单界面的按键
     * @param key 按下的键值
     */
    void handleMenuKey(int key)
    {
        // Any key pressed during the robot animation jumps straight to phase 5 and is used up.
        // paintMenu draws robot3 at its final bottom position, so skipping mid-slide still shows
        // it in place.
        if (phase != 5)
        {
            phase = 5;
            return;
        }
        switch (key)
        {
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case -1:
            case -3:
                // There are six entries, 0 to 5, with wraparound both ways. menuIndex also picks
                // which strip of menuTextImage paintMenu shows.
                menuIndex--;
                if (menuIndex < 0)
                {
                    menuIndex = 5;
                }
                break;
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM6:
            case -2:
            case -4:
                menuIndex++;
                if (menuIndex >= 6)
                {
                    menuIndex = 0;
                }
                break;
            // Only 5, -5 and -6 act as confirm on this menu. -7 falls to default and does nothing.
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
                switch (menuIndex)
                {
                    case 0:
                        hasSaveRecord();
                        openIntro();
                        break;
                    case 1:
                        // Continue (entry 1) enters the game only if the "robotGame" record store
                        // already holds at least one record.
                        if (hasSaveRecord())
                        {
                            enterGame();
                        }
                        break;
                    case 2:
                        // Options is opened with the current state, 21, as its return target, so
                        // leaving options comes back to this menu.
                        GameScreens.openOptions(BattleScreen.screenState);
                        break;
                    case 3:
                        showControlsHelp();
                        break;
                    case 4:
                        showAboutText();
                        break;
                    case 5:
                        // Any exception thrown by view.stop() is swallowed and the menu stays as
                        // it is.
                        try
                        {
                            view.stop();
                        } catch (Exception e)
                        {

                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing true opens the store and creates it if it is absent. The record count decides the
     * result, and the store is closed on both branches. Any exception gives false.
     */
    boolean hasSaveRecord()
    {
        try
        {
            RecordStore record = null;
            record = RecordStore.openRecordStore("robotGame", true);
            if (record.getNumRecords() > 0)
            {
                record.closeRecordStore();
                record = null;
                return true;
            }
            else
            {
                record.closeRecordStore();
                record = null;
                return false;
            }
        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public void keyReleased(int key)
    {
    }

    /**
     * 绘制结局文本
     */
    void paintEndingText(Graphics graphics)
    {
        // The caller's color is saved here and restored at the end, because this method sets black
        // and then white.
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        int charHeight = view.font.getHeight();
        int textWidth = view.getWidth() - 10;
        int width = view.getWidth();
        int stripeWidth = 10;
        // Rounds up the number of 10-pixel stripes. For example, a width of 176 gives 17 with a
        // remainder of 6, so 18 stripes.
        int stripeCount = width / stripeWidth;
        if (view.getWidth() % stripeWidth != 0)
        {
            stripeCount++;
        }
        int textAreaTop = 5;
        int textAreaBottom = view.getHeight() - textAreaTop;
        // openVictoryText and openDefeatText set selectIndex to 10. For 11 paints, stripes are
        // drawn with widths from 10 down to 0, then the countdown reaches -1 and scrolling starts.
        if (selectIndex >= 0)
        {
            for (int i = 0; i < stripeCount; i++)
            {
                graphics.fillRect(stripeWidth * i, 0, selectIndex, textAreaTop);
            }
            selectIndex--;
            return;
        }
        else
        {
            if (lines == null)
            {
                // State 81 takes the victory text. Any other state that reaches here, in practice
                // 82, takes the defeat text.
                String text = BattleScreen.screenState == 81 ? getVictoryText() : getDefeatText();
                // The text is wrapped to the screen width minus 10, which leaves 5 px on each side
                // once x is centered.
                lines = BattleScreen.wrapText(text, textWidth);
                lineIndex = 0;
                text = null;
                // The first line starts at the bottom edge and scrolls upward.
                scrollY = view.getHeight();
            }
            int length = textAreaBottom - 3;
            int x = (view.getWidth() - textWidth) >> 1;
            int lineCount = 0;
            int y = textAreaBottom - 3 - length / charHeight * charHeight;
            // The value -900 separates normal scrolling from the -9999 skip set by handleIntroKey.
            if (scrollY > -900)
            {
                lineCount = lines.length;
                // The clip runs from y=5 with height screen-5, so it spans from 5 px below the top
                // edge to the bottom of the screen.
                graphics.setClip(0, textAreaTop, view.getWidth(), textAreaBottom);
                graphics.setColor(255, 255, 255);
                for (int i = 0; i < lineCount; i++)
                {
                    // Only lines whose y lies strictly between one line above the text top and one
                    // line below the screen bottom are drawn. Off-screen lines cost nothing.
                    if (scrollY + i * charHeight > textAreaTop - charHeight && scrollY + i * charHeight < view.getHeight() + charHeight)
                    {
                        BattleScreen.drawMarkedText(graphics, lines[lineIndex + i], x, scrollY + i * charHeight);
                    }
                }
                graphics.setClip(0, 0, view.getWidth(), view.getHeight());
            }
            // The text moves up 2 px per paint, so the scroll speed is tied to the repaint rate.
            scrollY -= 2;
            // The scroll ends once the whole block is above the text top. For example, 20 lines of
            // 12 px with a top of 5 end when scrollY < -235. Text and image are then dropped, and
            // the view is given action 1 with next screen 21.
            if (scrollY < textAreaTop - lines.length * charHeight)
            {
                introImage = null;
                lines = null;
                view.pendingAction = 1;
                view.nextScreenId = 21;
            }
            BattleScreen.drawSoftKeys(graphics, true, true);
        }
        graphics.setColor(oldColor);
    }

    /**
     * 绘制开场介绍界面
     */
    void paintIntro(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        int charHeight = view.font.getHeight();
        int textWidth = view.getWidth() - 10;
        int width = view.getWidth();
        int stripeWidth = 10;
        int stripeCount = width / stripeWidth;
        if (view.getWidth() % stripeWidth != 0)
        {
            stripeCount++;
        }
        // introImage must already be loaded, which openIntro does. Its height sets the top of the
        // text area below it.
        graphics.drawImage(introImage, (view.getWidth() - introImage.getWidth()) >> 1, 0, 0);
        int textAreaTop = introImage.getHeight();
        // textAreaBottom is used as the clip height. For example, a screen 208 high with an image
        // 60 high clips y 60 to 208.
        int textAreaBottom = view.getHeight() - textAreaTop;
        if (selectIndex >= 0)
        {
            for (int i = 0; i < stripeCount; i++)
            {
                graphics.fillRect(stripeWidth * i, 0, selectIndex, textAreaTop);
            }
            selectIndex--;
            return;
        }
        else
        {
            if (lines == null)
            {
                // The intro text is wrapped once, when lines is null, and the same array is then
                // reused on every later frame.
                lines = BattleScreen.wrapText(getIntroText(), textWidth);
                lineIndex = 0;
                scrollY = view.getHeight();
            }
            int length = textAreaBottom - 3;
            int end = length / charHeight * charHeight;
            int y = textAreaBottom - 3 - end;
            int x = (view.getWidth() - textWidth) >> 1;
            int lineCount = 0;
            if (scrollY > -900)
            {
                lineCount = lines.length;
                graphics.setClip(0, textAreaTop, view.getWidth(), textAreaBottom);
                graphics.setColor(255, 255, 255);
                for (int i = 0; i < lineCount; i++)
                {
                    if (scrollY + i * charHeight > textAreaTop - charHeight && scrollY + i * charHeight < view.getHeight() + charHeight)
                    {
                        BattleScreen.drawMarkedText(graphics, lines[lineIndex + i], x, scrollY + i * charHeight);
                    }
                }
                graphics.setClip(0, 0, view.getWidth(), view.getHeight());
            }
            scrollY -= 2;
            // Uses the same end test as the ending scroll, but here it hands over to character
            // selection, which also sets state 42.
            if (scrollY < textAreaTop - lines.length * charHeight)
            {
                introImage = null;
                lines = null;
                openCharacterSelect();
            }
            BattleScreen.drawSoftKeys(graphics, true, true);
        }
        graphics.setColor(oldColor);
    }

    /**
     * 显示操作帮助文本
     */
    void showControlsHelp()
    {
        // The markup in this string is passed through BattleScreen.wrapText and drawMarkedText,
        // which lay it out. State 78 draws it with paintHelpText.
        BattleScreen.pendingMessage = "<y>关于操作</>&左软键:菜单/确定，右软键:取消，中键：确定，5键：确定&上键 2键：上&下键 8键:下&左键 4键:左&右键 6键:右& &<y>关于属性</>&格斗：影响格斗攻击力&防御：影响格斗防御力&射击：影响射击攻击力和射击防御力&速度:影响优先攻击权利和闪躲&运气:影响闪躲和逃脱& &<y>关于进化</>大部分机甲到达30级可以利用进化芯片进化，部分不能！";
        BattleScreen.screenState = 78;
        // Clearing lines forces paintHelpText to wrap the new message on its next paint instead of
        // showing old lines.
        lines = null;
    }

    /**
     * 显示关于文本
     */
    void showAboutText()
    {
        // Uses the same panel as the controls help but with state 79, which only changes the panel
        // colors chosen in paintHelpText.
        BattleScreen.pendingMessage = GameView.aboutText;
        BattleScreen.screenState = 79;
        lines = null;
    }

    /**
     * 绘制帮助文本面板
     * @param graphics 图形上下文
     */
    void paintHelpText(Graphics graphics)
    {
        // The box is 10 px smaller than the screen in each direction and centered, which leaves a
        // 5 px margin all round.
        int boxHeight = view.getHeight() - 10;
        int boxWidth = view.getWidth() - 10;
        int screenWidth = view.getWidth();
        int spareHeight = view.getHeight() - boxHeight;
        int x = (screenWidth - boxWidth) >> 1;
        int y = spareHeight >> 1;
        int charHeight = view.font.getHeight();
        int textAreaTop;
        // 判断是绘制帮助面板还是关于面板
        if (BattleScreen.screenState == 78)
        {
            // The two drawPanel calls differ only in their color arguments, so help and about
            // panels look different.
            textAreaTop = 0;
            BattleScreen.drawPanel(graphics, x, y, boxWidth, boxHeight, 0, textAreaTop, 100, 0xFFFFFFFF, 0xFFFFFFFF, 200, 3, 2, true);
        }
        else
        {
            textAreaTop = 100;
            BattleScreen.drawPanel(graphics, x, y, boxWidth, boxHeight, textAreaTop, 0, 0, 200, 0xFFFFFFFF, 0xFFFFFFFF, 3, 2, true);
        }
        if (lines == null)
        {
            // The text is wrapped to the box width minus 10, which matches the x+5 text offset
            // used below.
            lines = BattleScreen.wrapText(BattleScreen.pendingMessage, boxWidth - 10);
            lineIndex = 0;
        }
        if (lineIndex > 0)
        {
            // The up arrow shows only when lines lie above. frameTick/6%2 makes it bob by 1 px,
            // changing every 6 ticks.
            GameMidlet.drawTile(graphics, BattleScreen.arrowUpImage, x + ((boxWidth - 14) >> 1), y + frameTick / 6 % 2, 14, 8, 0);
        }
        if (lineIndex < lines.length - 1)
        {
            // The down arrow uses tile 1 of the same image and shows while lineIndex has not
            // reached the last line.
            GameMidlet.drawTile(graphics, BattleScreen.arrowUpImage, x + ((boxWidth - 14) >> 1), (y + boxHeight) - 8 - frameTick / 6 % 2, 14, 8, 1);
        }
        // textAreaTop is reused here as the inner text height, boxHeight-3.
        textAreaTop = boxHeight - 3;
        int visibleLines = textAreaTop / charHeight;
        // The leftover pixels are split so that half go above the lines. For example, a height of
        // 195 with 14-pixel lines gives 13 lines, a waste of 13 and an offset of 6.
        int waste = textAreaTop - visibleLines * charHeight;
        for (int i = 0; i < visibleLines; i++)
        {
            // This bounds check lets the last lines scroll up to the top of the panel without
            // indexing past the end of the array.
            if (lineIndex + i < lines.length)
            {
                BattleScreen.drawMarkedText(graphics, lines[lineIndex + i], x + 5, (y + 3) + i * charHeight + waste / 2);
            }
        }
        BattleScreen.drawSoftKeys(graphics, true, true);
    }

    /**
     * 绘制角色选择界面
     */
    void paintChooseCharacter(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        // The screen stays blank until openCharacterSelect loads the images. It goes blank again
        // once handleSexSelectKey drops them.
        if (manImage == null)
        {
            return;
        }
        // 标题面板
        String s = "选择主角";
        int charHeight = view.font.getHeight();
        int strWidth = view.font.stringWidth(s);
        int boxWidth = strWidth + 10;
        int boxHeight = charHeight + 6;

        // The title panel is centered, with 5 px of padding around the text on each side.
        int strX = (view.getWidth() - boxWidth) >> 1;
        int strY = 5;
        BattleScreen.drawPanel(graphics, strX, strY, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, true);
        graphics.setColor(255, 255, 255);
        graphics.drawString(s, strX + 5, strY + 3, 0);
        // 绘制头像肖像面板
        int faceX = (view.getWidth() - 110) >> 1;
        int faceY = 40;
        int faceHeight = 50;
        BattleScreen.drawPanel(graphics, faceX, faceY, 45, faceHeight, 100, 0, 100, 255, 100, 100, 2, 2, false);
        BattleScreen.drawPanel(graphics, faceX + 60, faceY, 45, faceHeight, 100, 0, 100, 255, 100, 100, 2, 2, false);
        graphics.drawImage(headImage16, faceX + 8, faceY + 10, 0);
        graphics.drawImage(headImage32, faceX + 8 + 60, faceY + 10, 0);
        // 选中状态指示框
        if (frameTick / 3 % 2 == 0)
        {
            graphics.setColor(0, 255, 0);
            graphics.drawRect(faceX - 5 + selectIndex * 60, faceY - 3, 55, 55);
        }
        faceY += faceHeight + 10;
        s = "";
        if (selectIndex == 0)
        {
            int frameWidth = 16;
            int frameHeight = 28;
            int frameCount = 3;
            s = "雷克斯";
            // Shows tile frameTick/3%3, so the 3 walking frames cycle every 3 ticks. The man
            // frames are 16x28 and the woman frames 16x27.
            GameMidlet.drawTile(graphics, manImage, (view.getWidth() - frameWidth) >> 1, faceY, frameWidth, frameHeight, frameTick / 3 % frameCount);
        }
        else
        {
            int frameWidth = 16;
            int frameHeight = 27;
            int frameCount = 3;
            s = "克莱尔";
            GameMidlet.drawTile(graphics, womanImage, (view.getWidth() - frameWidth) >> 1, faceY, frameWidth, frameHeight, frameTick / 3 % frameCount);
        }
        strWidth = view.font.stringWidth(s);
        faceY += 40;
        // The name panel is re-centered for each name's width, 40 px below the walking sprite.
        strX = (view.getWidth() - strWidth - 10) / 2;
        boxWidth = strWidth + 10;
        boxHeight = charHeight + 6;
        // 绘制角色名称面板
        BattleScreen.drawPanel(graphics, strX, faceY, boxWidth, boxHeight, 100, 0, 100, 255, 100, 100, 2, 2, false);
        graphics.setColor(255, 255, 255);
        graphics.drawString(s, strX + 5, faceY + 3, 0);
        graphics.setColor(oldColor);
        BattleScreen.drawSoftKeys(graphics, true, true);
    }

    @Override
    public void paint(Graphics graphics)
    {
        // Picks the painter for the current screenState. States 7 and 8 both draw the BattleScreen
        // message, and state 83 draws the Alert.
        switch (BattleScreen.screenState)
        {
            case 0:
                paintSoundPrompt(graphics);
                break;
            case 7:
                BattleScreen.drawMessage(graphics);
                break;
            case 8:
                BattleScreen.drawMessage(graphics);
                break;
            case 21:
                paintTitleScreen(graphics);
                break;
            case 42:
                paintChooseCharacter(graphics);
                break;
            case 77:
                paintIntro(graphics);
                break;
            case 78:
            case 79:
                paintHelpText(graphics);
                break;
            case 80:
                paintOptions(graphics);
                break;
            case 81:
            case 82:
                paintEndingText(graphics);
                break;
            case 83:
                Alert.paint(graphics);
                break;
            default:
        }
    }

    /**
     * 绘制主菜单
     */
    void paintMenu(Graphics graphics)
    {
        // 绘制标题
        graphics.drawImage(titleImage, (view.getWidth() - titleImage.getWidth()) / 2, 5, 0);
        // Robot3 is drawn bottom-aligned at a fixed height, not at robot3Y, so the menu layout
        // does not depend on how the slide-in ended.
        graphics.drawImage(robot3Image, robot3X, view.getHeight() - robot3Image.getHeight(), 0);
        // The menu row sits 20 px below the title height. Since the title starts at y 5, that
        // leaves a 15 px gap.
        int menuY = 20 + titleImage.getHeight();
        int menuX = (view.getWidth() - menuTextImage.getWidth()) >> 1;
        // 绘制箭头
        GameMidlet.drawTile(graphics, BattleScreen.arrowImage2, menuX - 5 - 8 - animTick / 6 % 2, menuY, 8, 14, 0);
        // Shows frame menuIndex of menuTextImage, at the full image width and 15 px high. The
        // selected entry is an image, not drawn text.
        GameMidlet.drawTile(graphics, menuTextImage, menuX, menuY, menuTextImage.getWidth(), 15, menuIndex);
        // The right arrow, tile 1, mirrors the left one on the other side of the menu text.
        GameMidlet.drawTile(graphics, BattleScreen.arrowImage2, menuX + menuTextImage.getWidth() + 5 + animTick / 6 % 2, menuY, 8, 14, 1);
    }

    /**
     * 绘制第三个机甲滑入
     */
    void paintRobotSlide(Graphics graphics)
    {
        // Only robot3 is drawn in phase 4. It appears over the background image that
        // paintTitleScreen draws first.
        graphics.drawImage(robot3Image, robot3X, robot3Y, 0);
    }

    /**
     * 绘制背景颜色渐变
     */
    void paintFadeIn(Graphics graphics)
    {
        // Phase 3 fills the whole screen with the current fade color, hiding the background image
        // while it brightens.
        int oldColor = graphics.getColor();
        graphics.setColor(fadeRed, fadeGreen, fadeBlue);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        graphics.setColor(oldColor);
    }

    /**
     * 绘制两个机甲靠近
     */
    void paintRobotsApproach(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        // A black band of robotHeight is drawn across the vertical middle of the background so
        // that both robots cross on black.
        graphics.fillRect(0, (view.getHeight() - robotHeight) / 2, view.getWidth(), robotHeight);
        graphics.drawImage(robot1Image, robot1X, robot1Y, 0);
        graphics.drawImage(robot2Image, robot2X, robot2Y, 0);
        graphics.setColor(oldColor);
    }

    /**
     * 只绘制第二个机甲
     */
    void paintRobot2Only(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        // Uses the same black band as the other phases so that the background does not show behind
        // robot2.
        graphics.fillRect(0, (view.getHeight() - robotHeight) / 2, view.getWidth(), robotHeight);
        graphics.drawImage(robot2Image, robot2X, robot2Y, 0);
        graphics.setColor(oldColor);
    }

    /**
     * 只绘制第一个机甲
     */
    void paintRobot1Only(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        // Same band as the other robot phases, drawn here behind robot1 alone.
        graphics.fillRect(0, (view.getHeight() - robotHeight) / 2, view.getWidth(), robotHeight);
        graphics.drawImage(robot1Image, robot1X, robot1Y, 0);
        graphics.setColor(oldColor);
    }

    /**
     * 绘制标题界面
     */
    void paintTitleScreen(Graphics graphics)
    {
        int oldColor = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        // The background image is centered over a black fill, so black shows around it when it is
        // smaller than the screen.
        graphics.drawImage(bgImage, (view.getWidth() - bgImage.getWidth()) / 2, (view.getHeight() - bgImage.getHeight()) / 2, 0);
        // 根据动画阶段绘制相应内容
        switch (phase)
        {
            case 0:
                paintRobot1Only(graphics);
                break;
            case 1:
                paintRobot2Only(graphics);
                break;
            case 2:
                paintRobotsApproach(graphics);
                break;
            case 3:
                paintFadeIn(graphics);
                break;
            case 4:
                paintRobotSlide(graphics);
                break;
            case 5:
                // Case 5 has no break and falls into the empty default.
                paintMenu(graphics);
            default:
        }
        graphics.setColor(oldColor);
    }

    @Override
    public void release()
    {
        // Drops the title and intro images and the text lines. Clearing instance makes getInstance
        // build a fresh object next time, and System.gc() then asks the VM to reclaim memory.
        menuTextImage = null;
        bgImage = null;
        titleImage = null;
        robot1Image = null;
        robot2Image = null;
        robot3Image = null;
        introImage = null;
        lines = null;
        instance = null;
        System.gc();
    }

    @Override
    public void init()
    {
    }

    /**
     * 更新标题动画
     */
    void updateTitleAnim()
    {
        // animTick wraps after 1000 so that it stays small. Only its values mod 12 matter for the
        // arrow bob in paintMenu.
        animTick++;
        if (animTick > 1000)
        {
            animTick = 0;
        }
        // Each phase's update method decides when to move to the next phase. Phase 5 and above do
        // nothing.
        switch (phase)
        {
            case 0:
                updateRobot1Move();
                return;
            case 1:
                updateRobotPass();
                return;
            case 2:
                updateRobotsApproach();
                return;
            case 3:
                updateFadeToWhite();
                return;
            case 4:
                updateRobotSlideIn();
                return;
            default:
                return;
        }
    }

    /**
     * 更新第三个机甲滑入
     */
    void updateRobotSlideIn()
    {
        // Raises robot3 by 10 px per frame until it is bottom-aligned, then shows the menu. For
        // example, a screen 208 high and an image 100 high take 10 frames, from 208 to 108.
        robot3Y -= 10;
        // 滑入完成后进入菜单阶段
        if (robot3Y <= view.getHeight() - robot3Image.getHeight())
        {
            robot3Y = view.getHeight() - robot3Image.getHeight();
            phase = 5;
        }
    }

    /**
     * 更新背景渐变为白色
     */
    void updateFadeToWhite()
    {
        // All three channels start at 0 and rise together by 14 per frame. After 18 frames they
        // reach 252, and the 19th frame clamps them to 255, which ends the fade.
        fadeRed += 14;
        if (fadeRed > 255)
        {
            fadeRed = 255;
        }
        fadeGreen += 14;
        if (fadeGreen > 255)
        {
            fadeGreen = 255;
        }
        fadeBlue += 14;
        if (fadeBlue > 255)
        {
            fadeBlue = 255;
        }
        // 完全变白后进入第三个机甲出现阶段
        if (fadeRed == 255 && fadeGreen == 255 && fadeBlue == 255)
        {
            phase = 4;
        }
    }

    /**
     * 更新两个机甲靠近
     */
    void updateRobotsApproach()
    {
        // Each robot moves half the speed, 7 px per frame, toward the other.
        robot2X -= scrollSpeed / 2;
        robot1X += scrollSpeed / 2;
        int centerX = view.getWidth() / 2;
        // 靠近到屏幕中央后进入渐变阶段
        if (robot1X + robot2Image.getWidth() >= centerX + 20 && robot2X <= centerX - 20)
        {
            phase = 3;
        }
    }

    /**
     * 更新机甲经过动画
     */
    void updateRobotPass()
    {
        // Robot2 crosses leftward at the full speed of 14 px per frame. Robot1 is not drawn in
        // this phase.
        robot2X -= scrollSpeed;
        // 第二个机甲移出屏幕后，第一个机甲重新从左侧进入
        if (robot2X < 0 - robot2Image.getWidth())
        {
            phase = 2;
            robot1X = 0 - robot1Image.getWidth();
            // Both robots are placed as far off-screen as robot1's width. Robot1's left edge sits
            // at -w1, and robot2's right edge sits at screen width plus w1.
            robot2X = view.getWidth() + (robot1Image.getWidth() - robot2Image.getWidth());
        }
    }

    /**
     * 更新第一个机甲移动
     */
    void updateRobot1Move()
    {
        // Robot1 crosses right at 14 px per frame until its left edge passes the right edge of the
        // screen. Robot2 is then still at its start position from loadImages.
        robot1X += scrollSpeed;
        // 第一个机甲移出屏幕后，进入第二个机甲动画阶段
        if (robot1X > view.getWidth())
        {
            phase = 1;
        }
    }

    @Override
    public void update()
    {
        // frameTick wraps after 1000. It drives the blinking and bobbing in paintHelpText and
        // paintChooseCharacter.
        frameTick++;
        if (frameTick > 1000)
        {
            frameTick = 0;
        }
        switch (BattleScreen.screenState)
        {
            case 7:
                BattleScreen.advanceMessage();
                break;
            case 8:
                // The fade advanced here is the one handleLoadKey waits on before it accepts keys.
                BattleScreen.advanceFade();
                break;
            case 21:
                updateTitleAnim();
                break;
            case 80:
                // The options screen advances BattleScreen's own animTick, which paintOptions
                // reads for its arrow and cursor bob.
                BattleScreen.animTick++;
                if (BattleScreen.animTick > 1000)
                {
                    BattleScreen.animTick = 0;
                }
                break;
            default:
        }
    }

    /**
     * 绘制声音提示
     */
    void paintSoundPrompt(Graphics graphics)
    {
        // Draws the question centered, 是 at the bottom-left, 否 at the bottom-right and 默认否 at the
        // bottom-center. handleSoundPromptKey maps the keys to these choices.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
        graphics.setColor(255, 255, 255);
        int charHeight = view.font.getHeight();
        String message = "是否开启音乐？";
        graphics.drawString(message, (view.getWidth() - view.font.stringWidth(message)) >> 1, (view.getHeight() - charHeight) >> 1, 0);
        message = "是";
        graphics.drawString(message, 0, view.getHeight() - charHeight, 0);
        message = "否";
        graphics.drawString(message, view.getWidth() - view.font.stringWidth(message), view.getHeight() - charHeight, 0);
        message = "默认否";
        graphics.drawString(message, (view.getWidth() - view.font.stringWidth(message)) >> 1, view.getHeight() - charHeight, 0);
    }

    /**
     * 开启主菜单
     */
    void openMainMenu()
    {
        // The images are loaded before the state changes so that paintTitleScreen never runs with
        // bgImage still unloaded.
        loadImages();
        BattleScreen.screenState = 21;
    }

    /**
     * 重新回到菜单
     */
    void reopenMenu()
    {
        // Reloads everything through openMainMenu, so the title animation restarts.
        openMainMenu();
    }

    /**
     * 回到开始状态
     */
    void backToStart()
    {
        // Returns to the music prompt. No images are loaded or released here.
        BattleScreen.screenState = 0;
    }

    static void paintOptions(Graphics graphics)
    {
        // This method is static, so it reads sizes from BattleScreen.canvas and GameView.font
        // instead of an instance view.
        int oldColor = graphics.getColor();
        // 计算选项面板尺寸
        int boxWidth = 140;
        int strHeight = GameView.font.getHeight();
        // The panel holds two text rows with 5 px of padding above and below.
        int boxHeight = 10 + strHeight * 2;
        int boxX = (BattleScreen.canvas.getWidth() - boxWidth) >> 1;
        int boxY = (BattleScreen.canvas.getHeight() - boxHeight) >> 1;
        // 绘制选项面板
        BattleScreen.drawPanel(graphics, boxX, boxY, boxWidth, boxHeight, 100, 0, 0, 250, -1, -1, 3, 2, true);
        // 绘制音乐选项
        int strX = boxX + 20;
        int strY = boxY + 5;
        graphics.setColor(255, 255, 255);
        graphics.drawString("音乐", strX, strY, 0);
        strX += 70;
        // 绘制音乐开启/关闭箭头
        if (optionIndex == 0)
        {
            int arrowX = strX + BattleScreen.animTick / 5 % 2;
            // Subtraction binds tighter than >>, so this centers the arrow in the row. For
            // example, a row 16 high and an arrow 14 high give 1.
            int arrowY = strY + (strHeight - BattleScreen.arrowImage2.getHeight() >> 1);
            GameMidlet.drawTile(graphics, BattleScreen.arrowImage2, arrowX, arrowY, 8, 14, 0);
        }
        strX += 10;
        // 显示音乐开启/关闭状态
        String state;
        state = BattleScreen.musicOn == true ? "开启" : "关闭";
        graphics.drawString(state, strX, strY, 0);
        // The right arrow sits 2 px past the end of the on/off word, so it follows that word's
        // width.
        strX += GameView.font.stringWidth(state) + 2;
        if (optionIndex == 0)
        {
            int arrowX = strX - BattleScreen.animTick / 5 % 2;
            int arrowY = strY + (strHeight - BattleScreen.arrowImage2.getHeight() >> 1);
            GameMidlet.drawTile(graphics, BattleScreen.arrowImage2, arrowX, arrowY, 8, 14, 1);
        }
        // 绘制返回选项
        strX = boxX + 20;
        strY = boxY + 5 + strHeight;
        graphics.drawString("返回", strX, strY, 0);
        // 绘制选项光标
        int cursorX = boxX + 3 + BattleScreen.animTick / 5 % 2;
        // The cursor is centered in the first row and moved down by optionIndex rows.
        int cursorY = boxY + 5 + (strHeight - BattleScreen.cursorImage2.getHeight() >> 1);
        cursorY += optionIndex * strHeight;
        graphics.drawImage(BattleScreen.cursorImage2, cursorX, cursorY, 0);
        BattleScreen.drawSoftKeys(graphics, true, true);
        graphics.setColor(oldColor);
    }

    /**
     * 打开设置菜单
     * @param returnScreen 返回的屏幕状态
     */
    static void openOptions(int returnScreen)
    {
        // The current state is stored so that leaving options returns to the screen that opened
        // it.
        BattleScreen.returnScreen = returnScreen;
        optionIndex = 0;
        BattleScreen.screenState = 80;
    }

    static void handleOptionsKey(int key)
    {
        // Two rows wrap, 0 for music and 1 for return. Left, right and confirm on row 0 all toggle
        // the music. Confirm on row 1 or -7 from either row returns to returnScreen.
        switch (key)
        {
            case Canvas.KEY_NUM2:
            case -1: // 向上
                optionIndex--;
                if (optionIndex < 0)
                {
                    optionIndex = 1;
                }
                break;
            case Canvas.KEY_NUM8:
            case -2: // 向下
                optionIndex++;
                if (optionIndex > 1)
                {
                    optionIndex = 0;
                }
                break;
            case Canvas.KEY_NUM4:
            case -3: // 向左（切换音乐开关）
                switch (optionIndex)
                {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn)
                        {
                            // playTrack is given -1 here, while loadImages passes 1 for the title
                            // music.
                            BattleScreen.musicPlayer.playTrack(-1);
                        }
                        else
                        {
                            BattleScreen.musicPlayer.stop();
                        }
                        break;
                }
                break;
            case Canvas.KEY_NUM6:
            case -4: // 向右（切换音乐开关）
                switch (optionIndex)
                {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn)
                        {
                            BattleScreen.musicPlayer.playTrack(-1);
                        }
                        else
                        {
                            BattleScreen.musicPlayer.stop();
                        }
                        break;
                }
                break;
            case Canvas.KEY_NUM5: // 确定（执行选项操作或返回）
            case -5:
            case -6:
                switch (optionIndex)
                {
                    case 0:
                        BattleScreen.musicOn = !BattleScreen.musicOn;
                        if (BattleScreen.musicOn)
                        {
                            BattleScreen.musicPlayer.playTrack(-1);
                        }
                        else
                        {
                            BattleScreen.musicPlayer.stop();
                        }
                        break;
                    case 1:
                        BattleScreen.screenState = BattleScreen.returnScreen;
                        break;
                }
                break;
            case -7: // 返回（右软键）
                BattleScreen.screenState = BattleScreen.returnScreen;
                break;
        }
    }

    /**
     * 处理声音提示按键
     * @param key 按下的键值
     */
    void handleSoundPromptKey(int key)
    {
        switch (key)
        {
            // -6 turns the music on. KEY_NUM5, -5 and -7 turn it off. Both paths then open the
            // main menu.
            case -6:
                BattleScreen.musicOn = true;
                openMainMenu();
                break;
            case Canvas.KEY_NUM5:
            case -5:
            case -7:
                BattleScreen.musicOn = false;
                openMainMenu();
                break;
            default:
        }
    }

    /**
     * 打开失败结局文本界面
     */
    void openDefeatText()
    {
        // Clearing lines makes paintEndingText build the defeat text on its next paint.
        // selectIndex 10 starts the 11-frame stripe countdown. The scrollY set here is replaced by
        // the screen height when the lines are built.
        BattleScreen.screenState = 82;
        lines = null;
        scrollY = 0;
        selectIndex = 10;
    }

    /**
     * 打开胜利结局文本界面
     */
    void openVictoryText()
    {
        // Same set-up as openDefeatText, but state 81 makes paintEndingText pick the victory text.
        BattleScreen.screenState = 81;
        lines = null;
        scrollY = 0;
        selectIndex = 10;
    }

    /**
     * 打开角色选择界面
     */
    void openCharacterSelect()
    {
        // The choice defaults to the first character. The sprites and portraits are loaded here
        // and dropped again when the choice is confirmed.
        BattleScreen.screenState = 42;
        selectIndex = 0;
        manImage = GameMidlet.loadImage(manImage, "/mans/man.png");
        womanImage = GameMidlet.loadImage(womanImage, "/mans/woman.png");
        headImage16 = GameMidlet.loadImage(headImage16, "/head/16.png");
        headImage32 = GameMidlet.loadImage(headImage32, "/head/32.png");
    }

    /**
     * 打开开场介绍界面
     */
    void openIntro()
    {
        // The image is loaded before paintIntro can run in state 77, because paintIntro needs its
        // size to lay out the text area.
        BattleScreen.screenState = 77;
        lines = null;
        scrollY = 0;
        selectIndex = 10;
        introImage = GameMidlet.loadImage(introImage, "/intro.png");
    }

    String getDefeatText()
    {
        // paintEndingText uses this text for any ending state other than 81.
        return "为什么。。为什么。。虽然走到了那么后面。。。可是最终仍然功亏一篑。。。老师我没能完成您的心愿。。。对不起。。。。";
    }

    String getVictoryText()
    {
        return "最后，蓝帝国终于倒台了，士兵们终于认识到了自己的错误，放下了武器投降了。而我，开始带领人们一起重建家园，我们要建立属于我们的真正的和平乐土！";
    }

    String getIntroText()
    {
        // The paragraphs are joined with "& &", the same marker form used in the help text, and
        // passed as one string to BattleScreen.wrapText.
        return "  《机甲》---这个原先秉承造福人类初衷而被生产开发的高智能机器，却被一些拥有邪恶野心的机械师作为了战争武器所利用。。。和平的《撒多大陆》顿时陷入了残酷的战争中。"
                + "& &"
                + "  经过长达几个月时间的战争，最终正义一方失败了。邪恶势力建立起了新的政权---《蓝帝国》，人们的悲惨生活就此开始。"
                + "& &"
                + "  现在，《蓝帝国》机甲部队的邪恶势力遍布整个《撒多大陆》，无恶不做，民不廖生。人们惶惶不可终日，却惧怕邪恶势力而敢怒不敢言。"
                + "& &"
                + "  但是，仍然有这样一些人，在不断为了和平而努力着。。。。";
    }
}
