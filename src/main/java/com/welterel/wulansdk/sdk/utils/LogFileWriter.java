/*
 * Implements ILogListener by appending each message to one file as a timestamp line, then the
 * level in brackets followed by the message. Writing happens only while the global WLData config
 * exists and enables local logging; otherwise every call returns without touching the file.
 */
package com.welterel.wulansdk.sdk.utils;

import com.welterel.wulansdk.sdk.WLData;
import com.welterel.wulansdk.sdk.interfaces.ILogListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileWriter implements ILogListener {
	private String filePath;
	
	/**
	 * Rejects a null or empty path at construction, so the write path always has a non-empty
	 * string.
	 */
	public LogFileWriter(String filePath){
		this.filePath = filePath;
		if (filePath == null || filePath.length() == 0){
			throw new UnsupportedOperationException("filePath cannot be empty.");
		}
	}
	
	@Override
	public void d(String tag) {
		writeLogToFile(filePath, DEBUG, tag);
	}

	@Override
	public void e(String tag) {
		writeLogToFile(filePath, ERROR, tag);
	}

	@Override
	public void i(String tag) {
		writeLogToFile(filePath, INFO, tag);		
	}

	@Override
	public void w(String tag) {
		writeLogToFile(filePath, WARN, tag);
	}

	@Override
	public void v(String tag) {
		writeLogToFile(filePath, VERBOSE, tag);
	}
	
	private static boolean canWriteLogToLocal(){
		return WLData.getConfig() != null && WLData.getConfig().isWriteLogToLocal();
	}
	private static boolean writeLogToFile(String filePath, String log_level, String content){
		//如果应用允许写日志到本地
		if (canWriteLogToLocal()){
			// A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
			// shared between logging threads.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String newline = System.getProperty("line.separator");  
			// For example, an error message "boom" gives the formatted time, a line separator,
			// then "[ERROR]boom" and another separator.
			String text = sdf.format(new Date()) + newline + "[" + log_level + "]" + content + newline;
			// The final true appends to the file; the level methods discard the boolean result.
			return FileUtils.writeText(filePath, text, true);
		}
		return false;
	} 
	
	/**
	 * Level labels written inside the brackets of each entry.
	 */
	public static final String INFO = "INFO";
	public static final String ASSERT = "ASSERT";
	public static final String ERROR = "ERROR";
	public static final String WARN = "WARN";
	public static final String VERBOSE = "VERBOSE";
	public static final String DEBUG = "DEBUG";
}
