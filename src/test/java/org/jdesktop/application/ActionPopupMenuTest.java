/*
 * Tests ActionPopupMenu shown over a list and over a text area in a visible frame. Showing it at a
 * point selects the list row there or moves the text caret there. It also refreshes each item from
 * its action and makes the menu's support the application's update context. release empties the
 * menu and unlinks its items from their actions.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.group;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Test;

public class ActionPopupMenuTest extends WithFrame {
    @Test
    public void aPopupSelectsTheRowUnderTheClickRefreshesItsItemsAndShowsUntilReleased() throws Exception {
        onEdt(() -> {
            JList<String> list = new JList<String>(new String[] {"one", "two", "three"});
            frame.add(list);
            frame.pack();
            frame.setVisible(true);
            ActionPopupMenu popup = new ActionPopupMenu(group("edit"));
            // The component at index 2 is the item for find, linked back to its action.
            JComponent findItem = (JComponent) popup.getComponent(2);
            assertSame(TestApplication.action("find"), ApplicationAction.getAction(findItem));
            group("edit").get(1).setEnabled(false);
            // The change to the group at index 1 has not reached the find item yet, because the
            // menu has not been shown.
            assertTrue(findItem.isEnabled());

            Rectangle row = list.getCellBounds(2, 2);
            // Showing one pixel inside the third row selects it (index 2) and refreshes the find
            // item to disabled.
            popup.show(list, row.x + 1, row.y + 1);
            assertEquals(2, list.getSelectedIndex());
            assertFalse(findItem.isEnabled());
            assertTrue(popup.isVisible());

            popup.setVisible(false);
            // release removes every item and clears each item's link to its action.
            popup.release();
            assertEquals(0, popup.getComponentCount());
            assertNull(ApplicationAction.getAction(findItem));
            return null;
        });
    }

    @Test
    public void aPopupUpdatesItsActionsInItsContextAndMovesTheCaretUnlessTextIsSelected() throws Exception {
        onEdt(() -> {
            JTextArea text = new JTextArea("first line\nsecond line");
            frame.add(text);
            frame.pack();
            frame.setVisible(true);
            ActionPopupMenu popup = new ActionPopupMenu(group("file"));
            // Offset 11 is the start of the second line: "first line" is 10 characters, plus one
            // for the newline.
            Rectangle secondLine = text.modelToView(11);
            popup.show(text, secondLine.x + 1, secondLine.y + 1);
            assertEquals(11, text.getCaretPosition());
            // While shown, the popup's support is the context the application updates its actions
            // in.
            assertSame(popup.getActionPopupMenuSupport(), application.updateContext);
            popup.setVisible(false);

            // With text selected, showing the popup elsewhere keeps the selection instead of
            // moving the caret.
            text.select(0, 5);
            popup.show(text, secondLine.x + 1, secondLine.y + 1);
            assertEquals("first", text.getSelectedText());
            popup.setVisible(false);
            return null;
        });
    }
}
