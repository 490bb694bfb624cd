package com.brivimex.plugins.sonar.diagrams;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageJoiner {

    private List<BufferedImage> imagelist; //holds image to be joined
    private BufferedImage finalImage; //joined image

    //four pixel margin
    private static final int HMARGIN = 4;
    //x offset (and starting y) at which images are drawn
    private static final int OFFSET = 1;
    //gap of yth pixels between images
    private static final int GAP = 2;

    /**
     * Runs when input is a directory of images and output is a filestream
     *
     * @param imageDir
     *            directory object containing images
     * @param imgExt
     *            extension of images being joined
     */
    public ImageJoiner(File imageDir, String imgExt) {
        imagelist = new ArrayList<BufferedImage>();

        // listFiles gives no guaranteed order, so the top-to-bottom order of the joined images can
        // vary between runs.
        File[] files = imageDir.listFiles(new ImageFileFilter(imgExt));
        // null when the directory is missing, which leaves nothing to join.
        if (files == null) return;
        BufferedImage img = null;
        for (File file : files) {
            try {
                img = ImageIO.read(file);
                if (img != null) imagelist.add(img);
            } catch (IOException e) {

            }
        }
    }

    /**
     * Runs when input is a list of file streams of images and output is a filestream
     *
     */
    public ImageJoiner(List<InputStream> files) {
        imagelist = new ArrayList<BufferedImage>();

        BufferedImage img = null;
        for (InputStream file : files) {
            try {
                img = ImageIO.read(file);
                if (img != null) imagelist.add(img);
            } catch (IOException e) {

            }
        }
    }

    /**
     * Computes the width of the output image
     *
     * @return width of widest image plus margins
     */
    private int calculateWidth() {
        // get(0) needs a non-empty list; both join methods check isEmpty before calling this.
        int width = imagelist.get(0).getWidth();
        int w;
        for (BufferedImage img : imagelist) {
            w = img.getWidth();
            if (width < w)
                width = w;
        }
        // Widths 100 and 150 give 150 + 4 = 154; images sit at x = 1, so the widest leaves 3
        // pixels on the right.
        return width + HMARGIN;
    }

    /**
     * Combined height of all images added together.
     *
     * @return total height of images plus gap
     */
    private int calculateHeight() {
        int height = 0;
        for (BufferedImage img : imagelist)
            height += img.getHeight() + GAP;
        return height;
    }

    /**
     * Writes the joined image to a file object
     *
     * @param output
     *            destination object
     * @return true if written, false otherwise
     */
    public boolean join(File output) {
        // This check must come before calculateWidth, which reads element 0.
        if(imagelist.isEmpty()) return false;

        // ARGB pixels start fully transparent, so margins, gaps and areas beside narrower images
        // stay transparent.
        finalImage = new BufferedImage(calculateWidth(), calculateHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = finalImage.getGraphics();
        // The first image is drawn one pixel down as well as one right. With heights 30 and 50 the
        // second starts at y = 33 and ends at 83, inside the height of 84.
        int y = OFFSET;

        for (BufferedImage img : imagelist) {
            g.drawImage(img, OFFSET, y, img.getWidth(), img.getHeight(), null);
            y += img.getHeight() + GAP;
        }
        g.dispose();

        try {
            // ImageIO.write returns false when no writer handles the format, so false covers that
            // case as well as an IOException.
            return ImageIO.write(finalImage, "PNG", output);
        } catch (IOException ex) {
           ex.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the joined iamge to a file stream
     *
     * @return stream containing joined image
     */
    public ByteArrayOutputStream join() {
        // Callers must handle null for an empty list and for a failed write.
        if(imagelist.isEmpty()) return null;

        finalImage = new BufferedImage(calculateWidth(), calculateHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = finalImage.getGraphics();
        int y = OFFSET;

        for (BufferedImage img : imagelist) {
            g.drawImage(img, OFFSET, y, img.getWidth(), img.getHeight(), null);
            y += img.getHeight() + GAP;
        }
        g.dispose();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ImageOutputStream outputStream = new MemoryCacheImageOutputStream(stream);

        try {
            ImageIO.write(finalImage, "PNG", outputStream);
            return stream;
        } catch (IOException e) {
           return null;
        }
    }

    /**
     * File Filter for images with the given extension
     *
     *
     */
    class ImageFileFilter implements FileFilter {

        private String imgExt;

        public ImageFileFilter(String imgExt) {
            this.imgExt = imgExt;
        }

        @Override
        public boolean accept(File pathname) {
            if (pathname.isFile()) {
                String name = pathname.getName();
                // imgExt is given without the dot, and the match is case-sensitive, so "png" does
                // not accept "IMAGE.PNG".
                if (name.endsWith("." + imgExt)) {
                    return true;
                }
            }
            return false;
        }
    }
}
