/*
 * Describes one menu entry: an id, a title, a url string, a target type, an icon category, an
 * optional action and a sort order. Fields are filled by the secondary constructor and cannot be
 * written from outside afterwards, except isSelected. The type strings are matched against four
 * private constants, and only the native and webview values are exposed through the companion.
 */
package com.dallelix.insurance.modules.appmain.jsonbean

import com.dallelix.insurance.appbase.UrlResolver

class MenuItem() {

    companion object {

        private val TYPE_REDIRECT = "redirect"
        private val TYPE_NATIVE = "native"
        private val TYPE_WEBVIEW = "webview"
        private val TYPE_REACT_NATIVE = "react_native"

        val nativeType: String
            get() = TYPE_NATIVE
        val webviewType: String
            get() = TYPE_WEBVIEW
    }

    var menuBtnId: String? = null
        private set
    var title: String? = null
        private set
    var url: String? = null
        get() {
            // The url is passed through UrlResolver only when the icon category, not targetType,
            // is webview. Otherwise the stored string is returned as it is.
            return if (iconType == TYPE_WEBVIEW) {
                UrlResolver.resolveUrl(field)
            } else {
                field
            }
        }
        private set
    var targetType: String = TYPE_WEBVIEW
        private set
    var iconType: String = TYPE_WEBVIEW
        private set
    var action: MenuAction? = null
        private set
    var sortOrder: Int = 0
        private set
    var isSelected: Boolean = false

    constructor(menuBtnId: String = "menu_id", title: String? = null, iconImageName: String? = null,
                type: String = TYPE_WEBVIEW, action: MenuAction? = null, category: String = TYPE_WEBVIEW,
                sortOrder: Int = 0) : this() {
        this.menuBtnId = menuBtnId
        this.title = title
        // The iconImageName argument is stored as url, and category is stored as iconType.
        this.url = iconImageName
        this.targetType = type
        this.action = action
        this.iconType = category
        this.sortOrder = sortOrder
    }

    /**
     * Calling equals on the constant makes these checks null-safe. At most one flag is true, and a
     * targetType that matches none of the constants leaves all four false.
     */
    val isRedirect: Boolean
        get() = TYPE_REDIRECT.equals(targetType)
    val isNative: Boolean
        get() = TYPE_NATIVE.equals(targetType)
    val isWebview: Boolean
        get() = TYPE_WEBVIEW.equals(targetType)
    val isReactNative: Boolean
        get() = TYPE_REACT_NATIVE.equals(targetType)
}
