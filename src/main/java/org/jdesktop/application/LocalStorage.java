/*
 * Declares storage of entries by string name, which can be read, written or deleted, each
 * operation able to throw IOException.
 */
package org.jdesktop.application;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface LocalStorage {
    
    InputStream openInputStream(String name) throws IOException;

    OutputStream openOutputStream(String name) throws IOException;

    void deleteEntry(String name) throws IOException;

}
