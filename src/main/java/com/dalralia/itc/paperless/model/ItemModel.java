/*
 * Holds one document's folder name, display name and downloaded path. All three are set once by
 * the constructor and never change, since there are no setters. Being Serializable, a whole item
 * can be passed on with Java serialization, for example between screens.
 */
package com.dalralia.itc.paperless.model;

import java.io.Serializable;

/**
 * A meeting document on this device: filePath names its page images under /sdcard/aaa/<filePath>/img/,
 * downFilePath is the downloaded file itself.
 */
public class ItemModel implements Serializable {
    private String filePath;
    private String fileName;
    private String downFilePath;

    public ItemModel(String filePath, String fileName, String downFilePath) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.downFilePath = downFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownFilePath() {
        return downFilePath;
    }
}
