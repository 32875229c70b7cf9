public class ReputationTable {

  BattleScreen game;
  int level=-1;
  boolean travelEndMissionBonus=false;
  boolean finalEndMissionBonus=false;
  boolean bonusGiven=false;
  boolean completed=false;
  public ReputationTable(BattleScreen game,int level)
  {
    this.game=game;
    this.level=level;
    travelEndMissionBonus=false;
    finalEndMissionBonus=false;
  }
  
  static String getDescription(int index,BattleScreen game)
  {
    MissionTable temp=new MissionTable(game);
    String result=temp.getTitle(index);
    return result;
  }

  static int getReputation(int index,BattleScreen game)
  {
    MissionTable temp=new MissionTable(game);
    int result=temp.getLevel(index);
    return result;
  }
  
  static String getFullDescription(int index,BattleScreen game)
  {
      MissionTable temp=new MissionTable(game);
      String result=temp.getDescription(index)+" 声望增加 "+temp.getLevel(index);
      return result;
  }

  static int[] getRewardIds()
  {
      int[] ids=new int[52];
      ids[0]=0;
      for (int i=1;i<=33;i++)
      {
        ids[i]=i+99;
      }
      for (int i=1;i<=11;i++)
      {
        ids[i+33]=i;
      }
      ids[45]=133;
      for (int i=12;i<=17;i++)
      {
        ids[i+34]=i;
      }
      
      return ids;
  }
}
