/*
 * Chat-record screen: it uses the conversation_list layout and a title bar with a back arrow. Its
 * only click handling is the left image, which calls onClickLeft; initData and setListener do
 * nothing.
 */
package com.company.seektrain.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.company.seektrain.R;
import com.company.seektrain.activity.BaseActivity;

public class ConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        // This sets the inflater field inherited from BaseActivity before the layout is applied.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.conversation_list);
    }

    @Override
    protected void initView() {
        initTitlebar("聊天记录", R.drawable.top_arrow, "",  -1, "");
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
                // There is no break here, but control only falls into default, which just breaks.
                onClickLeft();
            default:
                break;
        }
    }
}
