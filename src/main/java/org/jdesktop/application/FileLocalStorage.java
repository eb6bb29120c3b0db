package org.jdesktop.application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Keeps each entry as a file of the same name in a directory, which is made when the first entry
 * is written.
 */
public class FileLocalStorage implements LocalStorage {
    private final File directory;

    public FileLocalStorage(File aDirectory) {
        directory = aDirectory;
    }

    public InputStream openInputStream(String aName) throws IOException {
        return Files.newInputStream(new File(directory, aName).toPath());
    }

    public OutputStream openOutputStream(String aName) throws IOException {
        Files.createDirectories(directory.toPath());
        return Files.newOutputStream(new File(directory, aName).toPath());
    }

    public void deleteEntry(String aName) throws IOException {
        Files.delete(new File(directory, aName).toPath());
    }
}
