/*
 * Tests input blocking of Task through actions of the test application. Each test stores a task in
 * application.task, performs an action on the event dispatch thread, and uses the latch to hold
 * doInBackground, so the blocked state can be checked before release. A work task disables its
 * action while running. A windowWork task covers the frame with another glass pane and gives back
 * the original even when the task fails.
 */
package org.jdesktop.application;

import static org.jdesktop.application.TestApplication.action;
import static org.jdesktop.application.TestApplication.eventually;
import static org.jdesktop.application.TestApplication.onEdt;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;

import org.junit.Test;

public class TaskTest extends WithFrame {
    /**
     * One latch per test instance; counting it down lets the waiting task finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /**
     * A task that runs until released, then fails or succeeds.
     */
    private Task<Void, Void> task(boolean isFailing) {
        return new Task<Void, Void>() {
            protected Void doInBackground() throws Exception {
                // Blocks the worker thread, not the event dispatch thread, until the test counts
                // down.
                release.await();
                if (isFailing) {
                    throw new IllegalStateException("failed");
                }
                return null;
            }
        };
    }

    private void perform(String anAction, Object aSource) throws Exception {
        onEdt(() -> {
            // The event's source is the component the task is seen as started from.
            action(anAction).actionPerformed(new ActionEvent(aSource, ActionEvent.ACTION_PERFORMED, anAction));
            return null;
        });
    }

    @Test
    public void anActionTaskDisablesItsActionWhileItRuns() throws Exception {
        application.task = task(false);
        perform("work", new JButton());
        // The task starts on another thread, so the check waits for the action to become disabled
        // rather than testing at once.
        assertTrue(eventually(() -> !action("work").isEnabled()));
        release.countDown();
        assertTrue(eventually(() -> action("work").isEnabled()));
    }

    @Test
    public void aWindowTaskCoversItsWindowAndGivesItBackWhenItFails() throws Exception {
        JButton button = new JButton();
        Component glassPane = onEdt(() -> {
            frame.add(button);
            frame.pack();
            frame.setVisible(true);
            // The frame's original glass pane, kept to compare against while the task runs and
            // after it ends.
            return frame.getGlassPane();
        });
        application.task = task(true);
        perform("windowWork", button);
        // While the task runs, a different glass pane covers the window and is visible.
        assertTrue(eventually(() -> frame.getGlassPane() != glassPane && frame.getGlassPane().isVisible()));
        // Window scope blocks the window but leaves the action enabled.
        assertTrue(action("windowWork").isEnabled());
        release.countDown();
        // After the task fails, the original glass pane is back and hidden.
        assertTrue(eventually(() -> frame.getGlassPane() == glassPane));
        assertFalse(onEdt(() -> glassPane.isVisible()));
    }
}
