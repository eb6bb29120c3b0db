package org.jdesktop.application;

import javax.swing.AbstractButton;

/**
 * Property change support for toolbar buttons: the platform sets each button up, and the button's
 * text is shown or hidden by the toolbar's retain-texts setting.
 *
 * @see ActionToolBar#setRetainTexts
 */
public class ToolbarButtonPropertyChangeSupport extends AbstractButtonPropertyChangeSupport<ActionToolBarSupport> {

    public ToolbarButtonPropertyChangeSupport(ActionToolBarSupport anActionToolBarSupport, AbstractButton aButton) {
        super(anActionToolBarSupport, aButton);
        Application.getInstance().getApplicationPlatform().setupToolbarButton(anActionToolBarSupport, aButton);
    }

    @Override
    public void updateProperty(javax.swing.Action anAction, String aName) {
        super.updateProperty(anAction, aName);
        if (aName.equals(javax.swing.Action.NAME)) {
            int retainTexts = getActionComponentSupport().getRetainTexts();
            boolean retain = retainTexts == ActionToolBar.PLATFORM_DEFAULT
                ? Application.getInstance().getApplicationPlatform().isToolbarRetainTexts()
                : retainTexts == ActionToolBar.RETAIN_TEXT;
            component.setHideActionText(!retain);
        }
    }
}
