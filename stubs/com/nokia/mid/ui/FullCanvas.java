// Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API (served by no registry):
// a Canvas that takes the whole screen. Only what the game uses: full-screen mode on construction.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
