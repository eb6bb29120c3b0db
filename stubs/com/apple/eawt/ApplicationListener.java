/*
 * Stand-in for the Mac OS X host interface com.apple.eawt.ApplicationListener, which only Mac OS X
 * has: the application menu's events that the library's Mac OS X platform serves.
 */
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

    void handleAbout(ApplicationEvent event);

    void handlePreferences(ApplicationEvent event);

    void handleQuit(ApplicationEvent event);

    void handleOpenApplication(ApplicationEvent event);

    void handleReOpenApplication(ApplicationEvent event);

    void handleOpenFile(ApplicationEvent event);

    void handlePrintFile(ApplicationEvent event);
}
