package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 代替环信 EaseUI 的聊天界面（聊天服务在这里用不了）：显示参数 userId 所指的会话
 * （标题取 sceneName、nickName 或 userId），发出的消息只保存在本进程里，再次打开同一会话时还在。
 * 右侧抽屉列出会话里发过消息的人；抽屉打开时 isOpen 为 1，关上为 0。
 */
public class EaseChatFragment extends Fragment {

	/** 会话 id -> 消息 {发送人, 内容} */
	private static final Map<String, List<String[]>> conversations = new HashMap<String, List<String[]>>();

	public int isOpen;
	public DrawerLayout drawerLayout;
	public View right_drawer;

	private String userId;
	private String nickName;
	private List<String[]> messages;
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView membersView;

	public EaseChatFragment() {
	}

	public EaseChatFragment(Context context) {
	}

	/** 当前用户（发消息的人） */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 这个文字界面不显示头像 */
	public void setHeadImg(String headImg) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		String conversationId = args.getString("userId", "");
		synchronized (conversations) {
			messages = conversations.get(conversationId);
			if (messages == null) {
				messages = new ArrayList<String[]>();
				conversations.put(conversationId, messages);
			}
		}
		String title = args.getString("sceneName");
		if (TextUtils.isEmpty(title)) {
			title = TextUtils.isEmpty(args.getString("nickName")) ? conversationId : args.getString("nickName");
		}

		Context context = inflater.getContext();
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		drawerLayout = new DrawerLayout(context);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleRow = new LinearLayout(context);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setPadding(pad, pad, pad, pad);
		titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button membersButton = new Button(context);
		membersButton.setText("成员");
		titleRow.addView(membersButton);
		content.addView(titleRow);
		ListView listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines);
		listView.setAdapter(adapter);
		content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputRow = new LinearLayout(context);
		final EditText input = new EditText(context);
		input.setHint("输入消息");
		inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button sendButton = new Button(context);
		sendButton.setText("发送");
		inputRow.addView(sendButton);
		content.addView(inputRow);
		drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout drawer = new LinearLayout(context);
		drawer.setOrientation(LinearLayout.VERTICAL);
		drawer.setBackgroundColor(Color.WHITE);
		drawer.setPadding(pad, pad, pad, pad);
		TextView drawerTitle = new TextView(context);
		drawerTitle.setText("成员");
		drawer.addView(drawerTitle);
		membersView = new TextView(context);
		drawer.addView(membersView);
		drawerLayout.addView(drawer, new DrawerLayout.LayoutParams((int) (30 * pad),
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		right_drawer = drawer;

		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				isOpen = 1;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				isOpen = 0;
			}
		});
		membersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(right_drawer, false);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				String sender = !TextUtils.isEmpty(nickName) ? nickName : !TextUtils.isEmpty(userId) ? userId : "我";
				synchronized (conversations) {
					messages.add(new String[] { sender, text });
				}
				input.setText("");
				show();
			}
		});
		show();
		return drawerLayout;
	}

	/** 刷新消息列表和成员列表 */
	private void show() {
		lines.clear();
		LinkedHashSet<String> members = new LinkedHashSet<String>();
		synchronized (conversations) {
			for (String[] message : messages) {
				lines.add(message[0] + "：" + message[1]);
				members.add(message[0]);
			}
		}
		adapter.notifyDataSetChanged();
		membersView.setText(members.isEmpty() ? "暂无" : TextUtils.join("\n", members));
	}
}
