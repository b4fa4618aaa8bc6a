/*
 * Manages one signing session held in the shared AnySignMemcache singleton. Callers register
 * signature and comment slots, a serial number and original content, then open the capture screens
 * or push text and biometric input into a slot. Caller ids are shifted by a fixed offset per kind
 * before they are matched against cached objects, and most entry points first check the
 * initialized flag that the constructor sets. initUser encrypts the cached entries with the user's
 * password and saves them through SecureStorage; loadSession decrypts them and merges them back
 * into the cache. checkSignatures gates getUploadDatagram, and resetSession and destroy clear the
 * cache and bitmap buffers between rounds.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.storage.SecureStorage;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.PageBitmap;
import cn.org.bjca.anysign.android.api.core.util.HashCalculator;
import cn.org.bjca.anysign.android.api.core.util.codec.Base64Encoder;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import com.bjca.xinshoushu.utils.EncryptEngine;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 
 *    无印章客户端
 */
public class AnySignClient {

	
	/**
	 * Offsets added to caller ids to form cache Cids: signature id 3 becomes Cid 203, comment id 3
	 * becomes 303, and data id 3 becomes 503.
	 */
	private final int SIGNATURE_ID_OFFSET = 200;
	private final int COMMENT_ID_OFFSET = 300;
	private final int DATA_ID_OFFSET = 500;
	private final String version = "AnySign_V1.3.3_MSPS_2.4.0.2948";

	private Context context;
	private String userName;
	/**
	 * Password taken from initUser or loadSession; its bytes are the key for encrypting and
	 * decrypting persisted entries.
	 */
	private String encryptKey;
	private AnySignMemcache memcache;
	private ConfigManager configManager;
	/**
	 * 是否放弃评论
	 */
	private boolean commentsLocked = false;

	/**
	 * 初始化状态 用于保证在SDK初始化完成之前，所有API都不可用
	 */
	private boolean initialized = false;

	/**
	 * 原文是否已经设置
	 */
	private boolean originalContentSet = false;

	/**
	 * 印章编号是否已经设置
	 */
	private boolean serialSet = false;

	/**
	 * 用户添加的关键字签批位置是否有效
	 */
	private boolean titleSpanValid = true;
	
	/**
	 * 印章最大长度
	 */
	private final int MAX_SERIAL_LENGTH = 20;

	/**
	 * Page bitmaps per key, cleared together with the config manager's bitmap buffer and hint
	 * serial whenever a session is loaded, reset or destroyed.
	 */
	private SparseArray<PageBitmap[]> pageBitmaps = new SparseArray<PageBitmap[]>();
	
	
	/**
	 * Clears the config manager's buffer, logs any permissions it reports as unsupported as a
	 * boxed table, and hands that list to PermissionList before marking the client initialized.
	 */
	protected AnySignClient(Context context) {
		
		this.context = context;

		memcache = AnySignMemcache.getInstance();//返回一个AnySignMemcache的实例对象

		configManager = ConfigManager.getInstance(context);

		configManager.clearBuffer();//清空缓存数据

		// 过滤不支持的权限，给出提示
		ArrayList<String> unsupportedList = configManager.getUnsupportedPermissions();

		if (unsupportedList != null && unsupportedList.size() != 0) {

			AnySignLogger
					.w("--------------------------------------------------------");
			// %-55s pads each row on the right to 55 characters, so the trailing '|' lines up as
			// the right border of the box.
			AnySignLogger.w(String.format("%-55s|\n",
					"| AnySign requires permissions:"));
			AnySignLogger
					.w(String.format(
							"%-55s|\n",
							"| (lack of any one of those may cause function loss)"));
			AnySignLogger
					.w("--------------------------------------------------------");

			String permissionList = "";

			for (String p : unsupportedList) {

				permissionList += String.format("%-55s|\n", "| " + p);
			}

			AnySignLogger.w(permissionList);

			AnySignLogger
					.w("--------------------------------------------------------");

			AnySignLogger.saveLogIfDebug(permissionList, true);

		}

		// 将不支持的权限列表交给权限列表管理器
		PermissionList.setUnsupportedList(unsupportedList);

		// Set only after setup finishes, so the initialized checks in the other methods pass only
		// once the permission report is done.
		initialized = true;

	}

	/**
	 * Maps a DataType to the MIME string stored on data objects; a type with no case here falls
	 * back to image/png, the same string that IMAGE_PNG yields.
	 */
	private String getMimeType(DataType dataType) {

		String mime = "image/png";
		switch (dataType) {
		case MEDIA_3G2:
			mime = "media/3g2";
			break;
		case MEDIA_3GP:
			mime = "media/3gp";
			break;
		case MEDIA_3GP2:
			mime = "media/3gp2";
			break;
		case MEDIA_3GPP:
			mime = "media/3gpp";
			break;
		case MEDIA_AIFF:
			mime = "media/aiff";
			break;
		case MEDIA_AU:
			mime = "media/au";
			break;
		case MEDIA_M4V:
			mime = "media/m4v";
			break;
		case MEDIA_MIDI:
			mime = "media/midi";
			break;
		case MEDIA_MP4:
			mime = "media/mp4";
			break;
		case MEDIA_WAVE:
			mime = "media/wave";
			break;
		case IMAGE_GIF:
			mime = "image/gif";
			break;
		case IMAGE_JPEG:
			mime = "image/jpeg";
			break;
		case IMAGE_PNG:
			mime = "image/png";
			break;
		}

		return mime;

	}

	/**
	 * Replaces the data object whose Cid equals the content's Cid, or appends it when none
	 * matches, so repeated calls with the same Cid don't add a second entry.
	 */
	private void upsertOriginalContent(OriginalContent oc) {

		ArrayList<DataObj> dataList = memcache.getDataObjs();
		int length = dataList.size();

		for (int i = 0; i < length; i++) {

			DataObj data = dataList.get(i);

			if (data.Cid == oc.Cid) {

				dataList.set(i, oc);
				return;

			}

		}

		dataList.add(oc);

	}

	/**
	 * persist the signed signatures and comments, encrypted with the user's key
	 * 
	 * @return true if the cached data was persisted successfully, otherwise false
	 */
	private boolean persistData() {

		// An entry counts as signed only when its Image is non-null; if neither list has such an
		// entry, nothing is written and false is returned.
		SecureStorage ss = SecureStorage.getInstance(context);

		AnySignMemcache mc = memcache;

		ArrayList<SignatureObj> signatures = mc.getSignatureObjs();

		// Becomes 1 when the list is empty or when no entry in it has an Image.
		int ignoreSignature = 0;
		if (signatures.isEmpty()) {
			ignoreSignature = 1;
		} else {

			boolean flag = true;
			for (int i = 0; i < signatures.size(); i++) {

				SignatureObj signature = signatures.get(i);

				if (signature.Image != null) {

					flag = false;
					break;

				}

			}

			if (flag) {
				ignoreSignature = 1;
			}
		}

		ArrayList<CommentObj> comments = mc.getCommentObjs();

		int ignoreComment = 0;
		if (comments.isEmpty()) {
			ignoreComment = 1;
		} else {

			boolean flag = true;
			for (int i = 0; i < comments.size(); i++) {

				CommentObj comment = comments.get(i);

				if (comment.Image != null) {

					flag = false;
					break;

				}

			}

			if (flag) {
				ignoreComment = 1;
			}
		}

		if (ignoreSignature == 1 && (ignoreComment == 1)) {

			// nothing has been signed, no needs to persist
			return false;

		}

		try {

			Gson gson = new Gson();
			String json = "";

			String id = userName;

			// Every signature and comment goes into one container, unsigned ones included, and the
			// container is serialized to JSON as a whole.
			SignatureContainer sc = new SignatureContainer();

			if (!signatures.isEmpty()) {

				for (int index = 0; index < signatures.size(); index++) {

					SignatureObj signature = signatures.get(index);
					sc.addSignature(signature);

				}

			}

			if (!comments.isEmpty()) {

				for (int index = 0; index < comments.size(); index++) {

					CommentObj comment = comments.get(index);
					sc.addComment(comment);

				}

			}

			json = gson.toJson(sc);

			ss.clear(id, true, false);

			// The saved record pairs the container's class description with the JSON encrypted
			// under the password bytes; loadSession reads them back as description and content
			// pairs.
			ss.save(
					id,
					DataObjDescripter.getDescriptionFromClass(sc.getClass()),
					EncryptEngine.bjcaEncrypt(json.getBytes(),
							encryptKey.getBytes()), false, false);

		} catch (Exception e) {

			e.printStackTrace();

			// Any failure while serializing or saving discards the user's entry and returns false,
			// which initUser reports as 31000902.
			ss.discard(userName, false, true, true);

			return false;

		}

		return true;

	}

	/**
	 * @return 0 if the session is complete and at least one signature is signed, otherwise an error code
	 */
	protected int checkSignatures() {

		// Checks run in order: initialized, serial number set, original content set, then the
		// signature list; the first check that fails decides the code.
		if (!initialized) {
			return 31000101;
		}

		if (!serialSet) {
			return 31000202;
		}
		if (!originalContentSet) {
			return 31000301;
		}

		ArrayList<SignatureObj> sl = memcache
				.getSignatureObjs();

		boolean haveOneSigned = false;

		// A signed entry counts toward completion only if its Cid is a single-input id. An
		// unsigned entry fails the whole check only when marked nessesary and is skipped
		// otherwise. For example, one signed required signature plus one unsigned optional
		// signature returns 0.
		for (int i = 0; i < sl.size(); i++) {

			SignatureObj signature = sl.get(i);

			if (signature.Image != null) {

				if (ContextID.isSingleInput(signature.Cid)) {

					haveOneSigned = true;

				}

				continue;
			}

			// 检查必填项目
			if (signature.nessesary) {
				return 31000601;
			}

			continue;

		}

		if (!haveOneSigned) {
			return 31000602;
		}

		return 0;

	}

	/**
	 * Finds the signature stored under caller id Cid plus 200, checks its keyword title span, and
	 * starts the signature screen with the shared cache. Only the first matching entry is
	 * examined.
	 */
	protected int openSignatureActivity(int Cid) {

		if (!initialized) {
			return 31000101;
		}

		boolean signatureFound = false;
		int newCid = SIGNATURE_ID_OFFSET + Cid;

		ArrayList<SignatureObj> signatures = this.memcache.getSignatureObjs();

		Iterator<SignatureObj> itr = signatures.iterator();

		while (itr.hasNext()) {

			SignatureObj sig = itr.next();

			if (sig.Cid != newCid) {
				continue;
			}

			signatureFound = true;
			// Reset for each found signature, so a span failure from an earlier call does not
			// carry over.
			titleSpanValid = true;

			if (sig.title != null) {

				// The span is valid when 0 <= from <= to < title length. For a 5-character title,
				// from 1 and to 4 pass, but to 5 fails. A signature with a null title leaves
				// titleSpanValid true.
				if (sig.titleSpanFromOffset >= 0
						&& sig.titleSpanFromOffset <= sig.titleSpanToOffset
						&& sig.titleSpanToOffset < sig.title.length()) {

					titleSpanValid = true;

				} else {

					titleSpanValid = false;

				}

			}

			break;

		}

		if (!signatureFound) {
			return 31000406;
		}

		// Runs after the not-found check, so an unknown id returns 31000406 regardless of this
		// flag.
		if (!titleSpanValid) {

			return 31000411;

		}

		AnySignMemcache mc = memcache;

		if (mc == null) {
			return 31000412;
		}

		// open the signature activity
		SignatureActivity.JumpActivity(context,newCid,mc);

		return 0;

	}

	/**
	 * Writes typed text into an unsigned signature slot. A slot whose Image is already set returns
	 * 31000501, and null or empty text returns 31000504. Otherwise the slot's own setInput
	 * supplies the returned code.
	 */
	protected int setSignatureText(int Cid, int Signer, String text,
			DataType format) {

		if (!initialized) {
			return 31000101;
		}

		ArrayList<SignatureObj> targets = memcache.getSignatureObjs();

		Signature target = null;
		int newCid = SIGNATURE_ID_OFFSET + Cid;

		Iterator<SignatureObj> itr = targets.iterator();

		while (itr.hasNext()) {

			SignatureObj signature = itr.next();

			if (signature.Cid == newCid) {

				target = signature;
				break;

			}

		}

		if (target == null) {
			return 31000406;
		}

		if (target.Image != null) {
			return 31000501;
		}

		if (text == null || text.length() <= 0) {
			return 31000504;
		}

		return target.setInput(target, Signer, text, null, format);

	}

	/**
	 * Uses the same lookup and guards as setSignatureText, but the biometric bytes are
	 * Base64-encoded before they are passed to setInput along with their BioType.
	 */
	protected int setSignatureBiometric(int Cid, int Signer, byte[] biometric,
			BioType biometricType, DataType format) {

		if (!initialized) {
			return 31000101;
		}

		ArrayList<SignatureObj> targets = memcache.getSignatureObjs();

		Signature target = null;
		int newCid = SIGNATURE_ID_OFFSET + Cid;

		Iterator<SignatureObj> itr = targets.iterator();

		while (itr.hasNext()) {

			SignatureObj signature = itr.next();

			if (signature.Cid == newCid) {

				target = signature;
				break;

			}

		}

		if (target == null) {
			return 31000406;
		}

		if (target.Image != null) {
			return 31000501;
		}

		if (biometric == null || biometric.length <= 0) {
			return 31000502;
		}

		return target.setInput(target, Signer,
				Base64Encoder.encode(biometric), biometricType, format);

	}

	/**
	 * Stores raw bytes as Base64 without line wrapping, together with the MIME type for format,
	 * under caller id plus 500, which must pass ContextID.isDataInput. An existing entry with that
	 * Cid is updated in place; otherwise a new entry marked nessesary is appended. For example,
	 * Cid 2 with IMAGE_JPEG is stored under 502 as image/jpeg.
	 */
	protected int setDataObject(int Cid, byte[] data, DataType format) {

		if (!initialized) {
			return 31000101;
		}

		int newCid = DATA_ID_OFFSET + Cid;

		String s = getMimeType(format);

		if (!ContextID.isDataInput(newCid)) {

			return 31000801;

		}

		ArrayList<DataObj> dataList = memcache.getDataObjs();
		int length = dataList.size();

		for (int i = 0; i < length; i++) {

			DataObj dataObj = dataList.get(i);

			if (dataObj.Cid == newCid) {

				dataList.get(i).Data = Base64.encodeToString(data,
						Base64.NO_WRAP);
				dataList.get(i).Format = s;
				return 0;

			}

		}

		DataObj dataObj = new DataObj();

		dataObj.Cid = newCid;
		dataObj.Format = s;
		dataObj.nessesary = true;
		dataObj.Data = Base64.encodeToString(data, Base64.NO_WRAP);

		dataList.add(dataObj);

		return 0;

	}

	/**
	 * Cachets are keyed by AppName: a new cachet replaces the first one with an equal AppName and
	 * is appended otherwise. Every stored cachet needs a non-null AppName, since equals is called
	 * on it.
	 */
	protected int addCachet(CachetObj cachet) {

		if (!initialized) {
			return 31000101;
		}

		if (cachet == null) {
			return 31000701;
		}

		ArrayList<CachetObj> cachetList = memcache.getCachetObjs();

		int size = cachetList.size();

		for (int i = 0; i < size; i++) {

			CachetObj oldCachetObj = cachetList.get(i);

			if (oldCachetObj.AppName.equals(cachet.AppName)) {

				// replace with the latest cachet
				cachetList.set(i, cachet);
				return 0;

			}

		}

		memcache.getCachetObjs().add(cachet);

		return 0;

	}

	/**
	 * Validates the signer and sign rule, then stores the comment under caller id plus 300. An XYZ
	 * rule needs all four edges non-negative with Top >= Bottom and Right >= Left, so Top 100 with
	 * Bottom 20 passes while Top 20 with Bottom 100 returns 31000409. A keyword rule needs a
	 * non-empty KW, and a server-side rule needs a non-empty Tid.
	 */
	protected int addComment(CommentObj comment) {

		if (!initialized) {
			return 31000101;
		}

		if (comment.Signer == null) {
			return 31000401;
		}
		if (comment.SignRule == null) {
			return 31000402;
		} else {

			switch (comment.SignRule.mSignRuleType) {
			case TYPE_XYZ:

				if (comment.SignRule.XYZRule == null
						|| comment.SignRule.XYZRule.Bottom < 0
						|| comment.SignRule.XYZRule.Left < 0
						|| comment.SignRule.XYZRule.Top < 0
						|| comment.SignRule.XYZRule.Right < 0
						|| comment.SignRule.XYZRule.Top < comment.SignRule.XYZRule.Bottom
						|| comment.SignRule.XYZRule.Right < comment.SignRule.XYZRule.Left) {

					return 31000409;
				}
				break;
			case TYPE_KEY_WORD:

				if (comment.SignRule.KWRule_2 == null
						|| comment.SignRule.KWRule_2.KW == null
						|| comment.SignRule.KWRule_2.KW.length() == 0) {

					return 31000408;
				}
				break;
			case TYPE_USE_SERVER_SIDE_CONFIG:

				if (comment.SignRule.Tid == null
						|| comment.SignRule.Tid.length() == 0) {

					return 31000410;
				}
				break;
			}

		}

		// The shifted id is checked before the object is changed, so a rejected id leaves
		// comment.Cid as the caller passed it.
		int newCid = COMMENT_ID_OFFSET + comment.Cid;

		if (!ContextID.isMassInput(newCid)) {

			return 31000405;

		}

		ArrayList<CommentObj> commentList = memcache.getCommentObjs();

		// Shifts the caller's own object in place, so the stored comment carries the cache Cid;
		// passing the same object again adds another 300, turning 3 into 303 and then 603.
		comment.Cid += COMMENT_ID_OFFSET;

		int size = commentList.size();

		for (int i = 0; i < size; i++) {

			CommentObj oldComment = commentList.get(i);

			if (oldComment.Cid == comment.Cid) {

				// replace with the latest comment
				commentList.set(i, comment);

				return 0;

			}

		}

		commentList.add(comment);

		return 0;

	}

	/**
	 * Accepted once per session. After a success, further calls return 31000302 until resetSession
	 * or destroy clears originalContentSet. The content's original data goes to the cache, and the
	 * content itself is upserted into the data list by Cid.
	 */
	protected int setOriginalContent(OriginalContent originalContent) {

		if (!initialized) {

			return 31000101;
		}

		if (originalContentSet) {

			return 31000302;
		}

		// set memory cache
		if (originalContent != null) {

			memcache.setOriginalData(originalContent.getOriginalData());
			upsertOriginalContent(originalContent);
			originalContentSet = true;
			return 0;

		}

		else {

			return 31000301;

		}

	}

	/**
	 * Follows the same pattern as addComment, with offset 200 and ContextID.isSingleInput as the
	 * id check; the XYZ, keyword and server-side rule checks are the same.
	 */
	protected int addSignature(SignatureObj so) {

		if (!initialized) {
			return 31000101;
		}

		if (so.Signer == null) {
			return 31000401;
		}
		if (so.SignRule == null) {
			return 31000402;
		} else {

			switch (so.SignRule.mSignRuleType) {
			case TYPE_XYZ:

				if (so.SignRule.XYZRule == null
						|| so.SignRule.XYZRule.Bottom < 0
						|| so.SignRule.XYZRule.Left < 0
						|| so.SignRule.XYZRule.Top < 0
						|| so.SignRule.XYZRule.Right < 0
						|| so.SignRule.XYZRule.Top < so.SignRule.XYZRule.Bottom
						|| so.SignRule.XYZRule.Right < so.SignRule.XYZRule.Left) {

					return 31000409;
				}
				break;
			case TYPE_KEY_WORD:

				if (so.SignRule.KWRule_2 == null
						|| so.SignRule.KWRule_2.KW == null
						|| so.SignRule.KWRule_2.KW.length() == 0) {

					return 31000408;
				}
				break;
			case TYPE_USE_SERVER_SIDE_CONFIG:

				if (so.SignRule.Tid == null
						|| so.SignRule.Tid.length() == 0) {

					return 31000410;
				}
				break;
			}

		}

		int newCid = SIGNATURE_ID_OFFSET + so.Cid;

		if (!ContextID.isSingleInput(newCid)) {

			return 31000405;

		}

		ArrayList<SignatureObj> signatureList = memcache.getSignatureObjs();

		// As with comments, the caller's object is shifted in place, so Cid 1 becomes 201.
		so.Cid += SIGNATURE_ID_OFFSET;

		int size = signatureList.size();

		for (int i = 0; i < size; i++) {

			SignatureObj oldSignatureObj = signatureList.get(i);

			if (oldSignatureObj.Cid == so.Cid) {

				// replace with the latest signature
				signatureList.set(i, so);
				return 0;

			}

		}

		signatureList.add(so);

		return 0;

	}
	
	
	 /**
	  * Hands the OCR capture to the shared OCR singleton. It has no initialized check and always
	  * returns 0.
	  */
	 public int setOcrCapture( BJCAAnySignOCRCapture ocrCapture ){
		 
		 BJCAAnySignOCRObj bjcaAnySignOCRObj = BJCAAnySignOCRObj.getSingleton();
		 
		 bjcaAnySignOCRObj.setOCRCapture( ocrCapture );
		 
		 return 0;
	 }
	
	
	
	

	/**
	 * The serial must be non-empty, at most 20 characters long, and free of ASCII letters in
	 * either case. For example, "123456" passes, while "SN01" or a 21-digit string returns
	 * 31000201.
	 */
	protected int setSerialNumber(String sn) {

		if (!initialized) {

			return 31000101;
		}

		if (sn == null || sn.equals("")) {

			return 31000202;
		}

		// serial number must not contain any letter
		if (sn.length() > MAX_SERIAL_LENGTH
				|| Pattern.compile("(?i)[a-z]").matcher(sn).find()) {

			return 31000201;
		}

		memcache.setSerialNumber(sn);

		serialSet = true;

		return 0;

	}

	/**
	 * Stores the credentials first, then persists the cached entries. It returns 31000902 whenever
	 * persistData returns false, which includes the case where nothing has been signed yet.
	 */
	protected int initUser(String userCid, String password) {

		if (!initialized) {

			return 31000101;
		}

		if (userCid == null || password == null
				|| userCid.equals("")
				|| password.equals("")) {

			return 31000901;
		}

		this.userName = userCid;
		this.encryptKey = password;

		boolean persistSuccess = persistData();

		if (persistSuccess) {

			return 0;

		}

		return 31000902;

	}

	/**
	 * A null context is ignored, leaving the previous context in place in both this client and the
	 * config manager.
	 */
	protected void setContext(Context context) {

		if (context != null) {
			this.context = context;
			configManager.setContext(context);
		}

	}

	protected void setSignatureResultListener(OnSignatureResultListener state) {
		memcache.setSignatureResultListener(state);
	}

	/**
	 * Checks commentsLocked before the lookup and does no title span validation, unlike
	 * openSignatureActivity; otherwise it finds the comment stored under context_id plus 300 and
	 * opens the comment screen.
	 */
	protected int openCommentActivity(int context_id) {

		if (!initialized) {
			return 31000101;
		}

		if (commentsLocked) {
			return 31000403;
		}

		boolean commentFound = false;
		int newCid = COMMENT_ID_OFFSET + context_id;

		ArrayList<CommentObj> comments = this.memcache.getCommentObjs();

		Iterator<CommentObj> itr = comments.iterator();

		while (itr.hasNext()) {

			CommentObj comm = itr.next();

			if (comm.Cid == newCid) {

				commentFound = true;
				break;

			}

		}

		if (!commentFound) {

			return 31000406;
		}

		AnySignMemcache mc = memcache;

		if (mc == null) {

			return 31000412;

		}

		// open the comment activity
		CommentActivity.JumpActivity(context,newCid,mc);

		return 0;

	}

	/**
	 * Loads the user's stored entries, decrypts each with the password bytes, and merges their
	 * signatures and comments into the cache by Cid. A null argument, a missing file or any
	 * exception returns 31000903. Bitmap buffers and the hint serial are cleared before decoding
	 * starts.
	 */
	protected int loadSession(String userCid, String password) {

		if (!initialized) {

			return 31000101;
		}

		if (userCid == null || password == null) {

			return 31000903;
		}

		try {

			SecureStorage ss = SecureStorage.getInstance(context);
			Gson gson = new Gson();

			String json = "";

			String id = userCid;

			byte[][] contentList = ss.load(id);

			// file not exist
			if (contentList == null) {

				return 31000903;

			}

			byte[] keyBytes = password.getBytes();
			// clear cache
			pageBitmaps.clear();
			configManager.setBitmapBuffer(null);
			configManager.setHintSerial(null);

			SignatureContainer sc = new SignatureContainer();

			// entries are stored as (description, encrypted content) pairs
			for (int i = 0; i < contentList.length - 1; i += 2) {
				// Even slots hold a description whose hash selects the class Gson decodes into;
				// odd slots hold the encrypted JSON. The length - 1 bound skips a trailing
				// unpaired element, so a 3-element array decodes only the pair at 0 and 1.
				int code = HashCalculator.calculate(contentList[i]);

				byte[] contentBytes = contentList[i + 1];
				byte[] content = EncryptEngine.bjcaDecrypt(contentBytes, keyBytes);

				json = new String(content);
				sc = (SignatureContainer) gson.fromJson(
						json,
						DataObjDescripter.getClassFromDescription(code));

			}

			if (!sc.getSignatures().isEmpty()) {

				ArrayList<SignatureObj> signatures = sc.getSignatures();

				for (int i = 0; i < signatures.size(); i++) {

					// Loaded entries replace the cached ones with the same Cid.
					DataObj.upsert(memcache.getSignatureObjs(), signatures.get(i));

				}

			}

			if (!sc.getComments().isEmpty()) {

				ArrayList<CommentObj> comments = sc.getComments();

				for (int i = 0; i < comments.size(); i++) {

					DataObj.upsert(memcache.getCommentObjs(), comments.get(i));

				}

			}

			// Stored only after every entry has been decoded and merged, so a failed load keeps
			// the previous credentials.
			this.userName = userCid;
			this.encryptKey = password;

			initialized = true;

			return 0;

		} catch (Exception e) {

			e.printStackTrace();

			return 31000903;

		}

	}

	/**
	 * Returns null unless checkSignatures reports 0; otherwise it builds the upload payload from
	 * the context, config manager and cache.
	 */
	protected Object getUploadDatagram() {

		if (checkSignatures() != 0) {

			return null;

		}

		return GenUtil.getMSPSUploadDataGram(context, configManager, memcache);

	}

	/**
	 * Answers even before initialization, unlike clearCacheFile and deleteLocalFile, which return
	 * 31000101 in that case.
	 */
	protected boolean hasCachedFile(String cid) {

		SecureStorage ss = SecureStorage.getInstance(context);

		return ss.exists(cid);

	}

	protected int clearCacheFile(String cid) {

		if (!initialized) {

			return 31000101;

		}

		SecureStorage ss = SecureStorage.getInstance(context);

		return ss.clear(cid, true, true);

	}

	// effectively get ready for the next round
	protected void resetSession() {

		// reset the initial values (before 'setOriginalContent' and
		// 'setSerialNumber' has been called)
		originalContentSet = false;
		serialSet = false;
		// the 'titleSpanValid' flag is left untouched

		memcache.clearAll();

		// userName and encryptKey are not cleared here, so they remain set after a reset.
		pageBitmaps.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);

	}

	protected int deleteLocalFile(String cid) {

		if (!initialized) {

			return 31000101;

		}

		return SecureStorage.getInstance(context).delete(cid);

	}

	/**
	 * Clears every flag, the cache and the bitmap buffers, and drops the context. Afterwards most
	 * methods return 31000101 because initialized is false.
	 */
	protected void destroy() {

		initialized = false;
		originalContentSet = false;
		serialSet = false;
		titleSpanValid = true;

		memcache.clearAll();

		pageBitmaps.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		context = null;

		if ( configManager != null)
			configManager.recycle();

	}

	/**
	 * Returns the fixed version string, with no initialized check.
	 */
	protected String getVersion() {
		return version;
	}

}
