/**
 * Maps an integer mission id to display data: a title, a reputation value and a description, each
 * looked up by its own switch with no shared state. Ids 0–17 and 100–133 have entries, and ids
 * 18–99 have none. The three lookups are independent, so they can be called in any order after
 * construction and always give the same result for the same id. Unknown ids get an empty title, a
 * reputation of 0 and a fixed placeholder description.
 */
public class MissionTable {
    BattleScreen game;

    /**
     * Keeps the BattleScreen passed in; the lookup methods below compute their results from the id
     * argument alone.
     */
    public MissionTable(BattleScreen game) {
        this.game = game;
    }

//    任务标题
    String getTitle(int id) {
        // Starting from an empty string means any unlisted id, such as 18, 99 or a negative value,
        // returns "" and never null.
        String title = "";
        // Ids fall into two blocks, 0–17 and 100–133. Only the 100–133 block has non-zero values
        // in getReputation.
        switch (id) {
            case 0: title = "夺取机甲"; break;
            case 1: title = "寻找《机枪》"; break;
            case 2: title = "营救西撒市民"; break;
            case 3: title = "帮助百姓，提高声望"; break;
            case 4: title = "寻找失落机甲"; break;
            case 5: title = "拯救钢都市"; break;
            case 6: title = "教训帝国第6部队"; break;
            case 7: title = "把信送给《罗西》"; break;
            case 8: title = "挑战《罗西》"; break;
            case 9: title = "寻找《天翼》"; break;
//            #### 战火路上 ####
            case 10: title = "消灭第10部队"; break;
// ####世界之塔####
            case 11: title = "突破《世界之塔》第1层"; break;
            // Ids 11 to 16 map to tower floors 1 to 6, so the floor number is the id minus 10 (id
            // 13 gives floor 3). Id 17 breaks that pattern and names the top floor instead.
            case 12: title = "突破《世界之塔》第2层"; break;
            case 13: title = "突破《世界之塔》第3层"; break;
            case 14: title = "突破《世界之塔》第4层"; break;
            case 15: title = "突破《世界之塔》第5层"; break;
            case 16: title = "突破《世界之塔》第6层"; break;
            case 17: title = "突破《世界之塔》第顶层"; break;
            // From id 100 on, every title here has a matching reputation entry and description
            // entry with the same id.
            case 100: title = "《鱼雷》换《愤怒》"; break;
            case 101: title = "《闪电》换《希望》"; break;
            case 102: title = "挑战机械师"; break;
            case 103: title = "夺回发电机"; break;
            case 104: title = "讨伐第4部队"; break;
            case 105: title = "消灭邪恶机甲"; break;
            case 106: title = "帮助探险家"; break;
            case 107: title = "购买《钢弹》"; break;
            case 108: title = "40级以上挑战"; break;
            case 109: title = "《爆破》换《烈豹》"; break;
            case 110: title = "寻找《狮王》"; break;
            case 111: title = "挑战机甲4恶"; break;
            case 112: title = "赶走第7部队"; break;
            case 113: title = "寻找《屠杀》"; break;
            case 114: title = "保护环境"; break;
            case 115: title = "营救钢都市民"; break;
            case 116: title = "寻找《横锁》"; break;
            case 117: title = "能源保卫"; break;

            case 118: title = "夺回机甲"; break;
            case 119: title = "寻找《希望》"; break;
            case 120: title = "《烈焰》换《飞龙》"; break;
            case 121: title = "购买《晕玄》"; break;
            case 122: title = "50级以上挑战"; break;
            case 123: title = "65级以上挑战"; break;
            case 124: title = "极品机甲"; break;
            case 125: title = "声望15换机甲"; break;
            case 126: title = "声望80换装备"; break;
            case 127: title = "声望45换机甲"; break;
            case 128: title = "购买《海洋》"; break;
            case 129: title = "购买《掠夺》"; break;
            case 130: title = "《翔鹰》换《铁渣》"; break;
            case 131: title = "教训第8部队"; break;
            case 132: title = "挑战自大修行者"; break;
            case 133: title = "声望130换取极品装备"; break;
            // This repeats the initial value, so removing either one still leaves unknown ids with
            // an empty title.
            default: title = "";
        }
        return title;
    }


//    任务的声望
    int getReputation(int id) {
        // Because of this initial 0, every id without a case returns 0, including all of 0–17 and
        // anything outside 100–133.
        int level = 0;
        // Listed values run from 1 to 5. For example, id 104 returns 1, id 117 returns 3 and id
        // 132 returns 5. There is no default branch, so an unmatched id leaves the initial 0
        // unchanged.
        switch (id) {
            case 100: level = 2;break;
            case 101: level = 2;break;
            case 102: level = 2;break;
            case 103: level = 2;break;
            case 104: level = 1;break;
            case 105: level = 1;break;
            case 106: level = 1;break;
            case 107: level = 1;break;
            case 108: level = 2;break;
            case 109: level = 2;break;
            case 110: level = 2;break;
            case 111: level = 2;break;
            case 112: level = 2;break;
            case 113: level = 2;break;
            case 114: level = 2;break;
            case 115: level = 2;break;
            case 116: level = 2;break;
            // From 117 onward most values are 3 or higher. The exceptions are 125, which returns
            // 1, and 127, which returns 2.
            case 117: level = 3;break;
            case 118: level = 3;break;
            case 119: level = 3;break;
            case 120: level = 3;break;
            case 121: level = 3;break;
            case 122: level = 4;break;
            case 123: level = 4;break;
            case 124: level = 4;break;
            // Id 125 returns 1 even though it sits among ids valued 3 and 4, so the values cannot
            // be derived from id order.
            case 125: level = 1;break;
            case 126: level = 3;break;
            case 127: level = 2;break;
            case 128: level = 3;break;
            case 129: level = 3;break;
            case 130: level = 3;break;
            case 131: level = 4;break;
            case 132: level = 5;break;
            case 133: level = 5;break;
        }
        return level;
    }

//    任务描述
    String getDescription(int id) {
        // Every path through the switch below assigns this variable, including the default, so the
        // initial empty string is never returned.
        String desctiption = "";
        switch (id) {
            // Ids 0–17 share their numbering with getTitle, so a caller can show a title and
            // description side by side using one id.
            case 0: desctiption = "锻前往机甲工厂夺取机甲";break;
            case 1: desctiption = "前往埋铁之地或是废弃矿地一带，收集一台《机枪》初级形态机甲回去给老师";break;
            case 2: desctiption = "前往废弃矿地，救出那些被绑架的西撒市民";break;
            case 3: desctiption = "尽自己的可能去帮助周围的人们完成各种任务，把声望提高到25以上！";break;
            case 4: desctiption = "前往战火山脉，寻找失落的机甲！";break;
            case 5: desctiption = "前往钢都市，赶走那里的帝国军！";break;
            case 6: desctiption = "前往铁锈绿洲，教训在那里驻扎的帝国第6部队";break;
            case 7: desctiption = "前往日西市，找到《罗西》先生，把信交给他";break;
            case 8: desctiption = "锻炼自己，在日西市，挑战《罗西》";break;
            case 9: desctiption = "前往日落山，寻找并带回一台《天翼》初级形态给罗西";break;
            case 10: desctiption = "前往战火之路，一举消灭帝国第10部队"; break;
            case 11: desctiption = "前往世界之塔第1层，打倒守卫";break;
            case 12: desctiption = "前往世界之塔第2层，打倒守卫";break;
            case 13: desctiption = "前往世界之塔第3层，打倒守卫";break;
            case 14: desctiption = "前往世界之塔第4层，打倒守卫";break;
            case 15: desctiption = "前往世界之塔第5层，打倒守卫";break;
            case 16: desctiption = "前往世界之塔第6层，打倒守卫";break;
            case 17: desctiption = "前往世界之塔顶层，打倒守卫";break;
            // Descriptions for ids 100 and up name a location and an action, while getTitle gives
            // the matching short label for the same id.
            case 100: desctiption = "前往军械通道找机械师用鱼雷初交换愤怒初级";break;
            case 101: desctiption = "前往机甲工厂用闪电初级交换希望初级";break;
            case 102: desctiption = "前往机甲工厂挑战机械师，获得他的机甲";break;
            case 103: desctiption = "前往军械通道帮助东哥夺回发电机";break;
            case 104: desctiption = "蓝帝国的第4部队经常来西撒市抢夺市民的财物，现在需要前往机甲工厂他们的据点去铲除他们了！";break;
            case 105: desctiption = "前往废弃矿地消灭邪恶机器人泰迪";break;
            case 106: desctiption = "前往埋铁之地帮助探险家比利找回他的探险宝藏";break;
            case 107: desctiption = "在输送铁路找到机甲商人购买钢弹";break;
            case 108: desctiption = "在战火山脉拥有40级以上机甲，挑战神秘人，赢了将获得他的机甲";break;
            case 109: desctiption = "在钢铁之都用爆破交换烈豹";break;
            case 110: desctiption = "前往输送铁路，控制一台狮王初级形态机甲！然后回西撒市任务公会";break;
            case 111: desctiption = "前往战火山脉挑战机甲4恶！";break;
            case 112: desctiption = "在风语林驻扎的帝国第7部队，时常骚扰钢都居民，去教训一下他们！";break;
            case 113: desctiption = "前往风语草原，寻找并控制一台屠杀初级形态机甲，带回钢都任务公会换取报酬！";break;
            case 114: desctiption = "可恶的帝国军在铁锈树林不断得砍伐树木破坏生态环境，我们一定要制止他们！";break;
            case 115: desctiption = "帝国军绑架了钢都的机器人市民在大峡谷为他们当苦力，请把他们营救出来！";break;
            case 116: desctiption = "前往残骸岗哨，寻找并控制一台横锁初级形态机甲，带回钢都任务公会换取报酬！";break;
            case 117: desctiption = "把在日落山不断开采能源的帝国军全部赶走！";break;
            case 118: desctiption = "前往世纪高速，帮撒哈夺回被抢走的机甲";break;
            case 119: desctiption = "在九盘山附近控制一台《希望》初级形态机甲，带回日西任务公会换取报酬";break;
            case 120: desctiption = "在风语草原用烈焰初级形态交换飞龙初级形态！";break;
            case 121: desctiption = "在大峡谷找机甲商人购买《晕玄》初级形态机甲";break;
            case 122: desctiption = "50级以上在风语林挑战机械修行者，战胜他赢得他的机甲";break;
            case 123: desctiption = "65级以上在战火之路挑战机械修行者，赢得他的机甲！";break;
            case 124: desctiption = "在机甲图鉴完成度达到85%以上，在日西市找神秘人取得极品机甲";break;
            case 125: desctiption = "在西撒公会，声望15以上换取机甲";break;
            case 126: desctiption = "在日落山，声望80以上找神秘人换取顶级装备";break;
            case 127: desctiption = "在钢铁之都，声望在45以上找神秘人换取机甲";break;
            case 128: desctiption = "在九盘上，从机甲商人那里购买机甲《海洋》初级形态";break;
            case 129: desctiption = "在机甲工厂，从机甲商人那里购买机甲《掠夺》初级形态";break;
            case 130: desctiption = "在埋铁之地，找神秘人用《翔鹰》初级形态交换他的《铁渣》初级形态机甲";break;
            case 131: desctiption = "前往和平森林，给帝国军第8部队一点颜色看看！";break;
            case 132: desctiption = "前往空中堡垒，战胜自大狂妄的修行者，夺取他号称全世界最厉害的机甲！";break;
            case 133: desctiption = "在和平森林，声望达到130以上，找到神秘人换取世界上最好的极品装备";break;
            // Unlike getTitle, an unknown id here yields a non-empty placeholder text, so checking
            // for "" cannot detect a missing description. Check getTitle's empty result instead.
            default: desctiption = "暂无";break;
        }
        // The result is one fixed string per id, computed on each call with nothing cached.
        return desctiption;
    }
}
