/*
 * Tests ApplicationAction against the launched test application. Performing an action calls its
 * method with the same event, and enabled state follows an application property. A selected state
 * goes both ways between a property and a check box, and update reaches the application's update
 * hook once.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import org.junit.Before;
import org.junit.Test;

public class ApplicationActionTest {
    private TestApplication application;

    @Before
    public void launch() {
        application = TestApplication.launch();
    }

    @Test
    public void anActionRunsItsMethodFollowsItsPropertyAndUpdates() {
        javax.swing.Action save = action("save");
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "save");
        save.actionPerformed(event);
        // The application receives the very event object that was performed.
        assertSame(event, application.saveEvent);

        application.setSaveEnabled(false);
        // The enabled state follows setSaveEnabled in both directions.
        assertFalse(save.isEnabled());
        application.setSaveEnabled(true);
        assertTrue(save.isEnabled());

        ((ApplicationAction) save).update();
        // One explicit update counts exactly one call on the application.
        assertEquals(1, application.updates);
    }

    @Test
    public void aSelectedStateGoesBothWaysBetweenItsPropertyAndACheckBox() {
        JCheckBox box = new JCheckBox(action("wrap"));
        // Clicking the box sets the wrap property; setting the property back to false clears the
        // box.
        box.doClick();
        assertTrue(application.isWrap());
        application.setWrap(false);
        assertFalse(box.isSelected());
    }
}
