package net.minecraftforge.fml.relauncher;

/** Stand-in for FML's launch handler: the side that was launched, a client unless a host says. */
public class FMLLaunchHandler {
    private static Side side = Side.CLIENT;

    public static Side side() {
        return side;
    }

    public static void launch(Side launched) {
        side = launched;
    }
}
