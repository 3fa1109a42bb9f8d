/*
 * Collects the details of a new event and posts them to the server as a signed form request. The
 * details are images, category, topic, area, map location, address detail, introduction, fee,
 * headcount and start and end times. Camera or gallery results arrive in onActivityResult and go
 * through showImages into the bitmaps list that backs the grid. The location comes back from
 * BaiduLocationSearchActivity, and times come from a date/time dialog opened on touch. httpRequest
 * reads every field only at submit time, validates them in a fixed order, packs them into a JSON
 * string plus a Base64 image list, and adds an MD5 summary.
 */
package com.company.seektrain.activity;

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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Event;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class PublishEventActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, ActionSheet.ActionSheetListener {
	/**
	 * Request code for the location search; when it returns OK, onActivityResult reads the PLACE,
	 * LATITUDE and LONGITUDE extras.
	 */
	public static final int REQUSET = 4;
	/**
	 * Directory for camera captures started from getLabelPic; it is created on demand just before
	 * each capture.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString() + File.separator
			+ "immomo" + File.separator + "Images" + File.separator;
	private Button btn_next;
	private EditText edtType;
	private GridView myGridView;
	private EditText edtTopic;
	private EditText edtArea;
	private EditText edtAddress;
	private EditText edtIntroduct;
	private EditText edtPrice;
	private EditText edtEnterCount;
	private EditText edtStartTime;
	private EditText edtEndTime;
	private EditText editAddDetail;

	private ArrayAdapter<String> arrayAdapter;

	private Dialog dialog;
	protected ComplainGridAdapter mComplainGridAdapter;
	/**
	 * Scaled images in the order they were added; index 0 becomes the banner at submit. The grid
	 * adapter holds this same list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<Bitmap> bitmaps;
	/**
	 * Path of a pending camera capture, set when a capture starts and read and cleared by the
	 * request code 1 result.
	 */
	private String mCameraImagePath;
	private String place;
	/**
	 * Coordinates sent when no location has been picked; a search result replaces both, using 0
	 * for any missing extra.
	 */
	private double Latitude = 31.178613;
	private double Longitude = 121.502492;
	/**
	 * Shared by onTouch to read a time field back into the pickers; text that does not parse with
	 * it leaves the pickers at the current time.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	String categoryId = "";
	String skillId = "";
	String name;
	String address = "黄浦区复兴公园";
	String addDetail;
	String introduction;
	String price;
	String enterCount;
	String startTime;
	String endTime;
	/**
	 * Read once, when the activity object is constructed, from ApiUtils.cityArea.
	 */
	String cityId = ApiUtils.cityArea.getId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadContentView() {
		shareUtils=new SharePreferenceUtil(this);
		// The credential, defaulting to an empty string, is kept for signing in httpRequest.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "")
				.toString();
		setContentView(R.layout.publish_event);
		mContext=this;
	}

	@Override
	protected void initView() {
		initTitlebar("发布活动", R.drawable.top_arrow, "", -1, "");

		myGridView = ((GridView) this.findViewById(R.id.noScrollgridview));
		btn_next = (Button) this.findViewById(R.id.btn_next);

		edtType = (EditText) findViewById(R.id.edtType);
		edtTopic = (EditText) this.findViewById(R.id.edtTopic);
		edtArea = (EditText) this.findViewById(R.id.edtArea);
		edtAddress = (EditText) this.findViewById(R.id.edtAddress);
		edtIntroduct = (EditText) this.findViewById(R.id.edtIntroduct);
		edtPrice = (EditText) this.findViewById(R.id.edtPrice);
		edtEnterCount = (EditText) this.findViewById(R.id.edtEnterCount);
		edtStartTime = (EditText) this.findViewById(R.id.edtStartTime);
		edtEndTime = (EditText) this.findViewById(R.id.edtEndTime);
		editAddDetail = (EditText) this.findViewById(R.id.editAddDetail);

	}

	@Override
	protected void initData() {
		initSkills(1);
		initCityAreas(1);
	}

	@Override
	protected void setListener() {
		edtArea.setOnClickListener(this);
		edtAddress.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtStartTime.setOnTouchListener(this);
		edtEndTime.setOnTouchListener(this);

		// The list is only created here, so showImages and httpRequest depend on setListener
		// having run first.
		bitmaps = new ArrayList<Bitmap>();

		mComplainGridAdapter = new ComplainGridAdapter(this, bitmaps, 4);

		myGridView.setAdapter(mComplainGridAdapter);

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The grid shows one extra cell just past the last image; tapping it opens the
				// photo source sheet, and tapping any other cell asks to delete that image.
				if (position == bitmaps.size()) {
					showActionSheet();

				} else {

					new AlertDialog.Builder(PublishEventActivity.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// position is captured from the tap; removing it
											// shifts later images left, so whichever image is then
											// at index 0 becomes the banner.
											bitmaps.remove(position);

											mComplainGridAdapter
													.notifyDataSetChanged();

											dialog.dismiss();

										}
									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();

				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			this.httpRequest();

			break;

		case R.id.edtType:
			this.showDictDialog(edtType);
			break;

		case R.id.edtArea:
			this.showAreaDialog(edtArea);
			break;
		case R.id.edtAddress:

			// The chosen place comes back through onActivityResult under request code REQUSET.
			Intent mIntent = new Intent(PublishEventActivity.this,
					BaiduLocationSearchActivity.class);
			startActivityForResult(mIntent, REQUSET);
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a custom dialog with camera and gallery buttons. The camera uses request code 1 with
	 * an output file under IMAGE_PATH, the gallery uses request code 0, and a tap on the outer
	 * layout dismisses the dialog.
	 */
	public void getLabelPic() {

		dialog = new Dialog(this, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();
		LinearLayout lin_dig = (LinearLayout) dialog
				.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog
				.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog
				.findViewById(R.id.dialog_button_pic);
		dialog_button_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID gives each capture a new file; case 1 of onActivityResult reads
				// this same field.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString()
						+ "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// If the file cannot be created, the camera is started without EXTRA_OUTPUT.
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
				}
				startActivityForResult(intent, 1);
			}
		});
		dialog_button_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(
						Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 0);
			}
		});

		// 点击空白处消失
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
		// Handled before the switch; code 4 then falls through to the default branch.
		if (requestCode == REQUSET && RESULT_OK == resultCode) {
			edtAddress.setText(data.getStringExtra("PLACE"));
			Latitude = data.getDoubleExtra("LATITUDE", 0);
			Longitude = data.getDoubleExtra("LONGITUDE", 0);
		}
		switch (requestCode) {
		// Codes 2 and 3 both carry a finished file path in the "path" extra, which is loaded
		// straight into the grid; a null path is ignored.
		case 2:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:// 显示裁剪后的图片
			if (resultCode == RESULT_OK) {

				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 0:
			// A cancelled pick or one without a URI stops here, and missing external storage stops
			// with a toast.
			if (data == null || resultCode != RESULT_OK
					|| data.getData() == null) {
				return;
			}
			if (!FileUtils.isSdcardExist()) {
				ToastUtil.ToastMsgShort(this, "SD卡不可用,请检查");
				return;
			}
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the picked content URI to a file path through the DATA column; managedQuery
			// leaves the cursor's lifetime to the activity.
			Cursor cursor = managedQuery(uri, proj, null, null, null);

			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					ImageUntil.getSmallBitmap(path, 400, 400);
					if (path != null) {
						// A picked gallery file is not shown directly but handed to
						// PhotoUtils.cropPhoto.
						PhotoUtils.cropPhoto(PublishEventActivity.this,
								PublishEventActivity.this, path);
					}
				}
			}
			break;
		case 1:
			// The captured file is compressed against the screen width with factor 2 and saved
			// again, and the saved path is the one shown.
			if (RESULT_OK == resultCode && mCameraImagePath != null) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);

				int screenWidth = metric.widthPixels; // 屏幕宽度
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
						.CompressionPhoto(screenWidth, mCameraImagePath, 2));

				PublishEventActivity.this.showImages(mCameraImagePath);

			}
			// Cleared on every code 1 result, success or cancel, so a later result cannot reuse a
			// stale path.
			mCameraImagePath = null;

			break;

		default:
			break;

		}
	}

	/**
	 * Loads a downsampled bitmap, then stretches it to exactly 540x620 with independent scale
	 * factors, so the aspect ratio is not kept. For example, a 400x300 bitmap gets scales of 1.35
	 * and about 2.07. If loading returns null, a toast is shown and nothing is added.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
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
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
				true);
		bitmaps.add(newbm);
		mComplainGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds and sends the publish request. Any empty input stops it with a single toast, and
	 * exceptions while building the request are only printed.
	 */
	private void httpRequest() {
		try {
			String bannerUrl = "";
			String images = "";
			// Images are checked before any text field.
			if (bitmaps == null || bitmaps.size() < 1) {
				ToastUtil.ToastMsgShort(this, "请选择活动图片");
				return;
			}
			int index=0;
			// Every bitmap is Base64 encoded; the first one is also the banner, so bannerUrl
			// repeats the first entry of images.
			for (Bitmap bit : bitmaps) {
				String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
				if (index == 0) {
					bannerUrl = bitMapStr;
				}
				images = images + bitMapStr + ",";
				index++;
			}

			if (!StringUtils.isEmpty(images)) {

				// Drops the trailing comma: three images give "a,b,c," and then "a,b,c".
				images = images.substring(0, images.length() - 1);
			}
			// groupId, childId and areaId are inherited fields; only skillId, not categoryId, goes
			// into the payload.
			this.categoryId=groupId;
			this.skillId=childId;
			
			name=edtTopic.getText().toString();
			address = edtAddress.getText().toString();
			addDetail =editAddDetail.getText().toString().trim();
			introduction = edtIntroduct.getText().toString();
			price =edtPrice.getText().toString();
			enterCount=edtEnterCount.getText().toString();
			startTime=edtStartTime.getText().toString();
			endTime=edtEndTime.getText().toString();
	
			// Checks run in this fixed order using whatever BeanUtils.isEmptyJson treats as empty;
			// the first failure shows its toast and returns.
			if (BeanUtils.isEmptyJson(skillId)) {
				ToastUtil.ToastMsgShort(this, "请选择活动类别");
				return;
			} else if (BeanUtils.isEmptyJson(name)) {
				ToastUtil.ToastMsgShort(this, "请选择活动主题");
				return;
			} else if (BeanUtils.isEmptyJson(areaId)) {
				ToastUtil.ToastMsgShort(this, "请选择活动区域");
				return;
			} else if (BeanUtils.isEmptyJson(address)) {
				ToastUtil.ToastMsgShort(this, "请选择活动地点");
				return;
			} else if (BeanUtils.isEmptyJson(addDetail)) {
				ToastUtil.ToastMsgShort(this, "请输入详细地址");
				return;
			} else if (BeanUtils.isEmptyJson(introduction)) {
				ToastUtil.ToastMsgShort(this, "请输入活动简介");
				return;
			} else if (BeanUtils.isEmptyJson(price)) {
				ToastUtil.ToastMsgShort(this, "请输入活动费用");
				return;
			} else if (BeanUtils.isEmptyJson(enterCount)) {
				ToastUtil.ToastMsgShort(this, "请输入活动人数");
				return;
			} else if (BeanUtils.isEmptyJson(startTime)) {
				ToastUtil.ToastMsgShort(this, "请选择开始时间");
				return;
			} else if (BeanUtils.isEmptyJson(endTime)) {
				ToastUtil.ToastMsgShort(this, "请选择结束时间");
				return;
			}
			JSONObject json = new JSONObject();
			Event data = new Event();
			data.setSkillId(skillId);
			data.setName(name);
			data.setIntroduction(introduction);
			// The picked place and the detail text are joined with no separator.
			data.setAddress(address + addDetail);
			data.setLongs("" + Longitude);
			data.setLats("" + Latitude);
			data.setStartTime(startTime);
			data.setEndTime(endTime);
			data.setPrice(price);
			data.setEnterCount(enterCount);
			data.setCityId(cityId);
			data.setAreaId(areaId);
			
			// Only these properties of data are copied into json by diyJsonObj.
			String[] fields = { "skillId", "name", "address", "introduction",
					"startTime", "endTime", "price", "enterCount", "longs",
					"lats","cityId","areaId" };
			BeanUtils.diyJsonObj(json, data, fields);
			String jsonStr = json.toString();


			
			RequestParams params=new RequestParams();
			Event queryPo=new Event();
			queryPo.setCredential(credential);
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			queryPo.setBannerUrl(bannerUrl);
			queryPo.setImages(images);
			queryPo.setJsonStr(jsonStr);
			
			String[] fields1 = { "credential", "timeStamp"}; 

			// The summary is the MD5 hex of the constant prefix followed by what diyParams builds
			// from credential and timeStamp; bannerUrl, images and jsonStr are sent but not part
			// of this input.
			String summaryKey="YOUR_SIGN_KEY"+BeanUtils.diyParams(queryPo, fields1, null);
			String summary=DigestUtils.md5Hex(summaryKey);
			String[] fields2 = { "credential", "timeStamp", "bannerUrl",
					"images", "jsonStr" };
			BeanUtils.diyRequestParams(params, queryPo, fields2);
			params.put("summary",summary);
			HttpUtil.post("http://203.0.113.10/wechapi/event/publishEvent", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A code of "0" shows success and leaves through onClickLeft; any other
						// code shows the server's msg.
						if (jsonObj != null
								&& jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(PublishEventActivity.this,"数据保存成功");
							onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(PublishEventActivity.this, jsonObj.getString("msg"));						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					super.onFailure(throwable, jsonObj);
					ToastUtil.ToastMsgShort(PublishEventActivity.this, "没有网络,请检查网络设置");						
				}

				@Override
				public void onFinish() {
					super.onFinish();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every press-down on either time field opens a date/time dialog filled from the field's text,
	 * or from now if the field is empty. It returns true so the touch is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);
			// Looks up the touched field again by its id to read its current text.
			String dateStr = ((EditText) (this.findViewById(v.getId())))
					.getText().toString();
			Calendar cal = Calendar.getInstance();
			if (!BeanUtils.isEmptyJson(dateStr)) {

				try {
					// On a ParseException cal keeps the current time it got from
					// Calendar.getInstance.
					cal.setTimeInMillis(dateFormat.parse(dateStr).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
			} else {
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
			}
			
			// 24-hour mode makes getCurrentHour return 0–23, matching the HH field of dateFormat.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			if (v.getId() == R.id.edtStartTime) {

				int inType = edtStartTime.getInputType();
				// The input type is TYPE_NULL only while the touch is forwarded, so the field
				// takes focus and places its cursor; the original type is then restored.
				edtStartTime.setInputType(InputType.TYPE_NULL);
				edtStartTime.onTouchEvent(event);
				edtStartTime.setInputType(inType);
				edtStartTime.setSelection(edtStartTime.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								StringBuffer sb = new StringBuffer();
								// DatePicker months are 0-based, hence the +1: month index 2 gives
								// "03". The hour is not zero-padded, so 9 hours 5 minutes gives
								// "9:05".
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(String.format("%02d", timePicker.getCurrentMinute()));

								edtStartTime.setText(sb);

								// Confirming a start time moves focus to the end field, and
								// confirming an end time moves it back.
								edtEndTime.requestFocus();
								dialog.cancel();

							}
						});
			}

			else if (v.getId() == R.id.edtEndTime) {

				int inType = edtEndTime.getInputType();
				edtEndTime.setInputType(InputType.TYPE_NULL);
				edtEndTime.onTouchEvent(event);
				edtEndTime.setInputType(inType);
				edtEndTime.setSelection(edtEndTime.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(String.format("%02d", timePicker.getCurrentMinute()));

								edtEndTime.setText(sb);

								edtStartTime.requestFocus();
								dialog.cancel();

							}
						});

			}

			Dialog dialog = builder.create();
			dialog.show();

		}
		return true;

	}

	/**
	 * The theme is set before the sheet is built so that it uses the ActionSheetStyleIOS7 style.
	 * Button index 0 (camera) and 1 (album) are handled in onOtherButtonClick.
	 */
	public void showActionSheet() {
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
		if (index == 0) {
			// The path returned by takePicture is kept so the camera result can find the captured
			// file.
			mCameraImagePath = PhotoUtils
					.takePicture(PublishEventActivity.this);

		} else if (index == 1) {

			PhotoUtils.selectPhoto(PublishEventActivity.this);

		}

	}

}
