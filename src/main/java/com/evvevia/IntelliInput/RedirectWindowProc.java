/*
 * Stands in for a window's message handler to intercept IME traffic: composition start, updates,
 * commits, ends and candidate notifications are routed to IntelliInput. Start, IME character,
 * composition and context messages return without chaining. Everything else, including end and
 * notify, goes on to the previous handler held in one of the two static fields.
 */
package com.evvevia.IntelliInput;

import com.sun.jna.platform.win32.BaseTSD.LONG_PTR;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.LPARAM;
import com.sun.jna.platform.win32.WinDef.LRESULT;
import com.sun.jna.platform.win32.WinDef.WPARAM;
import com.sun.jna.platform.win32.WinUser.WindowProc;

public class RedirectWindowProc implements WindowProc
    {
        /**
         * Handler that was in place before this one; when null, the int form below is passed on
         * instead, so forwarding relies on one of the two being set.
         */
        static LONG_PTR prevWndProc;
        /**
         * Integer form of the previous handler, read only when prevWndProc is null.
         */
        static Integer prevWndProcInteger = null;

        @Override
        public LRESULT callback(HWND hWnd, int Msg, WPARAM wParam, LPARAM lParam) {
            // Any exception in the branches is swallowed, and the message then still reaches the
            // previous handler below.
            try
            {
                // WM_IME_STARTCOMPOSITION
                if (Msg == 269)
                {
                    IntelliInput.OnIMEStartComposition(wParam, lParam);
                    // Returning here means the previous handler never sees the start message.
                    return new LRESULT(0L);
                }
                // WM_IME_CHAR
                else if (Msg == 646)
                {
                    // IME characters are dropped; committed text reaches IntelliInput through the
                    // composition result branch instead.
                    return new LRESULT(0L);
                }
                // WM_IME_COMPOSITION
                else if (Msg == 271)
                {
                    // GCS_RESULTSTR
                    if ((lParam.longValue() & 0x800) != 0)
                    {
                        // The result flag is tested first, so a message carrying both flags, e.g.
                        // lParam 0x808, counts as a commit and the update branch is skipped.
                        IntelliInput.CommitIMEComposition(wParam, lParam);
                    }
                    // GCS_COMPSTR
                    else if ((lParam.longValue() & 0x8) != 0)
                    {
                        IntelliInput.UpdateIMEComposition(wParam, lParam);
                    } else if (lParam.intValue() == 0)
                    {
                    	// An lParam of zero carries no string flags and is treated as the
                    	// composition being emptied.
                    	IntelliInput.ClearIMEComposition();
                    }
                    return new LRESULT(0L);
                }
                // WM_IME_ENDCOMPOSITION
                else if (Msg == 270)
                {
                    // Unlike the branches above this one does not return, so the end message also
                    // reaches the previous handler.
                    IntelliInput.ClearIMEComposition();
                }
                // WM_IME_NOTIFY
                else if (Msg == 642)
                {
                	// IMN_OPENCANDIDATE
                	if (wParam.intValue() == 5)
	                {
	                	IntelliInput.OpenCandidateList(wParam, lParam);
	               	}
                	// IMN_CHANGECANDIDATE
                	else if (wParam.intValue() == 3)
                    {
                    	// A changed candidate list is handled exactly like a newly opened one,
                    	// rebuilding it from the current state.
                    	IntelliInput.OpenCandidateList(wParam, lParam);
                	}
                    // IMN_CLOSECANDIDATE
                    else if (wParam.intValue() == 4)
                    {
                    	IntelliInput.closeCandidateList();
                    }
                    // IMN_SETOPENSTATUS
                    else if (wParam.intValue() == 8)
                    {
                    }
                }
                // WM_IME_SETCONTEXT
                else if (Msg == 641)
                {
                	// clear the low flag bits so the IME does not show its own candidate windows
                	long flags = lParam.longValue();
                	// Clearing 0xF already covers bit 0x1, so the net effect is the low four bits
                	// off, e.g. 0xC000000F becomes 0xC0000000.
                	flags &= ~0x1;
                	flags &= ~0xF;
                	// The adjusted flags go straight to the default window procedure rather than
                	// the previous handler.
                	return IntelliInput.user32.DefWindowProc(hWnd, Msg, wParam, new LPARAM(flags));
                }
            }
            catch (Exception ex)
            {
            }
    		// Whichever stored form of the previous handler is available receives the message
    		// unchanged.
    		if (prevWndProc == null)
    		{
    			return IntelliInput.user32_cb.CallWindowProc(prevWndProcInteger, hWnd, Msg, wParam, lParam);
    		} else
    		{
    			return IntelliInput.user32_cb.CallWindowProc(prevWndProc, hWnd, Msg, wParam, lParam);
    		}
        }
    }
