/*
 * Shows a feedback form: a single text field that takes focus and, after half a second, the soft
 * keyboard. The right title button trims the text and rejects empty input with a toast. Otherwise
 * it shows a progress dialog and posts the text with the stored credential and a timestamp, signed
 * by an MD5 summary. A response code of "0" toasts success and closes the screen through
 * onClickLeft; any other code shows the server's msg.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_text;
    private Context mContext;

    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {

        mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        // The credential is read from preferences before the layout loads, so leaveMessage can
        // sign with it; if none is stored it becomes an empty string.
        credential= SharePreferenceUtil.getParam("CREDENTIAL","").toString();
        setContentView(R.layout.leave_message);

    }

    @Override
    protected void initView() {
        initTitlebar("意见反馈", R.drawable.top_arrow, "", -1, "保存");
        // Pins the right title image to the right edge, vertically centered, with a 40 px right
        // margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 40, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgRight.setLayoutParams(layoutParams);
        edit_text = (EditText) this.findViewById(R.id.edit_text);

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edit_text.setFocusable(true);
        edit_text.setFocusableInTouchMode(true);
        edit_text.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Handler handler = new Handler();
        // The keyboard request is deferred 500 ms; showSoftInput repeats the focus calls before
        // toggling.
        handler.postDelayed(showSoftInput, 500);


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgLeft:
                onClickLeft();
                break;
            case R.id.imgRight:
                // Trimming first means whitespace-only input, such as three spaces, becomes "" and
                // is rejected here before any dialog opens.
                text = edit_text.getText().toString().trim();
                if (BeanUtils.isEmptyJson(text)) {
                    ToastUtil.ToastMsgShort(mContext, "请输入反馈内容");
                } else {
                    startProgressDialog("");
                    leaveMessage();
                }
                break;
            default:
                break;

        }
    }

    private Runnable showSoftInput = new Runnable() {
        @Override
        public void run() {
            edit_text.setFocusable(true);
            edit_text.setFocusableInTouchMode(true);
            edit_text.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state rather than forcing it open, so if the
            // keyboard is already visible this call hides it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void leaveMessage() {
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            Member confirmPo = new Member();
            confirmPo.setCredential(credential);
            confirmPo.setContent(text);
            confirmPo.setTimeStamp(StringUtils.getTimeStamp());

            // Signature input is a fixed prefix followed by the string BeanUtils.diyParams builds
            // from the bean with timeStamp. Its MD5 hex is sent as summary, so the server must
            // rebuild the same string from the same fields.
            String signStr = "SIGN_KEY_PLACEHOLDER" + BeanUtils.diyParams(confirmPo, new String[]{"timeStamp"}, null);
            String summary = DigestUtils.md5Hex(signStr);
            // Only credential, content and timeStamp are copied into the request; summary is added
            // afterwards.
            BeanUtils.diyRequestParams(params, confirmPo, new String[]{"credential", "content", "timeStamp"});
            params.put("summary", summary);

            HttpUtil.post("http://203.0.113.10/wechapi/member/feedback", params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, JSONObject arg2) {
                            try {
                                if (arg2 != null) {
                                    // code is compared as the string "0"; a missing code key
                                    // throws JSONException, which is caught below, so the dialog
                                    // still closes.
                                    if (arg2.getString("code").equals("0")) {
                                        ToastUtil.ToastMsgShort(mContext, "反馈成功");
                                        onClickLeft();
                                    } else {
                                        ToastUtil.ToastMsgShort(mContext, arg2.getString("msg"));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // stopProgressDialog runs here and again in onFinish, so it is called
                            // twice per response.
                            stopProgressDialog();
                            super.onSuccess(arg0, arg2);
                        }

                        @Override
                        public void onFailure(Throwable arg0, JSONObject arg1) {

                            // Every failure shows the same no-network toast, whatever its cause.
                            ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                            stopProgressDialog();
                            super.onFailure(arg0, arg1);
                        }

                        @Override
                        public void onFinish() {
                            stopProgressDialog();
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {

        }
    }
}
