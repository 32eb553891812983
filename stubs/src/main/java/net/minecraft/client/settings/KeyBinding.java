package net.minecraft.client.settings;

/** Stand-in for the game's key binding; no keyboard reaches it here, so it is never pressed. */
public class KeyBinding {
    public boolean func_151468_f() {
        return false;
    }
}
