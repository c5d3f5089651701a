/*
 * Robolectric tests for the wallet, withdrawal, payee-account, bill, red-envelope, pay-method and
 * promotion screens, run against a local HTTP server. Most tests log in, wait in main until
 * MainViewModel has user and money info, and then open screens the way the app does; follow builds
 * each screen from the intent the app recorded. Results between screens are handed over with
 * receiveResult: payPassword answers the pay-password sheet, and returnResult passes a finished
 * form back to the screen that launched it. After each action, money and get read the server's
 * data with the current token, so both the screen and the stored state are checked.
 */
package com.evratia.app.me.pay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.me.pay.my_wallet.AccountManagerActivity
import com.evratia.app.me.pay.my_wallet.BankFlowActivity
import com.evratia.app.me.pay.my_wallet.BindingAccountActivity
import com.evratia.app.me.pay.my_wallet.BindingAlipayActivity
import com.evratia.app.me.pay.my_wallet.BindingBankActivity
import com.evratia.app.me.pay.my_wallet.EncashmentActivity
import com.evratia.app.me.pay.my_wallet.MyWalletActivity
import com.evratia.app.me.pay.my_wallet.RechargeActivity
import com.evratia.app.me.pay.my_wallet.TixianActivity
import com.evratia.app.me.pay.pay_select.PaySelectActivity
import com.evratia.app.me.get_cash.GetcashActivity
import com.evratia.app.me.promotion_revenue.IncomebreakdownActivity
import com.evratia.app.me.promotion_revenue.InitiatewithdrawalActivity
import com.evratia.app.me.promotion_revenue.MyPromotionActivity
import com.evratia.app.me.promotion_revenue.WithdrawaldetailsActivity
import com.evratia.app.me.red_envelope.ForewordActivity
import com.evratia.app.me.red_envelope.RedEncashmentActivity
import com.evratia.app.me.red_envelope.RedOrderActivity
import com.evratia.app.me.red_envelope.RedevelopActivity
import com.evratia.app.me.red_envelope.WxithdrawActivity
import com.evratia.app.me.red_envelope.ZfbWithdrawActivity
import com.evratia.app.me.red_envelopes.MyRedenvelopesActivity
import com.evratia.app.me.red_envelopes.fragment.PersonalredenvelopeFragment
import com.evratia.app.me.setting.UpdatepwdActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.google.android.material.tabs.TabLayout
import com.lkp.numbercodeview.bottomsheet.BottomSheetNumberCodeViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class WalletTest : AppTest() {
    /**
     * Read on every access, so it is the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val http = OkHttpClient()

    /**
     * Picks "&" or "?" by whether path already has a query, e.g. "BuyMember/memberInfo" becomes
     * "…memberInfo?token=…". The token is read at call time, so it follows the latest logIn.
     */
    private fun url(path: String) = server.baseUrl() + path + (if ('?' in path) "&" else "?") + "token=" + CLTUserInfo.token

    /** The data of the server's answer to path, with the logged-in user's token. */
    private fun get(path: String): Any = http.newCall(Request.Builder().url(url(path)).build()).execute().use { JSONObject(it.body()!!.string()).get("data") }
    /**
     * The response is closed without its status being checked; the tests confirm effects through
     * later reads.
     */
    private fun post(path: String, form: FormBody) = http.newCall(Request.Builder().url(url(path)).post(form).build()).execute().close()
    /**
     * Returns the field as the server's string, so comparisons with screen text are exact, two
     * decimals included.
     */
    private fun money(field: String) = (get("BuyMember/memberInfo") as JSONObject).getString(field)

    /** MainActivity (the wallet screens read its MainViewModel) after login, once the user and money info have arrived. */
    private fun main(phone: String): MainActivity {
        logIn(phone)
        val main = launch(MainActivity::class.java)
        val vm = ViewModelProvider(main).get(MainViewModel::class.java)
        // The wallet screens read money info from this view model, so they are started only after
        // both values are present.
        until("user and money info") { vm.userInfo.value != null && vm.moneyInfo.value != null }
        return main
    }

    /** Creates the screen the app just asked to start, with the app's intent. */
    private fun <T : Activity> follow(cls: Class<T>): T = launch(cls, started(cls))

    /**
     * Each call advances the paused main looper by 300 ms.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The item views of a list (a measure/layout pass creates them). */
    private fun rows(rv: RecyclerView): List<View> {
        // A fixed 1080×1920 pass creates the view holders; Robolectric does not lay the list out
        // otherwise.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // mapNotNull drops positions that got no holder in the pass, so on a long list the result
        // holds only the rows that fit.
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Depth-first search for a TextView, EditText included, whose whole text equals text; the
     * first match in child order wins.
     */
    private fun View.find(text: String): TextView? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    /**
     * The first row containing the text anywhere inside it; throws NoSuchElementException if no
     * row has it.
     */
    private fun RecyclerView.row(text: String) = rows(this).first { it.find(text) != null }
    private fun Activity.list(id: Int = R.id.recyclerView): RecyclerView = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Latest dialog's root view; throws if no dialog has been shown.
     */
    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Null when there is no dialog or it has no standard message view, so waits on it simply
     * retry.
     */
    private fun alertText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Answers the pay-password sheet the screen opened, as the sheet does on the sixth digit. */
    private fun payPassword(screen: Activity, password: String) =
        shadowOf(screen).receiveResult(started(BottomSheetNumberCodeViewActivity::class.java), Activity.RESULT_OK, Intent().putExtra("KeyDataNumber", password))

    /** Hands the result a finished screen set back to the screen that launched it with request. */
    private fun returnResult(to: Activity, request: Intent, from: Activity) {
        // Waits for the form to finish, so its result code and intent are final before they are
        // handed on.
        until("${from.javaClass.simpleName} done") { from.isFinishing }
        // Replays the result to the launcher under the original request intent, as if the form had
        // returned normally.
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** Pulls a paged list up (the next page is empty: no more) and down again: the rows stay one copy of page 1. */
    private fun pagesEnd(screen: Activity) {
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val count = screen.list().adapter!!.itemCount
        // Starts loading page 2, which holds nothing.
        assertTrue(refresh.autoLoadMore())
        until("page 2") { frames(); refresh.state == RefreshState.None }
        // After the empty page no more loading is allowed, and the row count is unchanged.
        assertFalse(refresh.autoLoadMore())
        assertEquals(count, screen.list().adapter!!.itemCount)
        // A pull-down reloads page 1; the equal count afterwards shows the rows were replaced, not
        // added a second time.
        refresh.autoRefresh()
        until("page 1 again") { frames(); refresh.state == RefreshState.None }
        assertEquals(count, screen.list().adapter!!.itemCount)
    }

    /** The withdrawal screen of user 2, who has an Alipay account access of their own on the server. */
    private fun withdrawalScreen(access: String): TixianActivity {
        // Withdrawals run as user 2.
        val main = main("13800000002")
        // Registers an account of type 1 (Alipay) with the given access on the server before the
        // screen opens, so the account sheet can list it.
        post("redenv/addcoacc", FormBody.Builder().add("data[types]", "1").add("data[access]", access).add("data[name]", "陈默").build())
        TixianActivity.start(main)
        return follow(TixianActivity::class.java)
    }

    /** Picks the account access in the "更换账户" sheet (the accounts arrive from the server). */
    private fun chooseAccount(tixian: TixianActivity, access: String) = until("account $access") {
        // The accounts arrive from the server, so each round reopens the sheet and looks again.
        tixian.click(R.id.tixian_replace_account)
        val row = rows(ShadowDialog.getLatestDialog().findViewById(R.id.account_rec)).firstOrNull { it.find(access) != null }
        // performClick returns a non-null Boolean, so the chain is non-null, and the wait ends,
        // only when the row was found and clicked.
        row?.findViewById<View>(R.id.account_manager_parent)?.performClick() != null
    }

    /** Sets the pay password on the screen the red-envelope page opens, with the SMS code the server sent. */
    private fun setPayPassword(red: RedevelopActivity, phone: String, password: String) {
        red.click(R.id.red_update_password)
        val screen = follow(UpdatepwdActivity::class.java)
        // The server records the SMS code it sent; lastSmsCode reads it back for this phone.
        screen.click(R.id.login_edit_smscheck_send)
        toastSoon("短信发送成功")
        screen.type(R.id.reset_sms_code, server.lastSmsCode(phone))
        screen.type(R.id.reset_password, password)
        screen.type(R.id.reset_password2, password)
        screen.click(R.id.btn_reset_pass)
        // The screen finishes only after the password has been saved.
        until("pay password saved") { screen.isFinishing }
    }

    @Test
    fun walletShowsTheServersBalanceAndOpensItsScreens() {
        val main = main("13800000002")
        MyWalletActivity.start(main)
        val wallet = follow(MyWalletActivity::class.java)
        // The balance on screen is the server's string as is.
        assertEquals(money("balance"), wallet.text(R.id.wallet_balance))
        until("no advert: banner hidden") { wallet.findViewById<View>(R.id.advertise_pic).visibility == View.GONE }
        val menu = wallet.list(R.id.wallet_tixian_rec)
        menu.row("提现").performClick(); started(TixianActivity::class.java)
        menu.row("提现账户管理").performClick(); started(AccountManagerActivity::class.java)
        menu.row("流水记录").performClick(); started(BankFlowActivity::class.java)
        menu.row("提现记录").performClick(); started(EncashmentActivity::class.java)
        wallet.click(R.id.update_password)
        // The password button opens UpdatepwdActivity with type TypePay.
        assertEquals(UpdatepwdActivity.TypePay, started(UpdatepwdActivity::class.java).getIntExtra("type", 0))
    }

    @Test
    fun anAccountAddedShowsInTheListAndCanBeEditedAndDeleted() {
        // A fresh user, so the account list starts empty.
        logIn("13900001601")
        val manager = launch(AccountManagerActivity::class.java)
        val list = manager.list(R.id.account_manager_rec)
        manager.click(R.id.account_add)
        val add = started(BindingAccountActivity::class.java)
        val adding = launch(BindingAccountActivity::class.java, add)
        adding.click(R.id.account_type)
        dialogView().find("支付宝")!!.performClick()
        // Picking Alipay changes the account label; picking a bank gives the bank label instead
        // (see the test below).
        assertEquals("支付宝账户", adding.text(R.id.account_name))
        adding.type(R.id.account_card_id, "lin@example.com")
        adding.type(R.id.account_real_name, "林一")
        adding.click(R.id.account_binding)
        // The manager reloads its list from the returned result.
        returnResult(manager, add, adding)
        until("account listed") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("支付宝", "lin@example.com"), rows(list)[0].let { listOf(it.text(R.id.account_manager_title), it.text(R.id.account_manager_content)) })
        // edit: the form comes filled in; a bank card replaces the Alipay account
        rows(list)[0].findViewById<View>(R.id.account_update).performClick()
        val edit = started(BindingAccountActivity::class.java)
        val editing = launch(BindingAccountActivity::class.java, edit)
        // The edit form comes filled with the stored type, number and payee.
        assertEquals(listOf("支付宝", "lin@example.com", "林一"), listOf(editing.text(R.id.account_type), editing.text(R.id.account_card_id), editing.text(R.id.account_real_name)))
        editing.click(R.id.account_type)
        dialogView().find("建设银行")!!.performClick()
        editing.type(R.id.account_card_id, "6217000011112222")
        editing.click(R.id.account_binding)
        returnResult(manager, edit, editing)
        // singleOrNull means the edit replaced the row instead of adding a second one.
        until("account edited") { rows(list).singleOrNull()?.text(R.id.account_manager_content) == "6217000011112222" }
        assertEquals("建设银行", rows(list)[0].text(R.id.account_manager_title))
        // delete: the row goes at once, and from the server
        rows(list)[0].findViewById<View>(R.id.account_delete).performClick()
        // The row is removed locally before the server confirms.
        assertEquals(0, list.adapter!!.itemCount)
        until("deleted on the server") { (get("redenv/getcoacc") as JSONArray).length() == 0 }
    }

    @Test
    fun anAccountNeedsATypeANumberAndAPayee() {
        // A fresh user with no accounts on the server.
        logIn("13900001602")
        val binding = launch(BindingAccountActivity::class.java)
        // The checks run in order: type, then number, then payee; each failure stops with its own
        // toast.
        binding.click(R.id.account_binding)
        toastSoon("请选择收款方式")
        binding.click(R.id.account_type)
        dialogView().find("工商银行")!!.performClick()
        assertEquals("银行账户", binding.text(R.id.account_name))
        binding.click(R.id.account_binding)
        toastSoon("请输入收款账号")
        binding.type(R.id.account_card_id, "6222000000000001")
        binding.click(R.id.account_binding)
        toastSoon("请输入收款人")
        // After all three refusals the form stays open and nothing is stored.
        assertFalse(binding.isFinishing)
        assertEquals(0, (get("redenv/getcoacc") as JSONArray).length())
    }

    @Test
    fun aWithdrawalWithThePayPasswordStaysPendingAndIsListed() {
        // The access is made unique per run from nanoTime, so accounts left by earlier runs do not
        // match.
        val access = "cm${System.nanoTime() % 1000000}@example.com"
        val tixian = withdrawalScreen(access)
        val before = money("balance").toDouble()
        assertEquals(money("balance"), tixian.text(R.id.tixian_balance))
        tixian.type(R.id.tixian_money, "10")
        // For 10, the fee shown is 0.06.
        assertEquals("手续费: 0.06", tixian.text(R.id.tixian_fee))
        chooseAccount(tixian, access)
        assertEquals(access, tixian.text(R.id.tixian_cardid))
        tixian.click(R.id.tixian_submit)
        // User 2's pay password here is 123456; the answer goes to the screen that opened the
        // sheet.
        payPassword(tixian, "123456")
        // Success opens the withdrawal records, and the withdrawal screen finishes.
        val records = follow(EncashmentActivity::class.java)
        assertTrue(tixian.isFinishing)
        // The server takes the 10 off at once, e.g. 100.00 becomes "90.00" with two decimals.
        assertEquals("%.2f".format(before - 10), money("balance"))
        val vm = ViewModelProvider(MainActivity.instance!!).get(MainViewModel::class.java)
        // The app reloads its money info, so the view model shows the new balance too.
        until("balance reloaded in the app") { vm.moneyInfo.value?.balance == "%.2f".format(before - 10) }
        until("withdrawal listed") { records.list().adapter!!.itemCount > 0 }
        val row = rows(records.list())[0]
        // The new record is pending review, with the access in its title.
        assertEquals(listOf("余额提现到 $access", "待审核", "10.00"), listOf(row.text(R.id.flow_title), row.text(R.id.flow_status), row.text(R.id.flow_money)))
        pagesEnd(records)
    }

    @Test
    fun aWithdrawalIsRefusedOverTheBalanceUnderTheMinimumWithoutAccountOrWithAWrongPassword() {
        val access = "cm${System.nanoTime() % 1000000}@example.com"
        val tixian = withdrawalScreen(access)
        val before = money("balance")
        // The all button copies the balance string into the amount field unchanged.
        tixian.click(R.id.tixian_money_all)
        assertEquals(before, tixian.text(R.id.tixian_money))
        // One more than the balance is refused before any other check.
        tixian.type(R.id.tixian_money, "%.2f".format(before.toDouble() + 1))
        tixian.click(R.id.tixian_submit)
        toastSoon("提现的金额超过了可提现金额!")
        // 9.99 is under the 10 minimum.
        tixian.type(R.id.tixian_money, "9.99")
        tixian.click(R.id.tixian_submit)
        toastSoon("最低提现10元!")
        tixian.type(R.id.tixian_money, "10")
        tixian.click(R.id.tixian_submit)
        toastSoon("请选择支付宝账户")
        // Switching to bank card changes the account label and the missing-account message.
        tixian.click(R.id.tixiain_select_bankcard)
        assertEquals("提现银行卡账号:", tixian.text(R.id.tixian_account_name))
        tixian.click(R.id.tixian_submit)
        toastSoon("请选择银行卡账户")
        tixian.click(R.id.tixiain_select_alipay)
        chooseAccount(tixian, access)
        tixian.click(R.id.tixian_submit)
        // A wrong password comes back from the server as an alert that offers to change the
        // password.
        payPassword(tixian, "000000")
        until("signature error") { alertText() == "支付密码错误, 是否修改支付密码" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(UpdatepwdActivity.TypePay, started(UpdatepwdActivity::class.java).getIntExtra("type", 0))
        // A refused withdrawal leaves the balance and the screen as they were.
        assertEquals(before, money("balance"))
        assertFalse(tixian.isFinishing)
    }

    @Test
    fun theBillListShowsSignedAmountsAndEndsAfterTheLastPage() {
        logIn("13800000001")
        val bills = launch(BankFlowActivity::class.java)
        until("bills") { bills.list().adapter!!.itemCount > 0 }
        // The seeded transfer row shows an incoming amount with its + sign.
        val seed = bills.list().row("余额转入")
        assertEquals(listOf("初始余额", "成功", "+100.00"), listOf(seed.text(R.id.flow_content), seed.text(R.id.flow_status), seed.text(R.id.flow_money)))
        // Times are shown as year-month-day hour:minute, e.g. 2024-01-05 09:30.
        assertTrue(seed.text(R.id.flow_time).matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}""")))
        pagesEnd(bills)
    }

    @Test
    fun redEnvelopeScreenShowsTheRedBalanceAndWithdrawsOnlyAfterRealName() {
        val main = main("13800000001")
        RedevelopActivity.start(main)
        val red = follow(RedevelopActivity::class.java)
        // The red-envelope balance comes from the red_env field.
        assertEquals(money("red_env"), red.text(R.id.red_balance))
        val menu = red.list(R.id.redenvelope_rec)
        menu.row("提现到支付宝").performClick()
        // Without a real name the Alipay entry shows an alert and starts nothing.
        assertEquals("实名认证之后才能提现!", alertText())
        // Checked on the application, so no screen started from anywhere counts.
        assertNull(shadowOf(app).nextStartedActivity)
        menu.row("红包账单").performClick(); started(RedOrderActivity::class.java)
        menu.row("提现记录").performClick(); started(RedEncashmentActivity::class.java)
        // Setting the real name locally is enough to unlock the entry.
        CLTUserInfo.setRealName("林晓") // verified (the stand-in never verifies anyone)
        menu.row("提现到支付宝").performClick(); started(ZfbWithdrawActivity::class.java)
    }

    @Test
    fun aPayPasswordSetOnItsScreenSignsARedWithdrawalThatStaysPending() {
        val main = main("13800000001")
        RedevelopActivity.start(main)
        val red = follow(RedevelopActivity::class.java)
        // The password is set through the SMS flow first, so the later withdrawal can be signed
        // with it.
        setPayPassword(red, "13800000001", "246810")
        CLTUserInfo.setRealName("林晓")
        red.list(R.id.redenvelope_rec).row("提现到支付宝").performClick()
        val zfb = follow(ZfbWithdrawActivity::class.java)
        val before = money("red_env")
        // The form comes filled with the user's phone as the account, the real name and the
        // available red money.
        assertEquals(listOf("13800000001", "林晓", "(可用红包：$before)"),
            listOf(zfb.text(R.id.red_envelopes_account), zfb.text(R.id.red_envelopes_name), zfb.text(R.id.red_envelopes_balance)))
        zfb.type(R.id.red_envelopes_withdrawal, "1.5")
        // The account field can be changed to another account before sending.
        zfb.type(R.id.red_envelopes_account, "13900000009") // another Alipay account
        zfb.click(R.id.red_envelopes_send)
        payPassword(zfb, "246810")
        val records = follow(RedEncashmentActivity::class.java)
        // The server takes the 1.5 off at once, e.g. 20.00 becomes "18.50".
        assertEquals("%.2f".format(before.toDouble() - 1.5), money("red_env"))
        until("withdrawal listed") { records.list().adapter!!.itemCount > 0 }
        val row = rows(records.list())[0]
        // The record holds the changed account and the amount with two decimals.
        assertEquals(listOf("红包提现到支付宝 13900000009", "待审核", "1.50"), listOf(row.text(R.id.flow_title), row.text(R.id.flow_status), row.text(R.id.flow_money)))
        pagesEnd(records)
    }

    @Test
    fun aRedWithdrawalKeepsItsLimitsAndShowsTheServersRefusals() {
        main("13800000002")
        // User 2 is seeded as verified, so the real name arrives with the user info.
        until("seeded as verified") { CLTUserInfo.realName == "陈默" }
        val zfb = launch(ZfbWithdrawActivity::class.java)
        // 0.3 is under the 0.4 minimum.
        zfb.type(R.id.red_envelopes_withdrawal, "0.3")
        zfb.click(R.id.red_envelopes_send)
        toastSoon("请输入大于0.4元金额")
        // 200.01 is over the 200 maximum.
        zfb.type(R.id.red_envelopes_withdrawal, "200.01")
        zfb.click(R.id.red_envelopes_send)
        toastSoon("请输入小于200元金额")
        zfb.type(R.id.red_envelopes_withdrawal, "1")
        // An account of only a space is refused as empty.
        zfb.type(R.id.red_envelopes_account, " ")
        zfb.click(R.id.red_envelopes_send)
        toastSoon("请输入支付宝账号")
        zfb.type(R.id.red_envelopes_account, "13800000002")
        zfb.click(R.id.red_envelopes_send)
        payPassword(zfb, "000000")
        until("signature error") { alertText() == "支付密码错误, 是否修改支付密码" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(UpdatepwdActivity.TypePay, started(UpdatepwdActivity::class.java).getIntExtra("type", 0))
        // the right password, but more than user 2's red-envelope money
        zfb.type(R.id.red_envelopes_withdrawal, "100")
        zfb.click(R.id.red_envelopes_send)
        payPassword(zfb, "123456")
        toastSoon("余额不足")
        assertFalse(zfb.isFinishing)
    }

    @Test
    fun theRedEnvelopeBillShowsIncomeAndEndsAfterTheLastPage() {
        logIn("13800000001")
        val bill = launch(RedOrderActivity::class.java)
        until("red bill") { bill.list().adapter!!.itemCount > 0 }
        // The seeded income row shows +20.00.
        assertEquals("+20.00", bill.list().row("红包收入").text(R.id.red_order_money))
        pagesEnd(bill)
    }

    @Test
    fun payMethodPickersKeepOneChoiceAndSkipWhatCannotBeChosen() {
        val rec = launch(RechargeActivity::class.java).list(R.id.pay_recharge_rec)
        // Picking the third recharge method unchecks the others.
        rows(rec)[2].findViewById<View>(R.id.pay_select_parent).performClick()
        assertEquals(listOf(false, false, true), rows(rec).map { it.findViewById<CheckBox>(R.id.pay_select_select).isChecked })
        // PaySelectActivity gets an empty map as its "data" extra.
        val pick = launch(PaySelectActivity::class.java, Intent(app, PaySelectActivity::class.java).putExtra("data", HashMap<String, Any>())).list(R.id.pay_select_rec)
        assertEquals(View.VISIBLE, rows(pick)[1].findViewById<View>(R.id.pay_select_yebz).visibility)
        rows(pick)[1].findViewById<View>(R.id.pay_select_parent).performClick()
        // Row 1 shows the pay_select_yebz view; clicking it leaves the choice on row 0.
        assertEquals(listOf(true, false, false, false), rows(pick).map { it.findViewById<CheckBox>(R.id.pay_select_select).isChecked })
        rows(pick)[3].findViewById<View>(R.id.pay_select_parent).performClick()
        // A row that can be chosen takes the single check from row 0.
        assertEquals(listOf(false, false, false, true), rows(pick).map { it.findViewById<CheckBox>(R.id.pay_select_select).isChecked })
    }

    @Test
    fun redEnvelopesPageSwitchesBetweenLuckyAndNormalAndTheOtherScreensStart() {
        val envelopes = launch(MyRedenvelopesActivity::class.java)
        val tabs = envelopes.findViewById<TabLayout>(R.id.update_layout_tabn)
        assertEquals(listOf("个人名片红包", "城市名片红包"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        var personal: View? = null
        // The personal page is a fragment that attaches later, so each poll pumps frames first.
        until("personal page") { frames(); personal = envelopes.supportFragmentManager.fragments.filterIsInstance<PersonalredenvelopeFragment>().firstOrNull()?.view; personal != null }
        assertEquals("当前为拼手气红包,", personal!!.text(R.id.first))
        personal!!.findViewById<View>(R.id.second).performClick()
        // Switching to a normal envelope changes the state text, the switch label and the amount
        // hint.
        assertEquals(listOf("当前为普通红包,", "改为拼手气红包", "请输入普通红包总金额"), listOf(R.id.first, R.id.second, R.id.edit).map { personal!!.text(it) })
        personal!!.findViewById<View>(R.id.second).performClick()
        // A second click switches back.
        assertEquals("当前为拼手气红包,", personal!!.text(R.id.first))
        // The foreword list holds 6 rows without any login or server data.
        assertEquals(6, launch(ForewordActivity::class.java).list(R.id.flow_rec).adapter!!.itemCount)
        // These screens are only launched, with no further checks.
        listOf(BindingAlipayActivity::class.java, BindingBankActivity::class.java, WxithdrawActivity::class.java, GetcashActivity::class.java).forEach { launch(it) }
    }

    @Test
    fun promotionRevenueOpensItsListsAndTheWithdrawalConfirmation() {
        val promotion = launch(MyPromotionActivity::class.java)
        promotion.click(R.id.Income_breakdown)
        // The income list shows 10 rows, and the withdrawal list below shows 8.
        assertEquals(10, follow(IncomebreakdownActivity::class.java).list(R.id.Income_breakdown_rec).adapter!!.itemCount)
        promotion.click(R.id.withdrawal_details)
        assertEquals(8, follow(WithdrawaldetailsActivity::class.java).list(R.id.withdrawal_details_rec).adapter!!.itemCount)
        promotion.click(R.id.initiate_withdrawal)
        val apply = follow(InitiatewithdrawalActivity::class.java)
        apply.click(R.id.initiate_withdrawal_apply)
        // The apply button shows a confirmation dialog with the amount 100.00.
        assertEquals("确认要提现100.00元，确认后1-3个工作日通过微信服务号下发给您；请留意微信红包！", dialogView().findViewById<TextView>(R.id.tips_content).text.toString())
        dialogView().findViewById<View>(R.id.determine).performClick()
        // Confirming replaces it with a review notice.
        assertEquals("系统将在3-5个工作日进行审核并结算", dialogView().findViewById<TextView>(R.id.determine_conent).text.toString())
        dialogView().findViewById<View>(R.id.successful_application).performClick()
        // Closing the notice finishes the apply screen.
        assertTrue(apply.isFinishing)
    }
}
