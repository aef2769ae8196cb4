/*
 * Turns the device's magnetometer readings into a field strength and compares it with a user-set
 * limit to flag nearby metal or electronics. onResume registers the listener and onPause
 * unregisters it, so readings arrive only while the screen is in the foreground. Each
 * onSensorChanged call reads the keep-awake, alarm-limit and vibrate settings again through
 * Common, so a changed setting applies from the next reading. Below the limit a blue ring shows
 * strength as a share of the limit; at or above it the ring turns fully red and the device may
 * vibrate.
 */
package com.caldefen.ftpsx.ui.activity.blue

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import android.widget.TextView

import com.white.progressview.CircleProgressView
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity
import com.caldefen.ftpsx.utils.Common
import com.caldefen.ftpsx.utils.Logger

import java.math.BigDecimal

class SensorActivity : BaseActivity(), SensorEventListener {
    private lateinit var sensorManager: SensorManager
    private var num = 0
    /**
     * Overwritten on every reading from the alarm_limit preference, falling back to 80.0 when that
     * string is empty.
     */
    private var alarmLim = 0.0

    override fun initData() {}
    override fun onResume() {
        super.onResume()
        sensorManager =
            getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL) //重要 这个也能注册一个监听器
    }

    override fun onPause() {
        super.onPause()
        // Stops readings while hidden, which also stops the screen updates and vibration driven by
        // them.
        sensorManager.unregisterListener(this)
    }

    override fun initView() {
        setTop("磁场检测")
        var typeFace = Typeface.createFromAsset(getAssets(), "fonts/douyu.ttf")
    }

    override fun layoutId(): Int {
        return R.layout.activity_sensor
    }

    override fun start() {
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        //可以得到传感器实时测量出来的变化值
        var sensor = sensorEvent!!.sensor
        var isKeep : Boolean = false
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // Read on each event, so switching keep-awake elsewhere changes the screen flag on the
            // next reading.
            isKeep = Common().readSharedPreferencesByBool("keep_wake")
            if(isKeep){
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            var values = sensorEvent.values
            val x = values[0]
            val y = values[1]
            val z = values[2]
            val xPow = x * x
            val yPow = y * y
            val zPow = z * z
            // Magnitude of the field vector in microtesla; for example (30, 40, 0) gives sqrt(900
            // + 1600) = 50.0.
            val res = Math.sqrt((xPow + yPow + zPow).toDouble())
            // Rounds half-up to two decimals, e.g. 47.1289 becomes 47.13, and this rounded value
            // is the one compared with the limit.
            val result = BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toDouble();
            Logger.d(TAG, "X_lateral: ++++++++++++++"+ x)
            Logger.d(TAG, "Y_lateral: ++++++++++++++"+y)
            Logger.d(TAG, "Z_lateral: ++++++++++++++" +z)
            Logger.d(TAG, "res: ++++++++++++++" +result)
            var limitStr : String = Common().readSharedPreferencesByString("alarm_limit")
            if(limitStr.length>0) {
                alarmLim = limitStr.toDouble();
            } else {
                alarmLim = 80.0;
            }
            // With the default limit 80.0, a reading of 50.0 gives (50.0 / 80.0) * 100 = 62.5,
            // which toInt truncates to 62; a reading of exactly 80.0 takes the alarm branch.
            if (result < alarmLim){
                findViewById<TextView>(R.id.content).setTextColor(Color.BLACK)
                findViewById<TextView>(R.id.content).text = "未探测到金属或电子设备"
                findViewById<CircleProgressView>(R.id.progress).setReachBarColor(Color.rgb(30, 144, 255))
                findViewById<CircleProgressView>(R.id.progress).setProgress(( (result/alarmLim) *100).toInt())
            } else {
                findViewById<TextView>(R.id.content).setTextColor(Color.RED)
                findViewById<TextView>(R.id.content).text = "探测到金属或电子设备!"
                findViewById<CircleProgressView>(R.id.progress).setReachBarColor(Color.RED)
                findViewById<CircleProgressView>(R.id.progress).setProgress(100)
                // Checked per reading, so while the field stays at or above the limit, vibrate is
                // called again on each event.
                if(Common().isVibrate()){
                    Common().vibrate()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
