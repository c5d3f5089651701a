/*
 * Collects one comment: it opens the comment bar with the keyboard up, wires emoji pages into its
 * field, and returns the trimmed text. Callers launch it through start() and read extra "result"
 * on RESULT_OK; closing any other way finishes without setting a result.
 */
package com.evratia.main.widget.comment_soft_keyboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.evratia.R

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.emoji.filter.EmojiFilter
import me.calvitra.lib_im.ui.layout.func.adapter.PageSetAdapter
import me.calvitra.lib_im.utils.EmojiPageSetEntityUtils

/**
 * 透明的评论输入页: 底部是评论输入条, 点上方空白处关闭; 发送时以 RESULT_OK 返回, extra "result" 是输入的文字
 */
class CLTCommentSoftKeyboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clt_comment_soft_keyboard)
        findViewById<View>(R.id.soft_keyboard_close).setOnClickListener { finish() }

        val keyBoard = findViewById<CLTCommontKeyBoard>(R.id.soft_keyboard)
        keyBoard.getEtChat().addEmoticonFilter(EmojiFilter())
        val pageSetAdapter = PageSetAdapter()
        // A delete key sends a DEL key-down to the field, as the keyboard's own delete would; an
        // emoji is inserted at the cursor.
        EmojiPageSetEntityUtils.addEmojiPageSetEntity(this, pageSetAdapter) { bean, _, isDel ->
            if (isDel) keyBoard.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            else bean?.emoji?.let { keyBoard.getEtChat().text?.insert(keyBoard.getEtChat().selectionStart, it) } // 光标所在位置插入
        }
        keyBoard.setAdapter(pageSetAdapter)

        keyBoard.getBtnSend().setOnClickListener {
            // The text is trimmed first, so whitespace-only input counts as empty and the tap is
            // ignored.
            val content = keyBoard.getEtChat().text.toString().trim()
            if (content.isEmpty()) return@setOnClickListener
            keyBoard.OnSoftClose()
            setResult(RESULT_OK, Intent().putExtra("result", content))
            finish()
        }
        // Runs after the adapter and listeners are set, so the screen opens with the keyboard up.
        keyBoard.OnSoftPop()
    }

    companion object {
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>) = launcher.launch(Intent(context, CLTCommentSoftKeyboardActivity::class.java))
    }
}
