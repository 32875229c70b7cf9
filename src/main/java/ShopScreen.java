/*
 * Runs a shop screen as a small state machine: a five-entry main menu, two buy pages, a sell page,
 * an owned-item list and a pop-up action menu for one owned item. handleKey sends each key to the
 * handler for the current state, and drawCurrentState paints the matching page. All pages share
 * the same fields: a tab row picked from the categories array, a subState that switches keys
 * between the tab row (0) and the item list (1), the selected row, and a lazily built cache of the
 * selected item's wrapped description. Buying, selling, repairing and healing change game.coins
 * and the Vectors that game.getQueue returns. Each paid or destructive action needs two presses:
 * the first shows a question with BattleScreen.enterMessage, and the action runs only when the key
 * comes again with BattleScreen.confirmPending already true.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScreen
{
	/**
	 * menuIndex is the cursor for both the main menu (0..4) and the per-item action menu; each
	 * entry point resets it to 0 because the two lists differ in length.
	 */
	int menuIndex = 0, variant = 0;

	/**
	 * handleKey and drawCurrentState switch on these values; the sell page and the owned-item list
	 * share one drawing routine but have separate key handlers.
	 */
	final int STATE_MENU = 0, STATE_BUY_CATEGORY = 1, STATE_BUY_ITEMS = 2, STATE_SELL = 4, STATE_ITEMS = 5,
			STATE_ACTIONS = 6, STATE_INFO = 7;

	/**
	 * subState 0 means left/right moves between category tabs, 1 means up/down moves through the
	 * item list, and the back key also handles a value of 2 by returning to 1. itemIndex indexes
	 * the list of the tab at categoryIndex.
	 */
	int state, categoryIndex, subState, itemIndex, pageIndex;
	/**
	 * Labels of the action menu built by showItemMenu; executeMenuOption finds the chosen action
	 * by comparing these exact strings.
	 */
	String[] menuOptions = null;
	ItemData selectedItem = null;
	/**
	 * Maps each tab position to a category id, which is passed to game.getQueue for owned items or
	 * to ItemData.buildIndexArray for shop stock.
	 */
	int[] categories = null;
	/**
	 * Wrapped description of the selected item; null means the next draw rebuilds it and resets
	 * lineScroll, so every change of selection sets it to null.
	 */
	String[] descriptionLines = null;
	/**
	 * Index of the first description line shown; left/right in list mode moves it and wraps around
	 * the ends of descriptionLines.
	 */
	int lineScroll = 0;
	BattleScreen game;
	GameView canvas;

	public ShopScreen( BattleScreen screen, GameView view, int variant )
	{
		game = screen;
		canvas = view;
		this.variant = variant;
		state = STATE_MENU;
		menuIndex = 0;
	}

	/**
	 * Closes the action menu and goes back to the owned-item list, keeping subState, categoryIndex
	 * and itemIndex so the same row stays selected.
	 */
	void returnToList()
	{
		menuOptions = null;
		selectedItem = null;
		state = STATE_ITEMS;
	}

	/**
	 * Builds the action menu from the item's group and remaining level. For example, a basic-group
	 * item with level 0 gets repair, view, discard and cancel, and gives no "give" entry until
	 * level is above 0. Discard and cancel are always the last two entries.
	 */
	void showItemMenu( ItemData item )
	{
		menuOptions = null;
		selectedItem = item;

		Vector options = new Vector();
		if( item.level > 0 && ItemData.isBasicGroup( item.index, game ) )
		{
			options.addElement( "给予装备" );
		}

		if( ItemData.isBasicGroup( item.index, game ) )
		{
			options.addElement( "修理装备" );
			options.addElement( "查看装备" );
		}

		if( item.level > 0 && ItemData.isAdvancedGroup( item.index, game ) )
		{
			options.addElement( "给予使用" );
		}

		options.addElement( "丢弃" );
		options.addElement( "取消" );

		// copyInto needs an array of exactly options.size() elements, so the array is sized from
		// the Vector first.
		menuOptions = new String[options.size( )];
		options.copyInto( menuOptions );
		options.removeAllElements( );
		menuIndex = 0;
		options = null;
		state = STATE_ACTIONS;
		descriptionLines = null;
	}

	/**
	 * Opens the owned-item list. The tab order puts category ids 3 and 4 first, then 0, 1, 2 and 5
	 * last; the same order is used by enterSellList.
	 */
	void enterItemList()
	{
		menuIndex = 0;
		categoryIndex = 0;
		subState = 0;
		itemIndex = 0;
		pageIndex = 0;
		categories = new int[ 6 ];

		categories[ 0 ] = 3;
		categories[ 1 ] = 4;
		categories[ 2 ] = 0;
		categories[ 3 ] = 1;
		categories[ 4 ] = 2;
		categories[ 5 ] = 5;

		descriptionLines = null;
		state = STATE_ITEMS;
	}

	/**
	 * Same tabs and resets as enterItemList, but STATE_SELL sends keys to handleSellKey and makes
	 * drawSellPage put a sell prefix before the category label.
	 */
	void enterSellList()
	{
		menuIndex = 0;
		categoryIndex = 0;
		subState = 0;
		itemIndex = 0;
		pageIndex = 0;
		categories = new int[ 6 ];
		categories[ 0 ] = 3;
		categories[ 1 ] = 4;
		categories[ 2 ] = 0;
		categories[ 3 ] = 1;
		categories[ 4 ] = 2;
		categories[ 5 ] = 5;
		descriptionLines = null;
		state = STATE_SELL;
	}

	/**
	 * Shop stock for category ids 0 to 2 only; the key handler and drawing routine are the same as
	 * for enterBuyItems, so the categories array alone sets what this page offers.
	 */
	void enterBuyCategories()
	{
		menuIndex = 0;
		categoryIndex = 0;
		subState = 0;
		itemIndex = 0;
		pageIndex = 0;
		categories = new int[ 3 ];
		categories[ 0 ] = 0;
		categories[ 1 ] = 1;
		categories[ 2 ] = 2;

		descriptionLines = null;
		state = STATE_BUY_CATEGORY;
	}

	/**
	 * Shop stock for category ids 3, 4 and 5, drawn and handled exactly like the equipment buy
	 * page.
	 */
	void enterBuyItems()
	{
		menuIndex = 0;
		categoryIndex = 0;
		subState = 0;
		itemIndex = 0;
		pageIndex = 0;
		categories = new int[ 3 ];
		categories[ 0 ] = 3;
		categories[ 1 ] = 4;
		categories[ 2 ] = 5;

		descriptionLines = null;
		state = STATE_BUY_ITEMS;
	}

	/**
	 * Draws the coin counter on a 60 by 15 panel in the top-left corner, with the icon at (3,3)
	 * and game.coins drawn to its right at x 10.
	 */
	void drawHeader( Graphics g )
	{
		BattleScreen.drawPanel( g, 0, 0, 60, 15, 0, 0, 100, -1, -1, 255, 5, 2, false );
		g.drawImage( game.effectSheet, 3, 3, 0 );
		game.drawNumber( g, game.coins, 10, 3 );
	}

	/**
	 * The panel is twice as wide as a four-character label and is centred on the canvas. The five
	 * labels must stay in step with the wrap-around at 5 and the switch on menuIndex in
	 * handleMainKey.
	 */
	void drawMainMenu( Graphics g )
	{
		game.drawCheckerBackground( g );
		drawHeader( g );
		int optionWidth = GameView.font.stringWidth( "修理装备" ) * 2;
		int optionHeight = GameView.font.getHeight( );
		String[] options = { "购买装备", "购买道具", "卖出物品", "退出商店", "生命恢复" };
		int listHeight = options.length * optionHeight + 10;
		drawOptionList( g, options, BattleScreen.canvas.getWidth( ) - optionWidth >> 1,
				( BattleScreen.canvas.getHeight( ) - listHeight ) >> 1, optionWidth, listHeight, menuIndex );
		options = null;
		BattleScreen.drawSoftKeys( g, true, true );
	}

	/**
	 * Draws the labels one font height apart, 30 px in from the left edge. The cursor moves 2 px
	 * sideways every 6 animation ticks, and the caller's colour is restored at the end.
	 */
	void drawOptionList( Graphics g, String[] options, int x, int y, int width, int height, int selectedIndex )
	{
		BattleScreen.drawPanel( g, x, y, width, height, 0, 0, 100, -1, -1, 255, 5, 3, true );
		int prevColor = g.getColor( );
		g.setColor( 255, 255, 255 );
		int fontHeight = GameView.font.getHeight( );

		for( int i = 0; i < options.length; i++ )
		{
			g.drawString( options[ i ], x + 30, y + 5 + i * fontHeight, 0 );
		}

		g.drawImage( BattleScreen.cursorImage2, x + 5 + ( BattleScreen.animTick / 6 % 2 ) * 2, y + 5 + selectedIndex
				* fontHeight, 0 );
		g.setColor( prevColor );
	}

	/**
	 * Up and down wrap menuIndex within 0..4, fire runs the highlighted entry, and the right soft
	 * key leaves the shop.
	 */
	void handleMainKey( int keyCode )
	{
		switch( keyCode )
		{
			// down / 8
			case -2:
			case 56:
				menuIndex++ ;
				if( menuIndex >= 5 )
				{
					menuIndex = 0;
				}
				break;

			// up / 2
			case -1:
			case 50:
				menuIndex-- ;
				if( menuIndex < 0 )
				{
					menuIndex = 4;
				}
				break;

			// left soft key / fire / 5
			case -6:
			case -5:
			case 53:
				switch( menuIndex )
				{
					case 0:
						enterBuyCategories( );
						break;

					case 1:
						enterBuyItems( );
						break;

					case 2:
						enterSellList( );
						break;

					case 3:
						exitShop( );
						break;

					// The team heal costs a flat 500 coins. The balance is checked on a long copy
					// first, so game.coins changes only when it covers the cost; otherwise
					// Alert.show is called and nothing is spent.
					case 4:
						if( BattleScreen.confirmPending )
						{
							BattleScreen.confirmPending = false;
							long coins = game.coins;
							coins -= 500L;
							if( coins < 0 )
							{
								Alert.show( );
								// pendingMessage2 is set both when the heal fails and when it
								// succeeds.
								BattleScreen.pendingMessage2 = true;
							}
							else
							{
								game.coins = coins;
								game.healTeam( );
								BattleScreen.showPrompt( "队伍已经恢复到最佳状态", null );
								BattleScreen.pendingMessage2 = true;
							}
						}
						else
						{
							BattleScreen.enterMessage( "队伍生命全部恢复，收费500金币，是否确定" );
						}
						break;
				}
				break;

			// right soft key
			case -7:
				exitShop( );
				break;
		}
	}

	/**
	 * Walks the weapon, shield and wing bags and sets any item whose level is 0 or below back to
	 * the maximum durability of its index; items with a positive level are left as they are.
	 */
	void fillMissingDurability( )
	{
		int count, i;
		count = game.weaponBag.size( );
		for( i = 0; i < count; i++ )
		{
			ItemData item = ( ItemData ) game.weaponBag.elementAt( i );
			if( item.level <= 0 )
			{
				item.level = ItemData.getMaxDurability( item.index, game );
			}
			item = null;
		}

		count = game.shieldBag.size( );
		for( i = 0; i < count; i++ )
		{
			ItemData item = ( ItemData ) game.shieldBag.elementAt( i );
			if( item.level <= 0 )
			{
				item.level = ItemData.getMaxDurability( item.index, game );
			}
			item = null;
		}

		count = game.wingBag.size( );
		for( i = 0; i < count; i++ )
		{
			ItemData item = ( ItemData ) game.wingBag.elementAt( i );
			if( item.level <= 0 )
			{
				item.level = ItemData.getMaxDurability( item.index, game );
			}
			item = null;
		}
	}

	/**
	 * Key handler for both buy states. In list mode, up and down rebuild the stock array for the
	 * current tab on every press, so that they know its length for wrapping, and they do nothing
	 * if the array is null.
	 */
	void handleBuyKey( int keyCode )
	{
		switch( keyCode )
		{
			// down / 8
			case -2:
			case 56:
				if( subState == 1 )
				{
					// Cleared before the move so that the next draw wraps the description of the
					// newly selected item.
					descriptionLines = null;
					int[] itemIndices = ItemData.buildIndexArray( categories[ categoryIndex ] );
					if( itemIndices == null )
					{
						return;
					}
					itemIndex++ ;
					if( itemIndex >= itemIndices.length )
					{
						itemIndex = 0;
					}
				}
				break;

			// up / 2
			case -1:
			case 50:
				if( subState == 1 )
				{
					descriptionLines = null;
					int[] itemIndices = ItemData.buildIndexArray( categories[ categoryIndex ] );
					if( itemIndices == null )
					{
						return;
					}
					itemIndex-- ;
					if( itemIndex < 0 )
					{
						itemIndex = itemIndices.length - 1;
					}
				}
				break;

			// right / 6
			case -4:
			case 54:
				if( subState == 0 )
				{
					categoryIndex++ ;
					if( categoryIndex >= categories.length )
					{
						categoryIndex = 0;
					}
				}
				else if( subState == 1 )
				{
					// In list mode, left and right scroll the description rather than the tabs.
					// This expects descriptionLines to have been built by a draw since the
					// selection last changed.
					lineScroll++ ;
					if( lineScroll >= descriptionLines.length )
					{
						lineScroll = 0;
					}
				}
				break;

			// left / 4
			case -3:
			case 52:
				if( subState == 0 )
				{
					categoryIndex-- ;
					if( categoryIndex < 0 )
					{
						categoryIndex = categories.length - 1;
					}
				}
				else if( subState == 1 )
				{
					lineScroll-- ;
					if( lineScroll < 0 )
					{
						lineScroll = descriptionLines.length - 1;
					}
				}
				break;

			// left soft key / fire / 5
			case -6:
			case -5:
			case 53:
				// On the buy pages, fire on a tab always enters the list at row 0 and does not
				// first check that the stock array is empty.
				if( subState == 0 )
				{
					subState = 1;
					itemIndex = 0;
				}
				else if( subState == 1 )
				{
					int[] itemIndices = ItemData.buildIndexArray( categories[ categoryIndex ] );
					if( itemIndices == null )
					{
						return;
					}
					int itemId = itemIndices[ itemIndex ];
					itemIndices = null;
					// Buying goes through the two-press confirm. The price is checked on a long
					// copy before any coins are taken, so a failed purchase leaves the balance
					// unchanged.
					if( BattleScreen.confirmPending )
					{
						BattleScreen.confirmPending = false;
						int price = ItemData.getPrice( itemId, game );
						long coins = game.coins;
						coins -= price;
						if( coins < 0 )
						{
							Alert.show( );
							return;
						}
						game.coins -= price;
						// The new item goes into the queue for the item's own category from
						// ItemData.getCategory, which need not be the id of the tab that was
						// showing.
						ItemData newItem = game.newTemplate( itemId );
						Vector queue = game.getQueue( ItemData.getCategory( itemId, game ) );
						queue.addElement( newItem );
						newItem = null;
						queue = null;
						BattleScreen.showPrompt( "购买成功！已经放入行囊", null );
					}
					else
					{
						BattleScreen.enterMessage( "是否确定购买 " + ItemData.getName( itemId, game ) + " ? 价格 "
								+ ItemData.getPrice( itemId, game ) + " 金币!" );
					}
				}
				break;

			// right soft key
			case -7:
				// Back from the tab row returns to the main menu; back from the list returns to
				// the tab row and drops the cached description.
				if( subState == 0 )
				{
					state = STATE_MENU;
					menuIndex = 0;
				}
				else if( subState == 1 )
				{
					subState = 0;
					itemIndex = 0;
					descriptionLines = null;
				}
				break;
		}
	}

	/**
	 * Indices of 200 and above always sell for 500. Otherwise the price is half the shop price,
	 * scaled by the level left out of the maximum durability, with integer division and a floor of
	 * 10. Example: price 300, maximum 20, level 10 gives 150 / 20 = 7, then 7 * 10 = 70. Price 40,
	 * maximum 20, level 5 gives 20 / 20 * 5 = 5, which is raised to 10.
	 */
	int calcSellPrice( ItemData item )
	{
		if( item.index >= 200 )
		{
			return 500;
		}

		int itemId = item.index;
		int remaining = item.level;
		int price = ItemData.getPrice( itemId, game );
		int baseLevel = ItemData.getMaxDurability( itemId, game );
		price /= 2;
		price = price / baseLevel * remaining;
		if( price < 10 )
		{
			price = 10;
		}
		return price;
	}

	/**
	 * Same navigation as handleSellKey, but fire on a list row opens the action menu instead of
	 * selling, and back from the tab row leaves the shop entirely instead of going to the main
	 * menu.
	 */
	void handleItemListKey( int keyCode )
	{
		switch( keyCode )
		{
			// down / 8
			case -2:
			case 56:
				if( subState == 1 )
				{
					descriptionLines = null;
					Vector queue = game.getQueue( categories[ categoryIndex ] );
					if( queue == null )
					{
						break;
					}
					int total = queue.size( );
					if( total <= 0 )
					{
						break;
					}
					itemIndex++ ;
					if( itemIndex >= total )
					{
						itemIndex = 0;
					}
					queue = null;
				}
				break;

			// up / 2
			case -1:
			case 50:
				if( subState == 1 )
				{
					descriptionLines = null;
					Vector queue = game.getQueue( categories[ categoryIndex ] );
					if( queue == null )
					{
						break;
					}
					int total = queue.size( );
					if( total <= 0 )
					{
						break;
					}
					itemIndex-- ;
					if( itemIndex < 0 )
					{
						itemIndex = total - 1;
					}
					queue = null;
				}
				break;

			// right / 6
			case -4:
			case 54:
				if( subState == 0 )
				{
					categoryIndex++ ;
					if( categoryIndex >= categories.length )
					{
						categoryIndex = 0;
					}
				}
				else if( subState == 1 )
				{
					lineScroll++ ;
					if( lineScroll >= descriptionLines.length )
					{
						lineScroll = 0;
					}
				}
				break;

			// left / 4
			case -3:
			case 52:
				if( subState == 0 )
				{
					categoryIndex-- ;
					if( categoryIndex < 0 )
					{
						categoryIndex = categories.length - 1;
					}
				}
				else if( subState == 1 )
				{
					lineScroll-- ;
					if( lineScroll < 0 )
					{
						lineScroll = descriptionLines.length - 1;
					}
				}
				break;

			// left soft key / fire / 5
			case -6:
			case -5:
			case 53:
				if( subState == 0 )
				{
					// Fire on a tab enters the list only when that category's queue exists and is
					// not empty, so itemIndex 0 always points at a real element.
					int cat = categories[ categoryIndex ];
					Vector queue = game.getQueue( cat );
					if( queue == null || queue.size( ) <= 0 )
						break;
					else
					{
						subState = 1;
						itemIndex = 0;
						break;
					}
				}
				if( subState == 1 )
				{
					int cat = categories[ categoryIndex ];
					// Fetches the queue again by tab id and takes the highlighted element, which
					// becomes selectedItem for every action in executeMenuOption.
					ItemData item = ( ItemData )game.getQueue( cat ).elementAt( itemIndex );
					cat = 0;
					showItemMenu( item );
					item = null;
				}
				break;

			// right soft key
			case -7:
				if( subState == 0 )
				{
					exitShop( );
					menuIndex = 0;
				}
				else if( subState == 1 )
				{
					subState = 0;
					itemIndex = 0;
					descriptionLines = null;
				}
				else if( subState == 2 )
				{
					subState = 1;
				}
				break;
		}
	}

	/**
	 * Up and down wrap within menuOptions.length, which changes from item to item; fire runs the
	 * highlighted label and back closes the menu.
	 */
	void handleMenuKey( int keyCode )
	{
		switch( keyCode )
		{
			// down / 8
			case -2:
			case 56:
				menuIndex++ ;
				if( menuIndex >= menuOptions.length )
				{
					menuIndex = 0;
				}
				break;

			// up / 2
			case -1:
			case 50:
				menuIndex-- ;
				if( menuIndex < 0 )
				{
					menuIndex = menuOptions.length - 1;
				}
				break;

			// left soft key / fire / 5
			case -6:
			case -5:
			case 53:
				executeMenuOption( );
				break;

			// right soft key
			case -7:
				returnToList( );
				break;
		}
	}

	/**
	 * Removes the item from the queue of the current tab, not the queue of the item's own
	 * category, and returns how many items that queue still holds.
	 */
	int removeItemCount( ItemData item )
	{
		int cat = categories[ categoryIndex ];
		Vector queue = game.getQueue( cat );
		queue.removeElement( item );
		return queue.size( );
	}

	/**
	 * Picks the action by matching the highlighted label against the same strings that
	 * showItemMenu added; a label that matches none of them does nothing.
	 */
	void executeMenuOption( )
	{
		String option = menuOptions[ menuIndex ];
		int unitCost;
		if( option.equals( "丢弃" ) )
		{
			if( BattleScreen.confirmPending )
			{
				BattleScreen.confirmPending = false;
				// If the queue is now empty, the list is left for the tab row; otherwise the
				// cursor moves up one row and is held at 0. For example, discarding row 0 while 3
				// items remain keeps itemIndex at 0.
				int count = removeItemCount( selectedItem );
				if( count <= 0 )
				{
					returnToList( );
					subState = 0;
					itemIndex = 0;
					descriptionLines = null;
				}
				else
				{
					itemIndex-- ;
					if( itemIndex < 0 )
					{
						itemIndex = 0;
					}
					returnToList( );
				}
				BattleScreen.showPrompt( "已经丢弃", null );
			}
			else
			{
				BattleScreen.enterMessage( "是否确定丢弃 " + ItemData.getName( selectedItem.index, game ) + " ?" );
			}
		}
		else if( option.equals( "查看装备" ) )
		{
			game.showPart( selectedItem.index );
		}
		else if( option.equals( "修理装备" ) )
		{
			// Repair cost is (price / maximum durability / 2) coins for each missing point, with a
			// floor of 100. Example: price 300, maximum 20, level 5 gives 300 / 20 / 2 = 7 per
			// point, and 15 * 7 = 105. At level 15 the sum is only 35, so it is raised to 100.
			unitCost = ItemData.getPrice( selectedItem.index, game );
			int baseLevel = ItemData.getMaxDurability( selectedItem.index, game );
			unitCost = unitCost / baseLevel / 2;
			int cost = baseLevel - selectedItem.level;
			cost *= unitCost;
			if( cost < 100 )
			{
				cost = 100;
			}

			// The cost is worked out before the confirm branch, so the question shown and the
			// amount taken match. A successful repair refills level to the maximum and closes the
			// menu.
			if( BattleScreen.confirmPending )
			{
				BattleScreen.confirmPending = false;

				long coins = game.coins;
				coins -= cost;
				if( coins < 0 )
				{
					Alert.show( );
					return;
				}

				game.coins -= cost;
				selectedItem.level = ItemData.getMaxDurability( selectedItem.index, game );
				BattleScreen.showPrompt( "已经完全修复！", null );
				returnToList( );
			}
			else
			{
				BattleScreen.enterMessage( "完全修理此装备需要" + cost + "金币，是否确定？" );
			}
		}
		else if( option.equals( "取消" ) )
		{
			returnToList( );
		}
		else if( option.equals( "给予装备" ) )
		{
			game.chooseRobotForPart( );
		}
		else if( option.equals( "给予使用" ) )
		{
			int usedItemIndex = selectedItem.index;
			int category = ItemData.getCategory( usedItemIndex, game );
			// Category 4 items work only while game.enemyUnit is set and the battle is not a
			// mission battle. On confirm, the hit roll against the enemy is passed to
			// startControlMode before the item is consumed through wearItem.
			if( category == 4 )
			{
				if( game.enemyUnit == null )
				{
					BattleScreen.showPrompt( "控制器只能在战斗中使用！", null );
					return;
				}
				if( game.missionBattle )
				{
					BattleScreen.showPrompt( "控制器只能对自有AI机器人中使用！", null );
					return;
				}
				if( BattleScreen.confirmPending )
				{
					BattleScreen.confirmPending = false;
					boolean hit = game.rollHit( selectedItem, game.enemyUnit );
					game.startControlMode( hit );
					if( game.wearItem( selectedItem ) )
					{
						// When wearItem reports success, the item's category queue is checked: if
						// it is now empty the list goes back to the tab row, otherwise the cursor
						// steps back one row, as after a discard.
						int count = game.getQueue( ItemData.getCategory( selectedItem.index, game ) ).size( );
						if( count <= 0 )
						{
							returnToList( );
							subState = 0;
							itemIndex = 0;
							descriptionLines = null;
						}
						else
						{
							itemIndex-- ;
							if( itemIndex < 0 )
							{
								itemIndex = 0;
							}
						}
					}
					returnToList( );
				}
				else
				{
					BattleScreen.enterMessage( "是否确定使用 " + ItemData.getName( usedItemIndex, game ) + " ?" );
					return;
				}
			}
			else if( selectedItem.index == 136 || selectedItem.index == 137 || selectedItem.index == 138 )
			{
				if( game.enemyUnit != null )
				{
					BattleScreen.showPrompt( "机票不能在战斗中使用！", null );
					return;
				}
				if( selectedItem.index == 137 && !BattleScreen.rixiCityReached )
				{
					BattleScreen.showPrompt( "还未到达过日西市，暂时还不能使用日西飞机票！", null );
					return;
				}
				else if( selectedItem.index == 138 && !BattleScreen.steelCityEntered )
				{
					BattleScreen.showPrompt( "还未到达过钢都，暂时还不能使用钢都飞机票！", null );
					return;
				}
				else if( BattleScreen.confirmPending )
				{
					BattleScreen.confirmPending = false;
					usedItemIndex = selectedItem.index;
					if( game.wearItem( selectedItem ) )
					{
						int count = game.getQueue( ItemData.getCategory( selectedItem.index, game ) ).size( );
						if( count <= 0 )
						{
							returnToList( );
							subState = 0;
							itemIndex = 0;
							descriptionLines = null;
						}
						else
						{
							itemIndex-- ;
							if( itemIndex < 0 )
							{
								itemIndex = 0;
							}
						}
					}
					returnToList( );
					// The current map's resources are released before loadMap builds the
					// destination map.
					if( WorldMap.activeMap != null )
					{
						WorldMap.activeMap.releaseResources( );
					}
					// Each index loads a fixed map at a tile position turned into pixels; for
					// example 136 loads map 2 at x = tileWidth * 21, y = tileHeight * 22, and
					// mapIndex is set for that destination.
					switch( usedItemIndex )
					{
						case 136:
							game.loadMap( 2, BattleScreen.tileWidth * 21, BattleScreen.tileHeight * 22, 0 );
							game.mapIndex = 0;
							break;

						case 137:
							game.loadMap( 9, BattleScreen.tileWidth * 10, BattleScreen.tileHeight * 22, 0 );
							game.mapIndex = 13;
							break;

						case 138:
							game.loadMap( 48, BattleScreen.tileWidth * 14, BattleScreen.tileHeight * 25, 0 );
							game.mapIndex = 7;
							break;
					}

					// The player is moved to game.posX and game.posY after loadMap, then
					// onMapLoaded runs and the map name is queued for display. The return skips
					// any code after the action chain.
					game.player.x = game.posX;
					game.player.y = game.posY;
					BattleScreen.onMapLoaded( );
					game.queueText( game.mapName );
					return;
				}
				else
				{
					BattleScreen.enterMessage( "是否确定使用 " + ItemData.getName( usedItemIndex, game ) + " ?" );
					return;
				}
			}
			else if( selectedItem.index == 129 )
			{

				// Index 129 cannot be used from this menu; only a prompt is shown.
				BattleScreen.showPrompt( "钥匙只能在开启宝箱时使用", null );
				return;
			}
			else
			{

				// Any other item is handed to game.chooseRobotForItem.
				game.chooseRobotForItem( );
			}
		}
	}

	/**
	 * Both buy states draw the same page; what they show differs only through the categories array
	 * set by enterBuyCategories or enterBuyItems.
	 */
	void drawCategoryPage( Graphics g )
	{
		drawBuyPage( g );
	}

	void drawItemPage( Graphics g )
	{
		drawBuyPage( g );
	}

	/**
	 * Layout from the top: the coin header at y 0, a 20 px tab bar at y 15, the list from y 37,
	 * and a 40 px description panel at the bottom. List height is the canvas height minus 79; on a
	 * 208 px canvas the list runs from 37 to 166 and the description starts at 168.
	 */
	void drawBuyPage( Graphics g )
	{
		int pageWidth = canvas.getWidth( );
		int pageX = 0;
		int headerY = 15;
		int headerHeight = 20;
		int savedColor = g.getColor( );
		game.drawCheckerBackground( g );
		drawHeader( g );
		BattleScreen.drawPanel( g, pageX, headerY, canvas.getWidth( ), headerHeight, 0, 0, 0, 200, 200, 200, 5, 2,
				true );

		drawCategoryBar( g, pageX, pageWidth, headerY, headerHeight );

		int listY = headerY + headerHeight + 2;
		int descHeight = 40;
		BattleScreen.drawPanel( g, pageX, canvas.getHeight( ) - descHeight, pageWidth, descHeight, 0, 0, 0, 150, 150,
				150, 5, 2, false );

		g.setColor( 255, 255, 255 );
		String description;
		// In tab mode the description panel shows only a label for the tab's category id, centred
		// both ways inside the panel.
		if( subState == 0 )
		{
			description = "";

			switch( categories[ categoryIndex ] )
			{
				case 0:
					description = "买 武器";
					break;

				case 1:
					description = "买 盾牌";
					break;

				case 2:
					description = "买 翅膀";
					break;

				case 3:
					description = "买 道具";
					break;

				case 4:
					description = "买 控制器";
					break;

				case 5:
					description = "买 射击装置";
					break;
			}

			g.drawString( description, ( canvas.getWidth( ) - GameView.font.stringWidth( description ) ) >> 1,
					( canvas.getHeight( ) - GameView.font.getHeight( ) ) - ( ( descHeight - GameView.font.getHeight( ) ) >> 1 ),
					0 );
		}
		else
		{
			// Wraps the selected stock item's description to the page width minus 10 only when the
			// cache is empty, and starts again at the first line.
			if( descriptionLines == null )
			{
				int itemId = ItemData.buildIndexArray( categories[ categoryIndex ] )[ itemIndex ];
				descriptionLines = BattleScreen.wrapText( ItemData.getDescription( itemId, game ), pageWidth - 10 );
				lineScroll = 0;
				itemId = 0;
			}

			int lineHeight = GameView.font.getHeight( );
			// A left arrow appears when earlier lines exist and a right arrow when later lines
			// exist; both move 2 px every 4 ticks.
			if( lineScroll > 0 )
			{
				GameMidlet.drawTile( g, BattleScreen.arrowImage2, pageX - 5 + ( BattleScreen.animTick / 4 % 2 ) * 2,
						( canvas.getHeight( ) - descHeight ) + ( ( descHeight - BattleScreen.arrowImage2.getHeight( ) ) >> 1), 8, 14, 0 );
			}

			if( lineScroll < descriptionLines.length - 1 )
			{
				GameMidlet.drawTile( g, BattleScreen.arrowImage2, ( pageX + pageWidth ) - 3
						- ( ( BattleScreen.animTick / 4 ) % 2 ) * 2, ( canvas.getHeight( ) - descHeight )
						+ ( ( descHeight - BattleScreen.arrowImage2.getHeight( ) ) >> 1), 8, 14, 1 );
			}

			int startX = 5;
			// Shows as many whole lines as fit in 37 px and centres the leftover space. With 16 px
			// lines that is 2 lines and a 5 px remainder, so the text moves down 2 px.
			int visibleLines = ( descHeight - 3 ) / lineHeight;
			int textOffset = ( descHeight - 3 ) - visibleLines * lineHeight;

			for( int lineIndex = 0; lineIndex < visibleLines; lineIndex++ )
			{
				if( lineScroll + lineIndex < descriptionLines.length )
				{
					BattleScreen.drawMarkedText( g, descriptionLines[ lineScroll + lineIndex ], startX + 5,
							( canvas.getHeight( ) - descHeight ) + 3 + lineIndex * lineHeight + ( textOffset / 2 ) );
				}
			}
		}

		int listHeight = canvas.getHeight( ) - headerHeight - 4 - descHeight - 15;
		BattleScreen.drawPanel( g, pageX, listY, pageWidth, listHeight, 0, 0, 0, 150, 150, 150, 2, 2, false );

		int itemWidth = 16;
		int itemHeight = 16;
		// Stock rows show the shop price; the list is marked as active only in list mode, so the
		// cursor is hidden on the tab row.
		drawItemIds(
				g,
				ItemData.buildIndexArray( categories[ categoryIndex ] ),
				5,
				listY + 5,
				canvas.getWidth( ) - 10,
				listHeight - 10,
				itemIndex,
				subState == 1,
				itemWidth, itemHeight );

		BattleScreen.drawSoftKeys( g, true, true );
		g.setColor( savedColor );
	}

	/**
	 * Draws the owned-item page underneath and then the action menu centred on top. Its width is a
	 * four-character label plus 40 px and its height is one font height per option plus 10.
	 */
	void drawMenu( Graphics g )
	{
		drawSellPage( g );
		String menuText = "一二三四";
		int fontHeight = GameView.font.getHeight( );
		int fontWidth = GameView.font.stringWidth( menuText );
		int menuWidth = fontWidth + 40;
		int menuHeight = menuOptions.length * fontHeight + 10;
		int menuX = ( canvas.getWidth( ) - menuWidth ) >> 1;
		int menuY = ( canvas.getHeight( ) - menuHeight ) >> 1;
		game.drawMenuList( g, menuOptions, menuX, menuY, menuWidth, menuHeight, menuIndex );
	}

	/**
	 * Shared by the sell page and the owned-item list, with the same layout as drawBuyPage. Rows
	 * come from the player's queue for the current tab, and the sell prefix is added only in
	 * STATE_SELL.
	 */
	void drawSellPage( Graphics g )
	{
		int pageWidth = canvas.getWidth( );
		int pageX = 0;
		int headerY = 15;
		int headerHeight = 20;
		int savedColor = g.getColor( );
		game.drawCheckerBackground( g );
		drawHeader( g );
		BattleScreen.drawPanel( g, pageX, headerY, canvas.getWidth( ), headerHeight, 0, 0, 0, 200, 200, 200, 5, 2,
				true );

		drawCategoryBar( g, pageX, pageWidth, headerY, headerHeight );
		int listY = headerY + headerHeight + 2;
		int descHeight = 40;
		BattleScreen.drawPanel( g, pageX, canvas.getHeight( ) - descHeight, pageWidth, descHeight, 0, 0, 0, 150, 150,
				150, 5, 2, false );

		g.setColor( 255, 255, 255 );
		String description;
		if( subState == 0 )
		{
			description = "";
			switch( categories[ categoryIndex ] )
			{
				case 0:
					description = "武器";
					break;

				case 1:
					description = "盾牌";
					break;

				case 2:
					description = "翅膀";
					break;

				case 3:
					description = "道具";
					break;

				case 4:
					description = "控制器";
					break;

				case 5:
					description = "射击装置";
					break;
			}

			if( state == STATE_SELL )
			{
				description = "卖 " + description;
			}
			g.drawString( description, ( canvas.getWidth( ) - GameView.font.stringWidth( description ) ) >> 1,
					( canvas.getHeight( ) - GameView.font.getHeight( ) )
							- ( ( descHeight - GameView.font.getHeight( ) ) >> 1 ), 0 );
		}
		else
		{
			if( descriptionLines == null )
			{
				// The description is wrapped for the owned item at itemIndex in the current tab's
				// queue, so that row must exist whenever subState is 1.
				int itemId = ( ( ItemData )game.getQueue( categories[ categoryIndex ] ).elementAt( itemIndex ) ).index;
				descriptionLines = BattleScreen.wrapText( ItemData.getDescription( itemId, game ), pageWidth - 10 );
				lineScroll = 0;
				itemId = 0;
			}

			int lineHeight = GameView.font.getHeight( );
			if( lineScroll > 0 )
			{
				GameMidlet.drawTile( g, BattleScreen.arrowImage2, pageX - 5 + ( BattleScreen.animTick / 4 % 2 ) * 2,
						( canvas.getHeight( ) - descHeight ) + ( ( descHeight - BattleScreen.arrowImage2.getHeight( ) ) >> 1), 8, 14, 0 );
			}

			if( lineScroll < descriptionLines.length - 1 )
			{
				GameMidlet.drawTile( g, BattleScreen.arrowImage2, ( pageX + pageWidth ) - 3
						- ( ( BattleScreen.animTick / 4 ) % 2 ) * 2, ( canvas.getHeight( ) - descHeight )
						+ ( ( descHeight - BattleScreen.arrowImage2.getHeight( ) ) >> 1), 8, 14, 1 );
			}

			int startX = 5;
			int visibleLines = ( descHeight - 3 ) / lineHeight;
			int textOffset = ( descHeight - 3 ) - visibleLines * lineHeight;
			for( int lineIndex = 0; lineIndex < visibleLines; lineIndex++ )
			{
				if( lineScroll + lineIndex < descriptionLines.length )
				{
					BattleScreen.drawMarkedText( g, descriptionLines[ lineScroll + lineIndex ], startX + 5,
							( canvas.getHeight( ) - descHeight ) + 3 + lineIndex * lineHeight + ( textOffset / 2 ) );
				}
			}
		}

		int listHeight = canvas.getHeight( ) - headerHeight - 4 - descHeight - 15;
		BattleScreen.drawPanel( g, pageX, listY, pageWidth, listHeight, 0, 0, 0, 150, 150, 150, 2, 2, false );

		int itemWidth = 16;
		int itemHeight = 16;
		drawItemVector(
				g,
				game.getQueue( categories[ categoryIndex ] ),
				5,
				listY + 5,
				canvas.getWidth( ) - 10,
				listHeight - 10,
				itemIndex,
				subState == 1,
				itemWidth, itemHeight );

		BattleScreen.drawSoftKeys( g, true, true );
		g.setColor( savedColor );
	}

	void drawCurrentState( Graphics g )
	{
		switch( state )
		{
			case STATE_MENU:
				drawMainMenu( g );
				break;

			case STATE_BUY_CATEGORY:
				drawCategoryPage( g );
				break;

			case STATE_BUY_ITEMS:
				drawItemPage( g );
				break;

			case STATE_SELL:
			case STATE_ITEMS:
				drawSellPage( g );
				break;

			case STATE_ACTIONS:
				drawMenu( g );
				break;
		}
	}

	/**
	 * Draws a scrolling window of owned items. count = height / row height, where a row is the
	 * taller of the font and the icon. The window starts at 0 until the selection reaches count,
	 * and after that ends on the selected row. Example: count 4 and selected 6 give startIndex 3
	 * and endIndex min(7, total).
	 */
	void drawItemVector( Graphics g, Vector items, int startX, int startY, int width, int height, int selectedIndex,
			boolean listActive, int iconWidth, int iconHeight )
	{
		int savedColor = g.getColor( );
		g.setColor( 255, 255, 255 );

		if( items.size( ) > 0 )
		{
			int fontHeight = GameView.font.getHeight( );
			int rowHeight = fontHeight > iconHeight ? fontHeight : iconHeight;
			int count = height / rowHeight;
			int total = items.size( );

			int startIndex = 0;
			int endIndex = 0;
			int row = 0;
			if( selectedIndex < count )
			{
				startIndex = 0;
				if( startIndex + count < total )
				{
					endIndex = startIndex + count;
				}
				else
				{
					endIndex = total;
				}
			}
			else
			{
				startIndex = selectedIndex - ( count - 1 );
				if( startIndex + count < total )
				{
					endIndex = startIndex + count;
				}
				else
				{
					endIndex = total;
				}
			}

			int y = startY + 3;
			int offsetX;
			for( int itemIndex = startIndex; itemIndex < endIndex; itemIndex++ )
			{
				ItemData item = ( ItemData )items.elementAt( itemIndex );
				// The cursor is drawn only next to the selected row, and only while the list is
				// active.
				if( selectedIndex == itemIndex && listActive )
				{
					offsetX = listActive ? ( ( BattleScreen.animTick / 6 ) % 2 ) * 3 : 0;
					g.drawImage( BattleScreen.cursorImage2, startX + offsetX - 4, y
							+ ( iconHeight - BattleScreen.cursorImage2.getHeight( ) ) / 2, 0 );
				}

				int tileWidth = 16;
				// icon rows are always 16 pixels high from here on
				iconHeight = 16;

				Image iconImage;
				switch( categories[ categoryIndex ] )
				{
					default:
						iconImage = ItemData.createImage( item.index, game );

						GameMidlet.drawTile( g, iconImage, startX + 16, y, tileWidth, iconHeight,
								ItemData.getIconFrame( item.index, game ) );

						String itemName = ItemData.getName( item.index, game );
						g.setColor( 255, 255, 255 );
						g.drawString( itemName, startX + 18 + tileWidth, y + ( iconHeight - fontHeight ) / 2, 0 );

						// A positive level is drawn as a number at the right edge; level 0 or
						// below shows a fixed text marker in its place.
						if( item.level > 0 )
						{
							game.drawNumber( g, item.level, ( ( startX + width ) - 30 ) - 3, y
									+ ( iconHeight - fontHeight ) / 2 + ( ( fontHeight - 9 ) >> 1));
						}
						else
						{
							g.drawString( "坏", ( ( startX + width ) - 30 ) - 3, y, 0 );
						}
						break;
				}

				y += fontHeight > iconHeight ? fontHeight : iconHeight;
			}

			// Arrow frame 0 above the list means rows are hidden above; frame 1 at the bottom edge
			// means rows are hidden below.
			if( startIndex > 0 )
			{
				GameMidlet.drawTile(
						g,
						BattleScreen.arrowUpImage,
						( canvas.getWidth( ) - 14 ) >> 1, ( ( startY - 6 ) - ( BattleScreen.animTick / 6 % 2 ) * 2 ),
						14,
						8,
						0 );
			}

			if( endIndex < total )
			{
				GameMidlet.drawTile(
						g,
						BattleScreen.arrowUpImage,
						( canvas.getWidth( ) - 14 ) >> 1, ( startY + height ) - ( BattleScreen.animTick / 6 ) % 2 * 2,
						14,
						8,
						1 );
			}
		}
		else
		{
			// An empty queue shows a centred placeholder 20 px below the top of the list instead
			// of rows.
			String emptyText = "无物品";
			int textWidth = GameView.font.stringWidth( emptyText );
			g.drawString( emptyText, startX + ( width - textWidth >> 1 ), startY + 20, 0 );
		}

		g.setColor( savedColor );
	}

	/**
	 * Draws the category tabs as 16 px icons, centring the leftover width. A window like the one
	 * in drawItemVector keeps the selected tab visible; for example a width of 176 gives 11 slots,
	 * so all six tabs fit. In tab mode the selected icon rises by 1 or 3 px, alternating every 4
	 * ticks.
	 */
	void drawCategoryBar( Graphics g, int startX, int width, int startY, int height )
	{
		int tabWidth = 16;
		int count = width / tabWidth;
		int padding = width % tabWidth;
		int total = categories.length;

		int startIndex = 0;
		int endIndex = 0;
		int row = 0;
		if( categoryIndex < count )
		{
			startIndex = 0;
			if( startIndex + count < total )
			{
				endIndex = startIndex + count;
			}
			else
			{
				endIndex = total;
			}
		}
		else
		{
			startIndex = categoryIndex - ( count - 1 );
			if( startIndex + count < total )
			{
				endIndex = startIndex + count;
			}
			else
			{
				endIndex = total;
			}
		}

		int cellIndex = 0;
		for( int i = startIndex; i < endIndex; i++ )
		{
			int frame = ItemData.getCategoryIconFrame( categories[ i ], game );
			GameMidlet.drawTile(
					g,
					game.itemIcons,
					startX + cellIndex * tabWidth + padding / 2 + 4,
					startY
							+ 3
							- ( subState == 0 ? categoryIndex == i ? 1 + ( BattleScreen.animTick / 4 ) % 2 * 2 : 0 : 0 ),
					tabWidth,
					tabWidth,
					frame );
			cellIndex++ ;
		}

		// Side arrows for hidden tabs are drawn only while tabs are being chosen.
		if( subState == 0 )
		{
			if( startIndex > 0 )
			{
				GameMidlet.drawTile(
						g,
						BattleScreen.arrowImage2,
						0 + ( BattleScreen.animTick / 6 ) % 2 * 2, startY + 3, 8, 14, 0 );
			}

			if( endIndex < total )
			{
				GameMidlet.drawTile(
						g,
						BattleScreen.arrowImage2,
						( canvas.getWidth( ) - 8 ) - ( BattleScreen.animTick / 6 ) % 2 * 2, startY + 3, 8, 14,
						1 );
			}
		}
	}

	/**
	 * Same windowing as drawItemVector, but over shop item ids. The number drawn after the coin
	 * icon is ItemData.getPrice, not a durability.
	 */
	void drawItemIds( Graphics g, int[] ids, int startX, int startY, int width, int height, int selectedIndex,
			boolean listActive, int iconWidth, int iconHeight )
	{
		int savedColor = g.getColor( );
		g.setColor( 255, 255, 255 );
		if( ids.length > 0 )
		{
			int fontHeight = GameView.font.getHeight( );
			int rowHeight = fontHeight > iconHeight ? fontHeight : iconHeight;
			int count = height / rowHeight;
			int total = ids.length;

			int startIndex = 0;
			int endIndex = 0;
			int row = 0;
			if( selectedIndex < count )
			{
				startIndex = 0;
				if( startIndex + count < total )
				{
					endIndex = startIndex + count;
				}
				else
				{
					endIndex = total;
				}
			}
			else
			{
				startIndex = selectedIndex - ( count - 1 );
				if( startIndex + count < total )
				{
					endIndex = startIndex + count;
				}
				else
				{
					endIndex = total;
				}
			}

			int y = startY + 3;
			for( int idIndex = startIndex; idIndex < endIndex; idIndex++ )
			{
				int itemId = ids[ idIndex ];
				if( selectedIndex == idIndex && listActive )
				{
					int offsetX = listActive ? ( ( BattleScreen.animTick / 6 ) % 2 ) * 3 : 0;
					g.drawImage( BattleScreen.cursorImage2, startX + offsetX - 4, y
							+ ( iconHeight - BattleScreen.cursorImage2.getHeight( ) ) / 2, 0 );
				}

				Image iconImage = ItemData.createImage( itemId, game );

				GameMidlet.drawTile( g, iconImage, startX + 16, y, iconWidth, iconHeight,
						ItemData.getIconFrame( itemId, game ) );

				String itemName = ItemData.getName( itemId, game );
				g.setColor( 255, 255, 255 );
				g.drawString( itemName, startX + 18 + iconWidth, y + ( iconHeight - fontHeight ) / 2, 0 );

				int durability = ItemData.getPrice( itemId, game );

				g.drawImage( game.effectSheet, ( startX + width ) - 43, y + ( iconHeight - fontHeight ) / 2
						+ ( ( fontHeight - 9 ) >> 1), 0 );

				game.drawNumber( g, durability, ( ( startX + width ) - 30 ) - 3,
						y + ( iconHeight - fontHeight ) / 2 + ( ( fontHeight - 9 ) >> 1));
				y += fontHeight > iconHeight ? fontHeight : iconHeight;
			}

			if( startIndex > 0 )
			{
				GameMidlet
						.drawTile(
								g,
								BattleScreen.arrowUpImage,
								( canvas.getWidth( ) - 14 ) >> 1, ( ( startY - 6 ) - ( BattleScreen.animTick / 6 % 2 ) * 2 ),
								14,
								8,
								0 );
			}

			if( endIndex < total )
			{
				GameMidlet.drawTile(
						g,
						BattleScreen.arrowUpImage,
						( canvas.getWidth( ) - 14 ) >> 1, ( startY + height ) - ( BattleScreen.animTick / 6 ) % 2 * 2,
						14,
						8,
						1 );
			}
		}
		else
		{
			String emptyText = "无物品";
			int textWidth = GameView.font.stringWidth( emptyText );
			g.drawString( emptyText, startX + ( width - textWidth >> 1 ), startY + 20, 0 );
		}

		g.setColor( savedColor );
	}

	/**
	 * In list mode, fire sells the highlighted item after the two-press confirm; back from the tab
	 * row returns to the main menu.
	 */
	void handleSellKey( int keyCode )
	{
		switch( keyCode )
		{
			// down / 8
			case -2:
			case 56:
				if( subState == 1 )
				{
					descriptionLines = null;
					Vector queue = game.getQueue( categories[ categoryIndex ] );
					if( queue == null )
					{
						break;
					}
					int total = queue.size( );
					if( total <= 0 )
					{
						break;
					}
					itemIndex++ ;
					if( itemIndex >= total )
					{
						itemIndex = 0;
					}
					queue = null;
				}
				break;

			// up / 2
			case -1:
			case 50:
				if( subState == 1 )
				{
					descriptionLines = null;
					Vector queue = game.getQueue( categories[ categoryIndex ] );
					if( queue == null )
					{
						break;
					}
					int total = queue.size( );
					if( total <= 0 )
					{
						break;
					}
					itemIndex-- ;
					if( itemIndex < 0 )
					{
						itemIndex = total - 1;
					}
					queue = null;
				}
				break;

			// right / 6
			case -4:
			case 54:
				if( subState == 0 )
				{
					categoryIndex++ ;
					if( categoryIndex >= categories.length )
					{
						categoryIndex = 0;
					}
				}
				else if( subState == 1 )
				{
					lineScroll++ ;
					if( lineScroll >= descriptionLines.length )
					{
						lineScroll = 0;
					}
				}
				break;

			// left / 4
			case -3:
			case 52:
				if( subState == 0 )
				{
					categoryIndex-- ;
					if( categoryIndex < 0 )
					{
						categoryIndex = categories.length - 1;
					}
				}
				else if( subState == 1 )
				{
					lineScroll-- ;
					if( lineScroll < 0 )
					{
						lineScroll = descriptionLines.length - 1;
					}
				}
				break;

			// left soft key / fire / 5
			case -6:
			case -5:
			case 53:
				if( subState == 0 )
				{
					int cat = categories[ categoryIndex ];
					Vector queue = game.getQueue( cat );
					if( queue == null || queue.size( ) <= 0 )
						break;
					else
					{
						subState = 1;
						itemIndex = 0;
						break;
					}
				}
				if( subState == 1 )
				{
					int cat = categories[ categoryIndex ];
					Vector queue = game.getQueue( cat );
					ItemData item = ( ItemData )queue.elementAt( itemIndex );
					// The price is worked out before the confirm branch so that the question and
					// the payout use the same amount.
					int sellPrice = calcSellPrice( item );
					if( BattleScreen.confirmPending )
					{
						BattleScreen.confirmPending = false;
						// The coins are added before the item is removed from its queue. The
						// cursor then steps back one row, held at 0, and an empty queue sends the
						// page back to the tab row.
						game.coins += sellPrice;
						queue.removeElement( item );
						itemIndex-- ;
						if( itemIndex < 0 )
						{
							itemIndex = 0;
						}
						if( queue.size( ) <= 0 )
						{
							subState = 0;
						}
						BattleScreen.showPrompt( "金币增加 " + sellPrice + " !", null );
						descriptionLines = null;
					}
					else
					{
						BattleScreen.enterMessage( "是否确定出售 " + ItemData.getName( item.index, game ) + " " + sellPrice + "?" );
					}
				}
				break;

			// right soft key
			case -7:
				if( subState == 0 )
				{
					state = STATE_MENU;
					menuIndex = 0;
				}
				else if( subState == 1 )
				{
					subState = 0;
					itemIndex = 0;
					descriptionLines = null;
				}
				else if( subState == 2 )
				{
					subState = 1;
				}
				break;
		}
	}

	/**
	 * If no cached dialog is held, the previous screen state is popped; otherwise the callback is
	 * released and the dialog cleared. game.shopScreen is then released and set to null.
	 */
	void exitShop( )
	{
		if( BattleScreen.cachedDialog == null )
		{
			BattleScreen.popState( );
		}
		else
		{
			game.releaseCallback( BattleScreen.cachedDialog );
			game.clearDialog( );
		}
		game.shopScreen.release( );
		game.shopScreen = null;
	}

	/**
	 * Both buy states use handleBuyKey; the categories array chosen on entry keeps them apart.
	 */
	void handleKey( int keyCode )
	{
		switch( state )
		{
			case STATE_MENU:
				handleMainKey( keyCode );
				break;

			case STATE_BUY_CATEGORY:
				handleBuyKey( keyCode );
				break;

			case STATE_BUY_ITEMS:
				handleBuyKey( keyCode );
				break;

			case STATE_SELL:
				handleSellKey( keyCode );
				break;

			case STATE_ITEMS:
				handleItemListKey( keyCode );
				break;

			case STATE_ACTIONS:
				handleMenuKey( keyCode );
				break;
		}
	}

	void release( )
	{
	}
}
