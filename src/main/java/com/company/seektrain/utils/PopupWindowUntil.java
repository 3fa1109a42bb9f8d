/*
 * Opens ShareSDK's one-key share dialog with a title, text, image and link, each set only when
 * given. The class also keeps static popup-list state. showWindow_Sort just returns the stored gro
 * string. The static oks is replaced on every share call.
 */
package com.company.seektrain.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ListViewPopWindoWsynthesisAdapter;
import com.company.seektrain.adapter.ListViewPopWindowRightAdapter;
import com.company.seektrain.bean.Dict;

import java.util.List;

public class PopupWindowUntil {
	static PopupWindow popupWindow = null;
	static ListViewPopWindoWsynthesisAdapter groupAdapter;
	static ListViewPopWindowRightAdapter list_right;
	static List<Dict> skillRight;
	static String sortId = "";
	static String gro = "";
	
	static ListView lv_group = null;
	static ListView gridview = null;

	/**
	 * Returns the current gro, which starts as "". Both arguments are ignored.
	 */
	public static String showWindow_Sort(Activity activity, View parent) {
		return gro;
	}
	
	static OnekeyShare oks;
	public static void share(Context context,String ShareTitle, String ShareDescription,String linkUrl,String picurl) {
		// The SDK is initialised before the OnekeyShare is built and shown.
		ShareSDK.initSDK(context);
        oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // A title that is the literal text "null" is skipped as well, not only a null reference.
        if(ShareTitle != null && !ShareTitle.equals("null")){
        	oks.setTitle(ShareTitle);
        }
        if(linkUrl != null){
        	oks.setTitleUrl(linkUrl);
        }

        try{
        	// The description and link are joined with a space.
        	oks.setText(ShareDescription+" "+linkUrl);
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        if(picurl != null){
        	oks.setImageUrl(picurl);
        }
        if(linkUrl != null){
        	oks.setUrl(linkUrl);
        }
        oks.setComment("名镜");
        // The site name comes from the app_name string resource.
        oks.setSite(context.getString(R.string.app_name));
        if(linkUrl != null){
        	oks.setSiteUrl(linkUrl);
        }
        // Dialog mode is set before show, so it applies to this share.
        oks.setDialogMode();
        oks.show(context);
        
	
       
	}
}
