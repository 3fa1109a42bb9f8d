/*
 * Collects pictures for a comment in a grid that shows the chosen bitmaps plus one extra add cell.
 * Tapping the add cell opens an action sheet for camera or album, and tapping a picture asks
 * before removing it. Results come back through onActivityResult: album picks are resolved to a
 * file path and passed on to cropping, camera shots are compressed and saved, and any returned
 * path is scaled by showImages and appended. The bitmaps list is shared by the adapter and every
 * handler, so each change is followed by notifyDataSetChanged. mCameraImagePath carries the
 * capture path from onOtherButtonClick to the result.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.ToastUtil;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布评论
 *
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener{
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString()+ File.separator+"immomo"+
	File.separator+"Images"+File.separator;

	private GridView  myGridView;
    protected ComplainGridAdapter mComplainGridAdapter;
    /**
     * The list is handed to the adapter in initData, so it must exist before the adapter is built,
     * and each change to it needs a following notifyDataSetChanged.
     */
    private List<Bitmap> bitmaps ;	//用户选取的图片
    /**
     * Set when a capture starts and cleared after request code 1 returns, whatever the result
     * code, so a cancelled capture leaves no stale path behind.
     */
    private String mCameraImagePath;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.public_comment);
		
	}

	@Override
	protected void initView() {
		initTitlebar("评论", R.drawable.top_arrow, "", -1, "");
		myGridView = (GridView) findViewById(R.id.noScrollgridview);
	}

	@Override
	protected void initData() {
		bitmaps = new ArrayList<Bitmap>();

        mComplainGridAdapter = new ComplainGridAdapter(this,bitmaps, 4);
        myGridView.setAdapter(mComplainGridAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
					// The cell at index bitmaps.size() comes after the last picture and acts as
					// the add button; e.g. with 2 pictures, positions 0 and 1 are pictures and
					// position 2 opens the action sheet.
					if (position== bitmaps.size()) {
						showActionSheet();
					}else{
						new AlertDialog.Builder(PublishCommentActivity.this)
	    				.setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")
	    				.setPositiveButton(android.R.string.yes,
	    					new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// position is captured as final when the cell is clicked, so
									// the picture removed is the one that was tapped when the
									// dialog opened.
									bitmaps.remove(position);

			                        mComplainGridAdapter.notifyDataSetChanged();
			                        dialog.dismiss();

								}
					})
				    .setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).create()
					.show();
					}
					
			}
        	
        	
		});

		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null && resultCode == Activity.RESULT_OK) {
				// Get the Uri of the selected file
				if (data.getData() == null) {
					return;
				}
				if (!FileUtils.isSdcardExist()) {
					ToastUtil.ToastMsgShort(this, "SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA };
				// Resolves the content Uri to a file path through the MediaStore DATA column;
				// managedQuery leaves the cursor's lifecycle to the activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path,400, 400);
						// This branch adds nothing to the grid itself; it only passes the file
						// path on to PhotoUtils.cropPhoto.
						PhotoUtils.cropPhoto(this, this, path);
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The screen width in pixels is the target size given to CompressionPhoto, and the
				// path of the saved file then replaces mCameraImagePath before it is shown.
				int savePhotoSize = metric.widthPixels;
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(savePhotoSize, mCameraImagePath, 2));

				showImages(mCameraImagePath);

			}
			mCameraImagePath = null;
			break;
    	case 2:
			// Request codes 2 and 3 are handled the same way: an OK result carrying a "path" extra
			// is displayed.
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
    	case 3:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 显示图片
	 */
	@SuppressWarnings("deprecation")
	public void showImages(String fp) {
		// The decoded bitmap is stretched to exactly 540 by 620 with separate x and y scales, so
		// its aspect ratio is not kept; e.g. a 400 by 300 bitmap gets scales 1.35 and about 2.07.
		Bitmap bp = ImageUntil.getSmallBitmap(fp,400, 400);
		   if (bp == null) {
			   Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
			   return;
		   }
		   int width = bp.getWidth();
		   int height = bp.getHeight();
		   // 设置想要的大小 
		   int newWidth = 540;
		   int newHeight = 620;
		   // 计算缩放比例 
		   float scaleWidth = ((float) newWidth) / width; 
		   float scaleHeight = ((float) newHeight) / height; 
		   // 取得想要缩放的matrix参数 
		   Matrix matrix = new Matrix();
		   matrix.postScale(scaleWidth, scaleHeight); 
		   Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
		   bitmaps.add(newbm);
		   mComplainGridAdapter.notifyDataSetChanged();
	}
	public void showActionSheet() {
		// The ActionSheet style is applied to the activity theme before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("拍照", "从相册中选取")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indexes follow the order given to setOtherButtonTitles: 0 is "拍照" (camera) and 1 is the
		// album choice.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
		
	}
}
