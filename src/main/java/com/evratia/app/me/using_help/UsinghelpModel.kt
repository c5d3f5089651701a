/*
 * Holds the fixed help titles shown by UsingHelpActivity. Its strings must match the titles that
 * activity checks when an item is tapped.
 */
package com.evratia.app.me.using_help

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class UsinghelpModel(application: Application) : AndroidViewModel(application) {
    data class usingSelectBean(var title: String)

    val usingSelectData = arrayListOf(
        usingSelectBean(
            title = "怎么上传视频？"
        ),
        usingSelectBean(
            title = "怎么下载视频？"
        )
    )
}
