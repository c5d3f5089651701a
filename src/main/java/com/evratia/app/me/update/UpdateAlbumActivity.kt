/*
 * Shows the current user's album in a two-column grid. The adapter is created and attached first,
 * then one request for the user's album data is sent, and its result fills the adapter. A failed
 * request only shows a toast.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.app.me.update.adapter.UpdateAlbumAddapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserUpdateAlbum

import kotlinx.android.synthetic.main.activity_mp_update_album.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class UpdateAlbumActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    UpdateAlbumActivity::class.java
                )
            )
        }
    }

    /**
     * Assigned in initView before the request starts, so onSuccess can always reach it.
     */
    private lateinit var imageadapter: UpdateAlbumAddapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp_update_album)
        initView()
    }

    private fun initView() {
        photo_rec.layoutManager = GridLayoutManager(this, 2)
        imageadapter = UpdateAlbumAddapter()
        photo_rec.adapter = imageadapter
        // Called only after the adapter is attached, so the callback never touches an
        // uninitialized field.
        getUpdateAlbumData()

    }

    private fun getUpdateAlbumData() {
        CLTRetrofitManager.getUpdateAlbumData(this, CLTUserInfo.getId()).subscribe(object : CLTHttpObserver<UserUpdateAlbum>() {
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

            override fun onSuccess(warning: String?, data: UserUpdateAlbum?) {
                // Null entries are removed before display; a null response or list passes null to
                // setData.
                imageadapter.setData(data?.lists?.filterNotNull())
            }

        })

    }
}
