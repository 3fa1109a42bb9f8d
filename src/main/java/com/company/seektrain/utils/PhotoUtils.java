/*
 * Helpers for the photo flow. takePicture and selectPhoto launch the camera or the gallery with
 * request codes 1 and 0, cropPhoto hands a path back to the activity as request 2, and
 * CompressionPhoto and savePhotoToSDCard shrink and store the result. Every new file goes to the
 * same images folder under external storage with a random UUID name, so file names do not collide.
 */
package com.company.seektrain.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 拍照、相册选图、压缩与保存照片。请求码：0 相册，1 拍照，2 带 "path" 的结果。
 */
public class PhotoUtils {

	/** 照片目录下一个新文件的路径（目录不存在时先建好） */
	private static String newImagePath() {
		// Fixed folder under external storage; createDirFile makes it the first time it is needed.
		String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "immomo" + File.separator + "Images" + File.separator;
		FileUtils.createDirFile(dir);
		return dir + UUID.randomUUID().toString() + ".jpg";
	}

	/** 启动相机（请求码 1），返回照片将保存的路径 */
	public static String takePicture(Activity activity) {
		String path = newImagePath();
		// If no file could be created, EXTRA_OUTPUT is not set and the camera app chooses where
		// the picture goes; the planned path is returned either way.
		File file = FileUtils.createNewFile(path);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, 1);
		return path;
	}

	/** 打开相册（请求码 0） */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * No crop screen: the picture at path goes straight back to activity.onActivityResult as request 2
	 * with the "path" extra, the form the callers read. A null path gives nothing back.
	 */
	public static void cropPhoto(Context context, Activity activity, String path) {
		if (path == null) {
			return;
		}
		try {
			// getDeclaredMethod on Activity finds the protected onActivityResult, and invoking it
			// on the subclass instance dispatches to its override, so the caller's handler runs
			// synchronously inside this call.
			Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onResult.setAccessible(true);
			onResult.invoke(activity, 2, Activity.RESULT_OK, new Intent().putExtra("path", path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按比例 ratio 缩小读取照片，宽度不超过 screenWidth（为 0 时不限） */
	public static Bitmap CompressionPhoto(int screenWidth, String filePath, int ratio) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = ratio;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// Example: ratio 2 on a 4000x3000 photo decodes at 2000x1500; with screenWidth 1080 that
		// is scaled to 1080x810. A width already within the limit, or a screenWidth of 0, returns
		// the decoded bitmap unchanged.
		if (bitmap == null || screenWidth <= 0 || bitmap.getWidth() <= screenWidth) {
			return bitmap;
		}
		// The height is multiplied before dividing so that integer division loses less precision.
		return Bitmap.createScaledBitmap(bitmap, screenWidth, bitmap.getHeight() * screenWidth / bitmap.getWidth(), true);
	}

	/** 保存为 JPEG 文件，返回其路径，失败时返回 null */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		String path = newImagePath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Writes at full JPEG quality, so the saved file may be larger than the source.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return path;
	}
}
