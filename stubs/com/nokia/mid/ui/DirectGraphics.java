/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the flips and the
 * rotation the game asks for are drawn through MIDP 2.0's Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    int ROTATE_180 = 180;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
