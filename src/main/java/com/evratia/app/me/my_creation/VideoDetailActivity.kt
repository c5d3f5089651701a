/*
 * Plays one of the user's own videos full screen, showing its cover, like state, play count,
 * creation time and text, all read from a UserWorks.Data passed in the launching intent. onCreate
 * builds a looping VideoView driven by a TikTokController, puts the player into the item layout
 * and starts it. The lifecycle callbacks then pause it in onPause, restart it in onResume and
 * release it in onDestroy. Back and delete taps go to listener objects that receive this activity.
 */
package com.evratia.app.me.my_creation

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.extensions.common.format.multiplyBy
import app.extensions.common.format.toCountText
import app.main.common.util.TimeFormatter
import app.main.ui.screens.creation.VideoBackClickListener
import app.main.ui.screens.creation.VideoDeleteClickListener
import com.evratia.R
import com.evratia.main.net.bean.userinfo.UserWorks
import me.calvitra.lib_base.common.BaseActivity
import common.lib.base.util.CountFormatter
import common.lib.media.tiktok.RenderViewFactory
import common.lib.media.tiktok.TikTokController
import common.lib.media.tiktok.TikTokCoverView
import com.bumptech.glide.Glide
import xyz.doikki.videoplayer.player.VideoView
import kotlinx.android.synthetic.main.activity_video_detail.*

class VideoDetailActivity : BaseActivity() {
    // Null when the intent has no "data" extra or it is not a UserWorks.Data, since the cast uses
    // as?; each screen field then falls back to a default.
    var data: UserWorks.Data? = null

    // Assigned in onCreate, which onPause, onResume and onDestroy rely on before they touch it.
    lateinit var mVideoView: VideoView
    lateinit var mController: TikTokController
    lateinit var media_thumb: ImageView
    lateinit var media_controller: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)

        // The check is strict, so API 21 keeps the default status bar; newer versions draw the
        // layout under a transparent bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        data = intent.getSerializableExtra("data") as? UserWorks.Data?

        video_detail_back.setOnClickListener(VideoBackClickListener(this))
        video_detail_delete.setOnClickListener(VideoDeleteClickListener(this))

        // UI初始化
        media_thumb = item_tiktok_video.findViewById(R.id.media_thumb)
        media_controller = item_tiktok_video.findViewById(R.id.media_controller)

        // 视频播放器初始化
        mVideoView = VideoView(this)
        mVideoView.setLooping(true)
        mVideoView.setRenderViewFactory(RenderViewFactory())
        val controller = TikTokController(this)
        val tiktokCoverView = TikTokCoverView(this)
        controller.setCoverView(tiktokCoverView)
        this.mController = controller
        mVideoView.setVideoController(controller)

        // 封面初始化
        Glide.with(this).load(data?.cover).placeholder(android.R.color.black).into(media_thumb)

        // 点赞数
        tiktok_dianzan_count.text = (data?.vod_like ?: 0).toString()

        // 播放数
        tiktok_look_count.text = CountFormatter.formatCount(data?.play_real).toUpperCase()

        // 创建时间
        val time: Long? = data?.create_strtotime.multiplyBy(1000)
        tiktok_time.text = TimeFormatter.formatTime(time)

        // 内容
        tiktok_content.setContent(data?.content ?: "")
        // The liked icon shows only when is_like is 1; null data shows the unliked icon.
        tiktok_dianzan.setImageResource(if(data?.is_like == 1) R.mipmap.icon_tiktok_like else R.mipmap.icon_tiktok_unlike)
        // This later assignment replaces the text set from vod_like above, so the formatted count
        // is what shows, or "0" when the data or its text is null.
        tiktok_dianzan_count.text = data?.vod_like.toCountText() ?: "0"

        // 视频
        mVideoView.release()
        val video_url = data?.url_ori ?: ""
        mVideoView.setUrl(video_url)
        this.mController.addControlComponent(item_tiktok_video, true)
        // Index 0 places the player beneath any views already inside media_controller.
        media_controller.addView(mVideoView, 0)
        mVideoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.release()
    }
    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }
    override fun onResume() {
        super.onResume()
        mVideoView.start()
    }
}
