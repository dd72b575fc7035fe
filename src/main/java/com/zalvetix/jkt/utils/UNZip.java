/*
 * Unpacks a zip file entry by entry with ZipInputStream into a target folder, creating folders as
 * needed and overwriting files of the same name.
 */
package com.zalvetix.jkt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UNZip {

	/**
	 * 把 zip 文件解压到 outDir, 保留其中的目录, 覆盖已有文件
	 */
	public static void unZip(String zipFile, String outDir) {
		byte[] buffer = new byte[8192];
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File file = new File(outDir, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are made for every file, because an archive may list a file
					// without a separate entry for its folder.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					int n;
					// read returns -1 at the end of the current entry, which ends the copy for
					// that file.
					while ((n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Errors are only printed, so the caller gets no signal, and files already written
			// stay in place.
			e.printStackTrace();
		}
	}
}
