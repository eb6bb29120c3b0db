/*
 * A test application whose actions come from its annotated methods. Tests launch it, look actions
 * and groups up by name in the context's action map, fire them, and then read the counters and
 * captured values that the methods leave in the package-private fields. The static helpers run
 * code on the event dispatch thread and poll a condition there. The saveEnabled and wrap setters
 * fire property changes under the names that the save and wrap actions give as their
 * enabledProperty and selectedProperty.
 */
package org.jdesktop.application;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The application of the tests, described in resources/TestApplication.properties.
 */
@ActionGroups({"menuBar", "file", "edit", "help", "recent", "toolBar", "missing"})
public class TestApplication extends Application {
    // Each counter rises by one every time its action method runs, so a test can tell which action
    // ran and how often.
    int reopened;
    int about;
    int preferences;
    int quit;
    int updates;
    // Captured by updateSave from ActionGroup.getActionUpdateContext() when that method runs, for
    // tests to inspect afterwards.
    ActionGroup.ActionUpdateContext updateContext;
    ActionEvent saveEvent;
    // A test sets this before firing work or windowWork, which both return it; if it is left
    // unset, they return null.
    Task<?, ?> task;
    private boolean saveEnabled = true;
    private boolean wrap;
    private final JTextField findField = new JTextField();

    /**
     * Launches a new test application and returns it.
     */
    static TestApplication launch() {
        launch(TestApplication.class, new String[0]);
        return (TestApplication) getInstance();
    }

    static javax.swing.Action action(String aName) {
        return getInstance().getContext().getActionMap().get(aName);
    }

    static ActionGroup group(String aName) {
        // A name that is not a group throws ClassCastException, while a null from action passes
        // through as null.
        return (ActionGroup) action(aName);
    }

    /**
     * Runs on the event dispatch thread and hands back its result or its failure.
     */
    static <T> T onEdt(Callable<T> aCall) throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the result.
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = aCall.call();
                } catch (Exception e) {
                    // Checked exceptions are wrapped so they can leave the Runnable, and
                    // invokeAndWait then reports them as InvocationTargetException.
                    throw new IllegalStateException(e);
                }
            });
        } catch (InvocationTargetException e) {
            // The cause can only be an Error or an unchecked exception, since run declares none. A
            // checked exception from aCall therefore arrives as the IllegalStateException built
            // above, with the original as its cause.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Whether the condition, checked on the event dispatch thread, comes true within five seconds.
     */
    static boolean eventually(Callable<Boolean> aCondition) throws Exception {
        // 250 tries, 20 ms apart, give about five seconds plus the time the checks take. A null
        // from aCondition fails on unboxing.
        for (int i = 0; i < 250; i++) {
            if (onEdt(aCondition)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    protected void startup() {
    }

    @Action(kind = ApplicationAction.Kind.FILE)
    public void file() {
    }

    @Action(kind = ApplicationAction.Kind.HELP)
    public void help() {
    }

    @Action
    public void open() {
    }

    @Action
    public void reopen() {
        reopened++;
    }

    // The enabledProperty names the isSaveEnabled/setSaveEnabled pair below, and the updateMethod
    // names updateSave.
    @Action(enabledProperty = "saveEnabled", updateMethod = "updateSave")
    public void save(ActionEvent anEvent) {
        saveEvent = anEvent;
    }

    public void updateSave() {
        updates++;
        updateContext = ActionGroup.getActionUpdateContext();
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public void setSaveEnabled(boolean aValue) {
        saveEnabled = aValue;
        // The old value is given as the opposite of the new one rather than the previous field
        // value, so old and new never compare equal, even when the value is set unchanged.
        firePropertyChange("saveEnabled", !aValue, aValue);
    }

    @Action(selectedProperty = "wrap")
    public void wrap() {
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean aValue) {
        wrap = aValue;
        firePropertyChange("wrap", !aValue, aValue);
    }

    // Names getFindField, which returns the one field created with this instance.
    @Action(actionComponentProperty = "findField")
    public void find() {
    }

    public JTextField getFindField() {
        return findField;
    }

    // work and windowWork return the same task and differ only in their blocking scope.
    @Action(block = Task.BlockingScope.ACTION)
    public Task<?, ?> work() {
        return task;
    }

    @Action(block = Task.BlockingScope.WINDOW)
    public Task<?, ?> windowWork() {
        return task;
    }

    @Action(kind = ApplicationAction.Kind.QUIT)
    public void quit() {
        quit++;
    }

    @Action(kind = ApplicationAction.Kind.ABOUT)
    public void about() {
        about++;
    }

    @Action(kind = ApplicationAction.Kind.PREFERENCES)
    public void preferences() {
        preferences++;
    }
}
