/*
 * Gathers the fields of a new course, validates them and forwards a Course object to the next
 * publishing screen. Clicks go through onClick to the category and area dialogs, to a place search
 * started with REQUSET, or to nextStep. The picture grid shows the chosen bitmaps plus an add cell
 * that opens an action sheet, and tapping a picture asks before removing it. onActivityResult
 * first applies a place-search result to place and the coordinates, then dispatches picture
 * request codes 0 to 3, and showImages scales each returned file into the shared bitmaps list.
 * nextStep reads the text fields, checks them in a fixed order and encodes every bitmap with
 * Base64.
 */
package com.company.seektrain.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Course;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发布课程
 */

@SuppressWarnings("unused")
public class PublishCoursesActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Request code for the place search; it differs from the picture codes 0 to 3, so the switch
	 * in onActivityResult sends it to its default branch.
	 */
	public final static int REQUSET = 0x004;
	private String courseType;
	private String courseThemes;
	/**
	 * Default address only; nextStep overwrites it with the text of edit_course_place before it is
	 * used.
	 */
	private String courseAdress = "黄浦区复兴公园";
	private String courseAbstract;
	private String courseCharge;
	private String coursePersonNum;
	private EditText course_type;
	private EditText edit_themes;
	private EditText edit_course_place;
	private EditText edit_abstract;
	private EditText edit_charge;
	private EditText edit_number_person;
	private Button btn_next;	
	static  final String[] arr={"请选择","经典著作","社会科学  ","期刊 ","戏曲小品"};
	private GridView  myGridView;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Set only by a place-search result, and nextStep requires it, so a course cannot be submitted
     * until the place search has returned.
     */
    private String place;
    /**
     * Default coordinates sent with the course unless a place-search result replaces them; a
     * result that lacks the extras sets them to 0.
     */
    private double Latitude = 31.178613;
    private double  Longitude = 121.502492;
    private EditText edit_course_area;// 城市区域
    /**
     * Read from ApiUtils.cityArea once, when the activity object is constructed.
     */
    private String cityId = ApiUtils.cityArea.getId();
    private List<Integer> arrlistType;
	
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString()+ File.separator+"immomo"+
	File.separator+"Images"+File.separator;
    protected ComplainGridAdapter mComplainGridAdapter;
    private List<Bitmap> bitmaps ;	//用户选取的图片
    private String mCameraImagePath;
	private String images;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_courses);
		mContext = this;
	}

	@Override
	protected void initView() {
		initTitlebar("发布课程", R.drawable.top_arrow, "", -1, "");
		myGridView = (GridView) findViewById(R.id.noScrollgridview);
		btn_next = (Button)findViewById(R.id.btn_next);
		
		course_type = (EditText)findViewById(R.id.course_type);
		edit_themes= (EditText)findViewById(R.id.edit_themes);
		edit_abstract = (EditText)findViewById(R.id.edit_abstract);
		edit_charge = (EditText)findViewById(R.id.edit_charge);
		edit_number_person = (EditText)findViewById(R.id.edit_number_person);
		edit_course_area = (EditText)findViewById(R.id.edit_course_area);
		edit_course_place = (EditText)findViewById(R.id.edit_course_place);
	}

	@Override
	protected void initData() {
		initSkills(1);
		initCityAreas(1);
	}

	@Override
	protected void setListener() {
		edit_course_area.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		course_type.setOnClickListener(this);
		edit_course_place.setOnClickListener(this);
		// The list and adapter are created here in setListener, and nextStep still guards against
		// a null list.
		bitmaps = new ArrayList<Bitmap>();
        mComplainGridAdapter = new ComplainGridAdapter(this,bitmaps, 4);
        myGridView.setAdapter(mComplainGridAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position,long id) {
					// The cell at index bitmaps.size() follows the last picture and opens the
					// action sheet; e.g. with 3 pictures, position 3 is the add cell.
					if (position== bitmaps.size()) {
						showActionSheet();
					}else{
						new AlertDialog.Builder(PublishCoursesActivity.this)
	    				.setTitle("删除选中图片").setMessage("你确定要删除选中的图片吗")
	    				.setPositiveButton(android.R.string.yes,
	    					new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// position is final from the click, so the removed picture is
									// the one that was tapped.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_type:
			showDictDialog(course_type);
			break;
		case R.id.edit_course_area:
			showAreaDialog(edit_course_area);
			break;
		case R.id.edit_course_place:
			// The search answers through onActivityResult with REQUSET, carrying PLACE, LATITUDE
			// and LONGITUDE extras.
			Intent mIntent = new Intent(this, BaiduLocationSearchActivity.class);
			startActivityForResult(mIntent, REQUSET);
			break;	
		case R.id.btn_next:
			nextStep();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void nextStep() {
		// All five text fields are read before any check, so courseAdress holds the field's text
		// even when validation fails.
		courseThemes = edit_themes.getText().toString();
		courseAdress = edit_course_place.getText().toString();
		courseAbstract = edit_abstract.getText().toString();
		courseCharge = edit_charge.getText().toString();
		coursePersonNum = edit_number_person.getText().toString();

		// The checks run in a fixed order, and the first failure shows its toast and returns, so
		// one message appears per tap. childId, areaId and groupId are not declared in this class
		// and are only read here.
		if (BeanUtils.isEmptyJson(childId)) {
			ToastUtil.ToastMsgShort(this, "请选择课程类别");
			return;
		}
		if (BeanUtils.isEmptyJson(courseThemes)) {
			ToastUtil.ToastMsgShort(this, "请选择课程主题");
			return;
		}
	   
		if (BeanUtils.isEmptyJson(areaId)) {
			ToastUtil.ToastMsgShort(this, "请选择课程区域");
			return;
		}

		if (BeanUtils.isEmptyJson(place)) {
			ToastUtil.ToastMsgShort(this, "请选择课程地点");
			return;
		}

		if (BeanUtils.isEmptyJson(courseAbstract)) {
			ToastUtil.ToastMsgShort(this, "请输入课程简介");
			return;
		} 
		if (BeanUtils.isEmptyJson(courseCharge)) {
			ToastUtil.ToastMsgShort(this, "请输入课程费用");
			return;
		}
		if (BeanUtils.isEmptyJson(coursePersonNum)) {
			ToastUtil.ToastMsgShort(this, "请输入课程人数");
			return;
		} 
		// At least one picture is required.
		if(bitmaps == null || bitmaps.size() < 1){
			ToastUtil.ToastMsgShort(this, "请选择课程图片");
			return;
		}
		Course course = new Course();
		course.setName(courseThemes);
		course.setAddress(courseAdress);
		course.setCityId(cityId);
		course.setAreaId(areaId);
		course.setIntroduction(courseAbstract);
		course.setPrice(courseCharge);
		course.setEnterCount(coursePersonNum);
		course.setLats(Latitude + "");
		course.setLongs(Longitude + "");
		course.setCategoryId(groupId);
		course.setSkillId(childId);
		// Each bitmap becomes a Base64 string followed by a comma; e.g. two pictures A and B give
		// images = "A,B,", which the substring below trims to "A,B". The banner gets the bitMapUrl
		// value from the first pass, index 0.
		int index = 0;
		images = "";
		for (Bitmap btm : bitmaps) {
			String bitMapUrl = ImageUntil.Bitmap2StrByBase64(btm) + ",";
			images +=bitMapUrl;
			if(index==0){
				
				course.setBannerUrl(bitMapUrl);
			}
			
			index++;
		}
		// Trimming is skipped when images is empty, since substring(0, -1) would throw.
		if (!StringUtils.isEmpty(images)) {
			course.setImages(images.substring(0, images.length()-1));
		}
		Bundle bundle = new Bundle();
		// putSerializable accepts Course, so Course is Serializable; the next activity receives it
		// under the key "course".
		bundle.putSerializable("course", course);
		startActivity(PublishCoursesHourActivity.class, bundle);
	}

	/**打开本地相册和照相机获取图片**/
	public void getLabelPic() {
		// Builds a custom dialog with camera and album buttons. The camera uses request code 1 and
		// the album uses code 0, which matches the switch in onActivityResult.
		dialog = new Dialog(this, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);

		ImageButton dialog_button_cam = (ImageButton) dialog.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog.findViewById(R.id.dialog_button_pic);
		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The directory is created before a UUID-based file path is made inside it. The
				// path is kept in mCameraImagePath so case 1 can compress and show the photo once
				// the camera returns.
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString() + "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// If the file could not be created, no EXTRA_OUTPUT is set and the camera is
				// started anyway.
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				startActivityForResult(intent, 1);// 采用ForResult打开
			}
		});
		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 0);
			}
		});
		// Tapping the dialog's container view also dismisses it.
		lin_dig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Place search results are handled here.
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK){
			place = data.getStringExtra("PLACE");
			edit_course_place.setText(place);
			Latitude = data.getDoubleExtra("LATITUDE", 0);
			Longitude = data.getDoubleExtra("LONGITUDE", 0);
		}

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
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column; managedQuery leaves the cursor to the activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path,400, 400);
						// Only a non-null path is passed to cropping, and this branch adds nothing
						// to the grid itself.
						if (path != null) {
							PhotoUtils.cropPhoto(this, this, path);
						}
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The screen width in pixels is the target size for CompressionPhoto, and the
				// saved file's path replaces mCameraImagePath before it is shown.
				int savePhotoSize = metric.widthPixels;
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(savePhotoSize, mCameraImagePath, 2));

				showImages(mCameraImagePath);

			}
			// Cleared whatever the result code, so a cancelled capture leaves no stale path for a
			// later result.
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
		// The decoded bitmap is stretched to exactly 540 by 620 with separate scales; e.g. 270 by
		// 310 gives scales 2.0 and 2.0, while 400 by 300 gives 1.35 and about 2.07, which distorts
		// it.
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
		// Indexes follow setOtherButtonTitles: 0 takes a picture and stores its path for case 1,
		// and 1 opens album selection.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
		
	}
	
}
