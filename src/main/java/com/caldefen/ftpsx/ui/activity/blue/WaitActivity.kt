/*
 * start() registers the receiver before starting discovery, so no early broadcast is missed, and
 * onDestroy undoes both. Found names accumulate in names and the whole list is rewritten into the
 * text view on each find, one device per line, using the address when a device has no name.
 */
package com.caldefen.ftpsx.ui.activity.blue

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseActivity

/** Lists the Bluetooth devices found nearby; RESULT_OK once discovery has ended. */
@Suppress("DEPRECATION")
class WaitActivity : BaseActivity() {
    /**
     * Kept for the activity's life; a device reported twice is listed twice.
     */
    private val names = mutableListOf<String>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_FOUND) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                names.add(device.name ?: device.address)
                findViewById<TextView>(R.id.text).text = names.joinToString("\n")
            } else {
                // The filter admits only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so this
                // branch runs when discovery ends; the result stays set until the screen closes.
                setResult(RESULT_OK)
            }
        }
    }

    override fun layoutId() = R.layout.activity_text

    override fun initData() {}

    override fun initView() {
        setTop("蓝牙扫描")
        findViewById<TextView>(R.id.text).text = "正在扫描附近的蓝牙设备…"
    }

    override fun start() {
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        registerReceiver(receiver, filter)
        // A device without Bluetooth has no default adapter, and the scan is then skipped.
        BluetoothAdapter.getDefaultAdapter()?.startDiscovery()
    }

    override fun onDestroy() {
        super.onDestroy()
        BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
        unregisterReceiver(receiver)
    }
}
