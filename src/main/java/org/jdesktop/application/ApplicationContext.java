package org.jdesktop.application;

import java.io.File;

/**
 * What an application shares with the library: its resources, its actions, the factory of the
 * input blockers of its tasks and its local storage.
 */
public class ApplicationContext {
    private final Application application;
    private ResourceMap resourceMap;
    private ApplicationActionMap actionMap;
    private LocalStorage localStorage;
    private InputBlockerFactory inputBlockerFactory = new DefaultInputBlockerFactory();

    ApplicationContext(Application anApplication) {
        application = anApplication;
    }

    public synchronized ResourceMap getResourceMap() {
        if (resourceMap == null) {
            resourceMap = new ResourceMap(application.getClass());
        }
        return resourceMap;
    }

    /**
     * The action map of the application's class and object, made once.
     */
    public synchronized ApplicationActionMap getActionMap() {
        if (actionMap == null) {
            actionMap = new ApplicationActionMap(this, application.getClass(), application, getResourceMap());
        }
        return actionMap;
    }

    public InputBlockerFactory getInputBlockerFactory() {
        return inputBlockerFactory;
    }

    public void setInputBlockerFactory(InputBlockerFactory anInputBlockerFactory) {
        inputBlockerFactory = anInputBlockerFactory;
    }

    /**
     * The application's own storage, in the folder ".&lt;SimpleName&gt;" of the user's home.
     */
    public synchronized LocalStorage getLocalStorage() {
        if (localStorage == null) {
            localStorage = new FileLocalStorage(new File(System.getProperty("user.home"), "." + application.getClass().getSimpleName()));
        }
        return localStorage;
    }
}
