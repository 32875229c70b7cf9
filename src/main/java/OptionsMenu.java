/*
 * Builds one of two LCDUI forms according to the GameView's screenType: a sound on/off choice for
 * type 4, or a short name entry for type 9. The caller must set screenType before initForm. The
 * same value steers commandAction, so it must not change while the form is shown. On any command
 * the chosen value is applied, the form's references and the shared instance are dropped,
 * screenType returns to 0 and the GameView is shown again.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class OptionsMenu implements CommandListener {
   GameView game;
   static OptionsMenu instance = null;
   public Form form;
   Command backCommand;
   Command okCommand;
   ChoiceGroup soundChoice = null;
   TextField nameField;

   public OptionsMenu(GameView parent) {
      this.game = parent;
   }

   public static OptionsMenu getInstance(GameView parent) {
      if (instance == null) {
         instance = new OptionsMenu(parent);
      }

      return instance;
   }

   /**
    * Only screen types 4 and 9 build a form. The back command is added to whichever one is built.
    */
   public void initForm() {
      this.backCommand = new Command("返回", 1, 1);
      switch(this.game.screenType) {
      case 4:
         this.buildSettingsForm();
         break;
      case 9:
         this.buildNameForm();
      }

      this.form.addCommand(this.backCommand);
      this.form.setCommandListener(this);
   }

   void buildNameForm() {
      this.form = new Form("请输入你的机甲名字");
      this.okCommand = new Command("确定", 1, 1);
      // The field's maximum size limits names to 3 characters, and constraint 0 accepts any text.
      this.nameField = new TextField("名字", "", 3, 0);
      this.form.append(this.nameField);
      this.form.addCommand(this.okCommand);
   }

   void buildSettingsForm() {
      this.form = new Form("游戏设置");
      this.okCommand = new Command("确定", 1, 1);
      // Choice type 1 is exclusive, so exactly one entry is selected. The initial selection
      // mirrors the midlet's current soundSetting.
      this.soundChoice = new ChoiceGroup("声音开关", 1);
      this.soundChoice.append("开", null);
      this.soundChoice.append("关", null);
      if (this.game.midlet.soundSetting) {
         this.soundChoice.setSelectedIndex(0, true);
      } else {
         this.soundChoice.setSelectedIndex(1, true);
      }

      this.form.append(this.soundChoice);
      this.form.addCommand(this.okCommand);
   }

   public void commandAction(Command cmd, Displayable src) {
      switch(this.game.screenType) {
      case 4:
      case 9:
         this.handleCommand(cmd, src);
      }

   }

   /**
    * Back skips both branches and just closes the form. OK on the settings form stores index 0 as
    * sound on. OK on the name form renames the last entry in BattleScreen's card list, but only
    * when the trimmed name is non-empty.
    */
   void handleCommand(Command cmd, Displayable src) {
      if (cmd.equals(this.okCommand) && this.game.screenType == 4) {
         this.game.midlet.soundSetting = this.soundChoice.getSelectedIndex() == 0;
      } else if (cmd.equals(this.okCommand)) {
         String name = this.nameField.getString().trim();
         if (!name.equals("")) {
            ((Troop)BattleScreen.instance.cardList.elementAt(BattleScreen.instance.cardList.size() - 1)).label = name;
         }
      }

      // Runs before screenType is reset, because releaseCurrent still needs the old type to know
      // which fields to drop.
      this.releaseCurrent();
      this.game.screenType = 0;
      this.game.midlet.display.setCurrent(this.game);
   }

   private void releaseCurrent() {
      switch(this.game.screenType) {
      case 4:
         this.releaseSettingsForm();
         break;
      case 9:
         this.releaseNameForm();
      }

      this.form = null;
      // Clearing the static instance makes the next getInstance build a fresh object.
      instance = null;
      System.gc();
   }

   private void releaseNameForm() {
      this.okCommand = null;
      this.nameField = null;
   }

   private void releaseSettingsForm() {
      this.okCommand = null;
      this.soundChoice = null;
   }
}
