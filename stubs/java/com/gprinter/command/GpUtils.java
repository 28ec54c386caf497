/*
 * Stand-in for the Gprinter SDK class com.gprinter.command.GpUtils: turns a command buffer
 * (Vector<Byte>) into a byte array.
 */
package com.gprinter.command;

import java.util.Vector;

public class GpUtils {

    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        if (vector == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[vector.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }
}
