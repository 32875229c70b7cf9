/*
 * Static lookup tables for robots keyed by an integer id, in which consecutive triples (1–3, 4–6,
 * … 163–165) share one name family and id % 3 picks the position within the triple. getStageName,
 * getTier and getCategory are plain switches that return a default for ids outside their tables.
 * getStatRanges calls getBaseStats and turns each of its seven base values into a [minimum,
 * maximum] pair. getBaseStats only has rows for the first id of each triple (id % 3 == 1).
 * loadIcon builds an image path from the id and its position in the triple. No method changes any
 * field, so calls may come in any order.
 */
import javax.microedition.lcdui.Image;

// 機体定数テーブル
public class RobotTable
{
	/**
	 * Set once by the constructor from the screen passed in; the lookup methods here work from
	 * their id argument alone.
	 */
	BattleScreen owner;
	public RobotTable( BattleScreen screen)
	{
		owner = screen;
	}

	// 段階名取得
	String getStageName( int id )
	{
		// Starts empty so that ids matched by no case still get a suffix appended below. For
		// example, id 0 yields just "|终" and id 166 yields "|初".
		String	result = "";
		
		// Each case lists three ids that share one base name. Ids outside 1–165 fall to the
		// default and keep the empty string.
		switch( id ){
			default : result = "";
			break;
			case 1 : case 2 : case 3 : result = "巫师";
			break;
			case 4 : case 5 : case 6 : result = "突袭";
			break;
			case 7 : case 8 : case 9 : result = "火鲨";
			break;
			case 10 : case 11 : case 12 : result = "鱼雷";
			break;
			case 13 : case 14 : case 15 : result = "毁灭";
			break;
			case 16 : case 17 : case 18 : result = "愤怒";
			break;
			case 19 : case 20 : case 21 : result = "闪电";
			break;
			case 22 : case 23 : case 24 : result = "钢板";
			break;
			case 25 : case 26 : case 27 : result = "流星";
			break;
			case 28 : case 29 : case 30 : result = "蛮牛";
			break;
			case 31 : case 32 : case 33 : result = "希望";
			break;
			case 34 : case 35 : case 36 : result = "铁拳";
			break;
			case 37 : case 38 : case 39 : result = "炸弹";
			break;
			case 40 : case 41 : case 42 : result = "森林";
			break;
			case 43 : case 44 : case 45 : result = "翔鹰";
			break;
			case 46 : case 47 : case 48 : result = "冲锋";
			break;
			case 49 : case 50 : case 51 : result = "沙漠";
			break;
			case 52 : case 53 : case 54 : result = "屠杀";
			break;
			case 55 : case 56 : case 57 : result = "钢弹";
			break;
			case 58 : case 59 : case 60 : result = "烈豹";
			break;
			case 61 : case 62 : case 63 : result = "机枪";
			break;
			case 64 : case 65 : case 66 : result = "光线";
			break;
			case 67 : case 68 : case 69 : result = "救星";
			break;
			case 70 : case 71 : case 72 : result = "爆破";
			break;
			case 73 : case 74 : case 75 : result = "狮王";
			break;
			case 76 : case 77 : case 78 : result = "战锤";
			break;
			case 79 : case 80 : case 81 : result = "战狂";
			break;
			case 82 : case 83 : case 84 : result = "轰隆";
			break;
			case 85 : case 86 : case 87 : result = "斗士";
			break;
			case 88 : case 89 : case 90 : result = "横锁";
			break;
			case 91 : case 92 : case 93 : result = "莽撞";
			break;
			case 94 : case 95 : case 96 : result = "壁垒";
			break;
			case 97 : case 98 : case 99 : result = "天翼";
			break;
			case 100 : case 101 : case 102 : result = "烈焰";
			break;
			case 103 : case 104 : case 105 : result = "海洋";
			break;
			case 106 : case 107 : case 108 : result = "摩天";
			break;
			case 109 : case 110 : case 111 : result = "力士";
			break;
			case 112 : case 113 : case 114 : result = "阴谋";
			break;
			case 115 : case 116 : case 117 : result = "噬魔";
			break;
			case 118 : case 119 : case 120 : result = "铁闸";
			break;
			case 121 : case 122 : case 123 : result = "修罗";
			break;
			case 124 : case 125 : case 126 : result = "旋风";
			break;
			case 127 : case 128 : case 129 : result = "穿梭";
			break;
			case 130 : case 131 : case 132 : result = "紫鬼";
			break;
			case 133 : case 134 : case 135 : result = "蝗虫";
			break;
			case 136 : case 137 : case 138 : result = "赤炼";
			break;
			case 139 : case 140 : case 141 : result = "迅猛";
			break;
			case 142 : case 143 : case 144 : result = "钢盔";
			break;
			case 145 : case 146 : case 147 : result = "铁渣";
			break;
			case 148 : case 149 : case 150 : result = "掠夺";
			break;
			case 151 : case 152 : case 153 : result = "威慑";
			break;
			case 154 : case 155 : case 156 : result = "晕玄";
			break;
			case 157 : case 158 : case 159 : result = "飞轮";
			break;
			case 160 : case 161 : case 162 : result = "圣徒";
			break;
			case 163 : case 164 : case 165 : result = "飞龙";
			break;
		}

		// The suffix marks the position inside the triple: id 1 → "巫师|初", id 2 → "巫师|中", id 3 →
		// "巫师|终". For a negative id, Java's % gives −1 or −2, which match no case, so no suffix is
		// added.
		switch ( id % 3) {
			case 0 : result += "|终";
			break;
			case 1 : result += "|初";
			break;
			case 2 : result += "|中";
			break;
		}
		// Always non-null. The result is either a name plus a suffix, a bare suffix, or, for
		// negative ids not divisible by 3, an empty string.
		return result;
	}
	
	// 機体適正取得
	int getTier( int id )
	{
		// Returns a value from 0 to 3 for each id from 1 to 165. Unlike the name table, this value
		// is set per id, not per triple; for example, ids 22, 23 and 24 return 1, 2 and 3. Any
		// other id returns 0 through the default.
		switch( id ){
		default : return 0;
		case 1 : return 0;
		case 2 : return 0;
		case 3 : return 1;
		case 4 : return 0;
		case 5 : return 0;
		case 6 : return 1;
		case 7 : return 0;
		case 8 : return 0;
		case 9 : return 1;
		case 10 : return 1;
		case 11 : return 1;
		case 12 : return 2;
		case 13 : return 0;
		case 14 : return 0;
		case 15 : return 1;
		case 16 : return 1;
		case 17 : return 1;
		case 18 : return 2;
		case 19 : return 1;
		case 20 : return 1;
		case 21 : return 2;
		case 22 : return 1;
		case 23 : return 2;
		case 24 : return 3;
		case 25 : return 1;
		case 26 : return 1;
		case 27 : return 2;
		case 28 : return 0;
		case 29 : return 1;
		case 30 : return 1;
		case 31 : return 1;
		case 32 : return 2;
		case 33 : return 2;
		case 34 : return 1;
		case 35 : return 2;
		case 36 : return 3;
		case 37 : return 0;
		case 38 : return 1;
		case 39 : return 2;
		case 40 : return 0;
		case 41 : return 1;
		case 42 : return 2;
		case 43 : return 1;
		case 44 : return 2;
		case 45 : return 2;
		case 46 : return 1;
		case 47 : return 1;
		case 48 : return 2;
		case 49 : return 0;
		case 50 : return 1;
		case 51 : return 1;
		case 52 : return 1;
		case 53 : return 1;
		case 54 : return 2;
		case 55 : return 2;
		case 56 : return 2;
		case 57 : return 3;
		case 58 : return 1;
		case 59 : return 1;
		case 60 : return 2;
		case 61 : return 0;
		case 62 : return 1;
		case 63 : return 1;
		case 64 : return 1;
		case 65 : return 2;
		case 66 : return 2;
		case 67 : return 1;
		case 68 : return 2;
		case 69 : return 2;
		case 70 : return 0;
		case 71 : return 1;
		case 72 : return 2;
		case 73 : return 1;
		case 74 : return 1;
		case 75 : return 2;
		case 76 : return 1;
		case 77 : return 2;
		case 78 : return 2;
		case 79 : return 2;
		case 80 : return 2;
		case 81 : return 3;
		case 82 : return 2;
		case 83 : return 2;
		case 84 : return 2;
		case 85 : return 3;
		case 86 : return 3;
		case 87 : return 3;
		case 88 : return 1;
		case 89 : return 2;
		case 90 : return 3;
		case 91 : return 1;
		case 92 : return 2;
		case 93 : return 3;
		case 94 : return 2;
		case 95 : return 2;
		case 96 : return 3;
		case 97 : return 0;
		case 98 : return 1;
		case 99 : return 2;
		case 100 : return 1;
		case 101 : return 2;
		case 102 : return 3;
		case 103 : return 3;
		case 104 : return 3;
		case 105 : return 3;
		case 106 : return 3;
		case 107 : return 3;
		case 108 : return 3;
		case 109 : return 2;
		case 110 : return 3;
		case 111 : return 3;
		case 112 : return 1;
		case 113 : return 2;
		case 114 : return 3;
		case 115 : return 2;
		case 116 : return 3;
		case 117 : return 3;
		case 118 : return 2;
		case 119 : return 3;
		case 120 : return 3;
		case 121 : return 1;
		case 122 : return 2;
		case 123 : return 3;
		case 124 : return 1;
		case 125 : return 2;
		case 126 : return 2;
		case 127 : return 2;
		case 128 : return 2;
		case 129 : return 3;
		case 130 : return 1;
		case 131 : return 2;
		case 132 : return 3;
		case 133 : return 1;
		case 134 : return 2;
		case 135 : return 2;
		case 136 : return 1;
		case 137 : return 2;
		case 138 : return 2;
		case 139 : return 2;
		case 140 : return 2;
		case 141 : return 3;
		case 142 : return 1;
		case 143 : return 2;
		case 144 : return 2;
		case 145 : return 1;
		case 146 : return 2;
		case 147 : return 2;
		case 148 : return 2;
		case 149 : return 2;
		case 150 : return 3;
		case 151 : return 2;
		case 152 : return 2;
		case 153 : return 3;
		case 154 : return 2;
		case 155 : return 2;
		case 156 : return 3;
		case 157 : return 2;
		case 158 : return 2;
		case 159 : return 3;
		case 160 : return 2;
		case 161 : return 2;
		case 162 : return 3;
		case 163 : return 2;
		case 164 : return 2;
		case 165 : return 3;
		}
	}

	// ロボットステータス上限・下限値設定群
	// [n][0] 下限値, [n][1] 上限値
	int[][] getStatRanges( int id )
	{
		int tempvalue;
		// The result has seven rows, one per base stat index, each holding {minimum, maximum}.
		// Callers index it as ranges[stat][0] and ranges[stat][1].
		int[][] tempstat = new int[ 7 ][ 2 ];
		// Every bound below is derived from this array. For ids that have no row in getBaseStats,
		// all seven values are 0. For such ids this method returns minimum 1 for stats 0–4 and 0
		// for stats 5–6, and maxima {10, 10, 10, 15, 25, 10, 27}.
		int tempbasestat[] = getBaseStats( id );

		// Stat 0
		tempvalue = 50;
		// Set Minimum
		tempvalue = tempbasestat[ 0 ] / 4;
		// Integer division truncates small bases to 0. For example, id 76 has stat 3 = 3, so 3 / 4
		// = 0, which is raised to 1 here so the minimum stays positive.
		if ( tempvalue <= 0 )
			tempvalue = 1;
		tempstat[ 0 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 0 ];
		// The net effect is base − 50, then clamped to 10..75. For id 1, 90 gives a minimum of 90
		// / 4 = 22 and a maximum of 90 − 50 = 40. For id 160, 150 − 50 = 100, which is capped at
		// 75.
		tempvalue = ( tempvalue - 70 ) + 20;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 75 )
			tempvalue = 75;
		tempstat[ 0 ][ 1 ] = tempvalue;
		
		// Stat 1
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 1 ] / 4;
		if ( tempvalue <= 0 )
			tempvalue = 1;
		tempstat[ 1 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 1 ];
		// The −10 and +10 cancel, so the maximum is the base itself clamped to 10..75. For id 1,
		// 35 gives the range 8..35. For id 145, 88 is capped at 75.
		tempvalue = ( tempvalue - 10 ) + 10;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 75 )
			tempvalue = 75;
		tempstat[ 1 ][ 1 ] = tempvalue;

		// Stat 2
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 2 ] / 5;
		if ( tempvalue <= 0 )
			tempvalue = 1;
		tempstat[ 2 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 2 ];
		// The maximum here is also the base clamped to 10..75. The minimum uses /5, so id 1 with
		// 30 gets the range 6..30. For id 124, a base of 10 gives a minimum of 2 and stays at the
		// 10 floor for the maximum.
		tempvalue = ( tempvalue - 20 ) + 20;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 75 )
			tempvalue = 75;
		tempstat[ 2 ][ 1 ] = tempvalue;

		// Stat 3
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 3 ] / 4;
		if ( tempvalue <= 0 )
			tempvalue = 1;
		tempstat[ 3 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 3 ];
		// The net effect is base + 15, clamped to 10..75. For id 1, 20 gives the range 5..35. For
		// id 160, 60 + 15 = 75, exactly the cap.
		tempvalue = ( tempvalue - 10 )+ 25;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 75 )
			tempvalue = 75;
		tempstat[ 3 ][ 1 ] = tempvalue;

		// Stat 4
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 4 ] / 4;
		if ( tempvalue <= 0 )
			tempvalue = 1;
		tempstat[ 4 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 4 ];
		// The net effect is base + 25, clamped to 10..70; this stat and stat 6 use a ceiling of 70
		// rather than 75. For id 1, 13 gives the range 3..38. For id 25, 65 + 25 = 90 is capped at
		// 70.
		tempvalue = ( tempvalue - 10 ) + 35;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 70 )
			tempvalue = 70;
		tempstat[ 4 ][ 1 ] = tempvalue;

		// Stat 5
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 5 ] / 5;
		// This check only replaces a negative quotient, unlike the <= 0 checks of stats 0–4. A
		// base of 0–4 therefore leaves the minimum at 0; for example, every id without a base-stat
		// row gets 0 here.
		if ( tempvalue < 0 )
			tempvalue = 1;
		tempstat[ 5 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 5 ];
		// The net effect is base + 5, clamped to 10..75. For id 1, 28 gives the range 5..33. For
		// id 22, 6 + 5 = 11 stays just above the floor.
		tempvalue = ( tempvalue - 15 ) + 20;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 75 )
			tempvalue = 75;
		tempstat[ 5 ][ 1 ] = tempvalue;

		// Stat 6
		tempvalue = 0;
		// Set Minimum
		tempvalue = tempbasestat[ 6 ] / 3;
		// Stat 6 divides by 3, and as with stat 5 only a negative quotient is replaced. For
		// example, id 28 with base 3 gets a minimum of 1, and a base of 0–2 would give 0.
		if ( tempvalue < 0 )
			tempvalue = 1;
		tempstat[ 6 ][ 0 ] = tempvalue;
		// Set Maximum
		tempvalue = tempbasestat[ 6 ];
		// The net effect is base + 27, clamped to 10..70. For id 1, 10 gives the range 3..37. For
		// id 160, 40 + 27 = 67 stays below the cap.
		tempvalue = ( tempvalue - 8 ) + 35;
		if ( tempvalue < 10 )
			tempvalue = 10;
		if ( tempvalue > 70 )
			tempvalue = 70;
		tempstat[ 6 ][ 1 ] = tempvalue;

		// A fresh array is built on every call, so a caller may change it without affecting later
		// calls.
		return tempstat;
	}

	// ロボットステータス設定群
	int[] getBaseStats( int id )
	{
		// Java zero-fills a new int array, so any id matched by no case below returns seven zeros
		// rather than throwing.
		int tempstat[] = new int[ 7 ];
		// Rows exist only for 1, 4, 7, … 163, the first id of each triple. Passing the second or
		// third id of a triple, such as 2 or 3, falls to the default and returns all zeros. A
		// caller that wants the family's stats has to pass the triple's first id.
		switch ( id ) {
			default : break;
			// Index order is the same in every row and matches the seven rows of getStatRanges.
			case 1 :
				tempstat[ 0 ] = 90;
				tempstat[ 1 ] = 35;
				tempstat[ 2 ] = 30;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 13;
				tempstat[ 5 ] = 28;
				tempstat[ 6 ] = 10;
			break;
			case 4 :
				tempstat[ 0 ] = 95;
				tempstat[ 1 ] = 35;
				tempstat[ 2 ] = 30;
				tempstat[ 3 ] = 16;
				tempstat[ 4 ] = 14;
				tempstat[ 5 ] = 37;
				tempstat[ 6 ] = 8;
			break;
			case 7 :
				tempstat[ 0 ] = 78;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 20;
				tempstat[ 3 ] = 14;
				tempstat[ 4 ] = 28;
				tempstat[ 5 ] = 46;
				tempstat[ 6 ] = 15;
			break;
			case 10 :
				tempstat[ 0 ] = 80;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 34;
				tempstat[ 3 ] = 17;
				tempstat[ 4 ] = 19;
				tempstat[ 5 ] = 32;
				tempstat[ 6 ] = 10;
			break;
			case 13 :
				tempstat[ 0 ] = 102;
				tempstat[ 1 ] = 25;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 25;
				tempstat[ 4 ] = 5;
				tempstat[ 5 ] = 16;
				tempstat[ 6 ] = 14;
			break;
			case 16 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 38;
				tempstat[ 2 ] = 32;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 24;
				tempstat[ 5 ] = 44;
				tempstat[ 6 ] = 20;
			break;
			case 19 :
				tempstat[ 0 ] = 97;
				tempstat[ 1 ] = 44;
				tempstat[ 2 ] = 43;
				tempstat[ 3 ] = 17;
				tempstat[ 4 ] = 55;
				tempstat[ 5 ] = 37;
				tempstat[ 6 ] = 22;
			break;
			case 22 :
				tempstat[ 0 ] = 113;
				tempstat[ 1 ] = 25;
				tempstat[ 2 ] = 60;
				tempstat[ 3 ] = 37;
				tempstat[ 4 ] = 6;
				tempstat[ 5 ] = 6;
				tempstat[ 6 ] = 6;
			break;
			case 25 :
				tempstat[ 0 ] = 102;
				tempstat[ 1 ] = 35;
				tempstat[ 2 ] = 35;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 65;
				tempstat[ 5 ] = 35;
				tempstat[ 6 ] = 10;
			break;
			case 28 :
				tempstat[ 0 ] = 110;
				tempstat[ 1 ] = 30;
				tempstat[ 2 ] = 30;
				tempstat[ 3 ] = 50;
				tempstat[ 4 ] = 5;
				tempstat[ 5 ] = 12;
				tempstat[ 6 ] = 3;
			break;
			case 31 :
				tempstat[ 0 ] = 88;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 25;
				tempstat[ 3 ] = 25;
				tempstat[ 4 ] = 24;
				tempstat[ 5 ] = 50;
				tempstat[ 6 ] = 25;
			break;
			case 34 :
				tempstat[ 0 ] = 84;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 52;
				tempstat[ 3 ] = 16;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 20;
				tempstat[ 6 ] = 14;
			break;
			case 37 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 30;
				tempstat[ 2 ] = 30;
				tempstat[ 3 ] = 25;
				tempstat[ 4 ] = 15;
				tempstat[ 5 ] = 30;
				tempstat[ 6 ] = 10;
			break;
			case 40 :
				tempstat[ 0 ] = 95;
				tempstat[ 1 ] = 38;
				tempstat[ 2 ] = 37;
				tempstat[ 3 ] = 25;
				tempstat[ 4 ] = 10;
				tempstat[ 5 ] = 24;
				tempstat[ 6 ] = 13;
			break;
			case 43 :
				tempstat[ 0 ] = 80;
				tempstat[ 1 ] = 50;
				tempstat[ 2 ] = 25;
				tempstat[ 3 ] = 10;
				tempstat[ 4 ] = 49;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 11;
			break;
			case 46 :
				tempstat[ 0 ] = 92;
				tempstat[ 1 ] = 62;
				tempstat[ 2 ] = 44;
				tempstat[ 3 ] = 27;
				tempstat[ 4 ] = 24;
				tempstat[ 5 ] = 40;
				tempstat[ 6 ] = 20;
			break;
			case 49 :
				tempstat[ 0 ] = 94;
				tempstat[ 1 ] = 50;
				tempstat[ 2 ] = 35;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 18;
				tempstat[ 5 ] = 34;
				tempstat[ 6 ] = 18;
			break;
			case 52 :
				tempstat[ 0 ] = 88;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 20;
				tempstat[ 3 ] = 22;
				tempstat[ 4 ] = 29;
				tempstat[ 5 ] = 52;
				tempstat[ 6 ] = 23;
			break;
			case 55 :
				tempstat[ 0 ] = 107;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 58;
				tempstat[ 3 ] = 35;
				tempstat[ 4 ] = 27;
				tempstat[ 5 ] = 24;
				tempstat[ 6 ] = 12;
			break;
			case 58 :
				tempstat[ 0 ] = 97;
				tempstat[ 1 ] = 69;
				tempstat[ 2 ] = 32;
				tempstat[ 3 ] = 22;
				tempstat[ 4 ] = 28;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 18;
			break;
			case 61 :
				tempstat[ 0 ] = 117;
				tempstat[ 1 ] = 65;
				tempstat[ 2 ] = 35;
				tempstat[ 3 ] = 30;
				tempstat[ 4 ] = 10;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 5;
			break;
			case 64 :
				tempstat[ 0 ] = 77;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 12;
				tempstat[ 3 ] = 10;
				tempstat[ 4 ] = 35;
				tempstat[ 5 ] = 65;
				tempstat[ 6 ] = 22;
			break;
			case 67 :
				tempstat[ 0 ] = 96;
				tempstat[ 1 ] = 43;
				tempstat[ 2 ] = 43;
				tempstat[ 3 ] = 28;
				tempstat[ 4 ] = 25;
				tempstat[ 5 ] = 30;
				tempstat[ 6 ] = 15;
			break;
			case 70 :
				tempstat[ 0 ] = 90;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 37;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 24;
				tempstat[ 5 ] = 43;
				tempstat[ 6 ] = 16;
			break;
			case 73 :
				tempstat[ 0 ] = 95;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 23;
				tempstat[ 4 ] = 22;
				tempstat[ 5 ] = 42;
				tempstat[ 6 ] = 20;
			break;
			case 76 :
				tempstat[ 0 ] = 99;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 12;
				tempstat[ 3 ] = 3;
				tempstat[ 4 ] = 38;
				tempstat[ 5 ] = 62;
				tempstat[ 6 ] = 25;
			break;
			case 79 :
				tempstat[ 0 ] = 118;
				tempstat[ 1 ] = 16;
				tempstat[ 2 ] = 65;
				tempstat[ 3 ] = 28;
				tempstat[ 4 ] = 20;
				tempstat[ 5 ] = 5;
				tempstat[ 6 ] = 10;
			break;
			case 82 :
				tempstat[ 0 ] = 120;
				tempstat[ 1 ] = 30;
				tempstat[ 2 ] = 38;
				tempstat[ 3 ] = 55;
				tempstat[ 4 ] = 10;
				tempstat[ 5 ] = 22;
				tempstat[ 6 ] = 8;
			break;
			case 85 :
				tempstat[ 0 ] = 110;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 70;
				tempstat[ 3 ] = 40;
				tempstat[ 4 ] = 35;
				tempstat[ 5 ] = 60;
				tempstat[ 6 ] = 27;
			break;
			case 88 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 55;
				tempstat[ 3 ] = 10;
				tempstat[ 4 ] = 33;
				tempstat[ 5 ] = 25;
				tempstat[ 6 ] = 5;
			break;
			case 91 :
				tempstat[ 0 ] = 90;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 55;
				tempstat[ 3 ] = 35;
				tempstat[ 4 ] = 14;
				tempstat[ 5 ] = 25;
				tempstat[ 6 ] = 15;
			break;
			case 94 :
				tempstat[ 0 ] = 100;
				tempstat[ 1 ] = 80;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 15;
				tempstat[ 4 ] = 15;
				tempstat[ 5 ] = 58;
				tempstat[ 6 ] = 15;
			break;
			case 97 :
				tempstat[ 0 ] = 80;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 50;
				tempstat[ 3 ] = 5;
				tempstat[ 4 ] = 33;
				tempstat[ 5 ] = 40;
				tempstat[ 6 ] = 10;
			break;
			case 100 :
				tempstat[ 0 ] = 86;
				tempstat[ 1 ] = 45;
				tempstat[ 2 ] = 65;
				tempstat[ 3 ] = 13;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 20;
				tempstat[ 6 ] = 15;
			break;
			case 103 :
				tempstat[ 0 ] = 110;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 70;
				tempstat[ 3 ] = 38;
				tempstat[ 4 ] = 44;
				tempstat[ 5 ] = 60;
				tempstat[ 6 ] = 25;
			break;
			case 106 :
				tempstat[ 0 ] = 120;
				tempstat[ 1 ] = 78;
				tempstat[ 2 ] = 80;
				tempstat[ 3 ] = 54;
				tempstat[ 4 ] = 39;
				tempstat[ 5 ] = 60;
				tempstat[ 6 ] = 29;
			break;
			case 109 :
				tempstat[ 0 ] = 100;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 65;
				tempstat[ 3 ] = 33;
				tempstat[ 4 ] = 25;
				tempstat[ 5 ] = 40;
				tempstat[ 6 ] = 20;
			break;
			case 112 :
				tempstat[ 0 ] = 90;
				tempstat[ 1 ] = 50;
				tempstat[ 2 ] = 58;
				tempstat[ 3 ] = 24;
				tempstat[ 4 ] = 32;
				tempstat[ 5 ] = 25;
				tempstat[ 6 ] = 19;
			break;
			case 115 :
				tempstat[ 0 ] = 102;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 62;
				tempstat[ 3 ] = 24;
				tempstat[ 4 ] = 23;
				tempstat[ 5 ] = 55;
				tempstat[ 6 ] = 20;
			break;
			case 118 :
				tempstat[ 0 ] = 105;
				tempstat[ 1 ] = 30;
				tempstat[ 2 ] = 70;
				tempstat[ 3 ] = 35;
				tempstat[ 4 ] = 4;
				tempstat[ 5 ] = 10;
				tempstat[ 6 ] = 10;
			break;
			case 121 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 85;
				tempstat[ 2 ] = 32;
				tempstat[ 3 ] = 30;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 62;
				tempstat[ 6 ] = 17;
			break;
			case 124 :
				tempstat[ 0 ] = 70;
				tempstat[ 1 ] = 80;
				tempstat[ 2 ] = 10;
				tempstat[ 3 ] = 10;
				tempstat[ 4 ] = 50;
				tempstat[ 5 ] = 60;
				tempstat[ 6 ] = 10;
			break;
			case 127 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 30;
				tempstat[ 2 ] = 65;
				tempstat[ 3 ] = 13;
				tempstat[ 4 ] = 55;
				tempstat[ 5 ] = 19;
				tempstat[ 6 ] = 8;
			break;
			case 130 :
				tempstat[ 0 ] = 95;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 45;
				tempstat[ 3 ] = 20;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 30;
			break;
			case 133 :
				tempstat[ 0 ] = 85;
				tempstat[ 1 ] = 50;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 30;
				tempstat[ 4 ] = 20;
				tempstat[ 5 ] = 35;
				tempstat[ 6 ] = 13;
			break;
			case 136 :
				tempstat[ 0 ] = 90;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 30;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 35;
				tempstat[ 6 ] = 20;
			break;
			case 139 :
				tempstat[ 0 ] = 100;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 60;
				tempstat[ 3 ] = 30;
				tempstat[ 4 ] = 20;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 10;
			break;
			case 142 :
				tempstat[ 0 ] = 80;
				tempstat[ 1 ] = 50;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 10;
				tempstat[ 4 ] = 33;
				tempstat[ 5 ] = 30;
				tempstat[ 6 ] = 20;
			break;
			case 145 :
				tempstat[ 0 ] = 80;
				tempstat[ 1 ] = 88;
				tempstat[ 2 ] = 40;
				tempstat[ 3 ] = 16;
				tempstat[ 4 ] = 35;
				tempstat[ 5 ] = 57;
				tempstat[ 6 ] = 16;
			break;
			case 148 :
				tempstat[ 0 ] = 112;
				tempstat[ 1 ] = 40;
				tempstat[ 2 ] = 68;
				tempstat[ 3 ] = 32;
				tempstat[ 4 ] = 29;
				tempstat[ 5 ] = 30;
				tempstat[ 6 ] = 14;
			break;
			case 151 :
				tempstat[ 0 ] = 107;
				tempstat[ 1 ] = 75;
				tempstat[ 2 ] = 55;
				tempstat[ 3 ] = 40;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 45;
				tempstat[ 6 ] = 10;
			break;
			case 154 :
				tempstat[ 0 ] = 104;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 38;
				tempstat[ 3 ] = 24;
				tempstat[ 4 ] = 25;
				tempstat[ 5 ] = 58;
				tempstat[ 6 ] = 20;
			break;
			case 157 :
				tempstat[ 0 ] = 89;
				tempstat[ 1 ] = 70;
				tempstat[ 2 ] = 65;
				tempstat[ 3 ] = 13;
				tempstat[ 4 ] = 35;
				tempstat[ 5 ] = 46;
				tempstat[ 6 ] = 22;
			break;
			case 160 :
				tempstat[ 0 ] = 150;
				tempstat[ 1 ] = 60;
				tempstat[ 2 ] = 38;
				tempstat[ 3 ] = 60;
				tempstat[ 4 ] = 30;
				tempstat[ 5 ] = 24;
				tempstat[ 6 ] = 40;
			break;
			case 163 :
				tempstat[ 0 ] = 118;
				tempstat[ 1 ] = 76;
				tempstat[ 2 ] = 66;
				tempstat[ 3 ] = 42;
				tempstat[ 4 ] = 40;
				tempstat[ 5 ] = 55;
				tempstat[ 6 ] = 20;
			break;
		}		

		return tempstat;
	}

	// 機体カテゴリ取得
	int getCategory( int id )
	{
		// Returns a value from 0 to 4 that is shared by all three ids of a triple. This table also
		// covers 166–168, which return 4, beyond the 165 ids covered by the name and tier tables.
		switch( id ){
			// Ids outside 1–168, including 0 and negatives, get category 2.
			default : return 2;
			case 1 : return 4;
			case 2 : return 4;
			case 3 : return 4;
			case 4 : return 0;
			case 5 : return 0;
			case 6 : return 0;
			case 7 : return 1;
			case 8 : return 1;
			case 9 : return 1;
			case 10 : return 4;
			case 11 : return 4;
			case 12 : return 4;
			case 13 : return 0;
			case 14 : return 0;
			case 15 : return 0;
			case 16 : return 0;
			case 17 : return 0;
			case 18 : return 0;
			case 19 : return 1;
			case 20 : return 1;
			case 21 : return 1;
			case 22 : return 4;
			case 23 : return 4;
			case 24 : return 4;
			case 25 : return 3;
			case 26 : return 3;
			case 27 : return 3;
			case 28 : return 2;
			case 29 : return 2;
			case 30 : return 2;
			case 31 : return 4;
			case 32 : return 4;
			case 33 : return 4;
			case 34 : return 0;
			case 35 : return 0;
			case 36 : return 0;
			case 37 : return 4;
			case 38 : return 4;
			case 39 : return 4;
			case 40 : return 3;
			case 41 : return 3;
			case 42 : return 3;
			case 43 : return 0;
			case 44 : return 0;
			case 45 : return 0;
			case 46 : return 2;
			case 47 : return 2;
			case 48 : return 2;
			case 49 : return 2;
			case 50 : return 2;
			case 51 : return 2;
			case 52 : return 1;
			case 53 : return 1;
			case 54 : return 1;
			case 55 : return 0;
			case 56 : return 0;
			case 57 : return 0;
			case 58 : return 1;
			case 59 : return 1;
			case 60 : return 1;
			case 61 : return 3;
			case 62 : return 3;
			case 63 : return 3;
			case 64 : return 3;
			case 65 : return 3;
			case 66 : return 3;
			case 67 : return 1;
			case 68 : return 1;
			case 69 : return 1;
			case 70 : return 0;
			case 71 : return 0;
			case 72 : return 0;
			case 73 : return 2;
			case 74 : return 2;
			case 75 : return 2;
			case 76 : return 3;
			case 77 : return 3;
			case 78 : return 3;
			case 79 : return 3;
			case 80 : return 3;
			case 81 : return 3;
			case 82 : return 4;
			case 83 : return 4;
			case 84 : return 4;
			case 85 : return 1;
			case 86 : return 1;
			case 87 : return 1;
			case 88 : return 2;
			case 89 : return 2;
			case 90 : return 2;
			case 91 : return 4;
			case 92 : return 4;
			case 93 : return 4;
			case 94 : return 2;
			case 95 : return 2;
			case 96 : return 2;
			case 97 : return 3;
			case 98 : return 3;
			case 99 : return 3;
			case 100 : return 1;
			case 101 : return 1;
			case 102 : return 1;
			case 103 : return 0;
			case 104 : return 0;
			case 105 : return 0;
			case 106 : return 4;
			case 107 : return 4;
			case 108 : return 4;
			case 109 : return 2;
			case 110 : return 2;
			case 111 : return 2;
			case 112 : return 4;
			case 113 : return 4;
			case 114 : return 4;
			case 115 : return 1;
			case 116 : return 1;
			case 117 : return 1;
			case 118 : return 2;
			case 119 : return 2;
			case 120 : return 2;
			case 121 : return 3;
			case 122 : return 3;
			case 123 : return 3;
			case 124 : return 2;
			case 125 : return 2;
			case 126 : return 2;
			case 127 : return 4;
			case 128 : return 4;
			case 129 : return 4;
			case 130 : return 4;
			case 131 : return 4;
			case 132 : return 4;
			case 133 : return 0;
			case 134 : return 0;
			case 135 : return 0;
			case 136 : return 3;
			case 137 : return 3;
			case 138 : return 3;
			case 139 : return 4;
			case 140 : return 4;
			case 141 : return 4;
			case 142 : return 3;
			case 143 : return 3;
			case 144 : return 3;
			case 145 : return 3;
			case 146 : return 3;
			case 147 : return 3;
			case 148 : return 0;
			case 149 : return 0;
			case 150 : return 0;
			case 151 : return 0;
			case 152 : return 0;
			case 153 : return 0;
			case 154 : return 2;
			case 155 : return 2;
			case 156 : return 2;
			case 157 : return 0;
			case 158 : return 0;
			case 159 : return 0;
			case 160 : return 4;
			case 161 : return 4;
			case 162 : return 4;
			case 163 : return 3;
			case 164 : return 3;
			case 165 : return 3;
			case 166 : return 4;
			case 167 : return 4;
			case 168 : return 4;
		}
	}

	// 機体アイコン1個ロード
	Image loadIcon( int aID )
	{
		int id = aID;
		int pagenum;

		Image icon = null;

		// This maps the id to its position in the triple as 1, 2 or 3. For example, 1 → 1, 2 → 2,
		// and 3 % 3 = 0 becomes 3, so id 3 loads "/robot/3_3.png" and id 4 loads "/robot/4_1.png".
		pagenum = aID % 3;
		// Only a remainder of 0 is remapped. A negative aID gives a negative remainder that is
		// used as is, producing a path such as "/robot/-1_-1.png".
		if ( pagenum == 0 )
			pagenum = 3;
		// The full id, not the triple's first id, goes into the file name, so each of the three
		// ids needs its own image file. The returned icon is whatever GameMidlet.loadImage gives
		// back when called with a null image and this path.
		icon = GameMidlet.loadImage(
				icon, "/robot/" + id + "_" + pagenum + ".png" );

		return icon;
	}	
}
