/*
 * Copies one file from the app's assets to a given path, but only when nothing exists at that path
 * yet, so an existing file is never overwritten. Stream errors are logged instead of thrown, and
 * both streams are closed in the finally block.
 */
package com.zalvetix.jkt.questionBank.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本类用来拷贝assets中的文件到指定文件
 * 
 */
public class Assets_FileCopy {


	//只拷贝assets中的单个文件到指定文件
	public static void assets_fileCopy(Context context, String filePath,
			String fileName) {
		File file = new File(filePath);
		// 文件不存在 进行assets 拷贝
		if (!file.exists()) {
			OutputStream out = null;
			InputStream in = null;
			try {
				out = new FileOutputStream(filePath);
				in = context.getAssets().open(fileName);

				if (in == null) {
					LogUtil.e(context + "", "assets no such file");
					return;
				}

				// Each pass writes only the len bytes just read, so a final short chunk of the
				// 1024-byte buffer adds no leftover data.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}

				out.flush();
				LogUtil.e(context + "", "copy ok");
			} catch (IOException e) {
				LogUtil.e(context + "", "copy from assets error");
				e.printStackTrace();

			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtil.e(context + "", "close stream error");
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						LogUtil.e(context + "", "close stream error");
						e.printStackTrace();
					}
				}
			}

		}
	}

}
