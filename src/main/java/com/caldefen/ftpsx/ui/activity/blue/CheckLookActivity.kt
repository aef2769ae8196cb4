/*
 * Shows a guide image for an area label passed in through the "data" intent extra, then on a
 * button tap asks for camera permission and hands the same label on to CheckCameraActivity.
 * initData reads the extra into area, picks one of nine drawables by exact string match, loads it
 * with Glide into imgView, and writes a prompt containing the label into titleTv. initView wires
 * home_bt, whose permission callback reads area only when the button is tapped, so the label
 * initData stored is the one forwarded. A full grant opens the camera screen and closes this one;
 * a denial shows a toast, and a permanent denial also opens the system permission settings.
 */
package com.caldefen.ftpsx.ui.activity.blue

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity
import com.caldefen.ftpsx.base.BaseApplication
import com.caldefen.ftpsx.bean.IndexBean
import com.caldefen.ftpsx.utils.Logger
import com.caldefen.ftpsx.utils.click
import com.caldefen.ftpsx.utils.toast

class CheckLookActivity : BaseActivity() {
    private var dataBean: IndexBean.DataBean? = null
    /**
     * Holds the label read from the intent; it chooses the image and is also the extra forwarded
     * to the camera screen.
     */
    var area: String? = null
    private var name : String = ""
    private var code : String = ""
    private var phone : String = ""
    private var state : Int = 0

    override fun layoutId(): Int {
        return R.layout.activity_check_look
    }

    override fun initData() {

        if (intent != null) {
            // The caller must put the area label in the "data" extra; setTop(area!!) throws if
            // it is absent.
            area = intent.getStringExtra("data")
            setTop(area!!)
            // Labels must match one case exactly; any other label loads no image, but the title
            // below is still set.
            when (area) {
                "插座" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look2).into(findViewById<ImageView>(
                            R.id.imgView));
                }

                "照明" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look3).into(findViewById<ImageView>(
                            R.id.imgView));
                }

                "空调" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look9).into(findViewById<ImageView>(
                            R.id.imgView));
                }

                "感烟器" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look4).into(findViewById<ImageView>(
                            R.id.imgView));
                }
                "排气扇" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look6).into(findViewById<ImageView>(
                            R.id.imgView));
                }

                "热水器" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look5).into(findViewById<ImageView>(
                            R.id.imgView));
                }

                "电视机" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look1).into(findViewById<ImageView>(
                            R.id.imgView));
                }
                "遥控器" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look7).into(findViewById<ImageView>(
                            R.id.imgView));
                }
                "餐巾盒" -> {
                    Glide.with(BaseApplication.mContext).load(R.drawable.check_look8).into(findViewById<ImageView>(
                            R.id.imgView));
                }
            }
            // Runs for every label, matched or not, so the title embeds the raw label text.
            findViewById<TextView>(R.id.titleTv).setText("请扫描${area}区域")
        }



    }

    override fun initView() {

        findViewById<ImageView>(R.id.home_bt).click {
            XXPermissions.with(this@CheckLookActivity)
                // 申请单个权限
                .permission(Permission.CAMERA)
                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // all is true only when every requested permission was granted; with only
                        // CAMERA requested, any other outcome leaves the user on this screen and
                        // nothing happens.
                        if (all) {
                            var intent =  Intent(this@CheckLookActivity, CheckCameraActivity::class.java);
                            intent.putExtra("data", area)
                            startActivity(intent)
                            // Finishing takes this screen off the back stack, so pressing back on
                            // the camera screen does not return here.
                            this@CheckLookActivity.finish()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // A non-permanent denial only shows the toast, so the next tap asks again
                        // through the normal system dialog.
                        if (never) {
                            this@CheckLookActivity.toast("请打开相机权限")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(this@CheckLookActivity, permissions)
                        } else {
                            this@CheckLookActivity.toast("请打开相机权限")
                            Logger.d("TAG", "onDenied: +++++++++++1")
                        }
                    }


                })
        }
    }

    override fun start() {
    }
}
