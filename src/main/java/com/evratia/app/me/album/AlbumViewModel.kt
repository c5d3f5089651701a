/*
 * Holds album state: a fixed list of sample select items and a PicListDetail list built from
 * server pages. setData replaces the list and addData appends to it, while currentPage is the page
 * to request next, so callers reset before loading a first page and call addPage after each load.
 */
package com.evratia.app.me.album

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R
import com.evratia.main.net.bean.circle.PicListDetail

class AlbumViewModel(application: Application) : AndroidViewModel(application) {
    data class albumSelectBean(val icon:Int,var title:String,val time:String,val like:Int,val num:String)

    val albunSelectData = arrayListOf<albumSelectBean>(
        albumSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布",R.mipmap.icon_mp_photo_like,"1125"),
        albumSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布",R.mipmap.icon_mp_photo_like,"1125"),
        albumSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布",R.mipmap.icon_mp_photo_like,"1125"),
        albumSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布",R.mipmap.icon_mp_photo_like,"1125"),
        albumSelectBean(R.mipmap.icon_mp_photo_title,"这是我的形象照，快来看看吧形象要走在能力的前面","昨天发布",R.mipmap.icon_mp_photo_like,"1125")
    )

    val picList = ArrayList<PicListDetail>()

    /**
     * Starts at 1. reset returns it to 1 and addPage moves it on by one, for example from 1 to 2
     * after the first page.
     */
    var currentPage = 1
    fun reset() {currentPage = 1}
    fun addPage() {currentPage++}

    public fun setData(data: List<PicListDetail>?) {
        // Clearing first makes this a replace, not an append; with null input the list is left
        // empty.
        picList.clear()
        addData(data)
    }

    public fun addData(data: List<PicListDetail?>?) {
        // Null input leaves picList unchanged, and null entries are dropped, so [a, null, b] adds
        // only a and b.
        if(data != null) {
            val list = data?.filterNotNull()
            picList.addAll(list!!)
        }
    }
}
