package com.printer;

import java.io.File;

/**
 * Answers true only for a non-null path naming an existing, readable plain file, so a directory or
 * a missing file gives false.
 */
public class PathValidator {

    /** true when the path names a readable file */
    public static boolean isValid(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.canRead();
    }
}
