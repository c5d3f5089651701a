/*
 * Holds the current red envelope mode, ordinary or luck, as observable data that starts in luck
 * mode; callers can change it through the exposed mutable LiveData.
 */
package com.evratia.app.me.red_envelopes

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class RedEnvelopeViewModel(application: Application) : AndroidViewModel(application){
    companion object {
        const val RedEnvelopOrdinary = 0x01
        const val RedEnvelopLuck = 0x02
    }

    private val CurrentRedEnvelopState: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        this.value = RedEnvelopLuck
    }

    fun getCurrentRedEnvelopState(): MutableLiveData<Int> {
        return CurrentRedEnvelopState
    }
}
