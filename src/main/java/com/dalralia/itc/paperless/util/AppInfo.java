/*
 * signPhotoDir stays null until it is set, and signPhotoName is the fixed file name under it.
 */
package com.dalralia.itc.paperless.util;

/** Where the photo sign-in picture is saved before it is sent (signPhotoDir set by PaperlessApplication.onCreate). */
public class AppInfo {
    public static String signPhotoDir;
    public static String signPhotoName = "sign_photo.png";
}
