/*
 * A JToolBar filled from an ActionGroup by an ActionToolBarSupport, to which it forwards updates
 * and its text settings. The three text settings are stored and applied by the support, which
 * pushes any change to the buttons already on the toolbar.
 */
package org.jdesktop.application;

import javax.swing.JToolBar;

public class ActionToolBar extends JToolBar implements Updatable
{

	private static final long serialVersionUID = -7000650494208905068L;
	
	/**
	 * Values for the retain-texts setting. PLATFORM_DEFAULT, -1, is also the starting value of
	 * both text positions in the support.
	 */
	public static final int PLATFORM_DEFAULT = -1;
	public static final int RETAIN_TEXT = 1;
	public static final int REMOVE_TEXT = 2;
		
     protected ActionToolBarSupport fActionToolBarSupport;
     
     public ActionToolBar(ActionGroup anActionGroup)
     {
     	fActionToolBarSupport = new ActionToolBarSupport(this, anActionGroup);
     }

     /**
      * Any action that is not an ActionGroup, null included, is rejected.
      */
     public ActionToolBar(javax.swing.Action anAction)
     {
         if (anAction instanceof ActionGroup)
        {
             fActionToolBarSupport = new ActionToolBarSupport(this, (ActionGroup) anAction);
        }
         else
         {
             throw new IllegalArgumentException("Action is not an Action Group: " + anAction);
         }
     }

     public ActionGroup getActionGroup()
     {
         return fActionToolBarSupport.getActionGroup();
     }

     public void update()
     {
         fActionToolBarSupport.update();
     }

	public int getHorizontalTextPosition() {
		return fActionToolBarSupport.getHorizontalTextPosition();
	}

	/**
	 * Returns the value last set, which is PLATFORM_DEFAULT until a setter changes it.
	 */
	public int getRetainTexts() {
		return fActionToolBarSupport.getRetainTexts();
	}

	public int getVerticalTextPosition() {
		return fActionToolBarSupport.getVerticalTextPosition();
	}

	public void setVerticalTextPosition(int verticalTextPosition) {
		fActionToolBarSupport.setVerticalTextPosition(verticalTextPosition);
	}

	public void setRetainTexts(int retainTexts) {
		fActionToolBarSupport.setRetainTexts(retainTexts);
	}

	public void setHorizontalTextPosition(int horizontalTextPosition) {
		fActionToolBarSupport.setHorizontalTextPosition(horizontalTextPosition);
	}
     
}
