package com.dalralia.itc.paperless.event;

// 退出登录
public class ExitEvent {
}
