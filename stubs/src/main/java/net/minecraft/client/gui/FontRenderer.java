package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's font: 6 pixels a character, none for a § code, lines 9 high. */
public class FontRenderer {
    public int field_78288_b = 9;

    public int func_78256_a(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
            } else {
                width += 6;
            }
        }
        return width;
    }

    /** Wraps at the last space that fits, or within a word that alone is too wide. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        while (func_78256_a(text) > width) {
            int end = 1;
            while (func_78256_a(text.substring(0, end + 1)) <= width) {
                end++;
            }
            int space = text.lastIndexOf(' ', end);
            lines.add(text.substring(0, space > 0 ? space : end));
            text = text.substring(space > 0 ? space + 1 : end);
        }
        lines.add(text);
        return lines;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        Gui.drawn.add("text " + x + "," + y + " " + Integer.toHexString(color) + " " + text);
        return x + func_78256_a(text);
    }
}
