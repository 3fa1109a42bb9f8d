/*
 * Collects a trainer application (name, area, ID number, position, introduction and skill labels)
 * plus two sets of photos, checks it and posts it to the server. After loadContentView sets the
 * layout and reads the stored credential, initView binds the widgets and setListener builds two
 * photo grids backed by the bitmaps and creditBitmaps lists. Photos chosen from the action sheet
 * come back through onActivityResult, and showImages scales each one and adds it to whichever list
 * pickForAlbum selects. On submit, onClick checks the fields in a fixed order, joins the skill ids
 * and Base64 image strings with commas, and then calls apply, which signs the request and posts
 * it.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.adapter.LablesListAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.application.MyApplication;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

 @SuppressLint("NewApi") 
@SuppressWarnings({ "deprecation", "unused" })

public class ApplyTrainerActivity extends BaseActivity implements ActionSheet.ActionSheetListener,View.OnClickListener {

	// Folder for camera captures made in getLabelPic; it is created on demand before each capture.
	private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "immomo" + File.separator + "Images" + File.separator;
	static final String[] arr = {"请选择", "经典著作", "社会科学  ", "期刊 ", "戏曲小品"};
	private Context context;
	private LinearLayout lin_dig;
	private Button btnCancel;
	private Button btnSure;
	private GridView myGridView;
	private GridView myCreditGridView;
	private ImageView imglable;
	private EditText editTrueName;
	private EditText editArea;
	private EditText editLables;
	private EditText editPostion;
	private EditText editIntroduct;
	private EditText editIdCode;
	private Button btn_submit;
	private Spinner spinnerJob;
	private String trueName;
	private String lable;
	private LinearLayout lin_addLables;
	// Static inflater taken from the application context and shared by all instances; initSkillTag
	// uses it to inflate each skill tag view.
	private static LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private List<String> jobList;
	private String postion;
	private String introduction;
	private String idCode;
	private String job;
	private String mCameraImagePath;
	protected ComplainGridAdapter gridAdapter;
	protected ComplainGridAdapter creditGridAdapter;
	private List<Bitmap> bitmaps;//存放缩略图
	private List<Bitmap> creditBitmaps;
	private List<String> awardsList;
	// Positions in the label list that the user confirmed in the label dialog; btnSure fills it,
	// and both the submit check and initSkillTag read it.
	private List<Integer> IndexList;
	LablesListAdapter lablesadapter;
	GridView gridview;
	private Dialog dialog;
	// Selects the grid for the next photo that arrives: true means the album grid (bitmaps), false
	// means the ID photo grid (creditBitmaps); the grid click handlers set it and showImages reads
	// it.
	private Boolean pickForAlbum = true ;
	private int n = 0;
	private int m = 0;
	private List<String> SelectlablesList;
	ArrayAdapter<String> arrayAdapter;
	// Read from shared preferences in loadContentView; sent with every apply request and is one of
	// the two fields hashed into the summary.
	private String credential;
	// Comma-joined Base64 strings for the album photos (images) and ID photos (quImages), and the
	// JSON form fields (jsonStr); onClick and apply rebuild them on every submit.
	String images = "";
	String quImages="";
	String jsonStr = "";
	private String skillIds = "";
	protected String role = "教练", applyUrl = "http://203.0.113.10/wechapi/trainer/applyTrainer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		initCityAreas(1);
		initSkills(1);
		context=this;
		mContext=this;
		shareUtils=new SharePreferenceUtil(mContext);
		// Falls back to an empty value when no credential is stored, so toString always has an
		// object to work on.
		credential=SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.apply_trainer);
	}

	@Override
	protected void initView() {
		initTitlebar("申请" + role,R.drawable.top_arrow,"",-1,"");
		myGridView = (GridView) findViewById(R.id.myGridview);
		myCreditGridView = (GridView) findViewById(R.id.creditGridView);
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
	}

	@Override
	protected void initData() {
		awardsList=new ArrayList<String>();
		jobList=new ArrayList<String>();
		IndexList=new ArrayList<Integer>();
		SelectlablesList=new ArrayList<String>();
		// The adapter is backed by jobList, which is created empty just above and is not filled
		// anywhere in this class.
		arrayAdapter=new ArrayAdapter<String>(this.getApplication(), R.layout.spinner_style,jobList );
        arrayAdapter.setDropDownViewResource(R.layout.spinner_style); //控件样式
        spinnerJob.setAdapter(arrayAdapter);

		spinnerJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				job = parent.getItemAtPosition(position).toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				job = "";
				
			}
		});
	}

	@Override
	protected void setListener() {
		editArea.setOnClickListener(this);
		lin_addLables.setOnClickListener( this);
		editTrueName.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		editLables.setOnClickListener(this);
		// The lists are created here and handed to the adapters, which hold the same instances, so
		// every add or remove must be followed by notifyDataSetChanged, as the handlers below do.
		bitmaps=new ArrayList<Bitmap>();
		creditBitmaps=new ArrayList<Bitmap>();
		gridAdapter=new ComplainGridAdapter(this, bitmaps,4);
		myGridView.setAdapter(gridAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A click on the cell just past the last photo opens the picker (for example,
				// position 2 when two photos exist); any other position asks whether to delete
				// that photo.
				if(position ==bitmaps.size()){
					showActionSheet();
					// The flag is set after the sheet opens, which is early enough because it is
					// only read when the picked image returns.
					pickForAlbum=true;
				}else{
					new AlertDialog.Builder(ApplyTrainerActivity.this)
					.setTitle("删除选中图片")
					.setMessage("你确定要删除选中的图片吗")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// position is captured as final at click time, so the confirm
									// handler removes exactly the photo that was tapped.
									bitmaps.remove(position);
									gridAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			}
		});
		creditGridAdapter=new ComplainGridAdapter(this, creditBitmaps,2);
		myCreditGridView.setAdapter(creditGridAdapter);
		
		myCreditGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Same add-or-delete rule as the album grid, but it routes new photos to the ID
				// photo list by clearing pickForAlbum.
				if(position ==creditBitmaps.size()){
					showActionSheet();
					pickForAlbum=false;
				}else{
					new AlertDialog.Builder(ApplyTrainerActivity.this)
					.setTitle("删除选中图片")
					.setMessage("你确定要删除选中的图片吗")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									creditBitmaps.remove(position);
									creditGridAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editArea:
			showAreaDialog(editArea);
			break;
		case R.id.editLables:
			getLabels();
			break;
		case R.id.btn_submit:
			trueName=editTrueName.getText().toString();
			introduction=editIntroduct.getText().toString();
			postion=editPostion.getText().toString().trim();
			idCode=editIdCode.getText().toString().trim();
			awardsList.clear();
			
			
			// Checks run in this order, and each failure shows a toast and breaks out of the
			// switch, so apply runs only when every check passes.
			if(BeanUtils.isEmptyJson(trueName)){//1.真实姓名
				ToastUtil.ToastMsgShort(this,"请选输入姓名");
				break;
			}
			if(BeanUtils.isEmptyJson(areaId)){//2.地区
				ToastUtil.ToastMsgShort(context,"请选择区域");
				break;
			}
			if(BeanUtils.isEmptyJson(idCode)){//3.身份证号
				ToastUtil.ToastMsgShort(this,"请选输入身份证号");
				break;
			}
			// The ID number is checked only by length (15 or 18 characters); its content is not
			// examined.
			if(idCode.length()!=15&&idCode.length()!=18){
				ToastUtil.ToastMsgShort(this,"请选输入正确的身份证号");
				break;
			}
			if(BeanUtils.isEmptyJson(postion)){//4.职位
				ToastUtil.ToastMsgShort(this,"请选输入职位信息");
				break;
			}
			if(BeanUtils.isEmptyJson(introduction)){//5.简介
				ToastUtil.ToastMsgShort(this,"请选输入简介");
				break;
			}
			if(BeanUtils.isEmptyList(IndexList)){//6.技能标签
				ToastUtil.ToastMsgShort(this,"请选择技能标签");
				break;
			}
			// Builds server ids from the chosen positions: with IndexList [0,3] and label ids 5
			// and 9, the loop gives "5,9," and substring drops the last comma to give "5,9".
			// IndexList is non-empty here because of the check above.
			skillIds="";
			for (Integer skillId:IndexList) {
				skillIds+=ApiUtils.labelList.get(skillId).getId()+",";
			}
			skillIds=skillIds.substring(0, skillIds.length()-1);
			// Both photo lists must hold at least one image; these checks run after skillIds is
			// built, so a failure here leaves skillIds already updated.
			if(BeanUtils.isEmptyList(bitmaps)){
				ToastUtil.ToastMsgShort(this,"请选择相册");
				break;
				}
			if(BeanUtils.isEmptyList(creditBitmaps)){
				ToastUtil.ToastMsgShort(this,"请选择身份证照片");
				break;
				}
			// Each bitmap is Base64-encoded by ImageUntil and followed by a comma, and the
			// trailing comma is then cut off, so two photos give "A,B".
			int i=0;
			images="";
			for (Bitmap bit:bitmaps) {
				String bitMapStr=ImageUntil.Bitmap2StrByBase64(bit);
				images+=bitMapStr+",";
				i++;
			}
			if(!StringUtils.isEmpty(images)){
				images=images.substring(0, images.length()-1);
			}
			i=0;
			quImages="";
			for (Bitmap bit:creditBitmaps) {
				String bitMapStr=ImageUntil.Bitmap2StrByBase64(bit);
				quImages+=bitMapStr+",";
				i++;
			}
			if(!StringUtils.isEmpty(quImages)){
				quImages=quImages.substring(0, quImages.length()-1);
			}
			
			// The progress dialog starts before the request; the response handlers in apply stop
			// it.
			startProgressDialog("");
			apply();
			break;
		case R.id.imgLeft:
			onClickLeft(); 
			break;
		}

	}

	
	// Shows a camera-or-gallery chooser; the camera path returns with request code 1 and the
	// gallery path with code 0, and both are handled in onActivityResult.
	public void getLabelPic() {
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

				FileUtils.createDirFile(IMAGE_PATH);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A random UUID makes a fresh file name for every capture; the path is kept in
				// mCameraImagePath so that case 1 of onActivityResult can find the image.
				mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString() + "jpg";
				File file = FileUtils.createNewFile(mCameraImagePath);
				// EXTRA_OUTPUT is set only when the file was created, so a failed create still
				// launches the camera but with no target path.
				if (file != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}
				
				startActivityForResult(intent, 1);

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
		lin_dig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is a gallery pick and code 1 is a camera capture; both go on to
        // PhotoUtils.cropPhoto. Codes 2 and 3 carry a file path in the "path" extra, which is
        // passed to showImages.
        switch (requestCode) {
        case 0:
            // Returns when the user cancelled or when no image URI came back.
            if (data == null || resultCode != RESULT_OK || data.getData() == null) {
                return;
            }

            if (!FileUtils.isSdcardExist()) {
            	ToastUtil.ToastMsgShort(this,"SD卡不可用,请检查");
                return;
            }
            Uri uri = data.getData();
            
            // Resolves the content URI to a file path through the MediaStore DATA column, using
            // the first row of the query.
            String[] proj = { MediaStore.Images.Media.DATA };
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(column_index);// 图片在的SD卡中的路径
                    
                    ImageUntil.getSmallBitmap(path,400,400);
                    if (path != null) {
                        PhotoUtils.cropPhoto(this, this, path);
                    }
                }
            }
            break;

        case 1:
            // The photo is compressed against the screen width and saved before cropping;
            // mCameraImagePath is then cleared on every outcome so a later result cannot reuse an
            // old path.
            if (resultCode == RESULT_OK && mCameraImagePath != null) {
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath,
                        2));
                PhotoUtils.cropPhoto(this, this, mCameraImagePath);
            }
            mCameraImagePath = null;
            break;
            
        case 2:
        	if (resultCode == RESULT_OK) {
        		String path = data.getStringExtra("path");
        		if(path!=null){
        		showImages(path);
        		}
        	}
        	break;
        case 3:
        	if (resultCode == RESULT_OK) {
        		String path = data.getStringExtra("path");
        		if(path!=null){
        			showImages(path);
        		}
        	}
        	break;
        }
	}
	public void showImages(String fp){
		// Loads the image at up to 400x400 and then stretches it to exactly 540x620 without
		// keeping the aspect ratio: a 300x400 bitmap gets scales of 1.8 and 1.55. If loading
		// fails, no bitmap is built and a toast is shown instead.
		Bitmap bp=ImageUntil.getSmallBitmap(fp,400,400);
        int width = bp!=null ? bp.getWidth() : 0;
        int height = bp!=null ? bp.getHeight() : 0;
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
        Bitmap newbm = bp!=null ? Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
                true) : null;
        if(bp!=null){
        	// pickForAlbum decides which list and adapter receive the new photo.
        	if(pickForAlbum){
        		bitmaps.add(newbm);
        		gridAdapter.notifyDataSetChanged();
        	}else{
        		creditBitmaps.add(newbm);
        		creditGridAdapter.notifyDataSetChanged();
        	}
        	
        }else{
        	ToastUtil.ToastMsgLong(context,"没有照片");
        }
	}
	
	// Builds jsonStr from six Trainer fields, then sends credential, timestamp, both image strings
	// and jsonStr as request parameters. The summary is the MD5 hex of a fixed prefix plus the
	// string BeanUtils.diyParams makes from credential and timeStamp only.
	private void apply(){
		// 参数请求
		final Gson gson = new Gson();

		JSONObject json;
		try {
			json = new JSONObject();
			Trainer data=new Trainer();
			data.setTrueName(trueName);
			data.setAreaId(areaId);
			data.setSkillId(skillIds);
			data.setPostion(postion);
			data.setIdCode(idCode);
			data.setIntroduction(introduction);
			String[] fields = { "skillId", "trueName", "postion", "areaId", "idCode", "introduction" };
			BeanUtils.diyJsonObj(json, data, fields);
			jsonStr = json.toString();
			
			RequestParams params = new RequestParams();
			Trainer confirmPo = new Trainer();
			confirmPo.setCredential(credential);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			confirmPo.setImages(images);
			confirmPo.setJsonStr(jsonStr);
			confirmPo.setIdUrl(quImages);
			
			String[] fields1 = { "credential", "timeStamp" };
			// The fixed prefix goes before the parameter string, and that combined string is what
			// gets hashed.
			String summaryKey = "YOUR_SUMMARY_SALT"+BeanUtils.diyParams(confirmPo, fields1, null);
			String summary = DigestUtils.md5Hex(summaryKey);
			String[] fields2 = { "credential", "timeStamp", "images","idUrl", "jsonStr" };
			BeanUtils.diyRequestParams(params, confirmPo, fields2);
			// summary is added last, alongside the five fields copied into params by
			// diyRequestParams.
			params.put("summary", summary);
			
			HttpUtil.post(applyUrl,params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode,JSONObject jsonObj) {
					try {
						// A code of "0" means the application was accepted; any other code shows
						// the server's msg text.
						if (jsonObj != null&& jsonObj.getString("code").equals("0")) {//申请成功
				          ToastUtil.ToastMsgShort(context,"申请" + role + "成功");
				          // On success the screen leaves through onClickLeft, the same action as
				          // the title bar's left button.
				          onClickLeft();
						} else {
							ToastUtil.ToastMsgShort(context,jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						// stopProgressDialog is called on every path, including onFinish, so the
						// dialog closes whatever the outcome.
						stopProgressDialog();
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode,jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(context,"没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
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
	
	// The label dialog and its adapter are built once and kept in fields, but the listeners are
	// bound again on every call. Selection state lives in the static LablesListAdapter.isSelected
	// map, keyed by grid position, so it survives between openings.
	public void getLabels() {
		if(dialog==null){
			dialog = new Dialog(this, R.style.MyDialogGrid);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.doalog_lables);
			lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
			btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			btnSure = (Button) dialog.findViewById(R.id.btnSure);
			gridview=(GridView) dialog.findViewById(R.id.gridview);
			lablesadapter=new LablesListAdapter(this, lablesList);
			gridview.setAdapter(lablesadapter);
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping a label flips its selected flag; the adapter refresh redraws the marks.
				if(LablesListAdapter.isSelected.get(position)){
						LablesListAdapter.isSelected.put(position, false);
				}else{
						LablesListAdapter.isSelected.put(position, true);
				}
				lablesadapter.notifyDataSetChanged();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming rebuilds IndexList from scratch and redraws all tag rows, so earlier
				// choices never pile up.
				lin_addLables.removeAllViews();
				IndexList.clear();
				Map<Integer, Boolean> isSelected = LablesListAdapter.isSelected;
				// Scans keys 0 to size-1 in order, so IndexList stays in ascending position order.
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						IndexList.add(i);
					}
				}
				initSkillTag(IndexList.size());
				// The marker image is only ever shown here, when at least one label is selected;
				// this code never hides it again.
				if (!BeanUtils.isEmptyList(IndexList)&&IndexList.size()>0) {
					imglable.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		lin_dig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	// Lays n tags out in rows of four: for n=6, the first row (tags 0 to 3) is added when i=3, and
	// a new row holding tags 4 and 5 is added when i+1 equals n. When n is 0, nothing is added.
	private void initSkillTag(int n){
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);//设置线性布局的一行
		layout.setPadding(0, 10, 0, 0);
		View[] view = new View[n];
		for(int i=0;i<n;i++){
			view[i] = inflater.inflate(R.layout.skill_tags, null);
			TextView skillTag=(TextView) view[i].findViewById(R.id.skillTag);
			skillTag.setText(lablesList.get(IndexList.get(i)).getName()+"");
			layout.addView(view[i]);
			if((i+1)%4==0){
				lin_addLables.addView(layout);
				layout=new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);//设置线性布局的一行
				layout.setPadding(0, 10, 0, 0);
			}else if(i+1==n){
				lin_addLables.addView(layout);
			}
		}
	}
	
	   public void showActionSheet() { 
		   // The theme is applied before the sheet is built so that it takes the sheet's style;
		   // the user's choice arrives in onOtherButtonClick.
		   setTheme(R.style.ActionSheetStyleIOS7);
	        ActionSheet.createBuilder(this, getSupportFragmentManager())
	                .setCancelButtonTitle("取消")
	                .setOtherButtonTitles("拍照", "从相册中选取")
	                .setCancelableOnTouchOutside(true)
	                .setListener(this).show();
	    }
	    
	    @Override
	    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	    }

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			// Index 0 is taking a photo, and its returned path is kept for case 1 of
			// onActivityResult; index 1 is choosing from the album.
			if (index == 0) {
	            mCameraImagePath = PhotoUtils.takePicture(this);
	        } else if (index == 1) {
	            PhotoUtils.selectPhoto(this);
	        }
		}
		// Writes the selected item's text into SelectlablesList at slot n, which requires the list
		// to already hold at least n+1 entries, because set does not grow a list.
		class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

			int n;
			public MyOnItemSelectedListener(int n){
				this.n=n;
			}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				SelectlablesList.set(n, parent.getItemAtPosition(position).toString());
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		}
}
