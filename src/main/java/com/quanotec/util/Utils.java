/*
 * Throttles repeated clicks with one shared timestamp: each check returns true when the last
 * accepted click was less than its window ago (2000, 3000 or 700 ms); otherwise it records the
 * current time and returns false. All four methods read and write the same lastClickTime, so a
 * click accepted by one counts against the others.
 */
package com.quanotec.util;

public class Utils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of 0, or a negative gap after the clock moves back, counts as a new click; e.g.
        // clicks at 1000 and 2500 ms: the second is rejected and lastClickTime stays 1000.
        if ( 0 < timeD && timeD < 2000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static boolean isFastDoubleClick3() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 3000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    public static boolean isFastDoubleClick1() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 2000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 700 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
