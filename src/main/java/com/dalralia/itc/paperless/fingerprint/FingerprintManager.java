/*
 * A singleton serial driver for the fingerprint module. sendCommand builds each 8-byte command
 * frame, sets its checksum, runs it through CryptoUtil.encrypt and writes it with send. parse is
 * given the bytes read so far by the SerialDevice base. It pulls out every complete, well-formed
 * reply, posts each one on the default EventBus, and keeps any partial tail at the front of the
 * buffer. The enrolment and verification helpers are just fixed command sequences over
 * sendCommand.
 */
package com.dalralia.itc.paperless.fingerprint;

import android.content.Context;

import com.dalralia.itc.paperless.serial.SerialDevice;
import com.dalralia.itc.paperless.util.CryptoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * 指纹模块串口驱动. 帧头 8 字节: F5 cmd lenH lenL p 0 chk F5 (chk 取第 1..5 字节), len > 0 时后跟数据包
 * F5 data[len] chk F5. 发往模块的帧经 CryptoUtil.encrypt; 模块的应答为明文, cmd 同所应答的命令, p 为结果
 * (0 成功, 8 超时); EVENT_FINGER_CAPTURED 和 CMD_SAVE 的应答带 494 字节的指纹模板.
 * 设备路径和波特率取系统属性 paperless.fingerprint.device / paperless.fingerprint.baud (见 SerialDevice).
 */
public class FingerprintManager extends SerialDevice {
    // 录入: 第 1..3 次采集; 清除模板; 开始录入; 结束录入 (模块应答合成的模板)
    public static final int CMD_FINGER_1 = 0x01;
    public static final int CMD_FINGER_2 = 0x02;
    public static final int CMD_FINGER_3 = 0x03;
    public static final int CMD_RETRY = 0x04;
    public static final int CMD_START = 0x10;
    public static final int CMD_SAVE = 0x11;
    // 验证: 等待按指纹并上传模板; 清除模板 (应答后下发采集到的模板); 下发模板; 1:1 比对
    public static final int EVENT_FINGER_CAPTURED = 0x20;
    /**
     * Same code as CMD_RETRY, so startVerify sends exactly the first frame that restart sends.
     */
    public static final int EVENT_FINGER_SEND = CMD_RETRY;
    public static final int EVENT_FINGER_VERIFY = 0x41;
    public static final int EVENT_FINGER_RESULT = 0x42;

    private static FingerprintManager instance;
    public static Context context;

    private FingerprintManager() {
        super("paperless.fingerprint");
    }

    /**
     * Synchronized so two threads calling it first still get one instance and one serial device.
     */
    public static synchronized FingerprintManager getInstance() {
        if (instance == null) {
            instance = new FingerprintManager();
        }
        return instance;
    }

    // 结束比对, 重新等待按指纹
    public void stopVerify() {
        sendCommand(EVENT_FINGER_CAPTURED, 0);
    }

    public void startVerify() {
        sendCommand(EVENT_FINGER_SEND, 0);
    }

    // 重新录入
    public void restart() {
        // Order matters: the stored template is cleared before enrolment starts again.
        sendCommand(CMD_RETRY, 0);
        sendCommand(CMD_START, 0);
    }

    // 结束录入
    public void cancel() {
        sendCommand(CMD_SAVE, 0);
    }

    public void sendCommand(int cmd, int param) {
        byte[] frame = new byte[8];
        frame[0] = (byte) 0xF5;
        frame[1] = (byte) cmd;
        // Only the low 8 bits of param survive the cast, so 0x1FF goes out as 0xFF. Bytes 2, 3 and
        // 5 stay zero, so a command frame never announces a data packet.
        frame[4] = (byte) param;
        // Worked out on the plain bytes 1 to 5, before encryption.
        frame[6] = CryptoUtil.toCheckByte(CryptoUtil.checksum(frame, 1, 5));
        frame[7] = (byte) 0xF5;
        // Whatever encrypt leaves in this array is what gets sent. Its return value is not used.
        CryptoUtil.encrypt(frame);
        sendData(frame);
    }

    public void sendData(byte[] data) {
        send(data);
    }

    // 取出 buf[0, n) 中的完整应答并发出 FingerprintEvent, 返回剩余字节数
    @Override
    protected int parse(byte[] buf, int n) {
        int i = 0;
        // At least 8 bytes must remain for a header to be checked at all.
        while (n - i >= 8) {
            // Any bad header byte or checksum means this is not the start of a frame. Moving on
            // one byte lets the scan find the next real one.
            if (buf[i] != (byte) 0xF5 || buf[i + 7] != (byte) 0xF5
                    || buf[i + 6] != CryptoUtil.toCheckByte(CryptoUtil.checksum(buf, i + 1, 5))) {
                i++;
                continue;
            }
            // The length is big-endian in bytes 2 and 3, so 0x01 0xEE gives 494.
            int len = ((buf[i + 2] & 0xFF) << 8) | (buf[i + 3] & 0xFF);
            // A data packet adds F5, the data, a check byte and F5, so 11 extra bytes. For
            // example, 494 data bytes make a 505-byte reply, and a reply with no data is just the
            // 8-byte header.
            int total = len > 0 ? len + 11 : 8;
            // A reply bigger than the whole buffer could never be completed, so its header is
            // treated as a false start.
            if (total > buf.length) {
                i++;
                continue;
            }
            // The header is valid but its data is still arriving. Breaking here keeps the frame
            // from i, so the next call starts at its header.
            if (n - i < total) {
                break; // 等待数据包其余部分
            }
            // The packet's own framing bytes and checksum over the data bytes must match too, or
            // the scan moves on one byte.
            if (len > 0 && (buf[i + 8] != (byte) 0xF5 || buf[i + total - 1] != (byte) 0xF5
                    || buf[i + total - 2] != CryptoUtil.toCheckByte(CryptoUtil.checksum(buf, i + 9, len)))) {
                i++;
                continue;
            }
            FingerprintMessage message = new FingerprintMessage();
            message.cmdId = buf[i + 1] & 0xFF;
            message.resultCode = buf[i + 4] & 0xFF;
            if (len > 0) {
                // Only the data bytes are kept, without the F5 markers or the check byte.
                message.data = Arrays.copyOfRange(buf, i + 9, i + 9 + len);
            }
            EventBus.getDefault().post(new FingerprintEvent(message));
            i += total;
        }
        // Leftover bytes are moved to the start of the buffer. For example, with n = 13 and one
        // 8-byte reply at 0, the last 5 bytes move to 0..4 and parse returns 5.
        System.arraycopy(buf, i, buf, 0, n - i);
        return n - i;
    }
}
