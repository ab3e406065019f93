package com.galletro.caf.archive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the small .paar archives (zips) the tests run on.
 */
public final class PaarFixture {

	private PaarFixture() {
	}

	/** Writes a zip of name/content pairs (content a String or byte[]) to the file. */
	public static File paar(File file, Object... entries) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			zip(out, entries);
		} finally {
			out.close();
		}
		return file;
	}

	/** Returns the bytes of a zip (a jar) of name/content pairs. */
	public static byte[] jar(Object... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		zip(out, entries);
		return out.toByteArray();
	}

	private static void zip(OutputStream out, Object... entries) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry((String) entries[i]));
			Object content = entries[i + 1];
			zip.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		zip.finish();
	}
}
