package com.ti.eps.activation.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A wizard step's component: a two-line title above the content that the subclass builds.
 */
public abstract class WizardPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public static Color bgColor = Color.WHITE;

    private final WizardFlowPanelDescriptor descriptor;
    private final JLabel title1 = new JLabel();
    private final JLabel title2 = new JLabel();

    /**
     * Calls {@link #getContentPanel()} before the subclass's constructor body runs.
     * 
     * @param position the BorderLayout position of the content, such as "North"
     * @param descriptor the step this panel shows
     */
    public WizardPanel(String position, WizardFlowPanelDescriptor descriptor) {
        this.descriptor = descriptor;
        setLayout(new BorderLayout());
        setBackground(bgColor);
        JPanel titlePanel = new JPanel(new GridLayout(2, 1));
        titlePanel.setOpaque(false);
        titlePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        title1.setName("act.title1.label");
        title1.setFont(title1.getFont().deriveFont(Font.BOLD));
        title2.setName("act.title2.label");
        titlePanel.add(title1);
        titlePanel.add(title2);
        add(titlePanel, BorderLayout.NORTH);
        JPanel body = new JPanel(new BorderLayout());
        body.setOpaque(false);
        body.add(getContentPanel(), position);
        add(body, BorderLayout.CENTER);
    }

    protected abstract JPanel getContentPanel();

    public WizardFlowPanelDescriptor getDescriptor() {
        return descriptor;
    }

    public void setTitle(String line1, String line2) {
        title1.setText(line1);
        title2.setText(line2);
    }
}
