/*
 * Shows and drives a unit's equipment dialog, painted only while the battle screen's state is 20.
 * The int tab picks the page. Page 0 draws the unit with its equipment images and stat changes, 1
 * lists its active slots, 2 lists the weapon, shield and wing slots, 8 shows a scrollable
 * description popup and 9 shows an action menu for one equipped item. paintPage and handleKey both
 * branch on tab, so each key handler moves the dialog by setting tab and the fields the next paint
 * reads. Description text is wrapped lazily: handlers clear the static textLines, and the next
 * paint of page 8 or 9 fills it and resets scrollOffset. Unequip and discard empty a Troop slot
 * and call refreshStats, and unequip also returns the item to the game's queue for its category.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EquipPanel {

	BattleScreen game;
	/**
	 * Unit whose equipment is shown; every paint and key handler dereferences it, so it must be
	 * set before the dialog is used, and release clears it.
	 */
	Troop hero = null;
	/**
	 * Current page: 0, 1 and 2 are turned with left/right and wrap within that range; 8 is the
	 * description popup over page 1 and 9 the item menu over page 2.
	 */
	int tab = 0;
	Image frameImage;
	/**
	 * Equipped item that the page-9 menu acts on; set by openItemMenu and cleared by closeMenu.
	 */
	ItemData selectedItem = null;
	String[] menuItems = null;
	/**
	 * Row under the cursor, shared by page 1 (row of hero.slots) and page 2 (0 weapon, 1 shield, 2
	 * wing); each page turn resets it to 0.
	 */
	int cursor = 0;
	/**
	 * Selected entry in menuItems; selectSlotItem resets it before each menu opens.
	 */
	int menuCursor = 0;
	/**
	 * Wrapped description lines, static so all instances share them; null means the next paint of
	 * page 8 or 9 must wrap the text again.
	 */
	static String[] textLines = null;
	/**
	 * First wrapped line shown; the left/right handlers wrap it within 0 to textLines.length - 1.
	 */
	static int scrollOffset = 0;

	public EquipPanel(BattleScreen game) {
		this.game = game;
	}

	void onShow() {

	}

	void paintOnState(Graphics g) {
		switch (game.screenState) {
		case 20:
			paintPage(g);
		}
	}

	/**
	 * Lays out page 0: the header on top, then a left panel two fifths of the width holding the
	 * frame with wing, weapon and shield drawn over it, and a right panel listing five stats in
	 * 15-pixel rows.
	 */
	void drawHeroPanel(Graphics g) {
		int oColor = g.getColor();
		GameView f = game.canvas;
		int iFH = f.font.getHeight();
		int startY = drawHeader(g);
		// Division runs first: on a 240-pixel canvas 240 / 5 * 2 = 96, so the right panel gets the
		// other 144.
		int width = game.canvas.getWidth() / 5 * 2;
		int width2 = game.canvas.getWidth() - width;

		int PANEL_HEIGHT = game.canvas.getHeight() - startY;

		int x = 0 + width;
		int y = startY;
		int width3 = width;
		int height3 = PANEL_HEIGHT;
		game.drawPanel(g, 0, y, width3, height3, 100, 0, 100, 255, 100, 100, 2, 2, false);

		// Centers the frame in the left panel but keeps it at least 2 pixels from the edge when
		// the frame is wider than the panel.
		int xx = (width - frameImage.getWidth()) / 2;
		if (xx < 2) {
			xx = 2;
		}
		int yy = y + (height3 - frameImage.getHeight()) / 2;

		int wingImageId = -1;
		int weaponImageId = -1;
		int shieldImageId = -1;

		// Equipment images are chosen by item index modulo 40, with -1 for an empty slot; index
		// 47, for example, uses image 7.
		if (hero.equippedWing != null)
			wingImageId = hero.equippedWing.index % 40;
		if (hero.equippedWeapon != null)
			weaponImageId = hero.equippedWeapon.index % 40;
		if (hero.equippedShield != null)
			shieldImageId = hero.equippedShield.index % 40;

		Image wingImage = ItemData.getWingImage(wingImageId);
		Image weaponImage = ItemData.getWeaponImage(weaponImageId);
		Image shieldImage = ItemData.getShieldImage(shieldImageId);

		int xOff = 0;
		// Some wing and weapon images get fixed offsets to line up with the frame; an empty wing
		// slot (-1) also passes the first test.
		if (wingImageId <= 2 || wingImageId == 10) {
			xOff = 13;
		}
		int yOff = 0;
		if (weaponImageId == 2 || weaponImageId == 6) {
			yOff = weaponImage.getHeight() / 2;
		}

		// The wing is drawn before the frame so the frame covers it; weapon and shield come after
		// so they sit on top.
		if (wingImage != null)
			g.drawImage(wingImage, xx - (wingImage.getWidth() - frameImage.getWidth()) / 2 - xOff, yy - wingImage.getHeight() / 2, 0);
		g.drawImage(frameImage, xx, yy, 0);

		if (weaponImage != null)
			g.drawImage(weaponImage, xx + frameImage.getWidth() / 5 * 4,
					yy + (frameImage.getHeight() - weaponImage.getHeight()) / 2 - 11 + yOff, 0);
		if (shieldImage != null)
			g.drawImage(shieldImage, xx - 5, yy + (frameImage.getHeight() - shieldImage.getHeight()) / 2 + 5, 0);

		width3 = width2;
		height3 = PANEL_HEIGHT;
		game.drawPanel(g, x, y, width3, height3, 100, 0, 100, 255, 100, 100, 2, 2, false);

		xx = 0;
		yy = 0;
		// Each stat row draws the current value, then compares it with the base value: attack 12
		// over base 10 gives a delta of 2, so the animated increase icon and 2 are drawn; a lower
		// value shows the decrease icon with the absolute difference, and an equal value adds
		// nothing.
		int statWidth = drawStatIcon(g, x + 3 + xx, y + 3 + yy, hero.attack, 1);
		int statDelta = hero.attack - hero.baseAttack;
		Image deltaImage;
		if (statDelta < 0) {
			deltaImage = game.decreaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 3 + xx + 3 + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		} else if (statDelta > 0) {
			deltaImage = game.increaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		}

		xx = 0;
		yy = 15;
		statWidth = drawStatIcon(g, x + 3 + xx, y + 3 + yy, hero.range, 2);
		statDelta = hero.range - hero.baseRange;
		if (statDelta < 0) {
			deltaImage = game.decreaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		} else if (statDelta > 0) {
			deltaImage = game.increaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		}

		xx = 0;
		yy = 30;
		statWidth = drawStatIcon(g, x + 3 + xx, y + 3 + yy, hero.defense, 6);
		statDelta = hero.defense - hero.baseDefense;
		if (statDelta < 0) {
			deltaImage = game.decreaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, game.animTick / 3 % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		} else if (statDelta > 0) {
			deltaImage = game.increaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		}

		xx = 0;
		yy = 45;
		statWidth = drawStatIcon(g, x + 3 + xx, y + 3 + yy, hero.crit, 5);
		statDelta = hero.crit - hero.baseCrit;
		if (statDelta < 0) {
			deltaImage = game.decreaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, game.animTick / 3 % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		} else if (statDelta > 0) {
			deltaImage = game.increaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		}

		xx = 0;
		yy = 60;
		statWidth = drawStatIcon(g, x + 3 + xx, y + 3 + yy, hero.speed, 7);
		statDelta = hero.speed - hero.baseSpeed;
		if (statDelta < 0) {
			deltaImage = game.decreaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, game.animTick / 3 % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		} else if (statDelta > 0) {
			deltaImage = game.increaseImage;
			GameMidlet.drawTile(g, deltaImage, x + 6 + xx + statWidth, y + 3 + yy, 7, 9, (game.animTick / 3) % 2);
			game.drawNumber(g, Math.abs(statDelta), x + 6 + xx + statWidth + 8, y + 3 + yy);
		}

		// Arrows at mid-height on both sides mark that left/right turn the page; they shift one
		// pixel every three animation ticks.
		GameMidlet.drawTile(g, game.arrowImage2, 0 + game.animTick / 3 % 2, game.canvas.getHeight() - 14 >> 1, 8, 14, 0);
		GameMidlet.drawTile(g, game.arrowImage2, game.canvas.getWidth() - 8 - game.animTick / 3 % 2,
				game.canvas.getHeight() - 14 >> 1, 8, 14, 1);
		game.drawSoftKeys(g, true, true);
	}

	/**
	 * Drops the frame image and the unit and asks the game to clear its image caches; painting
	 * again fails until hero is set anew.
	 */
	void release() {
		frameImage = null;
		hero = null;
		game.clearImageCaches();
	}

	/**
	 * Draws the top panel shared by pages 0 to 2 and returns its height, four font lines, which
	 * callers use as the top of their own panel.
	 */
	int drawHeader(Graphics g) {
		int i = g.getColor();
		int rwidth = game.canvas.getWidth();
		GameView f = game.canvas;
		int lineH = f.font.getHeight();
		int rheight = lineH * 4;
		int startY = 0;
		int startX = 0;
		game.drawPanel(g, startX, startY, rwidth, rheight, 100, 0, 100, 255, 100, 100, 2, 2, true);
		startY += 3;
		startX += 3;
		int headerH = lineH * 1;
		g.setColor(255, 255, 255);
		String title = hero.label + "(" + Troop.getDescription(hero.unitType, game) + ")";
		g.drawString(title, startX, startY, 0);
		int descW = game.canvas.font.stringWidth(title);
		g.setColor(255, 255, 0);

		// The unit is shown as not evolvable when its actionCount is 1 or its unitType is a
		// multiple of 3.
		String text = "可进化";
		if (hero.actionCount == 1 || hero.unitType % 3 == 0) {
			text = "不可进化";
		}
		g.drawString(text, startX + descW + 7, startY, 0);

		startY += headerH;
		// The second line holds the HP bar then the level, the third the energy bar then the
		// experience bar, each placed 5 pixels past the width the bar reports.
		int hpW = drawStatBar(g, startX, startY, hero.lastMaxHp, hero.hp, true);
		game.drawLevel(g, hero.level, startX + 5 + hpW, startY);

		startY += headerH;
		int wW = drawStatBar(g, startX, startY, hero.lastEnergy, hero.energy, false);
		game.drawStatusBar(g, startX + 5 + wW, startY, hero.experience, hero.nextLevelExperience);

		g.setColor(i);
		return rheight;
	}

	/**
	 * Draws the bar icon (frame 0 when atk is true, else frame 4), then valueEnd, a separator tile
	 * and maxValue, and returns the total width: with two 14-pixel numbers that is 30 + 14 + 6 +
	 * 14 = 64.
	 */
	int drawStatBar(Graphics g, int x, int y, int maxValue, int valueEnd, boolean atk) {
		int xOffsetR = 0;
		GameMidlet.drawTile(g, game.barIcon, x, y, 26, 13, atk ? 0 : 4);

		xOffsetR += 30;
		xOffsetR += game.drawNumber(g, valueEnd, x + xOffsetR, y + 2);
		GameMidlet.drawTile(g, game.energyIcon, x + xOffsetR, y + 1, 6, 9, 10);

		xOffsetR += 6;
		xOffsetR += game.drawNumber(g, maxValue, x + xOffsetR, y + 2);
		return xOffsetR;
	}

	/**
	 * Page 1: lists the unit's active slots as icon and label, scrolling so the cursor row stays
	 * visible.
	 */
	void drawItemList(Graphics g) {
		int oldColor = g.getColor();
		GameView f = game.canvas;
		int FH = f.font.getHeight();
		int sOffY = drawHeader(g);
		int sOffX = 0;
		int listH = game.canvas.getHeight() - sOffY;
		g.setColor(255, 255, 255);
		// countActiveSlots fixes how many rows of hero.slots are listed, and with it the cursor
		// range used by handleKeyItems.
		int size = game.countActiveSlots(hero);
		game.drawPanel(g, sOffX, sOffY, game.canvas.getWidth(), listH, 100, 0, 100, 255, 100, 100, 2, 2, false);
		// With no active slot the page shows only a message in place of the list.
		if (size <= 0) {
			String s1 = "无射击装置";
			g.drawString(s1, sOffX + (game.canvas.getWidth() - game.canvas.font.stringWidth(s1) >> 1), sOffY + 20, 0);
		} else {
			int n = listH / FH;// maxH
			int pageSize = n;
			if (size > n) {
				pageSize = n;
			} else {
				pageSize = size;
			}
			int start, end;
			// The window starts at 0 until the cursor passes the last visible row, then keeps the
			// cursor on the bottom row: with 5 rows, 8 entries and cursor 6, rows 2 to 6 are
			// drawn.
			if (cursor < n) {
				start = 0;
				end = start + n < size ? start + n : size;
			} else {
				start = cursor - (n - 1);
				end = start + n < size ? start + n : size;
			}
			int index;
			int color;
			int startY = sOffY + 3;
			for (int i = start; i < end; i++) {
				// Column 0 of a slot row is the id passed to Animator for the label, color and
				// icon.
				index = hero.slots[i][0];
				if (cursor == i) {
					g.drawImage(game.cursorImage2, sOffX + (game.animTick / 6 % 2) * 3,
							startY + (FH - game.cursorImage2.getHeight()) / 2, 0);
				}
				String s = Animator.getLabel(index, game);
				color = Animator.getColor(Animator.getKind(index));
				g.setColor(color);
				// The icon sheet comes from ItemData.createImage with a fixed argument;
				// getIconFrame picks the 16x16 tile for the row.
				Image img = ItemData.createImage(200, game);
				int itemWidth = 16;
				GameMidlet.drawTile(g, img, sOffX + 30, startY, 16, itemWidth,
						ItemData.getIconFrame(Animator.getIconId(index), game));
				g.drawString(s, sOffX + 30 + itemWidth + 4, startY, 0);
				startY += FH;
			}

			// Arrows appear when rows are hidden above or below the window; the lower one uses
			// frame 1 of the same strip.
			if (start > 0) {
				Image ar = game.arrowUpImage;
				GameMidlet.drawTile(g, ar, game.canvas.getWidth() - 14 >> 1, sOffY - 6 - (game.animTick / 6 % 2) * 2, 14,
						8, 0);
			}
			if (end < size) {
				Image ar = game.arrowUpImage;
				GameMidlet.drawTile(g, ar, game.canvas.getWidth() - 14 >> 1, sOffY + listH - (game.animTick / 6 % 2) * 2,
						14, 8, 1);
			}
		}

		GameMidlet.drawTile(g, game.arrowImage2, 0 + game.animTick / 3 % 2, game.canvas.getHeight() - 14 >> 1, 8, 14, 0);
		GameMidlet.drawTile(g, game.arrowImage2, game.canvas.getWidth() - 8 - game.animTick / 3 % 2,
				game.canvas.getHeight() - 14 >> 1, 8, 14, 1);
		game.drawSoftKeys(g, true, true);

		g.setColor(oldColor);
	}

	/**
	 * Page 2: one row each for weapon, shield and wing, in the order cursor values 0, 1 and 2
	 * follow in selectSlotItem.
	 */
	void drawEquipSlots(Graphics g) {
		int i = g.getColor();
		GameView f = game.canvas;
		int FH = f.font.getHeight();
		int sOffY = drawHeader(g);
		int startX = 0;
		int startY = sOffY;
		int listH = game.canvas.getHeight() - sOffY;
		game.drawPanel(g, startX, startY, game.canvas.getWidth(), listH, 100, 0, 100, 255, 100, 100, 2, 2, false);
		g.setColor(255, 255, 255);

		startY += 3;
		String title = "武器：";
		ItemData data = hero.equippedWeapon;
		g.drawString(title, startX + 20, startY, 0);
		// the width is measured with a half-width colon
		int w = 20 + 5 + game.canvas.font.stringWidth("武器:");
		// An icon takes 16 pixels plus a 2-pixel gap; then comes the name, and 5 pixels after it
		// the item level, centered as if digits were 12 pixels tall.
		if (data != null) {
			Image img = ItemData.createImage(data.index, game);
			GameMidlet.drawTile(g, img, startX + w, startY, 16, 16,
					ItemData.getIconFrame(data.index, game));
			w += 18;
		}
		if (data != null) {

			g.drawString(ItemData.getName(data.index, game), startX + w, startY, 0);
			w += 5;
			String text = ItemData.getName(data.index, game);
			w += game.canvas.font.stringWidth(text);
			game.drawNumber(g, data.level, startX + w, startY + (FH - 12) / 2);
		} else {
			g.drawString("无装备", startX + w, startY, 0);
		}

		startY += FH;
		title = "盾牌：";
		data = hero.equippedShield;
		g.drawString(title, startX + 20, startY, 0);
		w = 20 + 5 + game.canvas.font.stringWidth("盾牌:");

		if (data != null) {
			Image img = ItemData.createImage(data.index, game);
			GameMidlet.drawTile(g, img, startX + w, startY, 16, 16,
					ItemData.getIconFrame(data.index, game));
			w += 18;
		}
		if (data != null) {

			g.drawString(ItemData.getName(data.index, game), startX + w, startY, 0);
			w += 5;
			String text = ItemData.getName(data.index, game);
			w += game.canvas.font.stringWidth(text);

			game.drawNumber(g, data.level, startX + w, startY + (FH - 12) / 2);
		} else {
			g.drawString("无装备", startX + w, startY, 0);
		}

		startY += FH;
		data = hero.equippedWing;
		title = "翅膀：";
		g.drawString(title, startX + 20, startY, 0);
		w = 20 + 5 + game.canvas.font.stringWidth("翅膀:");
		if (data != null) {
			Image img = ItemData.createImage(data.index, game);
			GameMidlet.drawTile(g, img, startX + w, startY, 16, 16,
					ItemData.getIconFrame(data.index, game));
			w += 18;
		}
		if (data != null) {

			g.drawString(ItemData.getName(data.index, game), startX + w, startY, 0);
			w += 5;
			String text = ItemData.getName(data.index, game);
			w += game.canvas.font.stringWidth(text);

			game.drawNumber(g, data.level, startX + w, startY + (FH - 12) / 2);
		} else {
			g.drawString("无装备", startX + w, startY, 0);
		}

		// The cursor follows the row: cursor 2 with a 12-pixel font sits 3 + 24 = 27 pixels below
		// the header.
		int cursorY = sOffY + 3 + cursor * FH;
		g.drawImage(game.cursorImage2, startX + 3 + game.animTick / 3 % 2, cursorY, 0);

		GameMidlet.drawTile(g, game.arrowImage2, 0 + game.animTick / 3 % 2, game.canvas.getHeight() - 14 >> 1, 8, 14, 0);
		GameMidlet.drawTile(g, game.arrowImage2, game.canvas.getWidth() - 8 - game.animTick / 3 % 2,
				game.canvas.getHeight() - 14 >> 1, 8, 14, 1);
		game.drawSoftKeys(g, true, true);

		g.setColor(i);
	}

	/**
	 * Dispatches drawing on tab, mirroring handleKey; any other value draws nothing.
	 */
	void paintPage(Graphics g) {
		switch (tab) {
		case 0:
			drawHeroPanel(g);
			break;
		case 1:
			drawItemList(g);
			break;
		case 2:
			drawEquipSlots(g);
			break;
		case 8:
			drawTextPopup(g);
			break;
		case 9:
			drawMenu(g);
		default:
			break;
		}
	}

	/**
	 * Page 8: a centered box three lines tall showing the wrapped description of the slot under
	 * the cursor.
	 */
	void drawTextPopup(Graphics g) {
		GameView f = game.canvas;
		int fH = f.font.getHeight();
		int rW = game.canvas.getWidth() - 10;
		int rH = fH * 3 + 10;
		int startX = game.canvas.getWidth() - rW >> 1;
		int startY = game.canvas.getHeight() - rH >> 1;
		game.drawPanel(g, startX, startY, rW, rH, 100, 0, 100, 255, 100, 100, 2, 2, false);

		int lineH = fH;
		String location = "";
		int oldColor = g.getColor();
		{
			g.setColor(255, 255, 255);

			int index;
			// Wrapping runs only while textLines is null, so the text is measured once per visit;
			// handleKeyItems clears it before switching here.
			if (textLines == null) {
				index = hero.slots[cursor][0];
				location = ItemData.getDescription(Animator.getIconId(index), game);
				textLines = game.wrapText(location, game.canvas.getWidth() - 10);
				scrollOffset = 0;
			}

			// Side arrows show whether scrolling left or right still reveals another line.
			if (scrollOffset > 0) {
				Image a = game.arrowImage2;
				GameMidlet.drawTile(g, a, startX + (game.animTick / 4 % 2) * 2,
						startY + (rH - game.arrowImage2.getHeight() >> 1), 8, 14, 0);
			}
			if (scrollOffset < textLines.length - 1) {
				Image a = game.arrowImage2;
				GameMidlet.drawTile(g, a, game.canvas.getWidth() - 8 - (game.animTick / 4 % 2) * 2,
						startY + (rH - game.arrowImage2.getHeight() >> 1), 8, 14, 1);
			}

			int padding = 3;
			// With a 12-pixel font the box is 46 high, so (46 - 3) / 12 = 3 lines fit, and the 7
			// spare pixels add 3 to the top offset.
			int maxLines = (rH - padding) / lineH;
			int contentHeight = rH - padding - maxLines * lineH;
			int mX = startX;
			int mY = startY + padding;
			for (int i = 0; i < maxLines; i++) {
				if (scrollOffset + i < textLines.length) {
					String str = textLines[scrollOffset + i];
					game.drawMarkedText(g, str, mX + 5, mY + padding + i * lineH + contentHeight / 2);
				}
			}
		}
		g.setColor(oldColor);

		game.drawSoftKeys(g, true, true);
	}

	/**
	 * Page 9: the action menu centered in the area above a 40-pixel bottom strip, which shows the
	 * selected item's description.
	 */
	void drawMenu(Graphics g) {
		int fH = game.canvas.font.getHeight();
		// Box width follows only the first entry plus 40 pixels; height is one line per entry plus
		// 10.
		int rW = game.canvas.font.stringWidth(menuItems[0]) + 40;
		int rH = fH * menuItems.length + 10;
		int startX = game.canvas.getWidth() - rW >> 1;
		int topOffset = 40;
		int startY = game.canvas.getHeight() - topOffset - rH >> 1;
		game.drawMenuList(g, menuItems, startX, startY, rW, rH, menuCursor);

		rW = game.canvas.getWidth();
		rH = topOffset;
		startX = 0;
		startY = game.canvas.getHeight() - rH;
		game.drawPanel(g, startX, startY, rW, rH, 100, 0, 100, 255, 100, 100, 2, 2, true);

		int lineH = fH;
		String location = "";
		{
			// Same lazy wrapping as the popup, but of selectedItem's description.
			if (textLines == null) {
				location = ItemData.getDescription(selectedItem.index, game);
				textLines = game.wrapText(location, game.canvas.getWidth() - 10);
				scrollOffset = 0;
			}

			if (scrollOffset > 0) {
				Image a = game.arrowImage2;
				GameMidlet.drawTile(g, a, startX + 5 + (game.animTick / 4 % 2) * 2,
						startY + (topOffset - game.arrowImage2.getHeight() >> 1), 8, 14, 0);
			}
			if (scrollOffset < textLines.length - 1) {
				Image a = game.arrowImage2;
				GameMidlet.drawTile(g, a, game.canvas.getWidth() - 3 - (game.animTick / 4 % 2) * 2,
						startY + (topOffset - game.arrowImage2.getHeight() >> 1), 8, 14, 1);
			}

			int padding = 3;
			// In the 40-pixel strip a 12-pixel font gives (40 - 3) / 12 = 3 lines with 1 spare
			// pixel.
			int maxLines = (rH - padding) / lineH;
			int contentHeight = rH - padding - maxLines * lineH;
			int mX = 5;
			int mY = game.canvas.getHeight() - topOffset;
			for (int i = 0; i < maxLines; i++) {
				if (scrollOffset + i < textLines.length) {
					String str = textLines[scrollOffset + i];
					game.drawMarkedText(g, str, mX + 5, mY + padding + i * lineH + contentHeight / 2);
				}
			}
		}
	}

	/**
	 * Draws frame col of barIcon, then val 30 pixels to the right, and returns the width used so
	 * the caller can place the delta after it.
	 */
	int drawStatIcon(Graphics g, int x, int y, int val, int col) {

		int oldX = 0;
		GameMidlet.drawTile(g, game.barIcon, x, y, 26, 13, col);
		oldX += 30;
		return oldX + game.drawNumber(g, val, x + oldX, y + 2);
	}

	/**
	 * Page 0 keys, where 50, 52, 53, 54 and 56 are the MIDP codes of number keys 2, 4, 5, 6 and 8:
	 * 5, -5, -6 and -7 close the dialog, and every direction key turns the page (0, 1, 2 and back
	 * to 0) and resets the cursor.
	 */
	void handleKeyMain(int keyCode) {

		switch (keyCode) {
		default:
			break;
		case -6:
		case -5:
		case 53:
			game.closeUnitDialog();
			break;
		case -2:
		case -4:
		case 54:
		case 56:
			tab++;
			if (tab >= 3) {
				tab = 0;
			}
			cursor = 0;
			break;
		case -3:
		case -1:
		case 50:
		case 52:
			tab--;
			if (tab < 0) {
				tab = 3 - 1;
			}
			cursor = 0;
			break;
		case -7:
			game.closeUnitDialog();
			break;
		}
	}

	/**
	 * Page 1 keys: select opens the description popup, or closes the dialog when the list is
	 * empty; up/down wrap the cursor, so size 4 and cursor 0 going up gives 3.
	 */
	void handleKeyItems(int keyCode) {
		int size = game.countActiveSlots(hero);
		switch (keyCode) {
		default:
			break;
		case -6:
		case -5:
		case 53:
			if (size <= 0) {
				game.closeUnitDialog();
			} else {
				// Clearing textLines makes the next paint wrap this row's description.
				tab = 8;
				textLines = null;// 初始化
			}
			break;
		case -4:
		case 54:
			tab++;
			if (tab >= 3)
				tab = 0;
			cursor = 0;
			break;
		case -3:
		case 52:
			tab--;
			if (tab < 0)
				tab = 3 - 1;
			cursor = 0;
			break;
		case -1:
		case 50:
			// An empty list skips the move so the cursor never becomes -1.
			if (size == 0)
				break;
			cursor--;
			if (cursor < 0)
				cursor = size - 1;
			break;
		case -7:
			game.closeUnitDialog();
			break;
		case -2:
		case 56:
			if (size == 0)
				break;
			cursor++;
			if (cursor >= size)
				cursor = 0;
			break;
		}
	}

	/**
	 * Stores the item and builds the three entry labels; runMenuAction matches these exact
	 * strings, so both places must change together.
	 */
	void openItemMenu(ItemData ItemData) {
		selectedItem = ItemData;
		Vector v = new Vector();
		v.addElement("卸下装备");
		v.addElement("丢弃装备");
		v.addElement("返回");
		menuItems = new String[v.size()];
		v.copyInto(menuItems);
		v.removeAllElements();
		v = null;
		tab = 9;
	}

	/**
	 * Maps cursor rows to slots in page-2 order and opens the menu only for a filled slot; an
	 * empty slot leaves the page as it is.
	 */
	void selectSlotItem() {
		ItemData item = null;
		menuCursor = 0;
		switch (cursor) {
		default:
			break;
		case 0:
			item = hero.equippedWeapon;
			break;
		case 1:
			item = hero.equippedShield;
			break;
		case 2:
			item = hero.equippedWing;
			break;
		}
		if (item != null) {
			openItemMenu(item);
		}
		item = null;
	}

	/**
	 * Page 2 keys: select goes to selectSlotItem, up/down wrap over the three fixed rows,
	 * left/right turn the page.
	 */
	void handleKeySlots(int keyCode) {
		int index = 0;
		switch (keyCode) {
		default:
			break;
		case -6:
		case -5:
		case 53:
			selectSlotItem();
			break;
		case -4:
		case 54:
			tab++;
			if (tab >= 3)
				tab = 0;
			cursor = 0;
			break;
		case -3:
		case 52:
			tab--;
			if (tab < 0)
				tab = 3 - 1;
			cursor = 0;
			break;
		case -1:
		case 50:
			cursor--;
			if (cursor < 0)
				cursor = 2;
			break;
		case -7:
			game.closeUnitDialog();
			break;
		case -2:
		case 56:
			cursor++;
			if (cursor > 2)
				cursor = 0;
			break;
		}
	}

	/**
	 * Routes a key to the handler of the current page; values without a handler ignore the key.
	 */
	void handleKey(int keyCode) {
		switch (tab) {
		case 0:
			handleKeyMain(keyCode);
			break;
		case 1:
			handleKeyItems(keyCode);
			break;
		case 2:
			handleKeySlots(keyCode);
			break;
		case 8:
			handleKeyText(keyCode);
			break;
		case 9:
			handleKeyMenu(keyCode);

		default:
			break;
		}
	}

	/**
	 * Leaves page 9 for page 2, dropping the menu, the item and the wrapped text so the next visit
	 * starts fresh.
	 */
	void closeMenu() {
		menuItems = null;
		selectedItem = null;
		textLines = null;
		this.tab = 2;
	}

	/**
	 * Page 8 keys: select or a soft key returns to page 1, and left/right scroll one line with
	 * wrap. Scrolling reads textLines.length, so it relies on a paint having wrapped the text
	 * since it was cleared.
	 */
	void handleKeyText(int keyCode) {

		switch (keyCode) {
		default:
			break;
		case -6:
		case -5:
		case 53:
		case -7:
			tab = 1;
			textLines = null;// 初始化
			break;
		case -4:
		case 54:// right
			scrollOffset++;
			if (scrollOffset >= textLines.length)
				scrollOffset = 0;
			break;
		case -3:
		case 52:// left
			scrollOffset--;
			if (scrollOffset < 0)
				scrollOffset = textLines.length - 1;
			break;
		}
	}

	/**
	 * Page 9 keys: select runs the entry, left/right scroll the description, up/down wrap over the
	 * entries, -7 closes the menu.
	 */
	void handleKeyMenu(int keyCode) {
		switch (keyCode) {
		default:
			break;
		case -6:
		case -5:
		case 53:
			runMenuAction();
			break;
		case -4:
		case 54:// right
			scrollOffset++;
			if (scrollOffset >= textLines.length)
				scrollOffset = 0;
			break;
		case -3:
		case 52:// left
			scrollOffset--;
			if (scrollOffset < 0)
				scrollOffset = textLines.length - 1;
			break;
		case -2:
		case 56:// down
			menuCursor++;
			if (menuCursor >= menuItems.length)
				menuCursor = 0;
			break;
		case -1:
		case 50:
			menuCursor--;
			if (menuCursor < 0)
				menuCursor = menuItems.length - 1;
			break;
		case -7:
			closeMenu();
			break;
		}
	}

	/**
	 * Unequip and discard take two passes: while game.confirmPending is false the entry only posts
	 * a question through enterMessage; when it runs with the flag set, it clears the flag and
	 * acts.
	 */
	void runMenuAction() {
		String s = menuItems[menuCursor];
		if ((s.equals("返回"))) {
			closeMenu();
		} else if ((s.equals("卸下装备"))) {
			if (!game.confirmPending) {
				game.enterMessage("是否确定卸下 " + ItemData.getName(selectedItem.index, game) + " ?");
			} else {
				game.confirmPending = false;
				// getCategory picks the slot to empty: 0 weapon, 1 shield, 2 wing.
				switch (ItemData.getCategory(selectedItem.index, game)) {
				case 0:
					hero.equippedWeapon = null;
					break;
				case 1:
					hero.equippedShield = null;
					break;
				case 2:
					hero.equippedWing = null;
					break;
				}
				// Stats are recomputed once the slot is empty; the item goes onto its category's
				// queue before closeMenu, which nulls selectedItem.
				hero.refreshStats();
				game.getQueue(ItemData.getCategory(selectedItem.index, game)).addElement(selectedItem);
				closeMenu();
				game.showPrompt("已经卸下放回行囊", null);
			}
		} else if ((s.equals("丢弃装备"))) {
			if (!game.confirmPending) {
				game.enterMessage("是否确定丢弃 " + ItemData.getName(selectedItem.index, game) + " ?");
			} else {
				game.confirmPending = false;
				switch (ItemData.getCategory(selectedItem.index, game)) {
				case 0:
					hero.equippedWeapon = null;
					break;
				case 1:
					hero.equippedShield = null;
					break;
				case 2:
					hero.equippedWing = null;
					break;
				}
				// Discard empties the slot the same way but returns the item to no queue.
				hero.refreshStats();
				closeMenu();
				game.showPrompt("已经丢弃", null);
			}
		}
	}

}
