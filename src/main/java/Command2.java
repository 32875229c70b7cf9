// The callback a map action hands on (Unit.waitThen/walkThen, BattleScreen.showPrompt, ShopScreen's cachedDialog); BattleScreen.releaseCallback(cmd) runs it.
public interface Command2 {
   void run();
}
