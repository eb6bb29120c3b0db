/*
 * Checks that the small error icon of the launched application's platform paints at least one
 * pixel, and only pixels inside its own width and height at the offset it is given.
 */
package org.jdesktop.application;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MessageIconTest {

    @Test
    public void aSmallIconPaintsInsideItsOwnRectangleAtAnOffset() {
        MessageIcon icon = TestApplication.launch().getApplicationPlatform().getMessageIcon(MessageIcon.Type.ERROR, true);
        // A new ARGB image starts fully transparent, so any non-zero pixel was painted by the
        // icon.
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 40, 30);
        g.dispose();
        // The icon's own rectangle at offset 40,30, the only place any pixel may appear.
        Rectangle place = new Rectangle(40, 30, icon.getIconWidth(), icon.getIconHeight());
        boolean painted = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) != 0) {
                    painted = true;
                    assertTrue("pixel at " + x + "," + y, place.contains(x, y));
                }
            }
        }
        // Without this check a blank image would pass the loop.
        assertTrue(painted);
    }
}
