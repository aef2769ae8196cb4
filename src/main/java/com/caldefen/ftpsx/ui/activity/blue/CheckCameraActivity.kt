/*
 * Holds the camera only between onResume and onPause, starts the preview once the SurfaceView's
 * surface exists and stops it when the surface goes. The finish button turns the area name into
 * one SaveUtil flag, which the home grid's checked colours follow, and then closes the screen.
 */
package com.caldefen.ftpsx.ui.activity.blue

import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity
import com.caldefen.ftpsx.utils.SaveUtil
import com.caldefen.ftpsx.utils.click

/** Shows the camera's preview while an area (the "data" extra) is checked; ending it marks the area checked. */
@Suppress("DEPRECATION")
class CheckCameraActivity : BaseActivity(), SurfaceHolder.Callback {
    private var camera: Camera? = null
    /**
     * Read from the intent on each access; a missing extra gives null, which leaves the title
     * blank and sets no flag.
     */
    private val area get() = intent.getStringExtra("data")

    override fun layoutId() = R.layout.activity_check_camera

    override fun initData() {}

    override fun initView() {
        setTop(area ?: "")
        findViewById<SurfaceView>(R.id.preview).holder.addCallback(this)
        findViewById<View>(R.id.finish_bt).click {
            // Names outside these six, such as the 针孔探测 title, set no flag but still finish.
            when (area) {
                "空调" -> SaveUtil.check9 = true
                "照明" -> SaveUtil.check2 = true
                "热水器" -> SaveUtil.check3 = true
                "插座" -> SaveUtil.check4 = true
                "感烟器" -> SaveUtil.check5 = true
                "电视机" -> SaveUtil.check1 = true
            }
            finish()
        }
    }

    override fun start() {}

    override fun onResume() {
        super.onResume()
        camera = Camera.open()
    }

    override fun onPause() {
        super.onPause()
        camera?.release()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }
}
