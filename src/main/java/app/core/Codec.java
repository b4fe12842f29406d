/*
 * Deflates bytes and inflates them back, gathering output in 1024-byte chunks; decode reports bad
 * or truncated input as IOException.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The reversible transform of saved bytes: deflate.
 */
public class Codec {

	/**
	 * Deflates the data at the given deflate level (1 = fastest).
	 */
	public static byte[] encode(byte[] data, int level) {
		Deflater deflater = new Deflater(level);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// The finish() call above lets deflate drain all input plus the stream end, so the loop
		// stops.
		while (!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decode(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// No output while input or a dictionary is wanted means the data ended early;
				// without this check the loop would never finish.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new IOException("truncated data");
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e.toString());
		} finally {
			// Frees the native zlib state even when decoding throws.
			inflater.end();
		}
		return out.toByteArray();
	}
}
