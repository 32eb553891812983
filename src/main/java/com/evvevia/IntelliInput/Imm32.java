package com.evvevia.IntelliInput;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.LONG;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * JNA binding to imm32. UNICODE_OPTIONS maps ImmGetCompositionString to its W variant. An input
 * context (HIMC) is passed as a Pointer, or as 0 to detach the window's context.
 */
public interface Imm32 extends StdCallLibrary
{
	Imm32 INSTANCE = (Imm32) Native.loadLibrary("imm32", Imm32.class, W32APIOptions.UNICODE_OPTIONS);

	Pointer ImmGetContext(HWND hWnd);
	boolean ImmReleaseContext(HWND hWnd, Pointer hIMC);
	Pointer ImmAssociateContext(HWND hWnd, int hIMC);
	Pointer ImmAssociateContext(HWND hWnd, Pointer hIMC);
	int ImmGetOpenStatus(Pointer hIMC);
	boolean ImmSetOpenStatus(Pointer hIMC, boolean fOpen);
	boolean ImmNotifyIME(Pointer hIMC, int dwAction, int dwIndex, int dwValue);
	/**
	 * Sizes are in bytes. With a buffer length of 0 the call returns the size the result needs.
	 */
	LONG ImmGetCompositionString(Pointer hIMC, int dwIndex, char[] lpBuf, int dwBufLen);
	LONG ImmGetCompositionStringW(Pointer hIMC, int dwIndex, byte[] lpBuf, int dwBufLen);
	int ImmGetCandidateListW(Pointer hIMC, int dwIndex, char[] lpCandList, int dwBufLen);
}
