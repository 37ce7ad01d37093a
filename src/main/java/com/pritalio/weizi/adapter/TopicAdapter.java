/*
 * Shows topics as rows of a "#name#" tag, a post count and scene or hot badges picked from the
 * topic type. The list starts empty and only grows: addTopics appends a page and refreshes. Rows
 * reuse views through a TopicHolder kept in the view tag.
 */
package com.pritalio.weizi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritalio.weizi.R;
import com.pritalio.weizi.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter{
    private List<TopicBean> topics;
    private Context context;
    private String tagName;
    private String tagId;
    /**
     * tagName, tagId and currentTagText are overwritten on each bind, so they hold the values of
     * the row bound last.
     */
    private String currentTagText;

    public TopicAdapter(Context context){
        this.context = context;
        topics = new ArrayList<>();
    }

    public void addTopics(List<TopicBean> topics) {
        // Appends rather than replaces, so adding the same page twice lists its topics twice; a
        // null list throws from addAll.
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return topics != null ? topics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicHolder topicHolder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.topic_item,null);
            topicHolder = new TopicHolder(convertView);
            convertView.setTag(topicHolder);
        }else{
            topicHolder = (TopicHolder) convertView.getTag();
        }
        TopicBean topicBean = topics.get(position);
        TopicBean.TagBean topic = topicBean.getTag();
        int topicNum = topicBean.getNum();
        // A null tag leaves whatever text a recycled row already shows, since topicText is set
        // only here.
        if(topic != null){
            tagName = topic.getName();
            tagId = topic.getId();
            // A tag named abc shows as "#abc#".
            currentTagText = "#".concat(tagName).concat("#");
            topicHolder.topicText.setText(currentTagText);
        }
        // A count of 12 shows as "12条帖子".
        topicHolder.topicNum.setText(String.valueOf(topicNum).concat("条帖子"));
        int categoryCode = topicBean.getType();
        // Type 2 shows only the scene badge, type 1 only the hot badge, any other value neither;
        // both badges are set on every bind to clear a recycled row.
        if(categoryCode == 2){ //场景
            topicHolder.categorySceneText.setVisibility(View.VISIBLE);
        }else{
            topicHolder.categorySceneText.setVisibility(View.GONE);
        }
        if(categoryCode == 1){
            topicHolder.categoryHotText.setVisibility(View.VISIBLE);
        }else{
            topicHolder.categoryHotText.setVisibility(View.GONE);

        }

        return convertView;
    }


    static class TopicHolder{
        private final TextView topicText;
        private final TextView topicNum;
        private final TextView categorySceneText;
        private final TextView categoryHotText;

        public TopicHolder(View convertView) {
            topicText = (TextView) convertView.findViewById(R.id.topic_text);
            topicNum = (TextView) convertView.findViewById(R.id.topic_num);
            categorySceneText = (TextView)convertView.findViewById(R.id.topic_category_scene);
            categoryHotText = (TextView)convertView.findViewById(R.id.topic_category_hot);
        }
    }

}
