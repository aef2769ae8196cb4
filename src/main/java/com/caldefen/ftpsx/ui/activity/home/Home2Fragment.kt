/*
 * Home tab that shows a two-column grid of six check items and three image buttons that open other
 * screens. initView wires the grid and buttons once, while start, run from onResume, rebuilds the
 * item list from SaveUtil flags, hands it to CheckAdapter and derives pos from which items are
 * selected. Tapping a grid cell opens CheckLookActivity with that item's content, and the camera
 * button first asks for camera permission through XXPermissions.
 */
package com.caldefen.ftpsx.ui.activity.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.caldefen.ftpsx.R
import com.caldefen.ftpsx.base.BaseFragment
import com.caldefen.ftpsx.bean.IndexBean
import com.caldefen.ftpsx.bean.PublicBean
import com.caldefen.ftpsx.ui.activity.blue.CheckCameraActivity
import com.caldefen.ftpsx.ui.activity.blue.CheckLookActivity
import com.caldefen.ftpsx.ui.activity.blue.SensorActivity
import com.caldefen.ftpsx.ui.activity.blue.WaitActivity
import com.caldefen.ftpsx.ui.adapter.CheckAdapter
import com.caldefen.ftpsx.utils.Logger
import com.caldefen.ftpsx.utils.SaveUtil
import com.caldefen.ftpsx.utils.click
import com.caldefen.ftpsx.utils.toast

class Home2Fragment : BaseFragment() {
    companion object {
        fun newInstance(): Home2Fragment {
            return Home2Fragment()
        }
    }

    /**
     * Backs the adapter and is indexed by the grid click handler, so its order must match the
     * order shown in the grid.
     */
    private val mList = ArrayList<PublicBean>()
    /**
     * Indices into mList of items whose isSelected is true, rebuilt on each start.
     */
    private val numList = ArrayList<Int>()
    /**
     * Index of the first selected item, or one past the index of the item whose content equals
     * selectedContent when none is selected.
     */
    private var pos = 0
    private var mAdapter = CheckAdapter()
    private var adapter: BluetoothAdapter? = null
    private var selectedContent: String? = null
    private var num = 0
    private var state = 0
    private var type: String? = null
    private var dataBean: IndexBean.DataBean? = null

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.rvMine).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rvMine).adapter = mAdapter
        // The position from the adapter is used directly as an index into mList, which holds
        // because setList receives this same list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, CheckLookActivity::class.java)
            intent.putExtra("data", mList[position].content)
            startActivity(intent)


        }

        requireView().findViewById<ImageView>(R.id.home2_bt1).click {

            // Opened for a result with request code 2.
            startActivityForResult(Intent(activity, WaitActivity::class.java), 2)
        }

        requireView().findViewById<ImageView>(R.id.home2_bt3).click {

            startActivity(Intent(activity, SensorActivity::class.java))

        }

        requireView().findViewById<ImageView>(R.id.home2_bt2).click {

            // The pinhole-detection screen only opens once every requested permission is granted.
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            val intent = Intent(activity, CheckCameraActivity::class.java)
                            intent.putExtra("data", "针孔探测")
                            startActivity(intent)
                        }
                    }

                    // When never is true the permission is permanently denied, so the app's
                    // permission settings page is opened; otherwise only a toast is shown.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        if (never) {
                            toast(this@Home2Fragment, "请打开相机权限")
                            XXPermissions.startPermissionActivity(activity, permissions)
                        } else {
                            toast(this@Home2Fragment, "请打开相机权限")
                            Logger.d("TAG", "onDenied: +++++++++++1")
                        }
                    }
                })
        }
    }



    @SuppressLint("SetTextI18n")
    override fun start() {
        // start() runs on every resume, so the lists are cleared before the six items are
        // re-added to avoid duplicates.
        mList.clear()
        numList.clear()
        // The third argument sets the item's selected state from the matching SaveUtil flag.
        mList.add(PublicBean(R.drawable.check1, "空调", SaveUtil.check9))
        mList.add(PublicBean(R.drawable.check2, "照明", SaveUtil.check2))
        mList.add(PublicBean(R.drawable.check3, "热水器", SaveUtil.check3))
        mList.add(PublicBean(R.drawable.check4, "插座", SaveUtil.check4))
        mList.add(PublicBean(R.drawable.check5, "感烟器", SaveUtil.check5))
        mList.add(PublicBean(R.drawable.check6, "电视机", SaveUtil.check1))

        mAdapter.setList(mList)
        // Adds 11 per unselected item; for example, two selected items leave four unselected,
        // giving 44, and all six unselected gives 66, which then becomes 100.
        var number = 0
        for (i in 0 until mList.size) {
            if (!mList[i].isSelected) {
                number += 11
            }
            else {
                numList.add(i)
            }
        }
        if (number == 66) {
            number += 22
            number += 12
        }

        // Example: if items 2 and 4 are selected, numList is [2, 4] and pos becomes 2.
        if (numList.size != 0) {
            pos = numList[0]
        } else {
            // With no match, pos keeps its value from the previous call; a match at index 0 sets
            // pos to 1.
            for (i in mList.indices) {
                if (selectedContent.equals(mList[i].content, ignoreCase = false)) {
                    pos = i + 1
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the grid from the current SaveUtil values each time this fragment comes back
        // into view.
        start()
    }


    override fun initData() {
    }

}
