/*
 * Models one page of a push-message list: paging counters plus nested entries, each with its
 * content, creation time and recipients.
 */
package com.evratia.main.net.bean.im

data class PushListData(
    val count: Int?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) {
    data class Lists(
        val content: String?,
        val create_time: Long?,
        val id: Int?,
        val people_count: Int?,
        val send_ids: String?,
        val send_info: List<SendInfo?>?,
        val unionid: Int?
    ) {
        /**
         * One recipient in send_info, given by id with name and nickname.
         */
        data class SendInfo(
            val id: Int?,
            val name: String?,
            val nickname: String?
        )
    }
}
