/*
 * Holds one app release record with version, download url and upgrade flags, all nullable; the
 * field names match the keys CheckAppUpdate.start reads.
 */
package com.evratia.main.net.main

data class CheckNewApp(val add_time: Int?,
                       val app_type: Int?,
                       val id: Int?,
                       val update_time: Int?,
                       val upgrade_type: Int?,
                       val url: String?,
                       val version: String?,
                       val version_code: Int?,
                       val version_content: String?,
                       val version_type: Int?)
