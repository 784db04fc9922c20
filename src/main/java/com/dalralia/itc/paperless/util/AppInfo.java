package com.dalralia.itc.paperless.util;

import com.dalralia.itc.paperless.application.PaperlessApplication;

/** Where the photo sign-in picture is saved before it is sent. */
public class AppInfo {
    public static String signPhotoDir = FileUtils.getStoragePath(PaperlessApplication.getAppContext(), "/signphoto/");
    public static String signPhotoName = "sign_photo.png";
}
