import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Sprite description read from a text resource with the sections
 * img, pos, frame and init.
 */
public class SpriteConfig {
    BattleScreen midlet;
    Image[] images = null;
    int[][] layout = null;
    Vector frames = new Vector();
    String position = "middle";
    boolean bottomDraw = false;
    boolean fan = false;
    boolean topDraw = false;
    boolean gu = false;
    int initX = 0;
    int initY = 0;
    public int count = 0;
    public int frameCount = 0;

    public SpriteConfig(BattleScreen game) {
        midlet = game;
        bottomDraw = false;
        fan = false;
        topDraw = false;
        gu = false;
    }

    public void parseSection(String categoryKey) {
        int index = 0;    //temp
        String content = BattleScreen.canvas.readTextResource(categoryKey);
        if (content == null || content.equals("")) {
            return;
        }

        index = content.indexOf("<img>", 0);
        loadImages(content.substring(index, content.indexOf("</img>", index)));

        index = content.indexOf("<pos>", 0);
        parsePositions(content.substring(index + 1, content.indexOf("</pos>", index)));

        index = content.indexOf("<frame>", 0);
        parseNormalFrames(content.substring(index + 1, content.indexOf("</frame>", index)));

        index = content.indexOf("<init>", 0);
        parseFlags(content.substring(index + 1, content.indexOf("</init>", index)));
    }

    void parseFlags(String content) {
        int endIndex = 0;    //temp
        String temp;    //temp
        if (content.indexOf("@middle", 0) != -1) {
            position = "middle";
        }
        if (content.indexOf("@gu", 0) != -1) {
            gu = true;
        }
        if (content.indexOf("@randomtop!", 0) != -1) {
            position = "randomTop";
        }
        if (content.indexOf("@randombottom!", 0) != -1) {
            position = "randomBottom";
        }
        if (content.indexOf("@randommiddle!", 0) != -1) {
            position = "randomMiddle";
        }
        if (content.indexOf("@randomtopleft!", 0) != -1) {
            position = "randomTopLeft";
        }
        if (content.indexOf("@randomall", 0) != -1) {
            position = "randomall";
        }

        if (content.indexOf("@bottomdraw", 0) != -1) {
            bottomDraw = true;
        }
        if (content.indexOf("@topdraw", 0) != -1) {
            topDraw = true;
        }
        if (content.indexOf("@fan", 0) != -1) {
            fan = true;
        }

        endIndex = content.indexOf(":", content.indexOf("@initx", 0));
        temp = content.substring(endIndex + 1, content.indexOf("\r\n", endIndex));
        initX = Integer.parseInt(temp);

        endIndex = content.indexOf(":", content.indexOf("@inity", 0));
        temp = content.substring(endIndex + 1, content.indexOf("\r\n", endIndex));
        initY = Integer.parseInt(temp);

        endIndex = content.indexOf(":", content.indexOf("@count", 0));
        temp = content.substring(endIndex + 1, content.indexOf("\r\n", endIndex));
        count = Integer.parseInt(temp);

        endIndex = content.indexOf(":", content.indexOf("@frame", 0));
        temp = content.substring(endIndex + 1, content.indexOf("\r\n", endIndex));
        frameCount = Integer.parseInt(temp);
    }

    void parseNormalFrames(String content) {
        int index = 0;    //temp
        String temp;    //temp
        index = content.indexOf(":", content.indexOf("@normal", 0));
        temp = content.substring(index + 1, content.indexOf("\r\n", index));
        parseFrameList(temp);
    }

    /**
     * Parses frames separated by '|', each a comma separated list of numbers.
     */
    void parseFrameList(String content) {
        int easyIndex = 0;    //temp
        int easyEndIndex;    //temp
        int endIndex = 0;
        String temp;    //temp
        int[] temp5;    //temp
        int tempCount = 0;

        while (true) {
            easyEndIndex = content.indexOf("|", easyIndex);
            if (easyEndIndex == -1) {
                easyEndIndex = content.length();
            }
            temp = content.substring(easyIndex, easyEndIndex);

            int index2 = 0;
            temp5 = new int[9];
            tempCount = 0;
            while (true) {
                endIndex = temp.indexOf(",", index2);
                if (endIndex == -1) {
                    endIndex = temp.length();
                }
                temp5[tempCount] = Integer.parseInt(temp.substring(index2, endIndex));
                index2 = endIndex + 1;
                if (endIndex == temp.length()) {
                    break;
                }
                tempCount++;
            }

            easyIndex = easyEndIndex + 1;
            frames.addElement(temp5);
            if (easyIndex >= content.length()) {
                return;
            }
        }
    }

    void parsePositions(String content) {
        int index = 0;    //temp
        int endIndex = 0;    //temp
        int sum = 0;    //temp
        String temp;    //temp
        int tempCount = 0;

        index = content.indexOf(":", content.indexOf("@count", 0));
        endIndex = content.indexOf("\r\n", index);
        temp = content.substring(index + 1, endIndex);
        sum = Integer.parseInt(temp);

        layout = new int[sum][4];
        index = content.indexOf(":", content.indexOf("@p", endIndex));
        String points = content.substring(index + 1, content.indexOf("\r\n", index));

        index = 0;
        endIndex = 0;
        tempCount = 0;
        for (int i = 0; i < sum; i++) {
            endIndex = points.indexOf("|", index);
            if (endIndex == -1) {
                endIndex = points.length();
            }
            temp = points.substring(index, endIndex);
            int index2 = 0;
            int endIndex2 = 0;
            for (int j = 0; j < 4; j++) {
                endIndex2 = temp.indexOf(",", index2);
                if (endIndex2 == -1) {
                    endIndex2 = temp.length();
                }
                String temp2 = temp.substring(index2, endIndex2);

                layout[i][j] = Integer.parseInt(temp2);
                index2 = endIndex2 + 1;
            }

            index = endIndex + 1;
            if (index >= points.length()) {
                break;
            }
        }
    }

    void loadImages(String content) {
        int index = 0;    //temp
        int endIndex = 0;    //temp
        int sum = 0;    //temp
        String temp;    //temp
        int tempCount = 0;

        index = content.indexOf(":", content.indexOf("@count", 0));
        endIndex = content.indexOf("\r\n", index);
        temp = content.substring(index + 1, endIndex);
        sum = Integer.parseInt(temp);

        images = new Image[sum];
        index = content.indexOf(":", content.indexOf("@name", endIndex));
        String names = content.substring(index + 1, content.indexOf("\r\n", index));

        index = 0;
        endIndex = 0;
        tempCount = 0;
        for (int i = 0; i < sum; i++) {
            endIndex = names.indexOf("|", index);
            if (endIndex == -1) {
                endIndex = names.length();
            }

            temp = names.substring(index, endIndex);
            images[i] = GameMidlet.loadImage(images[i], temp);

            index = endIndex + 1;
            if (index >= names.length()) {
                break;
            }
        }
    }

    void clear() {
        images = null;
        layout = null;
    }
}
