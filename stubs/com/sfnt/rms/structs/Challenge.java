/*
 * Stand-in for the licensing SDK's challenge of an added licence; SfntApi passes none.
 */
package com.sfnt.rms.structs;

public class Challenge
{
}
