package com.dalralia.itc.paperless.event;

// 会议重新开始, 关闭会议服务器设置界面
public class CloseActivityEvent {
}
