package com.huawei.it.ilearning.sales.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the zip packages of courses, picture plays, light apps, books and guide pages into a
 * folder, keeping the folders the zip holds.
 */
public class Zipper {

	/**
	 * @param zipPath the zip file, which is left in place
	 * @param outDir the folder to unpack into; it is created when missing
	 * @param bufferKb size of the copy buffer in KB
	 * @param overwrite whether a file already in outDir is replaced
	 */
	public static void unfile(String zipPath, String outDir, int bufferKb, boolean overwrite) {
		unfile(zipPath, outDir, bufferKb, overwrite, false);
	}

	/**
	 * @param clean whether outDir is emptied first, for folders that are unpacked into again (the
	 *            reader opens the first file of a book folder, the guide shows every file of its
	 *            folder)
	 */
	public static void unfile(String zipPath, String outDir, int bufferKb, boolean overwrite, boolean clean) {
		File dir = new File(outDir);
		if (clean) {
			empty(dir);
		}
		dir.mkdirs();
		// A size of zero or less still gets a 1 KB buffer.
		byte[] buf = new byte[Math.max(1, bufferKb) * 1024];
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				// Skips an entry whose path leaves outDir, such as ../a.txt. The added separator
				// also excludes outDir itself and a sibling such as outDir2.
				if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.exists() && !overwrite) {
					continue;
				}
				// A zip may list a file without listing its folder, so the folder is made here.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// A failure stops the unpacking at that entry. Files already written stay, and the
			// caller is not told.
			LogUtil.e("unfile " + zipPath + ": " + e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static void empty(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Contents go first, since a folder must be empty to be deleted. outDir itself is
				// kept.
				empty(f);
				f.delete();
			}
		}
	}
}
