package me.calvitra.lib_base.impl

/** The same class as lib_core's (one implementation under two names). */
typealias TextWatcherImpl = me.calvitra.lib_core.app.impl.TextWatcherImpl
