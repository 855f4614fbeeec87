/*
 * Holds the fixed values the wifi transfer code shares: debug switches, hotspot defaults, the
 * transfer port, the preferences file name, the save folder name, and the action strings that tag
 * broadcasts. Senders and listeners match broadcasts on these exact strings, so renaming one value
 * breaks every side still using the old text.
 */
package com.fenlavia.safefolder.wifitransfer.conf;

/**
 * 类似与接口，创建常用常量并初始化
 * 
 */
public class Constants {

	/**
	 * These are compile-time constants, so their values are copied into each class that reads
	 * them, and changing one here means recompiling those classes too.
	 */
	public static final boolean DEBUG = true;
	public static final int DEBUGLEVEL = 7;
	public static final String BUILD_TYPE = "debug";

	/** 默认开发热点名称 */
	public static final String WIFI_AP_NAME = "SAFE_DEVICE";

	/** 默认开发热点密码 */
	public static final String WIFI_AP_PSWD = "12345678";

	/** 快传文件的端口 */
	public static final int PORT = 5502;

	/** WiFi热点开启的时候的常量 */
	public static final int WIFI_AP_STATE_ENABLED = 13;

	/** 配置文件名称 */
	public static final String PROPERTIES_FILE_NAME = "properties";

	/** 发送文件列表的键 */
	public static final String SEND_FILE_LIST = "sendFileList";

	/** 接收文件列表的键 */
	public static final String RECEIVE_FILE_LIST = "receiveFileList";

	/** 接收文件广播 */
	public static final String FILE_RECEIVE = "FILE_RECEIVE";

	/** 接收文件中广播 */
	public static final String FILE_RECEIVE_PROGRESS = "FILE_RECEIVE_PROGRESS";

	/** 接收文件结束广播 */
	public static final String FILE_RECEIVE_END = "FILE_RECEIVE_END";

	/**
	 * 接受文件出错
	 */
	public static final String FILE_RECEIVE_ERROR = "FILE_RECEIVE_ERROR";

	/** 发送文件广播 */
	public static final String FILE_SEND = "FILE_SEND";

	/** 发送文件中广播 */
	public static final String FILE_SEND_PROGRESS = "FILE_SEND_PROGRESS";

	/** 发送文件名 */
	public static final String FILE_SEND_NAME = "FILE_SEND_NAME";

	/** 发送文件结束广播 */
	public static final String FILE_SEND_END = "FILE_SEND_END";

	/**
	 * 文件发送出错
	 */
	public static final String FILE_SEND_ERROR = "FILE_SEND_ERROR";

	/** 有新文件通知 */
	public static final String NEW_FILE_ADDED = "NEW_FILE_ADDED";

	/**
	 * 接受广播连接成功
	 */
	public static final String CONNECT_RECEIVER = "CONNECT_RECEIVER";

	/** 发送新文件通知 */
	public static final String NEW_FILE_ADDED_SEND = "NEW_FILE_ADDED_SEND";

	public static final String CONFIG_ADD = "CONFIG_ADD";

	/**
	 * This and CONNECT_SPECIFIC_NETWORK_FALSE are two separate action strings rather than one
	 * action with a boolean extra, so a listener must register for both to see either result.
	 */
	public static final String CONNECT_SPECIFIC_NETWORK_TRUE = "CONNECT_SPECIFIC_NETWORK_TRUE";

	/**
	 * 更改名字
	 */
	public static final String CHANGE_HOST_NAME = "CHANGE_NAME";

	/**
	 * 文件发送完成
	 */
	public static final String TRANSFER_COMPLETE = "TRANSFER_COMPLETE";

	/**
	 * 连接停止广播
	 */
	public static final String CONNECTION_END = "CONNECTION_END";

	/**
	 * 不使用指定的网络连接
	 */
	public static final String CONNECT_SPECIFIC_NETWORK_FALSE = "CONNECT_SPECIFIC_NETWORK_FALSE";
	/**
	 * 停止发送
	 */
	public static final String STOP_SEND = "STOP_SEND";

	/**
	 * TransferService appends this to FileUtils.getFilePath() to build the directory it passes to
	 * the server thread for saving received files.
	 */
	public static final String APP_FOLDER_NAME = "WifiTransfer";
}
