/*
 * Stand-in for the licensing SDK's holder of an int that a call writes.
 */
package com.sfnt.rms.structs;

public class Int32Buffer
{
    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
