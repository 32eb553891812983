/*
 * Connects the Windows IMM32 input-method API to Minecraft GUI inputs. SearchhWnd finds this
 * process's game window, caches it in hWnd and swaps its window procedure for RedirectWindowProc.
 * Most IMM helpers then get an input context on that cached handle and release it in a finally
 * block. The handlers taking WPARAM and LPARAM read the composition, the committed text or the
 * candidate list and hand the result to the first applicable entry of textboxList; the clear and
 * close methods reset the same fields. Only DisableIME, EnableIME, gethWnd and checkHandler can
 * start the window search, so the other methods assume it has already run.
 */
package com.evvevia.IntelliInput;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;
import com.evvevia.IntelliInput.NativeStructure.CandidateList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Iterator;

import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.common.FMLLog;

public class IntelliInput {

    static final User32 user32 = User32.INSTANCE;
    static final User32_Callback user32_cb = User32_Callback.INSTANCE;
    static final Imm32 imm32 = Imm32.INSTANCE;
    /**
     * A static field keeps this callback object reachable while the class is loaded; JNA requires
     * a callback passed to native code to stay referenced for as long as native code may call it.
     */
    static final RedirectWindowProc redirectWindowProc = new RedirectWindowProc();
    static final boolean IS_DEBUG = false;
    /**
     * Null until SearchhWnd finds the window; sethWnd(null) and checkHandler reset it. The context
     * helpers pass it unchanged, so they use a null handle if no search has happened yet.
     */
    private static WinDef.HWND hWnd;
    /**
     * Zero means "not read yet"; getProcessId fills it on first use.
     */
    private static int processId;
    /**
     * The context detached by DisableIME; a non-null value marks the IME as disabled by this class
     * until EnableIME reattaches it.
     */
    private static Pointer lastHIMC;
    /**
     * Snapshot written by setLastOpenIME from getOpenIME.
     */
    public static boolean lastIMEOpenStatus;
    /**
     * When true, Sanitizing maps four full-width brackets to ASCII in every composition and
     * committed string.
     */
    public static boolean sanitizing = false;
    public static boolean legacyLengthLimit = false;
    /**
     * Searched in list order by the handlers below. Only GuiTextField, GuiEditSign and
     * GuiScreenBook entries are acted on; any other object is skipped.
     */
    public static ArrayList<Object> textboxList = new ArrayList<>();

    /**
     * Has no body; calling it only makes the JVM initialize this class, which creates the static
     * native-library instances above.
     */
    public static void wakeUp() {}

    /**
     * Each result must be handed back to ImmReleaseContext with the same hWnd, which every caller
     * does in a finally block.
     */
    private static Pointer ImmGetContext() {
        return imm32.ImmGetContext(hWnd);
    }

    private static void ImmReleaseContext(Pointer hImc) {
        imm32.ImmReleaseContext(hWnd, hImc);
    }

    public static void DisableIME() {
        // Finds the window first, because ImmAssociateContext below needs a real handle.
        SearchhWnd();
        // ImmAssociateContext returns the previously associated context, so a second detach would
        // return the empty association and overwrite the saved context; the early return prevents
        // that.
        if (lastHIMC != null) {
            return;
        }
        // This context is only fetched and released again; the detach itself works through hWnd.
        Pointer hImc = ImmGetContext();

        try {
            lastHIMC = imm32.ImmAssociateContext(hWnd, 0);
        } finally {
            ImmReleaseContext(hImc);
        }

    }

    public static void EnableIME() {
        SearchhWnd();
        // Does nothing unless DisableIME saved a context; clearing lastHIMC after reattaching lets
        // a later DisableIME detach again.
        if (lastHIMC == null) {
            return;
        }
        Pointer hImc = ImmGetContext();

        try {
            imm32.ImmAssociateContext(hWnd, lastHIMC);
            lastHIMC = null;
        } finally {
            ImmReleaseContext(hImc);
        }

    }

    /**
     * The context is released on every path.
     */
    public static boolean getOpenIME() {
        Pointer hImc = ImmGetContext();

        try {
            // Any nonzero status from ImmGetOpenStatus counts as open.
            return imm32.ImmGetOpenStatus(hImc) != 0;
        } finally {
            ImmReleaseContext(hImc);
        }
    }

    public static void setOpenIME(boolean isEnable) {
        Pointer hImc = ImmGetContext();

        try {
            imm32.ImmSetOpenStatus(hImc, isEnable);
        } finally {
            ImmReleaseContext(hImc);
        }

    }

    /**
     * Stores the current open status so it can be read later through lastIMEOpenStatus.
     */
    public static void setLastOpenIME() {
        lastIMEOpenStatus = getOpenIME();
    }

    /**
     * Gets the context and passes it to ImmReleaseContext before returning it, so the caller
     * receives the handle value only.
     */
    public static Pointer getHImc() {
        Pointer hImc = ImmGetContext();

        ImmReleaseContext(hImc);
        return hImc;
    }

    /**
     * Lets a composition continue only when some entry can take input. It returns at the first
     * GuiTextField whose func_146206_l() is true, at any GuiEditSign, or at a GuiScreenBook whose
     * isBookIsUnsigned() is true. Text fields failing the check and other books are skipped. If
     * the walk ends without a match, including on an empty list, the composition is cancelled.
     */
    public static void OnIMEStartComposition(WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
        Pointer hImc = ImmGetContext();

        try {
            Iterator<Object> iterator = textboxList.iterator();

            Object textbox;

            while (iterator.hasNext()) {
                textbox = iterator.next();
                if (!(textbox instanceof GuiTextField)) {
                    if (textbox instanceof GuiEditSign) {
                        // A return inside the try still runs the finally block, so the context is
                        // released on this path too.
                        return;
                    }

                    if (textbox instanceof GuiScreenBook) {
                        GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                        if (guiScreenBook.isBookIsUnsigned()) {
                            return;
                        }
                    }
                } else {
                    GuiTextField guiTextField = (GuiTextField) textbox;

                    if (guiTextField.func_146206_l()) {
                        return;
                    }
                }
            }

            // No text input is active: cancel the composition string
            imm32.ImmNotifyIME(hImc, 21, 4, 0);
        } catch (Exception exception) {
            // Exceptions are not propagated; the stack trace is written into a string and logged
            // through FMLLog.warning, and the same pattern repeats in the handlers below.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            String trace = sw.toString();

            FMLLog.warning(trace, new Object[] { new Object()});
        } finally {
            ImmReleaseContext(hImc);
        }

    }

    /**
     * Delivers the finished text to one target: the first GuiTextField whose func_146206_l() is
     * true, or else the first GuiEditSign or GuiScreenBook met earlier in list order.
     */
    public static void CommitIMEComposition(WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
        Pointer hIMC = ImmGetContext();

        try {
            // The null buffer with length 0 only asks for the size; the second call fills an array
            // of that size.
            int bufferLen = imm32.ImmGetCompositionString(hIMC, 2048, null, 0).intValue();
            char[] commitChar = new char[bufferLen];

            imm32.ImmGetCompositionString(hIMC, 2048, commitChar, bufferLen);
            // Native.toString stops at the first zero char, so unused trailing slots of the array
            // never reach the text.
            String commitString = Sanitizing(Native.toString(commitChar));
            Iterator<Object> iterator = textboxList.iterator();
            Object textbox;

            while (iterator.hasNext()) {
                textbox = iterator.next();
                if (textbox instanceof GuiTextField) {
                    GuiTextField guiTextField = (GuiTextField) textbox;

                    if (!guiTextField.func_146206_l()) {
                        continue;
                    }

                    // Drops the preview list set by UpdateIMEComposition before func_146191_b
                    // writes the committed text.
                    guiTextField.imeInputTexts = null;
                    guiTextField.func_146191_b(commitString);
                } else if (textbox instanceof GuiEditSign) {
                    GuiEditSign guiEditSign = (GuiEditSign) textbox;

                    guiEditSign.commitText(commitString);
                } else {
                    if (!(textbox instanceof GuiScreenBook)) {
                        continue;
                    }

                    GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                    guiScreenBook.commitText(commitString);
                }
                // Each branch that delivers reaches this break, so at most one target receives the
                // text.
                break;
            }

            // Runs after the loop whether or not a target matched.
            sendNullKeydown();
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            String trace = sw.toString();

            FMLLog.warning(trace, new Object[] { new Object()});
        } finally {
            ImmReleaseContext(hIMC);
        }

    }

    /**
     * Rebuilds the preview from the in-progress composition string and its per-character
     * attributes, then gives the same list object to one target, chosen as in
     * CommitIMEComposition.
     */
    public static void UpdateIMEComposition(WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
        Pointer hIMC = ImmGetContext();

        try {
            int bufferLen = imm32.ImmGetCompositionString(hIMC, 8, null, 0).intValue();
            char[] compositionChars = new char[bufferLen];

            imm32.ImmGetCompositionString(hIMC, 8, compositionChars, bufferLen);
            // This opens its own context, which is held at the same time as hIMC.
            IMEAttribute[] imeAttributes = getCharAttribute();

            if (imeAttributes == null) {
                // A null attribute array leaves every target's preview untouched.
                return;
            }
            ArrayList<IMEInputText> inputTexts = new ArrayList<>();

            // Group consecutive characters sharing the same attribute
            for (int i = 0; i < imeAttributes.length; ++i) {
                IMEAttribute imeAttribute = imeAttributes[i];
                char character = compositionChars[i];

                if (i == 0) {
                    // Each character is sanitized on its own; this works because every replacement
                    // in Sanitizing maps one char to one char.
                    inputTexts.add(new IMEInputText(imeAttribute, Sanitizing(String.valueOf(character))));
                } else {
                    IMEInputText lastInputText = inputTexts.get(inputTexts.size() - 1);

                    if (lastInputText.attribute != imeAttribute) {
                        inputTexts.add(new IMEInputText(imeAttribute, Sanitizing(String.valueOf(character))));
                    } else {
                        lastInputText.text = lastInputText.text + Sanitizing(String.valueOf(character));
                    }
                }
            }

            Iterator<Object> iterator = textboxList.iterator();

            while (iterator.hasNext()) {
                Object textbox = iterator.next();

                if (textbox instanceof GuiTextField) {
                    GuiTextField guiTextField = (GuiTextField) textbox;

                    if (!guiTextField.func_146206_l()) {
                        continue;
                    }

                    guiTextField.imeInputTexts = inputTexts;
                } else if (textbox instanceof GuiEditSign) {
                    GuiEditSign guiEditSign = (GuiEditSign) textbox;

                    guiEditSign.imeInputTexts = inputTexts;
                } else {
                    if (!(textbox instanceof GuiScreenBook)) {
                        continue;
                    }

                    GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                    guiScreenBook.imeInputTexts = inputTexts;
                }
                break;
            }
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            String trace = sw.toString();

            FMLLog.warning(trace, new Object[] { new Object()});
        } finally {
            ImmReleaseContext(hIMC);
        }

    }

    /**
     * Sets the preview to null on the same single target that UpdateIMEComposition would choose;
     * the IME itself is not touched.
     */
    public static void ClearIMEComposition() {
        Iterator<Object> iterator = textboxList.iterator();

        while (iterator.hasNext()) {
            Object textbox = iterator.next();

            if (textbox instanceof GuiTextField) {
                GuiTextField guiTextField = (GuiTextField) textbox;

                if (!guiTextField.func_146206_l()) {
                    continue;
                }

                guiTextField.imeInputTexts = null;
            } else if (textbox instanceof GuiEditSign) {
                GuiEditSign guiEditSign = (GuiEditSign) textbox;

                guiEditSign.imeInputTexts = null;
            } else {
                if (!(textbox instanceof GuiScreenBook)) {
                    continue;
                }

                GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                guiScreenBook.imeInputTexts = null;
            }
            break;
        }

    }

    public static void OpenCandidateList(WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
        Pointer hIMC = ImmGetContext();

        try {
            // With a null buffer the call returns the size needed; zero means there is no
            // candidate list, and the targets are left alone.
            int bufferLen = imm32.ImmGetCandidateListW(hIMC, 0, null, 0);

            if (bufferLen == 0) {
                return;
            }
            // The size is halved to get a char count that fills the same bytes, for example 200
            // bytes becomes 100 chars.
            char[] candidateBuffer = new char[bufferLen / 2];

            imm32.ImmGetCandidateListW(hIMC, 0, candidateBuffer, bufferLen);
            CandidateList candidates = new CandidateList(candidateBuffer);
            Iterator<Object> iterator = textboxList.iterator();

            Object textbox;

            // Same target rule as the other handlers: a GuiTextField is used only if
            // func_146206_l() is true; the first GuiEditSign or GuiScreenBook ends the search with
            // a return.
            while (iterator.hasNext()) {
                textbox = iterator.next();
                if (textbox instanceof GuiTextField) {
                    GuiTextField guiTextField = (GuiTextField) textbox;

                    if (guiTextField.func_146206_l()) {
                        guiTextField.candidateList = candidates;
                        break;
                    }
                } else {
                    if (textbox instanceof GuiEditSign) {
                        GuiEditSign guiEditSign = (GuiEditSign) textbox;

                        guiEditSign.candidateList = candidates;
                        return;
                    }

                    if (textbox instanceof GuiScreenBook) {
                        GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                        guiScreenBook.candidateList = candidates;
                        return;
                    }
                }
            }
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            String trace = sw.toString();

            FMLLog.warning(trace, new Object[] { new Object()});
        } finally {
            ImmReleaseContext(hIMC);
        }

    }

    /**
     * Clears the candidate list on the single target that OpenCandidateList would have filled.
     */
    public static void closeCandidateList() {
        Iterator<Object> iterator = textboxList.iterator();

        while (iterator.hasNext()) {
            Object textbox = iterator.next();

            if (textbox instanceof GuiTextField) {
                GuiTextField guiTextField = (GuiTextField) textbox;

                if (!guiTextField.func_146206_l()) {
                    continue;
                }

                guiTextField.candidateList = null;
            } else if (textbox instanceof GuiEditSign) {
                GuiEditSign guiEditSign = (GuiEditSign) textbox;

                guiEditSign.candidateList = null;
            } else {
                if (!(textbox instanceof GuiScreenBook)) {
                    continue;
                }

                GuiScreenBook guiScreenBook = (GuiScreenBook) textbox;

                guiScreenBook.candidateList = null;
            }
            break;
        }

    }

    /**
     * Reads the composition attributes (GCS_COMPATTR, 16) as one byte per character, each mapped
     * through IMEAttribute.fromByte. Returns null when there are none or on error, and callers then
     * skip the update.
     */
    public static IMEAttribute[] getCharAttribute() {
        Pointer hIMC = ImmGetContext();

        try {
            int bufferLen = imm32.ImmGetCompositionStringW(hIMC, 16, null, 0).intValue();

            // Zero length yields null rather than an empty array, which makes UpdateIMEComposition
            // return before touching any target.
            if (bufferLen == 0) {
                return null;
            }
            byte[] attributeBytes = new byte[bufferLen];

            imm32.ImmGetCompositionStringW(hIMC, 16, attributeBytes, bufferLen);
            IMEAttribute[] attributes = new IMEAttribute[bufferLen];

            for (int i = 0; i < attributeBytes.length; ++i) {
                attributes[i] = IMEAttribute.fromByte(attributeBytes[i]);
            }

            return attributes;
        } catch (Exception exception) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            exception.printStackTrace(pw);
            String trace = sw.toString();

            FMLLog.warning(trace, new Object[] { new Object()});
            return null;
        } finally {
            ImmReleaseContext(hIMC);
        }
    }

    /**
     * EnumWindows calls the callback for each top-level window; returning false stops at the first
     * match, and true continues. If nothing matches, hWnd stays null.
     */
    public static void SearchhWnd() {
        if (hWnd != null) {
            return;
        }

        // Find the LWJGL "Minecraft" window that belongs to this process
        user32.EnumWindows(new WinUser.WNDENUMPROC() {

            @Override
            public boolean callback(WinDef.HWND hWnd, Pointer userData) {
                char[] windowText = new char[128];

                // The title is read into a 128-char buffer, so only its first part is tested for
                // "Minecraft".
                IntelliInput.user32.GetWindowText(hWnd, windowText, 128);
                String wText = Native.toString(windowText);

                if (wText.contains("Minecraft")) {
                    char[] classText = new char[128];

                    IntelliInput.user32.GetClassName(hWnd, classText, 128);
                    String cText = Native.toString(classText);

                    // The title only has to contain "Minecraft", while the window class must equal
                    // "LWJGL" ignoring case.
                    if (cText.equalsIgnoreCase("LWJGL")) {
                        IntByReference retPID = new IntByReference();

                        IntelliInput.user32.GetWindowThreadProcessId(hWnd, retPID);
                        // This check rejects matching windows owned by other processes.
                        if (retPID.getValue() == IntelliInput.getProcessId()) {
                            // The callback parameter shadows the static field, so the class name
                            // is needed to write the cache.
                            IntelliInput.hWnd = hWnd;
                            IntelliInput.ToSubclass();
                            IntelliInput.user32_cb.SetActiveWindow(hWnd);
                            // Runs after ToSubclass, which has set the previous-procedure field
                            // that sendNullKeydown checks.
                            IntelliInput.sendNullKeydown();
                            return false;
                        }
                    }
                }

                return true;
            }
        }, null);
    }

    // Replace the window procedure (GWL_WNDPROC) with the redirecting one
    private static void ToSubclass() {
        // A result of 32 stores the old procedure as an int through GetWindowLong. Any other
        // result, including -1, uses the pointer-sized variant. In both cases the old value is
        // saved before the new procedure is installed.
        if (getOsBit() == 32) {
            RedirectWindowProc.prevWndProcInteger = user32.GetWindowLong(hWnd, WinUser.GWL_WNDPROC);
            user32_cb.SetWindowLong(hWnd, WinUser.GWL_WNDPROC, redirectWindowProc);
        } else {
            RedirectWindowProc.prevWndProc = user32.GetWindowLongPtr(hWnd, WinUser.GWL_WNDPROC);
            user32_cb.SetWindowLongPtr(hWnd, WinUser.GWL_WNDPROC, redirectWindowProc);
        }

    }

    public static int getProcessId() {
        if (processId == 0) {
            RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
            String vmName = bean.getName();

            // Relies on the runtime name starting with the process id before '@'; for example
            // "12345@host" gives 12345. A non-numeric prefix throws NumberFormatException.
            processId = Integer.valueOf(vmName.split("@")[0]);
        }

        return processId;
    }

    public static WinDef.HWND gethWnd() {
        if (hWnd == null) {
            // Can still return null when no matching window exists.
            SearchhWnd();
        }

        return hWnd;
    }

    public static void sethWnd(WinDef.HWND value) {
        // Passing null makes the next search find the window again and subclass it again.
        hWnd = value;
    }

    // Injects a single key-down event for virtual key 0xA8 while the game window has focus
    public static void sendNullKeydown() {
        // Returns unless ToSubclass has stored a previous procedure in one of the two fields.
        if (RedirectWindowProc.prevWndProc == null) {
            if (RedirectWindowProc.prevWndProcInteger == null) {
                return;
            }
        }

        // hWnd is dereferenced here, so it must be set at this point.
        if (!hWnd.equals(user32_cb.GetForegroundWindow())) {
            return;
        }

        WinUser.INPUT input = new WinUser.INPUT();

        input.type = new WinDef.DWORD(WinUser.INPUT.INPUT_KEYBOARD);
        input.input = new WinUser.INPUT.INPUT_UNION();
        // Selecting the "ki" member makes JNA write the keyboard part of the union.
        input.input.setType("ki");
        input.input.ki.wVk = new WinDef.WORD(168L);
        // The scan code is looked up for the same virtual key 168.
        input.input.ki.wScan = new WinDef.WORD(user32_cb.MapVirtualKeyA(168, 0));
        input.input.ki.dwFlags = new WinDef.DWORD(WinUser.KEYBDINPUT.KEYEVENTF_EXTENDEDKEY);
        WinUser.INPUT[] inArray = new WinUser.INPUT[] { input};

        // Sends one event; the size argument comes from the structure itself.
        user32.SendInput(new WinDef.DWORD(inArray.length), inArray, inArray[0].size());
    }

    /**
     * Does nothing while no handle is cached. If the cached window has been destroyed, it forgets
     * the handle and searches again, which subclasses the new window.
     */
    public static void checkHandler() {
        if (hWnd != null && !user32_cb.IsWindow(hWnd)) {
            hWnd = null;
            SearchhWnd();
        }

    }

    /**
     * Prefers sun.arch.data.mode and takes only an exact "32" or "64" from it. Otherwise it uses
     * the suffix of os.arch: "amd64" gives 64, and "x86" gives 32 by the default branch. The
     * result is -1 only when os.arch is missing or blank.
     */
    private static final int getOsBit() {
        String os = System.getProperty("sun.arch.data.mode");

        if (os != null && (os = os.trim()).length() > 0) {
            if ("32".equals(os)) {
                return 32;
            }

            if ("64".equals(os)) {
                return 64;
            }
        }

        os = System.getProperty("os.arch");
        if (os != null && (os = os.trim()).length() > 0) {
            if (os.endsWith("32")) {
                return 32;
            }

            if (os.endsWith("64")) {
                return 64;
            }

            return 32;
        } else {
            return -1;
        }
    }

    public static String Sanitizing(String string) {
        // Example: "（a）" becomes "(a)". With sanitizing off the string is returned unchanged, even
        // when it is null.
        return sanitizing ? string.replace("（", "(").replace("）", ")").replace("｛", "{").replace("｝", "}") : string;
    }

    public static boolean isTextboxFocused(GuiTextField guiTextField) {
        return guiTextField.func_146206_l();
    }

    public static boolean isKeyBindingPressed(KeyBinding keybinding) {
        return keybinding.func_151468_f();
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
}
