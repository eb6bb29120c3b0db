package org.jdesktop.application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * An action that holds an ordered group of other actions, some of which may be
 * action groups themselves.
 * <p>
 * The structure of a group can be loaded from the resource key
 * <code>&lt;name&gt;.Action.actions</code>. The value is a list of action names, where
 * <code>{</code> and <code>}</code> enclose the children of the preceding name
 * (introduced with <code>=</code>), <code>|</code> splits the entries into separate
 * sub-groups and <code>+</code> is ignored.
 * <p>
 * The default action is read from <code>&lt;name&gt;.Action.defaultAction</code> and the
 * popup flag from <code>&lt;name&gt;.Action.popup</code>.
 *
 * @see ApplicationAction
 * @see ApplicationActionMap
 */
public class ActionGroup extends ApplicationAction implements UpdatableAction, NamedAction, ActionGroupListener, PropertyChangeListener, Iterable<Action> {
    private static final Logger logger = Logger.getLogger(ActionGroup.class.getName());

    /**
    * Bound property reference used to declare the default action of
    * this collection of actions.
    */
    static public final String PROPERTY_DEFAULT_ACTION = "actionGroupDefaultAction";

    /**
    * Declare that the ActionGroup is a popup ActionGroup.
    * @see ActionGroup#setPopup
    */
    static public final String PROPERTY_POPUP = "actionGroupPopup";

    /**
     * List of Action instances managed in this ActionGroup.
     */
    protected List<Action> actions = new ArrayList<Action>();

    /**
    * Default action of this group.
    */
    protected Action defaultAction;

    /**
     * Counter used to generate names for unnamed action groups.
     */
    private static int iD = 0;

    /**
     * Creates an action group backed by the specified method in the action map's target.
     *
     * @param enabledProperty property that controls whether the action is enabled.
     * @param selectedProperty property that controls whether the action is selected.
     * @param visibleProperty property that controls whether the action is visible.
     * @param actionComponentProperty property that declares the component used for the action.
     * @param updateMethodName method that updates the action.
     * @param block a {@link Task.BlockingScope} descriptor.
     * @param kind the kind of the action.
     */
    public ActionGroup(ApplicationActionMap appAM,
                    ResourceMap resourceMap,
                    String baseName,
                    Method actionMethod,
                    String enabledProperty,
                    String selectedProperty,
                    String visibleProperty,
                    String actionComponentProperty,
                    String updateMethodName,
                    Task.BlockingScope block,
                    ApplicationAction.Kind kind) {
        // Registers this group's own forwarding listener, so the group's own property changes also
        // reach its action group property change listeners.
        super(appAM, resourceMap, baseName, actionMethod, enabledProperty, selectedProperty, visibleProperty, actionComponentProperty, updateMethodName, block, kind);
        addPropertyChangeListener(actionGroupPropertyChangeListener);
    }

    /**
    * Constructs an empty action group.
    */
    public ActionGroup() {
        // Each unnamed group takes the next value of the static counter as its name, so the first
        // one is named "1" and the next "2".
        this(String.valueOf(++iD), null, 0);
    }

    /**
    * Constructs an action group with the specified actions added.
    *
    * @param anAction Actions to add.
    * @see #addAll
    */
    public ActionGroup(Action anAction[]) {
        this(String.valueOf(++iD), null, 0);
        addAll(Arrays.asList(anAction));
    }

    /**
    * Constructs an action group by name.
    *
    * @param aName Name used to lookup the key in the resource bundle.
    * @see ApplicationActionMap#get
    */
    public ActionGroup(String aName) {
        this(aName, null, 0);
    }

    /**
    * Constructs an action group by name and text.
    *
    * @param aName Name used to lookup the key in the resource bundle.
    * @param aText Text used to display the action group.
    * @see ApplicationActionMap#get
    */
    public ActionGroup(String aName, String aText) {
        this(aName, aText, 0);
    }

    /**
    * Constructs an action group by name, text and mnemonic.
    *
    * @param aName Name used to lookup the key in the resource bundle.
    * @param aText Text used to display the action group.
    * @param aMnemonicKey Mnemonic shortcut key to use.
    * @see ApplicationActionMap#get
    */
    public ActionGroup(String aName, String aText, int aMnemonicKey) {
        super(aName);
        // aMnemonicKey is boxed to an Integer; the shorter constructors pass 0.
        putValue(NAME, aText);
        putValue(MNEMONIC_KEY, aMnemonicKey);
        // As in the resource-backed constructor, the group forwards its own property changes to
        // its action group property change listeners.
        addPropertyChangeListener(actionGroupPropertyChangeListener);
    }

    /**
    * Returns the default action of this group.
    *
    * @see #add
    * @see #PROPERTY_DEFAULT_ACTION
    */
    public Action getDefaultAction() {
        return defaultAction;
    }

    /**
    * Sets the default action of this group and fires a property change if it changed.
    *
    * @param aDefaultAction The new default action.
    * @see #add
    * @see #PROPERTY_DEFAULT_ACTION
    */
    public void setDefaultAction(Action aDefaultAction) {
        Action oldValue = defaultAction;
        defaultAction = aDefaultAction;
        // Compared by reference: the same instance again fires nothing, while an equal but
        // distinct action still fires.
        if (oldValue != defaultAction) {
            firePropertyChange(PROPERTY_DEFAULT_ACTION, oldValue, defaultAction);
        }
    }

    /**
    * Moves the listeners of the specified action from the old parent to the new parent.
    * @param anAction Action for which to change the parent
    * @param aNewParent The new parent of the specified action.
    * @param anOldParent The old parent of the specified action.
    */
    private void setParent(Action anAction, ActionGroup aNewParent, ActionGroup anOldParent) {
        // Rejects an action becoming its own parent; the check uses equals, not identity.
        if (anAction != null && anAction.equals(aNewParent)) {
            throw new IllegalArgumentException("It is impossible to set parent of action to itself."
                    + " The action (" + anAction + ") and new parent (" + aNewParent + ") are the same object.");
        }
        // Detach from the old parent before attaching to the new one. A child group is wired
        // through two listener lists, so both must be undone.
        if (anOldParent != null) {
            if (anAction instanceof ActionGroup) {
                ActionGroup actionGroup = (ActionGroup)anAction;
                actionGroup.removeActionGroupListener(anOldParent);
                actionGroup.removeActionGroupPropertyChangeListener(anOldParent);
            } else {
                anAction.removePropertyChangeListener(anOldParent.actionGroupPropertyChangeListener);
            }
        }
        // A child group reports to the parent as ActionGroupListener and as group property
        // listener, so events and property changes of any descendant bubble up to the root. A
        // plain action only gets the parent's forwarding listener for its ordinary property
        // changes.
        if (aNewParent != null) {
            if (anAction instanceof ActionGroup) {
                ActionGroup actionGroup = (ActionGroup)anAction;
                actionGroup.addActionGroupListener(aNewParent);
                actionGroup.addActionGroupPropertyChangeListener(aNewParent);
            } else {
                anAction.addPropertyChangeListener(aNewParent.actionGroupPropertyChangeListener);
            }
        }
    }

    /**
    * Appends the specified action to the end of this ActionGroup. The specified
    * action becomes a "child" of this ActionGroup.
    * @param anAction The action to add to this ActionGroup.
    */
    public void add(Action anAction) {
        add(anAction, false);
    }

    /**
    * Appends the specified action to the end of this ActionGroup, optionally
    * setting it as the default action.
    *
    * @param anAction The action to add to this ActionGroup.
    * @param isDefault The new default action if true.
    * @see #setDefaultAction
    */
    public void add(Action anAction, boolean isDefault) {
        if (anAction == null) {
            throw new IllegalArgumentException("null action");
        }
        // Duplicates are allowed. The parent check runs before the action joins the list, which
        // happens before the event fires; the default is set last, so actionAdded listeners still
        // see the old default.
        setParent(anAction, this, null);
        actions.add(anAction);
        fireActionAdded(anAction, this);
        if (isDefault) {
            setDefaultAction(anAction);
        }
    }

    /**
    * Inserts the specified action at the specified position.
    * @param anIndex The position in this ActionGroup where the action is to be inserted.
    * @param anAction The action to be inserted.
    */
    public void add(int anIndex, Action anAction) {
        add(anIndex, anAction, false);
    }

    /**
    * Inserts the specified action at the specified position, optionally
    * setting this action as the default action.
    *
    * @param anIndex The position in this ActionGroup where the action is to be inserted.
    * @param anAction The action to be inserted.
    * @param isDefault The new default action if true.
    * @see #setDefaultAction
    */
    public void add(int anIndex, Action anAction, boolean isDefault) {
        if (anAction == null) {
            throw new IllegalArgumentException("null action");
        }
        // listIterator throws IndexOutOfBoundsException for an index outside 0..size before the
        // parent check, any listener is wired or event fired.
        ListIterator<Action> position = actions.listIterator(anIndex);
        setParent(anAction, this, null);
        position.add(anAction);
        fireActionAdded(anAction, this);
        if (isDefault) {
            setDefaultAction(anAction);
        }
    }

    /**
    * Removes the specified action from this ActionGroup.
    * @param anAction The action to remove from this ActionGroup.
    * @return True if the action was found and removed.
    */
    public boolean remove(Action anAction) {
        if (anAction == null) {
            throw new IllegalArgumentException("null action");
        }
        // List.remove drops only the first equal occurrence; on false no listener is touched and
        // nothing fires. A removed default action stays the default.
        boolean result = actions.remove(anAction);
        if (result) {
            setParent(anAction, null, this);
            fireActionRemoved(anAction, this);
        }
        return result;
    }

    /**
    * Appends a collection of actions to the end of this ActionGroup.
    *
    * @param anActions Actions to be added to the end of this ActionGroup.
    */
    public void addAll(Collection<Action> anActions) {
        // Only the collection itself is checked. A single actionsAdded event carries the caller's
        // collection after all elements are wired; an empty collection still fires it.
        if (anActions == null) {
            throw new IllegalArgumentException("null actions");
        }
        for (Action action: anActions) {
            setParent(action, this, null);
            actions.add(action);
        }
        fireActionsAdded(anActions, this);
    }

    /**
    * Removes all actions from this ActionGroup.
    */
    public void removeAll() {
        // Copy first, so the removed actions can be detached and reported after the list is
        // emptied; listeners get this copy. defaultAction is not cleared.
        List<Action> all = new ArrayList<Action>(actions);
        actions.clear();
        for (Action action: all) {
            setParent(action, null, this);
        }
        fireActionsRemoved(all, this);
    }

    /**
    * Returns the action at the specified position in this ActionGroup.
    * @param anIndex index of action to return
    * @return action at the specified position
    */
    public Action get(int anIndex) {
        return actions.get(anIndex);
    }

    /**
    * Returns the index in this ActionGroup of the first occurrence of the
    * specified action, or -1 if this ActionGroup does not contain it.
    * @param anAction The action to find in this ActionGroup.
    * @return Index of action if found, otherwise -1.
    */
    public int indexOf(Action anAction) {
        if (anAction == null) {
            throw new IllegalArgumentException("null action");
        }
        return actions.indexOf(anAction);
    }

    /**
    * Recursively searches this ActionGroup and all nested ActionGroup objects for
    * an Action with the specified name, returning either the Action or null.
    * @param aName The name of the desired action.
    * @return action named by aName or null.
    */
    public Action get(String aName) {
        if (aName == null) {
            throw new IllegalArgumentException("null name");
        }
        Action result = null;
        for (Action action: actions) {
            if (action instanceof ActionGroup) {
                // Depth-first: a nested group is searched before later siblings. Groups are never
                // matched by their own name, only leaves implementing NamedAction; other actions
                // leave result null.
                result = ((ActionGroup)action).get(aName);
            } else if (action instanceof NamedAction) {
                result = aName.equals(((NamedAction)action).getName()) ? action : null;
            }
            if (result != null) break;
        }
        return result;
    }

    /**
    * Returns whether this ActionGroup is empty.
    *
    * @return True if this ActionGroup has no actions.
    */
    public boolean isEmpty() {
        return actions.isEmpty();
    }

    /**
    * Returns the number of actions in this ActionGroup.
    *
    * @return Number of actions in this ActionGroup.
    */
    public int getSize() {
        return actions.size();
    }

    /**
     * Returns an unmodifiable view of the direct children of this ActionGroup.
     */
    public List<Action> getActionsList() {
        // Live read-only view: later changes to the group show through, and mutators throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(actions);
    }

    /**
     * Returns the direct children of this ActionGroup as an array, in order.
     * @return the array of actions in this group.
     */
    public Action[] getActions() {
        // A new array on every call; changing it does not change the group.
        return actions.toArray(new Action[actions.size()]);
    }

    /**
     * Returns whether this ActionGroup is shown as a popup menu.
     * @see #PROPERTY_POPUP
     */
    public boolean isPopup() {
        // Only Boolean.TRUE counts; an absent value or any other object reads as false.
        return Boolean.TRUE.equals(getValue(PROPERTY_POPUP));
    }

    /**
     * Set whether this ActionGroup is shown as a popup menu.
     * @see #isPopup
     * @see #PROPERTY_POPUP
     */
    public void setPopup(boolean aPopup) {
        if (aPopup != isPopup()) {
            // false is stored as null rather than Boolean.FALSE, which isPopup reads the same way.
            // Nothing is written when the state is unchanged.
            putValue(PROPERTY_POPUP, aPopup ? Boolean.TRUE : null);
        }
    }

    /**
    * ActionGroup objects do no have commands to be performed
    * @param e ActionEvent
    */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Transient, so not restored on deserialization. Relays property changes of plain child
     * actions and of this group itself.
     */
    private transient PropertyChangeListener actionGroupPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            fireActionGroupPropertyChange(evt);
        }
    };

// ------------------------------------------------------------------------------------------------
// Event support for the ActionGroup and descendants
// ------------------------------------------------------------------------------------------------
    protected void fireActionGroupPropertyChange(PropertyChangeEvent e) {
        // Iterates the list held in the field at call time. Adders and removers replace the list
        // instead of editing it, so a listener may change registrations during dispatch without
        // ConcurrentModificationException. Null until the first listener is added.
        if (actionGroupPropertyChangeListeners != null) {
            for (PropertyChangeListener l : actionGroupPropertyChangeListeners) {
                l.propertyChange(e);
            }
        }
    }

    /**
     * Removes a listener that receives the property changes of this ActionGroup
     * and of the actions it contains.
     * <p>
     * <code>ActionGroup</code> is highly recursive, so make sure you unregister
     * the listeners before releasing any references to the action group for
     * proper garbage collection.
     * </p>
     */
    public synchronized void removeActionGroupPropertyChangeListener(PropertyChangeListener l) {
        if (actionGroupPropertyChangeListeners != null && actionGroupPropertyChangeListeners.contains(l)) {
            // Copy-on-write: a list that a fire method may be iterating is never changed in place.
            List v = new ArrayList<PropertyChangeListener>(actionGroupPropertyChangeListeners);
            v.remove(l);
            actionGroupPropertyChangeListeners = v;
        }
    }
    private transient List<PropertyChangeListener> actionGroupPropertyChangeListeners;

    /**
    * Adds a listener that receives the property changes of this ActionGroup
    * and of the actions it contains.
    *
    * @param l listener to add
    */
    public synchronized void addActionGroupPropertyChangeListener(PropertyChangeListener l) {
        // Duplicates are ignored; the field only gets a new list when a listener is actually
        // added.
        List v = actionGroupPropertyChangeListeners == null ? new ArrayList<PropertyChangeListener>(2) : new ArrayList<PropertyChangeListener>(actionGroupPropertyChangeListeners);
        if (!v.contains(l)) {
            v.add(l);
            actionGroupPropertyChangeListeners = v;
        }
    }

    /**
     * Remove a change listener from an action group.
     * <p>
     * <code>ActionGroup</code> is highly recursive, so make sure you unregister
     * the listeners before releasing any references to the action group for
     * proper garbage collection.
     * </p>
     *
     * @param l ActionGroupListener to remove
     */
    public synchronized void removeActionGroupListener(ActionGroupListener l) {
        // Copy-on-write, as for the property change listeners.
        if (actionGroupListeners != null && actionGroupListeners.contains(l)) {
            List v = new ArrayList<ActionGroupListener>(actionGroupListeners);
            v.remove(l);
            actionGroupListeners = v;
        }
    }
    private transient List<ActionGroupListener> actionGroupListeners;

    /**
    * Add a change listener to this Action Group.
    * @param l action group change listener
    */
    public synchronized void addActionGroupListener(ActionGroupListener l) {
        List v = actionGroupListeners == null ? new ArrayList<ActionGroupListener>(2) : new ArrayList<ActionGroupListener>(actionGroupListeners);
        if (!v.contains(l)) {
            v.add(l);
            actionGroupListeners = v;
        }
    }

    /**
     * Also used to relay events from child groups, so aSource is the group where the change
     * happened, not necessarily this one.
     */
    protected void fireActionAdded(Action anAction, ActionGroup aSource) {
        if (actionGroupListeners != null) {
            for (ActionGroupListener listener : actionGroupListeners) {
                listener.actionAdded(anAction, aSource);
            }
        }
    }

    protected void fireActionRemoved(Action anAction, ActionGroup aSource) {
        if (actionGroupListeners != null) {
            for (ActionGroupListener listener : actionGroupListeners) {
                listener.actionRemoved(anAction, aSource);
            }
        }
    }

    protected void fireActionsAdded(Collection anActions, ActionGroup aSource) {
        if (actionGroupListeners != null) {
            for (ActionGroupListener listener : actionGroupListeners) {
                listener.actionsAdded(anActions, aSource);
            }
        }
    }

    protected void fireActionsRemoved(Collection anActions, ActionGroup aSource) {
        if (actionGroupListeners != null) {
            for (ActionGroupListener listener : actionGroupListeners) {
                listener.actionsRemoved(anActions, aSource);
            }
        }
    }

    /**
     * Relays from a child group, keeping the original source, so listeners on the root hear about
     * changes at any depth.
     */
    public void actionAdded(Action anAction, ActionGroup aSource) {
        fireActionAdded(anAction, aSource);
    }

    public void actionRemoved(Action anAction, ActionGroup aSource) {
        fireActionRemoved(anAction, aSource);
    }

    public void actionsAdded(Collection<Action> anActions, ActionGroup aSource) {
        fireActionsAdded(anActions, aSource);
    }

    public void actionsRemoved(Collection<Action> anActions, ActionGroup aSource) {
        fireActionsRemoved(anActions, aSource);
    }

    /**
     * Passes the property change on to this group's listeners.
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Called by child groups wired through setParent, relaying their property changes upward.
        fireActionGroupPropertyChange(evt);
    }

    /**
    * Returns an iterator over the direct children of this ActionGroup.
    *
    * @return Action iterator for this ActionGroup
    */
    public java.util.Iterator iterator() {
        // Direct children only; ActionGroup.Iterator walks the whole tree. The view is
        // unmodifiable, so remove throws.
        return getActionsList().iterator();
    }

    /**
    * Returns the parent of the specified action.
    * @param anAction Child action of which to return the parent.
    * @return The parent ActionGroup of the specified action.
    */
    public ActionGroup getParent(Action anAction) {
        // Searches only this group's subtree, depth-first with groups included, comparing by
        // identity. Returns null for this group itself and for actions not below it; if an action
        // sits in several groups, the first group reached wins.
        ActionGroup result = null;
        Iterator iter = new Iterator(this, true);
        for (Action action : iter) {
            if (action == anAction) {
                result = iter.getCurrentActionGroup();
                break;
            }
        }
        return result;
    }

    /**
    * Returns a multi-line string representation of the action group and all its
    * descendants.
    * @return Multi-line string representation of the contents of this ActionGroup.
    */
    public String dump(boolean anIncludeActionGroups) {
        StringBuffer result = new StringBuffer();
        dump(result, anIncludeActionGroups);
        return result.toString();
    }

    /**
    * Appends to the buffer the string representation of the contents of this ActionGroup.
    * @param aStringBuffer Multi-line string buffer to append results.
    */
    public void dump(StringBuffer aStringBuffer, boolean anIncludeActionGroups) {
        // Two spaces per nesting level, and groups in brackets. Without groups the output is flat:
        // no indentation and only leaf actions.
        Iterator iter = new Iterator(this, anIncludeActionGroups);
        for (Action action : iter) {
            for (int i = 0; anIncludeActionGroups && i < iter.getIndent(); i++) {
                aStringBuffer.append("  ");
            }
            if (action instanceof ActionGroup) {
                aStringBuffer.append("[" + getActionName(action) + "]");
            } else {
                aStringBuffer.append(getActionName(action));
            }
            aStringBuffer.append("\n");
        }
    }

    /**
    * Gets the path from the root group to the group containing the specified action,
    * where the first element in the Stack is the root.
    *
    * @param aRoot ActionGroup to start the search from
    * @param anAction Action object for which to find its ActionGroup path
    * @return Stack that contains the ActionGroup leading from the root to the specified action, or null.
    */
    public static Stack<ActionGroup> getRootPath(ActionGroup aRoot, Action anAction) {
        // Element 0 of the stack is aRoot; the top is the group directly holding the action. The
        // clone gives the caller its own copy. Null when the action is not below aRoot or is aRoot
        // itself.
        Stack<ActionGroup> result = null;
        Iterator iter = new Iterator(aRoot, true);
        for (Action action : iter) {
            if (action == anAction) {
                result = (Stack<ActionGroup>)iter.getRootPath().clone();
                break;
            }
        }
        return result;
    }

    /**
     * Test whether an action is visible according to its visibility status and the
     * {@link org.jdesktop.application.ActionGroup.ActionUpdateContext} context.
     * @param anAction Action to be tested.
     * @see ActionGroup#getActionUpdateContext
     */
    static public boolean isActionVisible(Action anAction) {
      return ApplicationAction.isActionVisible(anAction);
    }

    /**
     * Action group iterator class that can be configured to return simply all the actions
     * in the structure or all the actions in addition to the ActionGroup objects.
     */
    static public class Iterator implements java.util.Iterator<Action>, Iterable<Action> {
        /**
         * Pre-order, depth-first walk. The stack holds the groups from the root down to the one
         * being scanned, and currentIndex the last position visited there. The iterator is its own
         * Iterable, so it serves only one for-each loop.
         */
        protected ActionGroup actionGroup;
        protected Stack<ActionGroup> actionGroupStack = new Stack<ActionGroup>();
        protected Stack<ActionGroup> rootPath;
        protected int currentIndex = -1;
        protected Stack<Integer> indexStack = new Stack<Integer>();
        protected boolean includeActionGroups = true;
        protected Action fNext;

        public Iterator(ActionGroup anActionGroup) {
            this(anActionGroup, true);
        }

        /**
         * Constructor.
         * @param anIncludeActionGroups If true, ActionGroup objects are returned too, otherwise only the other actions.
         */
        public Iterator(ActionGroup anActionGroup, boolean anIncludeActionGroups) {
            actionGroup = anActionGroup;
            includeActionGroups = anIncludeActionGroups;

            // The root is on the stack but never returned. findNext runs at once so hasNext is
            // valid before the first next; an empty root gives hasNext false immediately.
            actionGroupStack.push(actionGroup);
            findNext();
        }

        /**
         * Gets the action group the current action belongs to.
         * @return Current Action group
         */
        public ActionGroup getCurrentActionGroup() {
            // Call next first: rootPath is null until then.
            return getRootPath().peek();
        }

        /**
         * Gets the depth of the current action the current iterator is visiting.
         * @return Depth index
         */
        public int getIndent() {
            // Direct children of the root have indent 0, their children 1.
            return getRootPath().size() - 1;
        }

        public Iterator iterator() {
            return this;
        }

        public boolean hasNext() {
            return fNext != null;
        }

        /**
         * Returns the root path of the last accessed object returned
         * by a call to the {@link Iterator#next()} method.
         * @return For the last action iterated, gets the path to the root object.
         */
        public Stack<ActionGroup> getRootPath() {
            return rootPath;
        }

        public Action next() {
            Action result = fNext;
            // The stack is copied before findNext moves ahead, so the path belongs to the action
            // being returned, not to the one looked up next.
            rootPath = (Stack<ActionGroup>)actionGroupStack.clone();
            findNext();
            return result;
        }
        
        protected Action findNext() {
            Action result = null;
            search:
            while (result == null) {
                ActionGroup parent = actionGroupStack.peek();
                List<Action> actions = parent.getActionsList();
                for (int i = currentIndex + 1; result == null && i < actions.size(); i++) {
                    Action current = actions.get(i);
                    // A group is entered straight away when groups are skipped, or when it is the
                    // group just returned by next; otherwise it is returned first.
                    if (current instanceof ActionGroup && (!includeActionGroups || fNext == current)) {
                        // Descend into the group and continue searching there
                        actionGroupStack.push((ActionGroup)current);
                        indexStack.push(i);
                        currentIndex = -1;
                        continue search;
                    } else {
                        if (current instanceof ActionGroup) {
                            // Stay on the group so that the next search descends into it
                            i--;
                        }
                        result = current;
                        // With i decremented, the next search starts at this group's own index.
                        // Example: a group at index 2 is returned with currentIndex 1; the next
                        // call starts at 2, finds it equal to fNext and descends.
                        currentIndex = i;
                    }
                }
                if (result != null) {
                    continue;
                } else {
                    // Stop once the root itself is exhausted; fNext becomes null and hasNext
                    // false.
                    if (actionGroupStack.size() <= 1) break;
                    actionGroupStack.pop();

                    // Resume in the enclosing group right after the position of the group just
                    // finished, so a group held twice is left each time at its own position.
                    currentIndex = indexStack.pop();
                }
            }
            fNext = result;
            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException("remove is not supported");
        }
    }

    /**
     * Shared by all groups; set by the menu bar and popup menu updates while they run and null
     * otherwise.
     */
    protected static ActionUpdateContext actionUpdateContext;
    public static ActionUpdateContext getActionUpdateContext() {
        return actionUpdateContext;
    }

// -----------------------------------------------------------------------------
// Parsing of the action structure
// -----------------------------------------------------------------------------
    protected static class ActionNode {
        protected ActionNode parent;
        protected List<ActionNode> children = new ArrayList<ActionNode>();
        protected String name;
        public ActionNode() {
        }
        public ActionNode(String aName) {
            name = aName;
        }
        public void add(ActionNode aNode) {
            children.add(aNode);
            aNode.parent = this;
        }
        public String toString() {
            return name;
        }
    }

    /**
     * Splits a node's children at "|" markers. With at least one marker, every section, the first
     * included, moves under a new unnamed node and the markers are dropped; without markers the
     * children stay as they are. Example: [open, |, quit] becomes [(open), (quit)]. A leading
     * marker yields an empty first section.
     */
    protected static void processSeparators(ActionNode aNode) {
        ActionNode current = aNode;
        List<ActionNode> children = new ArrayList<ActionNode>(current.children);
        current.children.clear();
        for (ActionNode node : children) {
            // This pass only decides whether a first section is opened; the second pass fills the
            // sections.
            if ("|".equals(node.name)) {
                // Separator was found, start all over
                current = new ActionNode();
                aNode.add(current);
                break;
            }
        }
        for (ActionNode node : children) {
          if ("|".equals(node.name)) {
              // Separator was found, start all over
              current = new ActionNode();
              aNode.add(current);
          } else {
              current.add(node);
          }
        }
    }

    /**
     * Nesting comes from "=", which makes the last added name the current node, and "}" returns to
     * its parent. "{" only clears lastAdded, so "=" right after a brace does nothing. Example:
     * "file = { open | quit } edit" gives root [file [(open), (quit)], edit].
     */
    protected static ActionNode parseActions(String anActions) {
        String[] tokens = tokenizeActions(anActions);
        ActionNode root = new ActionNode("root");
        if (tokens.length > 0) {
            ActionNode current = root;
            ActionNode lastAdded = null;
            for (String token : tokens) {
                if ("{".equals(token)) {
                    lastAdded = null;
                 } else if ("}".equals(token)) {
                    // Once the root has been closed, current is null and parsing stops at the next
                    // closing brace.
                    if (current == null) break;
                    // A node's children are split into sections when it is closed.
                    processSeparators(current);

                    // Close the current node and continue with its parent
                    current = current.parent;
                    lastAdded = null;
                } else if ("=".equals(token)) {
                    if (lastAdded != null) {
                        // Following nodes become children of the last added node
                        current = lastAdded;
                    }
                } else if ("+".equals(token)) {
                    // Ignored
                } else if ("|".equals(token)) {
                    // Kept as a marker node until processSeparators removes it.
                    current.add(lastAdded = new ActionNode(token));
                } else {
                    current.add(lastAdded = new ActionNode(token));
                }
            }
            // For input wrapped in braces, the final brace has already closed and split the root.
            if (!"{".equals(tokens[0])) {
                processSeparators(root);
            }
            return root;
        }
        return root;
    }

    protected static String[] tokenizeActions(String anActions) {
        List<String> result = new ArrayList<String>();
        // Tokens are a single +, |, {, } or =, or a name bounded by word boundaries and free of
        // those characters and whitespace. Example: "file = { open | quit }" yields file, =, {,
        // open, |, quit, }.
        Pattern regex = Pattern.compile("[+|{}=]|\\b[^+|{}=\\s][^+|{}=\\s]+\\b", Pattern.MULTILINE);
        Matcher regexMatcher = regex.matcher(anActions);
        while (regexMatcher.find()) {
            result.add(regexMatcher.group());
        }
        return(result.toArray(new String[result.size()]));
    }

    public static interface ActionUpdateContext {
        boolean isActionEnabled(Action anAction);

        boolean isActionVisible(Action anAction);
    }

    public static void setActionUpdateContext(ActionUpdateContext anActionUpdateContext) {
        actionUpdateContext = anActionUpdateContext;
    }

// ------------------//
//        Resources support
// ------------------//
    protected void loadActionsFromResource() {
        // Uses the appAM and resourceMap fields set by the resource-backed constructor.
        loadActions(appAM, resourceMap);
    }

    
    protected void initActionProperties(ResourceMap resourceMap, String baseName){
        super.initActionProperties(resourceMap,baseName);

        // An absent key reads as false.
        Boolean p = resourceMap.getBoolean(baseName + ".Action.popup");
        setPopup(p != null && p);        
    }

    /**
    * Reads the key <code>&lt;name&gt;.Action.actions</code> to build the structure of this
    * ActionGroup.
    *
    * @param anActionMap Action map used to lookup the actions by name.
    * @param aResourceMap Resource map used to read the action names.
    */
    public void loadActions(ActionMap anActionMap, ResourceMap aResourceMap) {

      // The key is built from this group's own name, e.g. "file.Action.actions" for a group named
      // file.
      String actionNames = aResourceMap.getString(getName() + ".Action.actions");

      loadActions(anActionMap,actionNames);
    }

    public void loadActions(ActionMap anActionMap, String actionNames) {

        // A null value keeps the current children; otherwise they are replaced, not merged.
        if (actionNames != null) {
            removeAll();
            loadActions(this, anActionMap, parseActions(actionNames));
        }
        // The default action is read through the resourceMap field and looked up in appAM, not in
        // the arguments, and is read even when actionNames is null.
        if(resourceMap!=null){

            String def=resourceMap.getString(getName() + ".Action.defaultAction");
            if(def!=null){
                setDefaultAction(appAM.get(def));
            }
        }
    }

    public void loadActions(ActionGroup aParent, ActionMap anActionMap, ActionNode anActionNode) {
        for (ActionNode node : anActionNode.children) {
            // An unnamed node is a section made by processSeparators and becomes a new anonymous
            // group. A named node's children load only when the action found is an ActionGroup.
            Action action = (node.name != null) ? anActionMap.get(node.name) : new ActionGroup();
            if (action != null) {
                // Added before its own children load, so the parent fires actionAdded for a still
                // empty group and then relays each nested addition.
                aParent.add(action);
                if (action instanceof ActionGroup) {
                    // A named group listed with its own children gets them anew, not appended to
                    // those of an earlier load.
                    if (node.name != null && !node.children.isEmpty()) {
                        ((ActionGroup)action).removeAll();
                    }
                    loadActions((ActionGroup)action, anActionMap, node);
                }
            } else {
                // A missing action is logged and skipped; the rest of the level still loads.
                logger.log(Level.SEVERE, "Unable to find action: " + node.name);
            }
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

}
