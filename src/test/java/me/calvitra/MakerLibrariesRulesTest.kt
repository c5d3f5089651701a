/*
 * Checks three library behaviours. Search history is kept per type, newest first and without
 * repeats. Contact names are indexed by the pinyin initial of their first character. QR bitmaps
 * round-trip their text through a ZXing decode.
 */
package me.calvitra

import android.app.Application
import com.calvitra.lib_qrcode.zxing.QRBitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import me.calvitra.lib_sqlite.search_history.SearchHistoryDBManager
import me.calvitra.lib_sqlite.search_history.bean.SearchHistoryBean
import me.calvitra.library_pinyin.PinYinUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rules the search, contact-index and name-card jobs rest on (maker libraries). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MakerLibrariesRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun searchHistoryIsNewestFirstWithoutRepeatsPerTypeUpToTheLimit() {
        val db = SearchHistoryDBManager(context)
        listOf("111", "222", "333", "111", " ").forEach { db.add(SearchHistoryBean(1, it)) }
        db.add(SearchHistoryBean(2, "999"))
        // Trace: adding 111, 222, 333 gives 333, 222, 111. Adding 111 again moves it to the front,
        // giving 111, 333, 222. The blank entry is never stored.
        assertEquals(listOf("111", "333", "222"), db.query(1, 30).map { it.content })
        // The second argument caps the count, returning the newest two.
        assertEquals(listOf("111", "333"), db.query(1, 2).map { it.content })
        // Clearing type 1 leaves type 2 untouched.
        db.clear(1)
        assertEquals(emptyList<String>(), db.query(1, 30))
        assertEquals(listOf("999"), db.query(2, 30).map { it.content })
    }

    @Test
    fun contactsAreIndexedByThePinyinInitialOfTheirName() {
        val names = listOf("张三", "李四", "欧阳锋", "绿萝", "alice", "Bob", "  王五", "123", "", "★")
        // Initials are uppercase, and leading spaces are skipped. Digits, an empty name and
        // symbols all fall into "#".
        assertEquals(listOf("Z", "L", "O", "L", "A", "B", "W", "#", "#", "#"), names.map { PinYinUtils.getInitialPinyin(it) })
    }

    @Test
    fun nameCardQrBitmapDecodesBackToItsLink() {
        val link = "https://h5.example/?userId=42&pid=42&名片=1"
        // Asked for size 200, the bitmap comes back 200 pixels wide.
        val bitmap = QRBitmap().getBitmap(context, link, 200)
        assertEquals(200, bitmap.width)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // Non-ASCII characters survive the encode and decode.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
