/*
 * Tests the DropDownButton the tool bar builds for the recent group, by sending mouse events
 * straight to it in a shown frame. With a default action the button is split: a click in the
 * centre runs the action, while a press on the arrow or a long hold opens the menu. Without a
 * default action a press opens the menu and nothing runs.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.group;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class DropDownButtonTest extends WithFrame {
    private DropDownButton button;

    private void show() throws Exception {
        onEdt(() -> {
            ActionToolBar toolBar = new ActionToolBar(group("toolBar"));
            frame.add(toolBar);
            frame.pack();
            frame.setVisible(true);
            // The drop-down is the component at index 3 of the tool bar.
            button = (DropDownButton) toolBar.getComponent(3);
            return null;
        });
    }

    private void mouse(int anId, int x) {
        // Each event is a left-button event at height/2, so tests choose the centre or the arrow
        // by x alone.
        button.dispatchEvent(new MouseEvent(button, anId, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, button.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
    }

    private boolean menuShowing() throws Exception {
        // isShowing is read on the event dispatch thread.
        return onEdt(() -> button.actionPopupMenu.isShowing());
    }

    @Test
    public void withADefaultActionTheCentreRunsItAndTheArrowOrAHoldOpensTheMenu() throws Exception {
        show();
        onEdt(() -> {
            assertTrue(button.isButtonSplitted());
            // A press and release two pixels from the left edge runs reopen once and leaves the
            // menu closed.
            mouse(MouseEvent.MOUSE_PRESSED, 2);
            mouse(MouseEvent.MOUSE_RELEASED, 2);
            assertEquals(1, application.reopened);
            assertFalse(button.actionPopupMenu.isShowing());

            // Four pixels from the right edge is on the arrow, which opens the menu on the press
            // itself.
            mouse(MouseEvent.MOUSE_PRESSED, button.getWidth() - 4);
            assertTrue(button.actionPopupMenu.isShowing());
            mouse(MouseEvent.MOUSE_RELEASED, button.getWidth() - 4);
            button.actionPopupMenu.setVisible(false);

            // This press is left without a release, to hold the button down.
            mouse(MouseEvent.MOUSE_PRESSED, 2);
            return null;
        });
        assertFalse(menuShowing());
        // The wait happens outside onEdt, so the event dispatch thread is free while the hold time
        // passes; afterwards the menu shows, and reopen still has run only once.
        Thread.sleep(2300);
        assertTrue(menuShowing());
        assertEquals(1, application.reopened);
    }

    @Test
    public void withoutADefaultActionAPressOpensTheMenu() throws Exception {
        // The default action is cleared before the tool bar is built.
        group("recent").setDefaultAction(null);
        show();
        onEdt(() -> {
            assertFalse(button.isButtonSplitted());
            mouse(MouseEvent.MOUSE_PRESSED, 2);
            assertTrue(button.actionPopupMenu.isShowing());
            // Releasing after the menu opened runs nothing, so reopened stays 0.
            mouse(MouseEvent.MOUSE_RELEASED, 2);
            assertEquals(0, application.reopened);
            return null;
        });
    }
}
