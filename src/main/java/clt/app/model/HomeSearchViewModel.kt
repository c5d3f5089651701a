package clt.app.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel

/**
 * 搜索页共用的 ViewModel (作用域是 HomeSearchDetailsActivity)
 */
class HomeSearchViewModel(application: Application) : AndroidViewModel(application)
