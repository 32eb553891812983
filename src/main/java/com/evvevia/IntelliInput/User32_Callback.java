/*
 * Binds user32 functions through JNA with Unicode options, covering the calls that swap a window's
 * message handler, forward to the old one and inspect windows. CallWindowProc takes the previous
 * handler either as an int or as a LONG_PTR, matching the two fields RedirectWindowProc keeps.
 */
package com.evvevia.IntelliInput;

import com.sun.jna.Callback;
import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.BaseTSD.LONG_PTR;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.LPARAM;
import com.sun.jna.platform.win32.WinDef.LRESULT;
import com.sun.jna.platform.win32.WinDef.WPARAM;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

public interface User32_Callback extends StdCallLibrary
{
	User32_Callback INSTANCE = (User32_Callback) Native.loadLibrary("user32", User32_Callback.class,
			W32APIOptions.UNICODE_OPTIONS);

	/**
	 * Declaring LastErrorException makes JNA read the thread's last error after the call and throw
	 * it when nonzero.
	 */
	int SetWindowLong(HWND hWnd, int nIndex, Callback dwNewLong) throws LastErrorException;
	int SetWindowLongPtr(HWND hWnd, int nIndex, Callback dwNewLong) throws LastErrorException;
	LRESULT CallWindowProc(LONG_PTR prevWndProc, HWND hWnd, int msg, WPARAM wParam, LPARAM lParam) throws LastErrorException;
	LRESULT CallWindowProc(int prevWndProc, HWND hWnd, int msg, WPARAM wParam, LPARAM lParam) throws LastErrorException;

	LONG_PTR GetWindowLongPtr(HWND hWnd, int nIndex);
	HWND SetActiveWindow(HWND m_hWnd);
	
	HWND GetForegroundWindow();
	
	int MapVirtualKeyA(int uCode, int uMapType);
	
	boolean IsWindow(HWND hWnd);
}
