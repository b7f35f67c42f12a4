package com.caldedex.wufawutian.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small named texts kept in the app's private files folder (session, cart, search history,
 * flags); the cache folder is not used, so clearing the cache keeps them.
 */
public class FileSystems {

	/** The text last written under name, or "" when there is none. */
	public static String read(Context context, String name) {
		// openFileOutput in write uses the same getFilesDir folder, so read and write meet.
		return readFile(context.getFilesDir().getAbsolutePath(), name);
	}

	/** Replaces the text under name; null is stored as "". */
	public static void write(Context context, String name, String value) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE truncates the old content, which is why a write replaces rather than
			// appends.
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write((value == null ? "" : value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) try { out.close(); } catch (IOException e) { }
		}
	}

	public static void deletefile(Context context, String name) {
		// The result is ignored, so deleting a name that doesn't exist is harmless.
		context.deleteFile(name);
	}

	/** Deletes a folder's contents, sub-folders included. */
	public static void deleteDirectory(String absolutePath) {
		File[] files = new File(absolutePath).listFiles();
		// listFiles gives null when the path is missing or not a folder. The folder itself is
		// never deleted, only emptied.
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteDirectory(f.getAbsolutePath());
			// Sub-folders are emptied first, because File.delete fails on a folder that is not
			// empty.
			f.delete();
		}
	}

	/** The text of dir/name, or "" when it can't be read. */
	public static String readFile(String dir, String name) {
		// An empty dir means name is already a full path.
		File file = dir.equals("") ? new File(name) : new File(dir, name);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length at open time. read may return fewer bytes, so it
			// loops; a file that shrank decodes only the n bytes read.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) break;
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			// A missing file also lands here and gives "".
			return "";
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
		}
	}
}
