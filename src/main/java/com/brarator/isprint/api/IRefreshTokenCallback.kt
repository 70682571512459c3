/*
 * Callback through which the access token lookup hands back its token.
 */
package com.brarator.isprint.api

import androidx.annotation.Keep

@Keep
interface IRefreshTokenCallback {
    fun onResult(token: String?)
}
