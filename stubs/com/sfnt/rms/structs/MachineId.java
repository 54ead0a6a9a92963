/*
 * Stand-in for the licensing SDK's machine ID: the fingerprint that the last call read.
 */
package com.sfnt.rms.structs;

public class MachineId
{
    public String fingerprint;

    public MachineId(boolean allocate) {
    }
}
