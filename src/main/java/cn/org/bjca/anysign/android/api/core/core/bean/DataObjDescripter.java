/*
 * Maps two container classes to small integer codes and back, so a class can be stored as an int
 * and restored later; the two methods are inverses for codes 0 and 1.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.SealSignPackage;
import cn.org.bjca.anysign.android.api.core.SignatureContainer;

public class DataObjDescripter {

	public static final int CLASS_UNKNOWN = -1;
	public static final int CLASS_ANYSIGNMEMCACHE_OBJ = 0;
	public static final int CLASS_SEALMEMCACHE_OBJ = 1;
	/**
	 * Compares with == so only those exact classes match; a subclass, like null, yields
	 * CLASS_UNKNOWN.
	 */
	public static final int getDescriptionFromClass(Class<?> clz){
		if(null == clz){
			return CLASS_UNKNOWN;
		}
		
		if(clz == SignatureContainer.class){
			return CLASS_ANYSIGNMEMCACHE_OBJ;
		}else if(clz == SealSignPackage.class){
			return CLASS_SEALMEMCACHE_OBJ;
		}else{
			return CLASS_UNKNOWN;
		}
	}
	public static final Class<?> getClassFromDescription(int descr){

		switch(descr){
		case CLASS_ANYSIGNMEMCACHE_OBJ:
			return SignatureContainer.class;
		case CLASS_SEALMEMCACHE_OBJ:
			return SealSignPackage.class;
		}
		
		// Any other code, including CLASS_UNKNOWN, returns null, so callers must check the result.
		return null;
	}
}
