/*
 * Reply status and msg with an optional user record: name, avatar, membership type, remaining
 * uses, expiry.
 */
package com.caldefen.ftpsx.bean

class UserDetailBean(val status: Int, val msg: String?, val data: DataBean?) {
    class DataBean(
        val id: Int,
        val name: String?,
        val avatar: String?,
        val member_type: Int,
        val remain_num: Int,
        /** Expiry in seconds. */
        val member_time: String?
    )
}
