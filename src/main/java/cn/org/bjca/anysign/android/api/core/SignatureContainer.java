/*
 * Collects SignatureObj and CommentObj entries in insertion order. The add methods append without
 * checks, and the protected getters return the live lists.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

public class SignatureContainer {
	private ArrayList<SignatureObj> signatures = new ArrayList<SignatureObj>();
	private ArrayList<CommentObj> comments = new ArrayList<CommentObj>();

	protected ArrayList<SignatureObj> getSignatures() {
		return this.signatures;
	}

	protected ArrayList<CommentObj> getComments() {
		return this.comments;
	}

	// 增加备注
	public void addComment(CommentObj co) {
		this.comments.add(co);
	}

	// 增加签名数据
	public void addSignature(SignatureObj so) {
		this.signatures.add(so);
	}
}
