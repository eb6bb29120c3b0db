package org.jdesktop.application;

/**
 * A component that brings itself up to date with the state of its actions.
 */
public interface Updatable {

    void update();
}
