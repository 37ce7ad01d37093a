/*
 * Shows a fixed list of eight strings in an XRecyclerView through BBBTestAdapter, with
 * pull-to-refresh and load-more that produce no new data. Both loading callbacks end their event
 * at once, so the rows never change after onCreate.
 */
package com.pritalio.weizi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pritalio.weizi.R;
import com.pritalio.weizi.adapter.BBBTestAdapter;
import com.pritalio.weizi.adapter.ChannelListAdapter;
import com.pritalio.weizi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BBB extends AppCompatActivity {

    public XRecyclerView recyclerView;
    BBBTestAdapter adapter;
    private List<String> items;
    private ChannelListAdapter holderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaa);
        recyclerView= (XRecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Four values added twice, giving eight rows.
        items=new ArrayList<>();
        items.add("1111");
        items.add("2222");
        items.add("3333");
        items.add("4444");
        items.add("1111");
        items.add("2222");
        items.add("3333");
        items.add("4444");
        adapter=new BBBTestAdapter(this,items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreProgressStyle(4);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each event is ended at once with refreshComplete() or loadMoreComplete().
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Every load-more request ends with this toast and no added rows.
                ToastUtil.showShortToast(BBB.this,"没有更多数据");
                recyclerView.loadMoreComplete();
            }
        });
    }
}
