/*
 * Tests the application's local storage with user.home pointed at a temporary folder. An entry
 * written is checked to exist as a file under .TestApplication in that folder and to read back the
 * same bytes. Once deleted, the entry can be neither opened nor deleted again.
 */
package org.jdesktop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLocalStorageTest {
    /**
     * Read when the test instance is created, then restored after each test, so other tests see
     * the real home.
     */
    private final String userHome = System.getProperty("user.home");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreUserHome() {
        System.setProperty("user.home", userHome);
    }

    @Test
    public void theApplicationsEntriesAreWrittenReadBackAndDeletedInItsFolder() throws IOException {
        // Set before launch; the file check below expects the storage folder under the temporary
        // home.
        System.setProperty("user.home", folder.getRoot().getPath());
        LocalStorage storage = TestApplication.launch().getContext().getLocalStorage();
        try (OutputStream out = storage.openOutputStream("notes")) {
            out.write("saved".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new File(folder.getRoot(), ".TestApplication/notes").isFile());
        try (InputStream in = storage.openInputStream("notes")) {
            assertEquals("saved", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        storage.deleteEntry("notes");
        // Opening a deleted entry and deleting it a second time both throw IOException.
        assertThrows(IOException.class, () -> storage.openInputStream("notes"));
        assertThrows(IOException.class, () -> storage.deleteEntry("notes"));
    }
}
