package me.calvitra.lib_base.common

import androidx.appcompat.app.AppCompatActivity

/**
 * 所有页面的基类. The activity stack used by AppManager.loginOut() is kept by
 * CoreBaseApplication's lifecycle callbacks, so nothing is added here.
 */
open class BaseActivity : AppCompatActivity()
