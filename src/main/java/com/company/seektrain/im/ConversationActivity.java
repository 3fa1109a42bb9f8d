/*
 * Conversation screen that reuses ConversationListActivity's setup but swaps in the conversation
 * layout and takes its title bar text from the URI's title query parameter.
 */
package com.company.seektrain.im;

import com.company.seektrain.R;

/** A conversation, which the IM kit opens by rong://(package)/conversation/(type)?targetId=(id)&title=(name). */
public class ConversationActivity extends ConversationListActivity {

    @Override
    protected void loadContentView() {
        setContentView(R.layout.conversation);
    }

    @Override
    protected void initView() {
        initTitlebar(getIntent().getData().getQueryParameter("title"), R.drawable.top_arrow, "",  -1, "");
    }
}
