/*
 * Shows the signed-in user's profile page: a two-column grid of menu entries, the avatar, the
 * nickname and a membership line. start() posts the stored token to the user-detail endpoint and
 * fills the header from the parsed UserDetailBean. onResume repeats that call, so the header
 * refreshes each time the screen returns. initView wires the grid and header buttons, and grid
 * taps are routed by comparing each entry's label text. The user id kept from the detail response
 * is later sent by requestLogout, and both the sign-out dialog and that request clear the stored
 * token and reset the header to its signed-out text.
 */
package com.caldefen.ftpsx.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity
import com.caldefen.ftpsx.base.BaseApplication
import com.caldefen.ftpsx.bean.PublicBean
import com.caldefen.ftpsx.bean.UserDetailBean
import com.caldefen.ftpsx.bean.UserEdit
import com.caldefen.ftpsx.constant.ApiConfig
import com.caldefen.ftpsx.ui.activity.CustomerServiceActivity
import com.caldefen.ftpsx.ui.activity.VipActivity
import com.caldefen.ftpsx.ui.activity.agreement.ClauseActivity
import com.caldefen.ftpsx.ui.activity.agreement.PrivateActivity
import com.caldefen.ftpsx.ui.activity.login.LoginActivity
import com.caldefen.ftpsx.ui.adapter.MineAdapter
import com.caldefen.ftpsx.ui.view.BaseDialog
import com.caldefen.ftpsx.utils.DateUtil
import com.caldefen.ftpsx.utils.Logger
import com.caldefen.ftpsx.utils.OkHttpUtils
import com.caldefen.ftpsx.utils.SaveUtil
import com.caldefen.ftpsx.utils.click
import com.caldefen.ftpsx.utils.isNotNull
import org.json.JSONObject

class UserActivity : BaseActivity() {

    /**
     * Menu entries for the grid, filled once by initData; their labels double as the keys the
     * item-click handler matches on.
     */
    private val mList = mutableListOf<PublicBean>()
    /**
     * Set from the last successful detail response. It stays 0 until one arrives, and
     * requestLogout sends whatever value it holds at that moment.
     */
    private var userId = 0

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun initData() {
        // The order here is the grid order. A label changed here must also change in the click
        // handler's when, or taps on that entry do nothing.
        mList.apply {
            add(PublicBean(R.drawable.img_mine_vip, "会员专属权益"))
            add(PublicBean(R.drawable.img_mine_private, "隐私协议"))
            add(PublicBean(R.drawable.img_mine_register, "用户协议"))
            add(PublicBean(R.drawable.img_mine_exit, "账户设置"))
            add(PublicBean(R.drawable.img_mine_phone, "联系客服"))
            add(PublicBean(R.drawable.img_mine_selete, "注销账户"))
        }
    }

    override fun start() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        // the token is left out of the log
        Logger.d("test", "用户详情 json:" + JSONObject(json.toString()).apply { remove("token") })
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack{
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:" + data)
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A response without a data object leaves the header as it was.
                if (userDetailBean.data == null){
                    return
                }
                // Glide is bound to the application context, so this load is not tied to this
                // activity's lifecycle.
                Glide.with(BaseApplication.mContext)
                    .load(userDetailBean.data.avatar)
                    .into(findViewById<RoundedImageView>(R.id.head_view))
                findViewById<TextView>(R.id.tvName)?.text = "昵称：" + userDetailBean.data.name
                userId = userDetailBean.data.id

                // When member_type is 7 the line shows a remaining-use count instead of a time.
                // Otherwise it shows the formatted member_time if present, or an upgrade prompt.
                if (userDetailBean.data.member_type == 7){
                    findViewById<TextView>(R.id.tvTime)?.text = "还剩" + userDetailBean.data.remain_num + "次使用次数"
                }else{
                    if (userDetailBean.data.member_time != null) {
                        // member_time is in seconds and is scaled to milliseconds as a Long before
                        // formatting, e.g. 1700000000 becomes "1700000000000".
                        findViewById<TextView>(R.id.tvTime)?.text = DateUtil.TimeYMDHM("" + (userDetailBean.data.member_time.toInt() * 1000L))
                    }else {
                        findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                    }
                }
            }

            override fun onError(msg: String?) {
                Logger.d("test", "用户详情 msg:" + msg)
            }

        })
    }

    /**
     * Re-fetches the details so the header reflects any change made while another screen was on
     * top.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        findViewById<ImageButton>(R.id.back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.write_back))
        findViewById<ImageButton>(R.id.back).apply {
            setOnClickListener {
                finish()
            }
        }

        val adapter = MineAdapter()
        findViewById<RecyclerView>(R.id.rvMine).apply {
            // Two entries per row, so the six entries fill three rows.
            layoutManager = GridLayoutManager(this@UserActivity, 2)
        }
        adapter.setList(mList)
        findViewById<RecyclerView>(R.id.rvMine).adapter = adapter
        findViewById<ImageView>(R.id.go_vip).click {
            startActivity(Intent(this, VipActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.editLL).click {
            startActivity(Intent(this, InformationActivity::class.java))
        }
        // The tapped position is looked up in mList, the list given to the adapter, and the
        // entry's label picks the screen to open; a label with no matching branch does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (mList[position].content) {
                "会员专属权益" -> {
                    startActivity(Intent(this, VipActivity::class.java))
                }
                "联系客服" -> {
                    startActivity(Intent(this, CustomerServiceActivity::class.java))
                }
                "账户设置" -> {
                    startActivity(Intent(this, InformationActivity::class.java))
                }
                "意见反馈" -> {
                    startActivity(Intent(this, FeedbackActivity::class.java))
                }
                "注销账户" -> {
                    // The confirm dialog only appears when a token is stored. Confirming calls
                    // requestLogout, which sends the token and userId.
                    if (SaveUtil.getToken() != null) {
                        BaseDialog.create(this,"是否删除当前帐户", "", "确定", {
                            requestLogout()
                        }, "取消", null, true, true, false).show()
                    }
                }
                "隐私协议" -> {
                    startActivity(Intent(this, PrivateActivity::class.java))
                }
                "用户协议" -> {
                    startActivity(Intent(this, ClauseActivity::class.java))
                }
            }
        }


        // Signs out locally only, and no request is sent. Confirming clears the stored token,
        // resets the header to its signed-out text and opens the login screen.
        findViewById<ImageView>(R.id.logout).click {
            if (SaveUtil.getToken() != null) {
                BaseDialog.create(this,"是否退出当前帐户", "", "确定", {
                    SaveUtil.setToken(null)
                    Glide.with(BaseApplication.mContext)
                        .load(R.drawable.img_headview_default)
                        .into(findViewById<RoundedImageView>(R.id.head_view))
                    findViewById<TextView>(R.id.tvName)?.text = "用户名称：暂未登录"
                    findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"

                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // LoginActivity in the task instead of stacking another copy on top.
                    startActivity(
                        Intent(this, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

                }, "取消", null, true, true, false).show()
            }
        }
    }

    /**
     * Posts the token and userId to the requestLogout endpoint. Only a response with status 1
     * opens the login screen, clears the token and resets the header. Any other status, or an
     * error, changes nothing but the log.
     */
    private fun requestLogout(){

        val json = JSONObject()

        json.put("token", SaveUtil.getToken())
        json.put("id", userId)

        // the token is left out of the log
        Logger.d("test", "注销账户 json:" + JSONObject(json.toString()).apply { remove("token") })
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogout, json.toString(), object : OkHttpUtils.HttpCallBack{
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "注销账户 data:" + data)

                val update = Gson().fromJson(data.toString(), UserEdit::class.java)

                if (update.status != 1){
                    return
                }
                // startActivity only queues the login screen, so the token clearing and header
                // reset below still run in this callback.
                startActivity(Intent(this@UserActivity, LoginActivity::class.java))

                SaveUtil.setToken(null)
                Glide.with(BaseApplication.mContext)
                    .load(R.drawable.img_headview_default)
                    .into(findViewById<RoundedImageView>(R.id.head_view))
                findViewById<TextView>(R.id.tvName)?.text = "昵称：暂未登录"
                findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"

            }

            override fun onError(msg: String?) {
                Logger.d("test", "注销账户 msg:" + msg)
            }

        })
    }

    /**
     * Posts a new nickname with a null avatar to the user-edit endpoint and, on status 1, shows it
     * in the header.
     */
    private fun editName(content:String){

        val json = JSONObject()

        json.put("token", SaveUtil.getToken())
        json.put("name", content)
        // JSONObject.put with a null value removes the key, so the request body carries no avatar
        // field.
        json.put("avatar", null)

        // the token is left out of the log
        Logger.d("test", "用户详情 json:" + JSONObject(json.toString()).apply { remove("token") })
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, json.toString(), object : OkHttpUtils.HttpCallBack{
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:" + data)

                val update = Gson().fromJson(data.toString(), UserEdit::class.java)

                if (update.status != 1){
                    return
                }
                // The name is only shown if a token is still stored, so a sign-out during the
                // request keeps the signed-out header.
                if (isNotNull(SaveUtil.getToken())){
                    findViewById<TextView>(R.id.tvName)?.text = "昵称：$content"
                }
            }

            override fun onError(msg: String?) {
                Logger.d("test", "用户详情 msg:" + msg)
            }

        })
    }

}
