/*
 * Resolves storage folders for cache, audio, image, question-bank and head-image files, and writes
 * bitmaps to disk as JPEG. The three auto-delete methods use an app-specific external folder and
 * fall back to the internal cache folder when Android returns null for it. The question-bank and
 * head-image methods pick the shared external storage root when it is mounted, or else the app's
 * files folder, and create the folder before returning. All methods are static; the only outside
 * state they read is HomeActivity.USER_NAME, for the head-image folder.
 */
package com.zalvetix.jkt.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zalvetix.jkt.ui.HomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件(缓存)操作类
 */
public final class FileCacheHelper {
	/**
	 * 得到缓存目录
	 */
	public static String getAutoDeleteCacheDir(Context context) {
		// 得到sd卡对应的手机存储目录
		File externalDir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is not available, and that null
		// is what sends the code to the fallback below.
		String dir = externalDir != null ? externalDir.getAbsolutePath() : null;
		// 如果dir为空，则使用应用程序安装目录作为目录。
		if (dir == null) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		return dir;
	}

	/**
	 * 得到音频缓存目录
	 */
	public static String getAutoDeleteVoiceCacheDir(Context context) {
		// 得到sd卡对应的音频手机存储目录
		File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		// Unlike the general cache, audio goes under the external files Music folder, yet the
		// fallback is still the internal cache folder.
		String dir = externalDir != null ? externalDir.getAbsolutePath() : null;
		// 如果dir为空，则使用应用程序安装目录作为目录。
		if (dir == null) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		return dir;
	}

	/**
	 * 得到图片缓存目录
	 */
	public static String getAutoDeleteImageCacheDir(Context context) {
		// 得到sd卡对应的手机存储目录
		File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String dir = externalDir != null ? externalDir.getAbsolutePath() : null;
		// 如果dir为空，则使用应用程序安装目录作为目录。
		if (dir == null) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		return dir;
	}

	
	 /**
     * 获取题库db存储目录
     * @param context
     * @return
     */
    public static String getTiKuDBDir(Context context) {
        File file;
        // Only the exact MEDIA_MOUNTED state counts, so read-only or removed storage takes the
        // files-folder branch and the same relative folder can end up under two different roots.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File    ExternalStorageDirectory = Environment.getExternalStorageDirectory();
             file=new File(ExternalStorageDirectory.getPath()+"/eLuTong/TiKu");
        }else {
            final File    ExternalStorageDirectory = context.getFilesDir();
            file=new File(ExternalStorageDirectory.getPath()+"/eLuTong/TiKu");
        }
        // 创建文件夹
        file.mkdirs();
        // mkdirs returns false when the folders already exist, and the path is returned either
        // way.
        return file.getPath();
    }
    
	/**
	 * 获取头像img的缓存地址
	 */
	public static String getHeadimgCacheDir(Context context) {
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			final File ExternalStorageDirectory = Environment
					.getExternalStorageDirectory();
			// Each logged-in user gets a separate folder named by HomeActivity.USER_NAME.
			file = new File(ExternalStorageDirectory.getPath()
					+ "/eLuTong/imgCache/" + HomeActivity.USER_NAME);
		} else {
			final File ExternalStorageDirectory = context.getFilesDir();
			file = new File(
					ExternalStorageDirectory.getPath()
							+ "/eLuTong/imgCache/" + HomeActivity.USER_NAME);
		}
		// 创建文件夹
		file.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return file.getPath() + "/";
	}

	
	/**
	 * 保存bitmap到本地
	 */
	public static boolean saveBitmap(Context context,Bitmap bitmap, String path) {
		// The stream is closed on every path, also when compress or flush throws.
		try (FileOutputStream fos = new FileOutputStream(path)) {
			// The bitmap is written as JPEG at quality 90 whatever extension path has. False comes
			// back only when opening, writing or closing the file throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
