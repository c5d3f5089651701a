/*
 * Lets a publish page receive a title when sending.
 */
package com.evratia.app.publish.fragment

/**
 * 发布
 */
interface PublishFragment {

    fun sendData(title: String)

}
