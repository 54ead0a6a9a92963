package com.ti.eps.activation;

/**
 * Marks the software activated in {@link Activator} once an activation succeeds.
 */
public class ActivationListenerAdapter implements ActivationListener
{
    @Override
    public void activationPerformed(int status) {
        if (status == ActivationUI.ACTIVATION_SUCCESSFUL) {
            Activator.setSoftwareActivated(true);
            Activator.setTitleAfterActivation();
        }
    }
}
