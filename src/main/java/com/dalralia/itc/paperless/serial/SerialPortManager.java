/*
 * Sends commands to the meeting unit and decodes the frames it sends back. Each command is built
 * by CommandEncoder, encrypted in place and written by send. Incoming bytes reach parse on the
 * read thread, and each valid frame goes to dispatch, which calls the listeners on that same
 * thread.
 */
package com.dalralia.itc.paperless.serial;

import android.content.Context;
import android.widget.Toast;

import com.dalralia.itc.paperless.util.CryptoUtil;

/**
 * 会议单元 (话筒) 串口. 帧格式见 CommandEncoder; 发出的帧经 CryptoUtil.encrypt, 单元发来的事件帧为明文.
 * 设备路径和波特率取系统属性 paperless.serial.device / paperless.serial.baud (见 SerialDevice).
 */
public class SerialPortManager extends SerialDevice {
    // 发给会议单元的命令 (0x62 = 状态应答, 由 MainNewActivity 发送)
    private static final int CMD_RESET = 0x60;
    private static final int CMD_MIC = 0x61;
    private static final int CMD_CLOSE = 0x63;

    /**
     * One shared instance, created on first use under the class lock.
     */
    private static SerialPortManager instance;
    public static Context context;

    public OnSpeakStateListener speakListener;
    public MeetingEventListener meetingEventListener;

    public interface OnSpeakStateListener {
        void onSpeakStateChanged(int state);
    }

    private SerialPortManager() {
        super("paperless.serial");
    }

    public static synchronized SerialPortManager getInstance() {
        if (instance == null) {
            instance = new SerialPortManager();
        }
        return instance;
    }

    public void showError(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    // 话筒开/关 (单元切换后以事件 1 报告新状态)
    public void toggleMic() {
        sendCommand(CMD_MIC, 0);
    }

    // 结束单元的申请发言状态
    public void close() {
        sendCommand(CMD_CLOSE, 0);
    }

    // 单元复位
    public void reset() {
        sendCommand(CMD_RESET, 0x60);
    }

    private void sendCommand(int cmd, int arg) {
        byte[] frame = CommandEncoder.encode(cmd, arg);
        CryptoUtil.encrypt(frame);
        send(frame);
    }

    private void dispatch(int type, int status) {
        // Type 1 reaches both listeners: speakListener gets only its status, while
        // meetingEventListener gets every event type.
        if (type == 1 && speakListener != null) {
            speakListener.onSpeakStateChanged(status);
        }
        if (meetingEventListener != null) {
            meetingEventListener.onMeetingEvent(type, status);
        }
    }

    // 单元发来的 9 字节事件帧, 跳过无效字节
    @Override
    protected int parse(byte[] buf, int n) {
        int i = 0;
        while (n - i >= 9) {
            // Rebuilding a frame from the candidate's cmd and arg bytes gives the only valid frame
            // with those values, so one nine-byte match checks the header, the zeros, the checksum
            // and the trailer together.
            byte[] frame = CommandEncoder.encode(buf[i + 1], buf[i + 2]);
            boolean valid = true;
            for (int k = 0; k < 9 && valid; k++) {
                valid = buf[i + k] == frame[k];
            }
            if (!valid) {
                // Slides one byte to resync. For example, one stray byte before a valid frame
                // fails at i 0, matches at i 1, and the next frame starts at i 10.
                i++;
                continue;
            }
            dispatch(frame[1] & 0xFF, frame[2] & 0xFF);
            i += 9;
        }
        // The fewer than nine bytes after the last frame are moved to the front for the next read.
        System.arraycopy(buf, i, buf, 0, n - i);
        return n - i;
    }
}
