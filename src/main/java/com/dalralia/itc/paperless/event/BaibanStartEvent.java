package com.dalralia.itc.paperless.event;

// 有人开启了白板
public class BaibanStartEvent {
}
