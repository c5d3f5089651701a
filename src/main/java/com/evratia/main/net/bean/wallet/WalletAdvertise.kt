/*
 * Holds one wallet advertisement record with text, image, link, display flag and timestamps; every
 * field is nullable, so any value may be absent.
 */
package com.evratia.main.net.bean.wallet

data class WalletAdvertise(val content: String?,
                           val create_time: Int?,
                           val field: String?,
                           val id: Int?,
                           val image: String?,
                           val is_show: Int?,
                           val link: String?,
                           val title: String?,
                           val update_time: Int?)
