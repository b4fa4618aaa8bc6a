/*
 * Identifies a signer by name, ID number and an ID type code, all marked @Expose for Gson. Both
 * constructors set fields only when name and ID number are non-empty; otherwise UName and IDNumber
 * stay null and IDType keeps "1".
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Signer {
	
	@Expose
	protected String IDType = "1";
	
	@Expose
	protected String UName;
	@Expose
	protected String IDNumber;
	
	public Signer(String name, String idNumber) {
		if (name != null && !(name.length()==0) && idNumber != null && !(idNumber.length()==0)) {
			this.UName = name;
			this.IDNumber = idNumber;
			this.IDType = "1";
		}
	}

	public Signer(String name, String idNumber, SignerCardType certType) {
		if (name != null && !(name.length()==0) && idNumber != null && !(idNumber.length()==0)) {
			this.UName = name;
			this.IDNumber = idNumber;
			// Card types map to "1" through "4" in declaration order, and the identity card code
			// "1" is also the default.
			switch (certType) {
			case TYPE_IDENTITY_CARD:
				IDType = "1";
				break;
			case TYPE_OFFICER_CARD:
				IDType = "2";
				break;
			case TYPE_PASSPORT_CARD:
				IDType = "3";
				break;
			case TYPE_RESIDENT_CARD:
				IDType = "4";
				break;
			default:
				IDType = "1";
				break;
			}
		}
	}
	
	public static enum SignerCardType implements Serializable {
		TYPE_IDENTITY_CARD, TYPE_OFFICER_CARD, TYPE_PASSPORT_CARD, TYPE_RESIDENT_CARD
	}
}
