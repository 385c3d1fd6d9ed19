/*
 * Plays a recorded touchscreen session through the library and prints every callback it produces.
 * It registers printing listeners for release and continuous line gestures, virtual key touches
 * and key codes. A drawn-gesture listener is added only when the gestures system property names a
 * library file. The recording is turned into the device file under GESTURE_INPUT_DIR before
 * listening is switched on. The test then waits for the listener threads to finish reading and
 * switches listening off.
 */
package com.zenvira.gesture;

import android.gesture.Prediction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: what an app does with the library, run under Robolectric with a recording played through
 * the touchscreen stand-in.
 *
 *   mvn -B -Pexample test -Drecording=example/swipe-and-key.txt [-Dgestures=GESTURE_LIBRARY_FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class GestureExample {

    @Test
    public void listen() throws Exception {
        GlobalTouchHandle handle = new GlobalTouchHandle(RuntimeEnvironment.getApplication());
        handle.setDefultGestureResultListener(new GlobalTouchHandle.DefultGestureResultListener() {
            @Override
            public void lineGuestContinueDo(int resultPointNum, boolean isAdd, boolean isHorizontal) {
                System.out.println("lineGuestContinueDo(" + resultPointNum + ", " + isAdd + ", " + isHorizontal + ")");
            }

            @Override
            public void lineGuestUpDo(int resultPointNum, int udlr) {
                System.out.println("lineGuestUpDo(" + resultPointNum + ", " + udlr + ")");
            }
        });
        handle.setOnxyVirtualKeyTouchListener((action, x, y) ->
                System.out.println("xyVirtualKeyTouch(" + action + ", " + x + ", " + y + ")"));
        handle.setOnTouchAndroidCodeListener((type, code) ->
                System.out.println("OnTouchAndroidCode(" + type + ", " + code + ")"));
        String gestures = System.getProperty("gestures");
        if (gestures != null) {
            handle.setOnDrawGestureListener(predictions -> {
                for (Prediction prediction : predictions) {
                    System.out.println("OnDrawGestureResult: " + prediction.name + " " + prediction.score);
                }
            }, gestures);
        }

        // Written before setONOFF(true) so that the listener opens this freshly written device
        // file rather than an earlier one.
        Touchscreen.main(new String[] {System.getProperty("recording"), System.getenv("GESTURE_INPUT_DIR")});
        handle.setONOFF(true);
        // The listener's thread ends once it has read the whole recording.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class is nested inside GestureJni, i.e. whose class name
            // begins "com.zenvira.gesture.GestureJni$". Each one is given up to 10 s, so several
            // such threads add up.
            if (thread.getClass().getName().startsWith(GestureJni.class.getName() + "$")) {
                thread.join(10000);
            }
        }
        // Switched off only after the joins, so the recording has been read before listening ends.
        handle.setONOFF(false);
    }
}
