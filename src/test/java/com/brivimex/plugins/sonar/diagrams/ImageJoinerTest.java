/*
 * Tests ImageJoiner and ImageEncoder on a temporary folder. Joining keeps only the readable images
 * with the given extension, and the encoder's base64 decodes back to the joined file's exact
 * bytes. A directory that does not exist makes join return false.
 */
package com.brivimex.plugins.sonar.diagrams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageJoinerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void joinsTheDirectorysImagesIntoOneFileThatEncodesToBase64() throws IOException {
        File directory = temp.newFolder();
        ImageIO.write(new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB), "png", new File(directory, "a.png"));
        ImageIO.write(new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB), "png", new File(directory, "b.png"));
        // The large gif would change the size if the extension filter let it in, and d.png cannot
        // be read; neither may count.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "gif", new File(directory, "c.gif"));
        Files.write(new File(directory, "d.png").toPath(), "no image".getBytes("UTF-8"));
        File joined = temp.newFile("joined.png");

        assertTrue(new ImageJoiner(directory, "png").join(joined));
        BufferedImage image = ImageIO.read(joined);
        // The width of 154 is the wider image, 150, plus 4; the height of 84 is 30 + 50 plus 2 for
        // each image.
        assertEquals(154, image.getWidth());
        assertEquals(84, image.getHeight());

        String encoded = new ImageEncoder().encodeImage(joined);
        assertArrayEquals(Files.readAllBytes(joined.toPath()), Base64.decodeBase64(encoded));
    }

    @Test
    public void aMissingDirectoryJoinsNothing() throws IOException {
        assertFalse(new ImageJoiner(new File(temp.getRoot(), "missing"), "png").join(temp.newFile("joined.png")));
    }
}
