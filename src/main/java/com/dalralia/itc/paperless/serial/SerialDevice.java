/*
 * Holds one serial device's port and streams, writes frames through send, and reads through
 * ReadThread, which hands the accumulated bytes to the subclass's parse. The read loop keeps
 * unparsed bytes at the start of a 2048-byte buffer and appends each new read after them, so a
 * frame split across two reads is still seen whole.
 */
package com.dalralia.itc.paperless.serial;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import android_serialport_api.SerialPort;

/**
 * 串口设备 (会议单元, 指纹模块) 共用的部分: PaperlessApplication 打开串口后设置的字段, 写出帧, 读取线程.
 * 设备路径和波特率取系统属性 <prefix>.device / <prefix>.baud, 默认未配置.
 */
public abstract class SerialDevice {
    public String devicePath;
    public int baudRate;
    public SerialPort serialPort;
    public OutputStream outputStream;
    public FileInputStream inputStream;
    public FileChannel channel;
    public ReadThread readThread;
    public boolean stopped;

    protected SerialDevice(String prefix) {
        devicePath = System.getProperty(prefix + ".device", "");
        // Integer.getInteger also falls back to -1 when the property is set but is not a whole
        // number.
        baudRate = Integer.getInteger(prefix + ".baud", -1);
    }

    public void send(byte[] data) {
        if (outputStream == null) {
            return; // 没有这个设备
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 取出 buf[0, n) 中的完整帧并处理, 返回留下的字节数 (已移到 buf 开头). */
    protected abstract int parse(byte[] buf, int n);

    public class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buf = new byte[2048];
            int n = 0;
            while (!stopped) {
                try {
                    int r = inputStream.read(buf, n, buf.length - n);
                    if (r < 0) {
                        Thread.sleep(50); // 普通文件已读完, 等待写入
                        continue;
                    }
                    // The leftover count that parse returns becomes the offset for the next read.
                    n = parse(buf, n + r);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }
    }
}
