/*
 * Mutable holder for one fingerprint module reply; callers read and write the public fields
 * directly.
 */
package com.dalralia.itc.paperless.fingerprint;

// 指纹模块的一帧应答: 命令码, 结果 (0 成功, 8 超时), 数据 (指纹模板, 可为 null)
public class FingerprintMessage {
    public int cmdId;
    public int resultCode;
    public byte[] data;
}
