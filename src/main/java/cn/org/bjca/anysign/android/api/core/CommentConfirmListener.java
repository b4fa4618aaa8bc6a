/*
 * Handles the result of a comment pad dialog opened by SealSignController.startComment. On
 * confirm, it reads the drawn bitmap into controller.currentCommentObj and encodes it. It then
 * stores the Base64 image on controller.currentSignObj and reports a SealSignResult to the result
 * listener. Cancel and dismiss forward commentIndex to the listener instead. A confirm with a
 * bitmap, a confirm without one, a cancel and a dismiss all clear controller.signDialog and
 * controller.signing, so the controller accepts a new session.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.util.encoding.Base64Encoder;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

class CommentConfirmListener implements OnConfirmListener {
	final SealSignController controller;
	private final int commentIndex;
	private final int signIndex;
	
	CommentConfirmListener(SealSignController controller, int commentIndex,
			int signIndex) {
		this.controller = controller;
		this.commentIndex = commentIndex;
		this.signIndex = signIndex;
	}
	
	@Override
	public void onCameraConfirm(int index, byte[] imageData) {
	}

	@Override
	public void onConfirm() {
		// startComment sets the dialog and the comment object before attaching this listener. If
		// either is null, confirm does nothing and leaves signing set.
		SealCommentObj commentTmp = controller.currentCommentObj;
		if (controller.signDialog != null && commentTmp != null) {
			try {
				// A failure while reading the bitmap is only printed. In that case the signature
				// value already on the comment object decides the next step.
				commentTmp.signature = controller.signDialog.getSignatureBitmap();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Without a bitmap the session ends silently: nothing is stored and no callback is
			// made.
			if (commentTmp.signature == null) {
				controller.signDialog = null;
				controller.signing = false;
				return;
			}
			// The listener receives an immutable ARGB_8888 copy, not the bitmap kept on the
			// comment object.
			Bitmap resultImage = commentTmp.signature.copy(Bitmap.Config.ARGB_8888, false);
			commentTmp.encodeComment();
			String imageBase64 = Base64Encoder.encode(commentTmp.getCommentData());
			// Comment images are keyed at commentIndex + 300, so comment 2 is stored under index
			// 302 with the hash/remark tag.
			controller.currentSignObj.addData(
					controller.currentSignObj, commentIndex + 300, imageBase64,
					DataType.IMAGE_PNG, "hash/remark");
			if (controller.resultListener != null) {
				controller.signResult = new SealSignResult();
				controller.signResult.signIndex = signIndex;
				controller.signResult.commentIndex = commentIndex;
				controller.signResult.signType = SignatureType.SIGN_TYPE_COMMENT;
				controller.signResult.signature = resultImage;
				controller.signResult.resultCode = 0;
				controller.resultListener.onSignResult(controller.signResult);
			}
			controller.signDialog = null;
			controller.signing = false;
		}
	}

	@Override
	public void onCancel() {
		controller.signDialog = null;
		controller.signing = false;
		if (controller.resultListener != null) {
			controller.resultListener.onCancel(commentIndex,
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}

	@Override
	public void onDismiss() {
		controller.signDialog = null;
		controller.signing = false;
		if (controller.resultListener != null) {
			controller.resultListener.onDismiss(commentIndex,
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}
}
