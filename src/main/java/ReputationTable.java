/**
 * Holds one mission's id plus flags for its end-of-mission bonuses and completion. The static
 * helpers each build a new MissionTable to look up a mission's title, reputation or description,
 * and getMissionIds returns a fixed display order of mission ids.
 */
public class ReputationTable {

  BattleScreen game;
  int missionId=-1;
  boolean travelEndMissionBonus=false;
  boolean finalEndMissionBonus=false;
  boolean bonusGiven=false;
  boolean completed=false;
  public ReputationTable(BattleScreen game,int missionId)
  {
    this.game=game;
    this.missionId=missionId;
    travelEndMissionBonus=false;
    finalEndMissionBonus=false;
  }
  
  static String getTitle(int missionId,BattleScreen game)
  {
    MissionTable table=new MissionTable(game);
    return table.getTitle(missionId);
  }

  static int getReputation(int missionId,BattleScreen game)
  {
    MissionTable table=new MissionTable(game);
    return table.getReputation(missionId);
  }
  
  static String getFullDescription(int missionId,BattleScreen game)
  {
      MissionTable table=new MissionTable(game);
      // Appends a phrase meaning "reputation increases" and then the mission's reputation value,
      // e.g. "... 声望增加 5".
      return table.getDescription(missionId)+" 声望增加 "+table.getReputation(missionId);
  }

  static int[] getMissionIds()
  {
      // The 52 slots are filled as: 0, then 100 to 132, then 1 to 11, then 133, then 12 to 17.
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
