/*
 * Drives the app's screens under Robolectric against a MockWebServer that answers each request
 * path from answers. Replies arrive on OkHttp's thread and are posted to the main looper, so
 * network steps poll with waitUntil, while local steps only run the looper with idle. SaveUtil
 * preferences carry state between screens within a test, such as the token that decides where the
 * user button leads.
 */
package com.caldefen.ftpsx

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.*
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.*
import android.os.*
import android.provider.Settings
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.ftpsx.ui.activity.*
import com.caldefen.ftpsx.ui.activity.agreement.*
import com.caldefen.ftpsx.ui.activity.blue.*
import com.caldefen.ftpsx.ui.activity.home.*
import com.caldefen.ftpsx.ui.activity.login.LoginActivity
import com.caldefen.ftpsx.utils.SaveUtil
import com.white.progressview.CircleProgressView
import okhttp3.mockwebserver.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Request path of the user-detail call, used as a key in answers.
 */
const val DETAIL = "/api/user/detail"
/**
 * A detail reply with status 1, id 5 and a name but no membership fields; tests expect it to show
 * the upgrade prompt, and deletion to send its id.
 */
const val XIAOMING = """{"status":1,"data":{"id":5,"name":"小明"}}"""

/**
 * A 1000dp-tall screen lets the grids lay out every row, since item() needs a holder for each
 * position it reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val answers = mutableMapOf<String, String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // An unset path gets an empty object, whose missing status FormActivity treats as a
            // refusal.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(answers[request.path] ?: "{}")
        }
        // ApiConfig rebuilds its addresses from this property on each access, so setting it here
        // redirects every request.
        System.setProperty("ftpsx.server", server.url("/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * setup runs create, start, postCreate, resume and visible; callers keep the controller when
     * they later pause or resume.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Pops the next intent this activity started, so each call sees a later one, and null once
     * none is left.
     */
    private fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

    private fun Activity.opened(type: Class<*>) = assertEquals(type.name, next()!!.component!!.className)

    /**
     * Both the home grid and the user-centre menu are found under R.id.rvMine.
     */
    private fun Activity.item(position: Int) =
        findViewById<RecyclerView>(R.id.rvMine).findViewHolderForAdapterPosition(position)!!.itemView

    private fun Activity.submit(text: String) {
        findViewById<EditText>(R.id.edit).setText(text)
        click(R.id.submit)
    }

    /**
     * Runs every task queued on the main looper, such as a reply posted by OkHttpUtils.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all, idling the looper before
     * each check.
     */
    private fun waitUntil(check: () -> Boolean) {
        repeat(250) {
            idle()
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Takes recorded requests in arrival order, skipping other paths, until one matches; a
     * five-second timeout ends the sequence and first then throws.
     */
    private fun sent(path: String) =
        JSONObject(generateSequence { server.takeRequest(5, TimeUnit.SECONDS) }.first { it.path == path }.body.readUtf8())

    /**
     * Counts log lines under the tag test whose text starts with log, showing that a reply was
     * handled when the screen shows no change.
     */
    private fun answered(log: String) = ShadowLog.getLogsForTag("test").count { it.msg.startsWith(log) }

    /**
     * Mimics the system permission dialog: the result names the asked permission with 0 for
     * granted or -1 for denied, and is delivered to the activity's pending request.
     */
    private fun answerCamera(activity: Activity, granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(CAMERA)
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(CAMERA))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
        idle()
    }

    private fun openUserCentre() = start(MainActivity::class.java).get().let {
        // Stored after MainActivity starts but before the click, which is when the token decides
        // the target.
        SaveUtil.setToken("t1")
        it.click(R.id.user)
        start(UserActivity::class.java, it.next())
    }

    private fun confirm() {
        // Presses the positive button of the newest alert dialog, then runs what that posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun startsOnTheSixAreasAndOpensTheUserCentreOrLogin() {
        // Set before the grid is built, so the fourth row, 插座, is expected on the checked colour.
        SaveUtil.check4 = true
        val main = start(MainActivity::class.java).get()
        val items = (0 until 6).map { main.item(it) }
        assertEquals("空调 照明 热水器 插座 感烟器 电视机", items.joinToString(" ") { it.findViewById<TextView>(R.id.label).text })
        val checked = items.map { (it.background as ColorDrawable).color == app.getColor(R.color.checked) }
        assertEquals(listOf(false, false, false, true, false, false), checked)
        // No token yet, so the click opens login; after storing one it opens the user centre.
        main.click(R.id.user)
        main.opened(LoginActivity::class.java)
        SaveUtil.setToken("t1")
        main.click(R.id.user)
        main.opened(UserActivity::class.java)
    }

    @Test
    fun anAreaOrPinholeIsCheckedWithTheCameraOnceItIsAllowed() {
        val main = start(MainActivity::class.java).get()
        // Row 3 is 插座, whose camera check sets check4.
        main.item(3).performClick()
        val look = start(CheckLookActivity::class.java, main.next()).get()
        assertEquals("插座 请扫描插座区域", look.text(R.id.top_title) + " " + look.text(R.id.titleTv))
        // Denied while a rationale should be shown: a toast asks for the permission.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        look.click(R.id.home_bt)
        answerCamera(look, false)
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast())
        // Denied with no rationale: the app details settings page opens instead.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        look.click(R.id.home_bt)
        answerCamera(look, false)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, look.next()!!.action)
        // Granted: the look screen finishes and starts the camera screen.
        look.click(R.id.home_bt)
        answerCamera(look, true)
        assertTrue(look.isFinishing)

        val controller = start(CheckCameraActivity::class.java, look.next())
        val check = controller.get()
        val preview = check.findViewById<SurfaceView>(R.id.preview)
        // Robolectric makes no real surface, so the holder callbacks are run by hand.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        // camera is private, so reflection reads it to check the shadow's preview and release
        // state.
        val camera = CheckCameraActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(check)
        assertTrue(shadowOf(camera as Camera).isPreviewing)
        check.click(R.id.finish_bt)
        controller.pause()
        assertTrue(shadowOf(camera).isReleased && check.isFinishing && SaveUtil.check4 && !SaveUtil.check2)

        // The pinhole entry reuses CheckCameraActivity with a title that matches no area, so no
        // other flag may change; check4 is left out since it was set above.
        main.click(R.id.home2_bt2)
        val pinhole = start(CheckCameraActivity::class.java, main.next()).get()
        assertEquals("针孔探测", pinhole.text(R.id.top_title))
        pinhole.click(R.id.finish_bt)
        assertTrue(pinhole.isFinishing)
        assertFalse(SaveUtil.check1 || SaveUtil.check2 || SaveUtil.check3 || SaveUtil.check5 || SaveUtil.check9)
    }

    @Test
    fun magneticDetectorComparesTheFieldWithTheLimit() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensors).addSensor(sensor)
        val main = start(MainActivity::class.java).get()
        main.click(R.id.home2_bt3)
        val control = start(SensorActivity::class.java, main.next())
        val detector = control.get()
        val ring = detector.findViewById<CircleProgressView>(R.id.progress)
        val content = detector.findViewById<TextView>(R.id.content)
        // Feeds one reading and returns the ring's progress, its bar colour and the text colour.
        fun send(x: Float, y: Float): List<Int> {
            val event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, y, 0f)).build()
            shadowOf(sensors).sendSensorEventToListeners(event)
            return listOf(ring.getProgress(), ring.getReachBarColor(), content.currentTextColor)
        }

        // The readings have magnitudes 50 and 100 (3-4-5 triangles); the larger one is expected to
        // fill the ring, turn red and vibrate.
        assertEquals(listOf(62, Color.rgb(30, 144, 255), Color.BLACK), send(30f, 40f))
        assertEquals(listOf(100, Color.RED, Color.RED), send(60f, 80f))
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // alarm_limit goes into the file Common reads; with a limit of 200 the same 100 reading is
        // expected at 50 per cent.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit().putString("alarm_limit", "200").apply()
        assertEquals(listOf(50, Color.rgb(30, 144, 255), Color.BLACK), send(60f, 80f))
        control.pause()
        assertFalse(shadowOf(sensors).hasListener(detector))
    }

    @Test
    fun bluetoothScanListsTheDevicesFoundAndEndsOk() {
        val main = start(MainActivity::class.java).get()
        main.click(R.id.home2_bt1)
        val started = shadowOf(main).nextStartedActivityForResult
        // Only the low 16 bits are compared with 2, so any higher bits added on the way are
        // ignored.
        assertEquals(2, started.requestCode and 0xffff)
        val wait = start(WaitActivity::class.java, started.intent).get()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        assertTrue(adapter.isDiscovering)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Camera-01")
        // A named device appears by name; its address would be shown only for a null name.
        wait.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        idle()
        assertEquals("Camera-01", wait.text(R.id.text))
        wait.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(wait).resultCode)
    }

    @Test
    fun loginKeepsTheTokenOrShowsTheRefusal() {
        val main = start(MainActivity::class.java).get()
        main.click(R.id.user)
        val login = start(LoginActivity::class.java, main.next()).get()
        // Status 0 toasts the reply's msg and keeps no token; status 1 below stores the token from
        // data and finishes.
        answers["/api/login"] = """{"status":0,"msg":"验证失败"}"""
        login.submit("13800000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证失败" }
        assertNull(SaveUtil.getToken())
        answers["/api/login"] = """{"status":1,"data":{"token":"t9"}}"""
        login.submit("13800000000")
        waitUntil { login.isFinishing }
        assertEquals("t9", SaveUtil.getToken())
        // sent returns the first login request, the refused one; both carried the same phone.
        assertEquals("13800000000", sent("/api/login").getString("phone"))
    }

    @Test
    fun profileShowsTheExpiryTheRemainingUsesOrThePromptAndIgnoresAnAnswerWithoutData() {
        // member_time is in seconds: 1600000000 is expected to show as the date of 1600000000000
        // ms.
        answers[DETAIL] = """{"status":1,"data":{"id":5,"name":"小明","member_type":1,"member_time":"1600000000"}}"""
        val controller = openUserCentre()
        val user = controller.get()
        waitUntil { user.text(R.id.tvName) == "昵称：小明" }
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(1600000000000)), user.text(R.id.tvTime))
        answers[DETAIL] = """{"status":1,"data":{"id":5,"name":"小明","member_type":7,"remain_num":3}}"""
        // Pausing and resuming is how these tests make the user centre fetch details again.
        controller.pause().resume()
        waitUntil { user.text(R.id.tvTime) == "还剩3次使用次数" }
        answers[DETAIL] = XIAOMING
        controller.pause().resume()
        waitUntil { user.text(R.id.tvTime) == "升级VIP，享受更多专属特权" }
        // A refusal must leave the name alone: it is first set to -, and the log count shows when
        // the reply has been handled.
        answers[DETAIL] = """{"status":0,"msg":"请先登录"}"""
        user.findViewById<TextView>(R.id.tvName).text = "-"
        val before = answered("用户详情 data:")
        controller.pause().resume()
        waitUntil { answered("用户详情 data:") > before }
        assertEquals("-", user.text(R.id.tvName))
    }

    @Test
    fun logoutAsksThenForgetsTheTokenAndAsksNothingWithoutOne() {
        val user = openUserCentre().get()
        // Logging out asks first; confirming clears the token, resets the name and opens login
        // with FLAG_ACTIVITY_CLEAR_TOP.
        user.click(R.id.logout)
        confirm()
        assertNull(SaveUtil.getToken())
        assertEquals("用户名称：暂未登录", user.text(R.id.tvName))
        val next = user.next()!!
        assertEquals(listOf(LoginActivity::class.java.name, Intent.FLAG_ACTIVITY_CLEAR_TOP), listOf(next.component!!.className, next.flags))
        // With no token, a second press is expected to show no new dialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        user.click(R.id.logout)
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun deleteAccountTakesEffectOnlyOnStatusOne() {
        answers[DETAIL] = XIAOMING
        val user = openUserCentre().get()
        waitUntil { user.text(R.id.tvName) == "昵称：小明" }
        answers["/api/user/logout"] = """{"status":0,"msg":"账户不符"}"""
        // Row 5 is account deletion; a status 0 reply keeps the token, opens nothing, and its
        // request carries id 5 from XIAOMING.
        user.item(5).performClick()
        confirm()
        waitUntil { answered("注销账户 data:") == 1 }
        assertEquals("t1", SaveUtil.getToken())
        assertNull(user.next())
        assertEquals(5, sent("/api/user/logout").getInt("id"))
        // Status 1: the token is cleared, login opens and the name resets.
        answers["/api/user/logout"] = """{"status":1}"""
        user.item(5).performClick()
        confirm()
        waitUntil { SaveUtil.getToken() == null }
        user.opened(LoginActivity::class.java)
        assertEquals("昵称：暂未登录", user.text(R.id.tvName))
    }

    @Test
    fun accountSettingsChangeTheNameShownOnReturn() {
        answers[DETAIL] = XIAOMING
        val controller = openUserCentre()
        val user = controller.get()
        // editLL opens InformationActivity, which closes on status 1 after sending the new name.
        user.click(R.id.editLL)
        val settings = start(InformationActivity::class.java, user.next()).get()
        answers["/api/user/edit"] = """{"status":1}"""
        settings.submit("小红")
        waitUntil { settings.isFinishing }
        assertEquals("小红", sent("/api/user/edit").getString("name"))
        // The new name appears only after the details are fetched again on resume.
        answers[DETAIL] = XIAOMING.replace("小明", "小红")
        controller.pause().resume()
        waitUntil { user.text(R.id.tvName) == "昵称：小红" }
    }

    @Test
    fun menuEntriesOpenTheirScreens() {
        val user = openUserCentre().get()
        val screens = listOf(VipActivity::class.java, PrivateActivity::class.java, ClauseActivity::class.java,
            InformationActivity::class.java, CustomerServiceActivity::class.java)
        // Rows 0 to 4 open these screens in order.
        screens.forEachIndexed { i, screen ->
            user.item(i).performClick()
            user.opened(screen)
        }
        user.click(R.id.go_vip)
        user.opened(VipActivity::class.java)
        val vip = start(VipActivity::class.java).get()
        assertEquals("会员专属权益", vip.text(R.id.top_title))
        assertEquals(vip.getString(R.string.vip_text), vip.text(R.id.text))
        start(FeedbackActivity::class.java)
        // The back control wired by setTop closes the user centre.
        user.click(R.id.back)
        assertTrue(user.isFinishing)
    }
}
