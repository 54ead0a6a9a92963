package com.ti.eps.activation;

/**
 * Told of the result of each activation.
 */
public interface ActivationListener
{
    /**
     * @param status the activation code, {@link ActivationUI#ACTIVATION_SUCCESSFUL} on success
     */
    void activationPerformed(int status);
}
