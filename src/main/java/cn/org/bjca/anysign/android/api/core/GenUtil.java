/*
 * Builds the two upload datagrams as JSON from the session stores. The MSPS datagram holds the
 * serial number, algorithm names, a Base64 digest of the original bytes and the entry arrays,
 * keeping only signatures and comments that have an Image. The MSDS datagram writes the original's
 * digest and the signer's identity into each signed object's CertOID before listing it.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.ClientOS;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.util.codec.Base64Encoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传报文（JSON，只含 @Expose 字段）：MSPS 为签名/批注，MSDS 为印章签署
 */
class GenUtil {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();

    static String getMSPSUploadDataGram(Context context, ConfigManager config, AnySignMemcache mc) {
        // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put.
        Map<String, Object> gram = new LinkedHashMap<String, Object>();
        gram.put("PROModel", "MSPS");
        gram.put("SerialNumber", mc.getSerialNumber());
        gram.put("EncAlg", AnySignBuild.Default_Cert_EncAlg);
        gram.put("HashAlg", Constants.SealSign_Default_Point_HashAlg_SHA1);
        // Null when no original bytes are set or the digest fails.
        gram.put("RawHash", hash(mc.getOriginalData(), null));
        gram.put("ClientOS", new ClientOS());
        gram.put("TimeTag", new TimeTag(TimeTag.Position.below_sign_img, "yyyy-MM-dd HH:mm:ss"));
        gram.put("DataArray", mc.getDataObjs());
        // Unsigned entries (no Image) are left out, while DataArray and CachetArray go in
        // unfiltered.
        gram.put("SignatureArray", signed(mc.getSignatureObjs()));
        gram.put("CommentArray", signed(mc.getCommentObjs()));
        gram.put("CachetArray", mc.getCachetObjs());
        return GSON.toJson(gram);
    }

    static String getMSDSUploadDataGram(Context context, ConfigManager config, AnySignSealMemcache mc) {
        SealOriginal original = mc.getOriginal();
        // Computed once and written into every signed object.
        String rawHash = hash(original.data, original.hashAlg);
        ArrayList<SealSignObj> signed = new ArrayList<SealSignObj>();
        for (SealSignObj so : mc.getSignObjs()) {
            if (so.Content == null) continue;
            // This changes the CertOID of the objects held in the session store itself.
            so.CertOID.RawHash = rawHash;
            // Hashalg keeps its earlier value when the original names no algorithm, even though
            // RawHash was then computed with SHA-1.
            if (original.hashAlg != null) so.CertOID.Hashalg = original.hashAlg;
            if (so.Signer != null) {
                so.CertOID.IDType = so.Signer.IDType;
                so.CertOID.IDNumber = so.Signer.IDNumber;
            }
            signed.add(so);
        }
        Map<String, Object> gram = new LinkedHashMap<String, Object>();
        gram.put("PROModel", "MSDS");
        gram.put("SerialNumber", mc.getSerialNumber());
        gram.put("SignArray", signed);
        return GSON.toJson(gram);
    }

    private static <T extends Signature> ArrayList<T> signed(ArrayList<T> list) {
        ArrayList<T> out = new ArrayList<T>();
        for (T s : list) {
            if (s.Image != null) out.add(s);
        }
        return out;
    }

    /** 原文摘要（Base64），缺省 SHA-1 */
    private static String hash(byte[] data, String alg) {
        if (data == null) return null;
        try {
            // getInstance throws for an unknown algorithm name; that and any other failure return
            // null instead of an exception.
            return Base64Encoder.encode(MessageDigest.getInstance(alg == null ? "SHA-1" : alg).digest(data));
        } catch (Exception e) {
            return null;
        }
    }
}
