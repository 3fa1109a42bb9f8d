/*
 * Chat entry screen for RongIM. onCreate copies the stored chat token into
 * ApiUtils.RONG_CLOUD_TOKEN and registers a user-info provider that answers only for the locally
 * stored member. It also registers a receiver for ACTION_DMEO_RECEIVE_MESSAGE. Three views are
 * then wired: one connects with the token, one opens the conversation list, and one opens a
 * private chat with a fixed id. Any options-menu item opens a private chat with another fixed id.
 * The receiver registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package com.company.seektrain.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.utils.SharePreferenceUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class StartActivity extends Activity{
    /**
     * A broadcast with this action updates hasNewFriends from its "has_message" extra.
     */
    public static final String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";
    
    private boolean hasNewFriends=false;
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    private SharePreferenceUtil shareUtils=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_im);
        
        // The instance is built before the static getParam reads below, and that order is kept.
        shareUtils = new SharePreferenceUtil(this);
        // The token is copied into a static field that the connect click reads later. If no token
        // is stored, the field holds the empty string.
        ApiUtils.RONG_CLOUD_TOKEN = (String) SharePreferenceUtil.getParam("RONG_TOKEN", "");
      
        // The local user's own id gets its stored nickname and avatar; another id is not known
        // here (null). An unset avatar parses the empty string as its Uri.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {
              if (!id.equals(SharePreferenceUtil.getParam("MEMBER_ID", "").toString())) {
                return null;
              }
              return new UserInfo(id,SharePreferenceUtil.getParam("NICK_NAME","").toString() ,
                      Uri.parse(SharePreferenceUtil.getParam("MEMBER_HEAD", "").toString()));
            }
          }, true);
        
   
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DMEO_RECEIVE_MESSAGE);
        if (mBroadcastReciver == null) {
          mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }

        // This dynamic registration must be matched by the unregisterReceiver call in onDestroy.
        // Without that call the receiver would outlive the activity.
        registerReceiver(mBroadcastReciver, intentFilter);
        
        // The layout's android.R.id.text1 view acts as the connect button. Clicking it connects
        // with whatever token was loaded in onCreate.
        findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three outcomes only shows a toast. A rejected token is reported
                // through onTokenIncorrect, separately from other errors in onError.
                RongIM.connect(ApiUtils.RONG_CLOUD_TOKEN,new RongIMClient.ConnectCallback() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        Toast.makeText(StartActivity.this, "connect onError", Toast.LENGTH_SHORT).show();
                    }
    
                    @Override
                    public void onSuccess(String arg0) {
                        Toast.makeText(StartActivity.this, "connect onSuccess", Toast.LENGTH_SHORT).show();
                    }
    
                    @Override
                    public void onTokenIncorrect() {
                        Toast.makeText(StartActivity.this, "connect onTokenIncorrect", Toast.LENGTH_SHORT).show();
                    }
                   
                });
            }
        });
        
        findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startConversationList(StartActivity.this);
            }
        });
        
        findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target id "1585" and the title "love" are fixed. They do not come from
                // stored data.
                RongIM.getInstance().startPrivateChat(StartActivity.this, "1585", "love");
            }
        });
      
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item does the same thing. If a RongIM instance exists, it opens a private
        // chat with the fixed id "1592"; the superclass result is then returned.
        if ( RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(this, "1592", "love");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // This is unregistered before super.onDestroy, to match the registration done in onCreate.
        unregisterReceiver(mBroadcastReciver);
        super.onDestroy();
    }

    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
          
          // Other actions are ignored. A missing "has_message" extra sets the flag to false.
          if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
            hasNewFriends = intent.getBooleanExtra("has_message", false);
          }
        }
      }
    
    
}
