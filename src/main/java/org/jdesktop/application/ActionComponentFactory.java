/*
 * Abstract factory that ActionComponentSupport calls to create separators and one component per
 * action or action group, given the stack of groups leading to it.
 */
package org.jdesktop.application;

import java.util.Stack;

import javax.swing.JComponent;

public abstract class ActionComponentFactory<C extends JComponent>  
{

	protected ActionComponentSupport actionComponentSupport;

	public ActionComponentFactory(ActionComponentSupport anActionComponentSupport) {
		super();
		actionComponentSupport = anActionComponentSupport;
	}
	
	public abstract JComponent createSeparator();
	
	public abstract C createComponent( ActionGroup anAction,Stack<ActionGroup> aCallStack );
	
	public abstract C createComponent( javax.swing.Action anAction,Stack<ActionGroup> aCallStack );
	
}
