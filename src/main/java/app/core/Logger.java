/*
 * Writes timestamped, tagged lines to a file opened through Connector or to System.out, filtered
 * by a level threshold. open must run first: until then date is null and write drops every
 * message. close flushes and closes the stream and the file handle.
 */
package app.core;

import com.device.api.file.FileHandle;
import com.game.lib.net.Connector;

import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static final int LEVEL_INFO = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_ERROR = 2;
	public static final int LEVEL_OFF = 3;
	private static FileHandle logFile;
	private static Date date;
	private static SimpleDateFormat dateFormat;
	private static PrintStream output;

	static final String TAG_INFO = "Info";
	static final String TAG_ERROR = "Error";
	static final String TAG_DEBUG = "Debug";

	/**
	 * A message passes when level is at or below its rank: INFO passes all three kinds, ERROR
	 * passes only errors, and OFF passes none.
	 */
	private static int level = LEVEL_INFO;

	public static void setLevel(int level) {
		Logger.level = level;
	}

	private static void write(String type, String message) {
		if (date != null) {
			date.setTime(System.currentTimeMillis());
			// Lines look like "yy-MM-dd HH:mm:ss", a tab, "[Error]" and then the message, with no
			// space before it.
			output.println(dateFormat.format(date) + "\t[" + type + "]" + message);
		}
	}

	public static void open(String filename) throws IOException {
		if (filename != null) {
			logFile = (FileHandle) Connector.open(filename);
			if (!logFile.exists()) {
				logFile.create();
			}
			output = new PrintStream(logFile.openOutputStream());
		} else {
			// With a null filename the output is System.out, which close will then flush and close
			// as well.
			output = System.out;
		}
		date = new Date();
		dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	}

	public static void close() throws IOException {
		if (output != null) {
			output.flush();
			output.close();
		}
		if (logFile != null) {
			logFile.close();
		}

	}

	public static void logError(String msg) {
		if (level <= LEVEL_ERROR) {
			write(TAG_ERROR, msg);
		}
	}

	public static void logDebug(String msg) {
		if (level <= LEVEL_DEBUG) {
			write(TAG_DEBUG, msg);
		}
	}

	public static void logInfo(String msg) {
		if (level <= LEVEL_INFO) {
			write(TAG_INFO, msg);
		}

	}

}
