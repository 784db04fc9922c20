/*
 * SerialPortManager calls this on its read thread for every valid unit frame.
 */
package com.dalralia.itc.paperless.serial;

// 会议单元事件: type 1 话筒状态, 2 发言编号, 3 申请发言按键 (status 1 申请, 0 取消)
public interface MeetingEventListener {
    void onMeetingEvent(int type, int status);
}
