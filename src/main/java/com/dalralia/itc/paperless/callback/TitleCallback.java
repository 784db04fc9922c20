/*
 * Reports a tapped home tile's screen type and its title.
 */
package com.dalralia.itc.paperless.callback;

// 首页磁贴点击: 功能界面类型和标题
public interface TitleCallback {
    void onTitleChanged(int type, String title);
}
