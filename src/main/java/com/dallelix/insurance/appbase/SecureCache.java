/*
 * Keeps cached objects apart per user: each namespace and key pair is hashed with MD5 and stored
 * under the user key captured in init. init must run before any other call.
 */
package com.dallelix.insurance.appbase;

import android.content.Context;

import com.minofen.appbasemodule.securety.HashUtil;
import com.minofen.appbasemodule.storage.account.UserAccount;

/** 用于提供缓存的安全机制 */
public class SecureCache {
	/**
	 * Read only in init, so it keeps its old value until init is called again.
	 */
	private String userKey;

	public final static SecureCache instance = new SecureCache();

	private SecureCache() {
	}

	public void init(Context context) {
		UserAccount.init(context);
		userKey = UserAccount.getUserKey();
	}

	private String hashKey(String key) {
		return HashUtil.hash(key, HashUtil.HashType.MD5.toString());
	}

	public boolean putCache(String namespace, String key, Object object){
		// The two parts are joined with no separator, so ("ab","c") and ("a","bc") map to the same
		// entry.
		String hash = hashKey(namespace + key);
		return com.minofen.appbasemodule.utils.CacheUtils.putCache(userKey, hash, object);
	}

	public boolean hasCache(String namespace, String key){
		String hash = hashKey(namespace + key);
		return com.minofen.appbasemodule.utils.CacheUtils.hasCache(userKey, hash);
	}

	public <T> T getCache(String namespace, String key){
		String hash = hashKey(namespace + key);
		Object obj = com.minofen.appbasemodule.utils.CacheUtils.getCache(userKey, hash);
		// A miss returns null, and a hit is cast without checking to the caller's T.
		if (obj == null){
			return  null;
		}

		return (T)obj;
	}
}
