/*
 * Parts of a full-screen short-video player built on the doikki VideoView. TikTokController has no
 * layout of its own and forwards player states to the components added to it. TikTokCoverView
 * shows a play icon while paused and toggles playback on tap through the ControlWrapper it gets in
 * attach. TikTokView shows its media_thumb cover while idle or errored and hides it once playing,
 * and RenderViewFactory forces centre-crop scaling.
 */
package common.lib.media.tiktok

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.evratia.R
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.TextureRenderView

/** 全屏短视频的控制器: 没有进度条等控件, 只转发播放状态给各组件 */
class TikTokController(context: Context) : BaseVideoController(context) {
    override fun getLayoutId() = 0

    override fun showNetWarning() = false

    /** 盖在视频上的暂停图标, 点击切换播放/暂停 */
    fun setCoverView(cover: TikTokCoverView) = addControlComponent(cover)
}

/** 暂停时显示播放图标; 点击切换播放/暂停 */
class TikTokCoverView(context: Context) : FrameLayout(context), IControlComponent {
    /**
     * Null until attach, so taps before then do nothing.
     */
    private var wrapper: ControlWrapper? = null
    private val play = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        visibility = GONE
    }

    init {
        addView(play, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The listener is on the frame, not the icon, so the whole view is the tap target.
        setOnClickListener { wrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) { wrapper = controlWrapper }
    override fun getView(): View = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun onPlayStateChanged(playState: Int) {
        // Every other state, buffering included, hides the icon.
        play.visibility = if (playState == VideoView.STATE_PAUSED) VISIBLE else GONE
    }
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}
}

/** 视频页 (布局里含 media_thumb 封面与 media_controller 播放器容器): 开始播放后隐藏封面, 停止后再显示 */
class TikTokView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IControlComponent {
    override fun attach(controlWrapper: ControlWrapper) {}
    override fun getView(): View = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun onPlayStateChanged(playState: Int) {
        // States such as preparing or buffering leave the cover unchanged, so it stays up until
        // playback starts.
        when (playState) {
            // The ?. lets a layout without media_thumb pass silently.
            VideoView.STATE_IDLE, VideoView.STATE_ERROR -> findViewById<View>(R.id.media_thumb)?.visibility = VISIBLE
            VideoView.STATE_PLAYING -> findViewById<View>(R.id.media_thumb)?.visibility = GONE
        }
    }
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}
}

/** 视频文案 */
class TikTokContentView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setContent(content: String) { text = content }
}

/** 视频铺满屏幕 (居中裁剪), 不随播放器的缩放设置改变 */
class RenderViewFactory : xyz.doikki.videoplayer.render.RenderViewFactory() {
    override fun createRenderView(context: Context): IRenderView = object : TextureRenderView(context) {
        // Whatever scale type the player asks for is replaced by SCREEN_SCALE_CENTER_CROP.
        override fun setScaleType(scaleType: Int) = super.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
    }
}
