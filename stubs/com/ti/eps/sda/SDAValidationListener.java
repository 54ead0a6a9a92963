/*
 * Stand-in for the licence-manager library's listener of licence validations.
 */
package com.ti.eps.sda;

public interface SDAValidationListener
{
    void validationPerformed(SDAValidationEvent event);
}
