package org.jdesktop.application;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * The base class of a program. {@link #launch} starts it on the event dispatch thread; the
 * program's actions are the {@link Action} methods of its class, described in the class's
 * resources.
 */
public abstract class Application {
    private static Application instance;

    private final ApplicationContext context = new ApplicationContext(this);
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private ApplicationPlatform applicationPlatform;

    /**
     * Creates the application on the event dispatch thread, makes it the one that
     * {@link #getInstance()} returns, sets up its platform and calls {@link #startup()}. Returns
     * once startup is done.
     */
    public static <T extends Application> void launch(final Class<T> applicationClass, String[] args) {
        Runnable start = new Runnable() {
            public void run() {
                try {
                    Application application = applicationClass.getDeclaredConstructor().newInstance();
                    instance = application;
                    application.getApplicationPlatform().init(application);
                    application.startup();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + applicationClass.getName(), e);
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            start.run();
        } else {
            try {
                EventQueue.invokeAndWait(start);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Builds the program's user interface.
     */
    protected abstract void startup();

    public ApplicationContext getContext() {
        return context;
    }

    /**
     * The platform named by the "os.name" system property, made once.
     */
    public synchronized ApplicationPlatform getApplicationPlatform() {
        if (applicationPlatform == null) {
            String osName = System.getProperty("os.name");
            if (osName.startsWith("Mac OS X")) {
                applicationPlatform = new MacOSXApplicationPlatform();
            } else if (osName.startsWith("Windows")) {
                applicationPlatform = new DefaultApplicationPlatform(ApplicationPlatform.Type.WINDOWS);
            } else if (osName.startsWith("Linux")) {
                applicationPlatform = new DefaultApplicationPlatform(ApplicationPlatform.Type.LINUX);
            } else {
                applicationPlatform = new DefaultApplicationPlatform(File.separatorChar == '/' ? ApplicationPlatform.Type.UNIX : ApplicationPlatform.Type.OTHER);
            }
        }
        return applicationPlatform;
    }

    /**
     * The application's properties are bound: actions follow them through this listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
        propertyChangeSupport.addPropertyChangeListener(aListener);
    }

    protected void firePropertyChange(String aPropertyName, Object anOldValue, Object aNewValue) {
        propertyChangeSupport.firePropertyChange(aPropertyName, anOldValue, aNewValue);
    }
}
