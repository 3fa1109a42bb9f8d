/*
 * Image helpers: asynchronous download into an ImageView, downsampled decoding of a local file,
 * and encoding of a bitmap as JPEG Base64 text.
 */
package com.company.seektrain.utils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.company.seektrain.http.HttpUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

public class ImageUntil {
	/** The url each view was last asked to show, so a recycled row keeps only its latest image. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/** 异步下载网络图片并显示到 imageView 上 */
	public static void loadImage(Context context, final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The url is recorded before the empty check, so an empty url still voids any download
		// already in flight for this view.
		pending.put(imageView, url);
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// The handler accepts only responses whose content type matches image/.*.
		HttpUtil.get(url, new BinaryHttpResponseHandler(new String[] { "image/.*" }) {
			@Override
			public void onSuccess(byte[] data) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// A late response for a url the view no longer wants is dropped, and a null bitmap
				// means the bytes were not a decodable image.
				if (bitmap != null && url.equals(pending.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/** 按要求的宽高缩小采样读取本地图片，失败时返回 null */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image would still meet both requested sizes.
		// Example: 4000x3000 asked for 1000x700 gives 4 (1000x750), since 8 would give 500x375. An
		// unreadable file leaves the outWidth and outHeight fields at -1, so the loop never runs.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 图片压缩为 JPEG 后转成不换行的 Base64 字符串 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Uses quality 80 of 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
