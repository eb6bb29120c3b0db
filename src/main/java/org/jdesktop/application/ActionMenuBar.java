package org.jdesktop.application;

import javax.swing.Action;
import javax.swing.JMenuBar;

/**
 * A menu bar whose menus are built from an {@link ActionGroup}.
 *
 * @see ActionMenuBarSupport
 * @see ActionGroup
 */
public class ActionMenuBar extends JMenuBar implements Updatable {
    protected ActionMenuBarSupport actionMenuBarSupport;

    /**
    * Constructs an empty action menu bar.
    */
    public ActionMenuBar() {
        // null selects the ActionGroup overload, the more specific one, so this does not throw.
        this(null);
    }
    
    /**
    * Constructs an action menu bar from an action that must be an action group.
    *
    * @param anAction Action group used to build the menu bar.
    * @throws IllegalArgumentException if the action is not an ActionGroup.
    * @see #setActionGroup
    */
    public ActionMenuBar(Action anAction) {
      // null is rejected too, since it is not an instance of ActionGroup.
      if (!(anAction instanceof ActionGroup)) {
        throw new IllegalArgumentException("Action is not an Action Group: " + anAction);
      }
      actionMenuBarSupport = new ActionMenuBarSupport(this,(ActionGroup)anAction);
    }
    
    /**
    * Constructs an action menu bar from an action group.
    *
    * @param anActionGroup ActionGroup used to build the menu bar.
    * @see #setActionGroup
    */
    public ActionMenuBar(ActionGroup anActionGroup) {
      actionMenuBarSupport = new ActionMenuBarSupport(this,anActionGroup);
    }

    public ActionGroup getActionGroup() {
      return actionMenuBarSupport.getActionGroup();
    }

    public void setActionGroup(ActionGroup anActionGroup) {
      actionMenuBarSupport.setActionGroup(anActionGroup);
    }

    /**
     * Updates the enabled and visibility status of this object based on its
     * associated actions.
     */
    public void update() {
      // Menus are built and updated by the support object; the bar only delegates.
      actionMenuBarSupport.update();
    }      
}
