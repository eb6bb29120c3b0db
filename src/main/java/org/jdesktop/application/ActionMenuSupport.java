package org.jdesktop.application;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * @decription The master Swing Action menu update class for triggering update of Menu and Menu items
 *             from the associated Actions.
 */
public abstract class ActionMenuSupport<M extends JComponent> extends ActionComponentSupport<M, JMenuItem> implements Updatable
{

    public ActionMenuSupport(M aMenu)
    {
        this(aMenu, null);
    }
    
    public ActionMenuSupport(M aMenu, ActionGroup anActionGroup)
    {
        super(aMenu);
        actionComponentFactory = new ActionMenuFactory(this);
        setActionGroup(anActionGroup);
    }

    /**
     * Menus nest, so groups become submenus rather than being flattened into the host.
     */
    protected boolean isFlatActionComponentHost()
    {
        return false;
    }

    protected Component[] getComponents(JComponent aParent)
    {
        // A JMenu's items are held by its popup menu, not the JMenu itself, so the lookup goes
        // through getPopupMenu.
        return (aParent instanceof JMenu ? ((JMenu) aParent).getPopupMenu() : aParent).getComponents();
    }

    protected boolean isActionGroupComponent(JComponent aComponent)
    {
        return (aComponent instanceof JMenu);
    }
}
