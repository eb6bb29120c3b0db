/*
 * Declares the per-platform hooks that the action framework consults. They cover the platform type
 * and identity, whether menus keep icons and tooltips, toolbar text defaults, item and button
 * setup, and message icons. Two further hooks are called by the menu code while it runs.
 */
package org.jdesktop.application;

import java.awt.Component;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Provides for root level class to provide support for other LAF/Platforms
 * 
 * 
 */
public interface ApplicationPlatform
{
    public static enum Type
    {
        WINDOWS, LINUX, UNIX, MACOSX, OTHER;
    };

    public void init(Application anApplication);

    public Type getType();

    public String getName();

    public String getVersion();

    public boolean isMenuRetainIcons();

    public boolean isMenuRetainTooltips();

    public boolean isMenuRetainIcons(javax.swing.Action action);

    public boolean isMenuRetainTooltips(javax.swing.Action action);

    public void setupMenuItem(JMenuItem item);

    /**
     * ActionMenuFactory consults this before each plain menu item; returning false makes the
     * factory return null instead of an item.
     */
    public boolean canAddMenuItem(javax.swing.Action action, Stack<ActionGroup> callStack);

    /**
     * Called by ActionPopupMenuSupport before any component strategy runs; when invoked through
     * ActionPopupMenu.show, this also happens before the popup is displayed.
     */
    public void onPopupMenuShow(Component invoker, JPopupMenu popupMenu, int x, int y);

	/**
	 * @return the toolbarRetainTexts
	 */
	public boolean isToolbarRetainTexts();

	/**
	 * @return the toolbarVerticalTextPosition
	 */
	public int getToolbarVerticalTextPosition();

	/**
	 * @return the toolbarHorizontalTextPosition
	 */
	public int getToolbarHorizontalTextPosition();

	public void setupToolbarButton(ActionToolBarSupport support, AbstractButton button);
	
	public MessageIcon getMessageIcon(MessageIcon.Type messageType, boolean showSmallIcon);
}
