/*
 * Links a JToolBar to an ActionGroup through ActionToolBarFactory and keeps three display settings
 * for its buttons. The toolbar reports itself as a flat host, where menus do not. Groups appear
 * only as DropDownButtons, which the factory makes for popup groups. Changing a setting pushes the
 * new value to each component already in the action-component map.
 */
package org.jdesktop.application;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * @decription The master Swing Action toolbar update class for triggering update of Toolbar from the
 *             associated Actions.
 */
public class ActionToolBarSupport extends ActionComponentSupport<JToolBar, JComponent> implements Updatable
{

    public ActionToolBarSupport(JToolBar aToolBar)
    {
        this(aToolBar, null);
    }

    public ActionToolBarSupport(JToolBar aToolBar, ActionGroup anActionGroup)
    {
        super(aToolBar);
        actionComponentFactory = new ActionToolBarFactory(this);
        setActionGroup(anActionGroup);
    }

    public void update()
    {
        update(actionGroup);
    }

    protected boolean isFlatActionComponentHost()
    {
        return true;
    }

    protected boolean isActionGroupComponent(JComponent aComponent)
    {
        // DropDownButton is the only component treated as standing for an ActionGroup, which
        // matches what the factory creates for popup groups.
        return (aComponent instanceof DropDownButton);
    }    
    
    
    // These are the values stored so if we change the look and feel,
    // we can still follow the concept of PLATFORM_DEFAULT
    
	private int verticalTextPosition = ActionToolBar.PLATFORM_DEFAULT;
	private int retainTexts = ActionToolBar.PLATFORM_DEFAULT;
	private int horizontalTextPosition = ActionToolBar.PLATFORM_DEFAULT;

	/**
	 * @return the horizontalTextPosition
	 */
	public int getHorizontalTextPosition() {
		return horizontalTextPosition;
	}

	/**
	 * @return the retainTexts
	 */
	public int getRetainTexts() {
		return retainTexts;
	}

	/**
	 * @return the verticalTextPosition
	 */
	public int getVerticalTextPosition() {
		return verticalTextPosition;
	}

	private void maybeRepaintToolBar()
	{
		// Validation and repaint are skipped while the toolbar is not on screen.
		if (actionComponentHost.isShowing())
		{
		    actionComponentHost.validate();
		    actionComponentHost.repaint();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setHorizontalTextPosition(int horizontalTextPosition) {
		// Setting the current value again does nothing. Otherwise each AbstractButton in the map
		// takes the new position, and other components are left alone. The vertical setter follows
		// the same rule.
		if (this.horizontalTextPosition != horizontalTextPosition){
			this.horizontalTextPosition = horizontalTextPosition;
			for (javax.swing.Action a: getActionComponentMap().keySet()){
				JComponent c = getActionComponentMap().get(a);
				if (c instanceof AbstractButton){
					((AbstractButton)c).setHorizontalTextPosition(horizontalTextPosition);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void setRetainTexts(int retainTexts) {
		// Components are not changed directly. Each one's property-change helper re-applies the
		// action's NAME, and components without a helper are skipped.
		if (this.retainTexts != retainTexts){
		this.retainTexts = retainTexts;
			for (javax.swing.Action a: getActionComponentMap().keySet()){
				JComponent c = getActionComponentMap().get(a);
				ComponentPropertyChangeSupport support = ComponentPropertyChangeSupport.getComponentPropertyChangeSupport(c);
				
				if (support != null) support.updateProperty(a, javax.swing.Action.NAME);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void setVerticalTextPosition(int verticalTextPosition) {
		if (this.verticalTextPosition != verticalTextPosition){
			this.verticalTextPosition = verticalTextPosition;
			for (javax.swing.Action a: getActionComponentMap().keySet()){
				JComponent c = getActionComponentMap().get(a);
				if (c instanceof AbstractButton){
					((AbstractButton)c).setVerticalTextPosition(verticalTextPosition);
				}
			}
		}
	}

}
