/*
 * Lets a trainer view and edit their profile: name, area, ID number, position, introduction, skill
 * tags, two ID-card photos and up to four personal photos. The BaseActivity hooks drive it.
 * loadContentView reads the stored credential, and initView binds widgets. initData prepares the
 * lists, shows empty photo slots and posts to the profile endpoint, whose reply fills the form and
 * replaces both photo lists. A tapped photo slot sets picIndex before opening an action sheet, so
 * showImages, reached through onActivityResult, knows which list entry and ImageView to update.
 * Submit validates the form, joins tags and photos into comma-separated strings and calls apply,
 * which posts them with an MD5 summary.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.LablesListAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
import com.company.seektrain.bean.Dict;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;
import com.sage.popupwindow.ActionSheet.ActionSheetListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教练资料
 */
@SuppressLint("NewApi")
public class MeTrainerInfoActivity extends BaseActivity implements OnClickListener, ActionSheetListener {
	/**
	 * Static and built from the application context, so every instance of this activity shares it;
	 * getLabels uses it to inflate the group headers and tag cells.
	 */
	private static LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
	private Context context;
	private EditText editTrueName, editArea, editLables, editIntroduct, editIdCode, editPostion;
	private LinearLayout lin_addLables, lin_addLadesview;

	GridView gridview;
	private ImageView imglable;
	private Dialog dialog;
	private LinearLayout lin_dig;
	private Button btnCancel, btnSure;
	/**
	 * skillId is the skill value loaded from the server and is the fallback when no tags are
	 * confirmed in this session; wTrainerRoleId is copied from the loaded trainer onto the bean
	 * built in apply.
	 */
	private String trueName, skillId, introduction, credential, wTrainerRoleId;
	String images = "";
	String jsonStr = "";
	private String postion;
	private String job;
	private Button btn_submit;
	/**
	 * Index 0 and 1 map to card slots 1 and 2; an entry is either a URL from the loaded profile or
	 * a Base64 string produced by showImages.
	 */
	private List<String> imageCardList = new ArrayList<String>();
	/**
	 * Indexes 0 to 3 map to person slots 1 to 4, with the same mix of URLs and Base64 strings as
	 * imageCardList.
	 */
	private List<String> imagePersonList = new ArrayList<String>();
	private List<String> awardsList;
	private ImageView imgAddCardPic1, imgAddCardPic2, imgAddPersonPic1, imgAddPersonPic2, imgAddPersonPic3,
			imgAddPersonPic4;
	private Spinner spinnerJob;
	private int screenWidth;
	private String idCode;
	String quImages = "";
	private Boolean falg = true;
	private int n = 0, m = 0;
	static final String[] arr = { "请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品" };
	ArrayAdapter<String> arrayAdapter;

	private List<Dict> checkTrueList;// 选中标签转换
	private List<Dict> checkList;// 选中标签

	LablesListAdapter lablesadapter;
	private List<String> SelectlablesList;// 求精标签下拉
	private List<Integer> IndexList;
	private String skillIds = "";

	private List<String> jobList;// 职务下拉
	/**
	 * title is used both for the title bar and for the success toast in apply; baseUrl loads the
	 * profile and modifyUrl submits changes.
	 */
	protected String title = "教练资料", baseUrl = "http://203.0.113.10/wechapi/trainer/getBaseTrainer",
			modifyUrl = "http://203.0.113.10/wechapi/trainer/modifyTrainer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		// screenWidth is captured here because getLabels sizes each tag cell as (screenWidth -
		// 120) / 3.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		initCityAreas(1);
		initSkills(1);
		this.context = this;
		shareUtils = new SharePreferenceUtil(context);
		// The stored credential, defaulting to an empty value, is sent by both requests and is
		// part of their summary input.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.me_trainer_info);
		// showCardPics, showPersonPics and the tag click listeners all use mContext, so it must be
		// assigned before initData runs.
		this.mContext = context;
	}

	@Override
	protected void initView() {
		initTitlebar(title, R.drawable.top_arrow, "", -1, "");
		btn_submit = (Button) findViewById(R.id.btn_submit);
		editTrueName = (EditText) findViewById(R.id.editTrueName);
		editArea = (EditText) findViewById(R.id.editArea);
		editLables = (EditText) findViewById(R.id.editLables);
		spinnerJob = (Spinner) findViewById(R.id.spinnerJob);
		editIntroduct = (EditText) findViewById(R.id.editIntroduct);

		editIdCode = (EditText) findViewById(R.id.editIdCode);
		editPostion = (EditText) findViewById(R.id.editPostion);
		lin_addLables = (LinearLayout) findViewById(R.id.lin_addLables);
		imglable = (ImageView) findViewById(R.id.imglable);

		imgAddCardPic1 = (ImageView) findViewById(R.id.imgAddCardPic1);
		imgAddCardPic2 = (ImageView) findViewById(R.id.imgAddCardPic2);

		imgAddPersonPic1 = (ImageView) findViewById(R.id.imgAddPersonPic1);
		imgAddPersonPic2 = (ImageView) findViewById(R.id.imgAddPersonPic2);
		imgAddPersonPic3 = (ImageView) findViewById(R.id.imgAddPersonPic3);
		imgAddPersonPic4 = (ImageView) findViewById(R.id.imgAddPersonPic4);
	}

	@Override
	protected void initData() {
		this.checkTrueList = new ArrayList<Dict>();
		this.checkList = new ArrayList<Dict>();
		awardsList = new ArrayList<String>();

		jobList = new ArrayList<String>();
		IndexList = new ArrayList<Integer>();

		this.SelectlablesList = new ArrayList<String>();
		arrayAdapter = new ArrayAdapter<String>(this.getApplication(), R.layout.spinner_style, jobList);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_style);
		spinnerJob.setAdapter(arrayAdapter);
		// job follows the spinner selection and is reset to an empty string when nothing is
		// selected.
		spinnerJob.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
				job = adapterView.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				job = "";
			}
		});

		showCardPics(imageCardList); // 资料加载前按空列表显示照片位
		showPersonPics(imagePersonList);
		// The request is asynchronous; its success callback later replaces both photo lists and
		// redraws the slots.
		httpRequest();
	}

	@Override
	protected void setListener() {
		imgAddCardPic1.setOnClickListener(this);
		imgAddCardPic2.setOnClickListener(this);
		imgAddPersonPic1.setOnClickListener(this);
		imgAddPersonPic2.setOnClickListener(this);
		imgAddPersonPic3.setOnClickListener(this);
		imgAddPersonPic4.setOnClickListener(this);

		editArea.setOnClickListener(this);
		lin_addLables.setOnClickListener(this);
		editTrueName.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		editLables.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editArea:
			showAreaDialog(editArea);
			break;
		case R.id.editLables:
			getLabels();
			break;
		case R.id.btn_submit:
			// The form values are copied into fields here because apply reads them from the
			// fields, not from the views.
			trueName = editTrueName.getText().toString();
			introduction = editIntroduct.getText().toString();
			postion = editPostion.getText().toString().trim();
			idCode = editIdCode.getText().toString().trim();
			awardsList.clear();

			// Checks run in order, and the first failure shows a toast and returns without sending
			// anything; the ID number must be exactly 15 or 18 characters, so a 17-character entry
			// is rejected.
			if (BeanUtils.isEmptyJson(trueName)) {
				ToastUtil.ToastMsgShort(context, "请选输入姓名");
				return;
			} else if (BeanUtils.isEmptyJson(areaId)) {
				ToastUtil.ToastMsgShort(context, "请选择区域");
				return;
			} else if (BeanUtils.isEmptyJson(idCode)) {
				ToastUtil.ToastMsgShort(context, "请选输入身份证号");
				return;
			} else if (idCode.length() != 15 && idCode.length() != 18) {
				ToastUtil.ToastMsgShort(context, "请选输入正确的身份证号");
				return;
			} else if (BeanUtils.isEmptyJson(postion)) {
				ToastUtil.ToastMsgShort(context, "请选输入职位信息");
				return;
			} else if (BeanUtils.isEmptyJson(introduction)) {
				ToastUtil.ToastMsgShort(context, "请选输入简介");
				return;
			} else if (BeanUtils.isEmptyList(this.checkTrueList) && BeanUtils.isEmptyJson(skillId)) {
				ToastUtil.ToastMsgShort(context, "请选择技能标签");
				return;
			}
			// Tag ids are joined with a trailing comma and then trimmed, e.g. ids 3 and 7 give
			// "3,7," and then "3,7"; with no confirmed tags, the server's skillId is sent instead.
			skillIds = "";
			for (Dict dict : this.checkTrueList) {
				this.skillIds += dict.getId() + ",";
			}
			if (!BeanUtils.isEmptyJson(skillIds)) {
				this.skillIds = skillIds.substring(0, skillIds.length() - 1);
			}
			if (BeanUtils.isEmptyJson(skillIds)) {
				skillIds = skillId;
			}

			// Both photo lists need at least one entry, and this is checked only after the text
			// fields and skills.
			if (BeanUtils.isEmptyList(this.imageCardList)) {
				ToastUtil.ToastMsgShort(context, "请选择身份证照片");
				return;
			} else if (BeanUtils.isEmptyList(this.imagePersonList)) {
				ToastUtil.ToastMsgShort(context, "请选择相册");
				return;
			}
			// Person photos become images and card photos become quImages, each joined with
			// commas; URLs and Base64 strings are sent as they are.
			images = "";
			for (String bitMapStr : imagePersonList) {
				this.images += bitMapStr + ",";
			}
			if (!StringUtils.isEmpty(this.images)) {
				this.images = this.images.substring(0, this.images.length() - 1);
			}
			quImages = "";
			for (String bitMapStr : imageCardList) {
				this.quImages += bitMapStr + ",";
			}
			if (!StringUtils.isEmpty(this.quImages)) {
				this.quImages = this.quImages.substring(0, this.quImages.length() - 1);
			}
			// The progress dialog opened here is closed by apply's response callbacks.
			startProgressDialog("");
			this.apply();
			break;
		case R.id.imgAddCardPic1:
			// picIndex 1 and 2 mean the card slots and 3 to 6 the person slots; showImages reads
			// it when a picked image comes back.
			picIndex = 1;
			showActionSheet();
			break;
		case R.id.imgAddCardPic2:
			picIndex = 2;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic1:
			picIndex = 3;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic2:
			picIndex = 4;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic3:
			picIndex = 5;
			showActionSheet();
			break;
		case R.id.imgAddPersonPic4:
			picIndex = 6;
			showActionSheet();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	/**
	 * The directory for camera captures on external storage, resolved once when the class loads.
	 */
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
			+ "immomo" + File.separator + "Images" + File.separator;
	private String mCameraImagePath;

	/**
	 * Shows a dialog whose camera button starts a capture with request code 1 and whose gallery
	 * button starts a pick with request code 0, matching the first two cases of onActivityResult.
	 */
	public void getLabelPic() {
		dialog = new Dialog(context, R.style.MyDialogGrid);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.person_info_pic_dialog);
		dialog.show();

		LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		ImageButton dialog_button_cam = (ImageButton) dialog.findViewById(R.id.dialog_button_cam);
		ImageButton dialog_button_pic = (ImageButton) dialog.findViewById(R.id.dialog_button_pic);

		dialog_button_cam.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				FileUtils.createDirFile(IMAGE_PATH);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The path is kept in a field so that case 1 of onActivityResult can find the
				// captured file; if createNewFile returns null, the intent is sent without
				// EXTRA_OUTPUT.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString() + "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				startActivityForResult(intent, 1);
			}
		});

		dialog_button_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 0);
			}
		});

		lin_dig.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: // 相册管理
			// A cancelled pick or a result without data or a URI ends here, and no slot changes.
			if (data == null || resultCode != RESULT_OK) {
				return;
			}
			if (data.getData() == null)
				return;
			if (FileUtils.isSdcardExist()) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The URI is queried for the MediaStore DATA column to get a file path that
				// cropPhoto can use; managedQuery leaves the cursor's lifecycle to the activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path, 400, 400);
						if (path != null) {
							PhotoUtils.cropPhoto(this, this, path);
						}
					}
				}
			} else {
				ToastUtil.ToastMsgShort(context, "SD卡不可用,请检查");
			}
			break;
		case 1:// 拍照
			if (resultCode == RESULT_OK) {
				// mCameraImagePath comes from onOtherButtonClick or getLabelPic; when it is null,
				// no capture path is known and nothing happens.
				if (mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					// 按宽度等比例压缩照片
					Bitmap bitmap = PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath, 2);
					// The path is replaced with the saved, compressed copy, so the crop works on
					// the smaller file rather than the raw capture.
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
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
	 * Decodes the file and scales it to exactly 540x620 without keeping the aspect ratio, e.g. a
	 * 400x300 bitmap gets scales 1.35 and about 2.07, giving 540x620. The result is shown in the
	 * chosen slot and stored Base64-encoded in the matching list.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
		int newWidth = 540;
		int newHeight = 620;
		int width = bp != null ? bp.getWidth() : 0;
		int height = bp != null ? bp.getHeight() : 0;
		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap newbm = bp != null ? Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true) : null;
		// 显示图片
		if (bp != null) {
			// Each case appends when the list size equals the slot's index and otherwise replaces
			// the entry at that index, so picking a filled slot again overwrites it. Filling a
			// slot makes the next one visible, so slots fill in order.
			switch (picIndex) {
			case 1:
				imgAddCardPic1.setImageBitmap(newbm);
				imgAddCardPic2.setVisibility(View.VISIBLE);
				if (this.imageCardList.size() == 0) {
					this.imageCardList.add(0, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imageCardList.set(0, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;

			case 2:
				imgAddCardPic2.setImageBitmap(newbm);
				if (this.imageCardList.size() == 1) {
					this.imageCardList.add(1, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imageCardList.set(1, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 3:
				imgAddPersonPic1.setImageBitmap(newbm);
				imgAddPersonPic2.setVisibility(View.VISIBLE);
				if (this.imagePersonList.size() == 0) {
					this.imagePersonList.add(0, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imagePersonList.set(0, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 4:
				imgAddPersonPic2.setImageBitmap(newbm);
				imgAddPersonPic3.setVisibility(View.VISIBLE);
				if (this.imagePersonList.size() == 1) {
					this.imagePersonList.add(1, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imagePersonList.set(1, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 5:
				imgAddPersonPic3.setImageBitmap(newbm);
				imgAddPersonPic4.setVisibility(View.VISIBLE);
				if (this.imagePersonList.size() == 2) {
					this.imagePersonList.add(2, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imagePersonList.set(2, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			case 6:
				imgAddPersonPic4.setImageBitmap(newbm);
				if (this.imagePersonList.size() == 3) {
					this.imagePersonList.add(3, ImageUntil.Bitmap2StrByBase64(newbm));
				} else {
					this.imagePersonList.set(3, ImageUntil.Bitmap2StrByBase64(newbm));
				}
				break;
			}
		} else {
			ToastUtil.ToastMsgLong(context, "没有照片");
		}
	}

	/**
	 * The summary is the MD5 hex of a fixed prefix followed by BeanUtils.diyParams over the
	 * credential field; the form params carry the credential and that summary.
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Trainer confirmPo = new Trainer();
			confirmPo.setCredential(credential);

			String[] fields = new String[] { "credential" };
			String summaryKey = DigestUtils.md5Hex("YOUR_SUMMARY_SALT" + BeanUtils.diyParams(confirmPo, fields, null));
			String[] fields1 = new String[] { "credential" };
			BeanUtils.diyRequestParams(params, confirmPo, fields1);
			params.put("summary", summaryKey);

			HttpUtil.post(baseUrl, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, final JSONObject jsonObj) {
							try {
								// A "code" of "0" means success; any other code shows the server's
								// "msg" as a toast.
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									JSONObject dataJson = jsonObj.getJSONObject("data");
									Trainer trainer = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<Trainer>() {
											}.getType());

									editTrueName.setText(trainer.getTrueName());
									areaId = trainer.getAreaId();
									editArea.setText(trainer.getAreaName());
									editIdCode.setText(trainer.getIdCode());
									editPostion.setText(trainer.getPostion());

									editIntroduct.setText(trainer.getIntroduction());
									wTrainerRoleId = trainer.getwTrainerRoleId();
									skillId = trainer.getSkillId();

									// Skill text longer than 10 characters is cut to its first 10
									// plus "...", e.g. 14 characters show as 10 and an ellipsis.
									editLables.setText(trainer.getSkill().length() > 10 ? trainer.getSkill().substring(
											0, 10)
											+ "..." : trainer.getSkill());

									String[] idUrls = trainer.getIdUrl().split(",");
									// New list objects replace the empty ones drawn in initData;
									// showImages and submit then work on these.
									imageCardList = new ArrayList<String>();
									for (int i = 0; i < idUrls.length; i++) {
										imageCardList.add(idUrls[i]);
									} // 身份证照片
									imagePersonList = new ArrayList<String>();
									// photoList is read only when BeanUtils.isEmptyJson says it is
									// not empty, and each element gives its fileUrl.
									if (!BeanUtils.isEmptyJson(dataJson.getString("photoList"))) {
										JSONArray photos = dataJson.getJSONArray("photoList");
										for (int i = 0; i < photos.length(); i++) {
											String imageUrl = photos.getJSONObject(i).getString("fileUrl");
											imagePersonList.add(imageUrl);
										} // 相片赋值
									}

									// Every optional slot is made visible first, and showCardPics
									// and showPersonPics then hide the ones the list sizes don't
									// need.
									imgAddCardPic2.setVisibility(View.VISIBLE);
									imgAddPersonPic2.setVisibility(View.VISIBLE);
									imgAddPersonPic3.setVisibility(View.VISIBLE);
									imgAddPersonPic4.setVisibility(View.VISIBLE);
									showCardPics(imageCardList);
									showPersonPics(imagePersonList);
								} else {
									ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// stopProgressDialog is also called from onFailure and onFinish, so
							// the dialog closes whichever callback runs.
							stopProgressDialog();
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(error, jsonObj);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Six profile fields go into a JSON string through BeanUtils.diyJsonObj. The summary covers
	 * only credential and timeStamp, while the params also carry images, idUrl and jsonStr.
	 */
	private void apply() {
		Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject();
			Trainer data = new Trainer();
			data.setTrueName(trueName);
			data.setAreaId(areaId);
			data.setSkillId(skillIds);
			data.setPostion(postion);
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			data.setwTrainerRoleId(wTrainerRoleId);

			String[] jsonFields = new String[] { "skillId", "trueName", "postion", "areaId", "idCode", "introduction" };
			BeanUtils.diyJsonObj(json, data, jsonFields);
			jsonStr = json.toString();

			RequestParams params = new RequestParams();
			Trainer confirmPo = new Trainer();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);

			String[] fields = new String[] { "credential", "timeStamp" };
			String summaryKey = DigestUtils.md5Hex("YOUR_SUMMARY_SALT" + BeanUtils.diyParams(confirmPo, fields, null));
			String[] fields1 = new String[] { "credential", "timeStamp", "images", "idUrl", "jsonStr" };
			BeanUtils.diyRequestParams(params, confirmPo, fields1);
			params.put("summary", summaryKey);

			HttpUtil.post(modifyUrl, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, final JSONObject jsonObj) {
					try {
						// On success the toast combines title with the success text, and
						// onClickLeft runs, the same call the imgLeft case in onClick makes.
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(context, title + "修改成功");
							onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(context, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(context, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(error, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 选择标签
	public void getLabels() {
		// Builds a new dialog on every call. Each skill group in ApiUtils.skillList gets a header
		// followed by its child tags in rows of three.
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.doalog_lables);
		lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnSure = (Button) dialog.findViewById(R.id.btnSure);

		gridview = (GridView) dialog.findViewById(R.id.gridview);
		lin_addLadesview = (LinearLayout) dialog.findViewById(R.id.lin_addLadesview);

		TextView imgLeft = (TextView) dialog.findViewById(R.id.imgLeft);
		TextView txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
		TextView imgRight = (TextView) dialog.findViewById(R.id.imgRight);

		txvTitle.setText("选择标签");
		imgRight.setBackgroundColor(getResources().getColor(R.color.background_color));
		imgRight.setText("确定");
		// Moves the title bar's right-hand text, used as the confirm button, to the right edge
		// with a 40px margin and centers it vertically.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 40, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imgRight.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 1080px-wide screen gives cells (1080 - 120) / 3 = 320px wide and 120px high.
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams((screenWidth - 120) / 3, 120);

		int skLength = ApiUtils.skillList.size();
		for (int i = 0; i < skLength; i++) {
			View parentView = inflater.inflate(R.layout.list_detail_text, null);
			TextView groupName = (TextView) parentView.findViewById(R.id.textTag);
			groupName.setText(ApiUtils.skillList.get(i).getName());
			parentView.setPaddingRelative(0, 20, 0, 0);
			lin_addLadesview.addView(parentView);

			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(rowParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 20, 0, 0);
			int len = ApiUtils.skillList.get(i).getChildren().size();
			for (int j = 0; j < len; j++) {
				View childView = inflater.inflate(R.layout.list_detail, null);
				LinearLayout childLayout = (LinearLayout) childView.findViewById(R.id.childLayout);
				childLayout.setLayoutParams(cellParams);
				TextView skillName = (TextView) childView.findViewById(R.id.textTag);
				skillName.setText(ApiUtils.skillList.get(i).getChildren().get(j).getName());
				ImageView img_banner = (ImageView) childView.findViewById(R.id.img_banner);
				// Each cell gets its own listener bound to its Dict, label and check image, so a
				// tap toggles only that tag.
				childLayout.setOnClickListener(new MyLablesOnclick(mContext, ApiUtils.skillList.get(i)
						.getChildren().get(j), skillName, img_banner));
				childView.setPaddingRelative(0, 0, 10, 0);
				layout.addView(childView);
				// A full row is attached after every third tag and a new row is started; a shorter
				// final row is attached at the last tag. Five tags give rows of 3 and 2, while
				// three tags give one row, since the new empty row is never attached. A group with
				// no tags adds only its header.
				if ((j + 1) % 3 == 0) {
					lin_addLadesview.addView(layout);
					layout = new LinearLayout(this);
					layout.setLayoutParams(rowParams);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setPadding(0, 20, 0, 0);
				} else if ((j + 1) == len) {
					lin_addLadesview.addView(layout);
				}
			}
		}

		// Cancel drops the pending selections in checkList but leaves the confirmed checkTrueList
		// as it was.
		imgLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkList.clear();
				dialog.dismiss();
			}
		});

		// Confirm replaces checkTrueList with the pending selections; the label shows the joined
		// names cut to 10 characters. If nothing was picked, the label keeps its old text and
		// submit falls back to skillId.
		imgRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lin_addLables.removeAllViews();
				checkTrueList.clear();
				checkTrueList.addAll(checkList);
				checkList.clear();
				String checkSkills = "";
				for (Dict dict : checkTrueList) {
					checkSkills += dict.getName() + ",";
				}
				if (!BeanUtils.isEmptyJson(checkSkills)) {
					checkSkills = checkSkills.substring(0, checkSkills.length() - 1);
					editLables.setText(checkSkills.length() > 10 ? checkSkills.substring(0, 10) + "..." : checkSkills);
				}

				dialog.dismiss();
			}
		});

		lin_dig.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * 0 until a slot is tapped; showImages matches no case for 0 and only decodes and scales.
	 */
	int picIndex = 0;

	public void showActionSheet() {
		// The theme is set before the sheet is built so that the sheet uses ActionSheetStyleIOS7.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取").setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {// 启动相机
			// The returned path is saved so that the camera case of onActivityResult can read the
			// capture.
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {// 启动相册
			PhotoUtils.selectPhoto(this);
		}
	}

	/**
	 * Marks a tag as selected with the TextView's tag value: "false" switches it to "true", shows
	 * the check image and adds the Dict to checkList, and any other value reverses that.
	 */
	public class MyLablesOnclick implements OnClickListener {
		private Context mContext;
		Dict skill;
		TextView tv;
		ImageView img_banner;

		public MyLablesOnclick(Context context, Dict skill, TextView tv, ImageView img_banner) {
			this.mContext = context;
			this.skill = skill;
			this.tv = tv;
			this.img_banner = img_banner;
		}

		public void onClick(View v) {
			try {
				if (tv.getTag().equals("false")) {
					tv.setTag("true");
					img_banner.setVisibility(View.VISIBLE);
					checkList.add(this.skill);
				} else {
					tv.setTag("false");
					img_banner.setVisibility(View.GONE);
					checkList.remove(this.skill);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the selected text into SelectlablesList at index n, so the list must already have an
	 * entry at n, or set throws.
	 */
	class MyOnItemSelectedListener implements OnItemSelectedListener {
		int n;

		public MyOnItemSelectedListener(int n) {
			this.n = n;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			SelectlablesList.set(n, adapterView.getItemAtPosition(position).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	// 显示身份证照片
	public void showCardPics(List<String> list) {
		// One entry loads slot 1 and two entries load both slots; an empty list hides slot 2, and
		// more than two entries load nothing.
		if (list.size() == 0) {
			imgAddCardPic2.setVisibility(View.GONE);
		}
		if (list.size() == 1) {
			ImageUntil.loadImage(mContext, list.get(0), imgAddCardPic1);
		}
		if (list.size() == 2) {
			ImageUntil.loadImage(mContext, list.get(0), imgAddCardPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddCardPic2);
		}
	}

	public void showPersonPics(List<String> list) {
		// For one to three entries, the photos load into the first slots and the slot right after
		// the last photo stays visible as the place to add the next one. For two entries, slots 1
		// and 2 load, slot 3 stays open and slot 4 is hidden. More than four entries match no
		// case.
		switch (list.size()) {
		case 0:
			imgAddPersonPic2.setVisibility(View.GONE);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 1:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			imgAddPersonPic3.setVisibility(View.GONE);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 2:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			imgAddPersonPic4.setVisibility(View.GONE);
			break;
		case 3:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			ImageUntil.loadImage(mContext, list.get(2), imgAddPersonPic3);
			break;
		case 4:
			ImageUntil.loadImage(mContext, list.get(0), imgAddPersonPic1);
			ImageUntil.loadImage(mContext, list.get(1), imgAddPersonPic2);
			ImageUntil.loadImage(mContext, list.get(2), imgAddPersonPic3);
			ImageUntil.loadImage(mContext, list.get(3), imgAddPersonPic4);
			break;
		}
	}
}
