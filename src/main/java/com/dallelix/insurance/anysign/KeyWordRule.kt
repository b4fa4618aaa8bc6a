/*
 * Holds the settings for one keyword-based signature placement: certificate number, size,
 * alignment, offsets, keyword and pen size. The computed getters turn out-of-range values into
 * usable ones, and the class is Serializable.
 */
package com.dallelix.insurance.anysign

import java.io.Serializable

data class KeyWordRule(var certNo: String? = null,
                       var singleWidth: Int = 200,
                       var singleHeight: Int = 200,
                       var alignMethod: Int = 0,
                       var xOffest: Int = 0,
                       var yOffest: Int = 0,
                       var keyword: String? = null,
                       var penSize: Int = 6) : Serializable {
    /**
     * A zero or negative singleWidth falls back to 200; for example, -5 gives 200 and 150 stays
     * 150.
     */
    val width: Int
        get() = if (singleWidth <= 0) 200 else singleWidth

    val height: Int
        get() = if (singleHeight <= 0) 200 else singleHeight

    /**
     * Clamps penSize into 1..10: 0 gives 1, 6 stays 6, 15 gives 10.
     */
    val textSize: Int
        get() {
            var res = penSize
            if (res <= 0)
                res = 1
            else if (res > 10)
                res = 10

            return res
        }
}
