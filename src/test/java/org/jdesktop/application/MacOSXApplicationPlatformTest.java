/*
 * Tests MacOSXApplicationPlatform once the host has been made to look like Mac OS X and the
 * application launched. The host's About, Preferences and Quit events must run the matching
 * actions, be marked handled, and enable the About and Preferences menus as those actions are
 * enabled. The screen menu bar must leave out Quit and About and update as a whole. Tool bar
 * buttons keep their text below the icon.
 */
package org.jdesktop.application;

import static org.jdesktop.application.ActionMenuBarTest.items;
import static org.jdesktop.application.TestApplication.action;
import static org.jdesktop.application.TestApplication.group;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

import org.junit.BeforeClass;
import org.junit.Test;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;

/**
 * Runs in a JVM of its own, as on Mac OS X with the com.apple.eawt stand-ins.
 */
public class MacOSXApplicationPlatformTest {
    private static TestApplication application;

    @BeforeClass
    public static void launch() {
        // Called before launch; the second test casts the launched application's platform to
        // MacOSXApplicationPlatform.
        macosx.Host.becomeMacOSX();
        application = TestApplication.launch();
    }

    @Test
    public void theApplicationMenuRunsTheActionsOfItsKindsAndFollowsTheirState() {
        Application host = Application.getApplication();
        // Each host event runs its action once, as the counters of 1 show, and About and
        // Preferences report themselves handled.
        ApplicationEvent about = host.sendAbout();
        assertEquals(1, application.about);
        assertTrue(about.isHandled());
        assertTrue(host.sendPreferences().isHandled());
        assertEquals(1, application.preferences);
        host.sendQuit();
        assertEquals(1, application.quit);

        assertTrue(host.isAboutMenuItemPresent() && host.isPreferencesMenuItemPresent());
        assertTrue(host.getEnabledAboutMenu());
        action("about").setEnabled(false);
        // Disabling an action disables the matching host menu item.
        assertFalse(host.getEnabledAboutMenu());
        action("preferences").setEnabled(false);
        assertFalse(host.getEnabledPreferencesMenu());
    }

    @Test
    public void theScreenMenuBarLeavesOutQuitAndAboutAndUpdatesAsAWhole() throws Exception {
        MacOSXApplicationPlatform platform = (MacOSXApplicationPlatform) application.getApplicationPlatform();
        assertTrue(platform.isScreenMenuBar());
        assertTrue(platform.getMessageIcon(MessageIcon.Type.WARNING, false) instanceof MacOSXApplicationPlatform.MacOSXMessageIcon);
        onEdt(() -> {
            // Work is added so help has an item that shows, the About item being left out of the
            // screen menu bar.
            group("help").add(action("work"));
            ActionMenuBar bar = new ActionMenuBar(group("menuBar"));
            // Unlike the other platform's File menu, the separator and Quit are left out.
            assertEquals("JMenuItem:Open JMenuItem:Save JSeparator JMenu:Recent", items(bar.getMenu(0)));
            assertEquals("JMenuItem:Work", items(bar.getMenu(2)));

            group("file").get(0).setEnabled(false);
            // bar.update brings the disabled state to the item without opening the menu.
            bar.update();
            assertFalse(bar.getMenu(0).getMenuComponent(0).isEnabled());

            AbstractButton open = (AbstractButton) new ActionToolBar(group("toolBar")).getComponent(0);
            // Without any setRetainTexts call, this platform's default keeps the text and places
            // it below the icon.
            assertEquals("Open", open.getText());
            assertEquals(SwingConstants.BOTTOM, open.getVerticalTextPosition());
            return null;
        });
    }
}
