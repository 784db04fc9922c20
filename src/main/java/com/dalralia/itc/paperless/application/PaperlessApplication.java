/*
 * Sets up process-wide state when the app process starts. It opens the local database with one
 * shared session and records the app context and the sign-in folders. When the device supports it,
 * it opens two serial devices, then configures the shared HTTP client and installs crash handling.
 * The static getters only hold values after onCreate has run. Each serial device is opened in its
 * own try block, so a failure on the first still lets the second be tried, and neither failure
 * stops the setup that follows.
 */
package com.dalralia.itc.paperless.application;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import android_serialport_api.SerialPort;

import com.Meeting.itc.paperless.R;
import com.network.http.HttpConfig;
import com.network.http.constant.ApiUrls;
import com.network.http.util.Preconditions;
import com.dalralia.itc.paperless.fingerprint.FingerprintManager;
import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.util.AppInfo;
import com.dalralia.itc.paperless.util.CrashHandler;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.model.DaoMaster;
import com.dalralia.itc.paperless.model.DaoSession;
import com.tencent.bugly.Bugly;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PaperlessApplication extends Application {
	private static PaperlessApplication instance;
	private static Context appContext;
	private static DaoSession daoSession;

	/**
	 * Fails with an exception rather than returning null when called before onCreate has stored
	 * the instance.
	 */
	public static PaperlessApplication getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Application is not created.");
		}
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Returns null until onCreate builds the session; callers share this one session.
	 */
	public static DaoSession getDaoSession(){
		return daoSession;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = PaperlessApplication.this;

		//数据库和dao初始化
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "paperless.db", null);
		// Opening the database as writable creates the tables on first install. When the schema
		// version rises, the dev helper drops and recreates every table, discarding the stored
		// rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		appContext = getApplicationContext();
		// the sign-in picture folders lie in this application's storage
		StyleConfig.signPath = FileUtils.getStoragePath(this, "/sign/");
		AppInfo.signPhotoDir = FileUtils.getStoragePath(this, "/signphoto/");

		if (DeviceUtils.isSerialPortEnabled()) {
			// 打开串口并启动读取线程
			SerialPortManager serialPortManager = SerialPortManager.getInstance();
			// The context is set before opening so that showError in the catch blocks below has a
			// context to show its message with.
			SerialPortManager.context = appContext;
			try {
				// An empty path or a baud rate of -1 counts as unconfigured and goes to the
				// configuration error message without trying to open the port.
				if (serialPortManager.devicePath.length() == 0 || serialPortManager.baudRate == -1) {
					throw new InvalidParameterException();
				}
				serialPortManager.serialPort = new SerialPort(new File(serialPortManager.devicePath), serialPortManager.baudRate);
				// The streams and channel come from the opened port. The read thread is an inner
				// instance of the manager, and it is started only after all of these fields are
				// set.
				serialPortManager.outputStream = serialPortManager.serialPort.mFileOutputStream;
				serialPortManager.inputStream = serialPortManager.serialPort.mFileInputStream;
				serialPortManager.channel = serialPortManager.inputStream.getChannel();
				serialPortManager.readThread = serialPortManager.new ReadThread();
				serialPortManager.readThread.start();
				if (serialPortManager.stopped) {
					serialPortManager.stopped = false;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				serialPortManager.showError(SerialPortManager.context, R.string.error_security);
			} catch (IOException e) {
				e.printStackTrace();
				serialPortManager.showError(SerialPortManager.context, R.string.error_unknown);
			} catch (InvalidParameterException e) {
				e.printStackTrace();
				serialPortManager.showError(SerialPortManager.context, R.string.error_configuration);
			}

			// 打开指纹模块串口并启动读取线程
			FingerprintManager fingerprintManager = FingerprintManager.getInstance();
			// Same sequence for the fingerprint module, but its failures are only printed, with no
			// message shown to the user.
			FingerprintManager.context = appContext;
			try {
				if (fingerprintManager.devicePath.length() == 0 || fingerprintManager.baudRate == -1) {
					throw new InvalidParameterException();
				}
				fingerprintManager.serialPort = new SerialPort(new File(fingerprintManager.devicePath), fingerprintManager.baudRate);
				fingerprintManager.outputStream = fingerprintManager.serialPort.mFileOutputStream;
				fingerprintManager.inputStream = fingerprintManager.serialPort.mFileInputStream;
				fingerprintManager.channel = fingerprintManager.inputStream.getChannel();
				fingerprintManager.readThread = fingerprintManager.new ReadThread();
				fingerprintManager.readThread.start();
				if (fingerprintManager.stopped) {
					fingerprintManager.stopped = false;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidParameterException e) {
				e.printStackTrace();
			}
		}

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// All three timeouts are 60 seconds.
		builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
		builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
		builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

		HttpConfig httpConfig = HttpConfig.getInstance();
		httpConfig.application = this;
		OkHttpClient client = builder.build();
		Preconditions.checkNotNull(client, "okHttpClient == null");
		httpConfig.httpClient = client;
		httpConfig.baseUrl = ApiUrls.baseUrl;
		httpConfig.diskCacheMaxSize = -1L;
		httpConfig.retryCount = 3;

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.context = appContext;
		// An exception left uncaught on any thread goes to the crash handler, which gets the app
		// context on the line before.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);//true为开发者模式
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}


}
