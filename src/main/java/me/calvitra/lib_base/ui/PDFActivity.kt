/*
 * Shows a PDF downloaded from a URL. The start helper puts a title and a url into the launching
 * Intent, and onCreate reads them back and builds a cache file path. initView then sets up the
 * toolbar, and initData downloads the URL with OkHttp. The response body is written to that path
 * on OkHttp's callback thread, and only afterwards is the PDFView asked, on the UI thread, to load
 * the file. filepath must be assigned in onCreate before initData runs, because the callback reads
 * it.
 */
package me.calvitra.lib_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import java.io.IOException
import me.calvitra.lib_base.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_core_ktx.toast
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PDFActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys "title" and "url" must match the keys that onCreate reads back.
         */
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, PDFActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private val TAG = PDFActivity::class.java.simpleName

    private var title: String? = null
    private var url: String? = null
    private lateinit var filepath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        // The download target is a file in FileManager's cache directory, named from HashManager's
        // uuid plus a .pdf suffix.
        filepath = File(FileManager().getCacheDirectory(this), "${HashManager.getInstance().uuid}.pdf").absolutePath
        Log.e(TAG, filepath)

        initView()
        initData()
    }

    private fun initView() {
        findViewById<ToolBarView>(R.id.pdf_toolbar).setTitle(title)
        findViewById<ToolBarView>(R.id.pdf_toolbar).setOnToolBarCallback(object : OnToolBarCallback {
            // Pressing return closes this screen through finish and reports false to the toolbar.
            override fun onReturn(): Boolean {
                finish()
                return false
            }
        })
    }

    private fun initData() {
        // A null or empty url ends here with a toast and no request is made, which is what lets
        // the url!! below hold.
        if (TextUtils.isEmpty(url)) {
            toast(this, "地址为空")
            return
        }

        val request = Request.Builder().url(url!!).build()
        // enqueue runs the call asynchronously, so both callbacks run off the main thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                toast(this@PDFActivity, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // 保存文件
                if (response.isSuccessful) {
                    // The body stream is written to filepath, and a missing body is passed through
                    // as null.
                    FileManager().Stream2File(response.body()?.byteStream(), filepath)
                } else if (response.isRedirect) {
                    // Redirect responses take the same path as successful ones and stream their
                    // body to filepath.
                    FileManager().Stream2File(response.body()?.byteStream(), filepath)
                } else {
                    // Any other status closes the response before showing the failure toast.
                    response.close()
                    toast(this@PDFActivity, "文件下载失败")
                }

                // 开始显示
                runOnUiThread { findViewById<PDFView>(R.id.pdf_view).fromFile(File(filepath)).load() }
            }
        })
    }

}
