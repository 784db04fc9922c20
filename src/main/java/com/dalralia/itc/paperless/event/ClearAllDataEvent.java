package com.dalralia.itc.paperless.event;

// 会议结束, 清除全部数据
public class ClearAllDataEvent {
}
