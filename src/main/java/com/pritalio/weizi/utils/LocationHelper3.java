/*
 * Wraps the application-wide location service for one caller. The constructor registers this
 * listener and applies the service's option; startLocationWithHandler stores a Handler and starts
 * updates. The first fix passing LocationHelper.isFix stops the service and reaches the handler as
 * a Message with what -1 and the BDLocation as obj.
 */
package com.pritalio.weizi.utils;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.pritalio.weizi.MyApplication;

public class LocationHelper3 {
	LocationService locationService;
	
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Failed fixes are ignored, so the service keeps running until a usable one arrives.
			if(LocationHelper.isFix(location)){
			// After startLocation alone the handler is null, so good fixes are dropped and the
			// service keeps running.
			if(handler != null ){
				locationService.stop(); 
				Message msg = new Message();
				msg.what = -1;
				msg.obj = location;
				handler.sendMessage(msg);
			}
			}
		}
	};
	
	public void startLocation(){
		locationService.start();
	}
	public void stopLocation(){
		// Unregistering before stopping keeps this listener from further callbacks from the shared
		// service.
		locationService.unregisterListener(locationListener);
	locationService.stop();
	}
	
	Handler handler = null;
	public void startLocationWithHandler(Handler handler){
	 this.handler = handler ;
	locationService.start();
	}
	

	public LocationHelper3(){
	     initLocationClient();
	}
	    private void initLocationClient(){
        //获取locationservice实例，建议应用中只初始化1个location实例
		locationService = MyApplication.locationService;
        //注册监听
		locationService.registerListener(locationListener);
		// Reapplies the service's own option, so this helper adds no settings of its own.
		locationService.setLocationOption(locationService.getOption());
    }
	
}
