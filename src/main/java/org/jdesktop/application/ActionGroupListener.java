package org.jdesktop.application;

import java.util.Collection;
import java.util.EventListener;

import javax.swing.Action;

/**
 * Listener that listens to an Action group that can contain actions
 * or other ActionGroup objects.
 */
public interface ActionGroupListener extends EventListener {

  /**
   * Triggered when an action is added to an action group.
   * @param anAction Action added.
   * @param aSource Group the action was added to.
   */
  void actionAdded(Action anAction, ActionGroup aSource);

  /**
   * Triggered when an action is removed from an action group.
   * @param anAction Action removed.
   * @param aSource Source of the removal.
   * @see ActionGroupListener#actionAdded
   */
  void actionRemoved(Action anAction, ActionGroup aSource);

  /**
   * Triggered when a collection of actions is added to an action group.
   * @param anActions Actions added.
   * @param aSource Source of the addition.
   * @see ActionGroupListener#actionAdded
   */
  void actionsAdded(Collection<Action> anActions, ActionGroup aSource);

  /**
   * Triggered when a collection of actions is removed from an action group.
   * @param anActions Actions removed.
   * @param aSource Source of the removal.
   * @see ActionGroupListener#actionAdded
   */
  void actionsRemoved(Collection<Action> anActions, ActionGroup aSource);
}
