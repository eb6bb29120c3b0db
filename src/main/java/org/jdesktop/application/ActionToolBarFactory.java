/*
 * Creates toolbar components for ActionToolBarSupport. A popup ActionGroup gets a drop-down
 * button, a selectable action gets a toggle button, and any other action gets a plain button,
 * unless the action supplies a component of its own. Each created component is tagged with the
 * name of a group from the call stack and gets a property-change helper, a button-specific one for
 * AbstractButtons. The button subclasses route tooltips through ActionTooltip.FACTORY when one is
 * set.
 */
package org.jdesktop.application;

import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;

public class ActionToolBarFactory extends ActionComponentFactory<JComponent>
{

    public ActionToolBarFactory(ActionToolBarSupport anActionToolBarSupport)
    {
        super(anActionToolBarSupport);
    }

    // These exist to implant the tooltip
    protected AbstractButton createDropDown(ActionGroup actionGroup, Stack<ActionGroup> callStack)
    {
        return new DropDownButton(actionGroup);
    }
    
    protected AbstractButton createToolBarButton(javax.swing.Action action,  Stack<ActionGroup> callStack)
    {
    	return new ActionButton(action);
    }
    
    protected AbstractButton createToolBarToggleButton(javax.swing.Action action, Stack<ActionGroup> callStack)
    {
    	return new ActionToggleButton(action);
    }
    
    /**
     * A null size makes the separator use its look-and-feel default size.
     */
    public JSeparator createSeparator()
    {
        return new JToolBar.Separator(null);
    }

    public static class ActionButton extends JButton
    {
        public ActionButton(javax.swing.Action anAction)
        {
            super(anAction);
        }

        /**
         * Falls back to the standard Swing tooltip when no factory is installed.
         */
        public JToolTip createToolTip()
        {
            return ActionTooltip.FACTORY != null ? ActionTooltip.FACTORY.createToolTip(this) : super.createToolTip();
        }
    }

    public static class ActionToggleButton extends JToggleButton
    {
        public ActionToggleButton(javax.swing.Action anAction)
        {
            super(anAction);
        }

        public JToolTip createToolTip()
        {
        	return ActionTooltip.FACTORY != null ? ActionTooltip.FACTORY.createToolTip(this) : super.createToolTip();
        }
    }
    
    /**
     * An action that supplies its own component through ApplicationAction.getActionComponent gets
     * that component back instead of a new button.
     */
    protected JComponent createComponentImpl(javax.swing.Action action, Stack<ActionGroup> callStack)
	{
	    return ApplicationAction.getActionComponent(action) == null ? createDefaultComponent(
	        action, callStack) : createActionActionComponent(action, callStack);
	}
	
	protected JComponent createActionActionComponent(javax.swing.Action action, Stack<ActionGroup> callStack)
	{
	    JComponent result = ApplicationAction.getActionComponent(action);
	        // A supplied component is tagged with the top of the call stack and, unlike the
	        // default buttons, keeps its own focusability.
	        result.putClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP, callStack.peek().getName());
	        installPropertyChangeSupport(result, action);
	        return result;
	    
	}
	
	public JComponent createComponent(ActionGroup anAction, Stack<ActionGroup> aCallStack)
	{
	    return createComponentImpl(anAction, aCallStack);
	}
	
	public JComponent createComponent(javax.swing.Action anAction, Stack<ActionGroup> aCallStack)
	{
	    return createComponentImpl(anAction, aCallStack);
	}
	
protected JComponent createDefaultComponent(javax.swing.Action action, Stack<ActionGroup> callStack)

{
AbstractButton result = null;

if (action instanceof ActionGroup)
{
     ActionGroup actionGroup = (ActionGroup) action;
     boolean isPopup = actionGroup.isPopup();
         // A non-popup group has no single component to stand for it, so it is refused here with
         // an exception.
         if (!isPopup)
    {
         throw new IllegalArgumentException(
             "Factory cannot create single Component for flat ActionGroup:" + action);
    }

    result = createDropDown(actionGroup, callStack);

    // The drop-down takes the entry second from the top of the call stack, as submenus do in
    // ActionMenuFactory, so the stack needs two or more entries.
    result.putClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP,
	    callStack.get(callStack.size() - 2).getName());
}
else
{
	
     boolean isSelectableExclusive = ApplicationAction.isActionSelectable(action);
     boolean isSelectable = ApplicationAction.isActionSelectable(action);

    boolean isToggleButton = isSelectable || isSelectableExclusive;

     // A selectable action becomes a toggle button so that its selected state shows on the
     // toolbar.
     if (isToggleButton)
    {
         result = createToolBarToggleButton(action, callStack);
    }
    else
    {
         result = createToolBarButton(action, callStack);
    }
    result.putClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP, callStack.peek().getName());
}

// Buttons do not take focus when clicked, so keyboard focus stays in the component being worked
// on.
result.setFocusable(false);

installPropertyChangeSupport(result, action);

return result;
}

/**
 * AbstractButtons get ToolbarButtonPropertyChangeSupport, tied to the toolbar support. Any other
 * component gets the generic helper, which also receives the action.
 */
protected void installPropertyChangeSupport(JComponent component, javax.swing.Action action)
{
if (component instanceof AbstractButton)
{
    new ToolbarButtonPropertyChangeSupport((ActionToolBarSupport) actionComponentSupport,
	    (AbstractButton) component);
}
else
{
    new ComponentPropertyChangeSupport<ActionToolBarSupport, JComponent>(
	    (ActionToolBarSupport) actionComponentSupport, component, action);
}
}

}
