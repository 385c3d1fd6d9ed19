/*
 * Checks the native listener end to end, and GestureJni's assembly of frames into MotionEvents.
 * Three tests write recordings with Touchscreen into the GESTURE_INPUT_DIR folder and switch a
 * GlobalTouchHandle on. They then wait on a queue that the listener callbacks fill from the
 * listener's thread. The fourth test feeds records straight into GestureJni.Receive and compares
 * the events it builds. The @After method switches listening off after each test.
 */
package com.zenvira.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The native listener reading recordings that the touchscreen stand-in writes, and GestureJni's assembly. */
@RunWith(RobolectricTestRunner.class)
public class GestureJniTest {

    /**
     * Path.of throws NullPointerException when GESTURE_INPUT_DIR is unset, so the class cannot
     * load without it.
     */
    private static final Path INPUT = Path.of(System.getenv("GESTURE_INPUT_DIR"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks arrive on the listener's thread, so a blocking queue hands them to the test
     * thread.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private GlobalTouchHandle handle;

    @After
    public void stopListening() {
        // Still null when a test never created a handle, as in the Receive test.
        if (handle != null) {
            handle.setONOFF(false);
        }
    }

    /** One finger from x = 100 to x = 230 at y = 300, or back. */
    private static List<String> swipe(boolean right) {
        // Records are type, code and value in hex. 0039 is code 57, whose value ffffffff (-1)
        // lifts the finger, as in the Receive test below. 0035 and 0036 carry x and y, and each
        // 0000 record closes a frame.
        String start = right ? "00000064" : "000000e6", end = right ? "000000e6" : "00000064";
        return List.of("0003 0039 00000000", "0003 0035 " + start, "0003 0036 0000012c", "0000 0000 00000000",
                "0003 0035 000000a0", "0000 0000 00000000",
                "0003 0035 " + end, "0000 0000 00000000",
                "0003 0039 ffffffff", "0000 0000 00000000");
    }

    private String next() throws InterruptedException {
        String call = calls.poll(10, TimeUnit.SECONDS);
        // Returns a text instead of null, so a timeout shows up in the assertion failure message.
        return call == null ? "nothing within 10 s" : call;
    }

    private void listenForLineGestures() {
        handle = new GlobalTouchHandle(context);
        handle.setDefultGestureResultListener(new GlobalTouchHandle.DefultGestureResultListener() {
            @Override
            public void lineGuestContinueDo(int resultPointNum, boolean isAdd, boolean isHorizontal) {
                calls.add("continue " + resultPointNum);
            }

            @Override
            public void lineGuestUpDo(int resultPointNum, int udlr) {
                calls.add("up " + resultPointNum + " " + udlr);
            }
        });
    }

    @Test
    public void globalListeningReadsEachRecordingWhileOn() throws Exception {
        listenForLineGestures();
        Touchscreen.write(swipe(true), INPUT);
        // setONOFF reports true when switching on here. The swipe from x 100 to 230 arrives as one
        // release gesture of one finger to the right.
        assertTrue(handle.setONOFF(true));
        assertEquals("up 1 " + GlobalTouchHandle.RIGHT, next());

        assertTrue(handle.setONOFF(false));
        // Written while off: Touchscreen replaces event0, and switching on again opens the new
        // file, so the leftward swipe is read.
        Touchscreen.write(swipe(false), INPUT);
        handle.setONOFF(true);
        assertEquals("up 1 " + GlobalTouchHandle.LEFT, next());
    }

    @Test
    public void turningOffClosesADeviceThatIsStillOpen() throws Exception {
        Path recorded = folder.newFolder().toPath();
        Touchscreen.write(swipe(true), recorded);
        byte[] records = Files.readAllBytes(recorded.resolve("event0"));
        // A named pipe takes the place of event0, so the listener keeps waiting for more records
        // instead of reaching the end of a file.
        Path device = Files.createDirectories(INPUT).resolve("event0");
        // mkfifo fails if the name already exists, e.g. from an earlier recording.
        Files.deleteIfExists(device);
        assertEquals(0, new ProcessBuilder("mkfifo", device.toString()).start().waitFor());
        listenForLineGestures();
        // Must come before the FileOutputStream below, because opening a pipe for writing blocks
        // until some reader has it open.
        handle.setONOFF(true);

        try (FileOutputStream writer = new FileOutputStream(device.toFile())) {
            writer.write(records);
            assertEquals("up 1 " + GlobalTouchHandle.RIGHT, next());
            handle.setONOFF(false);
            // Once the listener has closed the device, writing to it fails.
            assertThrows(IOException.class, () -> {
                // Writes go on for up to 100 × 50 ms = 5 s. Writes before the reader closes land
                // in the pipe; the first one after it closes throws.
                for (int i = 0; i < 100; i++) {
                    writer.write(records);
                    Thread.sleep(50);
                }
            });
        } finally {
            // Removes the pipe so it is not left in the shared input folder.
            Files.delete(device);
        }
    }

    @Test
    public void keysArePressedThenReleased() throws Exception {
        handle = new GlobalTouchHandle(context);
        handle.setOnTouchAndroidCodeListener((type, code) -> calls.add(type + " " + code));
        // Type 1, code 0x14a = 330, with value 1 and then value 0, each followed by a closing 0000
        // record.
        Touchscreen.write(List.of("0001 014a 00000001", "0000 0000 00000000", "0001 014a 00000000", "0000 0000 00000000"), INPUT);
        handle.setONOFF(true);

        // The record with value 1 arrives as type 0 and the one with value 0 as type 1, both with
        // code 330.
        assertEquals("0 330", next());
        assertEquals("1 330", next());
    }

    @Test
    public void receiveAssemblesFramesIntoMotionEvents() {
        GestureJni jni = new GestureJni(context);
        List<String> events = new ArrayList<>();
        jni.setOnTouchListener(event -> {
            assertEquals(InputDevice.SOURCE_TOUCHSCREEN, event.getSource());
            // Every assembled event is marked as touchscreen input with an x precision of exactly
            // 1.
            assertEquals(1, event.getXPrecision(), 0);
            // The action, then each pointer as id:x,y,pressure.
            StringBuilder text = new StringBuilder(String.valueOf(event.getAction()));
            for (int i = 0; i < event.getPointerCount(); i++) {
                text.append(" ").append(event.getPointerId(i)).append(":").append((int) event.getX(i))
                        .append(",").append((int) event.getY(i)).append(",").append((int) event.getPressure(i));
            }
            return events.add(text.toString());
        });
        // Tracking ids differ from slots, as after earlier touches. Slot 1 lifts alone, then slot 0;
        // in a second touch both lift in one frame.
        int[][] records = {
            {0, 0, 0},
            {3, 47, 0}, {3, 57, 10}, {3, 53, 100}, {3, 54, 200}, {0, 0, 0},
            {3, 47, 1}, {3, 57, 11}, {3, 53, 300}, {3, 54, 400}, {0, 0, 0},
            {3, 57, -1}, {0, 0, 0},
            {3, 47, 0}, {3, 57, -1}, {0, 0, 0},
            {3, 57, 12}, {0, 0, 0},
            {3, 47, 1}, {3, 57, 13}, {0, 0, 0},
            {3, 57, -1}, {3, 47, 0}, {3, 57, -1}, {0, 0, 0},
        };
        for (int[] record : records) {
            // Type 3 is passed as EV_ABS and anything else as EV_SYN; the two strings after it are
            // left empty.
            jni.Receive(record[0] == 3 ? "EV_ABS" : "EV_SYN", "", "", record[0], record[1], record[2]);
        }

        // Pointer index 1 in the index bits: 6 | 1 << 8 = 262.
        int pointer1Up = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Traced from the records: code 47 picks the slot, 57 sets the tracking id or lifts with
        // -1, and 53 and 54 give x and y. The leading empty frame yields nothing. Tracking ids 10
        // and 11 come out as pointer ids 0 and 1, and the second finger shows as a move, not a
        // pointer down. A lifted pointer appears once with pressure 0. In the second touch the
        // slots keep their old coordinates, and both lifting in one frame yields a single up
        // carrying only pointer 0.
        assertEquals(List.of(MotionEvent.ACTION_DOWN + " 0:100,200,1", MotionEvent.ACTION_MOVE + " 0:100,200,1 1:300,400,1",
                pointer1Up + " 0:100,200,1 1:300,400,0", MotionEvent.ACTION_UP + " 0:100,200,0",
                MotionEvent.ACTION_DOWN + " 0:100,200,1", MotionEvent.ACTION_MOVE + " 0:100,200,1 1:300,400,1",
                MotionEvent.ACTION_UP + " 0:100,200,0"), events);
    }
}
