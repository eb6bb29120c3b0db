/*
 * Builds the actions of a class as a Swing ActionMap keyed by action name. Construction runs in
 * three passes: it collects the annotated methods by name, creates the groups and then the
 * remaining plain actions, and finally has each group load its contents. Each action keeps a
 * reference back to this map, through which it reaches the actions object to call methods and read
 * properties, and the context to block input while a task runs.
 */
package org.jdesktop.application;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;

/**
 * The actions of a class and an object of it: one {@link ApplicationAction} for each
 * {@link Action} method, under its name, and one {@link ActionGroup} for each name of the class's
 * {@link ActionGroups}. A group that has the name of an action method takes that method and its
 * values. Once all of them exist, each group loads its structure from the resources.
 */
public class ApplicationActionMap extends ActionMap {
    private final ApplicationContext context;
    private final Object actionsObject;

    /**
     * Actions read their bound properties while they are being constructed, so anActionsObject
     * must already be able to answer its getters when this constructor runs.
     */
    public ApplicationActionMap(ApplicationContext aContext, Class<?> anActionsClass, Object anActionsObject, ResourceMap aResourceMap) {
        context = aContext;
        actionsObject = anActionsObject;
        Map<String, Method> methods = new LinkedHashMap<String, Method>();
        for (Method method : anActionsClass.getDeclaredMethods()) {
            Action annotation = method.getAnnotation(Action.class);
            if (annotation != null) {
                // An explicit name replaces the method name, so @Action(name = "open") on doOpen
                // is stored as "open"; when two methods share a name, the one met later replaces
                // the earlier one.
                methods.put(annotation.name().isEmpty() ? method.getName() : annotation.name(), method);
            }
        }
        List<ActionGroup> groups = new ArrayList<ActionGroup>();
        ActionGroups groupNames = anActionsClass.getAnnotation(ActionGroups.class);
        if (groupNames != null) {
            for (String name : groupNames.value()) {
                // Removing the method means the group alone owns it and it is not built a second
                // time as a plain action; a group with no matching method gets null and takes
                // default values.
                ActionGroup group = (ActionGroup) createAction(name, methods.remove(name), aResourceMap, true);
                groups.add(group);
                put(name, group);
            }
        }
        for (Map.Entry<String, Method> entry : methods.entrySet()) {
            put(entry.getKey(), createAction(entry.getKey(), entry.getValue(), aResourceMap, false));
        }
        // This pass runs only after every group and plain action has been put in the map, in the
        // order of the @ActionGroups names.
        for (ActionGroup group : groups) {
            group.loadActionsFromResource();
        }
    }

    public ApplicationContext getContext() {
        return context;
    }

    public Object getActionsObject() {
        return actionsObject;
    }

    /**
     * A null method (a group with no method) leaves the annotation null, so the action gets no
     * properties, NONE blocking and the UNKNOWN kind.
     */
    private ApplicationAction createAction(String aName, Method aMethod, ResourceMap aResourceMap, boolean isGroup) {
        Action annotation = aMethod != null ? aMethod.getAnnotation(Action.class) : null;
        String enabledProperty = annotation != null ? emptyToNull(annotation.enabledProperty()) : null;
        String selectedProperty = annotation != null ? emptyToNull(annotation.selectedProperty()) : null;
        String visibleProperty = annotation != null ? emptyToNull(annotation.visibleProperty()) : null;
        String actionComponentProperty = annotation != null ? emptyToNull(annotation.actionComponentProperty()) : null;
        String updateMethod = annotation != null ? emptyToNull(annotation.updateMethod()) : null;
        Task.BlockingScope block = annotation != null ? annotation.block() : Task.BlockingScope.NONE;
        ApplicationAction.Kind kind = annotation != null ? annotation.kind() : ApplicationAction.Kind.UNKNOWN;
        return isGroup
            ? new ActionGroup(this, aResourceMap, aName, aMethod, enabledProperty, selectedProperty, visibleProperty, actionComponentProperty, updateMethod, block, kind)
            : new ApplicationAction(this, aResourceMap, aName, aMethod, enabledProperty, selectedProperty, visibleProperty, actionComponentProperty, updateMethod, block, kind);
    }

    /**
     * Annotation members cannot default to null, so their empty defaults become null here;
     * ApplicationAction treats null as no property, whereas an empty name would fail the property
     * lookup with IllegalArgumentException.
     */
    private static String emptyToNull(String aValue) {
        return aValue.isEmpty() ? null : aValue;
    }
}
