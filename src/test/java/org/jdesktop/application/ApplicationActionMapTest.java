/*
 * Tests how groups and actions take their structure and texts from the test application's
 * resources. The checks cover the group tree under menuBar, the popup and default-action settings
 * of groups, a group's kind, and every attribute of save. They also check that a name in a group's
 * structure that matches no action is logged and skipped.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.jdesktop.application.TestApplication.group;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

import org.junit.Before;
import org.junit.Test;

public class ApplicationActionMapTest {

    @Before
    public void launch() {
        TestApplication.launch();
    }

    @Test
    public void groupsLoadTheirStructureAndTextsFromTheResources() {
        assertArrayEquals(new javax.swing.Action[] {group("file"), group("edit"), group("help")}, group("menuBar").getActions());
        // File has three sections, the second holding the recent group; the regex blanks the
        // sections' numbered names.
        assertEquals("[]\n  open\n  save\n[]\n  [recent]\n    reopen\n    preferences\n[]\n  quit\n",
            group("file").dump(true).replaceAll("\\[\\d+\\]", "[]"));
        assertTrue(group("recent").isPopup());
        assertFalse(group("file").isPopup());
        // recent is a popup group whose default action is reopen, while file is not a popup.
        assertSame(action("reopen"), group("recent").getDefaultAction());
        assertEquals(ApplicationAction.Kind.FILE, group("file").getKind());
        assertEquals("File", group("file").getValue(javax.swing.Action.NAME));

        javax.swing.Action save = action("save");
        assertEquals("Save", save.getValue(javax.swing.Action.NAME));
        // The mnemonic is held as the integer key code VK_S.
        assertEquals(KeyEvent.VK_S, save.getValue(javax.swing.Action.MNEMONIC_KEY));
        // The accelerator equals the key stroke parsed from "control S", the form
        // ResourceMap.getKeyStroke reads.
        assertEquals(KeyStroke.getKeyStroke("control S"), save.getValue(javax.swing.Action.ACCELERATOR_KEY));
        assertEquals("Save the file", save.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        assertNotNull(save.getValue(javax.swing.Action.SMALL_ICON));
        // Save has a small icon but no large one.
        assertNull(save.getValue(javax.swing.Action.LARGE_ICON_KEY));
    }

    @Test
    public void anUnknownActionNameIsLoggedAndSkipped() {
        List<String> messages = new ArrayList<String>();
        // Collects the message of every record published to the ActionGroup logger during the
        // lookup below.
        Handler handler = new Handler() {
            public void publish(LogRecord aRecord) {
                messages.add(aRecord.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger(ActionGroup.class.getName());
        // The handler is removed in finally, so later tests do not keep collecting into this list.
        logger.addHandler(handler);
        try {
            // The missing group names an action "nothing" that does not exist; it is skipped and
            // the group keeps open and save.
            assertArrayEquals(new javax.swing.Action[] {action("open"), action("save")}, group("missing").getActions());
        } finally {
            logger.removeHandler(handler);
        }
        // Exactly one message is logged, naming the missing action.
        assertEquals(List.of("Unable to find action: nothing"), messages);
    }
}
