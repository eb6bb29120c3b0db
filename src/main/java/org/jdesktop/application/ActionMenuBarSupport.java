package org.jdesktop.application;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * Helper class used to build and update a JMenuBar from an ActionGroup.
 *
 * @see ActionGroup
 */
public class ActionMenuBarSupport extends ActionMenuSupport<JMenuBar> {
  public ActionMenuBarSupport() {
    this(new JMenuBar(),null);
  }
  
  public ActionMenuBarSupport(ActionGroup anActionGroup) {
    this(new JMenuBar(),anActionGroup);
  }
  public ActionMenuBarSupport(JMenuBar aMenuBar,ActionGroup anActionGroup) {
    super(aMenuBar,anActionGroup);
  }

  /**
   * Whether the group is shown as a popup. Direct children of the root action
   * group always are; other groups follow {@link ActionGroup#isPopup}.
   */
  protected boolean isPopup(ActionGroup aActionGroup, ActionGroup aParentActionGroup) {
    // Compared by reference with the root group, whose direct children become the menus of the
    // bar.
    return aParentActionGroup == actionGroup ? true : aActionGroup.isPopup();
  }

  protected boolean isBuildSeparators(JComponent aMenu) {
    // No separators directly on the menu bar, only inside its menus.
    return !(aMenu instanceof JMenuBar);
  }

  /**
   * Updates the enabled and visibility status of all menus and menu items contained
   * in this menu bar based on the status of their associated actions.
   */
  public void update() {
    // Make this object the update context while updating
    ActionGroup.setActionUpdateContext(this);
    
    try {
      ApplicationPlatform platform = Application.getInstance().getApplicationPlatform();
      // The cast runs only when the platform type is MACOSX, since && stops early otherwise.
      if (platform.getType() == ApplicationPlatform.Type.MACOSX && ((MacOSXApplicationPlatform)platform).isScreenMenuBar()) {
        // Mac OS X screen menu bar
        update(actionGroup, true, Integer.MAX_VALUE);
      } else {
        update(actionGroup, false, 0);
      }
      
    } finally {
      // The context is static and shared by all groups, so it is reset to null even when the
      // update throws.
      ActionGroup.setActionUpdateContext(null);
    }
  }
}
