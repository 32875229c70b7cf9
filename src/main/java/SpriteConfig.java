/*
 * Builds a sprite description from a text resource read through BattleScreen.canvas. parseSection
 * cuts out the tagged sections img, pos, frame and init and passes each to its own parser. Those
 * parsers fill the images, the layout rectangles, the frame number arrays, and the placement flags
 * and counts. Inside a section, entries are "@key:value" lines ending in "\r\n", items within a
 * value are separated by '|', and numbers within an item by ','. clear drops the images and layout
 * but keeps the frames and flags.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Sprite description read from a text resource with the sections
 * img, pos, frame and init.
 */
public class SpriteConfig {
    BattleScreen game;
    Image[] images = null;
    /**
     * One row per rectangle with four numbers each, filled by parsePositions.
     */
    int[][] layout = null;
    /**
     * Each element is an int[9] from parseFrameList; slots beyond the parsed numbers stay 0.
     */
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
        this.game = game;
        bottomDraw = false;
        fan = false;
        topDraw = false;
        gu = false;
    }

    /**
     * A missing or empty resource returns early and keeps the defaults.
     */
    public void parseSection(String resourceName) {
        int index = 0;    //temp
        String content = BattleScreen.canvas.readTextResource(resourceName);
        if (content == null || content.equals("")) {
            return;
        }

        index = content.indexOf("<img>", 0);
        loadImages(content.substring(index, content.indexOf("</img>", index)));

        index = content.indexOf("<pos>", 0);
        // Starting one character past '<' does not matter, because each parser searches for "@"
        // keys.
        parsePositions(content.substring(index + 1, content.indexOf("</pos>", index)));

        index = content.indexOf("<frame>", 0);
        parseNormalFrames(content.substring(index + 1, content.indexOf("</frame>", index)));

        index = content.indexOf("<init>", 0);
        parseFlags(content.substring(index + 1, content.indexOf("</init>", index)));
    }

    /**
     * Flags are detected by substring presence anywhere in the init section, not by line.
     */
    void parseFlags(String content) {
        int colonIndex = 0;    //temp
        String value;    //temp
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

        // Each numeric key needs a "\r\n" after its value inside the section; for example
        // "@initx:12\r\n" gives initX 12.
        colonIndex = content.indexOf(":", content.indexOf("@initx", 0));
        value = content.substring(colonIndex + 1, content.indexOf("\r\n", colonIndex));
        initX = Integer.parseInt(value);

        colonIndex = content.indexOf(":", content.indexOf("@inity", 0));
        value = content.substring(colonIndex + 1, content.indexOf("\r\n", colonIndex));
        initY = Integer.parseInt(value);

        colonIndex = content.indexOf(":", content.indexOf("@count", 0));
        value = content.substring(colonIndex + 1, content.indexOf("\r\n", colonIndex));
        count = Integer.parseInt(value);

        colonIndex = content.indexOf(":", content.indexOf("@frame", 0));
        value = content.substring(colonIndex + 1, content.indexOf("\r\n", colonIndex));
        frameCount = Integer.parseInt(value);
    }

    void parseNormalFrames(String content) {
        int index = 0;    //temp
        // Only the @normal line of the frame section is parsed.
        index = content.indexOf(":", content.indexOf("@normal", 0));
        parseFrameList(content.substring(index + 1, content.indexOf("\r\n", index)));
    }

    /**
     * Parses frames separated by '|', each a comma separated list of numbers.
     */
    void parseFrameList(String content) {
        // Example: "1,2,3|4,5" adds {1,2,3,0,0,0,0,0,0} and {4,5,0,0,0,0,0,0,0}. A frame with more
        // than nine numbers overruns the array and throws.
        int frameStart = 0;    //temp
        int frameEnd;    //temp
        int numberEnd = 0;
        String frameText;    //temp
        int[] frame;    //temp
        int valueIndex = 0;

        while (true) {
            frameEnd = content.indexOf("|", frameStart);
            if (frameEnd == -1) {
                frameEnd = content.length();
            }
            frameText = content.substring(frameStart, frameEnd);

            int numberStart = 0;
            frame = new int[9];
            valueIndex = 0;
            while (true) {
                numberEnd = frameText.indexOf(",", numberStart);
                if (numberEnd == -1) {
                    numberEnd = frameText.length();
                }
                // An empty field, as in "1,,2", makes parseInt throw.
                frame[valueIndex] = Integer.parseInt(frameText.substring(numberStart, numberEnd));
                numberStart = numberEnd + 1;
                if (numberEnd == frameText.length()) {
                    break;
                }
                valueIndex++;
            }

            frameStart = frameEnd + 1;
            frames.addElement(frame);
            // A trailing '|' also ends parsing, without an empty frame.
            if (frameStart >= content.length()) {
                return;
            }
        }
    }

    void parsePositions(String content) {
        int index = 0;    //temp
        int endIndex = 0;    //temp
        int rectCount = 0;    //temp
        String text;    //temp
        int tempCount = 0;

        index = content.indexOf(":", content.indexOf("@count", 0));
        endIndex = content.indexOf("\r\n", index);
        text = content.substring(index + 1, endIndex);
        rectCount = Integer.parseInt(text);

        layout = new int[rectCount][4];
        // The @p search starts after the count line.
        index = content.indexOf(":", content.indexOf("@p", endIndex));
        String points = content.substring(index + 1, content.indexOf("\r\n", index));

        index = 0;
        endIndex = 0;
        tempCount = 0;
        for (int i = 0; i < rectCount; i++) {
            endIndex = points.indexOf("|", index);
            if (endIndex == -1) {
                endIndex = points.length();
            }
            text = points.substring(index, endIndex);
            int numberStart = 0;
            int numberEnd = 0;
            // Exactly four numbers are read per rectangle; any further numbers in that item are
            // ignored.
            for (int j = 0; j < 4; j++) {
                numberEnd = text.indexOf(",", numberStart);
                if (numberEnd == -1) {
                    numberEnd = text.length();
                }
                String number = text.substring(numberStart, numberEnd);

                layout[i][j] = Integer.parseInt(number);
                numberStart = numberEnd + 1;
            }

            index = endIndex + 1;
            // If the @p line has fewer items than the count, the remaining rows stay 0.
            if (index >= points.length()) {
                break;
            }
        }
    }

    void loadImages(String content) {
        int index = 0;    //temp
        int endIndex = 0;    //temp
        int imageCount = 0;    //temp
        String text;    //temp
        int tempCount = 0;

        index = content.indexOf(":", content.indexOf("@count", 0));
        endIndex = content.indexOf("\r\n", index);
        text = content.substring(index + 1, endIndex);
        imageCount = Integer.parseInt(text);

        images = new Image[imageCount];
        index = content.indexOf(":", content.indexOf("@name", endIndex));
        String names = content.substring(index + 1, content.indexOf("\r\n", index));

        index = 0;
        endIndex = 0;
        tempCount = 0;
        for (int i = 0; i < imageCount; i++) {
            endIndex = names.indexOf("|", index);
            if (endIndex == -1) {
                endIndex = names.length();
            }

            text = names.substring(index, endIndex);
            // The array is freshly created, so images[i] is still null when it is passed in; the
            // loaded result replaces it.
            images[i] = GameMidlet.loadImage(images[i], text);

            index = endIndex + 1;
            // If there are fewer names than the count, the remaining entries stay null.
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
