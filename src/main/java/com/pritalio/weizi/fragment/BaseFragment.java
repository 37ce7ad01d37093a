/*
 * Base class for the app's fragments. It holds per-instance user id, token, session id, avatar
 * URL, title and a loaded flag, all set only through the accessors. It also caches the host
 * activity in onCreate and stores the most recent attach context in a static field that every
 * subclass shares. Subclasses supply their view through createContentView unless they override
 * onCreateView themselves.
 */
package com.pritalio.weizi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.weizi.utils.LogUtils2;

public abstract class BaseFragment extends Fragment {

    private String userId;
    private String token;
    private String sessionId;
    private String avatarUrl;
    public boolean loaded;
    public String title;
    public FragmentActivity activity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isLoaded(){
        return loaded;
    }
    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until onCreate has run, activity is null.
        activity = getActivity();
    }


    /**
     * The field is static, so each onAttach of any subclass overwrites it. getAppContext returns
     * the context of whichever fragment attached last, or null before any fragment has attached.
     */
    private static Context appContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
    }

    public static Context getAppContext(){
        return appContext;
    }

    protected abstract View createContentView();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that override onCreateView never reach this call, so their createContentView
        // may return null.
        return createContentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public boolean isAtBottom(RecyclerView recyclerView) {
        LogUtils2.log("scotllY:"+recyclerView.getScrollY());
        if(null!= recyclerView){
            int offset = recyclerView.computeVerticalScrollOffset();
            int range = recyclerView.computeVerticalScrollRange();
            int extent = recyclerView.computeVerticalScrollExtent();
            // The list is at the bottom when the visible window reaches the end of the content.
            // For example, offset 900 plus extent 600 is at least range 1500, so this returns
            // true. Content shorter than the view also counts, because offset 0 plus extent is
            // already at least range.
            return offset + extent >= range;
        }
        // A null RecyclerView counts as not at the bottom.
        return false;

    }
}
