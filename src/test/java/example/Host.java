package example;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef.HWND;

import java.lang.management.ManagementFactory;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import standin.Windows;

/** The host's part, for the example and the tests: the game's window, its frames, the player. */
public class Host {
    public static final int PID = Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
    public static HWND game;

    /** Sets the Windows stand-in up and opens the game window in front; before any mod class loads. */
    public static HWND start() {
        Windows.setUp();
        game = Windows.createWindow("Minecraft 1.8", "LWJGL", PID);
        Windows.INSTANCE.StandInSetForeground(game);
        return game;
    }

    /** One frame: the game posts a render tick on FML's bus. */
    public static void tick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent());
    }

    /** Composes the text with the given attributes, then commits it. */
    public static void type(String text, byte... attributes) {
        Windows.INSTANCE.StandInImeStartComposition(game);
        compose(text, attributes);
        Windows.INSTANCE.StandInImeCommit(game, Native.toCharArray(text));
    }

    public static void compose(String text, byte... attributes) {
        Windows.INSTANCE.StandInImeCompose(game, Native.toCharArray(text), attributes.length > 0 ? attributes : new byte[text.length()]);
    }
}
