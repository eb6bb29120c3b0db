/*
 * A JPopupMenu that owns an ActionPopupMenuSupport, which fills and refreshes it from an
 * ActionGroup. Showing the menu first hands the invoker and click point to the support and then
 * displays it. release detaches the actions and empties the menu.
 */
package org.jdesktop.application;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * @decription Masks Swing popup menu.  Disconnects hosted actions on release.
 *             Popup menu is built programmatically.
 */
public class ActionPopupMenu extends JPopupMenu
{
    protected ActionPopupMenuSupport actionPopupMenuSupport;

    public ActionPopupMenu()
    {
        this((ActionGroup) null);
    }

    public ActionPopupMenu(javax.swing.Action anAction)
    {
        // Null is rejected too, since instanceof is false for null; the ActionGroup constructor is
        // the way to start without a group.
        if (!(anAction instanceof ActionGroup)) { throw new IllegalArgumentException(
            "Action is not an Action Group: " + anAction); }
        actionPopupMenuSupport = new ActionPopupMenuSupport(this, (ActionGroup) anAction);
    }
    
    public ActionPopupMenu(ActionGroup anActionGroup)
    {
        actionPopupMenuSupport = new ActionPopupMenuSupport(this, anActionGroup);
    }
    
    public ActionGroup getActionGroup()
    {
        return actionPopupMenuSupport.getActionGroup();
    }

    public void setActionGroup(ActionGroup anActionGroup)
    {
        actionPopupMenuSupport.setActionGroup(anActionGroup);
    }

    public void show(Component invoker, int x, int y, boolean useStrategy)
    {
        // Runs before super.show, so the platform hook and, when useStrategy is true, the
        // invoker's strategy act before the menu becomes visible.
        actionPopupMenuSupport.onPopupMenuShow(invoker, x, y, useStrategy);
        super.show(invoker, x, y);
    }
    
    /**
     * Shows the popup menu, applying the invoker's component strategy.
     * 
     * @param invoker
     * @param x
     * @param y
     */
    public void show(Component invoker, int x, int y)
    {
        show(invoker, x, y, true);
    }

    public void release()
    {
        // Actions are cleared through the support while the components are still attached, and
        // only then is the menu emptied.
        actionPopupMenuSupport.clearActions(this);
        removeAll();
    }
    
    public ActionPopupMenuSupport getActionPopupMenuSupport(){
    	return actionPopupMenuSupport;
    }
}
