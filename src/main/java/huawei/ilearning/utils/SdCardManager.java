package huawei.ilearning.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The external card that camera photos are written to.
 */
public class SdCardManager {

	/** The camera's output folder; callers create it before use. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), ".salse/photo");

	/** Free space a photo needs at least. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	public static boolean checkSDCardMount() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkSDCardAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply, so large cards do not overflow int. With
		// 4096-byte blocks, 2560 free blocks are needed.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= MIN_FREE_BYTES;
	}
}
