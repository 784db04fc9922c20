/*
 * Builds a unit frame. Bytes 3 to 6 stay zero, so the checksum is (cmd + arg) & 0xFF; for example,
 * encode(0x63, 0xA0) sums to 0x103 and gives chk 0x03.
 */
package com.dalralia.itc.paperless.serial;

// 会议单元串口帧 (9 字节): A5 cmd arg 0 0 0 0 chk 5A, chk = 第 1..6 字节之和的低 8 位
public class CommandEncoder {

    public static byte[] encode(int cmd, int arg) {
        byte[] frame = new byte[9];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) cmd;
        frame[2] = (byte) arg;
        int sum = 0;
        for (int i = 1; i <= 6; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[7] = (byte) sum;
        frame[8] = (byte) 0x5A;
        return frame;
    }
}
