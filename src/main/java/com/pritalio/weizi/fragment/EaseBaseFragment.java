/*
 * Abstract base for fragments that need the soft keyboard. When the activity is created, it
 * fetches the InputMethodManager and then calls initViews before initData, in that order. It also
 * offers helpers that show or hide an optional overlay layout and that hide the keyboard.
 */
package com.pritalio.weizi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * easeui Fragment的基类
 * 
 */
public abstract class EaseBaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;
    
    /**
     * This class never assigns overlayLayout, so showOverlay and hideOverlay do nothing until a
     * subclass sets it.
     */
    protected RelativeLayout overlayLayout;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is fetched before initViews, so subclasses can use it there and in initData.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initData();
    }
    
    protected abstract void initViews();
    
    protected abstract void initData();
    
    public void showOverlay(){
        if(overlayLayout != null)
            overlayLayout.setVisibility(View.VISIBLE);
    }

    public void hideOverlay(){
        if(overlayLayout != null)
            overlayLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // The keyboard is hidden only when the window's soft-input mode is not already
        // state-hidden and some view holds focus, because the window token comes from that focused
        // view.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
