/*
 * Builds and maintains Swing components inside a host for the actions of an ActionGroup tree.
 * Setting a group registers listeners, caches each action's path of groups from the root, and
 * builds components through the factory, so the factory must be set first. Listener callbacks for
 * added, removed or changed actions redo only the affected part through merge and remove, reusing
 * existing components found by their action. After each change, separators are taken out and put
 * back wherever the action-group client property differs between neighbouring visible action
 * components. Enabled and visible state combine the action's own flag with every group on its
 * cached path.
 */
package org.jdesktop.application;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JSeparator;

public abstract class ActionComponentSupport<M extends JComponent,C extends JComponent> 
	implements ActionGroup.ActionUpdateContext
{
    
	/**
	 * Client property key naming the action group of an action component;
	 * separators are placed where this value changes between visible components.
	 */
    public static final String CLIENT_PROPERTY_ACTION_GROUP = "actionGroup";
	
	/**
	 * Container that receives the built components.
	 */
	protected M actionComponentHost;
	/**
	 * Maps each action to the component built for it; updates, removal and separator placement all
	 * look components up here, and clearActions drops the entries.
	 */
	protected Map<javax.swing.Action,C> actionComponentMap = new HashMap<javax.swing.Action,C>();
	
    /**
     * Root group; null means nothing is built.
     */
    protected ActionGroup actionGroup;
	
	/**
	 * When true, popup groups still get a component, but buildContainer does not build their
	 * children inside it.
	 */
	protected abstract boolean isFlatActionComponentHost();
	/**
	 * Used by remove to decide whether a group has its own component to drop as a whole or whether
	 * its children were inlined and must be removed one by one.
	 */
	protected abstract boolean isActionGroupComponent(JComponent aComponent);

	public ActionComponentSupport(M anActionComponentHost) {
		super();
		actionComponentHost = anActionComponentHost;
	}

	public M getActionComponentHost() {
		return actionComponentHost;
	}

	/**
	 * The ActionGroup this ActionsComponent represents.
	 */
	public static final String PROPERTY_ACTION_GROUP = "actionGroup";
	
	public ActionGroup getActionGroup() {
		return actionGroup;
	}
	
	/**
	 * Listeners are removed before actionGroupChanged(null) tears the host down, so no callbacks
	 * arrive for the old group; the new group's paths are cached and built before the event fires.
	 * Passing the current group again does nothing and fires no event.
	 */
	public void setActionGroup(ActionGroup anActionGroup)
	{
		if ( actionGroup != anActionGroup ) {
			ActionGroup oldValue = actionGroup;
			if ( actionGroup != null ) {
				
		    	actionGroup.removeActionGroupListener( actionGroupListener );
		    	actionGroup.removeActionGroupPropertyChangeListener( actionGroupPropertyChangeListener );
		        actionGroupChanged(null);			
				
			}
			actionGroup = anActionGroup;
			if ( actionGroup != null ) {
		    	actionGroup.addActionGroupListener( actionGroupListener );
		    	actionGroup.addActionGroupPropertyChangeListener( actionGroupPropertyChangeListener );
				actionGroupChanged( actionGroup );
			}
			firePropertyChange(PROPERTY_ACTION_GROUP, oldValue, actionGroup);
		}
	}
	
	/**
	 * Every group property event is forwarded to this object's listeners unchanged, so its source
	 * stays the group; popup, visibility and action-component changes then trigger the matching
	 * rebuild. A null new value counts as not popup and as visible.
	 */
	protected PropertyChangeListener actionGroupPropertyChangeListener= new PropertyChangeListener () {

		public void propertyChange(PropertyChangeEvent evt) {
			
				firePropertyChange(evt);
				if ( evt.getPropertyName().equals(ActionGroup.PROPERTY_POPUP) )
				{
					handlePopupChange(
									  (ActionGroup)evt.getSource(), 
									  evt.getNewValue() != null ? (Boolean)evt.getNewValue() : false
									  );
				} else if ( evt.getPropertyName().equals("SwingVisibleKey") ) {
					handleVisibleChange(
								         (javax.swing.Action)evt.getSource(), 
					                      evt.getNewValue() != null ? (Boolean)evt.getNewValue() : true
					                      );
				} else if ( evt.getPropertyName().equals("SwingActionComponentKey") )	{
					
					handleActionComponentChange(
										         (javax.swing.Action)evt.getSource(), 
					                             (JComponent)evt.getNewValue() 
					                             );

				}
		}
	};

	/**
	 * Returns the cached path, or null for the root group itself and for actions that were never
	 * mapped.
	 */
	public Stack<ActionGroup> getRootPath(javax.swing.Action anAction) {
		return actionRootPathMap.get(anAction);
	}
	
	/**
	 * Evaluates the action enabled state.
	 * An action is enabled if the enabled state is true for all actions on the way
	 * from this.actionGroup to the provided action.
	 */
	public boolean isActionEnabled(javax.swing.Action anAction) {
		// A disabled action stays disabled whatever its groups; without a cached path only its own
		// flag counts. With a disabled group anywhere on the path the result is false, and the
		// loop stops at that group.
		boolean result = anAction.isEnabled();
		if ( result ) {
			Stack<ActionGroup> rootPath = getRootPath(anAction);
			if ( rootPath != null) {
				for ( ActionGroup actionGroup:rootPath ) {
					result &= actionGroup.isEnabled();
					if (!result) break;
				}
			}
		}
		return result;
	}

	/**
	 * Evaluates the action visible state, similar to isActionEnabled(javax.swing.Action anAction).
	 */
	public boolean isActionVisible(javax.swing.Action anAction) {
		boolean result = ApplicationAction.isActionVisible(anAction);
		if ( result ) {
			Stack<ActionGroup> rootPath = getRootPath(anAction);
			if ( rootPath != null) {
				for ( ActionGroup actionGroup:rootPath ) {
					result &= ApplicationAction.isActionVisible(actionGroup);
					if (!result) break;
				}
			}
		}		
		return result;
	}

	
    /**
     * Filled by putRootPathMap and read by getRootPath; keyed by action identity.
     */
    protected Map<javax.swing.Action,Stack<ActionGroup>> actionRootPathMap = new HashMap<javax.swing.Action,Stack<ActionGroup>>();
    
    protected void putRootPathMap(Collection<javax.swing.Action> anActions) {
		for (javax.swing.Action action:anActions) {
			putRootPathMap(action);
		}
    }

    /**
     * The root group gets no entry of its own; for a group, every action returned by
     * ActionGroup.Iterator also gets its path, computed from this.actionGroup.
     */
    protected void putRootPathMap(javax.swing.Action anAction) {
		if ( this.actionGroup != anAction ) {
	    	Stack<ActionGroup> rootPath = ActionGroup.getRootPath(this.actionGroup, anAction);
	        actionRootPathMap.put(anAction, rootPath);
		}
		if ( anAction instanceof ActionGroup) {			
			ActionGroup.Iterator iter = new ActionGroup.Iterator((ActionGroup)anAction, true);
			for (javax.swing.Action action:iter) {
		    	Stack<ActionGroup> rootPath = ActionGroup.getRootPath(this.actionGroup, action);
		        actionRootPathMap.put(action, rootPath);
			}
		}
    }

    
    protected void removeRootPathMap(javax.swing.Action anAction) {
        actionRootPathMap.remove(anAction);
    }

    protected void removeRootPathMap(Collection<javax.swing.Action> anActions) {
		for (javax.swing.Action action:anActions) {
			removeRootPathMap(action);
		}
    }
    
    protected void clearRootPathMap() { actionRootPathMap.clear(); }

    protected ActionGroupListener actionGroupListener = new ActionGroupListener () {
        
        public void actionAdded(javax.swing.Action anAction, ActionGroup aSource) {
        	/*root path map needed before component creation*/
        	putRootPathMap(anAction);
        	ActionComponentSupport.this.actionAdded(anAction,aSource);
        }

        public void actionRemoved(javax.swing.Action anAction, ActionGroup aSource) {
        	// Mirrors the add order: components go first and cached paths last, because the
        	// separator update during removal checks visibility through those paths.
        	ActionComponentSupport.this.actionRemoved(anAction,aSource);
        	removeRootPathMap(anAction);
		}
        
		public void actionsAdded(Collection<javax.swing.Action> anActions, ActionGroup aSource) {			
			putRootPathMap(anActions);
			ActionComponentSupport.this.actionsAdded(anActions,aSource);
		}
		
		public void actionsRemoved(Collection<javax.swing.Action> anActions, ActionGroup aSource) {
			ActionComponentSupport.this.actionsRemoved(anActions,aSource);
			removeRootPathMap(anActions);
		}
    };    
	
    /**
     * Copy-on-write list that stays null until the first add; add and remove swap in a new copy,
     * so firePropertyChange iterates a list that later changes leave alone.
     */
    protected transient List<PropertyChangeListener> propertyChangeListeners;
 		  
    /**
     * A listener already present is ignored, so each is notified at most once per event.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        List<PropertyChangeListener> v = (propertyChangeListeners == null) ? 
        		new ArrayList<PropertyChangeListener>(2) : 
        			new ArrayList<PropertyChangeListener>(propertyChangeListeners);
        if (v.contains(l) == false) {
            v.add(l);
            propertyChangeListeners = v;
        }
    }
    
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        if (propertyChangeListeners != null && propertyChangeListeners.contains(l) ) {
        	List<PropertyChangeListener> v = new ArrayList<PropertyChangeListener>(propertyChangeListeners);
            v.remove(l);
            propertyChangeListeners = v;
        }
    }
    
    protected void firePropertyChange(String aPropertyName,Object anOldValue,Object aNewValue) {
    	firePropertyChange( new PropertyChangeEvent(this,aPropertyName,anOldValue,aNewValue) );
    }

    
    protected void firePropertyChange(PropertyChangeEvent evt) {
    	if ( propertyChangeListeners != null ) {
    		for ( PropertyChangeListener listener: propertyChangeListeners ) {
    			listener.propertyChange(evt);
    		}
    	}
    }

    /**
     * Unlimited depth with popup groups skipped.
     */
    public void update(ActionGroup anActionGroup) {
        update(anActionGroup, false, Integer.MAX_VALUE);
    }
    
    public void update(ActionGroup anActionGroup, boolean isUpdatePopups) {
        update(anActionGroup, isUpdatePopups, Integer.MAX_VALUE);
    }
    
    /**
     * Calls update() recursively on the ActionGroup itself, it's NestedActions and, if
     * the isUpdatePopups flag is true, on it's PopupActions.
     *
     * @param anActionGroup The ActionGroup to update.
     * @param isUpdatePopups Indicates if PopupActions should be consulted.
     * @param anUpdateLevel Indicates how deep the update may go.
     *
     * @see UpdatableAction
     * @see ActionGroup
     */
    public void update(ActionGroup anActionGroup, boolean isUpdatePopups, int anUpdateLevel) {
        // Each nested group costs a level only when it is a popup, but at level zero no nested
        // group is entered at all. Example: update(root, true, 1) enters popup P at level 0;
        // inside P, plain UpdatableActions are updated, while any group within P, popup or not, is
        // skipped.
        if (anActionGroup == null) { return; }        	
        anActionGroup.update();
        updateComponent(anActionGroup);            
        // Actions that are neither groups nor UpdatableAction are not touched, and neither are
        // their components.
        for (javax.swing.Action action : anActionGroup.actions) {
            if (action instanceof ActionGroup) {
                if (anUpdateLevel > 0) {
                    ActionGroup actionGroup = (ActionGroup)action;            
                    if (isUpdatePopups || !actionGroup.isPopup()) {
                        update(actionGroup, isUpdatePopups, actionGroup.isPopup() 
                        		? anUpdateLevel - 1 : anUpdateLevel);
                    }
                }
            } else if (action instanceof UpdatableAction) {
                ((UpdatableAction)action).update();
                updateComponent(action);
            }
        }
    }    

	protected void setActionComponentMap(Map<javax.swing.Action, C> actionComponentMap) {
		this.actionComponentMap = actionComponentMap;
	}

	protected Map<javax.swing.Action, C> getActionComponentMap() {
		return actionComponentMap;
	}
	
	@SuppressWarnings("unchecked")
	public C getComponent( javax.swing.Action action ) { return actionComponentMap.get(action); }
	
	/**
	 * Recursive: drops the component's map entry and its action link, then does the same for every
	 * descendant.
	 */
	protected void clearActions(JComponent component) {
		getActionComponentMap().remove( ApplicationAction.getAction(component) );
		ApplicationAction.clearAction(component);
		Component actionEnabledComponents[] = getComponents(component);
		for ( Component c:actionEnabledComponents ) {//use array to prevent concurrent modification on removal
			if ( c instanceof JComponent) {
				JComponent jc = (JComponent)c;
				clearActions(jc);
			}
		}
	}

	/**
	 * The result is recorded even when the factory returns null.
	 */
	@SuppressWarnings("unchecked")
	protected C createActionComponent(ActionGroup anAction,Stack<ActionGroup> aCallStack) {
		C result = (C)actionComponentFactory.createComponent(anAction,aCallStack);
		getActionComponentMap().put(anAction,result);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	protected C createActionComponent(javax.swing.Action anAction,Stack<ActionGroup> aCallStack) {
		C result = (C)actionComponentFactory.createComponent(anAction,aCallStack);
		getActionComponentMap().put(anAction,result);
		return result;
	}

    
    /**
     * Prints the path from bottom to top on one line, with no newline.
     */
    protected static void  dump(Stack<ActionGroup>aCallStack) {
    	for ( ActionGroup actionGroup: aCallStack )  {
    	    System.out.print( actionGroup.getName()+ "->" );	    		
    	}
    }

    /**
     * Null-safe string equality where two nulls are equal; with only one null the result is false.
     */
    protected static boolean equals(String aFirst, String aSecond ) {
    	if (aFirst == null && aSecond == null ) return true;
    	return aFirst != null ? aFirst.equals(aSecond) : aSecond.equals(aFirst);
    }

	/**
	 * Merging from the root with the added action lets build reuse every existing component and
	 * create only the missing ones.
	 */
	protected void actionAdded(javax.swing.Action anAction, ActionGroup aSource) {
		merge( actionComponentHost, actionGroup, anAction, aSource );	
	}
	
	protected void actionGroupChanged( ActionGroup anActionGroup )
	{
		// Action links and map entries are cleared before removeAll, so no mapping to a detached
		// component remains.
		if ( anActionGroup == null )
		{
			clearActions(actionComponentHost);
			actionComponentHost.removeAll();
	    	getActionComponentMap().clear();
	    	clearRootPathMap();
		} else {
			putRootPathMap(anActionGroup);
			build( actionComponentHost, anActionGroup);
	        // Layout and repaint are requested only while the host is on screen.
	        if (this.actionComponentHost.isShowing()) { 
	        	this.actionComponentHost.validate();
	        	this.actionComponentHost.repaint(); 
	        }
		}
	}

	protected void actionRemoved(javax.swing.Action anAction, ActionGroup aSource) {
		remove(anAction, aSource);
	}
	
	protected void actionsAdded(Collection<javax.swing.Action> anActions, ActionGroup aSource) {
        for ( javax.swing.Action action : anActions ) {
        	merge( actionComponentHost, actionGroup, action, aSource );
        }
	}
	
	protected void actionsRemoved(Collection<javax.swing.Action> anActions, ActionGroup aSource) {
    	for ( javax.swing.Action action : anActions ) {
    		remove(action, aSource);
    	}
	}

	/**
	 * With no added action, buildComponent and buildContainer never look for existing children, so
	 * every component is created new.
	 */
	protected synchronized void build(JComponent aComponent,ActionGroup anActionGroup) {
		merge( aComponent, anActionGroup, null, null);
	}

	
	/**
	 * Walks the group's actions in order and returns the index just past the last one placed; each
	 * helper returns the index it used, and the increment moves past it. Example: from index 0,
	 * two plain actions land at 0 and 1 and the result is 2.
	 */
	protected int build( JComponent aComponent,ActionGroup anActionGroup,Stack<ActionGroup> aCallStack,javax.swing.Action anAddedAction,ActionGroup aChangedActionGroup,int anInsertIndex,Set<JComponent> anAffectedComponents,List<JSeparator> aSeparatorPool ) {
		
		int insertIndex = anInsertIndex;
    	synchronized(aComponent.getTreeLock()) 
    	{
        	for ( javax.swing.Action action: anActionGroup.getActionsList() ) {
        		if ( action instanceof ActionGroup ) {
        			insertIndex = buildContainer( aComponent, aCallStack, anAddedAction, aChangedActionGroup, insertIndex, action, anAffectedComponents, aSeparatorPool );
        		} else {
        			insertIndex = buildComponent( aComponent, aCallStack, anAddedAction, insertIndex, action, anAffectedComponents, aSeparatorPool );
        		}
        		++insertIndex;
        	}
    	}
	    return insertIndex;
	}

	/**
	 * A popup group gets one component at insertIndex, with its children built inside it from
	 * index 0 unless the host is flat; a non-popup group is inlined. The group is pushed before
	 * creation so the factory sees it on top of the call stack, and it is popped on return.
	 */
	protected int buildContainer(JComponent aContainer,Stack<ActionGroup> aCallStack,	javax.swing.Action anAddedAction,	ActionGroup aChangedActionGroup,int insertIndex,javax.swing.Action action,Set<JComponent> anAffectedComponents,List<JSeparator> aSeparatorPool) {
		
		ActionGroup actionGroup = (ActionGroup)action;
		boolean isPopup = isPopup(actionGroup,aCallStack.peek());
		aCallStack.push(actionGroup);
		if ( isPopup )
		{												
		    JComponent c = null;
		    // When building from scratch, or when this group is itself the added action, a new
		    // component is always made; otherwise the existing child bound to this group is
		    // reused.
		    if ( anAddedAction != null && anAddedAction != actionGroup ) {
		    	c = getActionComponent( aContainer, actionGroup );
		    }
		    if ( c == null ) {
		    	c = createActionComponent(actionGroup,aCallStack);
		    }
		    if ( !isFlatActionComponentHost() ) {
		    	build( c, actionGroup, aCallStack, anAddedAction, aChangedActionGroup, 0, anAffectedComponents, aSeparatorPool );
		    }
		    // A reused component already has a parent and stays where it is; only a new one is
		    // inserted and marks the container as affected.
		    if ( c.getParent() == null ) {
		    	anAffectedComponents.add(aContainer);
		    	// Separators are removed before each insert so that indices count only action
		    	// components; merge puts them back afterwards from the pool.
		    	removeSeparators(aContainer,aSeparatorPool);
		    	aContainer.add(c,insertIndex);
		    }
		} else {			
			//a non-popup group is inlined into the container; continue after its last item
			insertIndex = build( aContainer, actionGroup, aCallStack, anAddedAction, aChangedActionGroup, insertIndex, anAffectedComponents, aSeparatorPool ) -1;
		}			        			     
		aCallStack.pop();
		return insertIndex;
	}
	
	private int buildComponent(JComponent aComponent,Stack<ActionGroup> aCallStack, javax.swing.Action anAddedAction, int insertIndex,javax.swing.Action action, Set<JComponent> anAffectedComponents, List<JSeparator> aSeparatorPool) {
        JComponent c = null;
        if ( anAddedAction != null && anAddedAction != action ) {
        	c = getActionComponent(aComponent, action);
        }
        if ( c==null ) {
        	c = createActionComponent(action,aCallStack);
        }
        // The factory may return null, in which case nothing is added and the index stays.
        if (c != null && c.getParent() == null) {
        	anAffectedComponents.add(aComponent);
        	removeSeparators(aComponent,aSeparatorPool);
        	aComponent.add(c, insertIndex);
        }
        // Example: at index 3, a null from the factory returns 2, and the caller's increment gives
        // 3 again, so the next action takes that slot.
        return c != null ? insertIndex : insertIndex - 1;
	}

	protected JComponent createSeparator() { return actionComponentFactory.createSeparator(); }
	
	public ActionComponentFactory getActionComponentFactory() {
		return actionComponentFactory;
	}

	protected Component[] getComponents(JComponent aParent) {
		return aParent.getComponents();
	}

	/**
	 * Linear scan of the direct children for the first one whose linked action is the same
	 * instance; every child is cast to JComponent.
	 */
	protected JComponent getActionComponent(JComponent aParent, javax.swing.Action anAction) {
		JComponent result = null;
		for ( Component c: getComponents(aParent) )
		{
		    if ( ApplicationAction.getAction((JComponent)c) == anAction )
		    {
		    	result = (JComponent)c;
		    	break;
		    }
		}
		return result;
	}
	
	/**
	 * Removing the group from its parent and merging it back as the added action forces new
	 * components for it in the new layout; a group with no parent in the tree is left alone.
	 */
	protected void handlePopupChange(ActionGroup anActionGroup, boolean isPopup)
	{
		ActionGroup parent = actionGroup.getParent(anActionGroup);
		if ( parent != null) {
			remove(anActionGroup,parent);
			merge(actionComponentHost,actionGroup,anActionGroup,parent);
		}		
	}

	/**
	 * Only the parent's separators are recomputed here; updateComponent sets the component's own
	 * visibility.
	 */
	protected void handleVisibleChange(javax.swing.Action anAction, boolean isVisible)
	{
		JComponent c = getActionComponentMap().get( anAction );
		if (c != null && c.getParent() != null )
		{
			updateSeparators( (JComponent)c.getParent() );
		}
	}	
	
	/**
	 * Same rebuild as for a popup change, here after the action's component key changed.
	 */
	protected void handleActionComponentChange(javax.swing.Action anAction, JComponent anActionComponent)
	{
		//rebuild:
		ActionGroup parent = actionGroup.getParent(anAction);
		if ( parent != null) {
			remove(anAction,parent);
			merge(actionComponentHost,actionGroup,anAction,parent);
		}		
	}

	/**
	 * Hook; by default every container gets separators.
	 */
	protected boolean isBuildSeparators(JComponent aComponent) {
		return true;
	}
	
	/**
	 * Components without an action fall back to their Swing visibility.
	 */
	protected boolean isActionComponentVisible(JComponent aComponent) {
		javax.swing.Action action = ApplicationAction.getAction(aComponent);
	    return action !=null ? isActionVisible(action) : aComponent.isVisible();
	}

	/**
	 * Hook; the default ignores the parent group.
	 */
	protected boolean isPopup(ActionGroup aActionGroup, ActionGroup aParentActionGroup) {
		return aActionGroup.isPopup();
	}
	
	/**
	 * Each call starts a fresh stack holding only anActionGroup, a set of containers that received
	 * new components, and a pool of separators taken out during the build. Afterwards separators
	 * are rebuilt in each affected container, reusing pooled ones before creating new ones.
	 */
	protected synchronized void merge(JComponent aComponent,ActionGroup anActionGroup,javax.swing.Action anAddedAction,ActionGroup aChangedActionGroup)
	{
	    Stack<ActionGroup> stack = new Stack<ActionGroup>();
	    stack.push( anActionGroup );
	    Set<JComponent> affectedComponents = new HashSet<JComponent>();
	    List<JSeparator>separatorPool = new ArrayList<JSeparator>();
	    build( aComponent, anActionGroup, stack, anAddedAction, aChangedActionGroup, 0, affectedComponents, separatorPool );
		for ( JComponent c: affectedComponents ) {
			updateSeparators(c, separatorPool);
		}
	}
	
	/**
	 * Holds the host's tree lock, collects every parent that lost a component, and recomputes
	 * separators once per parent.
	 */
	protected void remove(javax.swing.Action aRemovedAction,ActionGroup aChangedActionGroup) {
    	synchronized(actionComponentHost.getTreeLock()) 
    	{
    		HashSet<JComponent> changedComponents = new HashSet<JComponent>();
    		remove( aRemovedAction, aChangedActionGroup, changedComponents );
    		for ( JComponent c: changedComponents ) {
    			updateSeparators( c );
    		}
    	}		
	}
	
	protected void remove(javax.swing.Action aRemovedAction,ActionGroup aChangedActionGroup,Set<JComponent>aChangedComponents) {
		
		// A group with its own component, such as a submenu, is removed whole; an inlined group is
		// removed child by child, recursing through nested groups.
		if ( aRemovedAction instanceof ActionGroup ) {

			ActionGroup actionGroup = (ActionGroup)aRemovedAction;
			JComponent c = getActionComponentMap().get(actionGroup);
			if ( c != null && isActionGroupComponent(c) )  {
				removeComponent(aRemovedAction,aChangedComponents);
			} else {
				removeComponents( actionGroup,aChangedComponents );
			}
		} else {
			removeComponent( aRemovedAction,aChangedComponents );
		}
	}

	protected void removeComponent(javax.swing.Action anAction, Set<JComponent> aChangedComponents) {
		JComponent c = getActionComponentMap().get(anAction);
		if ( c != null) {
			JComponent parent = (JComponent)c.getParent();
			parent.remove(c);
			// Clearing after detaching drops the map entries for this component and for everything
			// inside it.
			clearActions(c);
			aChangedComponents.add(parent);
		}
	}

	protected void removeComponents(ActionGroup anActionGroup, Set<JComponent> aChangedComponents) {
		for ( javax.swing.Action action: anActionGroup.getActionsList() )
		{
			remove(action,anActionGroup);
		}
	}

	/**
	 * Every direct JSeparator child is taken out and kept in the pool for reuse.
	 */
	protected void removeSeparators(JComponent aComponent, List<JSeparator> aSeparatorsPool) {
		if ( isBuildSeparators(aComponent) ) {
        	synchronized(aComponent.getTreeLock()) 
        	{
        		for ( Component c:getComponents(aComponent)//cannot remove while iterating
        				)
        		{
        			if ( c instanceof JSeparator ) {
        			    //it might be better to clear changed ActionGroups at once with complete content list.  
        				aComponent.remove(c);
        				aSeparatorsPool.add( (JSeparator)c );
        			}
        		}
        	}			
		}
	}

	protected ActionComponentFactory actionComponentFactory;
	
	public void setActionComponentFactory(
			ActionComponentFactory anActionComponentFactory) {
		assert anActionComponentFactory != null;
		actionComponentFactory = anActionComponentFactory;
	}

	/**
	 * Enabled and visible are both evaluated over the root path; separators are recomputed only
	 * when visibility actually flips, because that step is expensive.
	 */
	protected void updateComponent(javax.swing.Action anAction)
	{
		JComponent c = getActionComponentMap().get(anAction);
		if (c != null) {
			c.setEnabled(isActionEnabled(anAction));
		    boolean v = isActionVisible(anAction);
		    if ( v != c.isVisible() )
		    {
		        c.setVisible(v);
		        handleVisibleChange(anAction,v);
		    }
		}
	}

	/**
	 * Removes and adds seperators.
	 * This is an expensive method. 
	 */
	protected void updateSeparators(JComponent c) {
		// A fresh pool is enough here because every separator removed is offered again to the
		// rebuild.
		if ( isBuildSeparators(c) ) {
            synchronized(c.getTreeLock()) {
				List<JSeparator> pool = new ArrayList<JSeparator>();
				//setVisible will leave holes between separators
				removeSeparators(c, pool);
				updateSeparators(c, pool);
            }
		}
	}

	/**
	 * containsValue scans every map value, so each child checked costs a pass over the map.
	 */
	protected boolean isActionComponent(Component aComponent) { return getActionComponentMap().containsValue(aComponent); }
	
	
	/**
	 * A separator goes before each visible action component whose group property differs from that
	 * of the previous visible one, unless its action sets SwingOmitSeparatorKey to TRUE. Hidden
	 * components and non-action children neither get a separator nor become the previous item.
	 * Example: visible groups "a", "a", "b" give one separator before the third; "a", hidden "b",
	 * "a" give none.
	 */
	protected void updateSeparators(JComponent aComponent, List<JSeparator> aSeparatorsPool) {

		if ( isBuildSeparators(aComponent) ) {
            synchronized(aComponent.getTreeLock()) {
            	JComponent prevItem = null;
            	// Tracks the position in the live container while iterating an older snapshot;
            	// each added separator shifts later children by one. Example: for children x of
            	// group "a" and y of group "b", at y the index is 1, the separator goes to 1, and
            	// the index reaches 3 with y now at 2.
            	int insertIndex = 0;
            	for ( Component c: getComponents(aComponent) )
            	{
            	 if ( isActionComponent(c) ) {
            		if ( isActionComponentVisible((JComponent)c) ) {
	                	 if ( prevItem != null && !equals((String)prevItem.getClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP), (String)((JComponent)c).getClientProperty(ActionComponentSupport.CLIENT_PROPERTY_ACTION_GROUP)) )
	                	 {
                			 javax.swing.Action action = ApplicationAction.getAction( (JComponent)c );
	                	     if (  action == null || !Boolean.TRUE.equals(action.getValue("SwingOmitSeparatorKey")   ) ) {	                	   
		                	     //If no separator exists in the pool ( because of visibility change )
		                	     //a new instance must be created 
	                	         aComponent.add( !aSeparatorsPool.isEmpty() ? aSeparatorsPool.remove(0) : createSeparator(), insertIndex++ );
	                	     }
	                	 }
                         prevItem =(JComponent)c;
            		}
            	 }
            	 ++insertIndex;
            	}
            }
		}		
	}

}
