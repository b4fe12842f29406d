/*
 * Reads the stream to its end in 4096-byte chunks and returns every byte read, leaving the stream
 * open.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	public static byte[] readAll(InputStream is) throws IOException {

		final ByteArrayOutputStream buff = new ByteArrayOutputStream();
		final byte[] data = new byte[4096];

		for (int count; -1 != (count = is.read(data));) {
			buff.write(data, 0, count);
		}

		return buff.toByteArray();
	}

}
