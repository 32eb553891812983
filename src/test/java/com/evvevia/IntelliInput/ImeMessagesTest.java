/*
 * Sends Windows messages to the game window through the test host and checks two things: what
 * reaches the one text field, and which messages pass on to the window's original procedure or to
 * DefWindowProc. The class setup starts the host, finds the game window and builds the field.
 * Before each test the field is focused again, emptied and the message log drained, so each test
 * reads only the messages it caused. The tests cover a cancelled composition, committed and
 * sanitized text, composition runs, candidates, context setup, open status and a recreated window.
 */
package com.evvevia.IntelliInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import example.Host;
import standin.Windows;

public class ImeMessagesTest {
    /**
     * Shared by every test; its constructor adds it to IntelliInput.textboxList, which makes it
     * the field that receives committed text and composition runs.
     */
    static GuiTextField field;

    @BeforeClass
    public static void start() {
        Host.start();
        // Locates the game window before any message is sent to it.
        IntelliInput.SearchhWnd();
        field = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 0, 0, 100, 12);
    }

    @Before
    public void focus() {
        field.func_146195_b(true);
        field.func_146180_a("");
        // Drains what earlier tests left in the log, so messages() sees only what this test
        // causes.
        Windows.takeMessages();
    }

    /** The messages that reached the window's original procedure (where 1) or DefWindowProc (2). */
    static String messages(int where) {
        StringBuilder reached = new StringBuilder();
        for (long[] message : Windows.takeMessages()) {
            // message[0] records where the message ended up; [2], [3] and [4] print as
            // message:wParam:lParam in hex, each followed by a space.
            if (message[0] == where) {
                reached.append(String.format("%x:%x:%x ", message[2], message[3], message[4]));
            }
        }
        return reached.toString();
    }

    @Test
    public void aCompositionWithNoActiveInputIsCancelled() {
        // With no focused field there is no active input, so typed text must neither compose nor
        // reach the field.
        field.func_146195_b(false);
        Host.type("あ");
        // Index 8 asks for the composition string (GCS_COMPSTR); a size of 0 means the composition
        // was cancelled.
        assertEquals(0, Imm32.INSTANCE.ImmGetCompositionString(IntelliInput.getHImc(), 8, null, 0).intValue());
        assertEquals("", field.func_146179_b());
    }

    @Test
    public void committedTextIsSanitizedReachesTheFocusedFieldAndAKeyDownFollows() {
        // With sanitizing on, the full-width brackets become ASCII while the kana passes through
        // unchanged, giving (か){}.
        IntelliInput.sanitizing = true;
        Host.type("（か）｛｝");
        assertEquals("(か){}", field.func_146179_b());
        // After a commit the field is left with no composition runs.
        assertNull(field.imeInputTexts);
        // WM_IME_CHAR is swallowed; WM_IME_ENDCOMPOSITION and the key-down of 0xA8 pass on.
        assertEquals("100:a8:1670001 10e:0:0 ", messages(Windows.ORIGINAL));

        // With sanitizing off, the full-width bracket is appended exactly as typed.
        IntelliInput.sanitizing = false;
        Host.type("（");
        assertEquals("(か){}（", field.func_146179_b());
    }

    @Test
    public void aCompositionUpdateGivesTheFieldItsRuns() {
        Windows.INSTANCE.StandInImeStartComposition(Host.game);
        // The attribute bytes are IMEAttribute ordinals, 1 for TARGET_CONVERTED and 0 for INPUT,
        // so the four characters group into two runs of two.
        Host.compose("にほんご", (byte) 1, (byte) 1, (byte) 0, (byte) 0);
        assertEquals(2, field.imeInputTexts.size());
        assertEquals("にほ", field.imeInputTexts.get(0).text);
        assertEquals(IMEAttribute.TARGET_CONVERTED, field.imeInputTexts.get(0).attribute);
        assertEquals("んご", field.imeInputTexts.get(1).text);
        assertEquals(IMEAttribute.INPUT, field.imeInputTexts.get(1).attribute);
    }

    @Test
    public void candidatesOpenChangeAndCloseOnTheField() {
        Windows.INSTANCE.StandInImeStartComposition(Host.game);
        Host.compose("きょう");
        // Selection 1 is the second candidate; the second call changes only the selection, and the
        // field's list follows it.
        Windows.candidates(Host.game, 1, "今日", "京", "強");
        assertEquals(Arrays.asList("今日", "京", "強"), field.candidateList.list);
        assertEquals(1, field.candidateList.dwSelection);
        Windows.candidates(Host.game, 2);
        assertEquals(2, field.candidateList.dwSelection);
        Windows.INSTANCE.StandInImeCloseCandidates(Host.game);
        // Closing the candidate window clears the field's list, so the popup is no longer drawn.
        assertNull(field.candidateList);
    }

    @Test
    public void setContextGoesToDefWindowProcWithTheLowBitsCleared() {
        // An lParam of 0xC000000F must reach DefWindowProc as c0000000, with its low four bits
        // cleared.
        Windows.INSTANCE.StandInImeSetContext(Host.game, 1, 0xC000000FL);
        assertEquals("281:1:c0000000 ", messages(Windows.DEFAULT));
        Windows.INSTANCE.StandInImeSetContext(Host.game, 1, 0xC000000FL);
        // Sent again, the message passes nothing on to the window's original procedure.
        assertEquals("", messages(Windows.ORIGINAL));
    }

    @Test
    public void openStatusIsThatOfTheWindowsContext() {
        // setOpenIME acts on the context that ImmGetContext returns for the game window; 1 means
        // open.
        IntelliInput.setOpenIME(true);
        assertEquals(1, Imm32.INSTANCE.ImmGetOpenStatus(Imm32.INSTANCE.ImmGetContext(Host.game)));
        // lastIMEOpenStatus must match the open status at the time setLastOpenIME is called,
        // checked for both states.
        IntelliInput.setLastOpenIME();
        assertTrue(IntelliInput.lastIMEOpenStatus);
        IntelliInput.setOpenIME(false);
        assertFalse(IntelliInput.getOpenIME());
        IntelliInput.setLastOpenIME();
        assertFalse(IntelliInput.lastIMEOpenStatus);
    }

    @Test
    public void afterAFullscreenSwitchTheRecreatedWindowIsFoundAndSubclassed() {
        HWND old = Host.game;
        // Destroying the window and starting the host again acts as a fullscreen switch;
        // FullscreenDetection.run must then pick up the new Host.game.
        Windows.INSTANCE.StandInDestroyWindow(old);
        Host.start();
        FullscreenDetection.run();
        assertEquals(Host.game, IntelliInput.gethWnd());
        HWND fresh = Windows.createWindow("Notepad", "Edit", Host.PID);
        // The recreated window's procedure (index -4, GWLP_WNDPROC) must differ from that of an
        // unrelated new window, which is not subclassed.
        assertNotEquals(User32.INSTANCE.GetWindowLongPtr(fresh, -4), User32.INSTANCE.GetWindowLongPtr(Host.game, -4));
    }
}
