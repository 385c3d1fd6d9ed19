/*
 * Stand-in for a touchscreen device, which the machines here don't have. It writes a text recording,
 * one record a line as `getevent` prints them in hex ("TYPE CODE VALUE", e.g. "0003 0039 00000000"),
 * as Linux input_event records (64-bit layout: tv_sec, tv_usec, type, code, value) into the file
 * event0 of a folder, for GESTURE_INPUT_DIR to name to the native listener.
 *
 *   java stubs/com/zenvira/gesture/Touchscreen.java RECORDING FOLDER
 */
package com.zenvira.gesture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public class Touchscreen {

    static final int RECORD_SIZE = 24;

    public static void main(String[] args) throws IOException {
        write(Files.readAllLines(Path.of(args[0])), Path.of(args[1]));
    }

    /**
     * Writes the recorded lines to FOLDER/event0. The file is replaced, not rewritten, so a listener
     * that still holds the old one open never reads the new records.
     */
    public static void write(List<String> lines, Path folder) throws IOException {
        ByteBuffer records = ByteBuffer.allocate(lines.size() * RECORD_SIZE).order(ByteOrder.nativeOrder());
        long now = System.currentTimeMillis();
        for (String line : lines) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 3) {
                continue;
            }
            records.putLong(now / 1000).putLong(now % 1000 * 1000)
                    .putShort((short) Integer.parseInt(fields[0], 16))
                    .putShort((short) Integer.parseInt(fields[1], 16))
                    .putInt((int) Long.parseLong(fields[2], 16));
        }
        Files.createDirectories(folder);
        Path written = Files.write(folder.resolve(".event0.new"), Arrays.copyOf(records.array(), records.position()));
        Files.move(written, folder.resolve("event0"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
