/*
 * Asks the main screen to switch to screen type. newMessage marks a switch caused by an incoming
 * chat message. The no-argument form leaves type at 0 and newMessage false.
 */
package com.dalralia.itc.paperless.event;

// 主界面切换到功能界面 type; newMessage: 因新的交流消息而切换
public class FragmentSwitchEvent {
    public int type;
    public boolean newMessage;

    public FragmentSwitchEvent() {
    }

    public FragmentSwitchEvent(int type, boolean newMessage) {
        this.type = type;
        this.newMessage = newMessage;
    }
}
