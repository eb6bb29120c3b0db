/*
 * Tests ActionToolBar built over the toolBar group. It checks the kind of component made for each
 * entry and the links from components back to actions. It also checks how the bar's retain-texts
 * and text-position settings reach its buttons.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.jdesktop.application.TestApplication.group;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.junit.Before;
import org.junit.Test;

public class ActionToolBarTest {

    @Before
    public void launch() {
        TestApplication.launch();
    }

    @Test
    public void theToolBarHoldsButtonsADropDownAndASuppliedComponentAndAppliesItsTextSettings() throws Exception {
        onEdt(() -> {
            ActionToolBar toolBar = new ActionToolBar(group("toolBar"));
            List<String> classes = new ArrayList<String>();
            for (Component c : toolBar.getComponents()) {
                classes.add(c.getClass().getSimpleName());
            }
            // Plain actions give buttons, sections give separators, the recent group gives a
            // drop-down button, find gives a supplied text field, and a selectable action gives a
            // toggle button.
            assertEquals(List.of("ActionButton", "ActionButton", "Separator", "DropDownButton", "Separator", "JTextField", "ActionToggleButton"), classes);
            AbstractButton open = (AbstractButton) toolBar.getComponent(0);
            JComponent findField = (JComponent) toolBar.getComponent(5);
            assertSame(action("find"), ApplicationAction.getAction(findField));
            // The drop-down at index 3 is linked to the recent group itself, not to one of its
            // actions.
            assertSame(group("recent"), ApplicationAction.getAction((JComponent) toolBar.getComponent(3)));
            action("find").setEnabled(false);
            // Disabling find also disables the text field supplied for it.
            assertFalse(findField.isEnabled());

            // With the platform default, this button hides its text and places it to the right of
            // the icon.
            assertNull(open.getText());
            assertEquals(SwingConstants.RIGHT, open.getHorizontalTextPosition());
            // RETAIN_TEXT overrides the platform default, so updateProperty clears the button's
            // hide-action-text flag and the text "Open" shows again.
            toolBar.setRetainTexts(ActionToolBar.RETAIN_TEXT);
            assertEquals("Open", open.getText());
            // A vertical text position set on the bar is passed on to its buttons.
            toolBar.setVerticalTextPosition(SwingConstants.BOTTOM);
            assertEquals(SwingConstants.BOTTOM, open.getVerticalTextPosition());
            return null;
        });
    }
}
