/*
 * Holds fixed in-memory sample records for the promotion screens: ten income entries and eight
 * withdrawal entries. Both lists are built once, when the ViewModel is constructed, and handed out
 * by the two getters. Because the getters return the mutable lists themselves, a change made by
 * one caller is seen by every later caller of the same ViewModel instance.
 */
package com.evratia.app.me.promotion_revenue

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class MyPromotionModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every field is a String, including time and amount, so the amounts are display text with a
     * currency suffix and no arithmetic is done on them. In the sample list, the last field
     * alternates between two values.
     */
    data class IncomeBean(val title:String, var phone:String, var time:String, var money:String, var sy:String)

    private val Promotion = arrayListOf(
        IncomeBean("张三","13000000000","2020-02-27 12:24","10.00元","推广收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","100.00元","管理收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","10.00元","推广收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","100.00元","管理收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","10.00元","推广收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","100.00元","管理收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","10.00元","推广收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","100.00元","管理收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","10.00元","推广收益"),
        IncomeBean("张三","13000000000","2020-02-27 12:24","100.00元","管理收益")
    )

    /**
     * As with IncomeBean, all values are display strings. In the sample list, the fourth field
     * cycles through three values.
     */
    data class WithdrawalBean(val title:String, var time:String, var money:String, var zt:String, var tx:String)
    private val Withdrawal = arrayListOf(
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","成功","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","已平账","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","已提交","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","成功","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","已平账","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","已提交","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","成功","恭喜！收益已打款至诚聊余额。"),
        WithdrawalBean("收益提现","2020-02-27 12:24","10.00元","已平账","恭喜！收益已打款至诚聊余额。")
    )

    /**
     * Returns the backing list, not a copy, and IncomebreakdownActivity hands it straight to its
     * adapter.
     */
    fun getPromotion(): ArrayList<IncomeBean> {
        return Promotion
    }

    /**
     * Also returns the backing list itself, not a copy.
     */
    fun getWithdrawal(): ArrayList<WithdrawalBean> {
        return Withdrawal
    }
}
