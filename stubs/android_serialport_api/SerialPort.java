// Stand-in for android-serialport-api's SerialPort: opens the device path as a plain file or pipe (no native code).
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort {
    /** Reads from the device. */
    public FileInputStream mFileInputStream;
    /** Writes to the device (appended, so a fed file is not truncated). */
    public FileOutputStream mFileOutputStream;

    // baudrate has no meaning for a file or pipe
    public SerialPort(File device, int baudrate) throws SecurityException, IOException {
        if (device.exists() && !(device.canRead() && device.canWrite())) {
            throw new SecurityException("no read/write access to " + device);
        }
        // Plain file streams here; the real library opens the device natively and sets baudrate.
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device, true);
    }
}
