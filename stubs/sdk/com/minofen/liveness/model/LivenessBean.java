// Stand-in for the liveness SDK's request/result bean.
package com.minofen.liveness.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LivenessBean implements Parcelable {
    public int times;
    public int result;
    public String resultMsg;
    public String bestImage; // base64

    public LivenessBean() {
    }

    protected LivenessBean(Parcel in) {
        times = in.readInt();
        result = in.readInt();
        resultMsg = in.readString();
        bestImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(times);
        dest.writeInt(result);
        dest.writeString(resultMsg);
        dest.writeString(bestImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LivenessBean> CREATOR = new Creator<LivenessBean>() {
        @Override
        public LivenessBean createFromParcel(Parcel in) {
            return new LivenessBean(in);
        }

        @Override
        public LivenessBean[] newArray(int size) {
            return new LivenessBean[size];
        }
    };
}
