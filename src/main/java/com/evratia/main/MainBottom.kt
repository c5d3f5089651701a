/*
 * Data for one bottom tab: tag, optional title, icons, optional fragment.
 */
package com.evratia.main

import androidx.fragment.app.Fragment

data class MainBottom(val tag: String, val title: String?, val defaultIcon: Int, val selectIcon: Int, val fragment: Fragment?)
