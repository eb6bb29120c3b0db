/*
 * Builds the Swing pieces of action-driven menus for an ActionMenuSupport: menu bars, popup menus,
 * separators, submenus for ActionGroups and items for plain Actions. Each public create method is
 * final and delegates to a protected Impl method that subclasses can override. Submenus and items
 * are tagged with the name of a group taken from the call stack, and each gets a property-change
 * helper. Submenus also get a listener that refreshes their group each time their popup opens.
 * Plain items first pass the application platform's canAddMenuItem check, so an item may come back
 * as null.
 */
package org.jdesktop.application;

import java.util.Stack;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ActionMenuFactory extends ActionComponentFactory<JMenuItem>
{

    public ActionMenuFactory(ActionMenuSupport anActionMenuSupport)
    {
        super(anActionMenuSupport);
    }

    public final JMenuBar createMenuBar()
    {
        return createMenuBarImpl();
    }

    protected JMenuBar createMenuBarImpl()
    {
        return new ActionMenuBar();
    }

    public final JPopupMenu createPopupMenu()
    {
        return createPopupMenuImpl();
    }

    protected JPopupMenu createPopupMenuImpl()
    {
        return new ActionPopupMenu();
    }

    public final JComponent createSeparator()
    {
        return createSeparatorImpl();
    }

    protected JSeparator createSeparatorImpl()
    {
        return new JSeparator();
    }

    public final JMenuItem createComponent(ActionGroup anAction, Stack<ActionGroup> aCallStack)
    {
        JMenu result = createMenuImpl(anAction, aCallStack);

        // Takes the entry second from the top of the call stack, whereas createComponent for a
        // plain Action uses the top entry; a stack with fewer than two entries makes get throw.
        result.putClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP, aCallStack.get(aCallStack.size() - 2)
            .getName());
        // The cast holds because the constructor only accepts an ActionMenuSupport.
        installPropertyChangeSupport((ActionMenuSupport) actionComponentSupport, result);
        // The listener sits on the submenu's own popup, so this group's items are updated each
        // time that submenu opens.
        installActionPopupMenuListener((ActionMenuSupport) actionComponentSupport, result.getPopupMenu(),
            anAction);
        return result;
    }

    protected JMenu createMenuImpl(ActionGroup anAction, Stack<ActionGroup> aCallStack)
    {
        return new JMenu(anAction);
    }

    protected boolean canAddMenuItem(javax.swing.Action anAction, Stack<ActionGroup> aCallStack)
    {
        return Application.getInstance().getApplicationPlatform()
            .canAddMenuItem(anAction, aCallStack);
    }

    /**
     * Returns null when the platform refuses the action, so callers must skip null results.
     * Otherwise the item is named from the action name plus "MenuItem": an action named save gives
     * saveMenuItem.
     */
    public final JMenuItem createComponent(javax.swing.Action anAction, Stack<ActionGroup> aCallStack)
    {
        JMenuItem result = null;
        if (canAddMenuItem(anAction, aCallStack))
        {
            result = createMenuItemImpl(anAction, aCallStack);
            // NOT I18N
            result.setName(ActionGroup.getActionName(anAction) + "MenuItem");
            result.putClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP, aCallStack.peek()
                .getName());
            installPropertyChangeSupport((ActionMenuSupport) actionComponentSupport, result);
        }
        return result;
    }

    protected JMenuItem createMenuItemImpl(javax.swing.Action anAction, Stack<ActionGroup> aCallStack)
    {
        JMenuItem result = null;
        // The exclusive check comes first, so an action that is both exclusive and selectable
        // becomes a radio item rather than a check box.
        if (ApplicationAction.isActionExclusiveSelectable(anAction))
        {
            result = new JRadioButtonMenuItem(anAction);
        }
        else if (ApplicationAction.isActionSelectable(anAction))
        {
            result = new JCheckBoxMenuItem(anAction);
        }
        else
        {
            result = new JMenuItem(anAction);
        }

        return result;
    }

    /**
     * @decription Common installation of all-purpose PropertyChangeSupport for JMenuItems.
     */
    public void installPropertyChangeSupport(ActionMenuSupport anActionComponentSupport, JMenuItem result)
    {
        new MenuItemPropertyChangeSupport(anActionComponentSupport, result);
    }

    public void installActionPopupMenuListener(ActionComponentSupport anActionComponentSupport,
        JPopupMenu aPopupMenu, ActionGroup anActionGroup)
    {
        aPopupMenu.addPopupMenuListener(new ActionPopupMenuListener(anActionComponentSupport, anActionGroup));
    }

    public static class ActionPopupMenuListener implements PopupMenuListener
    {

        protected ActionGroup actionGroup;
        protected ActionComponentSupport actionComponentSupport;

        public ActionPopupMenuListener(ActionComponentSupport anActionComponentSupport, ActionGroup anActionGroup)
        {
            actionComponentSupport = anActionComponentSupport;
            actionGroup = anActionGroup;
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
        	// The support is the action update context only while the update runs. The finally
        	// clears it even when update throws, so no stale context is left behind for later
        	// updates.
        	ActionGroup.setActionUpdateContext(actionComponentSupport);
        	try {
        		actionComponentSupport.update(actionGroup, false, 1);
        	} finally {
            	ActionGroup.setActionUpdateContext(null);       		
        	}
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
        }
    }
}
