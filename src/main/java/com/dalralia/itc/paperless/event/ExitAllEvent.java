/*
 * Disconnect notice. The exit flag starts true and is set from outside.
 */
package com.dalralia.itc.paperless.event;

// 掉线: 各界面恢复本地状态
public class ExitAllEvent {
    public boolean exit = true;
}
