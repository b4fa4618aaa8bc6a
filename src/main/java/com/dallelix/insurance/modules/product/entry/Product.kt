/*
 * Holds one serializable product record whose mutable, nullable fields all default to null, so an
 * empty instance can be filled in later.
 */
package com.dallelix.insurance.modules.product.entry

import java.io.Serializable

data class Product(var id: String? = null,var code: String? = null,var name: String? = null,var abbr: String?=null,var sort: String?=null, var channel: String?=null, var sign: String?=null, var planAbbr: String?=null, var planTitle: String?=null, var description: String? = null, var label: String? = null, var imgUrl: String? = null, var detailUrl:String? = null): Serializable {
    // Equality only considers the displayed fields, not code/abbr/sort/channel/sign/plan info
    override fun equals(other: Any?): Boolean {
        if(other !is Product) return false
        // Two products differing only in code or channel compare equal here.
        return this.id == other.id && this.name == other.name && this.description == other.description && this.label == other.label && this.imgUrl == other.imgUrl && this.detailUrl == other.detailUrl
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields equals compares, so equal products hash alike; changing those
        // fields changes the hash.
        return listOf(id, name, description, label, imgUrl, detailUrl).hashCode()
    }
}
