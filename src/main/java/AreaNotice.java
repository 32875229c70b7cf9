/**
 * The purchase prompt for opening a closed area of the world map (points 18, 20, 21:
 * BattleScreen.unlockFlags[0..2]). Paid sets the flag; unpaid leaves the area closed.
 */
public class AreaNotice {
   static final int[] POINTS = {18, 20, 21};
   static final String[] NAMES = {"世界之塔", "望海丛林", "空中堡垒"};

   static void show(int pointIndex) {
      // the journey stops: back on the point it set out from
      WorldMap.activeMap.selectPoint(WorldMap.activeMap.currentIndex);
      for (int i = 0; i < POINTS.length; ++i) {
         if (POINTS[i] == pointIndex) {
            Alert.ask(3 + i, "《" + NAMES[i] + "》尚未开放，付费开启该区域，是否确定？");
         }
      }
   }
}
