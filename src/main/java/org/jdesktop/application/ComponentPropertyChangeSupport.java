/*
 * Keeps a Swing component's enabled and visible state in step with an Action by listening to both
 * the component and its current action. When the action reports a change, the property name goes
 * to updateProperty, which copies the value onto the component. When the component's "action"
 * property changes, the helper rebinds to the new action, and a null action detaches it from the
 * component entirely. The helper stores itself as a client property on its component so
 * getComponentPropertyChangeSupport can find it. An optional support object, when set, decides
 * enabled and visible instead of the action.
 */
package org.jdesktop.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class ComponentPropertyChangeSupport<S extends ActionComponentSupport, C extends JComponent> implements PropertyChangeListener {
    private S actionComponentSupport;
    protected C component;
    protected javax.swing.Action action;
    
    /**
     * The support object and the component are set before the action, and the action's current
     * values are pushed only once both are bound, because updateProperty writes to the component.
     */
    public ComponentPropertyChangeSupport(S anActionComponentSupport, C aComponent, javax.swing.Action anAction) {
        setActionComponentSupport(anActionComponentSupport);
        setComponent(aComponent);
        setAction(anAction);
        if (anAction != null) {
            updateProperties(anAction);
        }
    }

    /**
     * The old action is unhooked first, so the helper listens to at most one action at a time;
     * passing null just clears the binding.
     */
    protected void setAction(javax.swing.Action anAction) {
        if (action != null) {
            action.removePropertyChangeListener(this);
        }
        action = anAction;
        if (action != null) {
            action.addPropertyChangeListener(this);
        }
    }
    
    /**
     * Client property key under which each component holds its helper.
     */
    public static final String CLIENT_PROPERTY_PROPERTY_CHANGE_SUPPORT = "abstractButtonPropertyChangeSupport";
    
    /**
     * Returns null for a component that has no helper, since getClientProperty yields null for an
     * unset key.
     */
    public static ComponentPropertyChangeSupport getComponentPropertyChangeSupport(JComponent aComponent) {
        return (ComponentPropertyChangeSupport) aComponent.getClientProperty(CLIENT_PROPERTY_PROPERTY_CHANGE_SUPPORT);
    }

    /**
     * Hook for subclasses, called after binding a new component and with null after releasing the
     * old one.
     */
    protected void componentChanged(C aComponent) {
    }
    
    /**
     * Releasing the old component undoes all three attachment steps (listener, client property,
     * hook) before the new one is attached the same way.
     */
    protected void setComponent(C aComponent) {
        if (component != null) {
            component.removePropertyChangeListener(this);
            component.putClientProperty(CLIENT_PROPERTY_PROPERTY_CHANGE_SUPPORT, null);
            componentChanged(null);
        }
        component = aComponent; 
        if (component != null) {
            component.addPropertyChangeListener(this); 
            component.putClientProperty(CLIENT_PROPERTY_PROPERTY_CHANGE_SUPPORT, this); 
            componentChanged(component);
        }
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from the component matter only for its "action" property; every other event is
        // taken to come from the bound action and is forwarded by name.
        if (evt.getSource() == component) {
            if (evt.getPropertyName().equals("action")) {
                setAction((javax.swing.Action)evt.getNewValue());
                // A component whose action is cleared is released too, so the helper drops all its
                // listeners.
                if (evt.getNewValue() == null) {
                    setComponent(null);
                }
            }
        } else if (component != null) {
            updateProperty(action, evt.getPropertyName());
        }
    }
    
    /**
     * The base updateProperty acts only on "enabled" and "SwingVisibleKey"; the other names reach
     * it with no effect here.
     */
    public void updateProperties(javax.swing.Action anAction) {
        updateProperty(anAction, "enabled");
        updateProperty(anAction, "SwingVisibleKey");
        updateProperty(anAction, javax.swing.Action.NAME);
        updateProperty(anAction, javax.swing.Action.SMALL_ICON);
        updateProperty(anAction, javax.swing.Action.SHORT_DESCRIPTION);
        updateProperty(anAction, javax.swing.Action.LARGE_ICON_KEY);
        updateProperty(anAction, javax.swing.Action.SELECTED_KEY);
        updateProperty(anAction, "SwingSmallRolloverIcon");
    }
    
    /**
     * Needs a bound component, and a non-null action when no support object is set.
     */
    public void updateProperty(javax.swing.Action anAction, String aName) {
        if (aName.equals("enabled")) {
            component.setEnabled(getActionComponentSupport() != null ? getActionComponentSupport().isActionEnabled(anAction) : anAction.isEnabled());
        } else if (aName.equals("SwingVisibleKey")) {
            component.setVisible(getActionComponentSupport() != null ? getActionComponentSupport().isActionVisible(anAction) : ApplicationAction.isActionVisible(anAction));
        }
    }
    
    /**
     * False when there is no action or when SELECTED_KEY holds anything but Boolean.TRUE,
     * including null.
     */
    public boolean isActionSelected() {
        return action != null ? Boolean.TRUE.equals(action.getValue(javax.swing.Action.SELECTED_KEY)) : false;
    }
    public void setActionSelected(boolean aValue) {
        // Needs a bound action; a null action throws here.
        action.putValue(javax.swing.Action.SELECTED_KEY, aValue ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * The major Java version, as read by {@link DefaultApplicationPlatform#getJavaVersion()}.
     */
    public static int getJavaVersion() {
        return DefaultApplicationPlatform.getJavaVersion();
    }

    protected void setActionComponentSupport(S actionComponentSupport) {
        this.actionComponentSupport = actionComponentSupport;
    }

    protected S getActionComponentSupport() {
        return actionComponentSupport;
    }
}
