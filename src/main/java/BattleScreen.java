/*
 * Runs the whole game world as one Renderable: update, paint and keyPressed each dispatch on the
 * static screenState, so walking, the menu, the lists, the bag, the boxes, the battle, the
 * capture, the world map and saving are all branches of the same three switches. Boxes of states
 * 7, 8 and 83 sit over another state: the covered state is kept in hoverIndex, paint draws it
 * first and the box after, and closing the box restores it. Texts that arrive while a box is open
 * wait in messageQueue, and each update lets showNextQueued open at most one of them. A battle is
 * a turn loop: a command starts an action on the Troops, and updateBattle waits until both are
 * settled and no text waits before it counters, ends the fight, swaps a fallen robot or hands the
 * turn over.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game world: the maps and their people, the in-game menu, the team, the bag and shop,
 * the missions, the world map, saving and loading, and the battles.
 */
public class BattleScreen implements Renderable {

   /**
    * The single world, made by getInstance and set to null by resetPlayerState and release; static
    * helpers such as onMapLoaded and popState reach the world through it without a null check.
    */
   static BattleScreen instance = null;
   /**
    * Set by the constructor; its size lays out every screen, and its pendingAction and
    * nextScreenId fields are how this class asks the view to move on (exit, mission 17 done, no
    * robot left standing, after a capture).
    */
   static GameView canvas;
   /**
    * Not assigned in this class; onMapLoaded, startBattle and endBattle call playTrack on it, so
    * it has to be set before a map loads.
    */
   static MusicPlayer musicPlayer;
   static Random random = new Random();

   /*
    * screenState: 1 walking, 2 shop or bag (shopScreen), 3 in-game menu, 4 team list, 5 mission log,
    * 6 guild, 7 message, 8 yes/no, 9 saving or loading, 10 a part's picture, 12 battle, 20 unit panel,
    * 34 capture, 72 world map, 80 options, 83 purchase result; the others are GameScreens'.
    */
   static int screenState = 0;
   /**
    * The state a box of 7, 8 or 83 covers. showPrompt and enterMessage store screenState here
    * before switching, and closeMessage, confirmKey and Alert.paint return to it. It holds one
    * level only, which is why showPrompt queues rather than opening a box over a box.
    */
   static int hoverIndex = 0;
   /**
    * Read by the options screen (state 80) to choose its background; 3 means the menu, which is
    * itself drawn over menuReturn. It is not set in this class.
    */
   static int returnScreen = 0;
   /**
    * Counts update calls and wraps to 0 after 1000; drawMenuList uses animTick / 6 % 2 to move the
    * cursor 2 pixels every 6 ticks.
    */
   static int animTick = 0;
   /**
    * True only while confirmKey replays a yes as keyPressed(-5), so the code that opened the box
    * (openChest) can tell its second pass from its first; confirmKey clears it straight after, and
    * Alert.execute clears it as well.
    */
   static boolean confirmPending = false;
   /** music on */
   static boolean musicOn = false;
   /** 日西市 reached */
   static boolean rixiCityReached = false;
   static boolean steelCityEntered = false;
   /**
    * One flag per closed area of AreaNotice (points 18, 20, 21); Alert.execute sets entry
    * selection - 3 to 1 once paid.
    */
   static int[] unlockFlags = new int[3];
   /**
    * The text of the box of state 7 or 8; drawMessage wraps it again on every paint.
    */
   static String pendingMessage = null;
   static boolean pendingMessage2 = false;
   static boolean exitRequested = false;
   static Command2 cachedDialog = null;
   /**
    * Run once when the message of state 7 closes, after screenState has been restored; talkDone
    * uses it to end a talk.
    */
   static Command2 messageCommand = null;
   /**
    * Pending {text, Command2} pairs, shown first in, first out by showNextQueued. updateBattle
    * also waits for it to be empty before the next turn step, so battle texts are read before the
    * fight goes on.
    */
   static Vector messageQueue = new Vector();
   /**
    * Update ticks the current message has been up; on the 41st tick advanceMessage closes it
    * without a key.
    */
   static int messageTicks = 0;
   /**
    * How far the yes/no box has opened, 0..4; drawMessage grows its height in quarters and
    * confirmKey ignores keys until it reaches 4.
    */
   static int fadeTicks = 0;
   /**
    * Pixel size of a map tile; map file positions are tiles times these, and collision and drawing
    * divide pixels by them.
    */
   static int tileWidth = 16;
   static int tileHeight = 16;

   static Image arrowImage2;
   static Image arrowUpImage;
   static Image cursorImage2;
   static Image energyIcon;
   static Image effectSheet;
   static Image effectSheet2;
   static Image imageDamage;
   static Image backImage;
   static Image backImage2;
   static Image itemIcons;
   static Image barIcon;
   static Image decreaseImage;
   static Image increaseImage;
   static int[][] effectFrames = {{0, 0, 16, 16}, {16, 0, 16, 16}};
   int[][] bannerRects = {{0, 0, 16, 16}, {16, 0, 16, 16}, {32, 0, 16, 16}, {48, 0, 16, 16}, {64, 0, 16, 16}, {80, 0, 16, 16}};
   Image attackImage;
   Image dongImage;
   Image wingImage;
   Image useItemImage;
   Image catchImage;
   Image shootItemImage;
   /**
    * Walker sprite sheets, loaded on demand by getSpriteImage and loadMapImages and set to null by
    * releaseImages and release; frames lie side by side, frameWidth apart.
    */
   Image manImage;
   Image womanImage;

   // saved game
   int[] stats = new int[3];
   boolean soundOn;
   boolean optionFlag;
   int difficulty;
   /**
    * Raised by battle rewards (level * 20 + 30) and by Alert's coin pack of 5000.
    */
   long coins;
   /**
    * The sum of getReputation of completed missions, each counted once through bonusGiven;
    * reaching 25 completes main mission 3.
    */
   int reputation;
   boolean autoPlay;
   boolean freeMode;
   int actionMode;
   /**
    * The WorldMap point the player is at: missions are matched against it through missionPoint,
    * wild robots scale with it, and mapGroup buckets it into five groups.
    */
   int mapIndex;
   /**
    * The player's pixel position as saved; walk copies player.x and player.y here after every step
    * that moved.
    */
   int posX;
   int posY;
   int[] itemIds = new int[4];
   Vector doneTaskIds = new Vector();
   /**
    * chestKey strings of opened chests; drawMap draws those darker and openChest reports them
    * empty.
    */
   Vector completedIds = new Vector();
   /**
    * Missions taken and not done; completeMission moves one to doneTasks, and missionLog lists
    * active ones before done ones.
    */
   Vector activeTasks = new Vector();
   Vector doneTasks = new Vector();
   /**
    * The bag, one Vector per item category 0..5, reached through getQueue; a part on a robot
    * leaves its Vector and goes back when replaced or broken.
    */
   Vector weaponBag = new Vector();
   Vector shieldBag = new Vector();
   Vector wingBag = new Vector();
   Vector itemBag = new Vector();
   Vector chipBag = new Vector();
   Vector deviceBag = new Vector();
   /**
    * The player's robots in team order; firstStanding picks the first with hp above 0 for each
    * fight and each swap.
    */
   Vector cardList = new Vector();

   // the map
   Unit player;
   /**
    * From the name: line of the map file; init queues it as the first text.
    */
   String mapName = "";
   int mapWidth;
   int mapHeight;
   /**
    * One string per tile row from the map: block; mapWidth is the first row's length, and tileAt
    * reads every row up to it.
    */
   String[] mapRows;
   /**
    * From the town: line: in a town no wild battle starts, and arriving completes the missions of
    * the point.
    */
   boolean town;
   Vector units = new Vector();
   /** what each of the units says */
   Vector talkTexts = new Vector();
   /**
    * Pairs {Unit, int[]{homeX, homeY, endX, endY}} in tiles for kind-2 people; updateUnits gives
    * them their next walk when they stand idle.
    */
   Vector walkers = new Vector();
   /**
    * Top-left map pixel on screen; clampView keeps it inside the map.
    */
   int viewX;
   int viewY;
   /**
    * mapKey and updateMap act only while true; keyReleased sets it.
    */
   boolean inputReady = true;
   /**
    * Stops updateUnits; set while the world map or a battle takes over from walking and cleared by
    * onMapLoaded.
    */
   boolean paused = false;
   /**
    * Compared with lastWorldWalkTicks on each update of state 72: a change since the last tick
    * shows walking frames 1 and 2, no change the standing frame 0.
    */
   int worldWalkTicks;
   int lastWorldWalkTicks;
   /**
    * The direction key held down, -9 for none; updateMap repeats walk with it on every tick, so
    * whatever takes the player off the map sets it back to -9 to stop further steps.
    */
   int heldDirection = -9;
   /**
    * The person in conversation; updateUnits does not restart its walk until talkDone clears it.
    */
   Unit talkingUnit;
   int currentMapId;
   int cursorCol;
   /**
    * The state the menu was opened from; the back key returns to it and paint draws it under the
    * menu.
    */
   int menuReturn = 1;
   /**
    * Cursor of the in-game menu and, in battle, of the commands or the devices.
    */
   int menuIndex;
   /**
    * Cursor of the team, mission and guild lists.
    */
   int listIndex;
   /**
    * What choosing a robot in the team list does: 0 opens its panel, 1 equips the bag's selected
    * part, 2 uses the bag's selected item; it also decides where back leads.
    */
   int teamMode;
   int shopReturn = 1;
   int partId;
   int partReturn;
   /**
    * Amount of the save or load bar, drawn capped at 60; progressDone, set only through
    * addProgress, ends updateProgress.
    */
   int progress;
   boolean progressDone;
   boolean loading;
   ShopScreen shopScreen;
   EquipPanel equipPanel;

   // the battle
   Troop currentUnit;
   /**
    * The opponent; non-null also means a battle is on, which the menu and useOn test.
    */
   Troop enemyUnit;
   boolean missionBattle;
   Image currentIcon;
   Image enemyIcon;
   /**
    * Icon x positions in battle; drawBattle copies them, with BATTLE_Y - 10 as y, into the
    * lastLeft and lastRight fields between which Animator draws its shots.
    */
   int leftIconX;
   int rightIconX;
   int lastLeftX;
   int lastLeftY;
   int lastRightX;
   int lastRightY;
   /**
    * Update ticks of the capture scene; the result comes at 150.
    */
   int captureTicks;
   /**
    * PHASE_COMMAND: choosing an order; PHASE_DEVICE: choosing a shooting device; PHASE_ACTING:
    * keys are ignored while updateBattle drives the turn.
    */
   int battlePhase;
   /**
    * True when the player has had this round's action, so updateBattle gives the next step to the
    * enemy; false gives the command menu back to the player.
    */
   boolean playerActed;
   boolean escaping;
   boolean captureHit;
   /**
    * The target of a shot; updateBattle tells it to startCounter once both robots are settled,
    * before checking anything else.
    */
   Troop counterTarget;
   /**
    * The mission a wild battle was started for (missionHere), -1 for none; it only counts when
    * missionBattle is true.
    */
   int missionFight = -1;

   /**
    * Top of the robot icons in battle; the ground band and the lower status panel are placed from
    * it.
    */
   static final int BATTLE_Y = 70;
   static final int PHASE_COMMAND = 0;
   static final int PHASE_DEVICE = 1;
   static final int PHASE_ACTING = 2;
   static final String[] MENU_ITEMS = {"队伍", "物品", "任务", "地图", "保存", "设置", "退出"};
   static final String[] BATTLE_COMMANDS = {"格斗", "射击", "道具", "逃跑"};
   /** the WorldMap point of each main mission 0..17 (-1: reputation) */
   static final int[] MAIN_MISSION_POINTS = {2, 3, 4, -1, 6, 7, 10, 13, 13, 14, 15, 18, 18, 18, 18, 18, 18, 18};
   /** the WorldMap point of each side mission 100..133 */
   static final int[] SIDE_MISSION_POINTS = {1, 2, 2, 1, 2, 4, 3, 5, 6, 7, 5, 6, 8, 9, 10, 11, 12, 14, 16, 17, 9, 11, 8, 15, 13, 0, 14, 7, 17, 2, 3, 19, 21, 19};

   /**
    * Given as the Command2 of a talk, so closing the talk message clears talkingUnit and lets the
    * person's walk start again.
    */
   final Command2 talkDone = new Command2() {
      public void run() {
         finishCallback();
      }
   };

   /**
    * The view is used only on the first call; later calls return the existing world whatever view
    * they pass.
    */
   public static BattleScreen getInstance(GameView view) {
      if (instance == null) {
         instance = new BattleScreen(view);
      }
      return instance;
   }

   /**
    * Sets the static canvas first, since the image loads and all later drawing read it. It does
    * not start a game: init or initGame has to follow.
    */
   public BattleScreen(GameView view) {
      canvas = view;
      loadArrowImages();
      energyIcon = GameMidlet.loadImage(energyIcon, "/ui/energyIcon.png");
      effectSheet = GameMidlet.loadImage(effectSheet, "/ui/effectSheet.png");
      effectSheet2 = GameMidlet.loadImage(effectSheet2, "/ui/effectSheet2.png");
      imageDamage = GameMidlet.loadImage(imageDamage, "/ui/imageDamage.png");
      backImage = GameMidlet.loadImage(backImage, "/ui/backImage.png");
      backImage2 = GameMidlet.loadImage(backImage2, "/ui/backImage2.png");
      itemIcons = GameMidlet.loadImage(itemIcons, "/ui/itemIcons.png");
      barIcon = GameMidlet.loadImage(barIcon, "/ui/barIcon.png");
      decreaseImage = GameMidlet.loadImage(decreaseImage, "/ui/decreaseImage.png");
      increaseImage = GameMidlet.loadImage(increaseImage, "/ui/backgroundImage.png");
   }

   static void loadArrowImages() {
      arrowImage2 = GameMidlet.loadImage(arrowImage2, "/ui/arrowImage2.png");
      arrowUpImage = GameMidlet.loadImage(arrowUpImage, "/ui/arrowUpImage.png");
      cursorImage2 = GameMidlet.loadImage(cursorImage2, "/ui/cursorImage2.png");
   }

   /** the statics a new session starts from */
   static void resetPlayerState() {
      // With instance gone, the next getInstance builds a new world, so every non-static field
      // starts over; the statics reset here, including Alert's prompt state, would otherwise carry
      // into the new session.
      instance = null;
      rixiCityReached = false;
      steelCityEntered = false;
      unlockFlags = new int[3];
      confirmPending = false;
      pendingMessage = null;
      messageCommand = null;
      cachedDialog = null;
      messageQueue.removeAllElements();
      exitRequested = false;
      Alert.active = false;
      Alert.selection = -1;
   }

   // ------------------------------------------------------------ drawing

   static int component(int c) {
      // A negative colour part in drawPanel means 255, so callers pass -1, -1, 200 for 255, 255,
      // 200.
      return c < 0 ? 255 : c;
   }

   /**
    * Fills the box with the first colour, then draws edge outlines in the second, each one pixel
    * inside the last and stopped before they cross; fuller adds a white line along the top just
    * inside the edge, shortened by corner at each end. The caller's colour is put back. Example: w
    * 100, edge 2, corner 2 draws that line from x + 4 to x + 95.
    */
   static void drawPanel(Graphics g, int x, int y, int w, int h, int r1, int g1, int b1, int r2, int g2, int b2, int edge, int corner, boolean fuller) {
      int color = g.getColor();
      g.setColor(component(r1), component(g1), component(b1));
      g.fillRect(x, y, w, h);
      g.setColor(component(r2), component(g2), component(b2));
      for (int i = 0; i < edge && i * 2 < w && i * 2 < h; ++i) {
         g.drawRect(x + i, y + i, w - 1 - i * 2, h - 1 - i * 2);
      }
      if (fuller && w > corner * 2 + edge * 2) {
         g.setColor(255, 255, 255);
         g.drawLine(x + edge + corner, y + edge, x + w - 1 - edge - corner, y + edge);
      }
      g.setColor(color);
   }

   /**
    * The left soft key is labelled 确定 and the right 返回 at the bottom corners; the key handlers
    * read -6 and -5 as confirm and -7 as back.
    */
   static void drawSoftKeys(Graphics g, boolean left, boolean right) {
      int color = g.getColor();
      int h = GameView.font.getHeight();
      g.setColor(255, 255, 255);
      if (left) {
         g.drawString("确定", 1, canvas.getHeight() - h, 0);
      }
      if (right) {
         g.drawString("返回", canvas.getWidth() - GameView.font.stringWidth("返回") - 1, canvas.getHeight() - h, 0);
      }
      g.setColor(color);
   }

   /** the length of a colour mark at i, 0 when there is none */
   static int markAt(String text, int i) {
      // Every mark is three characters, so callers skip mark - 1 more on top of the loop's own
      // step.
      if (text.startsWith("<y>", i) || text.startsWith("<r>", i)) {
         return 3;
      }
      return text.startsWith("</>", i) ? 3 : 0;
   }

   /** Breaks text into lines of at most width pixels; '&' breaks a line, colour marks take no width. */
   static String[] wrapText(String text, int width) {
      // Marks are copied into the line for drawMarkedText but add no width. A character that would
      // pass width starts a new line unless the line is still empty, so one too-wide character
      // still gets a line: width 20 with 12-pixel characters gives one per line. A trailing '&'
      // leaves a last empty line, and null gives one empty line.
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      int lineWidth = 0;
      if (text == null) {
         text = "";
      }
      for (int i = 0; i < text.length(); ++i) {
         int mark = markAt(text, i);
         if (mark > 0) {
            line.append(text.substring(i, i + mark));
            i += mark - 1;
            continue;
         }
         char c = text.charAt(i);
         if (c == '&') {
            lines.addElement(line.toString());
            line = new StringBuffer();
            lineWidth = 0;
            continue;
         }
         int w = GameView.font.charWidth(c);
         if (lineWidth + w > width && lineWidth > 0) {
            lines.addElement(line.toString());
            line = new StringBuffer();
            lineWidth = 0;
         }
         line.append(c);
         lineWidth += w;
      }
      lines.addElement(line.toString());
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /** Draws one line of wrapText: <y> yellow, <r> red, </> back to the colour it started with. */
   static void drawMarkedText(Graphics g, String line, int x, int y) {
      // Drawn one character at a time so the colour can change inside a line; x moves by
      // charWidth, the same measure wrapText used. A mark whose letter is neither y nor r, as in
      // </>, returns to the entry colour, which is also restored at the end.
      int color = g.getColor();
      for (int i = 0; i < line.length(); ++i) {
         int mark = markAt(line, i);
         if (mark > 0) {
            char kind = line.charAt(i + 1);
            if (kind == 'y') {
               g.setColor(255, 255, 0);
            } else if (kind == 'r') {
               g.setColor(255, 60, 60);
            } else {
               g.setColor(color);
            }
            i += mark - 1;
            continue;
         }
         char c = line.charAt(i);
         g.drawChar(c, x, y, 0);
         x += GameView.font.charWidth(c);
      }
      g.setColor(color);
   }

   /** An image region with a Sprite transform (0 none, 2 mirror), cut to the image. */
   static void drawRegion(Graphics g, int transform, Image image, int x, int y, int sx, int sy, int w, int h) {
      // The width and height are cut so the source never runs past the image's right or bottom
      // edge, and nothing is drawn when no area is left or the source starts before 0. Example: sx
      // 60 and w 16 on a 70-pixel image draw 10 columns.
      if (image == null) {
         return;
      }
      if (sx + w > image.getWidth()) {
         w = image.getWidth() - sx;
      }
      if (sy + h > image.getHeight()) {
         h = image.getHeight() - sy;
      }
      if (w <= 0 || h <= 0 || sx < 0 || sy < 0) {
         return;
      }
      g.drawRegion(image, sx, sy, w, h, transform, x, y, 0);
   }

   static void drawImageRegion(Graphics g, Image image, int x, int y, int sx, int sy, int w, int h) {
      drawRegion(g, 0, image, x, y, sx, sy, w, h);
   }

   /** Draws the digits of value from the digit strip; returns the width drawn. */
   int drawNumber(Graphics g, long value, int x, int y) {
      // Each digit is frame c - '0' of a 6 by 9 strip and a minus sign is frame 11; frame 10 is
      // what drawTroopStatus puts between a value and its maximum. The returned width places what
      // follows: three digits give 18.
      String digits = String.valueOf(value);
      for (int i = 0; i < digits.length(); ++i) {
         char c = digits.charAt(i);
         GameMidlet.drawTile(g, energyIcon, x + i * 6, y, 6, 9, c == '-' ? 11 : c - '0');
      }
      return digits.length() * 6;
   }

   /**
    * Yellow Lv text, then the digits just right of it and 2 pixels lower.
    */
   void drawLevel(Graphics g, int level, int x, int y) {
      int color = g.getColor();
      g.setColor(255, 255, 0);
      g.drawString("Lv", x, y, 0);
      g.setColor(color);
      drawNumber(g, level, x + GameView.font.stringWidth("Lv") + 1, y + 2);
   }

   /**
    * A 40-pixel bar filled by exp / expNeeded, with exp capped at expNeeded and nothing filled
    * when expNeeded is 0; 30 of 60 fills 20 pixels.
    */
   void drawStatusBar(Graphics g, int x, int y, int exp, int expNeeded) {
      int color = g.getColor();
      int w = 40;
      g.setColor(60, 60, 60);
      g.fillRect(x, y + 3, w, 6);
      g.setColor(0, 200, 255);
      g.fillRect(x, y + 3, expNeeded > 0 ? w * Math.min(exp, expNeeded) / expNeeded : 0, 6);
      g.setColor(255, 255, 255);
      g.drawRect(x, y + 3, w, 6);
      g.setColor(color);
   }

   /**
    * 16-pixel squares in two colours, picked by whether (x + y) / 16 is even.
    */
   void drawCheckerBackground(Graphics g) {
      for (int y = 0; y < canvas.getHeight(); y += 16) {
         for (int x = 0; x < canvas.getWidth(); x += 16) {
            g.setColor(((x + y) / 16 % 2 == 0) ? 0x202040 : 0x303060);
            g.fillRect(x, y, 16, 16);
         }
      }
   }

   /**
    * Items one font height apart at x + 20; the cursor sits at x + 5 on row index, centred in the
    * row and nudged with animTick.
    */
   void drawMenuList(Graphics g, String[] items, int x, int y, int w, int h, int index) {
      drawPanel(g, x, y, w, h, 0, 0, 100, -1, -1, 255, 2, 2, true);
      int color = g.getColor();
      int fh = GameView.font.getHeight();
      g.setColor(255, 255, 255);
      for (int i = 0; i < items.length; ++i) {
         g.drawString(items[i], x + 20, y + 5 + i * fh, 0);
      }
      g.drawImage(cursorImage2, x + 5 + animTick / 6 % 2 * 2, y + 5 + index * fh + (fh - cursorImage2.getHeight()) / 2, 0);
      g.setColor(color);
   }

   /** a list in the middle of the screen with a title, for the team, missions and guild */
   void drawList(Graphics g, String title, String[] items, int index) {
      drawCheckerBackground(g);
      int fh = GameView.font.getHeight();
      drawPanel(g, 0, 0, canvas.getWidth(), fh + 6, 100, 0, 100, 255, 100, 100, 2, 2, true);
      g.setColor(255, 255, 255);
      g.drawString(title, 5, 3, 0);
      // The rows that fit under the title with room left for the soft keys. Once index passes the
      // first page the list scrolls to keep it on the last row: 10 rows and index 12 show items 3
      // to 12 with the cursor on row 9. An empty list shows a single 无 row.
      int rows = (canvas.getHeight() - fh * 3) / fh;
      int first = index >= rows ? index - rows + 1 : 0;
      String[] shown = new String[Math.max(1, Math.min(rows, items.length - first))];
      for (int i = 0; i < shown.length; ++i) {
         shown[i] = first + i < items.length ? items[first + i] : "无";
      }
      drawMenuList(g, shown, 0, fh + 8, canvas.getWidth(), shown.length * fh + 10, index - first);
      drawSoftKeys(g, true, true);
   }

   // ------------------------------------------------------------ boxes

   /** state 7: a message now; when a box is open it waits in the queue */
   static void showPrompt(String text, Command2 cmd) {
      // With a box up the text waits in the queue, since hoverIndex can hold only one covered
      // state; otherwise the current state is remembered and the close timer starts at 0.
      if (screenState == 7 || screenState == 8 || screenState == 83) {
         messageQueue.addElement(new Object[] {text, cmd});
         return;
      }
      hoverIndex = screenState;
      pendingMessage = text;
      messageCommand = cmd;
      messageTicks = 0;
      screenState = 7;
   }

   static void queueText(String text) {
      // Never shown at once, even with no box up: showNextQueued at the end of the next update
      // picks it up, so a run of texts such as a mission and a level up come one after another.
      messageQueue.addElement(new Object[] {text, null});
   }

   /** shows the next queued message when no box is open */
   static void showNextQueued() {
      // It also holds back during saving (9) and capture (34), so their texts wait until those
      // scenes end.
      if (messageQueue.isEmpty() || screenState == 7 || screenState == 8 || screenState == 83 || screenState == 9 || screenState == 34) {
         return;
      }
      Object[] next = (Object[]) messageQueue.elementAt(0);
      messageQueue.removeElementAt(0);
      showPrompt((String) next[0], (Command2) next[1]);
   }

   static void advanceMessage() {
      // Called once per update in state 7; a key press closes the message sooner through
      // keyPressed.
      if (++messageTicks > 40) {
         closeMessage();
      }
   }

   static void closeMessage() {
      // The covered state is restored before the command runs, so a command that opens a new box
      // or changes state wins; the field is cleared first so the command may set a new one.
      screenState = hoverIndex;
      Command2 cmd = messageCommand;
      messageCommand = null;
      if (instance != null) {
         instance.releaseCallback(cmd);
      }
   }

   /** state 8: remembers the state in hoverIndex and opens the yes/no box */
   static void enterMessage(String text) {
      // Unlike showPrompt it does not check for an open box and keeps no command; the answer goes
      // through confirmKey.
      hoverIndex = screenState;
      pendingMessage = text;
      fadeTicks = 0;
      screenState = 8;
   }

   static void advanceFade() {
      if (fadeTicks < 4) {
         ++fadeTicks;
      }
   }

   static boolean isFadeFull() {
      return fadeTicks >= 4;
   }

   /** the box of state 7 or 8 */
   static void drawMessage(Graphics g) {
      int fh = GameView.font.getHeight();
      int w = canvas.getWidth() - 10;
      String[] lines = wrapText(pendingMessage, w - 10);
      int h = lines.length * fh + 10;
      // While opening, the yes/no panel grows by quarters, e.g. 50 pixels drawn as 12, 25, 37 then
      // 50, and its text waits until it is full; its bottom stays above the soft key row.
      if (screenState == 8) {
         h = h * Math.min(fadeTicks + 1, 4) / 4;
      }
      int y = canvas.getHeight() - fh - 4 - h;
      drawPanel(g, 5, y, w, h, 0, 0, 100, -1, -1, 200, 2, 2, true);
      if (screenState == 8 && !isFadeFull()) {
         return;
      }
      g.setColor(255, 255, 255);
      for (int i = 0; i < lines.length; ++i) {
         drawMarkedText(g, lines[i], 10, y + 5 + i * fh);
      }
      if (screenState == 8) {
         drawSoftKeys(g, true, true);
      }
   }

   /**
    * -7 answers no; -6, -5 or 5 answer yes. Both first return to the covered state. A yes to an
    * Alert goes to billing; any other yes is replayed as keyPressed(-5) in that state with
    * confirmPending true, so the code that asked runs again and takes its confirmed branch. Keys
    * before the box has fully opened are ignored.
    */
   void confirmKey(int key) {
      if (!isFadeFull()) {
         return;
      }
      if (key == -7) {
         screenState = hoverIndex;
         confirmPending = false;
         if (Alert.active) {
            Alert.decline();
         }
      } else if (key == -6 || key == -5 || key == 53) {
         screenState = hoverIndex;
         confirmPending = true;
         if (Alert.active) {
            Alert.execute();
         } else {
            keyPressed(-5);
         }
         confirmPending = false;
      }
   }

   void releaseCallback(Command2 cmd) {
      if (cmd != null) {
         cmd.run();
      }
   }

   /** the talk or action is over */
   void finishCallback() {
      talkingUnit = null;
   }

   void clearDialog() {
      cachedDialog = null;
   }

   /** leaves the shop or bag to the state that opened it */
   static void popState() {
      screenState = instance.shopReturn;
   }

   void setPaused(boolean p) {
      paused = p;
   }

   // ------------------------------------------------------------ the map

   /** Reads the map's data file (/map/id.txt), places the player at px, py facing dir. */
   void loadMap(int mapId, int px, int py, int dir) {
      // Read line by line, trimmed: lines between map: and end are tile rows; outside them name:,
      // town: and u: lines set the name, the town flag and add a person. A u: line has five
      // comma-separated numbers and then the words, which may hold commas since only five are
      // split off: u:1,5,7,30,0,Hello gives kind 1 at tile 5, 7 with period 30.
      String text = canvas.readTextResource("/map/" + mapId + ".txt");
      Vector rows = new Vector();
      units.removeAllElements();
      talkTexts.removeAllElements();
      walkers.removeAllElements();
      boolean inMap = false;
      int start = 0;
      while (start < text.length()) {
         int end = text.indexOf('\n', start);
         if (end == -1) {
            end = text.length();
         }
         String line = text.substring(start, end).trim();
         start = end + 1;
         if (line.equals("map:")) {
            inMap = true;
         } else if (line.equals("end")) {
            inMap = false;
         } else if (inMap) {
            rows.addElement(line);
         } else if (line.startsWith("name:")) {
            mapName = line.substring(5);
         } else if (line.startsWith("town:")) {
            town = line.substring(5).equals("1");
         } else if (line.startsWith("u:")) {
            int[] v = new int[5];
            int at = 2;
            for (int i = 0; i < 5; ++i) {
               int comma = line.indexOf(',', at);
               v[i] = Integer.parseInt(line.substring(at, comma));
               at = comma + 1;
            }
            addUnit(v, line.substring(at));
         }
      }
      mapRows = new String[rows.size()];
      rows.copyInto(mapRows);
      mapHeight = mapRows.length;
      // mapWidth comes from row 0, so the file must give at least one row.
      mapWidth = mapRows[0].length();
      currentMapId = mapId;
      // Only the saved position is set here; callers copy posX and posY into the player and then
      // call onMapLoaded.
      posX = px;
      posY = py;
      if (player != null) {
         player.direction = dir;
         player.walkDirection = dir;
      }
      talkingUnit = null;
      heldDirection = -9;
   }

   /** a person of the map: kind 0 stands, 1 wanders (a its period), 2 walks a path to tile a, b and back */
   void addUnit(int[] v, String words) {
      // People alternate by order between frame heights 28 and 27, and getSpriteImage uses that
      // height to pick the sheet: the 2nd, 4th and so on get 27.
      int frameHeight = units.size() % 2 == 1 ? 27 : 28;
      Unit u = new Unit(this, v[1] * tileWidth, v[2] * tileHeight, v[0] == 1 ? 1 : 0, 2, 16, frameHeight, 6);
      u.walkDirection = 1;
      u.direction = 2;
      // A wanderer takes its period from the file, the others 20; kind 2 is also registered in
      // walkers with its two tile ends.
      u.period = v[0] == 1 ? v[3] : 20;
      units.addElement(u);
      talkTexts.addElement(words);
      if (v[0] == 2) {
         walkers.addElement(new Object[] {u, new int[] {v[1], v[2], v[3], v[4]}});
      }
   }

   char tileAt(int tx, int ty) {
      // Anything off the map counts as a wall, so collision needs no bounds check of its own.
      if (tx < 0 || ty < 0 || ty >= mapHeight || tx >= mapWidth) {
         return '#';
      }
      return mapRows[ty].charAt(tx);
   }

   static boolean blocks(char c) {
      // Wall, shop, guild and chest tiles block feet; '.', ',', 'E' and every other character can
      // be walked on.
      return c == '#' || c == 'S' || c == 'G' || c == 'C';
   }

   /** the foot box */
   int[] getSpriteSize(Actor actor) {
      // The same 12 by 12 for every actor; tryMove and checkCollision place it at the bottom-right
      // of the frame.
      return new int[] {12, 12};
   }

   int frameWidth(Actor actor) {
      return actor.frameWidth;
   }

   int frameHeight(Actor actor) {
      return actor.frameHeight;
   }

   /** 0 when the box x, y, w, h is free of walls and of the others' feet */
   int checkCollision(int x, int y, int w, int h, Unit unit) {
      // Every tile the box touches is tested first and a wall gives 1; then each other person's 12
      // by 12 foot box, the player included as index -1, and an overlap gives 2. With 16-pixel
      // tiles a box at x 24, 12 wide, covers columns 1 and 2.
      for (int ty = y / tileHeight; ty <= (y + h - 1) / tileHeight; ++ty) {
         for (int tx = x / tileWidth; tx <= (x + w - 1) / tileWidth; ++tx) {
            if (blocks(tileAt(tx, ty))) {
               return 1;
            }
         }
      }
      for (int i = -1; i < units.size(); ++i) {
         Unit other = i < 0 ? player : (Unit) units.elementAt(i);
         if (other == null || other == unit) {
            continue;
         }
         // Other people's feet are the bottom-right 12 by 12 of their frame, the same box tryMove
         // tests.
         int ox = other.x + frameWidth(other) - 12;
         int oy = other.y + frameHeight(other) - 12;
         if (x < ox + 12 && ox < x + w && y < oy + 12 && oy < y + h) {
            return 2;
         }
      }
      return 0;
   }

   /** 0 when unit may take a step of step pixels from x, y in direction dir */
   int tryMove(int dir, int step, int x, int y, Unit unit) {
      // Any dir other than -1, 1 or 0 moves down. The unit is not moved; only the box where its
      // feet would land is tested.
      if (dir == -1) {
         x -= step;
      } else if (dir == 1) {
         x += step;
      } else if (dir == 0) {
         y -= step;
      } else {
         y += step;
      }
      int[] size = getSpriteSize(unit);
      return checkCollision(x + frameWidth(unit) - size[0], y + frameHeight(unit) - size[1], size[0], size[1], unit);
   }

   boolean inMapBounds(int x, int y) {
      // A 16 by 28 frame may stick out one tile above the top edge but not past the other edges.
      return x >= 0 && y >= -tileHeight && x + 16 <= mapWidth * tileWidth && y + 28 <= mapHeight * tileHeight;
   }

   void clampView() {
      // When the map is smaller than the screen, the max with 0 wins and the view stays at 0.
      viewX = Math.max(0, Math.min(viewX, mapWidth * tileWidth - canvas.getWidth()));
      viewY = Math.max(0, Math.min(viewY, mapHeight * tileHeight - canvas.getHeight()));
   }

   void scrollHorizontal(int n) {
      // The view moves left by n only while the player is left of the screen centre; scrollRight,
      // scrollVertical and scrollY do the same for the other sides, keeping the player near the
      // middle until the map edge stops the view.
      if (player.x - viewX < canvas.getWidth() / 2) {
         viewX -= n;
      }
      clampView();
   }

   void scrollRight(int n) {
      if (player.x - viewX > canvas.getWidth() / 2) {
         viewX += n;
      }
      clampView();
   }

   void scrollVertical(int n) {
      if (player.y - viewY < canvas.getHeight() / 2) {
         viewY -= n;
      }
      clampView();
   }

   void scrollY(int n) {
      if (player.y - viewY > canvas.getHeight() / 2) {
         viewY += n;
      }
      clampView();
   }

   /** after loading a map and placing the player: closes what is open over it, walking again */
   static void onMapLoaded() {
      BattleScreen game = instance;
      if (game.shopScreen != null) {
         game.shopScreen.release();
         game.shopScreen = null;
      }
      game.setPaused(false);
      game.talkingUnit = null;
      game.enemyUnit = null;
      // Centres the view on the player's frame (8 and 14 are half of 16 by 28), then clamps it.
      game.viewX = game.player.x + 8 - canvas.getWidth() / 2;
      game.viewY = game.player.y + 14 - canvas.getHeight() / 2;
      game.clampView();
      screenState = 1;
      musicPlayer.playTrack(1);
      // Done last, so mission texts are queued after the map is ready.
      game.arriveAtMissions();
   }

   Image getSpriteImage(int kind, Unit unit) {
      // The sheet follows the person's frame height: 27 gives woman.png, any other height man.png.
      if (unit.frameHeight == 27) {
         womanImage = GameMidlet.loadImage(womanImage, "/mans/woman.png");
         return womanImage;
      }
      manImage = GameMidlet.loadImage(manImage, "/mans/man.png");
      return manImage;
   }

   int[] getFrameClip(int actionId, Unit unit) {
      // Frames lie in one row: frame n starts at n * frameWidth, so frame 2 of a 16-wide sheet
      // starts at x 32.
      return new int[] {actionId * unit.frameWidth, 0, unit.frameWidth, unit.frameHeight};
   }

   void drawSprite(Graphics g, Image image, int x, int y, int actionId, int sx, int sy, int w, int h, Unit unit) {
      // Facing left (-1) mirrors the frame; the other facings draw it as it is.
      drawRegion(g, unit.direction == -1 ? 2 : 0, image, x, y, sx, sy, w, h);
   }

   /** the world map took the sprites away */
   void releaseImages() {
      manImage = null;
      womanImage = null;
   }

   void loadMapImages(int mapId, int protagonist, boolean reload) {
      manImage = GameMidlet.loadImage(manImage, "/mans/man.png");
      womanImage = GameMidlet.loadImage(womanImage, "/mans/woman.png");
   }

   void drawMap(Graphics g) {
      // Tiles are flat colours by character, drawn only for the rows and columns the view touches,
      // with opened chests darker; the people follow and the player comes last, over them.
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
      for (int ty = viewY / tileHeight; ty <= (viewY + canvas.getHeight()) / tileHeight && ty < mapHeight; ++ty) {
         for (int tx = viewX / tileWidth; tx <= (viewX + canvas.getWidth()) / tileWidth && tx < mapWidth; ++tx) {
            char c = tileAt(tx, ty);
            int color = 0x707070;
            if (c == '.') {
               color = 0xC0A070;
            } else if (c == ',') {
               color = 0x409040;
            } else if (c == 'E') {
               color = 0x4060F0;
            } else if (c == 'S') {
               color = 0xF09020;
            } else if (c == 'G') {
               color = 0xA040C0;
            } else if (c == 'C') {
               color = completedIds.contains(chestKey(tx, ty)) ? 0x503010 : 0xD0B000;
            }
            g.setColor(color);
            g.fillRect(tx * tileWidth - viewX, ty * tileHeight - viewY, tileWidth, tileHeight);
         }
      }
      for (int i = 0; i <= units.size(); ++i) {
         Unit u = i < units.size() ? (Unit) units.elementAt(i) : player;
         int[] clip = getFrameClip(u.actionId, u);
         drawSprite(g, getSpriteImage(1, u), u.x - viewX, u.y - viewY, u.actionId, clip[0], clip[1], clip[2], clip[3], u);
      }
   }

   void updateMap() {
      // A held direction keeps walking one step on every update.
      if (heldDirection != -9 && inputReady) {
         walk(heldDirection);
      }
      updateUnits();
   }

   void updateUnits() {
      if (paused) {
         return;
      }
      // Each person updates itself; if that moved it, animate shows walking frames and it turns to
      // its walkDirection.
      for (int i = 0; i < units.size(); ++i) {
         Unit u = (Unit) units.elementAt(i);
         int oldX = u.x;
         int oldY = u.y;
         u.updateState();
         animate(u, oldX != u.x || oldY != u.y);
         if (oldX != u.x || oldY != u.y) {
            u.direction = u.walkDirection;
         }
      }
      for (int i = 0; i < walkers.size(); ++i) {
         Object[] walker = (Object[]) walkers.elementAt(i);
         Unit u = (Unit) walker[0];
         // waitThen(40, ...) is called on every update while the walker is at state 0 and not
         // talking.
         if (u.state == 0 && talkingUnit != u) {
            u.waitThen(40, walkCommand(u, (int[]) walker[1]));
         }
      }
   }

   void animate(Actor a, boolean moved) {
      if (moved) {
         // animCounter counts the steps while moving and frames 1 and 2 take turns every pace
         // steps: pace 4 shows 1 for counts 0..3 and 2 for 4..7. Standing still always shows frame
         // 0.
         if (++a.animCounter >= 1000) {
            a.animCounter = 0;
         }
         a.actionId = 1 + a.animCounter / a.pace % 2;
      } else {
         a.actionId = 0;
      }
   }

   /** a town walker's next walk: a PathFinder path to the end of its way it is not at */
   Command2 walkCommand(final Unit u, final int[] ends) {
      return new Command2() {
         public void run() {
            // Standing exactly on its home tile it heads for the far end, anywhere else it heads
            // home, so it goes back and forth.
            boolean atHome = u.x == ends[0] * tileWidth && u.y == ends[1] * tileHeight;
            int tx = atHome ? ends[2] : ends[0];
            int ty = atHome ? ends[3] : ends[1];
            u.setPath(new PathFinder(BattleScreen.this, u).findPath(u.x / tileWidth, u.y / tileHeight, tx, ty));
            u.walkTo(u.x, u.y);
         }
      };
   }

   static int directionOf(int key) {
      // Arrow keys (-1 up, -2 down, -3 left, -4 right) and number keys 2, 8, 4, 6 give facings 0,
      // 2, -1, 1; any other key -9.
      switch (key) {
      case -1:
      case 50:
         return 0;
      case -2:
      case 56:
         return 2;
      case -3:
      case 52:
         return -1;
      case -4:
      case 54:
         return 1;
      }
      return -9;
   }

   /** one step of the player; the tile under the feet may open the world map or a battle */
   void walk(int dir) {
      player.walkDirection = dir;
      player.direction = dir;
      player.scrollsView = true;
      int oldX = player.x;
      int oldY = player.y;
      player.step(player.stepSize);
      animate(player, oldX != player.x || oldY != player.y);
      // A blocked step changes nothing further.
      if (oldX == player.x && oldY == player.y) {
         return;
      }
      posX = player.x;
      posY = player.y;
      // The tile under a point near the feet, 10 in from the left and 6 above the bottom, decides:
      // 'E' opens the world map, and ',' outside a town starts a wild battle when
      // randomBelow(random, 40) returns 0.
      char under = tileAt((player.x + 10) / tileWidth, (player.y + frameHeight(player) - 6) / tileHeight);
      if (under == 'E') {
         heldDirection = -9;
         setPaused(true);
         WorldMap.open(this, mapIndex, WorldMap.MODE_ROUTE, 0, 1);
      } else if (under == ',' && !town && GameMidlet.randomBelow(random, 40) == 0) {
         heldDirection = -9;
         startWildBattle();
      }
   }

   /** what is in front of the player's feet: a Unit to talk to, the shop, the guild, a chest */
   void actOnMap() {
      // The point looked at is 12 pixels in front of the foot point walk uses. A person whose foot
      // box, grown by 2 on every side, holds it is talked to and turned to face the player: a
      // player facing up (0) turns them down (2).
      int fx = player.x + 10 + (player.direction == -1 ? -12 : player.direction == 1 ? 12 : 0);
      int fy = player.y + frameHeight(player) - 6 + (player.direction == 0 ? -12 : player.direction == 2 ? 12 : 0);
      for (int i = 0; i < units.size(); ++i) {
         Unit u = (Unit) units.elementAt(i);
         int ux = u.x + frameWidth(u) - 12;
         int uy = u.y + frameHeight(u) - 12;
         if (fx >= ux - 2 && fx < ux + 14 && fy >= uy - 2 && fy < uy + 14) {
            talkingUnit = u;
            u.direction = player.direction == -1 ? 1 : player.direction == 1 ? -1 : 2 - player.direction;
            u.actionId = 0;
            showPrompt((String) talkTexts.elementAt(i), talkDone);
            return;
         }
      }
      // With nobody there, the tile at that point decides: S the shop, G the guild, C a chest.
      int tx = fx / tileWidth;
      int ty = fy / tileHeight;
      char c = tileAt(tx, ty);
      if (c == 'S') {
         openBag(0, 1);
      } else if (c == 'G') {
         listIndex = 0;
         screenState = 6;
      } else if (c == 'C') {
         openChest(tx, ty);
      }
   }

   String chestKey(int tx, int ty) {
      // Map 2, tile 5, 7 gives 2_5_7, so chests on different maps never share a key.
      return currentMapId + "_" + tx + "_" + ty;
   }

   /** a chest opens with a key from the bag and gives an item of the map's group */
   void openChest(int tx, int ty) {
      // Runs twice for one opening: with confirmPending false it only asks, then confirmKey
      // replays the action key with it true. The key item (index 129) is worn through wearItem,
      // using the last one found when the bag has several. The prize comes from one of five
      // ItemData tables of the map group picked at random, then a random entry of it, and goes
      // into its category's bag.
      if (completedIds.contains(chestKey(tx, ty))) {
         showPrompt("宝箱是空的", null);
         return;
      }
      ItemData key = null;
      for (int i = 0; i < itemBag.size(); ++i) {
         if (((ItemData) itemBag.elementAt(i)).index == 129) {
            key = (ItemData) itemBag.elementAt(i);
         }
      }
      if (key == null) {
         showPrompt("宝箱上了锁，需要钥匙才能打开", null);
      } else if (!confirmPending) {
         enterMessage("是否使用钥匙打开宝箱？");
      } else {
         confirmPending = false;
         wearItem(key);
         completedIds.addElement(chestKey(tx, ty));
         int group = mapGroup();
         int[][] tables = {ItemData.getIdArray(group, this), ItemData.getTypeArray(group, this), ItemData.getFlagArray(group, this), ItemData.getLuckArray(group, this), ItemData.getRangeArray(group, this)};
         int[] table = tables[GameMidlet.randomBelow(random, tables.length)];
         int id = table[GameMidlet.randomBelow(random, table.length)];
         getQueue(ItemData.getCategory(id, this)).addElement(newTemplate(id));
         showPrompt("打开宝箱，获得 " + ItemData.getName(id, this) + "！", null);
      }
   }

   /** the item and robot group of the current place, 0..4 */
   int mapGroup() {
      // Points 0..4 give 0, 5..8 give 1, 9..13 give 2, 14..17 give 3 and 18..21 give 4.
      return mapIndex * 5 / 22;
   }

   void mapKey(int key) {
      if (!inputReady) {
         return;
      }
      // A direction key both remembers the direction for updateMap and steps at once; 5 or select
      // acts, and -6 opens the menu.
      int dir = directionOf(key);
      if (dir != -9) {
         heldDirection = dir;
         walk(dir);
      } else if (key == -5 || key == 53) {
         actOnMap();
      } else if (key == -6) {
         enterMainMenu();
      }
   }

   public synchronized void keyReleased(int key) {
      inputReady = true;
      // Only releasing the held direction's key stops the walk.
      if (directionOf(key) == heldDirection) {
         heldDirection = -9;
      }
   }

   // ------------------------------------------------------------ menu, team, missions, guild

   /** the in-game menu, over the map, the world map or the battle */
   void enterMainMenu() {
      menuReturn = screenState;
      menuIndex = 0;
      heldDirection = -9;
      screenState = 3;
   }

   void menuKey(int key) {
      // Up and down wrap round the seven entries and back returns where the menu came from. The
      // map entry is refused in battle, opens a free world map when none exists and otherwise
      // returns to it; saving is refused in battle and otherwise starts state 9 with loading
      // false; exit hands screen 21 to the view.
      switch (key) {
      case -1:
      case 50:
         menuIndex = (menuIndex + MENU_ITEMS.length - 1) % MENU_ITEMS.length;
         break;
      case -2:
      case 56:
         menuIndex = (menuIndex + 1) % MENU_ITEMS.length;
         break;
      case -7:
         screenState = menuReturn;
         break;
      case -6:
      case -5:
      case 53:
         switch (menuIndex) {
         case 0:
            teamMode = 0;
            listIndex = 0;
            screenState = 4;
            break;
         case 1:
            openBag(1, 3);
            break;
         case 2:
            listIndex = 0;
            screenState = 5;
            break;
         case 3:
            if (enemyUnit != null) {
               showPrompt("战斗中不能查看地图", null);
            } else if (WorldMap.activeMap == null) {
               setPaused(true);
               WorldMap.open(this, mapIndex, WorldMap.MODE_FREE, 0, 1);
            } else {
               screenState = 72;
            }
            break;
         case 4:
            if (enemyUnit != null) {
               showPrompt("战斗中不能保存游戏", null);
            } else {
               progress = 0;
               progressDone = false;
               loading = false;
               screenState = 9;
            }
            break;
         case 5:
            GameScreens.openOptions(3);
            break;
         case 6:
            canvas.pendingAction = 1;
            canvas.nextScreenId = 21;
            break;
         }
         break;
      }
   }

   void paintBackground(Graphics g, int state) {
      // What the menu or options screen is drawn over: the world map, the battle, or the walking
      // map for any other state.
      if (state == 72 && WorldMap.activeMap != null) {
         WorldMap.activeMap.paint(g);
      } else if (state == 12) {
         drawBattle(g);
      } else {
         drawMap(g);
      }
   }

   String[] teamLines() {
      String[] lines = new String[cardList.size()];
      for (int i = 0; i < lines.length; ++i) {
         Troop t = (Troop) cardList.elementAt(i);
         // One line per robot: name, level, hp and maximum hp.
         lines[i] = t.label + " Lv" + t.level + " " + t.hp + "/" + t.lastMaxHp;
      }
      return lines;
   }

   /** the team: 0 look (unit panel), 1 give the selected part, 2 use the selected item */
   void teamKey(int key) {
      int size = cardList.size();
      switch (key) {
      case -1:
      case 50:
         listIndex = (listIndex + size - 1) % size;
         break;
      case -2:
      case 56:
         listIndex = (listIndex + 1) % size;
         break;
      case -7:
         // Back returns to the menu after looking, and to the bag after choosing for a part or an
         // item.
         screenState = teamMode == 0 ? 3 : 2;
         break;
      case -6:
      case -5:
      case 53:
         Troop t = (Troop) cardList.elementAt(listIndex);
         if (teamMode == 0) {
            equipPanel = new EquipPanel(this);
            equipPanel.hero = t;
            equipPanel.frameImage = Troop.loadIcon(t.unitType, this);
            screenState = 20;
         } else if (teamMode == 1) {
            equipOn(t, shopScreen.selectedItem);
         } else {
            useOn(t, shopScreen.selectedItem);
         }
         break;
      }
   }

   void closeUnitDialog() {
      // The panel is released and dropped, back to the team list.
      equipPanel.release();
      equipPanel = null;
      screenState = 4;
   }

   /** the mission log: active then done */
   Vector missionLog() {
      Vector log = new Vector();
      for (int i = 0; i < activeTasks.size(); ++i) {
         log.addElement(activeTasks.elementAt(i));
      }
      for (int i = 0; i < doneTasks.size(); ++i) {
         log.addElement(doneTasks.elementAt(i));
      }
      return log;
   }

   String[] missionLines(Vector log) {
      String[] lines = new String[log.size()];
      for (int i = 0; i < lines.length; ++i) {
         ReputationTable task = (ReputationTable) log.elementAt(i);
         // [完成] marks the done missions, which follow the active ones.
         lines[i] = (task.completed ? "[完成]" : "") + ReputationTable.getTitle(task.missionId, this);
      }
      return lines;
   }

   /** the side missions of the guild not taken yet */
   Vector guildOffers() {
      Vector offers = new Vector();
      int[] ids = ReputationTable.getMissionIds();
      for (int i = 0; i < ids.length; ++i) {
         // Ids 100 and up are side missions; any already active or done is left out, so each can
         // be taken once.
         if (ids[i] >= 100 && findTask(ids[i]) == null) {
            offers.addElement(new Integer(ids[i]));
         }
      }
      return offers;
   }

   ReputationTable findTask(int id) {
      Vector log = missionLog();
      for (int i = 0; i < log.size(); ++i) {
         if (((ReputationTable) log.elementAt(i)).missionId == id) {
            return (ReputationTable) log.elementAt(i);
         }
      }
      return null;
   }

   void listKey(int key, int size, int back) {
      // Shared by the mission log (5) and the guild (6), told apart by screenState; the caller
      // passes its list's size so moves and confirm do nothing on an empty list. Confirm in the
      // log shows the full text; in the guild it makes the offer active and resets the cursor,
      // since the offer list has just shrunk.
      if (key == -7) {
         screenState = back;
      } else if (size > 0 && (key == -1 || key == 50)) {
         listIndex = (listIndex + size - 1) % size;
      } else if (size > 0 && (key == -2 || key == 56)) {
         listIndex = (listIndex + 1) % size;
      } else if (size > 0 && (key == -6 || key == -5 || key == 53)) {
         if (screenState == 5) {
            showPrompt(ReputationTable.getFullDescription(((ReputationTable) missionLog().elementAt(listIndex)).missionId, this), null);
         } else {
            int id = ((Integer) guildOffers().elementAt(listIndex)).intValue();
            activeTasks.addElement(new ReputationTable(this, id));
            listIndex = 0;
            showPrompt("接受任务：" + ReputationTable.getTitle(id, this), null);
         }
      }
   }

   /** the place a mission belongs to, -1 none */
   static int missionPoint(int id) {
      // Ids below 18 read MAIN_MISSION_POINTS, so 5 gives point 7; side ids read
      // SIDE_MISSION_POINTS at id - 100, so 101 gives 2, and ids past its end give -1.
      if (id < MAIN_MISSION_POINTS.length) {
         return MAIN_MISSION_POINTS[id];
      }
      return id - 100 < SIDE_MISSION_POINTS.length ? SIDE_MISSION_POINTS[id - 100] : -1;
   }

   /** an active mission of this place that a fight completes, -1 none */
   int missionHere() {
      for (int i = 0; i < activeTasks.size(); ++i) {
         int id = ((ReputationTable) activeTasks.elementAt(i)).missionId;
         // The first active mission of the current point wins; mission 3, at point -1, never
         // matches.
         if (missionPoint(id) == mapIndex) {
            return id;
         }
      }
      return -1;
   }

   /** in a town, arriving completes its missions */
   void arriveAtMissions() {
      if (town) {
         // Repeats until none is left, because completing a main mission makes the next one active
         // and it may belong to the same point.
         for (int id = missionHere(); id != -1; id = missionHere()) {
            completeMission(id);
         }
      }
   }

   /** completed, its reputation once, moved to the done ones; a main mission makes the next active */
   void completeMission(int id) {
      ReputationTable task = findTask(id);
      if (task == null || task.completed) {
         return;
      }
      task.completed = true;
      if (!task.bonusGiven) {
         task.bonusGiven = true;
         reputation += ReputationTable.getReputation(id, this);
      }
      activeTasks.removeElement(task);
      doneTasks.addElement(task);
      // Queued, so it shows after any open box.
      queueText("任务完成：" + ReputationTable.getTitle(id, this) + "&声望增加 " + ReputationTable.getReputation(id, this));
      // Mission 17 is the last: it hands screen 0x51 to the view and activates nothing after it.
      if (id == 17) {
         canvas.pendingAction = 1;
         canvas.nextScreenId = 0x51;
         return;
      }
      if (id < 17) {
         activeTasks.addElement(new ReputationTable(this, id + 1));
      }
      // Checked after every completion, so reaching 25 reputation finishes mission 3, which in
      // turn makes mission 4 active the same way.
      ReputationTable fame = findTask(3);
      if (fame != null && !fame.completed && reputation >= 25) {
         completeMission(3);
      }
   }

   // ------------------------------------------------------------ bag, shop, items

   /** variant 0 shop, 1 bag; back is the state popState returns to */
   void openBag(int variant, int back) {
      // A new ShopScreen each time; the bag variant goes straight to its item list.
      shopScreen = new ShopScreen(this, canvas, variant);
      if (variant == 1) {
         shopScreen.enterItemList();
      }
      shopReturn = back;
      screenState = 2;
   }

   Vector getQueue(int category) {
      // Category 0 weapons, 1 shields, 2 wings, 3 items, 4 chips, 5 shooting devices; any other
      // category gives null.
      switch (category) {
      case 0:
         return weaponBag;
      case 1:
         return shieldBag;
      case 2:
         return wingBag;
      case 3:
         return itemBag;
      case 4:
         return chipBag;
      case 5:
         return deviceBag;
      }
      return null;
   }

   ItemData newTemplate(int itemId) {
      // A new item at its category's full durability.
      return new ItemData(this, itemId, ItemData.getMaxDurability(itemId, this));
   }

   /** the shop's heal: the whole team full */
   void healTeam() {
      for (int i = 0; i < cardList.size(); ++i) {
         Troop t = (Troop) cardList.elementAt(i);
         t.hp = t.lastMaxHp;
         t.energy = t.lastEnergy;
         t.visible = true;
      }
   }

   int countActiveSlots(Troop troop) {
      return troop.deviceCount;
   }

   /** wears an item by one: true when it breaks or is used up; used up consumables leave the bag */
   boolean wearItem(ItemData item) {
      // Counts level down by one: 3 becomes 2 and the item stays, 1 becomes 0 and it is spent.
      // Spent parts of categories 0..2 stay in the bag at 0; categories 3 and up are removed.
      if (--item.level > 0) {
         return false;
      }
      item.level = 0;
      if (ItemData.getCategory(item.index, this) >= 3) {
         getQueue(ItemData.getCategory(item.index, this)).removeElement(item);
      }
      return true;
   }

   /** a broken part goes back to the bag, level 0, to be repaired */
   void detachPart(Troop troop, int slot) {
      // Slot 0 is the weapon, 1 the shield, anything else the wings; stats are refreshed before
      // the part goes back to its bag and the text is queued.
      ItemData part = slot == 0 ? troop.equippedWeapon : slot == 1 ? troop.equippedShield : troop.equippedWing;
      if (slot == 0) {
         troop.equippedWeapon = null;
      } else if (slot == 1) {
         troop.equippedShield = null;
      } else {
         troop.equippedWing = null;
      }
      troop.refreshStats();
      getQueue(ItemData.getCategory(part.index, this)).addElement(part);
      queueText(describeUnit(troop, true) + "的" + ItemData.getName(part.index, this) + "坏了");
   }

   /** 给予装备: choose a robot for the selected part */
   void chooseRobotForPart() {
      teamMode = 1;
      listIndex = 0;
      screenState = 4;
   }

   /** 给予使用: choose a robot to use the selected item on */
   void chooseRobotForItem() {
      teamMode = 2;
      listIndex = 0;
      screenState = 4;
   }

   /** the selected item left the bag */
   void bagChanged() {
      // The bag is found from the selected item's category before returning to the list, then
      // itemIndex is kept in range: an emptied bag goes back to sub-state 0 at index 0, and
      // removing the last entry moves the cursor to the new last one. The description lines are
      // dropped so they are built again.
      Vector queue = shopScreen.selectedItem == null ? null : getQueue(ItemData.getCategory(shopScreen.selectedItem.index, this));
      shopScreen.returnToList();
      if (queue == null || queue.size() == 0) {
         shopScreen.subState = 0;
         shopScreen.itemIndex = 0;
      } else if (shopScreen.itemIndex >= queue.size()) {
         shopScreen.itemIndex = queue.size() - 1;
      }
      shopScreen.descriptionLines = null;
   }

   void equipOn(Troop t, ItemData item) {
      ItemData old;
      // Category 0 goes to the weapon slot, 1 to the shield, anything else to the wings; the part
      // leaves its bag and the part it replaces goes back in.
      int category = ItemData.getCategory(item.index, this);
      if (category == 0) {
         old = t.equippedWeapon;
         t.equippedWeapon = item;
      } else if (category == 1) {
         old = t.equippedShield;
         t.equippedShield = item;
      } else {
         old = t.equippedWing;
         t.equippedWing = item;
      }
      Vector queue = getQueue(category);
      queue.removeElement(item);
      if (old != null) {
         queue.addElement(old);
      }
      t.refreshStats();
      bagChanged();
      screenState = 2;
      showPrompt(describeUnit(t, true) + "装备了 " + ItemData.getName(item.index, this), null);
   }

   void useOn(Troop t, ItemData item) {
      // Devices (category 5) go into a free slot and leave the bag without wear; item 139 evolves
      // the robot; any other item is applied and worn. In battle, using an item costs the turn:
      // the bag closes and the enemy acts.
      int category = ItemData.getCategory(item.index, this);
      if (category == 5) {
         if (!t.tryAddSlot(item.index, item.level)) {
            showPrompt("射击装置已满或已经装备", null);
            return;
         }
         deviceBag.removeElement(item);
         queueText(describeUnit(t, true) + "装上了 " + ItemData.getName(item.index, this));
      } else if (item.index == 139) {
         // Evolution needs level 30, an actionCount other than 1 and a unitType that is not a
         // multiple of 3; the robot moves to the next type and is rebuilt from level 1 up to its
         // old level, keeping its experience.
         if (t.level < 30 || t.actionCount == 1 || t.unitType % 3 == 0) {
            showPrompt(describeUnit(t, true) + (t.level < 30 ? "未到30级，还不能进化" : "不能进化"), null);
            return;
         }
         t.unitType += 1;
         t.label = Troop.getDescription(t.unitType, this);
         int level = t.level;
         int experience = t.experience;
         t.level = 1;
         t.hp = 0;
         t.energy = 0;
         t.advanceTo(level);
         t.experience = experience;
         t.refreshStats();
         wearItem(item);
         queueText("进化成功！成为 " + t.label);
      } else {
         ItemData.applyItemWithListener(item, this, t);
         wearItem(item);
      }
      bagChanged();
      if (enemyUnit != null) {
         shopScreen.release();
         shopScreen = null;
         screenState = 12;
         enemyTurn();
      } else {
         screenState = 2;
      }
   }

   /** 查看装备: the part's picture and its text */
   void showPart(int itemId) {
      partId = itemId;
      partReturn = screenState;
      screenState = 10;
   }

   void drawPart(Graphics g) {
      drawCheckerBackground(g);
      // The picture index is partId % 40 within the category's images, so id 45 uses picture 5.
      int local = partId % 40;
      int category = ItemData.getCategory(partId, this);
      Image picture = category == 0 ? ItemData.getWeaponImage(local) : category == 1 ? ItemData.getShieldImage(local) : ItemData.getWingImage(local);
      drawPanel(g, 10, 10, canvas.getWidth() - 20, 60, 100, 0, 100, 255, 100, 100, 2, 2, true);
      if (picture != null) {
         g.drawImage(picture, canvas.getWidth() - picture.getWidth() >> 1, 40 - picture.getHeight() / 2, 0);
      }
      String[] lines = wrapText(ItemData.getName(partId, this) + "&" + ItemData.getDescription(partId, this), canvas.getWidth() - 30);
      drawPanel(g, 10, 75, canvas.getWidth() - 20, lines.length * GameView.font.getHeight() + 10, 0, 0, 100, -1, -1, 200, 2, 2, false);
      g.setColor(255, 255, 255);
      for (int i = 0; i < lines.length; ++i) {
         drawMarkedText(g, lines[i], 15, 80 + i * GameView.font.getHeight());
      }
      drawSoftKeys(g, false, true);
   }

   void clearImageCaches() {
      // Sets every entry of the part picture caches to null.
      clearImages(ItemData.weaponImages);
      clearImages(ItemData.dongImages);
      clearImages(ItemData.wingImages);
   }

   static void clearImages(Image[] cache) {
      for (int i = 0; i < cache.length; ++i) {
         cache[i] = null;
      }
   }

   // ------------------------------------------------------------ new game, save, continue

   /** a new game: the player on 西撒市 with a starter robot */
   public void init() {
      newSession();
      // The starter is type 1 raised to level 3; the player starts on map 2 at tile 21, 22 facing
      // up, with 1000 coins and main mission 0.
      Troop starter = new Troop(this, 1);
      starter.advanceTo(3);
      starter.label = Troop.getDescription(starter.unitType, this);
      cardList.addElement(starter);
      coins = 1000;
      activeTasks.addElement(new ReputationTable(this, 0));
      mapIndex = 0;
      loadMap(2, 21 * tileWidth, 22 * tileHeight, 0);
      player.x = posX;
      player.y = posY;
      onMapLoaded();
      queueText(mapName);
   }

   void newSession() {
      // Clears the team, the missions, the opened chests and the queued texts, ends any battle and
      // builds a new player Unit.
      screenState = 1;
      rixiCityReached = false;
      steelCityEntered = false;
      player = new Unit(this, 0, 0, 0, 4, 16, 28, 4);
      cardList.removeAllElements();
      activeTasks.removeAllElements();
      doneTasks.removeAllElements();
      doneTaskIds.removeAllElements();
      completedIds.removeAllElements();
      messageQueue.removeAllElements();
      enemyUnit = null;
   }

   /** continues the saved game at the saved place */
   void initGame() {
      newSession();
      // The load itself runs from update, through updateProgress in state 9.
      progress = 0;
      progressDone = false;
      loading = true;
      screenState = 9;
   }

   /** the progress shown while saving or loading; done ends it */
   void addProgress(int step, boolean done) {
      progress += step;
      progressDone = done;
   }

   void updateProgress() {
      // Runs on each update in state 9 until progressDone. Saving: saveGame runs, back to the
      // menu, and the text depends on progressDone, which only addProgress sets. Loading: loadGame
      // runs, the world map is rebuilt at the saved point, and the saved position is kept aside
      // across enterPoint and put back on the player before walking starts.
      if (progressDone) {
         return;
      }
      if (!loading) {
         new GameSaveStore(this, canvas).saveGame(true);
         screenState = 3;
         showPrompt(progressDone ? "保存成功！" : "保存失败！", null);
         return;
      }
      new GameSaveStore(this, canvas).loadGame();
      int x = posX;
      int y = posY;
      WorldMap.activeMap = new WorldMap(this, mapIndex, WorldMap.MODE_ROUTE, -1, 1);
      WorldMap.activeMap.enterPoint();
      player.x = posX = x;
      player.y = posY = y;
      onMapLoaded();
   }

   void drawProgress(Graphics g) {
      drawCheckerBackground(g);
      int w = canvas.getWidth() - 40;
      int y = canvas.getHeight() / 2;
      g.setColor(255, 255, 255);
      g.drawString(loading ? "正在读取..." : "正在保存...", 20, y - 20, 0);
      // The bar counts up to 60.
      drawStatusBar(g, 20, y, Math.min(progress, 60), 60);
   }

   // ------------------------------------------------------------ battle

   /** experience a robot needs for its next level */
   int experienceForLevel(Troop troop, int level) {
      // level squared times 5, plus 20: level 5 needs 5 * 5 * 5 + 20 = 145.
      return level * level * 5 + 20;
   }

   void addExperience(Troop troop, int amount, boolean tell) {
      troop.experience += amount;
      // Levels up as long as experience reaches nextLevelExperience, stopping at 99; with tell
      // each new level queues a text.
      while (troop.experience >= troop.nextLevelExperience && troop.level < 99) {
         troop.levelUp(false);
         if (tell) {
            queueText(describeUnit(troop, true) + "升到了 " + troop.level + " 级！");
         }
      }
   }

   String describeUnit(Troop troop, boolean marked) {
      // marked puts the name in 《》.
      return marked ? "《" + troop.label + "》" : troop.label;
   }

   /** a wild robot of the place, or the robot of a mission's fight: of the place's strength and level */
   void startWildBattle() {
      // No fight starts without a standing robot.
      if (firstStanding() == null) {
         return;
      }
      // Level 2 * mapIndex - 1 plus randomBelow(random, 3): point 5 gives 9 to 11.
      int level = mapIndex * 2 - 1 + GameMidlet.randomBelow(random, 3);
      missionFight = missionHere();
      int type;
      // Types are drawn until one's strength is within 20 of 208 + 19 * mapIndex, which is 303 at
      // point 5, so the loop only ends when some type fits.
      do {
         type = 1 + GameMidlet.randomBelow(random, Troop.ROW_LIMIT);
      } while (Math.abs(strength(type) - 208 - mapIndex * 19) > 20);
      Troop enemy = new Troop(this, type);
      enemy.advanceTo(level);
      enemy.label = Troop.getDescription(type, this);
      // Then up to two shooting devices of the map group are added, with ids 199 plus the table
      // value.
      int[] devices = ItemData.getSlotArray(mapGroup(), this);
      for (int i = GameMidlet.randomBelow(random, 3); i > 0; --i) {
         enemy.tryAddSlot(199 + devices[GameMidlet.randomBelow(random, devices.length)], 1);
      }
      startBattle(enemy, missionFight != -1);
   }

   /** a robot's strength: the sum of its base stats (RobotTable), 100 more a stage (what Troop.rollStats adds on average) */
   int strength(int type) {
      // The stage within a line of three: types 1, 2, 3 give 0, 1, 2, and the stats come from the
      // line's first type, so type 5 has stage 1 and uses type 4's stats plus 100.
      int stage = (type + 2) % 3;
      int[] stats = new RobotTable(this).getBaseStats(type - stage);
      int sum = stage * 100;
      for (int i = 0; i < stats.length; ++i) {
         sum += stats[i];
      }
      return sum;
   }

   Troop firstStanding() {
      for (int i = 0; i < cardList.size(); ++i) {
         if (((Troop) cardList.elementAt(i)).hp > 0) {
            return (Troop) cardList.elementAt(i);
         }
      }
      return null;
   }

   void startBattle(Troop enemy, boolean missionOpponent) {
      // Both sides are set up and the encounter text is queued, then the battle starts in
      // PHASE_ACTING, so updateBattle waits for that text and then decides the first move:
      // playerActed true lets the enemy act first, false opens the command menu. A tie goes to the
      // player.
      enemyUnit = enemy;
      missionBattle = missionOpponent;
      escaping = false;
      counterTarget = null;
      bringIn(firstStanding());
      enemyIcon = Troop.loadIcon(enemy.unitType, this);
      rightIconX = canvas.getWidth() - 48;
      enemy.startIdle();
      screenState = 12;
      musicPlayer.playTrack(2);
      queueText((missionOpponent ? "任务对手 " : "遭遇野生机甲 ") + describeUnit(enemy, true) + " Lv" + enemy.level);
      // the faster (速度, Troop.defense) acts first
      playerActed = enemy.defense > currentUnit.defense;
      battlePhase = PHASE_ACTING;
      menuIndex = 0;
   }

   void bringIn(Troop troop) {
      currentUnit = troop;
      currentIcon = Troop.loadIcon(troop.unitType, this);
      // The player's robot is always drawn at x 16.
      leftIconX = 16;
      troop.startIdle();
   }

   /** a miss: speed (速度, Troop.defense) and luck (运气, Troop.speed) of the target against the attacker's */
   boolean misses(Troop attacker, Troop target) {
      int chance = 5 + target.defense + target.speed - attacker.defense - attacker.speed;
      // The chance stays between 5 and 40 percent: equal sides give 5, a target 20 points ahead
      // gives 25.
      return GameMidlet.randomBelow(random, 100) < Math.max(5, Math.min(chance, 40));
   }

   /** 格斗 (Troop.attack) against 防御 (Troop.range); a level above the target adds 4 */
   int meleeDamage(Troop attacker, Troop target) {
      // Attack 40 against 防御 20 at equal level gives 40 - 10 plus 0..10, so 30 to 40; never below
      // 1.
      return Math.max(1, attacker.attack - target.range / 2 + GameMidlet.randomBelow(random, attacker.attack / 4 + 1) + (attacker.level - target.level) * 4);
   }

   /** 射击 (Troop.crit) against the target's 射击, a level above it 4, raised by the device's percent */
   int shotDamage(Troop attacker, Troop target, int itemId) {
      // 射击 40 against 40 at equal level gives 20 plus 0..10, then a device value of 50 makes it 30
      // to 45.
      int damage = attacker.crit - target.crit / 2 + GameMidlet.randomBelow(random, attacker.crit / 4 + 1) + (attacker.level - target.level) * 4;
      return Math.max(1, damage * (100 + ItemData.getValue(itemId, this)) / 100);
   }

   void melee(Troop attacker, Troop target) {
      battlePhase = PHASE_ACTING;
      // A miss starts the blow with 0 damage; the last argument is -1 for the player's robot and 1
      // for the enemy.
      attacker.startCharge(misses(attacker, target) ? 0 : meleeDamage(attacker, target), attacker == currentUnit ? -1 : 1);
   }

   void shoot(Troop attacker, Troop target, int itemId) {
      battlePhase = PHASE_ACTING;
      // Energy is paid even on a miss; the target is remembered so it counters once both are
      // settled.
      attacker.energy -= ItemData.getEnergyCost(itemId, this);
      attacker.enterBattle(itemId, misses(attacker, target) ? 0 : shotDamage(attacker, target, itemId), 0);
      counterTarget = target;
   }

   /** the enemy shoots when it can, else fights */
   void enemyTurn() {
      playerActed = false;
      battlePhase = PHASE_ACTING;
      if (enemyUnit.deviceCount > 0) {
         // A device is drawn at random; without energy for that one the enemy fights instead, even
         // when another device would be affordable.
         int itemId = enemyUnit.slots[GameMidlet.randomBelow(random, enemyUnit.deviceCount)][0];
         if (enemyUnit.energy >= ItemData.getEnergyCost(itemId, this)) {
            shoot(enemyUnit, currentUnit, itemId);
            return;
         }
      }
      melee(enemyUnit, currentUnit);
   }

   static boolean settled(Troop troop) {
      // State 0 or 8 counts as done acting.
      return troop.state == 0 || troop.state == 8;
   }

   void updateBattle() {
      // Both robots update every tick, but the turn moves on only in PHASE_ACTING with neither
      // acting and no text waiting. Then, in this order: a pending counter, an escape, the enemy's
      // defeat, the player's robot falling (the next one comes in, or with none the view gets
      // screen 0x52), the enemy's turn, or the command menu.
      currentUnit.update();
      enemyUnit.update();
      if (battlePhase != PHASE_ACTING || !settled(currentUnit) || !settled(enemyUnit) || !messageQueue.isEmpty()) {
         return;
      }
      if (counterTarget != null) {
         counterTarget.startCounter();
         counterTarget = null;
      } else if (escaping) {
         endBattle();
         showPrompt("成功逃离了战斗", null);
      } else if (enemyUnit.hp <= 0) {
         winBattle();
      } else if (currentUnit.hp <= 0) {
         Troop next = firstStanding();
         if (next == null) {
            endBattle();
            canvas.pendingAction = 1;
            canvas.nextScreenId = 0x52;
            return;
         }
         bringIn(next);
         queueText(describeUnit(next, true) + " 出战！");
         battlePhase = PHASE_COMMAND;
      } else if (playerActed) {
         enemyTurn();
      } else {
         battlePhase = PHASE_COMMAND;
      }
   }

   /** experience to the robot that fought, coins, and the mission of the fight */
   void winBattle() {
      // An enemy of level 10 gives 130 experience and 230 coins.
      int experience = enemyUnit.level * 12 + 10;
      int reward = enemyUnit.level * 20 + 30;
      coins += reward;
      queueText("战斗胜利！获得金币 " + reward + "&" + describeUnit(currentUnit, true) + "获得经验 " + experience);
      addExperience(currentUnit, experience, true);
      // Read before endBattle clears missionFight.
      int mission = missionBattle ? missionFight : -1;
      endBattle();
      if (mission != -1) {
         completeMission(mission);
      }
   }

   void endBattle() {
      // Clears the fight and the part and device picture caches, then returns to walking with
      // track 1.
      enemyUnit = null;
      enemyIcon = null;
      currentIcon = null;
      missionBattle = false;
      missionFight = -1;
      releaseUnitImages(null, null);
      releaseUnitSprites(null, null);
      screenState = 1;
      musicPlayer.playTrack(1);
   }

   /** the melee part images are not needed for now */
   void releaseUnitImages(Troop troop, Troop other) {
      clearImageCaches();
   }

   /** the shooting device images are not needed for now */
   void releaseUnitSprites(Troop troop, Troop other) {
      clearImages(ItemData.gunImages);
      clearImages(ItemData.cannonImages);
   }

   void battleKey(int key) {
      // No keys while a turn plays. Moves wrap over the four commands or the robot's devices, and
      // back leaves the device list. Confirm: 格斗 fights, 射击 opens the device list, 道具 opens the
      // bag returning to 12, 逃跑 tries to flee.
      if (battlePhase == PHASE_ACTING) {
         return;
      }
      int size = battlePhase == PHASE_COMMAND ? BATTLE_COMMANDS.length : currentUnit.deviceCount;
      switch (key) {
      case -1:
      case 50:
         menuIndex = (menuIndex + size - 1) % size;
         break;
      case -2:
      case 56:
         menuIndex = (menuIndex + 1) % size;
         break;
      case -7:
         menuIndex = 0;
         battlePhase = PHASE_COMMAND;
         break;
      case -6:
         if (battlePhase == PHASE_COMMAND) {
            enterMainMenu();
         }
         break;
      case -5:
      case 53:
         if (battlePhase == PHASE_DEVICE) {
            // Shooting needs the device's energy cost; without it a message shows and the turn is
            // kept.
            int itemId = currentUnit.slots[menuIndex][0];
            if (currentUnit.energy < ItemData.getEnergyCost(itemId, this)) {
               showPrompt("能量不足，无法射击！", null);
               return;
            }
            playerActed = true;
            shoot(currentUnit, enemyUnit, itemId);
         } else if (menuIndex == 0) {
            playerActed = true;
            melee(currentUnit, enemyUnit);
         } else if (menuIndex == 1) {
            if (currentUnit.deviceCount == 0) {
               showPrompt("没有射击装置！", null);
               return;
            }
            menuIndex = 0;
            battlePhase = PHASE_DEVICE;
         } else if (menuIndex == 2) {
            openBag(1, 12);
         } else {
            // luck (运气, Troop.speed) helps escape
            int chance = 50 + (currentUnit.speed - enemyUnit.speed) * 3;
            // 50 percent plus 3 per point of luck ahead, kept within 10..95: 10 points ahead gives
            // 80. A failed try still ends the turn.
            playerActed = true;
            if (GameMidlet.randomBelow(random, 100) < Math.max(10, Math.min(chance, 95))) {
               escaping = true;
               battlePhase = PHASE_ACTING;
               currentUnit.startRetreat();
            } else {
               queueText("逃跑失败！");
               battlePhase = PHASE_ACTING;
            }
         }
         break;
      }
   }

   void drawBattle(Graphics g) {
      int w = canvas.getWidth();
      g.setColor(0x101830);
      g.fillRect(0, 0, w, canvas.getHeight());
      g.setColor(0x405060);
      g.fillRect(0, BATTLE_Y + 34, w, 20);
      // The shot points for Animator are recorded each frame before the robots are drawn, the
      // player's facing -1 and the enemy's 1.
      lastLeftX = leftIconX;
      lastLeftY = BATTLE_Y - 10;
      lastRightX = rightIconX;
      lastRightY = BATTLE_Y - 10;
      if (currentIcon != null) {
         currentUnit.draw(g, currentIcon, leftIconX, BATTLE_Y, -1);
      }
      if (enemyIcon != null) {
         enemyUnit.draw(g, enemyIcon, rightIconX, BATTLE_Y, 1);
      }
      // The enemy's status is at the top, the player's under the ground band; the command or
      // device list shows only in state 12, so the capture scene (34) has none.
      drawTroopStatus(g, enemyUnit, 0);
      drawTroopStatus(g, currentUnit, BATTLE_Y + 56);
      if (screenState == 12 && battlePhase == PHASE_COMMAND) {
         drawMenuList(g, BATTLE_COMMANDS, w - 70, canvas.getHeight() - 80, 66, BATTLE_COMMANDS.length * GameView.font.getHeight() + 10, menuIndex);
      } else if (screenState == 12 && battlePhase == PHASE_DEVICE) {
         String[] names = new String[currentUnit.deviceCount];
         for (int i = 0; i < names.length; ++i) {
            names[i] = Animator.getLabel(currentUnit.slots[i][0], this) + " " + ItemData.getEnergyCost(currentUnit.slots[i][0], this);
         }
         drawMenuList(g, names, 4, canvas.getHeight() - 20 - names.length * GameView.font.getHeight(), w - 8, names.length * GameView.font.getHeight() + 10, menuIndex);
      }
   }

   /** name, level, hp and energy */
   void drawTroopStatus(Graphics g, Troop t, int y) {
      if (t == null) {
         return;
      }
      int fh = GameView.font.getHeight();
      drawPanel(g, 0, y, 106, fh + 24, 0, 0, 100, -1, -1, 200, 1, 2, false);
      g.setColor(255, 255, 255);
      g.drawString(t.label, 3, y + 2, 0);
      drawLevel(g, t.level, 70, y + 2);
      int x = 3 + drawNumber(g, t.hp, 3, y + fh + 3);
      GameMidlet.drawTile(g, energyIcon, x, y + fh + 3, 6, 9, 10);
      drawNumber(g, t.lastMaxHp, x + 6, y + fh + 3);
      x = 55 + drawNumber(g, t.energy, 55, y + fh + 3);
      GameMidlet.drawTile(g, energyIcon, x, y + fh + 3, 6, 9, 10);
      drawNumber(g, t.lastEnergy, x + 6, y + fh + 3);
      g.setColor(200, 0, 0);
      // The red bar is 100 pixels at full hp: 30 of 120 hp gives 25.
      g.fillRect(3, y + fh + 14, t.lastMaxHp > 0 ? 100 * t.hp / t.lastMaxHp : 0, 3);
   }

   // ------------------------------------------------------------ capture

   /** the control chip's chance grows with the chip and the enemy's lost hp, falls with its level */
   boolean rollHit(ItemData chip, Troop enemy) {
      // A chip priced 400 on a level-10 enemy at half hp gives 20 + 30 - 10 = 40 percent.
      int chance = ItemData.getPrice(chip.index, this) / 20 + 60 * (enemy.lastMaxHp - enemy.hp) / Math.max(1, enemy.lastMaxHp) - enemy.level;
      return GameMidlet.randomBelow(random, 100) < chance;
   }

   void startControlMode(boolean hit) {
      // The result is rolled before this; the bag closes and the capture scene runs for 150 ticks.
      if (shopScreen != null) {
         shopScreen.release();
         shopScreen = null;
      }
      captureHit = hit;
      captureTicks = 0;
      screenState = 34;
   }

   void updateCapture() {
      enemyUnit.update();
      if (++captureTicks < 150) {
         return;
      }
      // On a hit the enemy is restored to full, joins the team and the view gets pendingAction 9;
      // on a miss the battle resumes and the enemy acts, so the try costs the turn.
      if (captureHit) {
         Troop caught = enemyUnit;
         caught.visible = true;
         caught.hp = caught.lastMaxHp;
         caught.startIdle();
         cardList.addElement(caught);
         endBattle();
         queueText("控制成功！" + describeUnit(caught, true) + "加入了队伍");
         canvas.pendingAction = 9;
      } else {
         screenState = 12;
         queueText("控制失败！");
         enemyTurn();
      }
   }

   // ------------------------------------------------------------ the screen

   public synchronized void paint(Graphics g) {
      int state = screenState;
      // A box of 7, 8 or 83 is drawn over the state it covers, so that state is painted first and
      // the box last.
      if (state == 7 || state == 8 || state == 83) {
         state = hoverIndex;
      }
      switch (state) {
      case 1:
         drawMap(g);
         break;
      case 2:
         shopScreen.drawCurrentState(g);
         break;
      case 3:
         paintBackground(g, menuReturn);
         drawMenuList(g, MENU_ITEMS, 20, 10, 70, MENU_ITEMS.length * GameView.font.getHeight() + 10, menuIndex);
         drawSoftKeys(g, true, true);
         break;
      case 4:
         drawList(g, teamMode == 0 ? "队伍" : "选择机甲", teamLines(), listIndex);
         break;
      case 5:
         drawList(g, "任务", missionLines(missionLog()), listIndex);
         break;
      case 6:
         Vector offers = guildOffers();
         String[] lines = new String[offers.size()];
         for (int i = 0; i < lines.length; ++i) {
            lines[i] = ReputationTable.getTitle(((Integer) offers.elementAt(i)).intValue(), this);
         }
         drawList(g, "任务公会", lines, listIndex);
         break;
      case 9:
         drawProgress(g);
         break;
      case 10:
         drawPart(g);
         break;
      case 12:
      case 34:
         drawBattle(g);
         break;
      case 20:
         equipPanel.paintOnState(g);
         break;
      case 72:
         WorldMap.activeMap.paint(g);
         break;
      case 80:
         paintBackground(g, returnScreen == 3 ? menuReturn : returnScreen);
         GameScreens.paintOptions(g);
         break;
      }
      if (screenState == 7 || screenState == 8) {
         drawMessage(g);
      } else if (screenState == 83) {
         Alert.paint(g);
      }
   }

   public synchronized void update() {
      if (++animTick > 1000) {
         animTick = 0;
      }
      switch (screenState) {
      case 1:
         updateMap();
         break;
      case 3:
         // The menu keeps the map's people moving only when it was opened from walking.
         if (menuReturn == 1) {
            updateUnits();
         }
         break;
      case 7:
         advanceMessage();
         break;
      case 8:
         advanceFade();
         break;
      case 9:
         updateProgress();
         break;
      case 12:
         updateBattle();
         break;
      case 34:
         updateCapture();
         break;
      case 72:
         WorldMap.activeMap.update();
         // After the state's own step, one queued text may open below.
         player.actionId = worldWalkTicks == lastWorldWalkTicks ? 0 : 1 + worldWalkTicks / 4 % 2;
         lastWorldWalkTicks = worldWalkTicks;
         break;
      }
      showNextQueued();
   }

   public synchronized void keyPressed(int key) {
      // Any key closes a plain message (7) or leaves the part picture (10); states without a case,
      // such as 9, 34 and 83, ignore keys.
      switch (screenState) {
      case 1:
         mapKey(key);
         break;
      case 2:
         shopScreen.handleKey(key);
         break;
      case 3:
         menuKey(key);
         break;
      case 4:
         teamKey(key);
         break;
      case 5:
         listKey(key, missionLog().size(), 3);
         break;
      case 6:
         listKey(key, guildOffers().size(), 1);
         break;
      case 7:
         closeMessage();
         break;
      case 8:
         confirmKey(key);
         break;
      case 10:
         screenState = partReturn;
         break;
      case 12:
         battleKey(key);
         break;
      case 20:
         equipPanel.handleKey(key);
         break;
      case 72:
         WorldMap.activeMap.handleKey(key);
         break;
      case 80:
         GameScreens.handleOptionsKey(key);
         break;
      }
   }

   public void release() {
      // Drops the world map and the singleton; the next getInstance builds a new world.
      WorldMap.activeMap = null;
      instance = null;
      manImage = null;
      womanImage = null;
      System.gc();
   }

   public void show() {
   }

   public void hide() {
      // Forgets the held direction, so no walk goes on when the screen comes back.
      heldDirection = -9;
   }
}
