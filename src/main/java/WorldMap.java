/*
 * Runs a world-map screen on which a cursor moves among 22 fixed map points and, in route mode,
 * the player walks from point to point and then enters an area. open builds the single instance
 * held in activeMap and records the player's facing. handleKey moves targetIndex and sets a step
 * target, or, after confirmation, builds a waypoint path. update steps currentX/currentY toward
 * targetX/targetY once per tick, scrolls the view with clampOffset and paint draws the result. A
 * walk ends in tryEnter, which either loads an area through enterPoint or keeps the map open,
 * while exitMap returns to the previous map; both restore savedDirection and set screenState to
 * nextScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap
{
    /**
     * The single live map; open builds a new one only while this is null, and releaseResources,
     * enterPoint and exitMap clear it.
     */
    static WorldMap activeMap;
    static int transitionMode;
    /**
     * Shared by every instance and by the static exitMap; it is set by the constructor, so open
     * and exitMap rely on a map having been built at least once.
     */
    static BattleScreen game;
    Image mapImage;
    Image pointImage;
    /**
     * Map coordinates of the last point the player stood on; in route mode the idle player icon is
     * drawn here and a confirmed walk restarts from here.
     */
    int lastX = 0;
    int lastY = 0;
    /**
     * Index of the point the player stands at; paint draws the route line from it to targetIndex,
     * and the walk path is built from the gap between the two.
     */
    int currentIndex = 0;
    int pathIndex = 0;
    boolean moving = false;
    /**
     * Waypoints of a confirmed walk, one map coordinate pair per hop, consumed in order by update
     * through pathIndex.
     */
    int path[][] = null;
    /**
     * Scroll offsets, zero or negative after clampOffset; paint subtracts their absolute values
     * from map coordinates to get screen positions.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Point under the cursor; static, so it is kept across map instances.
     */
    static int targetIndex = 0;
    int extraCount = 0;
    int points[][] = null;
    String pointNames[] = null;
    boolean pending = false;
    public static final int MODE_FREE = 0;
    public static final int MODE_ROUTE = 1;
    static int mode = 0;
    /**
     * Ticks left before update calls exitMap; -1 turns the countdown off, and any other value
     * makes handleKey ignore every key.
     */
    int delayTicks = -1;
    static int nextScreen = -1;
    int centerX;
    int centerY;
    /**
     * Cursor or walker position in map coordinates, moved toward targetX/targetY by update.
     */
    int currentX;
    int currentY;
    /**
     * Step target; -1 on an axis means that axis has arrived, and handleKey ignores all keys
     * except -6 until both are -1.
     */
    int targetX = -1;
    int targetY = -1;
    /**
     * Pixels moved per tick on each axis: 6 while browsing points, 1 while walking a confirmed
     * route.
     */
    int stepSize = 1;
    /**
     * Player facing captured by open and restored on every way out, since update rewrites the
     * facing while moving.
     */
    static int savedDirection;

	/**
	 * Jumps straight to a point without animation. centerX/centerY must be set before clampOffset,
	 * which reads them to centre the point. Index 99 is treated as point 0; any other index
	 * outside 0 to 21 throws ArrayIndexOutOfBoundsException.
	 */
	public void selectPoint(int pointIndex){
		pathIndex = 0;
		stepSize = 6;
		targetIndex = pointIndex;
		centerX = game.canvas.getWidth() / 2;
		centerY = game.canvas.getHeight() / 2;
		if(targetIndex == 99){
			targetIndex = 0;
		}
		// With both indexes equal, paint draws no route line until the cursor is moved.
		currentIndex = targetIndex;
		currentX = points[targetIndex][0];
		currentY = points[targetIndex][1];
		clampOffset(currentX, currentY);
		lastX = currentX;
		lastY = currentY;
		moving = false;
	}

    /**
     * game must be assigned first because the offset lines and selectPoint read game.canvas; the
     * offsets computed here centre the whole map but are replaced by selectPoint's clampOffset.
     */
    public WorldMap(BattleScreen baseBattleScreen, int pointIndex, int mapMode, int delay, int returnScreen)
    {
        game = baseBattleScreen;
        nextScreen = returnScreen;
        mapImage = GameMidlet.loadImage(mapImage, "/bigmap.png");
        pointImage = GameMidlet.loadImage(pointImage, "/mappoint.png");
        mode = mapMode;
        if(mode == MODE_FREE)
        	stepSize = 6;
        else
        	stepSize = 6;
        delayTicks = delay;
        offsetX = game.canvas.getWidth() - mapImage.getWidth() >> 1;
        offsetY = game.canvas.getHeight() - mapImage.getHeight() >> 1;
        // A walk passes through every index between its start and target, so the index order here
        // is also the route order.
        points = new int[22][2];
        pointNames = new String[22];
        points[0][0] = 209;
        points[0][1] = 276;
        pointNames[0] = "\u897F\u6492\u5E02";
        points[1][0] = 173;
        points[1][1] = 294;
        pointNames[1] = "\u519B\u68B0\u901A\u9053";
        points[2][0] = 127;
        points[2][1] = 299;
        pointNames[2] = "\u673A\u7532\u5DE5\u5382";
        points[3][0] = 24;
        points[3][1] = 307;
        pointNames[3] = "\u57CB\u94C1\u4E4B\u5730";
        points[4][0] = 59;
        points[4][1] = 283;
        pointNames[4] = "\u5E9F\u5F03\u77FF\u5730";
        points[5][0] = 104;
        points[5][1] = 265;
        pointNames[5] = "\u8F93\u9001\u94C1\u8DEF";
        points[6][0] = 167;
        points[6][1] = 250;
        pointNames[6] = "\u6218\u706B\u5C71\u8109";
        points[7][0] = 211;
        points[7][1] = 163;
        pointNames[7] = "\u94A2\u94C1\u4E4B\u90FD";
        points[8][0] = 194;
        points[8][1] = 112;
        pointNames[8] = "\u98CE\u8BED\u6797";
        points[9][0] = 155;
        points[9][1] = 127;
        pointNames[9] = "\u98CE\u8BED\u8349\u539F";
        points[10][0] = 115;
        points[10][1] = 140;
        pointNames[10] = "\u94C1\u9508\u7EFF\u6D32";
        points[11][0] = 79;
        points[11][1] = 188;
        pointNames[11] = "\u5927\u5CE1\u8C37";
        points[12][0] = 12;
        points[12][1] = 179;
        pointNames[12] = "\u6B8B\u9AB8\u5C97\u54E8";
        points[13][0] = 28;
        points[13][1] = 145;
        pointNames[13] = "\u65E5\u897F\u5E02";
        points[14][0] = 50;
        points[14][1] = 103;
        pointNames[14] = "\u65E5\u843D\u5C71";
        points[15][0] = 96;
        points[15][1] = 80;
        pointNames[15] = "\u6218\u706B\u4E4B\u8DEF";
        points[16][0] = 150;
        points[16][1] = 83;
        pointNames[16] = "\u4E16\u7EAA\u9AD8\u901F";
        points[17][0] = 199;
        points[17][1] = 88;
        pointNames[17] = "\u4E5D\u76D8\u5C71";
        points[18][0] = 197;
        points[18][1] = 35;
        pointNames[18] = "\u4E16\u754C\u4E4B\u5854";
        points[19][0] = 138;
        points[19][1] = 50;
        pointNames[19] = "\u548C\u5E73\u68EE\u6797";
        points[20][0] = 83;
        points[20][1] = 25;
        pointNames[20] = "\u671B\u6D77\u4E1B\u6797";
        points[21][0] = 36;
        points[21][1] = 27;
        pointNames[21] = "\u7A7A\u4E2D\u5821\u5792";
		selectPoint(pointIndex);
    }

    /**
     * Scrolls so (x, y) sits at the screen centre, bounded by the map edges. Example with a
     * 240-wide canvas (centerX 120) and a 480-wide map: x = 209 gives 89, inside 0 to 240, so
     * offsetX = -89 and paint draws the point at 209 - 89 = 120; x = 50 gives -39, clamped to 0; x
     * = 400 gives 280, clamped to -240.
     */
    void clampOffset(int x, int y)
    {
        offsetX = x - centerX;
        if(offsetX <= 0)
            offsetX = 0;
        else
        if(offsetX >= mapImage.getWidth() - game.canvas.getWidth())
            offsetX = -1 * (mapImage.getWidth() - game.canvas.getWidth());
        else
            offsetX *= -1;
        offsetY = y - centerY;
        if(offsetY <= 0)
            offsetY = 0;
        else
        if(offsetY >= mapImage.getHeight() - game.canvas.getHeight())
            offsetY = (mapImage.getHeight() - game.canvas.getHeight()) * -1;
        else
            offsetY *= -1;
    }

    /**
     * Three nested squares cycle their side by (animTick + phase) % 20 with phases 0, 15 and 25,
     * so each side runs from 20 down to 1 and jumps back; at animTick 0 the blue, red and green
     * sides are 20, 5 and 15. The caller's colour is restored afterwards.
     */
    void drawCursor(Graphics g, int x, int y)
    {
        int savedColor = g.getColor();
        g.setColor(0, 0, 255);
        int size = 20 - BattleScreen.animTick % 20;
        g.drawRect(x - size / 2, y - size / 2, size, size);
        g.setColor(255, 0, 0);
        size = 20 - (BattleScreen.animTick + 15) % 20;
        g.drawRect(x - size / 2, y - size / 2, size, size);
        g.setColor(0, 255, 0);
        size = 20 - (BattleScreen.animTick + 25) % 20;
        g.drawRect(x - size / 2, y - size / 2, size, size);
        g.setColor(savedColor);
    }

    /**
     * Draws game.player's current action frame using the clip rectangle from getFrameClip, so the
     * map icon follows the player's animation state.
     */
    void drawIcon(Graphics g, int x, int y)
    {
        int clip[] = game.getFrameClip(game.player.actionId, game.player);
        game.drawSprite(g, game.getSpriteImage(1, game.player), x, y, game.player.actionId, clip[0], clip[1], clip[2], clip[3], game.player);
    }

    /**
     * Draw order sets layering: checker background, the map at its offset, route line, points,
     * cursor or walker, then the name panel and soft keys on top.
     */
    void paint(Graphics g)
    {
        int savedColor = g.getColor();
        game.drawCheckerBackground(g);
        g.drawImage(mapImage, offsetX, offsetY, 0);
        g.setColor(255, 0, 0);
        // The route line joins each consecutive pair of points between currentIndex and
        // targetIndex in either direction, e.g. current 2 and target 5 draws 2-3, 3-4 and 4-5;
        // half the point image size is added so lines meet at the point centres.
        if(currentIndex < targetIndex)
        {
            int j = currentIndex;
            do
            {
                if(j >= targetIndex)
                    break;
                int next = j + 1;
                if(next >= points.length)
                    next = 0;
                g.drawLine(points[j][0] - Math.abs(offsetX) + pointImage.getWidth() / 2, points[j][1] - Math.abs(offsetY) + pointImage.getHeight() / 2, points[next][0] - Math.abs(offsetX) + pointImage.getWidth() / 2, points[next][1] - Math.abs(offsetY) + pointImage.getHeight() / 2);
                j++;
            } while(true);
        } else
        if(currentIndex > targetIndex)
        {
            for(int l = currentIndex; l > targetIndex; l--)
            {
                int previous = l - 1;
                if(previous < 0)
                    previous = points.length - 1;
                g.drawLine(points[l][0] - Math.abs(offsetX) + pointImage.getWidth() / 2, points[l][1] - Math.abs(offsetY) + pointImage.getHeight() / 2, points[previous][0] - Math.abs(offsetX) + pointImage.getWidth() / 2, points[previous][1] - Math.abs(offsetY) + pointImage.getHeight() / 2);
            }

        }
        for(int p = 0; p < points.length; p++)
        {
            int pointX = points[p][0];
            int pointY = points[p][1];
            int screenX = pointX - Math.abs(offsetX);
            int screenY = pointY - Math.abs(offsetY);
            // A point is drawn only when its top-left corner falls within the canvas plus a
            // 10-pixel margin on the right and bottom.
            if(screenX >= 0 && screenX < game.canvas.getWidth() + 10 && screenY >= 0 && screenY < game.canvas.getHeight() + 10)
                if(game.mapIndex == p)
                {
                    // The point stored in game.mapIndex blinks: shown for three ticks, hidden for
                    // three.
                    if(BattleScreen.animTick / 3 % 2 == 0)
                        g.drawImage(pointImage, screenX, screenY, 0);
                } else
                {
                    g.drawImage(pointImage, screenX, screenY, 0);
                }
        }

        // Free mode shows only the cursor; route mode shows the cursor plus the player icon at the
        // last point while idle, and only the icon following currentX/currentY while walking.
        if(mode == MODE_FREE)
            drawCursor(g, currentX - Math.abs(offsetX) + 6, currentY - Math.abs(offsetY) + 6);
        else
        if(!moving)
        {
            drawCursor(g, currentX - Math.abs(offsetX) + 6, currentY - Math.abs(offsetY) + 6);
            drawIcon(g, lastX - Math.abs(offsetX), lastY - Math.abs(offsetY) - 15);
        } else
        {
            drawIcon(g, currentX - Math.abs(offsetX), currentY - Math.abs(offsetY) - 15);
        }
        String name = pointNames[targetIndex];
        // The text is inset 5 pixels into a panel that is the name width plus 10 wide, whose right
        // edge sits 10 pixels from the canvas edge.
        int textX = (game.canvas.getWidth() - GameView.font.stringWidth(name) - 20) + 5;
        // the name panel sits at the bottom when the cursor is in the upper half
        int panelY = 0;
        if(currentY - Math.abs(offsetY) + 6 < game.canvas.getHeight() / 2)
            panelY = game.canvas.getHeight() - 10 - GameView.font.getHeight();
        BattleScreen.drawPanel(g, game.canvas.getWidth() - GameView.font.stringWidth(name) - 20, panelY, GameView.font.stringWidth(name) + 10, GameView.font.getHeight() + 10, 0, 0, 100, -1, -1, 200, 2, 2, true);
        g.setColor(255, 255, 255);
        g.drawString(name, textX, panelY + 5, 0);
        g.setColor(savedColor);
        game.drawSoftKeys(g, true, true);
    }

    /**
     * Only records the destination; update performs the movement one step per tick.
     */
    void setTarget(int x, int y)
    {
        targetX = x;
        targetY = y;
    }

    /**
     * Leaves the map into the area of targetIndex. The area is chosen by comparing the point's
     * name with each literal below, so a name changed in the constructor must match here or no
     * loadMap call runs. Map state is released and screenState set before loading, and
     * game.mapIndex keeps the index for paint's blinking marker.
     */
    void enterPoint()
    {
        String name = pointNames[targetIndex];
        activeMap.releaseResources();
        activeMap = null;
        game.player.direction = savedDirection;
        BattleScreen.screenState = nextScreen;
        game.inputReady = false;
        game.mapIndex = targetIndex;
        // Each loadMap call gets an area id and a start position given in tiles and scaled by tile
        // size, e.g. 21 and 22 tiles for point 0; the last argument varies per area.
        if(name.equals("\u897F\u6492\u5E02"))
            game.loadMap(2, 21 * BattleScreen.tileWidth, 22 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u519B\u68B0\u901A\u9053"))
            game.loadMap(8, 17 * BattleScreen.tileWidth, 29 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u673A\u7532\u5DE5\u5382"))
            game.loadMap(46, 32 * BattleScreen.tileWidth, 15 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u57CB\u94C1\u4E4B\u5730"))
            game.loadMap(5, 34 * BattleScreen.tileWidth, 9 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u5E9F\u5F03\u77FF\u5730"))
            game.loadMap(4, 11 * BattleScreen.tileWidth, 31 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u8F93\u9001\u94C1\u8DEF"))
            game.loadMap(18, 2 * BattleScreen.tileWidth, 8 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u6218\u706B\u5C71\u8109"))
            game.loadMap(6, 8 * BattleScreen.tileWidth, 2 * BattleScreen.tileHeight, 2);
        else if (name.equals("\u94A2\u94C1\u4E4B\u90FD")){
            // One of two branches that also set a static BattleScreen flag before loading.
            BattleScreen.steelCityEntered = true;
            game.loadMap(48, 14 * BattleScreen.tileWidth, 25 * BattleScreen.tileHeight, 0);
        }else
        if(name.equals("\u98CE\u8BED\u6797"))
            game.loadMap(20, 6 * BattleScreen.tileWidth, 25 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u98CE\u8BED\u8349\u539F"))
            game.loadMap(7, 25 * BattleScreen.tileWidth, 23 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u94C1\u9508\u7EFF\u6D32"))
            game.loadMap(19, 19 * BattleScreen.tileWidth, 16 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u5927\u5CE1\u8C37"))
            game.loadMap(50, 33 * BattleScreen.tileWidth, 5 * BattleScreen.tileHeight, -1);
        else
        if(name.equals("\u6B8B\u9AB8\u5C97\u54E8"))
            game.loadMap(13, 2 * BattleScreen.tileWidth, 5 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u65E5\u897F\u5E02"))
		{
			BattleScreen.rixiCityReached = true;
            game.loadMap(9, 10 * BattleScreen.tileWidth, 22 * BattleScreen.tileHeight, 0);
		}
        else
        if(name.equals("\u65E5\u843D\u5C71"))
            game.loadMap(16, 2 * BattleScreen.tileWidth, 27 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u6218\u706B\u4E4B\u8DEF"))
            game.loadMap(12, 2 * BattleScreen.tileWidth, 13 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u4E16\u7EAA\u9AD8\u901F"))
            game.loadMap(15, 9 * BattleScreen.tileWidth, 31 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u4E5D\u76D8\u5C71"))
            game.loadMap(53, 2 * BattleScreen.tileWidth, 23 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u548C\u5E73\u68EE\u6797"))
            game.loadMap(21, 2 * BattleScreen.tileWidth, 25 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u671B\u6D77\u4E1B\u6797"))
            game.loadMap(22, 2 * BattleScreen.tileWidth, 22 * BattleScreen.tileHeight, 1);
        else
        if(name.equals("\u7A7A\u4E2D\u5821\u5792"))
            game.loadMap(11, 11 * BattleScreen.tileWidth, 22 * BattleScreen.tileHeight, 0);
        else
        if(name.equals("\u4E16\u754C\u4E4B\u5854"))
            game.loadMap(10, 24 * BattleScreen.tileWidth, 25 * BattleScreen.tileHeight, -1);
        // The player is placed at game.posX/posY after the load call, then onMapLoaded runs and
        // game.mapName is queued as text.
        game.player.x = game.posX;
        game.player.y = game.posY;
        BattleScreen.onMapLoaded();
        game.queueText(game.mapName);
    }

    /**
     * Points 18, 20 and 21 are locked while unlockFlags[0], [1] and [2] respectively are zero; a
     * locked point shows AreaNotice for that index and the map stays open, otherwise enterPoint
     * runs.
     */
    void tryEnter()
    {
        if(targetIndex == 18 && BattleScreen.unlockFlags[0] == 0 || targetIndex == 20 && BattleScreen.unlockFlags[1] == 0 || targetIndex == 21 && BattleScreen.unlockFlags[2] == 0)
        {
            AreaNotice.show(targetIndex);
            return;
        } else
        {
            enterPoint();
            return;
        }
    }

    void handleKey(int key)
    {
        // While the cursor or walker is still moving, only -6 is handled; every other key is
        // dropped until arrival.
        if(key != -6 && (targetX != -1 || targetY != -1))
            return;
        if(delayTicks != -1)
            return;
        switch(key)
        {
        case -5: // '\uFFFB'
        case 53: // '5'
            // In route mode the walk starts only when BattleScreen.confirmPending is already true;
            // otherwise a message built around the point's name goes to enterMessage and nothing
            // moves. Clearing the flag means the next selection asks again.
            if(mode == MODE_ROUTE)
            {
                if(!BattleScreen.confirmPending)
                {
                    game.enterMessage((new StringBuffer()).append("\u662F\u5426\u524D\u5F80 ").append(pointNames[targetIndex]).append(" ?").toString());
                    return;
                }
				BattleScreen.confirmPending = false;
                // The cursor may have glided away while browsing, so the walk starts again from
                // the last point stood on.
                currentX = lastX;
                currentY = lastY;
                // Zero hops gives an empty path with the step target on the target point; once
                // that is reached, pathIndex becomes 1, past the empty path, so tryEnter runs.
                int hops = Math.abs(targetIndex - currentIndex);
                if(hops <= 0)
                {
                    path = new int[hops][2];
                    targetX = points[targetIndex][0];
                    targetY = points[targetIndex][1];
                    clampOffset(currentX, currentY);
                } else
                {
                    path = new int[hops][2];
                    if(currentIndex < targetIndex)
                    {
                        // Forward example: current 2 and target 5 give hops 3 and waypoints
                        // points[3], [4], [5]; the backward loop mirrors this, so 5 to 2 gives
                        // [4], [3], [2].
                        for(int k = 0; k < hops; k++)
                        {
                            path[k][0] = points[(currentIndex + k) + 1][0];
                            path[k][1] = points[(currentIndex + k) + 1][1];
                        }

                    } else
                    if(currentIndex > targetIndex)
                    {
                        for(int l = 0; l < hops; l++)
                        {
                            path[l][0] = points[(currentIndex - l) - 1][0];
                            path[l][1] = points[(currentIndex - l) - 1][1];
                        }

                    }
                    targetX = path[pathIndex][0];
                    targetY = path[pathIndex][1];
                    clampOffset(currentX, currentY);
                }
                // stepSize drops to 1, so the walk moves one pixel per tick per axis.
                moving = true;
				stepSize = 1;
                return;
            }
            exitMap();
            return;

        case -3: // '\uFFFD'
        case -1: // '\uFFFF'
        case 50: // '2'
        case 52: // '4'
            // Browsing stops at the ends, 0 and 21, instead of wrapping, and starts the cursor
            // gliding to the new point without changing currentIndex.
            targetIndex--;
            if(targetIndex < 0)
                targetIndex = 0;
            setTarget(points[targetIndex][0], points[targetIndex][1]);
            return;

        case -4: // '\uFFFC'
        case -2: // '\uFFFE'
        case 54: // '6'
        case 56: // '8'
            targetIndex++;
            if(targetIndex >= points.length)
                targetIndex = points.length - 1;
            setTarget(points[targetIndex][0], points[targetIndex][1]);
            return;

        case -6: // '\uFFFA'
            game.enterMainMenu();
            return;

        case -7: // '\uFFF9'
            if(mode == MODE_FREE)
                exitMap();
            return;

        // In free mode any unlisted key closes the map; in route mode such keys do nothing.
        default:
            if(mode == MODE_FREE)
                exitMap();
            break;
        }
    }

    /**
     * Runs once per tick: player animation, the optional exit countdown, one movement step, then
     * queued text.
     */
    void update()
    {
        game.player.animCounter++;
        // The animation counter wraps to 0 at 1000.
        if(game.player.animCounter >= 1000)
            game.player.animCounter = 0;
        if(delayTicks != -1)
        {
            delayTicks--;
            if(delayTicks == 0)
            {
                exitMap();
            }
        }
        // Each axis moves by stepSize on its own and snaps on overshoot: with currentX 100,
        // targetX 104 and step 6, currentX becomes 106, is set to 104 and targetX becomes -1. When
        // both axes move in one tick, the vertical facing set later is the one kept.
        if(targetX != -1 || targetY != -1)
        {
            if(targetX != -1)
                if(currentX < targetX)
                {
                    currentX += stepSize;
                    game.player.direction = 1;
                    if(currentX >= targetX)
                    {
                        currentX = targetX;
                        targetX = -1;
                    }
                } else
                if(currentX >= targetX)
                {
                    currentX -= stepSize;
                    game.player.direction = -1;
                    if(currentX <= targetX)
                    {
                        currentX = targetX;
                        targetX = -1;
                    }
                }
            if(targetY != -1)
                if(currentY < targetY)
                {
                    currentY += stepSize;
                    game.player.direction = 2;
                    if(currentY >= targetY)
                    {
                        currentY = targetY;
                        targetY = -1;
                    }
                } else
                if(currentY >= targetY)
                {
                    currentY -= stepSize;
                    game.player.direction = 0;
                    if(currentY <= targetY)
                    {
                        currentY = targetY;
                        targetY = -1;
                    }
                }
            game.worldWalkTicks++;
            // The view is re-centred after every step, so the moving point stays centred where the
            // map edges allow.
            clampOffset(currentX, currentY);
            // A walk advances only when both axes have arrived; after the last waypoint tryEnter
            // decides whether to enter.
            if(targetY == -1 && targetX == -1 && moving)
            {
                pathIndex++;
                if(pathIndex >= path.length)
                    tryEnter();
                else
                {
                    targetX = path[pathIndex][0];
                    targetY = path[pathIndex][1];
                }
            }
        }
        game.showNextQueued();
    }

    /**
     * Closes the active map without entering an area: it drops the map, reloads the images for
     * game.currentMapId, unpauses, restores the saved facing and returns to nextScreen.
     */
    static void exitMap()
    {
        activeMap.releaseResources();
        activeMap = null;
        game.loadMapImages(game.currentMapId, game.cursorCol, false);
        game.setPaused(false);
        game.player.direction = savedDirection;
        BattleScreen.screenState = nextScreen;
    }

    /**
     * Drops both images and the point coordinates and clears activeMap, while pointNames and path
     * are kept; paint reads points and both images, so a released map cannot be painted again.
     */
    void releaseResources()
    {
        pointImage = null;
        mapImage = null;
        activeMap = null;
        points = null;
    }

	/**
	 * A map is built only when none is active; otherwise the existing one is reused as it stands
	 * and pointIndex, mapMode and returnScreen are ignored. The delay passed is -1, so maps opened
	 * here never close by countdown. Building first also sets the static game read two lines
	 * below.
	 */
	static void open(BattleScreen screen, int pointIndex, int mapMode, int transition, int returnScreen){
		screen.releaseImages();
		if(activeMap == null){
			activeMap = new WorldMap(screen, pointIndex, mapMode, -1, returnScreen);
		}
		transitionMode = transition;
		savedDirection = game.player.direction;
		BattleScreen.screenState = 72;
	}

}
