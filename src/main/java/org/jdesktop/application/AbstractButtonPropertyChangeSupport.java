/*
 * Keeps an AbstractButton in step with its action beyond the base component properties. It stays
 * registered as a change listener on the button's current ButtonModel and moves that registration
 * when the button or its "model" property changes. It maps the rollover icon key onto the button,
 * and below Java 6 it copies the selected state both ways between the action and the model.
 */
package org.jdesktop.application;

import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** PropertyChangeSupport that knows about the AbstractButton specific properties.
 * @see ComponentPropertyChangeSupport
 */
public class AbstractButtonPropertyChangeSupport<S extends ActionComponentSupport>
	extends ComponentPropertyChangeSupport<S, AbstractButton> 
	implements ChangeListener
{
	/**
	 * The model this object is registered on as a ChangeListener; null while no button is
	 * attached.
	 */
	protected ButtonModel buttonModel;
	
	public AbstractButtonPropertyChangeSupport(S anActionComponentSupport, AbstractButton aButton) { 
		super( anActionComponentSupport, aButton, aButton.getAction() ); 
	}	

	
	@Override
	protected void componentChanged(AbstractButton component) {
		if (component==null) {
			setButtonModel(null);
		} else {
			setButtonModel(component.getModel() );
		}
	}
	
	/**
	 * Unregisters from the old model before registering on the new one, so a replaced model stops
	 * sending state changes here; a null model leaves nothing registered.
	 */
	protected void setButtonModel(ButtonModel aButtonModel) {
		if ( buttonModel != null) {
			buttonModel.removeChangeListener(this);
		}
		buttonModel = aButtonModel;
		if (buttonModel != null) {
			buttonModel.addChangeListener(this);
		}
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		/*delegate button model change to listener*/
		if ( evt.getSource() == component ) {
			// Only a "model" change on the wrapped button itself moves the registration, so
			// selection changes keep arriving from the model the button actually uses.
			if (evt.getPropertyName().equals("model")) {
				setButtonModel((ButtonModel)evt.getNewValue());
			}
		}		
	}


	/** Handle AbstractButton specific action properties (similarly to swing).*/
	@Override
	public void updateProperty(javax.swing.Action anAction, String aName) {
		// The base class handles the shared properties first; only button-specific keys are
		// handled here.
		super.updateProperty(anAction, aName);
		Object value = anAction.getValue(aName);
		if ( aName.equals("SwingSmallRolloverIcon") ) {
			component.setRolloverIcon((Icon)value);
		} else if ( getJavaVersion()<6 && aName.equals(javax.swing.Action.SELECTED_KEY) ) {			
			// Any value other than Boolean.TRUE, null included, deselects the button.
			component.setSelected(Boolean.TRUE.equals(value));
		}
	}
	
	@Override
	/** Handle Button Model change events.*/	
	public void stateChanged(ChangeEvent e) {
		// This is the reverse direction of the pre-Java-6 sync; the action is written only when
		// its selection differs from the model's, which stops the two updates from echoing each
		// other.
		if ( getJavaVersion()<6 ) {
			if ( e.getSource() == component.getModel() ) {
		        if (isActionSelected() != component.getModel().isSelected())
		        {
		        	setActionSelected( component.getModel().isSelected() );
		        }
			}
		}
	}
	
}
