package com.brivimex.plugins.sonar.diagrams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class ImageEncoder {


    /**
     * encodeImage() is used for png file
     *
     * @param imageFile instance of type java.io.File
     *                  Given image file will be converted into a byte array at first.
     *                  Then, the byte array will be encoded into a base64 string.
     * @return a string that refers to a base64-encoded picture
     */
    public String encodeImage(File imageFile) {
        // Encodes the whole file in memory. A file that cannot be opened gives an empty array and
        // so an empty string; a read error gives the bytes copied before it.
        byte[] imageBytes = convertImageToBytes(imageFile);

        byte[] encodedImage = Base64.encodeBase64(imageBytes);
        // Base64 output is pure ASCII, so decoding with the platform default charset gives the
        // same text on any ASCII-compatible default.
        return new String(encodedImage);
    }

    public String encodeImage(ByteArrayOutputStream imageStream) {
        byte[] imageBytes = convertImageToBytes(imageStream);

        byte[] encodedImage = Base64.encodeBase64(imageBytes);
        return new String(encodedImage);
    }


    /**
     * convertImageToBytes() is used for png image
     *
     * @param imageFile the file to be converted into byte array
     * @return byte array
     */
    private byte[] convertImageToBytes(File imageFile) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imageFile);
            byte[] imageBytes = new byte[1024];

            int len=0;
            // read returns -1 only at end of file and otherwise at least one byte for a non-empty
            // buffer, so "> 0" ends exactly at end of file.
            while ( (len = inputStream.read(imageBytes)) > 0) {
                outputStream.write(imageBytes, 0, len);
            }

            inputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignore) { }
            }
        }

        return outputStream.toByteArray();
    }


    private byte[] convertImageToBytes(ByteArrayOutputStream imageStream) {
        // A null stream yields an empty array, which encodes to an empty string.
        return (imageStream != null) ? imageStream.toByteArray() : new byte[0];
    }
}
