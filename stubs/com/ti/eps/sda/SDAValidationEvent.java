/*
 * Stand-in for the licence-manager library's licence validation event.
 */
package com.ti.eps.sda;

public class SDAValidationEvent
{
}
