package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

/** Stand-in for the Minecraft 1.8 client: the game instance, its font and the screen shown. */
public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    /** The scaled size of the game's default 854x480 window at GUI scale 2. */
    private static final int WIDTH = 427, HEIGHT = 240;

    public GuiScreen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** Closes the screen shown and shows the given one, or none. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            screen.func_146280_a(this, WIDTH, HEIGHT);
        }
    }
}
