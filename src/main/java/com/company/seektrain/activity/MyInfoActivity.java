/*
 * Shows the signed-in member's profile and lets the user replace the head image. Each onResume
 * calls httpRequest, which fetches the member with a signed GET, fills the text views, caches the
 * values in SharePreferenceUtil and passes the roleType list to initRoles to show either role
 * panels or apply buttons. A head tap opens an action sheet; the camera or gallery result arrives
 * in onActivityResult, is cropped, and a crop result carrying a "path" extra goes to showImages.
 * showImages scales and Base64-encodes the image into bitMapStr, which editMember posts back in a
 * signed request.
 */
package com.company.seektrain.activity;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Member;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
	private LayoutInflater inflater;
	private TextView txvNickName, txvSex, txvAge, txvSlogan;
	private RelativeLayout headLayout,nickLayout,sexLayout,ageLayout,signLayout,trainerLayout,mentorLayout;
	private ImageView img_banner;
	private Button applyTrainer,applyMentor;// 申请教练、申请陪练
	private LinearLayout lin_add_picture;
	/**
	 * Role codes parsed from roleType, stored as both key and value so initRoles can test
	 * membership with containsKey; the map is never cleared.
	 */
	private Map<String,String> roleMap=new HashMap<String,String>();
	/**
	 * True until the first response with a non-empty head image URL is shown. Later resumes, such
	 * as returning from an edit screen, then leave img_banner alone, including an image set by
	 * showImages.
	 */
	boolean loadHeadImage = true;
	/**
	 * Set by onOtherButtonClick when the camera starts, replaced by the compressed copy in
	 * onActivityResult, and reset to null once that result is handled.
	 */
	private String mCameraImagePath;//存储拍照的图片路径
	private final static String IMAGE_PATH = Environment.getExternalStorageDirectory().toString()
            + File.separator + "immomo" + File.separator + "Images" + File.separator;
    /**
     * Base64 text of the last scaled head image, written by showImages just before editMember
     * reads it.
     */
    private String bitMapStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		this.mContext = this;
		this.shareUtils = new SharePreferenceUtil(mContext);
		// The credential read here is the identity sent, and signed, in both httpRequest and
		// editMember; it defaults to "" when nothing is stored.
		this.credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.my_info);
	}

	@Override
	protected void initView() {
		initTitlebar("个人信息", R.drawable.top_arrow, "", -1, "");
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		nickLayout = (RelativeLayout) findViewById(R.id.nickLayout);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		signLayout = (RelativeLayout) findViewById(R.id.signLayout);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		trainerLayout = (RelativeLayout) findViewById(R.id.trainerLayout);
		mentorLayout = (RelativeLayout) findViewById(R.id.mentorLayout);
		lin_add_picture = (LinearLayout) findViewById(R.id.lin_add_picture);
		applyTrainer = (Button) findViewById(R.id.applyTrainer);
		applyMentor = (Button) findViewById(R.id.applyMentor);
		txvNickName = (TextView) findViewById(R.id.txvNickName);
		txvSex=(TextView)findViewById(R.id.txvSex);
		txvAge=(TextView)findViewById(R.id.txvAge);
		txvSlogan=(TextView)findViewById(R.id.txvSlogan);
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void setListener() {
		headLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		trainerLayout.setOnClickListener(this);
		mentorLayout.setOnClickListener(this);
		applyTrainer.setOnClickListener(this);
		applyMentor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own editor or role screen. Their changes reach this screen only
		// through the re-fetch in onResume.
		switch (v.getId()) {
		case R.id.headLayout:
			showActionSheet();
			break;
		case R.id.nickLayout:
			startActivity(new Intent(mContext,EditNickNameActivity.class));
			break;
		case R.id.sexLayout:
			startActivity(new Intent(mContext,EditSexActivity.class));
			break;
		case R.id.ageLayout:
			startActivity(new Intent(mContext,EditAgeActivity.class));
			break;
		case R.id.signLayout:
			startActivity(new Intent(mContext,EditSignActivity.class));
			break;
		case R.id.trainerLayout:
			startActivity(new Intent(mContext, MeTrainerInfoActivity.class));
			break;
		case R.id.mentorLayout:
			startActivity(new Intent(mContext, MeMentorInfoActivity.class));
			break;
		case R.id.applyTrainer:
			// 申请教练
			startActivity(new Intent(mContext, ApplyTrainerActivity.class));
			break;
		case R.id.applyMentor:
			// 申请陪练
			startActivity(new Intent(mContext, ApplyMentorActivity.class));
			break;
		// imgLeft is the one id handled here that setListener does not register.
		case R.id.imgLeft:
			onClickLeft();
			break;
		}
	}
	
	/**
	 * 从后台获取资料信息
	 */
	private void httpRequest() {
		// The dialog is closed in the success path, in the catch, in onFailure and in onFinish, so
		// it closes whichever way the request ends.
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams requestParams = new RequestParams();
			Member queryPo = new Member();
			queryPo.setCredential(credential);
			// The summary is the MD5 hex of a fixed prefix plus the fields produced by
			// BeanUtils.diyParams for "credential". The same field list goes into the request, and
			// the digest is sent as "summary".
			String sParams = "YOUR_SUMMARY_SALT" + BeanUtils.diyParams(queryPo, new String[]{"credential", }, null);
			String summary = DigestUtils.md5Hex(sParams);
			BeanUtils.diyRequestParams(requestParams, queryPo, new String[]{"credential", });
			requestParams.put("summary", summary);
			HttpUtil.get("http://203.0.113.10/wechapi/member/getMember", requestParams, new JsonHttpResponseHandler() {
						public void onSuccess(int arg0, org.json.JSONObject response) {
							try {
								if (response != null && response.getString("code").equals("0")) {
									JSONObject dataJson = response.getJSONObject("data");
									// The data object is read twice: Gson maps it to Member, and
									// dataJson keeps the raw JSON so roleType can be read even
									// though it is not taken from Member.
									Member member = gson.fromJson(response.getString("data"), new TypeToken<Member>() {}.getType());
									if (!BeanUtils.isEmptyJson(member.getHeadImageUrl()) && loadHeadImage) {
										ImageUntil.loadImage(mContext, member.getHeadImageUrl(), img_banner);
										SharePreferenceUtil.setParam("MEMBER_HEAD", member.getHeadImageUrl());
										loadHeadImage = false;
									}
									txvNickName.setText(member.getNickName());
									txvSex.setText(member.getSex());
									txvAge.setText(member.getAge());
									// An empty slogan is shown as it is. Otherwise anything over
									// 12 characters is cut. For example, a 15-character slogan
									// shows its first 12 characters followed by "...".
									txvSlogan.setText(BeanUtils.isEmptyJson(member.getSlogan()) ? member.getSlogan() : (member.getSlogan().length() > 12 ? member.getSlogan().substring(0, 12) + "..." : member.getSlogan()));
									SharePreferenceUtil.setParam("NICK_NAME", member.getNickName());
									SharePreferenceUtil.setParam("SEX", member.getSex());
									SharePreferenceUtil.setParam("MEMBER_AGE", member.getAge());
									SharePreferenceUtil.setParam("MEMBER_SIGN", member.getSlogan());
									// initRoles runs only when roleType is present. With no roles,
									// the panel and button visibility keeps whatever it already
									// had.
									if(!BeanUtils.isEmptyJson(dataJson.getString("roleType"))){
										String[] roles=dataJson.getString("roleType").split(",");
										initRoles(roles,member);
									}
								} else {
									ToastUtil.ToastMsgShort(mContext, response.getString("msg"));
								}
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, response);
						}

						public void onFailure(java.lang.Throwable e, org.json.JSONObject errorResponse) {
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(e, errorResponse);
						}

						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Shows each role panel the member holds and hides its apply button. For a role not held, it
	 * shows the apply button and greys and disables it while that role's audit status is above
	 * zero.
	 */
	private void initRoles(String[] roles, Member member){
        LinearLayout.LayoutParams mLL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        mLL.setMargins(0, 0, 0, 0);
        // Both audit statuses are parsed up front, so both must be numeric strings even when only
        // one is needed.
        int applyMentorStas=Integer.parseInt(member.getMentorAudit());//陪练
        int applyTrainerStas=Integer.parseInt(member.getTrainerAudit());//教练
        //把得到的角色，保存到map中
        for (int i = 0; i < roles.length; i++) {
        	String type=roles[i];
        	roleMap.put(type, type);
        }
        // Counts held roles. For roles "2,3", both panels are shown, both apply buttons are hidden
        // and roleNum reaches 2.
        int roleNum = 0;
        //2-陪练；3-教练
        if (roleMap.containsKey(ApiUtils.ROLE_MENTOR)) {
        	mentorLayout .setVisibility(View.VISIBLE);
        	applyMentor.setVisibility(View.GONE);
			roleNum++;
		}else {
			mentorLayout.setVisibility(View.GONE);
			applyMentor.setVisibility(View.VISIBLE);
			if (applyMentorStas > 0) {
				applyMentor.setText("陪练审核中");
				applyMentor.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_large_grey));
				applyMentor.setFocusable(false);
				applyMentor.setEnabled(false);
			}
		}
		if(roleMap.containsKey(ApiUtils.ROLE_TRAINER)){
			trainerLayout.setVisibility(View.VISIBLE);
			applyTrainer.setVisibility(View.GONE);
			roleNum++;
		}else{
			trainerLayout.setVisibility(View.GONE);
			applyTrainer.setVisibility(View.VISIBLE);
			if(applyTrainerStas>0){
				applyTrainer.setText("教练审核中");
				applyTrainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_large_grey));
				applyTrainer.setFocusable(false);
				applyTrainer.setEnabled(false);
			}
		}
        // With at least one role held, both apply buttons get wrap_content size with weight 1 and
        // no margins.
        if (roleNum>0) {
        	applyTrainer.setLayoutParams(mLL);
        	applyMentor.setLayoutParams(mLL);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The selected image's Uri is resolved through MediaStore's DATA column to a file path,
		// which is then cropped. Without external storage, only a toast is shown.
		case 0:// 调用相册后返回
			if (data == null || resultCode != RESULT_OK ||data.getData() == null ) {
				return;
			} 
			if (FileUtils.isSdcardExist()) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The path is read only when the cursor has a first row; an empty result ends
					// the case silently.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						ImageUntil.getSmallBitmap(path, 400, 400);
						if (path != null) {
							PhotoUtils.cropPhoto(this, this, path);
						}
					}
				}
			} else {
				ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
			}
			break;
		case 1:// 如果是直接从相机获取
			if (resultCode == RESULT_OK) {
				if (mCameraImagePath != null) {//判断拍照的地址是否为空
					// The screen width in pixels is passed to PhotoUtils.CompressionPhoto along
					// with the saved camera path. The compressed bitmap is saved again and that
					// new path is what gets cropped.
					DisplayMetrics metric = new DisplayMetrics();  
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width=metric.widthPixels;
					//压缩图片
					Bitmap bitmap = PhotoUtils.CompressionPhoto(width, mCameraImagePath,2);
					//保存压缩后的图片
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
					//裁剪图片
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			// Cleared whatever the result, so a cancelled or finished capture never leaves an old
			// path for the next one.
			mCameraImagePath = null;
			break;
		// Request codes 2 and 3 are handled the same way: on RESULT_OK, a non-null "path" extra
		// goes to showImages.
		case 2:
			if (resultCode==RESULT_OK) {
				String path=data.getStringExtra("path");
				if(path!=null){
					showImages(path);
				}
			}
			break;
		case 3:
			if (resultCode==RESULT_OK) {
				String path=data.getStringExtra("path");
				if (path != null) {
					showImages(path);
				}
			}
			break;
		default:
			break;
		}
	}
	public void showImages(String path){
		// The file is decoded with 400 by 400 passed to getSmallBitmap, then stretched to exactly
		// 540 by 620 pixels without keeping the aspect ratio. For example, a 400x300 bitmap gets
		// scales 1.35 and about 2.067.
		Bitmap bitmap =ImageUntil.getSmallBitmap(path, 400, 400);
		int width= bitmap != null ? bitmap.getWidth() : 0;
		int height= bitmap != null ? bitmap.getHeight() : 0;
		int newW=540;
		int newH=620;
		float scaleWidth = (float) newW / width;
		float scaleHeight = (float) newH / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap= bitmap != null ? Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true) : null;
		if (bitmap != null) {  
			img_banner.setImageBitmap(newBitmap); 
			// The scaled bitmap is displayed and encoded before upload, so the screen updates even
			// if editMember then fails.
			bitMapStr=ImageUntil.Bitmap2StrByBase64(newBitmap);
			editMember();
		} else {  
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();  
		} 
	}
	@Override
	protected void onResume() {
		// Fetching before super.onResume means every return to this screen reloads the profile,
		// including after the edit activities finish.
		httpRequest();
		super.onResume();
	}
	
	/**
	 * 选择照片或拍照
	 */
	public void showActionSheet(){
		// The theme is set before the builder runs, so the sheet is created with
		// ActionSheetStyleIOS7.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		        .setCancelButtonTitle("取消")
		        .setOtherButtonTitles("拍照", "从相册中选取")
		        .setCancelableOnTouchOutside(true).setListener(this).show();
	}
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
		
	}
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is "拍照" and index 1 is "从相册中选取", in the order given to setOtherButtonTitles.
		// Only the camera path is remembered, for use by onActivityResult.
		switch (index) {
		case 0:
			mCameraImagePath = PhotoUtils.takePicture(this);
			break;
		case 1:
			PhotoUtils.selectPhoto(this);
			break;
		default:
			break;
		}
	}
	/**
	 * 修改资料
	 */
	private void editMember(){
		final Gson gson = new Gson();
		try {
			RequestParams requestParams = new RequestParams();
			Member confirmPo = new Member();
			confirmPo.setCredential(credential);
			confirmPo.setHeadImageUrl(bitMapStr);
			// A fresh timestamp is taken for every call, so it is part of both the signed text and
			// the posted parameters.
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			// The digest covers only credential and timeStamp. The Base64 headImageUrl is sent as
			// a request parameter but is left out of the summary.
			String sParams = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(confirmPo, new String[] { "credential","timeStamp", }, null);
			String summary = DigestUtils.md5Hex(sParams);
			BeanUtils.diyRequestParams(requestParams, confirmPo,	new String[] { "credential", "headImageUrl","timeStamp" });
			requestParams.put("summary", summary);
			HttpUtil.post("http://203.0.113.10/wechapi/member/modifyMember",	requestParams, new JsonHttpResponseHandler() {
						public void onSuccess(int arg0,	org.json.JSONObject response) {
							try {
								// A success only falls through silently. A non-"0" code shows the
								// server's msg and leaves the new image on screen.
								if (response == null || !response.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, response.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, response);
						}

						public void onFailure(java.lang.Throwable e,org.json.JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						}

						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}
}
