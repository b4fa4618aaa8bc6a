/*
 * Describes the host OS for the seal certificate, filling each field once at construction from
 * android.os.Build or fixed text.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.os.Build;

import com.google.gson.annotations.Expose;

public class SealClientOS {
	@Expose
	public String Name; // 操作系统名称
	@Expose
	public String Edition; // SDK版本
	@Expose
	public String ServicePack; // 服务包信息
	@Expose
	public String Version; // 系统代号
	@Expose
	public String OSArch; // 操作系统位数
	
	public SealClientOS() {
		Name = "Android";
		// The API level becomes text, e.g. 28 gives "28".
		Edition = Build.VERSION.SDK_INT+"";
		ServicePack = "None";
		Version = Build.VERSION.CODENAME;
		OSArch = "32/64";
	}
}
