/*
 * Resolves resource IDs by name and type within the app's own package through
 * Resources.getIdentifier. initialize must run first, or the static fields are null and every call
 * throws NullPointerException. An unknown name yields ID 0: the ID methods pass 0 back, while
 * getXml, getDrawable, getColor, getString and getIntArray give it to Resources, which throws
 * Resources.NotFoundException.
 */
package com.pritalio.weizi.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
	
	private static String packageName;
	private static Resources resources;
	/**
	 * Each call overwrites both fields, and the Resources of the passed context stay held
	 * statically.
	 */
	public static void initialize(Context context){
		packageName = context.getPackageName();
		resources = context.getResources();
	}
	public static int getLayoutId(String layoutId){
		return resources.getIdentifier(layoutId, "layout", packageName);
	}
	
	public static int getIdId(String id){
		return resources.getIdentifier(id, "id", packageName); 
	}
	
	public static int getAnimId(String name){
		return resources.getIdentifier(name, "anim", packageName);
	}
	
	public static int getXmlId(String name){
		return resources.getIdentifier(name, "xml", packageName);
	}
	
	public static XmlResourceParser getXml(String name){
		int id = getXmlId(name);
		return resources.getXml(id);
	}
	
	public static int getRawId(String name){
		return resources.getIdentifier(name, "raw", packageName); 
	}
	
	public static int getDrawableId(String name){
		return resources.getIdentifier(name, "drawable", packageName); 
	}
	
	public static Drawable getDrawable(String name){
		int id = getDrawableId(name);
		return resources.getDrawable(id);
	}
	
	public static int getAttrId(String name){
		return resources.getIdentifier(name, "attr", packageName); 
	}
	
	public static int getDimenId(String name){
		return resources.getIdentifier(name, "dimen", packageName);
	}
	
	public static int getColorId(String name){
		return resources.getIdentifier(name, "color", packageName);
	}
	
	public static int getColor(String name){
		int id = getColorId(name);
		return resources.getColor(id);
	}
	
	public static int getStyleId(String name){
		return resources.getIdentifier(name, "style", packageName);
	}
	
	public static int getStringId(String name){
		return resources.getIdentifier(name, "string", packageName);
	}
	
	public static String getString(String name){
		int id = getStringId(name);
		return resources.getString(id);
	}
	
	public static int[] getIntArray(String name){
		// Looks up under the array type, so the named resource must be an integer array for
		// getIntArray.
		int id = resources.getIdentifier(name, "array", packageName);
		return resources.getIntArray(id);
	}
}
