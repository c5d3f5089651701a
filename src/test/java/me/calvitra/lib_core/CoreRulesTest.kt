/*
 * Checks rules in lib_core. DateManager formats and parses dates by FormatRule and renders chat
 * times. MoneyCalculation and scale2 round to two decimals, half up. PatternCheck and PhoneManager
 * validate and mask input. Timer counts down once per second on the main looper and stops when its
 * LifecycleOwner is destroyed.
 */
package me.calvitra.lib_core

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import me.calvitra.lib_core.app.pattern.PatternCheck
import me.calvitra.lib_core.app.pattern.RegularType
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.date.callback.ICountDownCallback
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.math.money.MoneyCalculation
import me.calvitra.lib_core_ktx.scale2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the profile, wallet, login and message jobs rest on (lib_core). */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    private val dates = DateManager.getInstance()

    @Test
    fun datesAreFormattedByTheirRulesWithMonthsAsTheUserPicksThem() {
        // Months are 1-based, so 3 means March.
        val picked = dates.getTime(2021, 3, 5, 14, 8, 0)
        assertEquals("2021-03-05", dates.timestamp2Date(FormatRule.Date, picked))
        assertEquals("2021-03-05 14:08", dates.timestamp2Date(FormatRule.DateAndTime, picked))
        assertEquals("14:08", dates.timestamp2Date(FormatRule.Time, picked))
        assertEquals(dates.getTime(2021, 3, 5, 0, 0, 0), dates.date2Timestamp(FormatRule.Date, "2021-03-05"))
        // A null date string parses to 0 rather than throwing.
        assertEquals(0L, dates.date2Timestamp(FormatRule.Date, null))
        // age on the name card: whole days / 365
        assertEquals(30L, dates.dayDuration(dates.getTime(2021, 3, 5, 0, 0, 0), dates.date2Timestamp(FormatRule.Date, "1991-03-01")) / 365)
    }

    @Test
    fun messageTimesReadLikeAChat() {
        val now = System.currentTimeMillis()
        val today = dates.timestamp2Date(FormatRule.Date, now)
        val midnight = dates.date2Timestamp(FormatRule.Date, today)
        // A time from today shows only the hour and minute.
        assertEquals(dates.timestamp2Date(FormatRule.Time, now), dates.conversationFormat(now))
        // Thirty minutes before today's midnight reads as yesterday.
        assertEquals("昨天 23:30", dates.conversationFormat(midnight - 30 * 60 * 1000))
        // Older times show the full date and time.
        assertEquals("2001-02-03 04:05", dates.conversationFormat(dates.getTime(2001, 2, 3, 4, 5, 0)))
    }

    @Test
    fun moneyIsComputedInDecimalsRoundedHalfUpToCents() {
        assertEquals("0.60", MoneyCalculation(100.0).multiply(6 / 1000.0)) // withdrawal fee 0.6%
        // In doubles 0.1 × 3 is just above 0.3, and the decimal result is 0.30.
        assertEquals("0.30", MoneyCalculation(0.1).multiply(3.0))
        // The expected 1.01 shows that rounding works on 1.005 as written, not on its binary value
        // just below it.
        assertEquals("1.01", MoneyCalculation(1.005).multiply(1.0))
        assertEquals("1.01", 1.005.scale2())
        assertEquals("10.00", 10.0.scale2())
    }

    @Test
    fun phoneNumbersLinksAndTitlesAreCheckedByPattern() {
        val check = PatternCheck()
        assertTrue(check.check(RegularType.MobilePhone, "13812345678"))
        // Rejects a wrong second digit, 10 and 12 digits, empty and null. The input doubles as the
        // failure message.
        listOf("12812345678", "1381234567", "138123456789", "", null).forEach { assertFalse(it, check.check(RegularType.MobilePhone, it)) }
        assertTrue(check.check(RegularType.HttpUrl, "https://h5.example/a?b=1"))
        assertTrue(check.check(RegularType.HttpUrl, "HTTP://h5.example"))
        assertFalse(check.check(RegularType.HttpUrl, "tel:10086"))
        assertTrue(check.check(RegularType.Chinese, "名片网 - 首页"))
        assertFalse(check.check(RegularType.Chinese, "h5.example/index"))
        assertTrue(PhoneManager().check("19912345678"))
        // The middle four digits are masked.
        assertEquals("138****5678", PhoneManager().hint("13812345678"))
    }

    @Test
    fun countdownTicksEverySecondThenFinishesAndStopsWithItsOwner() {
        val owner = object : LifecycleOwner {
            // The owner starts RESUMED so the timer runs.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        val ticks = mutableListOf<Int>()
        var finished = 0
        val callback = object : ICountDownCallback {
            override fun untilFinishedSecondes(seconds: Int) { ticks.add(seconds) }
            override fun finished() { finished++ }
        }
        val timer = Timer(owner)
        timer.countDownTimer(3, callback)
        // The first tick arrives synchronously when the countdown starts.
        assertEquals(listOf(3), ticks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds bring ticks 2 and 1, then one finish call, with no tick for 0.
        assertEquals(listOf(3, 2, 1), ticks)
        assertEquals(1, finished)

        ticks.clear()
        timer.countDownTimer(60, callback)
        // Destroying the owner stops the countdown. Only the first tick arrives, and finished
        // stays at 1.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(listOf(60), ticks)
        assertEquals(1, finished)
    }
}
