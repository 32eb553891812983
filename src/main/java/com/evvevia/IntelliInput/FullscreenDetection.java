/*
 * Blocks the calling thread for 800 ms, then clears IntelliInput's cached window handle so the
 * next lookup searches again.
 */
package com.evvevia.IntelliInput;

public class FullscreenDetection {

    public static void run() {
        (new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {}
                IntelliInput.sethWnd(null);
            }
        }).run();
    }
}
