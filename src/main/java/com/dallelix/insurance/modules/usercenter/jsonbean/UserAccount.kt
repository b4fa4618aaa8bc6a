/*
 * Carries an account's login name, password, mobile number and session token as a Parcelable so it
 * can be passed between Android components. The Parcel constructor reads the four strings back in
 * the order writeToParcel writes them, and CREATOR is what the framework calls to rebuild
 * instances.
 */
package com.dallelix.insurance.modules.usercenter.jsonbean

import android.os.Parcel
import android.os.Parcelable

data class UserAccount(var account: String? = null,
                       var password: String? = null,
                       var mobile: String? = null,
                       var token: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * This write order must match the read order in the Parcel constructor, or values end up in
     * the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(password)
        parcel.writeString(mobile)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserAccount> {
        override fun createFromParcel(parcel: Parcel): UserAccount {
            return UserAccount(parcel)
        }

        override fun newArray(size: Int): Array<UserAccount?> {
            return arrayOfNulls(size)
        }
    }
}
