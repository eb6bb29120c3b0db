package org.jdesktop.application;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Makes the tooltips of the toolbar buttons. A program installs one as {@link #FACTORY}; while it is
 * null, the buttons show the standard Swing tooltip.
 */
public abstract class ActionTooltip {

    public static ActionTooltip FACTORY;

    public abstract JToolTip createToolTip(JComponent aComponent);
}
