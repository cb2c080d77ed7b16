package com.ixvatra.ljgiu.lw

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AppServer
import java.io.File

/** Starts the app server stand-in on a free loopback port and points the app at it. */
class ServerRule : ExternalResource() {
    lateinit var server: AppServer

    override fun before() {
        server = AppServer(0, File("stubs/server/data"))
        server.start()
        System.setProperty("app.server", "http://127.0.0.1:${server.port}/")
    }

    override fun after() = server.stop()
}

/** Runs the main looper until [done] holds (server answers arrive from another thread). */
fun waitUntil(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Every visible text under [view], in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is QMUIQQFaceView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun texts(activity: Activity) = texts(activity.window.decorView)

/** The texts of the dialog shown last (tips, loading and the app's dialogs). */
fun latestDialogTexts(): List<String> = (ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView?.let { texts(it) } ?: emptyList()

/** The first view under [root] whose text is [text]. */
fun viewWithText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** Clicks [view], or the nearest parent that listens for clicks (e.g. a tab cell around its title). */
fun click(view: View) {
    var target = view
    while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
    target.performClick()
}
