/*
 * Writes phone, type "login", imgkey and tncode_r into the passed JSON object, replacing any
 * existing keys, and returns that object.
 */
package com.evratia.main.net

import org.json.JSONObject

internal class SmsCodeBody(private val phone: String, private val imgKey: String, private val tncodeR: Double) : Function1<JSONObject, JSONObject> {
    override fun invoke(it: JSONObject): JSONObject {
        it.put("phone", phone)
        it.put("type", "login")
        it.put("imgkey", imgKey)
        it.put("tncode_r", tncodeR)

        return it
    }
}
