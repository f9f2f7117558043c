package com.lordetia.buyer.utils;

import java.io.File;

public class FileUtils {
    /**
     * The thumbnail URL of an image URL: "_thumb" goes before the extension of the last path
     * segment (http://h/img/a.png -> http://h/img/a_thumb.png), or at its end when it has none.
     * The server serves a smaller copy of every image under this form.
     */
    public static String changeUrl(String url) {
        int dot = url.lastIndexOf('.');
        if (dot <= url.lastIndexOf('/')) {
            return url + "_thumb";
        }
        return url.substring(0, dot) + "_thumb" + url.substring(dot);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
