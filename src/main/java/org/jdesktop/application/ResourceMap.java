package org.jdesktop.application;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * The resources of a class, read from <code>resources/&lt;SimpleName&gt;.properties</code> beside
 * it. A class without such a file has no resources. Every getter gives null for an absent key.
 */
public class ResourceMap {
    private final Class<?> resourcesClass;
    private final Properties properties = new Properties();

    public ResourceMap(Class<?> aResourcesClass) {
        resourcesClass = aResourcesClass;
        InputStream in = resourcesClass.getResourceAsStream("resources/" + resourcesClass.getSimpleName() + ".properties");
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String getString(String aKey) {
        return properties.getProperty(aKey);
    }

    public Boolean getBoolean(String aKey) {
        String value = getString(aKey);
        return value != null ? Boolean.valueOf(value.trim()) : null;
    }

    /**
     * The value is the icon's path relative to the resources folder.
     */
    public Icon getIcon(String aKey) {
        String path = getString(aKey);
        return path != null ? new ImageIcon(resourcesClass.getResource("resources/" + path.trim())) : null;
    }

    /**
     * The value is written as for {@link KeyStroke#getKeyStroke(String)}, such as "control O".
     */
    public KeyStroke getKeyStroke(String aKey) {
        String value = getString(aKey);
        return value != null ? KeyStroke.getKeyStroke(value.trim()) : null;
    }
}
