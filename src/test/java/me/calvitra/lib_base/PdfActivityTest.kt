/*
 * Opens PDFActivity with a title and url extra and checks three outcomes: a two-page PDF uploaded
 * to the server loads under its toolbar title, an empty url shows a toast, and a missing file on
 * the server shows another.
 */
package me.calvitra.lib_base

import android.content.Intent
import com.evratia.AppTest
import com.github.barteksc.pdfviewer.PDFView
import me.calvitra.lib_base.ui.PDFActivity
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PdfActivityTest : AppTest() {
    /** A two-page PDF, as small as a reader accepts. */
    private val pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n" +
        "trailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()

    /**
     * Both extras are always set, so the empty-url case is an empty string rather than a missing
     * extra.
     */
    private fun open(title: String, url: String): PDFActivity = launch(PDFActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PDFActivity::class.java).putExtra("title", title).putExtra("url", url))

    @Test
    fun showsAPdfServedByTheServerUnderItsTitle() {
        val token = logIn()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "guide.pdf", RequestBody.create(MediaType.get("application/pdf"), pdf)).build()
        // The upload's "data" string is the stored file's path, appended to the base url to open
        // it.
        val path = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "upload/mpother?token=" + token).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()).getString("data") }
        val screen = open("使用说明", server.baseUrl() + path)
        assertEquals("使用说明", screen.findViewById<ToolBarView>(R.id.pdf_toolbar).title)
        val view = screen.findViewById<PDFView>(R.id.pdf_view)
        // The PDF loads asynchronously, so the page count is polled until it reaches the
        // document's two pages.
        until("pdf shown") { view.pageCount == 2 }
    }

    @Test
    fun aMissingAddressOrFileShowsNoPdf() {
        // An empty url is rejected before any download starts.
        open("空", "")
        toastSoon("地址为空")
        // A path the server doesn't have ends in the download-failure toast.
        open("不存在", server.baseUrl() + "uploads/none.pdf")
        toastSoon("文件下载失败")
    }
}
