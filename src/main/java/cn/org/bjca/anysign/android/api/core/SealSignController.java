/*
 * Drives one signing session over the shared AnySignSealMemcache. A document is set with
 * setOriginalDocument and a serial number with setSerialNumber, and sign and comment objects are
 * registered with setSeal and setComment. startSign or startComment then opens a SignPadDialog
 * whose confirm listeners write results back into the cached objects. validateSealData must pass
 * before getMSDSUploadData builds the upload datagram, while init and saveCache persist through
 * SecureStorage and restore reads the data back. Every int-returning method except setOCRCapture2
 * returns an error code until the constructor has set initialized.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.CanvasCacheItem;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.HashCalculator;
import cn.org.bjca.anysign.android.api.core.util.encoding.Base64Encoder;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.storage.SecureStorage;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import com.bjca.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one signing session. initialized, sealAdded, serialAdded and signing gate the entry
 * points, and reset() and release() clear them.
 */
public class SealSignController {
	private boolean initialized = false;// 印章sdk初始化标识
	private boolean sealAdded = false;// 是否已添加待签署文档
	private boolean serialAdded = false;// 是否已添加流水号
	/**
	 * True when the matched sign object has no title.
	 */
	private boolean spanValid = true;// 标记当前签名对象跨度是否合法
	private final int MAX_SIGN_TEXT_LEN = 20;// 流水号主体内容最大长度
	private String userName;
	private Context context;
	
	/**
	 * Pad size in dp, 164 by 41, converted to device pixels by ConfigManager in the constructor.
	 */
	private static final int SEAL_WIDTH_DP = 164;
	private static final int SEAL_HEIGHT_DP = 41;

	private int signWidthPx;// 手写签名画板宽度
	private int signHeightPx;// 手写签名画板高度

	/**
	 * Package-visible so the confirm listeners can read the open dialog and clear it when the
	 * dialog ends.
	 */
	SignPadDialog signDialog;
	SealSignObj currentSignObj = null;// 当前待签署对象
	SealCommentObj currentCommentObj = null;// 当前待备注对象
	private AnySignSealMemcache memcache;
	/**
	 * Copied from the memcache when a dialog opens, and called by the listeners. A listener passed
	 * to setResultListener is therefore used only from the next startComment, or startSign on a
	 * SIGN_TYPE_SIGN_COMMENT object.
	 */
	OnSealSignResultListener resultListener;
	SealSignResult signResult;

	private ConfigManager config;

	/**
	 * Canvas items handed to SignPadDialog. Sign dialogs look up signIndex and comment dialogs
	 * look up commentIndex in this same array.
	 */
	private SparseArray<CanvasCacheItem[]> canvasCache = new SparseArray<>();

	/**
	 * Key that persistSignData uses to encrypt the saved package. It is set by init or restore.
	 */
	private String secretKey;
	
	private final String version = "AnySign_V1.3.1_MSDS_3.1.1.28399";
	
	/**
	 * True after a pad dialog has been shown. startSign and startComment return an error code
	 * while it is set, and the confirm listeners clear it.
	 */
	boolean signing = false;
	
	protected SealSignController(Context context) {
		this.context = context;
		this.memcache = AnySignSealMemcache.getInstance();
		this.config = ConfigManager.getInstance(context);
		// The ConfigManager comes from getInstance, so its buffer is cleared before this session
		// uses it.
		this.config.clearBuffer();
		this.signWidthPx = this.config.getFlexablePxSize(SEAL_WIDTH_DP);
		this.signHeightPx = this.config.getFlexablePxSize(SEAL_HEIGHT_DP);
		// Missing permissions are only logged, as rows left-aligned to 55 columns, and recorded in
		// PermissionList. They never stop initialization.
		ArrayList<String> unlisted = this.config.getUnsupportedPermissions();
		
		if (unlisted != null && unlisted.size() != 0) {
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.w(String.format("%-55s|\n",
					"| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n",
					"| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			String w = "";
			for (String element : unlisted) {
				w += String.format("%-55s|\n", "| " + element);
			}
			AnySignLogger.w(w);
			AnySignLogger.w("--------------------------------------------------------");
			// 持久化日志
			AnySignLogger.saveLogIfDebug(w, true);
		}
		PermissionList.setUnsupportedList(unlisted);
		this.initialized = true;
	}

	/**
	 * 持久化签署数据(MSDS)
	 * 
	 * @return 持久化成功返回true，失败返回false
	 */
	private boolean persistSignData() {
		SecureStorage secStorage = SecureStorage.getInstance(context);
		ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
		// Nothing is written unless at least one sign object has Content. An empty list also
		// returns false.
		boolean empty = true;
		if (!orderedSignItems.isEmpty()) {
			for (int i = 0; i < orderedSignItems.size(); i++) {
				if (orderedSignItems.get(i).Content != null) {
					empty = false;
					break;
				}
			}
		}
		if (empty)
			return false;
		try {
			Gson gs = new Gson();
			String name = userName;// 用户名

			SealSignPackage sdp = new SealSignPackage();
			if (!orderedSignItems.isEmpty()) {
				for (int i = 0; i < orderedSignItems.size(); i++) {
					sdp.addSignObj(orderedSignItems.get(i));
				}
			}

			// The user's storage is flushed before the JSON of all sign objects, encrypted with
			// secretKey, is written under the SealSignPackage description.
			secStorage.flush(name, true, false);
			secStorage.write(
					name,
					DataObjDescripter.getDescriptionFromClass(sdp.getClass()),
					EncryptEngine.bjcaEncrypt(gs.toJson(sdp).getBytes(),
							secretKey.getBytes()), false, false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the user's entry is passed to discard and false is returned, which
			// init turns into its own error code.
			secStorage.discard(userName, false, true, true);
			return false;
		}
	}
    
    /**
     * 数据有效性校验（数据格式、有效性：MSDS校验用）
     * @return 0=校验通过，否则返回错误码
     */
    protected int validateSealData(){
		//sdk初始化状态校验
		if(!initialized){
			return 31010101;
		}
    	// 是否已添加待签名文档
    	if(!sealAdded){
			return 31010301;//未添加待签名文档
    	}
    	
    	// 是否已添加流水号
    	if(!serialAdded){
    		return 31010202;//未接收到流水号，流水号为空
    	}
    	
    	// Checks run in order: initialization, then the document, then the serial number, then
    	// each sign object. The first failing rule decides the code. A required sign or comment
    	// without Content fails at once, and otherwise at least one object must be signed. Missing
    	// RemarkArray lists are created here as a side effect.
    	ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
		boolean empty = true;
    	for(int i = 0; i < orderedSignItems.size(); i++){
    		SealSignObj so = orderedSignItems.get(i);//获取一个签署对象
			if (so.Content == null && so.nessesary) {
    			return 31010601;// 必签项未签署
			}
			if (so.Content != null) empty = false;
    		if(so.RemarkArray == null)
    			so.RemarkArray = new ArrayList<SealCommentObj>();
    		ArrayList<SealCommentObj> commentObjs = so.RemarkArray;//获取一个签署对象的所有备注对象
    		for(int j = 0; j < commentObjs.size(); j++){
				SealCommentObj sco = commentObjs.get(j);// 获取一个备注对象
				if (sco.Content == null && sco.nessesary) {
					return 31010601;// 必备注项未备注
				}
			}
    	}
		if (empty) {
			return 31010602;// 未进行任何签署
		}
    	return 0;
    }

	/**
	 * 打开签名界面
	 * @param signIndex 签名索引（标识签名对象，创建签名对象时指定，添加签名数据是主要依据）
	 * @return 成功 or 对应错误码
	 */
    protected int startSign(int signIndex) {
    	// 检查SDK初始化
		if (!this.initialized) {
			return 31010101;// 弹出错误码
		}
		if (signing)
			return 31010403;
    	// 收集签名对象数据到ArrayList<SealSignObj>列表,查找SignatureIndex与signIndex对应的签名对象
    	currentSignObj = null;// 重置
		ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
		// Only the first object with a matching signIndex is used.
		for (SealSignObj some : orderedSignItems) {
			if (some.signIndex != signIndex)
				continue;
			currentSignObj = some;
			spanValid = true;
			// A titled object needs 0 ≤ from ≤ to < title length. For example, a 5-character title
			// accepts offsets from 0 to 4 but rejects to = 5.
			if (currentSignObj.title != null) {
				if (currentSignObj.titleSpanFromOffset < 0
						|| currentSignObj.titleSpanFromOffset > currentSignObj.titleSpanToOffset
						|| currentSignObj.titleSpanToOffset >= currentSignObj.title
								.length()) {
					spanValid = false;
				} else {
					spanValid = true;
				}
			}
			break;
		}
		if (currentSignObj == null) {
			return 31010406;// 未找到签名对象
		}
    	if(!spanValid) return 31010411;
    	// Combined sign-and-comment objects open the pad dialog here. SIGN_TYPE_SIGN objects go to
    	// SignatureActivity instead. Any other type returns 0 without opening anything.
    	switch (currentSignObj.getSignType()) {
    	case SIGN_TYPE_SIGN_COMMENT:
			resultListener = memcache.getResultListener();
			signDialog = new SignPadDialog(
					currentSignObj.mass_dlg_type, context, currentSignObj,
					config, canvasCache.get(signIndex), signWidthPx,
					signHeightPx);
			// signing is set only if showDialog returns. An OutOfMemoryError while showing is
			// reported to the listener as a result with an error code rather than thrown.
			try {
				signDialog.showDialog();
				this.signing = true;
			} catch (Throwable e) {
				String msg = e.getMessage();
				if (msg != null) {
					AnySignLogger.w_full(msg);
				}
				if (e instanceof OutOfMemoryError) {
					if (resultListener != null) {
						signResult = new SealSignResult();
						signResult.signIndex = signIndex;
						signResult.signType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
						signResult.resultCode = 31010404;
						resultListener.onSignResult(signResult);
					}
				}
			}
			signDialog.setOnConfirmListener(new SignConfirmListener(this, signIndex));
			break;
		case SIGN_TYPE_SIGN:
			AnySignSealMemcache memCache = memcache;
			if (memCache == null) {
				return 31010412;
			} else {
				SignatureActivity.JumpActivity(context, signIndex, memCache);
				break;
			}
    	}
    	
    	return 0;
    }
    
	/**
	 * 打开备注界面
	 * @param signIndex 签名索引（标识签名对象，创建签名对象时指定，添加签名数据是主要依据）
	 * @param commentIndex 备注索引（标识备注对象，创建备注对象时指定，添加备注签名数据是主要依据）
	 * @return 成功 or 对应错误码
	 */
    protected int startComment(int signIndex, int commentIndex) {
		// 检查SDK初始化
		if (!this.initialized) {
			return 31010101;// 弹出错误码
		}
		if (this.signing)
			return 31010403;
		// The listener is refreshed first so that a failure result from showing the dialog reaches
		// the current one.
		resultListener = memcache.getResultListener();
    	currentCommentObj = null;
		currentSignObj = null;// 重置
		ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
		// 根据signIndex&commentIndex创建一个签名备注对象
		for (SealSignObj aso : orderedSignItems) {
			if (aso.signIndex == signIndex) {
				if (aso.RemarkArray == null)
					aso.RemarkArray = new ArrayList<SealCommentObj>();
				for (SealCommentObj aco : aso.RemarkArray) {
					if (aco.commentIndex == commentIndex) {
						currentSignObj = aso;
						currentCommentObj = aco;
						break;
					}
				}
			}
		}
    	if(currentCommentObj == null) {
    		return 31010406;// 未找到签名备注对象
    	}
    	// The comment pad uses the canvas cache slot of commentIndex, not signIndex.
    	signDialog = new SignPadDialog(
    			currentCommentObj.mass_dlg_type, context, currentCommentObj,
				config, canvasCache.get(commentIndex), signWidthPx,
				signHeightPx);
		try {
			signDialog.showDialog();
			this.signing = true;
		} catch (Throwable e) {
			String msg = e.getMessage();
			if (msg != null) {
				AnySignLogger.w_full(msg);
			}
			if (e instanceof OutOfMemoryError) {
				if (resultListener != null) {
					signResult = new SealSignResult();
					signResult.signIndex = signIndex;
					signResult.commentIndex = commentIndex;
					signResult.signType = SignatureType.SIGN_TYPE_COMMENT;
					signResult.resultCode = 31010404;
					resultListener.onSignResult(signResult);
				}
			}
		}
		signDialog.setOnConfirmListener(new CommentConfirmListener(this,
				commentIndex, signIndex));
    	return 0;
    }
	
	/**
	 * 添加指定签署对象的证据数据
	 * @param signIndex 签名索引（标识签名对象，创建签名对象时指定，添加证据数据时主要依据）
	 * @param index 证据数据索引
	 * @param data 证据数据（使用byte[]传递）
	 * @param type 证据数据类型DataType
	 * @return 成功 or 对应错误码
	 */
    protected int addEvidence(int signIndex, int index, byte[] data,
			DataType type) {
		// 检查SDK初始化
		if (!this.initialized) {
			return 31010101;// 弹出错误码
		}
		// sui is reset to null after each non-matching item, so it stays null when no signIndex
		// matches.
		SealSignObj sui = null;
		ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
		for (int i = 0; i < orderedSignItems.size(); i++) {
			sui = orderedSignItems.get(i);
			if (sui.signIndex == signIndex) {
				break;
			}
			sui = null;
		}
		if (sui == null) {
			return 31010406;
		}
		// Evidence is refused once the sign object already has Content.
		if (sui.Content != null) {
			return 31010501;
		}
		if (data == null || data.length <= 0) {
			return 31010502;
		} else {
			String evidence = Base64Encoder.encode(data);
			String hashType = "hash/evidence";
			// Evidence is keyed at index + 600, so evidence 1 is stored under 601 with the
			// hash/evidence tag.
			return sui.addData(sui, index + 600,
					evidence, type, hashType);
		}
	}
    
	/**
	 * 添加签名备注数据
	 * @param sco 签名备注数据（signIndex&commentIndex为关联信息）
	 * @return 成功 or 对应错误码
	 */
    protected int setComment(SealCommentObj sco) {
    	// 检查SDK初始化
    	if(!this.initialized){
			return 31010101;// 弹出错误码
    	}
    	
    	// A comment with the same commentIndex under its signIndex is replaced in place; otherwise
    	// it is appended. A null comment, a negative index or an unknown signIndex all return the
    	// same error code.
    	if(sco != null){
    		if(sco.signIndex < 0 || sco.commentIndex < 0)
    			return 31010405;
			ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
    		int oisSize = orderedSignItems.size();
    		for(int i=0;i<oisSize;i++){
    			if(orderedSignItems.get(i).signIndex == sco.signIndex){
    				SealSignObj aui = orderedSignItems.get(i);
    				if(aui.RemarkArray == null)
    					aui.RemarkArray = new ArrayList<SealCommentObj>();
    				ArrayList<SealCommentObj> rss = aui.RemarkArray;
    				for(int rssIndex = 0;rssIndex < rss.size(); rssIndex++){
    					if(rss.get(rssIndex).commentIndex == sco.commentIndex){
    						rss.set(rssIndex, sco);
    						return 0;
    					}
    				}
                    
    				rss.add(sco);
    				return 0;
    			}
    		}
    		return 31010405;
    	}else{
    		return 31010405;
    	}
    }
    
	/**
	 * 更新签名数据
	 * @param aui 签名数据
	 * @param type 签名类型
	 * @return 成功 or 对应错误码
	 */
    protected int setSeal(SealSignObj aui, SignatureType type) {
    	// 检查SDK初始化
		if (!this.initialized) {
			return 31010101;// 弹出错误码
		}
    	
		// check
		if (aui == null) {
			return 31010405;
		}
		if (aui.Signer == null) {
			return 31010401;
		}
    	// 添加签名类型
		aui.setSignType(type);
		// An object with the same signIndex is replaced at its position, which keeps list order. A
		// new index is appended.
		if (aui.signIndex >= 0) {
			ArrayList<SealSignObj> orderedSignItems = memcache.getSignObjs();
			int oisSize = orderedSignItems.size();
			for (int i = 0; i < oisSize; i++) {
				if (orderedSignItems.get(i).signIndex == aui.signIndex) {
					orderedSignItems.set(i, aui);
					return 0;
				}
			}
			orderedSignItems.add(aui);
		} else {
			return 31010405;
		}
    	return 0;
    }
    
	/**
	 * 注册OCR扫描回调
	 * @param ocr OCR回调接口
	 * @return 0
	 */
	public int setOCRCapture2(BJCAAnySignOCRCapture ocr) {
		// The capture is registered on a process-wide singleton, not on this controller.
		BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocr);
		return 0;
	}
	
	/**
	 * 存储流水号
	 * @param serialText 流水号字符串
	 * @return 0 or 对应错误码
	 */
    protected int setSerialNumber(String serialText) {
    	// 检查SDK初始化
    	if(!this.initialized){
			return 31010101;// 弹出错误码
    	}
    	// 参数有效性判断
		if(serialText == null || serialText.equals("")){
			return 31010202;//未接收到流水号，流水号为空
		}else{
			// Accepts at most 20 characters and no ASCII letter in either case. For example,
			// "123-456" passes and "A123" fails.
			if(serialText.length() > MAX_SIGN_TEXT_LEN)
				return 31010201;// 超出限制
			Pattern p = Pattern.compile("(?i)[a-z]");
			Matcher m = p.matcher(serialText);
			if(m.find()) return 31010201;// 含有字母
            this.memcache.setSerialNumber(serialText);
            serialAdded = true;
            return 0;
		}
    }
    
	/**
	 * 保存用户标识与密钥，并持久化签署数据
	 * 
	 * @param user
	 *            用户标识
	 * @param key
	 *            缓存的加密口令
	 * @return 结果（0=成功，否则失败）
	 */
	protected int init(String user, String key) {
		// user and key are stored before persisting and stay set even when persisting fails.
		if(!initialized) {
			return 31010101;
		}
		if (user == null || key == null || user.equals("") || key.equals(""))
			return 31000901;
		userName = user;
		secretKey = key;
		if (!persistSignData())
			return 31000902;
		return 0;
	}
    
	/**
	 * 保存需要签名的原文
	 * 
	 * @param data
	 *            待签名原文
	 * @return 0 or 对应错误码
	 */
    protected int setOriginalDocument(byte[] data) {
		// 检查SDK初始化
		if (!initialized) {
			return 31010101;// 弹出错误码
		}
		// The document can be set only once per session; reset clears sealAdded so another one can
		// be added.
		if (sealAdded) {
			return 31010302;// 重复添加待签名
		}
    	// 参数有效性判断
		if (data == null || data.length == 0) {
			return 31010301;// 传递的参数为空
		} else {
			SealOriginal original = new SealOriginal(data, null);
			memcache.setOriginal(original);
			sealAdded = true;
			return 0;
		}
	}
    
    /**
     * 重置Context
     * @param ctx context实例
     */
    protected void setContext(Context ctx){
		// A null context is ignored and the previous one is kept.
		if(ctx != null){
			this.context = ctx;
			this.config.setContext(ctx);
		}
	}

	/**
	 * 注册监听器
	 * 
	 * @param listener
	 *            OnSealSignResultListener
	 */
    protected void setResultListener(OnSealSignResultListener listener){
    	// Only the memcache copy changes here. The resultListener field picks it up when the next
    	// dialog starts.
    	this.memcache.setResultListener(listener);
    }
    
	/**
	 * 签名缓存恢复
	 * 
	 * @param user 用户标识
	 * @param key 缓存的加密口令
	 * @return 恢复结果（0=成功，否则失败）
	 */
    protected int restore(String user, String key) {
		// 检查SDK初始化
		if (!initialized) {
			return 31010101;// 弹出错误码
		}
		if (user == null || key == null) {
			return 31000903;
		}
		try {
			SecureStorage secStorage = SecureStorage.getInstance(context);
			Gson gs = new Gson();
			// Storage returns entries in pairs. Each even slot holds a description whose hash
			// selects the class, and the following odd slot holds the encrypted JSON.
			byte[][] bss = secStorage.read(user);
			if (bss == null) {
				return 31000903;
			}
			byte[] keyBytes = key.getBytes();

			// Image caches from the previous session are cleared before the cached sign objects
			// are replaced.
			canvasCache.clear();// 清除图片缓存
			config.setBitmapBuffer(null);
			config.setHintSerial(null);

			// hsp starts empty, so reading no pairs restores nothing. Each pair overwrites hsp, so
			// the last pair supplies the package, and the bound length - 1 skips an odd trailing
			// element.
			SealSignPackage hsp = new SealSignPackage();
			// 反序列化，还原数据(强制还原，恢复缓存)
			for (int o = 0; o < bss.length-1; o += 2) {
				// 判断类型
				int description = HashCalculator.calculate(bss[o]);
				// 反序列化
				hsp = (SealSignPackage) gs.fromJson(
						new String(EncryptEngine.bjcaDecrypt(bss[o + 1],
								keyBytes)),
						DataObjDescripter.getClassFromDescription(description));
			}
			if (!hsp.getSignObjs().isEmpty()) {
				ArrayList<SealSignObj> sss = hsp.getSignObjs();
				// Restored objects replace the cached ones with the same signIndex.
				for (int i = 0; i < sss.size(); i++) {
					// putSignObj is called once for each restored object.
					memcache
							.putSignObj(sss.get(i));
				}
			}
			// 保存私有字段
			userName = user;
			secretKey = key;
			// A restored session counts as initialized, while sealAdded and serialAdded keep their
			// previous values.
			initialized = true;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while reading, decrypting or parsing returns the same code as missing
		// data.
		return 31000903;
	}
        
	/**
	 * 获取MSDS报文
	 * @return null - 校验未通过，否则返回非 null 值
	 */
	protected Object getMSDSUploadData() {
		// The datagram is built only when validateSealData returns 0. Callers get null for every
		// error code.
		if (validateSealData() == 0) {
			return GenUtil.getMSDSUploadDataGram(context, config, memcache);
		}
		return null;
	}
    
	/**
	 * 检查缓存存在性
	 * 
	 * @param key
	 * @return 存在返回true，否则false
	 */
    protected boolean checkCache(String key) {
		return SecureStorage.getInstance(context).exists(key);
	}
    
	/**
	 * 保存缓存
	 * @param key
	 * @return
	 */
    protected int saveCache(String key) {
		// 检查SDK初始化
		if (!initialized) {
			return 31010101;// 弹出错误码
		}
		// The storage result code is returned unchanged.
		return SecureStorage.getInstance(context).flush(key, true, true);
	}
    
    /**
     * 重置（清空，保留key）
     */
    protected void reset(){
		// Clears the session but keeps initialized, userName, secretKey and context, so a new
		// document and serial number can be added straight away.
		sealAdded = false;
		serialAdded = false;
        memcache.clearAll();
        canvasCache.clear();
        config.setBitmapBuffer(null);
		config.setHintSerial(null);
        currentSignObj = null;
        currentCommentObj = null;
        resultListener = null;
    }
    
	/**
	 * 删除特定标识的持久缓存
	 * 
	 * @param user
	 *            - 用户唯一标识
	 * @return 检查SDK初始化，成功则删除，否则返回错误码
	 */
	protected int deleteCache(String user) {
		// 检查SDK初始化
		if (!initialized) {
			return 31010101;// 弹出错误码
		}
		return SecureStorage.getInstance(context).delete(user);
	}
    
    /**
     * 释放资源
     */
    protected void release(){
		// Unlike reset, this also clears initialized and the context, so every guarded method then
		// returns the initialization error.
		initialized = false;// SDK初始化标识
		sealAdded = false;// 是否已添加待签署文档
		serialAdded = false;// 添加添加流水号
		spanValid = true;// 标记当前签名对象跨度是否合法
        memcache.clearAll();
        canvasCache.clear();
        config.setBitmapBuffer(null);
		config.setHintSerial(null);
        currentSignObj = null;
        currentCommentObj = null;
        resultListener = null;
        context = null;// 释放全局上下文，避免引用泄露
        if(config != null)
        	this.config.recycle();
    }
    
	/**
	 * 获取当前版本号
	 * 
	 * @return 当前版本号
	 */
    protected String getVersion(){
		return version;
    }
}
