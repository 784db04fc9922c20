package com.dalralia.itc.paperless.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class SignInfoDao {
    @Id(autoincrement = true)
    private long id;
    private String strUserName;
    private String strSignTime;

    @Generated(hash = 1689564503)
    public SignInfoDao(long id, String strUserName, String strSignTime) {
        this.id = id;
        this.strUserName = strUserName;
        this.strSignTime = strSignTime;
    }

    @Generated(hash = 1336992849)
    public SignInfoDao() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrUserName() {
        return this.strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrSignTime() {
        return this.strSignTime;
    }

    public void setStrSignTime(String strSignTime) {
        this.strSignTime = strSignTime;
    }
}
