/*
 * Writes phone, grant type "pwd" and the password, MD5-hashed after appending a fixed suffix, into
 * the passed JSON object and returns it.
 */
package com.evratia.main.net

import me.calvitra.lib_core.data.hashcode.HashManager
import org.json.JSONObject

internal class PassLoginBody(private val phone: String, private val password: String) : Function1<JSONObject, JSONObject> {
    override fun invoke(it: JSONObject): JSONObject {
        it.put("phone", phone)
        it.put("grantType", "pwd")
        it.put("password", HashManager.getInstance().getMD5(password + "<PASSWORD_SALT>"))

        return it
    }
}
