package com.dalralia.itc.paperless.event;

// 会议重新开始, 解锁侧滑菜单
public class RefreshDrawerEvent {
}
