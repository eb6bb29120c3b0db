package org.jdesktop.application;

/**
 * An action that can bring its state up to date on request.
 */
public interface UpdatableAction extends javax.swing.Action {

    void update();
}
