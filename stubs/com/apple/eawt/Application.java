/*
 * Stand-in for the Mac OS X host class com.apple.eawt.Application, which only Mac OS X has. It keeps
 * the state of the application menu's About and Preferences items and the listeners, and its
 * send methods deliver a menu event to the listeners as the system would.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Application {
    private static final Application APPLICATION = new Application();

    private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
    private boolean aboutMenuItemPresent;
    private boolean aboutMenuEnabled;
    private boolean preferencesMenuItemPresent;
    private boolean preferencesMenuEnabled;

    public static Application getApplication() {
        return APPLICATION;
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    public void addAboutMenuItem() {
        aboutMenuItemPresent = true;
        aboutMenuEnabled = true;
    }

    public void removeAboutMenuItem() {
        aboutMenuItemPresent = false;
    }

    public void setEnabledAboutMenu(boolean enabled) {
        aboutMenuEnabled = enabled;
    }

    public boolean isAboutMenuItemPresent() {
        return aboutMenuItemPresent;
    }

    public boolean getEnabledAboutMenu() {
        return aboutMenuEnabled;
    }

    public void addPreferencesMenuItem() {
        preferencesMenuItemPresent = true;
        preferencesMenuEnabled = true;
    }

    public void removePreferencesMenuItem() {
        preferencesMenuItemPresent = false;
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
        preferencesMenuEnabled = enabled;
    }

    public boolean isPreferencesMenuItemPresent() {
        return preferencesMenuItemPresent;
    }

    public boolean getEnabledPreferencesMenu() {
        return preferencesMenuEnabled;
    }

    public ApplicationEvent sendAbout() {
        return send(ApplicationListener::handleAbout);
    }

    public ApplicationEvent sendPreferences() {
        return send(ApplicationListener::handlePreferences);
    }

    public ApplicationEvent sendQuit() {
        return send(ApplicationListener::handleQuit);
    }

    /**
     * This has no counterpart in the real com.apple.eawt.Application, where the system delivers
     * menu events. Here each listener gets one shared event at once, on the calling thread, in the
     * order the listeners were added.
     */
    private ApplicationEvent send(BiConsumer<ApplicationListener, ApplicationEvent> handler) {
        ApplicationEvent event = new ApplicationEvent(this, null);
        for (ApplicationListener listener : listeners) {
            handler.accept(listener, event);
        }
        return event;
    }
}
