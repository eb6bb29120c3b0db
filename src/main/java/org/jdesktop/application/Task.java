package org.jdesktop.application;

import javax.swing.SwingWorker;

/**
 * A background task of a Swing program. Its input blocker, where it has one, blocks input when the
 * task starts and gives it back when the task ends, whether it succeeds, fails or is cancelled.
 *
 * @see ApplicationAction
 * @see InputBlockerFactory
 */
public abstract class Task<T, V> extends SwingWorker<T, V> {

    /**
     * What a task blocks while it runs: nothing, its action, the component that started it, that
     * component's window, or all the application's windows.
     */
    public static enum BlockingScope {
        NONE, ACTION, COMPONENT, WINDOW, APPLICATION
    }

    /**
     * Blocks and gives back the input of a scope; both are called on the event dispatch thread.
     */
    public static abstract class InputBlocker {
        protected final Task<?, ?> task;
        protected final BlockingScope scope;
        protected final Object target;
        protected final ApplicationAction action;

        public InputBlocker(Task<?, ?> aTask, BlockingScope aScope, Object aTarget, ApplicationAction anAction) {
            task = aTask;
            scope = aScope;
            target = aTarget;
            action = anAction;
        }

        protected abstract void block();

        protected abstract void unblock();
    }

    private InputBlocker inputBlocker;

    public Task() {
        addPropertyChangeListener(evt -> {
            if ("state".equals(evt.getPropertyName()) && inputBlocker != null) {
                // A task cancelled before it started has blocked nothing and gives nothing back.
                if (evt.getNewValue() == StateValue.STARTED) {
                    inputBlocker.block();
                } else if (evt.getOldValue() == StateValue.STARTED) {
                    inputBlocker.unblock();
                }
            }
        });
    }

    /**
     * Set before the task is executed.
     */
    public void setInputBlocker(InputBlocker anInputBlocker) {
        inputBlocker = anInputBlocker;
    }
}
