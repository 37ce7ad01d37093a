package com.pritalio.weizi.utils;

public class ClickGuard {
    private static long lastClickTime = 0L;

    // Returns true when called again within 500 ms of the last accepted click.
    public static boolean isRapidClick() {
        // The window is measured from the last accepted click, so repeated rapid taps never extend
        // it.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
