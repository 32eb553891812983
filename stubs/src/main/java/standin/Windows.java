package standin;

import com.sun.jna.Callback;
import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ToNativeContext;
import com.sun.jna.ToNativeConverter;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.LPARAM;
import com.sun.jna.platform.win32.WinDef.LRESULT;
import com.sun.jna.platform.win32.WinDef.WPARAM;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.win32.StdCallLibrary.StdCallCallback;
import com.sun.jna.win32.W32APIOptions;
import com.sun.jna.win32.W32APITypeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Windows: binds the calls of the user32/imm32 stand-in library (stubs/src/main/c)
 * that play the user and the IME. Call setUp() before any class of the mod loads.
 */
public interface Windows extends Library {
    Windows INSTANCE = (Windows) Native.loadLibrary("user32", Windows.class);

    /** Where a message arrived: the window's original procedure, or DefWindowProc. */
    int ORIGINAL = 1, DEFAULT = 2;

    HWND StandInCreateWindow(char[] title, char[] className, int pid);
    void StandInDestroyWindow(HWND hWnd);
    void StandInSetForeground(HWND hWnd);
    void StandInImeStartComposition(HWND hWnd);
    void StandInImeCompose(HWND hWnd, char[] text, byte[] attributes);
    void StandInImeCandidates(HWND hWnd, char[] list, int count, int selection);
    void StandInImeCloseCandidates(HWND hWnd);
    void StandInImeCommit(HWND hWnd, char[] text);
    void StandInImeSetContext(HWND hWnd, int activate, long flags);
    int StandInTakeMessages(long[] out, int max);

    /** The C-convention callbacks handed to the library for the mod's stdcall ones, kept for good. */
    Map<Callback, Callback> C_CALLBACKS = new HashMap<>();

    interface EnumWindowsProc extends Callback {
        boolean callback(HWND hWnd, Pointer data);
    }

    interface WindowProc extends Callback {
        LRESULT callback(HWND hWnd, int msg, WPARAM wParam, LPARAM lParam);
    }

    /**
     * JNA refuses StdCallLibrary's calling convention off Windows, so the options that the mod's
     * bindings load with get the C one, and their type mapper hands a stdcall callback on as a C
     * one that calls it. Once JNA's Platform has read the real OS, os.name names Windows for the
     * mod.
     */
    @SuppressWarnings("unchecked")
    static void setUp() {
        W32APIOptions.UNICODE_OPTIONS.put(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
        ((DefaultTypeMapper) W32APITypeMapper.UNICODE).addToNativeConverter(StdCallCallback.class, new ToNativeConverter() {
            @Override
            public Object toNative(Object value, ToNativeContext context) {
                return C_CALLBACKS.computeIfAbsent((Callback) value, callback -> {
                    if (callback instanceof WinUser.WNDENUMPROC) {
                        return (EnumWindowsProc) ((WinUser.WNDENUMPROC) callback)::callback;
                    }
                    return (WindowProc) ((WinUser.WindowProc) callback)::callback;
                });
            }

            @Override
            public Class<?> nativeType() {
                return Callback.class;
            }
        });
        Platform.isWindows();
        System.setProperty("os.name", "Windows 10");
    }

    static HWND createWindow(String title, String className, int pid) {
        return INSTANCE.StandInCreateWindow(Native.toCharArray(title), Native.toCharArray(className), pid);
    }

    /** Candidates opened with a selection; with none given, the selection moves. */
    static void candidates(HWND hWnd, int selection, String... list) {
        String joined = list.length == 0 ? null : String.join("\0", list) + "\0";
        INSTANCE.StandInImeCandidates(hWnd, joined == null ? null : joined.toCharArray(), list.length, selection);
    }

    /** The messages that arrived since the last call: where, hWnd, msg, wParam, lParam each. */
    static long[][] takeMessages() {
        long[] all = new long[5 * 1024];
        long[][] messages = new long[INSTANCE.StandInTakeMessages(all, 1024)][];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = java.util.Arrays.copyOfRange(all, 5 * i, 5 * i + 5);
        }
        return messages;
    }
}
