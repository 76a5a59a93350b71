package com.talvirio.kaikaitravel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class Md5Utils {

    /** MD5 of the text encoded in the given charset, or null if the charset is unknown. */
    public static String md5(String text, String charset) {
        try {
            // An unknown charset throws UnsupportedEncodingException, an IOException, and so ends
            // in null. Null text throws.
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(charset)));
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** MD5 of a file's content, or null if it cannot be read. */
    public static String md5File(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Reads the file in 8 KB pieces, so memory use does not grow with the file size.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff keeps bytes above 127 from going negative. %02x pads to two digits (0x0a
            // gives "0a"), so 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
