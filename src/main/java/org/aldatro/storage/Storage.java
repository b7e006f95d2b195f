/*
 * Named byte records stored as files in the app's private files folder, which the engine's context
 * supplies. load returns the whole file or null when absent. save replaces the file. Both turn an
 * IOException into a RuntimeException naming the record.
 */
package org.aldatro.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.aldatro.core.Engine;

/**
 * Named records kept as files in the application's private folder.
 */
public final class Storage {
	static File file(String name) {
		// Needs Engine.getInstance() to be set; the name is used as a file name inside the folder.
		return new File(Engine.getInstance().getContext().getFilesDir(), name);
	}

	public static boolean exists(String name) {
		return file(name).exists();
	}

	/** The record's bytes, or null when there is none. */
	public static byte[] load(String name) {
		File f = file(name);
		if (!f.exists())
			return null;
		try {
			// The array is sized to the file's length, so load reads the whole record in one
			// buffer.
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int n = 0;
			// read may return fewer bytes than asked, so the loop continues from offset n until
			// the buffer is full.
			while (n < data.length)
				n += in.read(data, n, data.length - n);
			in.close();
			return data;
		} catch (IOException e) {
			throw new RuntimeException("Storage: " + name, e);
		}
	}

	public static void save(String name, byte[] data) {
		try {
			// FileOutputStream truncates an existing file, so save always replaces the whole
			// record.
			FileOutputStream out = new FileOutputStream(file(name));
			out.write(data);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException("Storage: " + name, e);
		}
	}
}
