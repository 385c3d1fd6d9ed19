/*
 * Drives a GlobalTouchHandle built around a View by dispatching synthesized MotionEvents to that
 * View, the way an app passes its own touches on. touch() builds one event per call on a clock
 * that advances 10 ms each time. drag() and twoFingers() compose those events into whole gestures.
 * Release and continuous callbacks are recorded as text in calls for comparison. The tests cover
 * release gestures by direction and finger count, continuous gestures switched on per finger
 * count, virtual key touches, an app listener that sees events first, and drawn gestures matched
 * against a saved gesture library file.
 */
package com.zenvira.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** GlobalTouchHandle(Context, View): touches dispatched to a real View, as an app feeds them. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTouchHandleViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private View view;
    private GlobalTouchHandle handle;
    private long downTime;
    private long eventTime;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        view = new View(context);
        handle = new GlobalTouchHandle(context, view);
        handle.setDefultGestureResultListener(new GlobalTouchHandle.DefultGestureResultListener() {
            @Override
            public void lineGuestContinueDo(int resultPointNum, boolean isAdd, boolean isHorizontal) {
                calls.add("continue " + resultPointNum + " " + isAdd + " " + isHorizontal);
            }

            @Override
            public void lineGuestUpDo(int resultPointNum, int udlr) {
                calls.add("up " + resultPointNum + " " + udlr);
            }
        });
    }

    /** Dispatches one event whose pointers stand at the given x, y pairs. */
    private void touch(int action, float... xy) {
        // Values are read in x, y pairs, so an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in argument order, so the same finger keeps its id from one
            // call to the next.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each event comes 10 ms after the previous one. Only ACTION_DOWN resets the down time, so
        // all events of one gesture share it.
        eventTime += 10;
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = eventTime;
        }
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool here, so it must not be used once
        // dispatchTouchEvent returns.
        event.recycle();
    }

    /** One finger from its first point through the others, then lifted at the last. */
    private void drag(float... xy) {
        // Needs at least one x, y pair. With exactly one pair there are no moves, and the up
        // repeats the down point.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Two fingers from (a, b) to (c, d), lifted one after the other. */
    private void twoFingers(float[] a, float[] b, float[] c, float[] d) {
        // Pointer index 1 in the action's index bits: 1 << 8 = 256.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
        touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, a[0], a[1], b[0], b[1]);
        // A halfway move, e.g. a finger going from 100 to 200 passes through 150.
        touch(MotionEvent.ACTION_MOVE, (a[0] + c[0]) / 2, (a[1] + c[1]) / 2, (b[0] + d[0]) / 2, (b[1] + d[1]) / 2);
        touch(MotionEvent.ACTION_MOVE, c[0], c[1], d[0], d[1]);
        touch(MotionEvent.ACTION_POINTER_UP | pointer1, c[0], c[1], d[0], d[1]);
        // The final up carries only the first finger, at its end point.
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
    }

    @Test
    public void oneFingerSwipeGivesReleaseGestureInItsDirection() {
        // The first drag goes 130 to the right, giving RIGHT. The second goes up 150 while
        // drifting 10 left, giving UP. The third moves only 40 across and 30 down, and gives no
        // callback.
        drag(100, 300, 160, 300, 230, 300);
        drag(300, 400, 300, 340, 290, 250);
        drag(100, 300, 130, 320, 140, 330);

        assertEquals(List.of("up 1 " + GlobalTouchHandle.RIGHT, "up 1 " + GlobalTouchHandle.UP), calls);
        // A handle built around a View reports false when asked to switch global listening on.
        assertFalse(handle.setONOFF(true));
    }

    @Test
    public void pinchIsZoomButSwipesOfTwoOrSixFingersAreReleaseGestures() {
        // The fingers start 300 apart and end 100 apart, a pinch, which gives no callback.
        twoFingers(new float[] {100, 300}, new float[] {400, 300}, new float[] {200, 300}, new float[] {300, 300});
        assertEquals(List.of(), calls);

        // Both fingers move up 150 at a constant spacing of 200, reported as one UP release of 2
        // fingers.
        twoFingers(new float[] {100, 300}, new float[] {100, 500}, new float[] {100, 150}, new float[] {100, 350});
        assertEquals(List.of("up 2 " + GlobalTouchHandle.UP), calls);

        calls.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 500);
        // Only index 4 is announced as going down, with five pointers. A sixth pointer appears in
        // the move without its own pointer down, yet the release counts 6 fingers.
        touch(MotionEvent.ACTION_POINTER_DOWN | 4 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 500, 200, 500, 300, 500, 400, 500, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 100, 350, 200, 350, 300, 350, 400, 350, 500, 350, 600, 350);
        touch(MotionEvent.ACTION_UP, 100, 350);
        assertEquals(List.of("up 6 " + GlobalTouchHandle.UP), calls);
    }

    @Test
    public void continuousGestureReplacesReleaseUntilItsSwitchIsRemoved() {
        // Switches on continuous horizontal gestures for one finger.
        GlobalTouchHandle.LineGestureOnOff horizontal = new GlobalTouchHandle.LineGestureOnOff(1, GlobalTouchHandle.HORIZONTAL);
        handle.addLineGestureOnOffs(horizontal);
        // The drag runs right to 260, then back to 200. The test expects one continuing call with
        // isAdd true, one with isAdd false, and no release callback.
        drag(100, 300, 210, 300, 220, 300, 260, 300, 250, 300, 200, 300);
        assertEquals(List.of("continue 1 true true", "continue 1 false true"), calls);

        calls.clear();
        handle.delLineGestureOnOffs(horizontal);
        drag(100, 300, 210, 300, 260, 300);
        // This switch is added and then removed by delAllLineGestureOnOffs, so the next drag again
        // ends in a release gesture.
        handle.addLineGestureOnOffs(new GlobalTouchHandle.LineGestureOnOff(1, GlobalTouchHandle.ALLAROUND));
        handle.delAllLineGestureOnOffs();
        drag(100, 300, 210, 300, 260, 300);
        assertEquals(List.of("up 1 " + GlobalTouchHandle.RIGHT, "up 1 " + GlobalTouchHandle.RIGHT), calls);
    }

    @Test
    public void virtualKeysGetTheFirstDownAndLastUp() {
        handle.setOnxyVirtualKeyTouchListener((action, x, y) -> calls.add("key " + action + " " + x + " " + y));
        // Only the first finger's down and the last up reach the key listener; the second finger's
        // pointer down and up and the moves do not. Coordinates come out as integers, e.g. 10 20.
        twoFingers(new float[] {10, 20}, new float[] {50, 60}, new float[] {15, 25}, new float[] {55, 65});

        assertEquals(List.of("key " + MotionEvent.ACTION_DOWN + " 10 20", "key " + MotionEvent.ACTION_UP + " 15 25"), calls);
    }

    @Test
    public void otherListenerSeesEachEventFirstAndMayConsumeGestures() {
        List<Integer> seen = new ArrayList<>();
        // List.add returns true, so this listener claims every event.
        handle.setOnTouchListener(event -> seen.add(event.getAction()));
        handle.setOnxyVirtualKeyTouchListener((action, x, y) -> calls.add("key " + action));
        drag(100, 300, 160, 300, 230, 300);

        // Claiming the events suppresses the release gesture but not the key callbacks.
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), seen);
        assertEquals(List.of("key " + MotionEvent.ACTION_DOWN, "key " + MotionEvent.ACTION_UP), calls);

        calls.clear();
        // Returning false lets the release gesture through, after the key up.
        handle.setOnTouchListener(event -> false);
        drag(100, 300, 160, 300, 230, 300);
        assertEquals(List.of("key " + MotionEvent.ACTION_DOWN, "key " + MotionEvent.ACTION_UP, "up 1 " + GlobalTouchHandle.RIGHT), calls);
    }

    private static Gesture stroke(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            // Timestamps are 0, 20, 40, … because i steps by 2.
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 10L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    private static final float[] LINE = {100, 300, 200, 300, 300, 300, 400, 300, 500, 300};
    /**
     * With y growing downward, VEE goes down to y 500 at its middle point and back up.
     */
    private static final float[] VEE = {100, 100, 200, 300, 300, 500, 400, 300, 500, 100};
    /**
     * CORNER goes straight down, then straight right.
     */
    private static final float[] CORNER = {100, 100, 100, 300, 100, 500, 300, 500, 500, 500};

    @Test
    public void drawnGestureIsRecognizedFromTheLibraryFile() throws Exception {
        File file = folder.newFile("gestures");
        GestureLibrary library = GestureLibraries.fromFile(file);
        library.addGesture("line", stroke(LINE));
        library.addGesture("vee", stroke(VEE));
        assertTrue(library.save());

        List<String> firsts = new ArrayList<>();
        handle.setOnDrawGestureListener(predictions -> firsts.add(predictions.get(0).name), file.getPath());
        drag(VEE);
        drag(LINE);
        assertEquals(List.of("vee", "line"), firsts);

        library.addGesture("corner", stroke(CORNER));
        assertTrue(library.save());
        // Makes the handle pick up the newly saved corner gesture before the next drag.
        handle.updataDrawGestureFile();
        drag(CORNER);
        assertEquals("corner", firsts.get(2));

        // clearDrawGestureFile reports true, and the library file itself is gone afterwards.
        assertTrue(handle.clearDrawGestureFile());
        assertFalse(file.exists());
    }
}
