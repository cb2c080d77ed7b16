/*
 * Checks that both gated screens, report generation and multi-chart, open the login page when no
 * user is stored, and open themselves once signed in. For each gate, the sp_name_user preferences
 * are cleared to log out. An empty number is then refused with 请输入手机号 while the page stays open,
 * and a real number signs in and finishes it. Calling the same gate again must then start the
 * gated screen.
 */
package com.ixvatra.ljgiu.lw.report

import android.widget.EditText
import com.ixvatra.ljgiu.lw.ServerRule
import com.ixvatra.ljgiu.lw.activity.CSGenerateReportBSfsedsActivity
import com.ixvatra.ljgiu.lw.activity.MultiChartDetailTabNSdfsfedActivity
import com.ixvatra.ljgiu.lw.latestDialogTexts
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import org.junit.Assert.*
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val server = ServerRule()

    @After fun close() = closeAll()

    @Test
    fun emptyNumberIsRefusedAndEachGateOpensItsScreenAfterSigningIn() {
        val h = host()
        val gates = listOf<Pair<Class<*>, () -> Unit>>(
            CSGenerateReportBSfsedsActivity::class.java to { CSGenerateReportBSfsedsActivity.start(h) },
            MultiChartDetailTabNSdfsfedActivity::class.java to { MultiChartDetailTabNSdfsfedActivity.start(h) })
        for ((screen, gate) in gates) {
            app.getSharedPreferences("sp_name_user", 0).edit().clear().commit()
            gate()
            val login = open(next())
            assertTrue(login is LoginIndexActivity)
            // tap rather than click, since the login button is pressed twice in quick succession.
            tap(login.v(R.id.btnLogin))
            assertTrue(latestDialogTexts().contains("请输入手机号") && !login.isFinishing && !UserManager.getInstance().isLogin)
            login.v<EditText>(R.id.etPhone).setText("13800000000")
            tap(login.v(R.id.btnLogin))
            assertTrue(login.isFinishing && UserManager.getInstance().isLogin)
            gate()
            assertEquals(screen.name, next().component!!.className)
        }
    }
}
