/*
 * Runs the mod's client initialization once, then ticks the test host. It checks when IntelliInput
 * turns the IME on, judged by whether the game window holds an input context, and that a destroyed
 * window is searched for again on the 20th tick. The methods run in name order and share one tick
 * count, so the second test's arithmetic includes the first test's ticks.
 */
package com.evvevia.IntelliInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvevia.IntelliInput.asm.IntelliInputModContainer;
import com.google.common.eventbus.EventBus;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.input.Keyboard;

import example.Host;
import standin.Windows;

/** Runs in name order: the window is destroyed last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TickTest {
    /**
     * Counts every imeOn call across both tests, so the second test can tell which call lands on a
     * multiple of 20.
     */
    static int ticks;

    @BeforeClass
    public static void start() {
        Host.start();
        IntelliInputModContainer container = new IntelliInputModContainer();
        EventBus bus = new EventBus();
        container.registerBus(bus, new LoadController());
        bus.post(new FMLInitializationEvent(Side.CLIENT));
    }

    static boolean imeOn() {
        Host.tick();
        ticks++;
        // A non-null context means the IME is attached; a detached window gives null.
        return Imm32.INSTANCE.ImmGetContext(Host.game) != null;
    }

    @Test
    public void imeIsOnOnlyForAFocusedFieldWhileKeyRepeatIsOn() {
        Keyboard.enableRepeatEvents(true);
        GuiTextField field = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 0, 0, 100, 12);
        assertEquals(false, imeOn());
        field.func_146195_b(true);
        assertEquals(true, imeOn());
        field.func_146195_b(false);
        assertEquals(false, imeOn());
        field.func_146195_b(true);
        assertEquals(true, imeOn());
        // Removing the field from textboxList turns the IME off even though the field is still
        // focused.
        IntelliInput.textboxList.remove(field);
        assertEquals(false, imeOn());

        IntelliInput.textboxList.add(field);
        assertEquals(true, imeOn());
        Keyboard.enableRepeatEvents(false);
        assertEquals(false, imeOn());
        // Once key repeat is off, the tick has emptied textboxList too.
        assertTrue(IntelliInput.textboxList.isEmpty());
    }

    @Test
    public void windowDestroyedIsSearchedAgainOnThe20thTick() {
        HWND old = Host.game;
        Windows.INSTANCE.StandInDestroyWindow(old);
        HWND recreated = Host.game = Windows.createWindow("Minecraft 1.8", "LWJGL", Host.PID);
        // Stops when the next call will be a multiple of 20, for example after call 19 so that the
        // next is call 20; until then the old handle is still held.
        while (ticks % 20 != 19) {
            imeOn();
        }
        assertEquals(old, IntelliInput.gethWnd());
        imeOn();
        assertEquals(recreated, IntelliInput.gethWnd());
        HWND fresh = Windows.createWindow("Notepad", "Edit", Host.PID);
        // The recreated window's procedure differs from that of an unsubclassed new window, so it
        // was subclassed again.
        assertNotEquals(User32.INSTANCE.GetWindowLongPtr(fresh, -4), User32.INSTANCE.GetWindowLongPtr(recreated, -4));
    }
}
