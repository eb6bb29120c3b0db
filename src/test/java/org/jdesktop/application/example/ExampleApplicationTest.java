/*
 * Starts the example application through its main method, then checks on the event dispatch thread
 * the showing frame titled Notes. It checks the frame's menu titles, the type of the toolbar's
 * third component, the text area's popup menu and the status label's icon, and disposes the frame
 * whatever the outcome.
 */
package org.jdesktop.application.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdesktop.application.ActionPopupMenu;
import org.jdesktop.application.ActionToolBar;
import org.jdesktop.application.DropDownButton;
import org.jdesktop.application.MessageIcon;
import org.junit.Test;

public class ExampleApplicationTest {

    @Test
    public void theExampleShowsItsMenusToolBarPopupMenuAndStatus() throws Exception {
        ExampleApplication.main(new String[0]);
        // invokeAndWait runs the checks after the events already queued on the event dispatch
        // thread, and wraps an assertion failure in InvocationTargetException, so the test fails.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = null;
            // If several frames match, the last one wins. If none is showing, frame stays null and
            // the test fails with NullPointerException.
            for (Frame f : Frame.getFrames()) {
                if ("Notes".equals(f.getTitle()) && f.isShowing()) {
                    frame = (JFrame) f;
                }
            }
            try {
                List<String> menus = new ArrayList<String>();
                for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                    menus.add(frame.getJMenuBar().getMenu(i).getText());
                }
                assertEquals(List.of("File", "Edit", "Help"), menus);
                // The content pane is read as a BorderLayout, with the toolbar at north, the
                // scrolled text at center and the status label at south.
                BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
                ActionToolBar toolBar = (ActionToolBar) layout.getLayoutComponent(BorderLayout.NORTH);
                assertTrue(toolBar.getComponent(2) instanceof DropDownButton);
                JTextArea text = (JTextArea) ((JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
                assertTrue(text.getComponentPopupMenu() instanceof ActionPopupMenu);
                assertTrue(((JLabel) layout.getLayoutComponent(BorderLayout.SOUTH)).getIcon() instanceof MessageIcon);
            } finally {
                frame.dispose();
            }
        });
    }
}
