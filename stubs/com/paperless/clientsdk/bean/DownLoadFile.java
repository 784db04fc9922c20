// Stands in for the maker's client SDK entity (com.paperless.clientsdk.bean.DownLoadFile): a file the SDK downloads (table DOWN_LOAD_FILE).
package com.paperless.clientsdk.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DownLoadFile {
    @Id(autoincrement = true)
    private Long id;

    public DownLoadFile(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
