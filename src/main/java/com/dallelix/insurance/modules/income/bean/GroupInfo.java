/*
 * A group income row passed between pages as a Parcelable. The Parcel constructor reads the six
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that
 * stream.
 */
package com.dallelix.insurance.modules.income.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One organisation: orgLevel "03" area, "02" department, "01" team, "00" agent.
 */
public class GroupInfo implements Parcelable {
    public String orgCode;
    public String orgName;
    public String orgLevel;
    // 育成代数
    public int rearedGens;
    // 当月税前收入, 累计税前收入
    public double preTaxIncome;
    public double preTaxIncomeSum;

    public GroupInfo() {
    }

    /**
     * Reordering this list or writeToParcel without the other mixes up fields; for instance, the
     * two doubles would swap silently.
     */
    protected GroupInfo(Parcel in) {
        orgCode = in.readString();
        orgName = in.readString();
        orgLevel = in.readString();
        rearedGens = in.readInt();
        preTaxIncome = in.readDouble();
        preTaxIncomeSum = in.readDouble();
    }

    public String getOrgLevelStr() {
        // Compares from the literal side, so a null orgLevel is allowed. "00" and any unknown code
        // give an empty string.
        return "03".equals(orgLevel) ? "区" : "02".equals(orgLevel) ? "部" : "01".equals(orgLevel) ? "组" : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgCode);
        dest.writeString(orgName);
        dest.writeString(orgLevel);
        dest.writeInt(rearedGens);
        dest.writeDouble(preTaxIncome);
        dest.writeDouble(preTaxIncomeSum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
