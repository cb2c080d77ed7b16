/*
 * Robolectric tests for the book catalogue and reading screens, with responses supplied by
 * ServerRule. The first test opens a chapter from the catalogue, then switches to the translation,
 * changes chapter from the directory dialog, changes reading settings and checks that they persist
 * and reset. The second covers clamping of stored settings, the read record kept as a JSON map,
 * the sign-in gate on translation, and the empty view for a book without a vernacular version.
 */
package com.ixvatra.ljgiu.lw

import android.app.Activity
import android.content.Intent
import android.graphics.Color.WHITE
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.activity.*
import com.ixvatra.ljgiu.lw.entity.*
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.qumisw.lgkri.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class BookReadTest {
    // @get:Rule puts the annotation on the getter, which JUnit needs for a Kotlin property rule.
    @get:Rule val server = ServerRule()
    // Settings and the read record both live in sp_name_constant. The getter fetches the
    // preferences again on every use.
    private val sp get() = getApplication().getSharedPreferences("sp_name_constant", 0)
    private fun record() = sp.getString("book_read_record", "")!!
    // Decodes the stored settings into the list [fontSize, lineSpace, padding, color] for
    // comparison.
    private fun setting() = Gson().fromJson(sp.getString("book_read_setting", ""), BookSetModel::class.java).run { listOf(fontSize, lineSpace, padding, color) }
    private fun Activity.tv(id: Int) = findViewById<TextView>(id)!!
    private fun book(id: Long, name: String, vernacular: Int) = BookModel().apply { this.id = id; bookName = name; isHaveVernacular = vernacular }
    private fun read(i: Intent) = Robolectric.buildActivity(BookReadBsdfssActivity::class.java, i).setup().get()
    private fun started() = shadowOf(getApplication()).nextStartedActivity

    @Test
    fun catalogueChapterTranslationDirectoryAndSettings() {
        // Signs in first, so translation opens directly; the second test covers the signed-out
        // redirect.
        UserManager.getInstance().login("13800000000")
        // A plain Activity launches the catalogue, and started() then takes the Intent it
        // recorded.
        BookBSfefActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), book(1, "滴天髓", 1))
        val page = Robolectric.buildActivity(BookBSfefActivity::class.java, started()).setup().get()
        waitUntil("catalogue") { "天道" in texts(page) }
        click(viewWithText(page.window.decorView, "天道")!!)
        val read = read(started())
        waitUntil("lines") { "欲识三元万法宗，先观帝载与神功。" in texts(read) }
        assertEquals("通神论 天道", "${read.tv(R.id.tv_title).text} ${read.tv(R.id.tv_sub).text}")
        // Opening a chapter saves it in book_read_record.
        assertTrue(record().contains("天道"))

        click(read.tv(R.id.btn_translate))
        waitUntil("translation") { "想认识天、地、人三元万法的根本，先要看天地主宰的运行与造化之功。" in texts(read) }
        click(read.tv(R.id.btn_directory))
        waitUntil("directory") { "地道" in latestDialogTexts() }
        click(viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "地道")!!)
        waitUntil("chapter") { "坤元合德机缄通，五气偏全定吉凶。" in texts(read) }
        assertEquals("地道", read.tv(R.id.tv_sub).text)
        assertTrue(record().contains("地道"))

        click(read.tv(R.id.btn_setting))
        // One press each on font size, padding, line spacing and the fourth colour swatch.
        for (id in listOf(R.id.tvFontSizePlus, R.id.tvPaddingPlus, R.id.tvLineSpacePlus, R.id.vColor4)) ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        // After one step each, the title is size 22 and white, and the content padding is 24.
        assertEquals(listOf(22f, WHITE, 24), read.run { listOf(tv(R.id.tv_title).textSize, tv(R.id.tv_title).currentTextColor, findViewById<View>(R.id.ll_content)!!.paddingLeft) })
        assertEquals(listOf(2, 2, 2, 0xFF262626.toInt()), setting())
        // Rebuilding from the same Intent checks that the settings are reloaded from preferences.
        val again = read(read.intent)
        assertEquals(listOf(22f, WHITE), again.tv(R.id.tv_title).run { listOf(textSize, currentTextColor) })
        click(again.tv(R.id.btn_setting))
        // tvDefault resets both the display and the stored values to BookSetModel's defaults.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDefault)!!.performClick()
        assertEquals(20f, again.tv(R.id.tv_title).textSize)
        assertEquals(BookSetModel().run { listOf(fontSize, lineSpace, padding, color) }, setting())
    }

    private fun read(book: BookModel, title: String, sub: String) = read(Intent(getApplication(), BookReadBsdfssActivity::class.java)
        .putExtra("book", book).putExtra("model", BookDirectoryModel().apply { this.title = title }).putExtra("subTitle", sub))

    @Test
    fun clampedSettingsRecordMapTranslationGateAndEmptyView() {
        // Out-of-range stored values: the test expects fontSize 9 to become 4, lineSpace 7 to
        // become 5 and padding 5 to become 2, while color -1 is kept.
        sp.edit().putString("book_read_setting", """{"color":-1,"fontSize":9,"lineSpace":7,"padding":5}""")
            .putString("book_read_record", """{"99":{"bookId":99,"directoryTitle":"别章"}}""").commit()
        val read = read(book(3, "论语", 1), "学而第一", "第一章")
        waitUntil("lines") { "子曰：学而时习之，不亦说乎？" in texts(read) }
        // The tests expect a title size of 22 at stored level 2 and 26 at level 4.
        assertEquals(26f, read.tv(R.id.tv_title).textSize)
        assertEquals(listOf(4, 5, 2, -1), setting())
        // Book 3 is added under the key "3" next to the existing 99 entry.
        assertTrue(record(), record().contains("别章") && record().contains("\"3\""))
        // While signed out, translate starts LoginIndexActivity, and the button keeps the label
        // 白话文.
        click(read.tv(R.id.btn_translate))
        assertEquals(LoginIndexActivity::class.java.name, started().component!!.className)
        assertEquals("白话文", read.tv(R.id.btn_translate).text)

        UserManager.getInstance().login("13800000000")
        // Book 2 has no vernacular version, and the chapter has no content.
        val none = read(book(2, "周易", 0), "无此章", "")
        waitUntil("empty view") { "暂无数据" in texts(none) }
        assertEquals("无此章", none.tv(R.id.tv_title).text)
        // A chapter without content is not added to the record.
        assertFalse(record().contains("\"2\""))
        click(none.tv(R.id.btn_translate))
        // Without a vernacular version, the translate button only shows a toast.
        assertEquals("周易书籍白话文正在整理中", ShadowToast.getTextOfLatestToast())
    }
}
