/*
 * Creates a Task.InputBlocker for a task, blocking scope, target and action.
 */
package org.jdesktop.application;

public interface InputBlockerFactory {
    Task.InputBlocker createInputBlocker(Task task, Task.BlockingScope scope, Object target, ApplicationAction action);
}
