package net.minecraft.client.settings;

/** Stand-in for the game's key binding: counts presses, and "is pressed" takes one each time. */
public class KeyBinding {
    private int pressTime;

    public void press() {
        pressTime++;
    }

    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }
}
