/*
 * An entity that greenDAO maps to one row of FILE_UPLOAD_DAO: an auto-incremented Long id and a
 * file path that cannot be changed after construction.
 */
package com.dalralia.itc.paperless.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored file record (table FILE_UPLOAD_DAO): the local path of a meeting file.
 */
@Entity
public class FileUploadDao {
    /**
     * Stays null before the first insert; the DAO then stores the assigned row ID here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String strFilePath;

    public FileUploadDao(Long id, String strFilePath) {
        this.id = id;
        this.strFilePath = strFilePath;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStrFilePath() {
        return this.strFilePath;
    }
}
