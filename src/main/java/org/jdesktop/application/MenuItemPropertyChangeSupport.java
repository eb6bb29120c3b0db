package org.jdesktop.application;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * <p>Property change support for menu items, removing tooltips and icons
 * the application platform does not retain.</p>
 * 
 * 
 */
public class MenuItemPropertyChangeSupport extends AbstractButtonPropertyChangeSupport<ActionMenuSupport> {
    
    public MenuItemPropertyChangeSupport(ActionMenuSupport anActionComponentSupport, JMenuItem aMenuItem) {
        // The platform adjusts each menu item once, after the base support has been set up.
        super(anActionComponentSupport, aMenuItem);
        // allow make any modifications, of specified menuitem
        Application.getInstance().getApplicationPlatform().setupMenuItem(aMenuItem);
    }
    
    @Override
    public void updateProperty(Action anAction, String aName) {
        // The base update runs first, so anything cleared below overrides what it just set.
        super.updateProperty(anAction, aName);
        // remove tooltips and icons
        ApplicationPlatform applicationPlatform = Application.getInstance().getApplicationPlatform();
        // Tooltips follow their own platform rule. The icon rule below is applied only to other
        // property names.
        if(aName.equals(Action.SHORT_DESCRIPTION)) {
            if(!applicationPlatform.isMenuRetainTooltips(anAction)) component.setToolTipText(null);
        } else if(!applicationPlatform.isMenuRetainIcons(anAction)) {
            if(aName.equals(Action.SMALL_ICON)) {
                component.setIcon(null);
            } else if(aName.equals("SwingSmallRolloverIcon")) {
                component.setRolloverIcon(null);
            } else if(aName.equals(Action.LARGE_ICON_KEY)) {
                component.setIcon(null);
            }
        }
    }

} // MenuItemPropertyChangeSupport
