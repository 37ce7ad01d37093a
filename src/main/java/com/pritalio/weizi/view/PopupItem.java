package com.pritalio.weizi.view;

import android.view.View;

/**
 * PopupListView 的一项：列表中显示的主 View，和展开后显示在它下方的 View
 */
public interface PopupItem {
	/**
	 * Each item supplies its own pair of views; this interface creates neither.
	 */
	View getMainView();

	View getSecondaryView();
}
