/*
 * Original contract bytes as a data item: the constructor stores their Base64 text in Data with a
 * fixed octet-stream Format. The raw bytes are transient, so Gson leaves them out, and
 * getOriginalData serves local use.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.util.codec.Base64Encoder;

import com.google.gson.annotations.Expose;

/**
 * 合同原文
 */
public class OriginalContent extends DataObj {
    @Expose public String BusinessID;
    @Expose public String TemplateSerial;
    private transient byte[] originalData;

    public OriginalContent(int Cid, byte[] data, String businessId, String templateSerial) {
        this.Cid = Cid;
        this.originalData = data;
        this.Data = Base64Encoder.encode(data);
        this.Format = "application/octet-stream";
        this.BusinessID = businessId;
        this.TemplateSerial = templateSerial;
    }

    public byte[] getOriginalData() {
        return originalData;
    }
}
