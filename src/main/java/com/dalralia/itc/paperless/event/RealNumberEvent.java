/*
 * Carries the attendance count as JSON text set by the sender.
 */
package com.dalralia.itc.paperless.event;

// 实到人数 (JSON)
public class RealNumberEvent {
    public String data;
}
