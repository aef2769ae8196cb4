package com.caldefen.ftpsx.constant

object ApiConfig {
    /** The app's server; the system property ftpsx.server points the app at another one. */
    private val BASE_URL get() = System.getProperty("ftpsx.server", "http://localhost:8000/")

    val requestLogin get() = BASE_URL + "api/login"
    val requestUserDetail get() = BASE_URL + "api/user/detail"
    val requestUserEdit get() = BASE_URL + "api/user/edit"
    val requestLogout get() = BASE_URL + "api/user/logout"
}
