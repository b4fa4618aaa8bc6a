/*
 * Hash evidence entry for seal signing, exported by Gson: index, format, content and hash type.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import com.google.gson.annotations.Expose;

public class SealBioHash {
    @Expose public int index;
    @Expose public String Format;
    @Expose public String Content;
    @Expose public String HashType;
}
