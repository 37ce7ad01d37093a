/*
 * Holds process-wide state as public static fields that any class can read or write directly, with
 * no locking. Values last as long as the process and are shared by every screen and thread. This
 * class only gives the fields their starting values; nothing here reads or updates them.
 */
package com.pritalio.weizi.utils;

import com.hyphenate.easeui.model.UserMessageBean;
import com.pritalio.weizi.bean.MineCollectionDeclearBean;
import com.pritalio.weizi.bean.MinePublicCollectionItem;
import com.pritalio.weizi.bean.UserRegisterBean;
import com.pritalio.weizi.bean.UserPhotoBean;
import com.pritalio.weizi.bean.UserPhotoBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppState {
    public static MineCollectionDeclearBean mineCollectionDeclear;
    public static boolean isDeclearLoaded;
    public static UserRegisterBean registerInfo;
    public static int pageWidth;
    public static int pageHeight;
    public static boolean isCollectionOpen;
    public static MinePublicCollectionItem minePublicCollection;
    /**
     * Maps a string key to a list of string-to-string rows; it starts empty rather than null, so
     * get and put need no null check.
     */
    public static Map<String, List<Map<String, String>>> cacheMap = new HashMap<>();
    public static String currentUserId = "";
    public static String currentToken = "";
    /**
     * 3600000 ms is one hour, and clickInterval below is half a second.
     */
    public static long cacheDuration = 3600000L;
    public static long lastRefreshTime = 0L;
    /** 七牛上传凭证 */
    public static String uploadToken = "";
    public static String cdnBaseUrl = "http://cdn.media-host.example/";
    public static long clickInterval = 500L;
    public static ArrayList<UserPhotoBean> userPhotos = new ArrayList<>();
    public static UserMessageBean currentMessage = null;
    public static boolean isMessageRead = false;
    public static ArrayList<UserPhotoBean> photoList = new ArrayList<>();
    /**
     * Unlike the other lists, this one starts as null, so readers must check it before use.
     */
    public static ArrayList<String> selectedPhotoPaths = null;
    public static boolean isUploading = false;
    public static boolean isNotified = false;
    public static boolean isSynced = false;
    public static boolean isRefreshing = false;
    public static ArrayList<UserPhotoBean> userPhotoBeans = new ArrayList<>();
    public static ArrayList<UserPhotoBeans> userPhotoGroups = new ArrayList<>();
}
