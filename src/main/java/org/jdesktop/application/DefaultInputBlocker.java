package org.jdesktop.application;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;

/**
 * ACTION disables the action and COMPONENT the target component. WINDOW covers the target's window
 * with a glass pane that takes all mouse and keyboard input, and APPLICATION covers every window
 * of the application. Unblocking gives back what blocking changed.
 */
public class DefaultInputBlocker extends Task.InputBlocker {
    private boolean wasEnabled;
    private final Map<RootPaneContainer, Component> glassPanes = new HashMap<RootPaneContainer, Component>();

    public DefaultInputBlocker(Task<?, ?> aTask, Task.BlockingScope aScope, Object aTarget, ApplicationAction anAction) {
        super(aTask, aScope, aTarget, anAction);
    }

    protected void block() {
        switch (scope) {
            case ACTION:
                wasEnabled = action.isEnabled();
                action.setEnabled(false);
                break;
            case COMPONENT:
                wasEnabled = ((Component) target).isEnabled();
                ((Component) target).setEnabled(false);
                break;
            case WINDOW:
                blockWindow(getWindow((Component) target));
                break;
            case APPLICATION:
                for (Window window : Window.getWindows()) {
                    blockWindow(window);
                }
                break;
            default:
                break;
        }
    }

    protected void unblock() {
        switch (scope) {
            case ACTION:
                action.setEnabled(wasEnabled);
                break;
            case COMPONENT:
                ((Component) target).setEnabled(wasEnabled);
                break;
            default:
                for (Map.Entry<RootPaneContainer, Component> entry : glassPanes.entrySet()) {
                    // The root pane hands the visibility of the glass pane it drops to the new one.
                    boolean visible = entry.getValue().isVisible();
                    entry.getKey().setGlassPane(entry.getValue());
                    entry.getValue().setVisible(visible);
                }
                glassPanes.clear();
                break;
        }
    }

    /**
     * The window of a component; a menu item's window is that of the menu that opened it.
     */
    private static Window getWindow(Component aComponent) {
        Component c = aComponent;
        while (c != null && !(c instanceof Window)) {
            c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
        }
        return (Window) c;
    }

    private void blockWindow(Window aWindow) {
        if (aWindow instanceof RootPaneContainer) {
            RootPaneContainer container = (RootPaneContainer) aWindow;
            JComponent glassPane = new JComponent() {
                protected void processKeyEvent(KeyEvent e) {
                    e.consume();
                }
            };
            glassPane.addMouseListener(new MouseAdapter() {});
            glassPane.addMouseMotionListener(new MouseAdapter() {});
            glassPane.setFocusTraversalKeysEnabled(false);
            glassPanes.put(container, container.getGlassPane());
            container.setGlassPane(glassPane);
            glassPane.setVisible(true);
            glassPane.requestFocusInWindow();
        }
    }
}
