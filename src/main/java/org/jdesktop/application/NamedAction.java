package org.jdesktop.application;

/**
 * An action known by a name of its own, apart from the text that it shows.
 */
public interface NamedAction extends javax.swing.Action {

    String getName();
}
