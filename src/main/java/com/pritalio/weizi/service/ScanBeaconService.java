package com.pritalio.weizi.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pritalio.weizi.MainActivity;
import com.pritalio.weizi.MyApplication;
import com.pritalio.weizi.bean.BeaconBean;
import com.pritalio.weizi.bean.StatusBeaconBean;
import com.pritalio.weizi.utils.ApiUrls;
import com.pritalio.weizi.utils.LocationHelper3;
import com.pritalio.weizi.utils.LogUtils2;
import com.pritalio.weizi.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every 5 minutes it gets a location, fetches the allowed beacon UUIDs for it, BLE-scans for
 * matching iBeacons and uploads them. A scan cycle ends once 10 beacons are seen or when the count
 * stops changing.
 */
public class ScanBeaconService extends Service {


    /**
     * Keyed by major, so two beacons with the same major overwrite each other.
     */
    public Map<Integer, BeaconBean> beacons = new HashMap<Integer, BeaconBean>();
    private BluetoothAdapter bluetoothAdapter;

    double latitude;
    double longitude;
    private HttpUtils httpUtils;

    /**
     * This list is never cleared, so UUIDs from earlier cycles keep accumulating and still match.
     */
    private List<String> uuids = new ArrayList<String>();
    /**
     * -1 marks "no check yet this cycle"; it cannot equal any size, so the first check only
     * records the count.
     */
    private int lastBeaconCount = -1;  //上次检查时搜索到的beacon数量
    /**
     * Guards uploadStatus so it runs at most once per cycle. It is set by the timer and cleared by
     * whichever stop condition fires first.
     */
    private boolean isSending = false;
    private DbUtils dbUtils;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Stops the scan once two consecutive checks see the same number of beacons.
                case 1:
                    LogUtils2.debug("beacon", "蓝牙isSendBeacon------" + isSending + "----" + lastBeaconCount + "----" + beacons.size());
                    if (lastBeaconCount == beacons.size()) {

                        if (isSending) {
                            LogUtils2.debug("qqb", "\u53d1\u9001\u72b6\u60012222222222222");


                            isSending = false;
                            LogUtils2.debug("beacon", "蓝牙isSendBeacon------" + isSending);

                            bluetoothAdapter.cancelDiscovery();
                            bluetoothAdapter.stopLeScan(leScanCallback);
                            LogUtils2.debug("qqb", "发送状态==size");
                            uploadStatus();
                        }

                    } else {
                        lastBeaconCount = beacons.size();
                    }
                    break;
                // what -1 carries the BDLocation sent by LocationHelper3.
                case -1:

                    BDLocation location = (BDLocation) msg.obj;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                     LogUtils2.debug("beacon", "蓝牙Beacon    位置" + latitude + "--" + longitude);

                    fetchBeaconUuids(latitude, longitude);
                    break;

                case 0:
                    parseUuids((String) msg.obj);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils2.debug("qqb", "oncreate");
        httpUtils = new HttpUtils(10000);

        LogUtils2.debug("ScanBeaconService", "beacon开始蓝牙isSend扫描----111" + isSending);
        // Cache expiry is 500 ms, so repeated GETs are effectively not cached.
        httpUtils.configCurrentHttpCacheExpiry(500L);
        mTimer = new Timer(true);
        // Runs immediately and then every 300000 ms (5 min) on a daemon timer thread.
        mTimer.schedule(mTimerTask, 0, 300000L);

        LogUtils2.debug("ScanBeaconService", "beacon开始蓝牙isSend扫描----111" + isSending);

    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        super.onDestroy();
    }

    Timer mTimer = null;
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            try {
                // Setting isSending, resetting the count and wiping the beacon table run on the
                // timer thread, while scan callbacks touch the same state on other threads.
                isSending = true;
                LogUtils2.debug("ScanBeaconService", "beacon开始蓝牙isSend扫描----222" + isSending);

                lastBeaconCount = -1;
                beacons.clear();

                dbUtils = DbUtils.create(MyApplication.appContext);

                // The DB table holds only the current cycle's beacons, and uploadStatus reads from
                // it.
                dbUtils.deleteAll(BeaconBean.class);

                requestLocation();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void requestLocation() {

        new LocationHelper3().startLocationWithHandler(handler);
    }

    private void fetchBeaconUuids(final double latitude2, final double longitude2) {
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(500L);
        RequestParams params = NetworkUtils.buildRequestParams(MyApplication.appContext);

        // The coordinates are joined into the URL unencoded. Doubles print with a '.' decimal
        // separator.
        String url = ApiUrls.apiV1Url + "beacons/uuids?longitude=" +longitude2 + "&latitude="+latitude2 +"&ver="+ ApiUrls.platformTag;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils2.debug("qqb","获取蓝牙位置uuidsuccess"+responseInfo.result);
                String json = responseInfo.result;
                Message message = new Message();

                if (json != null) {
                    message.obj = json;
                    // what 0 hands the JSON array of UUID strings to parseUuids.
                    message.what = 0;//获取uuid成功
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils2.debug("qqb","获取蓝牙位置failed"+e.getExceptionCode());

            }
        });
    }

    /*
    *
    * 解析uuid
    * */
    private void parseUuids(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element must be a string, or the cast throws a ClassCastException, which
                // the JSONException catch does not handle.
                String uuid = (String) jsonArray.get(i);
                uuids.add(uuid);
            }

            // Uses this service as the context for the scan.
            startBleScan(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
    * 开启蓝牙扫描
    * */

    private void startBleScan(final Context context) {
        if (context != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // If Bluetooth is off or missing, nothing is scanned and isSending stays true until
            // the next timer run.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                LogUtils2.debug("qqb", "进入蓝牙扫描beacon");
            } else {
                //蓝牙已打开 可以扫描 各种操作 开始扫描

                bluetoothAdapter.startDiscovery();
                bluetoothAdapter.startLeScan(leScanCallback);
            }

        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            boolean flag = false;

            if (scanRecord == null) {
                return;
            }

            // Looks for the iBeacon prefix 0x02 0x15 at offsets 2 to 5. The length check keeps
            // index startByte+24, the tx power, in bounds.
            int startByte = 2;
            while (startByte <= 5 && startByte + 24 < scanRecord.length) {
                if (((int) scanRecord[startByte + 2] & 0xff) == 0x02
                        && ((int) scanRecord[startByte + 3] & 0xff) == 0x15) {
                    flag = true;
                    break;
                }
                startByte++;
            }

            if (flag) {
                byte[] uuidBytes = new byte[16];
                // The 16 UUID bytes follow the 2-byte prefix, then come major, minor and tx power.
                System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);

                String hexString = bytesToHex(uuidBytes);
                // 32 hex chars split 8-4-4-4-12. For example "0123456789ABCDEF0123456789ABCDEF"
                // becomes 01234567-89AB-CDEF-0123-456789ABCDEF. Matching is case-sensitive against
                // the server's strings.
                String uuid = hexString.substring(0, 8) + "-" + hexString.substring(8, 12) + "-"
                        + hexString.substring(12, 16) + "-" + hexString.substring(16, 20)
                        + "-" + hexString.substring(20, 32);

                // Big-endian 16-bit value. Bytes 0x01 and 0x2C give 1*256+44 = 300.
                int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
                int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);

                device.getName();

                // The tx power byte is signed, so an ordinary calibrated value stays negative like
                // the rssi.
                double distance = calculateDistance((int) scanRecord[startByte + 24], rssi);

                LogUtils2.debug("beacon", "beacon    " + uuid);

                if (uuids.contains(uuid)) {

                    LogUtils2.debug("beacon", "uuid蓝牙判断相同进来了");
                    // The distance is truncated to int, so anything under 1 m becomes 0.
                    BeaconBean beaconBean = new BeaconBean((int) distance, major, minor, uuid, major);

                    beacons.put(major, beaconBean);
                    LogUtils2.debug("beacon", "uuid蓝牙判断相同进来了" + beaconBean.toString());
                    try {
                        dbUtils.save(beaconBean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }


                LogUtils2.debug("qqb", "beacon稻苗长度");
                if (beacons.size() >= 10) {
                    LogUtils2.debug("qqb", "\u53d1\u9001\u72b6\u6001111111111111111");
                    if (isSending) {

                        isSending = false;
                        LogUtils2.debug("beacon", "蓝牙isSendBeacon------" + isSending);

                        bluetoothAdapter.cancelDiscovery();
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        LogUtils2.debug("qqb", "发送状态>10");
                        uploadStatus();
                    }

                }

                if (beacons != null) {
                    // An advertisement queues a check 2 s ahead unless one is already waiting, so
                    // two checks compare counts at least 2 s apart, not two quick callbacks.
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
            }
        }
    };

    final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int i = 0; i < bytes.length; i++) {
            v = bytes[i] & 0xff;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(hexChars);
    }

    /**
     * Returns -1 when rssi is 0. For example, rssi -70 and txPower -59 give ratio ≈1.186, and
     * 0.89976*1.186^7.7095+0.111 ≈ 3.3.
     */
    protected static double calculateDistance(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine distance, return -1.
        }

        double ratio = rssi * 1.0 / txPower;
        // When the signal is stronger than the tx power, the result is ratio^10, which is under 1.
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            double accuracy = 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
            return accuracy;
        }
    }

    /**
     * Broadcasts "updatescene" first, then POSTs the location and the DB-stored beacons as JSON.
     */
    private void uploadStatus() {
        Intent intent = new Intent();
        intent.setAction("updatescene");
        sendBroadcast(intent);
        LogUtils2.debug("qqb", "广播接收器发送");
        LogUtils2.debug("qqb", "打印beacon长度" + beacons.size());
        List<StatusBeaconBean.Beacon> beaconList = new ArrayList<>();
        StatusBeaconBean statusBeaconBean = new StatusBeaconBean();
        statusBeaconBean.setLatitude(latitude + "");
        statusBeaconBean.setLongitude(longitude + "");
        DbUtils dbUtils = DbUtils.create(MyApplication.appContext);
        LogUtils2.debug("qqb", "打印beacon长度222   " + beacons.size());
        try {
            // This local shadows the beacons field and is read from the DB, not from the map.
            List<BeaconBean> beacons = dbUtils.findAll(BeaconBean.class);
            LogUtils2.debug("qqb", "打印beacon长度a  ");
            if (beacons != null) {
                for (int i = 0; i < beacons.size(); i++) {
                    LogUtils2.debug("qqb", "打印beacon长度b  ");
                    StatusBeaconBean.Beacon bean = statusBeaconBean.new Beacon();
                    BeaconBean beaconBean = beacons.get(i);
                    bean.setUuid(beaconBean.getBeaconUuid());
                    bean.setMajor(beaconBean.getBeaconMajor());
                    bean.setMinor(beaconBean.getBeaconMinor());
                    bean.setDistance(beaconBean.getBeaconDistance() + "");
                    beaconList.add(bean);
                }
            }

            LogUtils2.debug("qqb", "打印beacon长度c  ");
            statusBeaconBean.setBeacons(beaconList);
            LogUtils2.debug("qqb", "打印beacon长度d  ");
            Gson gson = new Gson();

            String json = gson.toJson(statusBeaconBean);

            LogUtils2.debug("qqb", "打印beacon长度e  " );


            RequestParams requestParams = NetworkUtils.buildRequestParams(MyApplication.appContext);

            LogUtils2.debug("qqb", "打印beacon长度f  "+json);
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            requestParams.setBodyEntity(stringEntity);

            LogUtils2.debug("qqb", "打印beacon长度g  " );
            String url = ApiUrls.apiV1Url + "app/status?ver=" + ApiUrls.platformTag;
            httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils2.debug("qqb", "上传客户端状态成功" + responseInfo.statusCode + "   " + responseInfo.toString());
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils2.debug("qqb", "上传客户端状态失败" + e.getExceptionCode() + "   " + e.toString());

                }
            });
        } catch (Exception e) {
            LogUtils2.debug("qqb", "打印beacon长度try   " + e.toString());
            e.printStackTrace();
        }
    }
}
