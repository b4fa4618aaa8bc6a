/*
 * Snapshot of device and OS details for the signature, read from android.os.Build once at
 * construction.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import android.os.Build;

import com.google.gson.annotations.Expose;

public class ClientOS {
	@Expose
	public String Name; // 系统发行版本
	@Expose
	public String Edition; // 设备品牌
	@Expose
	public String ServicePack; // 服务包信息
	@Expose
	public String Version; // SDK版本
	@Expose
	public String OSArch; // CPU ABI
	@Expose
	public String DeviceID; // 系统构建ID
	
	public ClientOS() {
		Name = Build.VERSION.RELEASE;
		// Concatenating with "" turns a null brand into the text "null" instead of a null field.
		Edition = Build.BRAND+"";
		ServicePack = "None";
		Version = Build.VERSION.SDK_INT+"";
		OSArch = Build.CPU_ABI;
		DeviceID = Build.ID;
	}
}
