/*
 * Stand-in for the Mac OS X host class com.apple.eawt.ApplicationEvent, which only Mac OS X has. It
 * lets the library's Mac OS X platform run on other machines, in tests and in the example.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
    private final String filename;
    private boolean handled;

    public ApplicationEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getFilename() {
        return filename;
    }
}
