/*
 * Creates a new DefaultInputBlocker per request, passing task, scope, target and action unchanged.
 */
package org.jdesktop.application;

public class DefaultInputBlockerFactory implements InputBlockerFactory {

    public Task.InputBlocker createInputBlocker(Task task, Task.BlockingScope scope, Object target, ApplicationAction action) {
        return new DefaultInputBlocker(task, scope, target, action);
    }
}
