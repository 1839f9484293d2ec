package com.ixnenor.truecontrol.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log on the device: each call appends one time-stamped line to a text file
 * (EntitySp.LOCALPATH), so failures of the server calls can be looked at later.
 */
public class FileOuterClass {

	private FileOuterClass() {
	}

	/** Appends content to the file at path, creating folders as needed; failures are only printed. */
	public static synchronized void writeFile(String content, String path) {
		if (path == null) {
			return;
		}
		Writer writer = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			writer.write(time + " " + (content == null ? "null" : content) + "\n");
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
