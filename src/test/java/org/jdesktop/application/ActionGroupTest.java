/*
 * Tests ActionGroup, a tree of actions and nested groups built from actions named in the test
 * application, which each test launches first. The checks cover several things: what listeners on
 * a root hear as the tree changes at any depth, how lookups and dumps see that tree, how the
 * structure grammar of loadActions nests and splits sections, and that a group refuses to hold
 * itself in every form of add.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ActionMap;

import org.junit.Before;
import org.junit.Test;

public class ActionGroupTest {

    @Before
    public void launch() {
        TestApplication.launch();
    }

    @Test(timeout = 10000)
    public void listenersHearEachChangeAtAnyDepthAndLookupsFindTheTree() {
        ActionGroup root = new ActionGroup("root");
        ActionGroup sub = new ActionGroup("sub");
        javax.swing.Action open = action("open");
        javax.swing.Action save = action("save");
        javax.swing.Action quit = action("quit");
        // Every listener call appends one line, so the expected list below fixes both which events
        // reach the root and the order they arrive in.
        List<String> events = new ArrayList<String>();
        root.addActionGroupListener(new ActionGroupListener() {
            public void actionAdded(javax.swing.Action anAction, ActionGroup aSource) {
                events.add("added " + ActionGroup.getActionName(anAction) + " to " + aSource.getName());
            }

            public void actionRemoved(javax.swing.Action anAction, ActionGroup aSource) {
                events.add("removed " + ActionGroup.getActionName(anAction) + " from " + aSource.getName());
            }

            public void actionsAdded(Collection<javax.swing.Action> anActions, ActionGroup aSource) {
                events.add("added " + anActions.size() + " to " + aSource.getName());
            }

            public void actionsRemoved(Collection<javax.swing.Action> anActions, ActionGroup aSource) {
                events.add("removed " + anActions.size() + " from " + aSource.getName());
            }
        });
        // The property listener on root hears changes of actions anywhere beneath it, and the
        // event source is the changed action itself.
        root.addActionGroupPropertyChangeListener(evt -> events.add(evt.getPropertyName() + " of " + ActionGroup.getActionName((javax.swing.Action) evt.getSource())));

        root.add(sub);
        sub.add(open);
        // Inserting at index 0 puts save before open, which is why both dumps below list save
        // first.
        sub.add(0, save);
        // A bulk add is reported as one event with a count, "added 2 to root", not as two single
        // additions.
        root.addAll(Arrays.asList(quit, action("about")));
        // remove returns true here only because action("about") yields the same instance that was
        // just added.
        assertTrue(root.remove(action("about")));
        open.setEnabled(false);
        // removeAll reports one bulk removal of both actions, "removed 2 from sub".
        sub.removeAll();
        sub.addAll(Arrays.asList(save, open));

        assertEquals(Arrays.asList("added sub to root", "added open to sub", "added save to sub", "added 2 to root",
            "removed about from root", "enabled of open", "removed 2 from sub", "added 2 to sub"), events);
        assertSame(open, root.get("open"));
        assertSame(sub, root.getParent(open));
        assertEquals(Arrays.asList(root, sub), ActionGroup.getRootPath(root, open));
        // dump(true) writes each group as its bracketed name with its members indented two spaces,
        // while dump(false) lists only the leaf actions, flattened.
        assertEquals("[sub]\n  save\n  open\nquit\n", root.dump(true));
        assertEquals("save\nopen\nquit\n", root.dump(false));
        // Adding sub a second time is accepted, and the dump shows it twice, so a group may sit at
        // more than one place in a tree.
        root.add(sub);
        assertEquals("[sub]\n  save\n  open\nquit\n[sub]\n  save\n  open\n", root.dump(true));
    }

    @Test
    public void aRemovedActionNoLongerReportsToItsFormerGroup() {
        ActionGroup root = new ActionGroup("root");
        List<String> events = new ArrayList<String>();
        root.addActionGroupPropertyChangeListener(evt -> events.add(evt.getPropertyName()));
        root.add(action("open"));
        root.remove(action("open"));
        action("open").setEnabled(false);
        // The list stays empty: once open is removed, disabling it no longer reaches root's
        // listener.
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void theStructureGrammarNestsWithBracesAndSplitsSectionsAtBars() {
        ActionMap actionMap = new ActionMap();
        actionMap.setParent(TestApplication.getInstance().getContext().getActionMap());
        actionMap.put("tools", new ActionGroup("tools"));
        ActionGroup root = new ActionGroup("root");
        root.loadActions(actionMap, "tools = { open | quit } save");
        // The same text is loaded twice, yet the dump below shows one copy of the structure.
        root.loadActions(actionMap, "tools = { open | quit } save");
        // Braces nest open and quit under tools, and each bar starts a new section group; the
        // regex blanks the sections' numbered names so the check does not depend on them.
        assertEquals("[tools]\n  []\n    open\n  []\n    quit\nsave\n", root.dump(true).replaceAll("\\[\\d+\\]", "[]"));
        // get does not return the tools group itself, although it sits in root.
        assertNull(root.get("tools"));
    }

    @Test
    public void aRejectedSelfAddLeavesTheGroupAsItWas() {
        ActionGroup group = new ActionGroup("group");
        group.add(action("open"));
        assertThrows(IllegalArgumentException.class, () -> group.add(group));
        assertThrows(IllegalArgumentException.class, () -> group.add(0, group));
        assertThrows(IllegalArgumentException.class, () -> group.addAll(Arrays.asList(group)));
        // All three rejected forms leave open as the only member, so nothing is changed before the
        // exception.
        assertEquals(Arrays.asList(action("open")), group.getActionsList());
    }
}
