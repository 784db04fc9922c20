/*
 * Wraps the JSON of server message 36, vote control with command 232.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 36 (投票控制, iCmdEnum 232)
public class CommandEvent {
    public final String json;

    public CommandEvent(String json) {
        this.json = json;
    }
}
