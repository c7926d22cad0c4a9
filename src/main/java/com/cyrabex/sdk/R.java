package com.cyrabex.sdk;

import android.content.Context;

public class R {
	/**
	 * p = resource type (inner class of R)
	 * id = field name
	 */
public static int id(Context context,String p,String id){
   String pkg_ = context.getPackageName();
	try {
	   Class<?>[] classes = Class.forName(pkg_+".R").getClasses();
	   Class<?> class_=null;
		for (int i = 0; i < classes.length; i++) {
	      if (classes[i].getName().split("\\$")[1].equals(p)) {
				class_=classes[i];
				break;
			}	   
		}
		int localId=0;
		if (class_!=null) {
			 localId=class_.getField(id).getInt(class_);
		}
		return localId;
	} catch (Exception e) {
	   e.printStackTrace();
	}
	return 0;
}
	
	
	/**
	 * p = resource type (inner class of R)
	 * id = field name
	 */
public static int[] ids(Context context,String p,String id){
   String pkg_ = context.getPackageName();
	try {
	   Class<?>[] classes = Class.forName(pkg_+".R").getClasses();
	   Class<?> class_=null;
		for (int i = 0; i < classes.length; i++) {
	      if (classes[i].getName().split("\\$")[1].equals(p)) {
				class_=classes[i];
			}	   
		}
		
		if (class_!=null && class_.getField(id).get(class_)!=null && class_.getField(id).get(class_).getClass().isArray()) {
			return (int[]) class_.getField(id).get(class_);
		}
	} catch (Exception e) {
	   e.printStackTrace();
	}
	return null;
}
	
}
