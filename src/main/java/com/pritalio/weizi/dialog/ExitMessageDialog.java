package com.pritalio.weizi.dialog;

import android.content.Context;
import android.os.Handler;

/**
 * 列表条目的确认对话框：显示提示文字，点确定时把 what 和条目位置（msg.obj）发给 handler，点取消只关闭
 */
public class ExitMessageDialog extends ExitDialog {

	private int position;

	public ExitMessageDialog(Context context, int theme, Handler handler, int what, int position, String text) {
		super(context, theme, handler, what, text);
		this.position = position;
	}

	@Override
	protected void confirm() {
		// position is boxed into an Integer in msg.obj. The receiver must unbox it, as in (int)
		// (Integer) msg.obj.
		handler.sendMessage(handler.obtainMessage(what, position));
	}
}
