package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's Gui: fills are recorded, with the font's strings, instead of drawn. */
public class Gui {
    /** What was drawn, in order: "rect left,top,right,bottom color" and "text x,y color string". */
    public static final List<String> drawn = new ArrayList<>();

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        drawn.add("rect " + Math.min(left, right) + "," + Math.min(top, bottom) + "," + Math.max(left, right) + ","
                + Math.max(top, bottom) + " " + Integer.toHexString(color));
    }
}
