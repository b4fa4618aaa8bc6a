/*
 * Describes where and in what format a timestamp is placed relative to the signature image; Gson
 * serializes it as Pos and Format.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class  TimeTag {

	public enum Position{
		above_sign_img,
		below_sign_img,
		to_right_of_sign_img
	}
	/*
	{
		"Pos": 1,
		"Format": "yyyy-MM-dd HH:mm:ss"
	}
	 */

	/* 
	 * 文本在签名图片的位置
	 */
	@Expose
	protected int Pos; //1,2,3
	/* 
	 * 时间格式
	 * 例如："yyyy-MM-dd HH:mm:ss"
	 */
	@Expose
	protected String Format;
	
	public TimeTag(Position pos, String format) {
		
		int position = 0;
		// Maps above, below and right to 1, 2 and 3; a null pos throws a NullPointerException.
		switch(pos){
			case above_sign_img:

			position = 1;
			
			break;
			case below_sign_img:

			position = 2;
			
			break;
			case to_right_of_sign_img:

			position = 3;
			
			break;
			
		}
		
		this.Pos = position;
		
		this.Format = format;
	}

	
	
}
