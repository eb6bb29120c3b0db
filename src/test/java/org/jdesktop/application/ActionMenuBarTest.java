/*
 * Tests ActionMenuBar built over the menuBar group, on the event dispatch thread with a frame. The
 * bar must mirror the group tree with menus, submenus, separators and item kinds, and follow
 * actions added, removed or hidden later. Opening a menu must bring its items' enabled and visible
 * state up to date with their groups.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.jdesktop.application.TestApplication.group;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import org.junit.Test;

public class ActionMenuBarTest extends WithFrame {
    /**
     * The visible items of a menu, each as its class and text.
     */
    static String items(JMenu aMenu) {
        // Invisible components are left out, so the string shows what a user would see; buttons
        // add their text after a colon, and an item with no text shows as "null".
        StringBuilder result = new StringBuilder();
        for (Component c : aMenu.getMenuComponents()) {
            if (c.isVisible()) {
                result.append(c.getClass().getSimpleName()).append(c instanceof AbstractButton ? ":" + ((AbstractButton) c).getText() : "").append(' ');
            }
        }
        return result.toString().trim();
    }

    @Test
    public void theBarFollowsItsGroupsAsActionsAreAddedRemovedAndHidden() throws Exception {
        onEdt(() -> {
            ActionMenuBar bar = new ActionMenuBar(group("menuBar"));
            // One menu for each of file, edit and help.
            assertEquals(3, bar.getMenuCount());
            JMenu file = bar.getMenu(0);
            JMenu edit = bar.getMenu(1);
            assertEquals("File", file.getText());
            assertEquals("JMenuItem:Open JMenuItem:Save JSeparator JMenu:Recent JSeparator JMenuItem:Quit", items(file));
            // The menu component at index 3 of File is the Recent submenu.
            assertEquals("JMenuItem:Reopen JMenuItem:Preferences", items((JMenu) file.getMenuComponent(3)));
            assertEquals("JCheckBoxMenuItem:Wrap JSeparator JMenuItem:null", items(edit));

            ApplicationAction large = new ApplicationAction("large");
            large.putValue(javax.swing.Action.NAME, "Large");
            large.putValue(javax.swing.Action.SELECTED_KEY, Boolean.FALSE);
            // A selected state together with the exclusive flag gives a radio-button item, where
            // wrap, selectable without that flag, gives a check box item.
            large.putValue(ApplicationAction.EXCLUSIVE_SELECTABLE_KEY, Boolean.TRUE);
            group("edit").add(large);
            // The new action comes after a separator, and removing it below takes that separator
            // away again.
            assertEquals("JCheckBoxMenuItem:Wrap JSeparator JMenuItem:null JSeparator JRadioButtonMenuItem:Large", items(edit));
            group("edit").remove(large);
            assertEquals("JCheckBoxMenuItem:Wrap JSeparator JMenuItem:null", items(edit));

            action("save").putValue("SwingVisibleKey", Boolean.FALSE);
            // Hiding save leaves open in the first section; hiding open too empties that section,
            // and its separator disappears with it, so the menu does not start with a separator.
            assertEquals("JMenuItem:Open JSeparator JMenu:Recent JSeparator JMenuItem:Quit", items(file));
            action("open").putValue("SwingVisibleKey", Boolean.FALSE);
            assertEquals("JMenu:Recent JSeparator JMenuItem:Quit", items(file));
            return null;
        });
    }

    @Test
    public void anOpeningMenuDisablesAndHidesItemsOfDisabledOrHiddenGroups() throws Exception {
        onEdt(() -> {
            ActionMenuBar bar = new ActionMenuBar(group("menuBar"));
            // The bar is put into a shown frame so that doClick can open the File popup.
            frame.setJMenuBar(bar);
            frame.pack();
            frame.setVisible(true);
            // Index 0 of file is its first section group (open and save) and index 2 its last
            // section (quit).
            group("file").get(0).setEnabled(false);
            group("file").get(2).putValue("SwingVisibleKey", Boolean.FALSE);
            JMenu file = bar.getMenu(0);
            // Save is still enabled before the menu opens: the group change has not yet reached
            // the item.
            assertTrue(file.getMenuComponent(1).isEnabled());

            file.doClick(0);
            assertTrue(file.isPopupMenuVisible());
            assertFalse(file.getMenuComponent(0).isEnabled());
            // Opening the menu disables both items of the disabled section and drops Quit with the
            // separator before it.
            assertFalse(file.getMenuComponent(1).isEnabled());
            assertEquals("JMenuItem:Open JMenuItem:Save JSeparator JMenu:Recent", items(file));
            // Opening the menu leaves no selected state on the file group.
            assertNull(group("file").getValue(javax.swing.Action.SELECTED_KEY));
            return null;
        });
    }
}
