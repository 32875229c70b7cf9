/**
 * Maps weapon ids to display names for a BattleScreen. Ids above 22 reuse the base names 1 to 22
 * with an upgrade suffix, and every kind reports the same maximum level.
 */
public class WeaponNames {

  BattleScreen game;
  public WeaponNames(BattleScreen game)
  {
    this.game=game;
  }
  int getMaxLevel(int kind)
  {
    // Always 10, whatever kind is passed.
    return 10;
  }

  
  String getWeaponName(int id)
  {
    int index=id;
    String result="";
    String suffix="";
    // For example, id 25 becomes index 3 and yields "霰弹枪|改".
    if (id>22)
    {
      index-=22;
      suffix="|改";
    }
    // An index with no matching case leaves the name empty. So id 0 gives "", and id 50 (index 28)
    // gives just "|改".
    switch(index)
    {
      case 1 :  result="光束步枪";break;
      case 2 :  result="高能光枪";break;
      case 3 :  result="霰弹枪";break;
      case 4 :  result="轨道枪";break;
      case 5 :  result="电磁长枪";break;
      case 6 :  result="轻形机炮";break;
      case 7 :  result="高能辐射枪";break;
      case 8 :  result="红外超导枪";break;
      case 9 :  result="轻弹炮";break;
      case 10:  result="绝对脉冲";break;
      case 11:  result="追星射手";break;
      case 12:  result="原子炮";break;
      case 13:  result="速射弹炮";break;
      case 14:  result="粒子光线枪";break;
      case 15:  result="高能卫星炮";break;
      case 16:  result="米加粒子炮";break;
      case 17:  result="火焰毁灭枪";break;
      case 18:  result="冲角炮";break;
      case 19:  result="百烈火焰枪";break;
      case 20:  result="米加破甲炮";break;
      case 21:  result="核融核炮";break;
      case 22:  result="毁天灭地炮";break;
    }
    result=result+suffix;
    return result;
  }

}
