package org.jdesktop.application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * An action that runs a method of its action map's actions object, takes its texts and icons from
 * the <code>&lt;name&gt;.Action.&lt;key&gt;</code> resources, and follows bean properties of the
 * actions object.
 * <p>
 * Resource keys: <code>text</code>, <code>mnemonic</code>, <code>accelerator</code>,
 * <code>shortDescription</code>, <code>icon</code>, <code>largeIcon</code> and
 * <code>rolloverIcon</code>.
 * <p>
 * The enabled state follows the enabled property, and the values "SwingSelectedKey",
 * "SwingVisibleKey" and "SwingActionComponentKey" follow the selected, visible and action
 * component properties. A selected state that a check box or toggle button changes is written back
 * to the selected property. A method that returns a {@link Task} has the task run, with input
 * blocked for the action's {@link Task.BlockingScope}.
 *
 * @see Action
 * @see ApplicationActionMap
 */
public class ApplicationAction extends AbstractAction implements NamedAction, UpdatableAction {

    public static enum Kind {
        ABOUT, PREFERENCES, QUIT, FILE, HELP, UNKNOWN
    }

    /**
     * Value key that a program sets to Boolean.TRUE on a selectable action that is one of a set of
     * exclusive choices; menus show it as a radio button item.
     */
    public static final String EXCLUSIVE_SELECTABLE_KEY = "SwingExclusiveSelectableKey";

    protected ApplicationActionMap appAM;
    protected ResourceMap resourceMap;

    private final String name;
    private final Method actionMethod;
    private final String enabledProperty;
    private final String selectedProperty;
    private final String visibleProperty;
    private final String actionComponentProperty;
    private final String updateMethodName;
    private final Task.BlockingScope block;
    private final Kind kind;

    public ApplicationAction(ApplicationActionMap appAM,
                    ResourceMap resourceMap,
                    String baseName,
                    Method actionMethod,
                    String enabledProperty,
                    String selectedProperty,
                    String visibleProperty,
                    String actionComponentProperty,
                    String updateMethodName,
                    Task.BlockingScope block,
                    Kind kind) {
        this.appAM = appAM;
        this.resourceMap = resourceMap;
        this.name = baseName;
        this.actionMethod = actionMethod;
        this.enabledProperty = enabledProperty;
        this.selectedProperty = selectedProperty;
        this.visibleProperty = visibleProperty;
        this.actionComponentProperty = actionComponentProperty;
        this.updateMethodName = updateMethodName;
        this.block = block;
        this.kind = kind;
        if (resourceMap != null) {
            initActionProperties(resourceMap, baseName);
        }
        if (enabledProperty != null || selectedProperty != null || visibleProperty != null || actionComponentProperty != null) {
            listenToActionsObject();
            readProperties();
        }
    }

    /**
     * Constructs an action known only by its name, with no method, resources or properties.
     */
    public ApplicationAction(String aName) {
        this(null, null, aName, null, null, null, null, null, null, Task.BlockingScope.NONE, Kind.UNKNOWN);
    }

    public String getName() {
        return name;
    }

    public Kind getKind() {
        return kind;
    }

    protected void initActionProperties(ResourceMap aResourceMap, String aBaseName) {
        String prefix = aBaseName + ".Action.";
        putResource(NAME, aResourceMap.getString(prefix + "text"));
        String mnemonic = aResourceMap.getString(prefix + "mnemonic");
        if (mnemonic != null) {
            putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(mnemonic.trim().charAt(0)));
        }
        putResource(ACCELERATOR_KEY, aResourceMap.getKeyStroke(prefix + "accelerator"));
        putResource(SHORT_DESCRIPTION, aResourceMap.getString(prefix + "shortDescription"));
        putResource(SMALL_ICON, aResourceMap.getIcon(prefix + "icon"));
        putResource(LARGE_ICON_KEY, aResourceMap.getIcon(prefix + "largeIcon"));
        putResource("SwingSmallRolloverIcon", aResourceMap.getIcon(prefix + "rolloverIcon"));
    }

    private void putResource(String aKey, Object aValue) {
        if (aValue != null) {
            putValue(aKey, aValue);
        }
    }

    /**
     * Calls the action method, with the event where the method takes one, and runs the task that
     * it returns.
     */
    public void actionPerformed(ActionEvent anEvent) {
        if (actionMethod != null) {
            Object result = actionMethod.getParameterCount() == 0 ? invoke(actionMethod) : invoke(actionMethod, anEvent);
            if (result instanceof Task) {
                Task<?, ?> task = (Task<?, ?>) result;
                Object target = anEvent != null ? anEvent.getSource() : null;
                task.setInputBlocker(appAM.getContext().getInputBlockerFactory().createInputBlocker(task, block, target, this));
                task.execute();
            }
        }
    }

    /**
     * Calls the update method, where one is named, then reads the bound properties again.
     */
    public void update() {
        if (updateMethodName != null) {
            try {
                invoke(appAM.getActionsObject().getClass().getMethod(updateMethodName));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
        readProperties();
    }

    @Override
    public void putValue(String aKey, Object aNewValue) {
        super.putValue(aKey, aNewValue);
        if (SELECTED_KEY.equals(aKey) && selectedProperty != null && aNewValue != null && !aNewValue.equals(getProperty(selectedProperty))) {
            setProperty(selectedProperty, aNewValue);
        }
    }

    private void listenToActionsObject() {
        Object actionsObject = appAM.getActionsObject();
        PropertyChangeListener listener = evt -> readProperties();
        try {
            actionsObject.getClass().getMethod("addPropertyChangeListener", PropertyChangeListener.class).invoke(actionsObject, listener);
        } catch (NoSuchMethodException e) {
            // The properties are not bound; update() reads them.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readProperties() {
        if (enabledProperty != null) {
            setEnabled(Boolean.TRUE.equals(getProperty(enabledProperty)));
        }
        if (selectedProperty != null) {
            putValue(SELECTED_KEY, getProperty(selectedProperty));
        }
        if (visibleProperty != null) {
            putValue("SwingVisibleKey", getProperty(visibleProperty));
        }
        if (actionComponentProperty != null) {
            putValue("SwingActionComponentKey", getProperty(actionComponentProperty));
        }
    }

    private PropertyDescriptor getPropertyDescriptor(String aProperty) {
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(appAM.getActionsObject().getClass()).getPropertyDescriptors()) {
                if (descriptor.getName().equals(aProperty)) {
                    return descriptor;
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No property " + aProperty + " for action " + name);
    }

    private Object getProperty(String aProperty) {
        return invoke(getPropertyDescriptor(aProperty).getReadMethod());
    }

    private void setProperty(String aProperty, Object aValue) {
        invoke(getPropertyDescriptor(aProperty).getWriteMethod(), aValue);
    }

    private Object invoke(Method aMethod, Object... anArguments) {
        try {
            return aMethod.invoke(appAM.getActionsObject(), anArguments);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An action is visible unless its "SwingVisibleKey" value is Boolean.FALSE.
     */
    public static boolean isActionVisible(javax.swing.Action anAction) {
        return !Boolean.FALSE.equals(anAction.getValue("SwingVisibleKey"));
    }

    /**
     * An action is selectable when it has a "SwingSelectedKey" value.
     */
    public static boolean isActionSelectable(javax.swing.Action anAction) {
        return anAction.getValue(SELECTED_KEY) != null;
    }

    /**
     * @see #EXCLUSIVE_SELECTABLE_KEY
     */
    public static boolean isActionExclusiveSelectable(javax.swing.Action anAction) {
        return Boolean.TRUE.equals(anAction.getValue(EXCLUSIVE_SELECTABLE_KEY));
    }

    /**
     * The component that the action supplies in place of a button, or null.
     */
    public static JComponent getActionComponent(javax.swing.Action anAction) {
        return (JComponent) anAction.getValue("SwingActionComponentKey");
    }

    /**
     * The action that a component was built for: a drop-down button's group, the action that a
     * component's property change support follows, or a button's own action.
     */
    public static javax.swing.Action getAction(JComponent aComponent) {
        if (aComponent instanceof DropDownButton) {
            return ((DropDownButton) aComponent).getActionGroup();
        }
        ComponentPropertyChangeSupport support = ComponentPropertyChangeSupport.getComponentPropertyChangeSupport(aComponent);
        if (support != null) {
            return support.action;
        }
        return aComponent instanceof AbstractButton ? ((AbstractButton) aComponent).getAction() : null;
    }

    /**
     * Unlinks a component from its action. A component that an action supplies keeps its own
     * state and only loses its support; a button loses its action, which detaches its support too.
     */
    public static void clearAction(JComponent aComponent) {
        ComponentPropertyChangeSupport support = ComponentPropertyChangeSupport.getComponentPropertyChangeSupport(aComponent);
        if (support != null && getActionComponent(support.action) == aComponent) {
            support.setAction(null);
            support.setComponent(null);
        } else if (aComponent instanceof AbstractButton) {
            ((AbstractButton) aComponent).setAction(null);
        }
    }

    public static Kind getActionKind(javax.swing.Action anAction) {
        return anAction instanceof ApplicationAction ? ((ApplicationAction) anAction).getKind() : Kind.UNKNOWN;
    }

    public static String getActionName(javax.swing.Action anAction) {
        return anAction instanceof NamedAction ? ((NamedAction) anAction).getName() : (String) anAction.getValue(NAME);
    }
}
