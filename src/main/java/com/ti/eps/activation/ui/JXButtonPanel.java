package com.ti.eps.activation.ui;

import javax.swing.JPanel;

/**
 * The panel that holds a group of choice buttons.
 */
public class JXButtonPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
}
