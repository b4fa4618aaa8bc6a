/*
 * Handles the result of the pad dialog that SealSignController.startSign opens for
 * SIGN_TYPE_SIGN_COMMENT objects. On confirm, it encodes the drawn bitmap on
 * controller.currentSignObj, stores its Base64 form with that object and reports a SealSignResult.
 * Cancel and dismiss forward signIndex to the listener. A confirm with a bitmap, a confirm without
 * one, a cancel and a dismiss all clear controller.signDialog and controller.signing, so the
 * controller accepts a new session.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.util.encoding.Base64Encoder;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

class SignConfirmListener implements OnConfirmListener {
	final SealSignController controller;
	private final int signIndex;
	
	SignConfirmListener(SealSignController controller, int signIndex) {
		this.controller = controller;
		this.signIndex = signIndex;
	}
	
	@Override
	public void onCameraConfirm(int index, byte[] imageData) {
	}

	@Override
	public void onConfirm() {
		SealSignObj signObjTmp = controller.currentSignObj;
		// If the dialog or the sign object is null, confirm does nothing and leaves signing set.
		if (controller.signDialog != null && signObjTmp != null) {
			try {
				signObjTmp.signature = controller.signDialog.getSignatureBitmap();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Without a bitmap the session ends silently: no data is stored and no callback is
			// made.
			if (signObjTmp.signature == null) {
				controller.signDialog = null;
				controller.signing = false;
				return;
			}
			// The listener gets an immutable copy, because the sign object's own bitmap reference
			// is cleared below.
			Bitmap resultImage = signObjTmp.signature.copy(
					Bitmap.Config.ARGB_8888, false);
			signObjTmp.encodeSignature();
			String imageBase64 = Base64Encoder.encode(signObjTmp.getSignatureData());
			// Signature images are keyed at signIndex + 200, so sign 1 is stored under 201 with
			// the hash/script tag.
			signObjTmp
					.addData(signObjTmp, signIndex + 200,
							imageBase64, DataType.IMAGE_PNG, "hash/script");

			if (controller.resultListener != null) {
				controller.signResult = new SealSignResult();
				controller.signResult.signIndex = signIndex;
				controller.signResult.signType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
				controller.signResult.resultCode = 0;
				controller.signResult.signature = resultImage;
				controller.resultListener.onSignResult(controller.signResult);
			}

			// Only the encoded data stays on the sign object. Its bitmap reference is dropped once
			// encoding is done.
			signObjTmp.signature = null;
			controller.signDialog = null;
			controller.signing = false;
		}
	}

	@Override
	public void onCancel() {
		controller.signDialog = null;
		controller.signing = false;
		if (controller.resultListener != null) {
			controller.resultListener.onCancel(signIndex,
					SignatureType.SIGN_TYPE_SIGN_COMMENT);
		}
	}

	@Override
	public void onDismiss() {
		controller.signDialog = null;
		controller.signing = false;
		if (controller.resultListener != null) {
			controller.resultListener.onDismiss(signIndex,
					SignatureType.SIGN_TYPE_SIGN_COMMENT);
		}
	}
}
