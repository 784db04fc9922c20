/*
 * Reports whether a path names an existing file. A null path gives false without touching the file
 * system.
 */
package com.dalralia.itc.paperless.check;

import java.io.File;

/**
 * Tells whether a downloaded meeting file is on this device.
 */
public class ExistingFileChecker {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
