package com.cyrabex.sdk;

import android.content.Context;

public class R {
	/**
	 * type = resource type (inner class of R)
	 * name = field name
	 */
public static int id(Context context,String type,String name){
   String packageName = context.getPackageName();
	try {
	   Class<?>[] classes = Class.forName(packageName+".R").getClasses();
	   Class<?> typeClass=null;
		for (int i = 0; i < classes.length; i++) {
	      if (classes[i].getName().split("\\$")[1].equals(type)) {
				typeClass=classes[i];
				break;
			}	   
		}
		int localId=0;
		if (typeClass!=null) {
			 localId=typeClass.getField(name).getInt(typeClass);
		}
		return localId;
	} catch (Exception e) {
	   e.printStackTrace();
	}
	return 0;
}
	
	
	/**
	 * type = resource type (inner class of R)
	 * name = field name
	 */
public static int[] ids(Context context,String type,String name){
   String packageName = context.getPackageName();
	try {
	   Class<?>[] classes = Class.forName(packageName+".R").getClasses();
	   Class<?> typeClass=null;
		for (int i = 0; i < classes.length; i++) {
	      if (classes[i].getName().split("\\$")[1].equals(type)) {
				typeClass=classes[i];
			}	   
		}
		
		if (typeClass!=null && typeClass.getField(name).get(typeClass)!=null && typeClass.getField(name).get(typeClass).getClass().isArray()) {
			return (int[]) typeClass.getField(name).get(typeClass);
		}
	} catch (Exception e) {
	   e.printStackTrace();
	}
	return null;
}
	
}
