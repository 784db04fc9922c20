// Stands in for the maker's client SDK entity (com.paperless.clientsdk.bean.UpLoadFile): a file the SDK uploads (table UP_LOAD_FILE).
package com.paperless.clientsdk.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UpLoadFile {
    @Id(autoincrement = true)
    private Long id;

    public UpLoadFile(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
