/*
 * Lists the topic tags of the scene id saved under sceneid in preferences and opens
 * PostListActivity for a tapped tag. onCreate sets up the list and adapter, creates TopicHandler
 * and the topics list, then asks WeiziApi.getSceneTags to reply to the handler with message 802.
 * The handler parses the reply and appends the same beans to both the adapter and topics, so a
 * clicked position can be looked up in topics.
 */
package com.pritalio.weizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.TopicAdapter;
import com.pritalio.weizi.bean.TopicBean;
import com.pritalio.weizi.utils.JsonParser;
import com.pritalio.weizi.utils.PreferencesUtils;
import com.pritalio.weizi.utils.WeiziApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TopicActivity extends MyAutoLayoutActivity {
    private ListView listView;
    private TopicAdapter adapter;
    private List<TopicBean> topics;
    private TopicHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // An unset preference gives an empty scene id, which is passed on as is.
        String sceneId = (String) PreferencesUtils.getValue(this,
                "sceneid", "");
        listView = (ListView) findViewById(R.id.topic_listview);
        FrameLayout flBack = (FrameLayout) findViewById(R.id.fl_back);
        TextView topic_title= (TextView) findViewById(R.id.topic_title);
        topic_title.getPaint().setFakeBoldText(true);
        flBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new TopicAdapter(this);
        listView.setAdapter(adapter);
        handler = new TopicHandler(this);
        topics = new ArrayList<TopicBean>();
        // The handler and topics must exist before this request, because the reply goes to the
        // handler and is appended to topics.
        loadTopics(sceneId, 802);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TopicActivity.this,
                        PostListActivity.class);
                // position indexes topics, which is filled together with the adapter; the extras
                // carry the tag's id and name, with istags set to true.
                TopicBean.TagBean tag = topics.get(position).getTag();
                intent.putExtra("tagid", tag.getId());
                intent.putExtra("tagname", tag.getName());
                intent.putExtra("istags", true);
                startActivity(intent);
            }
        });
    }

    private void loadTopics(String areaId, int what) {
        WeiziApi.getSceneTags(this, areaId, handler, what);
    }

    private class TopicHandler extends Handler {
        /**
         * Checked before each message, so a reply that arrives after the activity is gone does
         * nothing.
         */
        private WeakReference<TopicActivity> activityRef;

        private TopicHandler(TopicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 802:
                        String data = (String) msg.obj;
                        // 标签解析
                        try {
                            List<TopicBean> list = JsonParser.parseTopicList(data);
                            // A JSONException or a null result leaves both the adapter and topics
                            // unchanged.
                            if (list != null) {
                                adapter.addTopics(list);
                                topics.addAll(list);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                }
            }
        }
    }
}
