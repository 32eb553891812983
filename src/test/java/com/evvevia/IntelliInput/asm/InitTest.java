/*
 * Posts FML's initialization event to the mod container and checks the outcome. Off Windows, or on
 * a server, the mod is disabled and prints a message. On a Windows client it finds and subclasses
 * the game window, leaves the IME off, writes its config with defaults and reads changed values
 * back on the next init. The class setup creates three windows, so the search has to pick the
 * right one.
 */
package com.evvevia.IntelliInput.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvevia.IntelliInput.IntelliInput;
import com.evvevia.IntelliInput.Imm32;
import com.google.common.eventbus.EventBus;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Host;
import standin.Windows;

public class InitTest {
    /**
     * otherClass shares the game's process but not its window class, and otherProcess has the
     * class but another process id; game is the only window matching both, with its class name in
     * lower case.
     */
    static HWND otherClass, otherProcess, game;

    @BeforeClass
    public static void start() {
        Windows.setUp();
        otherClass = Windows.createWindow("Minecraft", "SunAwtFrame", Host.PID);
        otherProcess = Windows.createWindow("Minecraft 1.8", "LWJGL", Host.PID + 1);
        game = Host.game = Windows.createWindow("Minecraft 1.8", "lwjgl", Host.PID);
    }

    static IntelliInputModContainer init(Side side) {
        IntelliInputModContainer container = new IntelliInputModContainer();
        EventBus bus = new EventBus();
        // registerBus must return true for the container to receive the event at all.
        assertTrue(container.registerBus(bus, new LoadController()));
        bus.post(new FMLInitializationEvent(side));
        return container;
    }

    @Test
    public void aServerAndAClientOffWindowsAreDisabledWithTheirMessage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // os.name is set before each init, so the container reads the platform at initialization;
        // the finally block leaves a Windows name for later tests.
        System.setProperty("os.name", "Linux");
        try {
            assertFalse(init(Side.CLIENT).isEnabled());
            assertTrue(printed.toString().contains("Works on Windows only!"));
            System.setProperty("os.name", "Windows 10");
            assertFalse(init(Side.SERVER).isEnabled());
            assertTrue(printed.toString().contains("Don't install to Server!"));
        } finally {
            System.setOut(out);
            System.setProperty("os.name", "Windows 10");
        }
    }

    @Test
    public void aWindowsClientSubclassesTheGameWindowTurnsTheImeOffAndKeepsItsConfig() throws Exception {
        File config = new File("config/IntelliInput.cfg");
        config.delete();
        // otherClass is never subclassed, so its procedure is the reference value for an untouched
        // window.
        long original = User32.INSTANCE.GetWindowLongPtr(otherClass, -4).longValue();

        assertTrue(init(Side.CLIENT).isEnabled());

        assertEquals(game, IntelliInput.gethWnd());
        assertNotEquals(original, User32.INSTANCE.GetWindowLongPtr(game, -4).longValue());
        assertEquals(original, User32.INSTANCE.GetWindowLongPtr(otherProcess, -4).longValue());
        // A null context shows that the IME is off after initialization.
        assertNull(Imm32.INSTANCE.ImmGetContext(game));
        String written = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("B:sanitizing=true") && written.contains("B:LegacyLengthLimit=false"));

        // Swaps true and false through a placeholder (true becomes on, false becomes true, then on
        // becomes false), so the next init reads sanitizing as false and LegacyLengthLimit as
        // true.
        Files.write(config.toPath(), written.replace("=true", "=on").replace("=false", "=true").replace("=on", "=false").getBytes(StandardCharsets.UTF_8));
        init(Side.CLIENT);
        assertFalse(IntelliInput.sanitizing);
        assertTrue(IntelliInput.legacyLengthLimit);
    }
}
