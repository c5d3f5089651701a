/*
 * Holds the base server address and the relative path for password login.
 */
package com.evratia.main.net

interface CLTUrlConstants {
    object Base {
        const val BASE_URL = "http://192.168.10.115:8086"
    }

    object Main {
        const val login = "/api/base/emp_login/password_login_app"
    }
}
