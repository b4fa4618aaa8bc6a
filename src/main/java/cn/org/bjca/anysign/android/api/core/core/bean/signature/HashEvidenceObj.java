/*
 * Hash evidence record exported by Gson: index, biometric type number, hash and format.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class HashEvidenceObj {
    @Expose public int index;
    @Expose public int BioType;
    @Expose public String Hash;
    @Expose public String Format;
}
