/*
 * Serializable so that it can be put in an Intent as an extra.
 */
package com.dalralia.itc.paperless.widget.custom;

import java.io.Serializable;

/**
 * 页面返回的附加数据 (extra "extradata"); type 1: fileIds 为选中的文件
 */
public class ExtraData implements Serializable {
    public int type;
    public String[] fileIds;
}
