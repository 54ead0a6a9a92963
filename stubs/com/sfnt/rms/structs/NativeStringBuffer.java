/*
 * Stand-in for the licensing SDK's holder of a string that a call writes.
 */
package com.sfnt.rms.structs;

import java.util.concurrent.atomic.AtomicReference;

public class NativeStringBuffer
{
    public final AtomicReference<String> buffer = new AtomicReference<String>("");

    /** @return the longest string it holds */
    public int size() {
        return 256;
    }
}
