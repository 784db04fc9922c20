/*
 * String helpers that treat null as empty input.
 */
package com.dalralia.itc.paperless.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A file's path without its extension ("a/b/doc.pdf" gives "a/b/doc"), as documents are unpacked under it. */
    public static String extractPath(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder name: "a.b/doc" has no extension and comes
        // back whole.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }
}
