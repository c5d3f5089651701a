/*
 * Writes phone, grant type "sms" and the SMS code under "code" into the passed JSON object, then
 * returns it.
 */
package com.evratia.main.net

import org.json.JSONObject

internal class SmsLoginBody(private val phone: String, private val smsCode: String) : Function1<JSONObject, JSONObject> {
    override fun invoke(it: JSONObject): JSONObject {
        it.put("phone", phone)
        it.put("grantType", "sms")
        it.put("code", smsCode)

        return it
    }
}
