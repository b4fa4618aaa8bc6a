/*
 * Pairs an optional action string with optional params.
 */
package com.dallelix.insurance.modules.appmain.jsonbean

data class MenuAction(val action: String? = null, val params: String? = null)
