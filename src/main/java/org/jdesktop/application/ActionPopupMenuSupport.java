/*
 * Keeps a popup menu in step with its ActionGroup and adapts it to the component that invoked it.
 * A listener on the popup refreshes the group's items just before the popup appears. It then
 * forwards each visibility event to the strategy that matches the current invoker.
 * onPopupMenuShow, called before the menu is displayed, first lets the application platform act
 * and then lets the matching strategy move the invoker's selection or caret to the click point.
 * Strategies sit in one static table keyed by class name and shared by every instance. The table
 * is preloaded for lists, tables, trees and text components.
 */
package org.jdesktop.application;

import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * @decription The master Swing Action popup menu update class for triggering update of Popup Menu from
 *             the associated Actions.
 */
public class ActionPopupMenuSupport extends ActionMenuSupport<JPopupMenu>
{

    public ActionPopupMenuSupport(ActionGroup anActionGroup)
    {
        this(new JPopupMenu(), anActionGroup);
    }

    public ActionPopupMenuSupport(JPopupMenu aPopupMenu, ActionGroup anActionGroup)
    {
        super(aPopupMenu, anActionGroup);
        actionComponentHost.addPopupMenuListener(createPopupMenuListener());
    }

    private PopupMenuListener createPopupMenuListener()
    {
        return new PopupMenuListener()
        {

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // The strategy is looked up from the invoker at each event, so a popup used by
                // several components follows whichever one showed it last.
                PopupMenuListener strategy = getStrategy(actionComponentHost.getInvoker());
                if (strategy != null)
                {
                    strategy.popupMenuWillBecomeInvisible(e);
                }
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Items are refreshed before the strategy is told, so the menu content is current
                // by the time it is displayed.
                update();
                PopupMenuListener strategy = getStrategy(actionComponentHost.getInvoker());
                if (strategy != null)
                {
                    strategy.popupMenuWillBecomeVisible(e);
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
                PopupMenuListener strategy = getStrategy(actionComponentHost.getInvoker());
                if (strategy != null)
                {
                    strategy.popupMenuCanceled(e);
                }

            }
        };
    }

    public void onPopupMenuShow(Component invoker, int x, int y)
    {
        onPopupMenuShow(invoker, x, y, true);
    }
    
    public void onPopupMenuShow(Component invoker, int x, int y, boolean useStrategy)
    {
        // The platform hook runs in every case; useStrategy only decides whether the per-component
        // strategy runs as well.
        Application.getInstance().getApplicationPlatform()
            .onPopupMenuShow(invoker, actionComponentHost, x, y);

        if (useStrategy)
        {
            ComponentStrategy strategy = getStrategy(invoker);
            if (strategy != null)
            {
                strategy.popupMenuWillBeInvoked(invoker, actionComponentHost, new Point(x, y));
            }
        }
    }

    // Popup menu stuff
    protected static final Hashtable<String, ComponentStrategy> strategies = new Hashtable<String, ComponentStrategy>();

    /**
     * Registered once when the class loads. Because getStrategy matches with isInstance, the
     * JTextComponent entry also serves its subclasses such as JTextField and JTextArea.
     */
    static
    {
        addStrategy(javax.swing.JList.class.getName(), new JListStrategy());
        addStrategy(javax.swing.JTable.class.getName(), new JTableStrategy());
        addStrategy(javax.swing.JTree.class.getName(), new JTreeStrategy());
        addStrategy(JTextComponent.class.getName(), new JTextStrategy());
    }

    public static abstract class ComponentStrategy implements PopupMenuListener
    {
        public abstract void popupMenuWillBeInvoked(Component anInvoker, JPopupMenu aPopupMenu,
            Point aClickPoint);

        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {

        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {

        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {

        }
    }

    public static void addStrategy(String aClassName, ComponentStrategy aStrategy)
    {
        strategies.put(aClassName, aStrategy);
    }

    public static void removeStrategy(String aClassName, ComponentStrategy aStrategy)
    {
        // The entry is found by class name only.
        strategies.remove(aClassName);
    }

    /**
     * Walks the table's keys, loads each class by name, and returns the first strategy whose class
     * the object is an instance of, so subclasses of a registered class also match. When several
     * keys match, the winner depends on the Hashtable's enumeration order. A null object matches
     * nothing and yields null. A name that cannot be loaded is printed and skipped.
     */
    public static ComponentStrategy getStrategy(Object anObject)
    {
        ComponentStrategy result = null;

        Enumeration<String> classNames = strategies.keys();

        while (result == null && classNames.hasMoreElements())
        {
            String className = classNames.nextElement();
            try
            {
                Class c = Class.forName(className);
                if (c.isInstance(anObject))
                {
                    result = strategies.get(className);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @decription Delegate that selects the selected table cell for the  right-clicked popup menu.
     */
    protected static class JTableStrategy extends ComponentStrategy
    {
        public JTableStrategy()
        {
        }

        /**
         * Keeps an existing multi-row selection when the clicked row is already part of it;
         * otherwise the selection is replaced by that single row. Columns follow the same rule
         * through the column model. Any failure is printed and swallowed, so the menu still opens.
         */
        public void popupMenuWillBeInvoked(Component anInvoker, JPopupMenu aPopupMenu, Point aClickPoint)
        {
            try
            {
                JTable table = (JTable) anInvoker;
                anInvoker.requestFocus();
                int row = table.rowAtPoint(aClickPoint);
                if (!table.getSelectionModel().isSelectedIndex(row))
                {
                    table.getSelectionModel().setSelectionInterval(row, row);
                }
                int column = table.columnAtPoint(aClickPoint);
                if (!table.getColumnModel().getSelectionModel().isSelectedIndex(column))
                {
                    table.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * @decription Delegate that selects the selected list cell for the  right-clicked popup menu.
     */
    protected static class JListStrategy extends ComponentStrategy
    {
        public JListStrategy()
        {
        }

        /**
         * Unlike the table strategy, this always replaces the selection with the item nearest the
         * click, even if several items were selected. A disabled list keeps its selection.
         */
        public void popupMenuWillBeInvoked(Component anInvoker, JPopupMenu aPopupMenu, Point aClickPoint)
        {
            try
            {
                JList list = (JList) anInvoker;
                anInvoker.requestFocus();
                if (list.isEnabled())
                {
                    int index = list.locationToIndex(aClickPoint);
                    list.getSelectionModel().setSelectionInterval(index, index);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * @decription Delegate that selects the selected tree cell for the right-clicked popup menu.
     */
    protected static class JTreeStrategy extends ComponentStrategy
    {
        public JTreeStrategy()
        {
        }

        /**
         * getClosestPathForLocation picks the nearest row, so a click in the empty area below the
         * last node selects that last node. A disabled tree is left unchanged.
         */
        public void popupMenuWillBeInvoked(Component anInvoker, JPopupMenu aPopupMenu, Point aClickPoint)
        {
            try
            {
                JTree tree = (JTree) anInvoker;
                anInvoker.requestFocus();
                if (tree.isEnabled())
                {
                    TreePath path = tree.getClosestPathForLocation(aClickPoint.x, aClickPoint.y);
                    tree.setSelectionPath(path);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    protected static class JTextStrategy extends ComponentStrategy
    {
        public JTextStrategy()
        {
        }

        /**
         * Moves the caret to the clicked offset only when nothing is selected (dot equals mark),
         * so a right-click over a selection keeps it. viewToModel returns -1 when no position maps
         * to the point, and then the caret stays where it is.
         */
        public void popupMenuWillBeInvoked(Component anInvoker, JPopupMenu aPopupMenu, Point aClickPoint)
        {
            try
            {
                JTextComponent textComponent = (JTextComponent) anInvoker;
                anInvoker.requestFocus();
                if (textComponent.isEnabled())
                {
                    int offset = textComponent.viewToModel(aClickPoint);
                    Caret caret = textComponent.getCaret();
                    if (offset > -1 && caret.getDot() == caret.getMark())
                    {
                        textComponent.setCaretPosition(offset);
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

    }

    public void update()
    {
        // As in ActionMenuBarSupport, this object is the update context while the update runs.
        ActionGroup.setActionUpdateContext(this);
        try
        {
            // Refreshes the whole group with the same arguments as the submenu listener in
            // ActionMenuFactory. The finally clears the context even when update throws.
            update(actionGroup, false, 1);
        }
        finally
        {
            ActionGroup.setActionUpdateContext(null);
        }
    }

}
