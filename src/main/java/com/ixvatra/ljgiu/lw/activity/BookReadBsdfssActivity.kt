/*
 * Shows one chapter of a book as a list of sentences with optional translations, styled by reading
 * settings kept as JSON in SharedPreferences. init reads the book, chapter, subtitle and
 * translation flag from the intent, loads and clamps the settings, wires the bottom buttons to
 * listeners in this package, and then fetches the chapter. Those listeners and callbacks reach
 * back through this activity's public and internal members (book, directory, subTitle, setting,
 * mAdapter, fetchContent, applyTheme), so these members are the state the page shares.
 * ContentAdapter holds the same setting object by reference, so in-place edits appear once the
 * adapter is told to rebind.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.adapter.BaseBookAdapter
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.BookContentModel
import com.ixvatra.ljgiu.lw.entity.BookContentResp
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.ixvatra.ljgiu.lw.entity.BookReadRecordModel
import com.ixvatra.ljgiu.lw.entity.BookSetModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.SpHelper
import kotlinx.android.synthetic.main.activity_book_read.*
import org.jetbrains.anko.horizontalPadding
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam
import rxhttp.wrapper.utils.GsonUtil
import java.util.HashMap

/**
 * 书籍阅读页。
 *
 * 对应布局：activity_book_read.xml
 * - topBar: QMUITopBarLayout
 * - tv_title/tv_sub: 标题（含副标题）
 * - rv_list: 内容列表（每条句子 + 译文）
 * - btn_translate/btn_directory/btn_setting: 底部操作入口
 *
 * 交互：
 * - 切换译文：控制 Adapter 的译文显隐
 * - 选择目录：拉取目录并弹窗展示，确认后拉取指定章节内容
 * - 阅读设置：BookSettingDialog（回调后应用颜色/字号/行距/边距）
 */
class BookReadBsdfssActivity : BaseActivity() {

    companion object {
        /**
         * Settings store indices into these three lists, not raw values. For example, fontSize
         * index 2 means 18sp body text, and lineSpace index 3 means a 1.4 spacing factor.
         */
        private val fontSizes = listOf(14, 16, 18, 20, 22)
        private val paddings = listOf(16, 20, 24)
        private val lineSpaces = listOf(0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f)

        /** 方便内部/回调访问字号列表。 */
        fun getFontSizes(): List<Int> = fontSizes
        /** 方便内部/回调访问边距列表。 */
        fun getPaddings(): List<Int> = paddings
        /** 方便内部/回调访问行距比例列表。 */
        fun getLineSpaces(): List<Float> = lineSpaces

        /**
         * The extras go in under the keys that init reads back. book and model must arrive
         * non-null or the page closes with a toast, and a null subTitle becomes an empty string.
         */
        fun start(mContext: Activity, book: BookModel, model: BookDirectoryModel, subTitle: String?, showTranslate: Boolean) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    mContext, BookReadBsdfssActivity::class.java,
                    arrayOf(
                            Pair("book", book),
                            Pair("model", model),
                            Pair("subTitle", subTitle),
                            Pair("showTranslate", showTranslate)
                    )
            )
        }
    }

    /** 书籍信息；可能为空（初始化失败时为空）。 */
    var book: BookModel? = null
        /**
         * Only this activity assigns it, but the listeners dereference it with !!, so they rely on
         * init having passed the null check.
         */
        private set

    override fun getLayoutId(): Int = R.layout.activity_book_read

    /** 目录当前章节；可能为空（初始化失败时为空）。 */
    var directory: BookDirectoryModel? = null

    /** 是否显示译文。 */
    private var showTranslate = false

    /** 内容列表适配器（显示句子 + 译文）。 */
    internal lateinit var mAdapter: ContentAdapter

    /** 章节子标题，用于 tv_sub。 */
    var subTitle = ""

    /**
     * Order matters here. The extras are checked before anything dereferences book or directory,
     * and loadSettings runs before initRecycler because the adapter is built from setting. The
     * back button added first is replaced when applyTheme clears the left views.
     */
    override fun init() {
        // 顶部返回按钮
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(BackClickListener(backButton, 400L, this))

        book = intent.getSerializableExtra("book") as BookModel?
        directory = intent.getSerializableExtra("model") as BookDirectoryModel?

        if (book == null || directory == null) {
            // Missing extras end the page here, and the return keeps the rest of init from
            // reaching the !! dereferences on null.
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        topBar.setTitle(book?.bookName)

        // An empty subtitle is hidden later by refreshTitle.
        subTitle = intent.getStringExtra("subTitle") ?: ""
        showTranslate = intent.getBooleanExtra("showTranslate", false)

        loadSettings()
        initButtons()
        initRecycler()
    }

    /**
     * When the feature switch disables translation, the button keeps its layout label and
     * selection. Its listener is still attached, but the listener returns early.
     */
    private fun initButtons() {
        // 按功能开关启用/禁用译文按钮
        btn_translate.isEnabled = !FuncSwitchUtils.isTranslateDisabled()

        if (btn_translate.isEnabled) {
            if (showTranslate) {
                btn_translate.run {
                    isSelected = true
                    text = "已开启白话文"
                }
            } else {
                btn_translate.run {
                    isSelected = false
                    text = "白话文"
                }
            }
        }

        btn_translate.setOnClickListener(TranslateClickListener(btn_translate, 400L, this))
        btn_directory.setOnClickListener(DirectoryClickListener(btn_directory, 400L, this))
        btn_setting.setOnClickListener(SettingClickListener(btn_setting, 400L, this))
    }

    /** 初始化阅读设置（字号/边距/行距/主题），首次使用写入默认值。 */
    var setting: BookSetModel? = BookSetModel()
    /**
     * An empty stored value leaves the initial default in setting without writing it. A value that
     * fails to parse is replaced by a fresh default, and that default is saved back.
     */
    private fun loadSettings() {
        val sp = SpHelper(mContext, "sp_name_constant")
        if (!sp.getString("book_read_setting", "").isNullOrEmpty()) {
            try {
                setting = GsonUtil.fromJson(sp.getString("book_read_setting", ""), SettingTypeToken().type) as BookSetModel?
            } catch (e: Exception) {
                setting = null
                e.printStackTrace()
            }
        }
        if (setting == null) {
            setting = BookSetModel()
            sp.putString("book_read_setting", GsonUtil.toJson(setting))
        }
        // 护眼黄使用默认背景图
        if (setting!!.color == ContextCompat.getColor(mContext, R.color.color_DCC398)) {
            // The color_DCC398 theme gets a background image instead of a flat color. Colors are
            // compared as resolved color ints.
            bg.setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            bg.setBackgroundColor(setting!!.color)
        }
        // mAdapter does not exist yet on this first call, which is why applyTheme checks
        // isInitialized.
        applyTheme()
        // Only indices at or past the end of a list are clamped, and each correction is written
        // back at once. Example: a stored padding of 5 with three paddings becomes 2, which gives
        // 24dp.
        if (setting!!.padding >= paddings.size) {
            setting!!.padding = paddings.size - 1
            sp.putString("book_read_setting", GsonUtil.toJson(setting))
        }
        ll_content.horizontalPadding = QMUIDisplayHelper.dp2px(mContext, paddings[setting!!.padding])
        if (setting!!.fontSize >= fontSizes.size) {
            setting!!.fontSize = fontSizes.size - 1
            sp.putString("book_read_setting", GsonUtil.toJson(setting))
        }
        if (setting!!.lineSpace >= lineSpaces.size) {
            setting!!.lineSpace = lineSpaces.size - 1
            sp.putString("book_read_setting", GsonUtil.toJson(setting))
        }
        // The title sizes follow the body font. Index 4 (22sp) gives a 26sp title and a 24sp
        // subtitle.
        tv_title.textSize = (4 + fontSizes[setting!!.fontSize]).toFloat()
        tv_sub.textSize = (2 + fontSizes[setting!!.fontSize]).toFloat()
    }

    /** 根据当前背景主题联动 tv_title/tv_sub 颜色，并刷新适配器。 */
    internal fun applyTheme() {
        // color_262626 is the dark theme, with a white title, a white back icon and white header
        // texts. Any other color uses the default back button and #1E1E1E texts. The left views
        // are removed first in both branches, so repeated calls replace the back button instead of
        // stacking more.
        if (setting!!.color == ContextCompat.getColor(mContext, R.color.color_262626)) {
            topBar.removeAllLeftViews()
            topBar.setTitle(book?.bookName).setTextColor(Color.WHITE)
            QMUIStatusBarHelper.setStatusBarDarkMode(mActivity)
            // The white icon reuses the standard left-back item id.
            val backButton = topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
            backButton.setOnClickListener(TopBarBackClickListener(backButton, 400L, this))
            tv_title.setTextColor(Color.WHITE)
            tv_sub.setTextColor(Color.WHITE)
        } else {
            topBar.removeAllLeftViews()
            topBar.setTitle(book?.bookName).setTextColor(
                    ContextCompat.getColor(mContext, R.color.topBarTitle)
            )
            QMUIStatusBarHelper.setStatusBarLightMode(mActivity)
            val backButton = topBar.addLeftBackImageButton()
            backButton.setOnClickListener(TopBarCloseClickListener(backButton, 400L, this))
            tv_title.setTextColor(Color.parseColor("#1E1E1E"))
            tv_sub.setTextColor(Color.parseColor("#1E1E1E"))
        }
        // This guard is needed because loadSettings calls applyTheme before initRecycler creates
        // the adapter.
        if (::mAdapter.isInitialized) {
            mAdapter.setSetting(setting!!)
        }
    }

    /** 初始化 RecyclerView（纵向列表）并拉取当前章节内容。 */
    fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The adapter receives the activity's own setting object, so in-place edits reach it on
        // the next rebind.
        mAdapter = ContentAdapter(showTranslate, setting!!)
        rv_list.adapter = mAdapter
        fetchContent()
    }

    /** 刷新顶部标题区域（tv_title + tv_sub）。 */
    fun refreshTitle() {
        tv_title.text = directory?.title
        // An empty subtitle removes tv_sub from the layout entirely.
        if (subTitle.isEmpty()) {
            tv_sub.visibility = View.GONE
            tv_sub.text = ""
        } else {
            tv_sub.visibility = View.VISIBLE
            tv_sub.text = subTitle
        }
    }

    /** 拉取章节内容并刷新适配器。 */
    fun fetchContent() {
        // Needs a non-null book and directory. It posts the book id, the chapter title and the
        // subtitle. RxLife delivers the result on the main thread, bound to this activity's
        // lifecycle. Both outcomes hide the loading view and refresh the title.
        showLoading()
        val activity: BookReadBsdfssActivity = this
        val param: RxHttpFormParam = RxHttp.postForm("api/baZi/getBoosData")
        param.add("bookId", book!!.id)
        param.add("title", directory!!.title)
        param.add("childTitle", subTitle)
        param.add("appid", "YOUR_APP_ID")
        param.asClass(BookContentResp::class.java)
                .to(com.rxjava.rxlife.RxLife.toMain<BookContentResp>(this))
                .subscribe(
                        { resp: BookContentResp -> onContentLoaded(activity, resp) },
                        { e: Throwable -> onContentError(activity, e) }
                )
    }

    private fun onContentLoaded(activity: BookReadBsdfssActivity, resp: BookContentResp) {
        activity.hideLoading()
        // Success needs code 200 and a non-empty list. In any other case the list is left as it
        // was. After a chapter switch that is the cleared list, so the empty view shows.
        if (resp.code == 200 && resp.obj != null && resp.obj!!.isNotEmpty()) {
            activity.mAdapter.setNewInstance(resp.obj)
            activity.mAdapter.setEmptyView(R.layout.layout_empty_view)
            // The read record is saved only on this branch, so a failed or empty load never moves
            // the stored reading position.
            activity.refreshTitle()
            // 记录上次阅读位置（SP）
            activity.saveReadRecord()
        } else {
            activity.mAdapter.setEmptyView(R.layout.layout_empty_view)
            activity.refreshTitle()
        }
    }

    private fun onContentError(activity: BookReadBsdfssActivity, t: Throwable) {
        activity.hideLoading()
        // The throwable is not reported. The page just falls back to the empty view and updates
        // the title for the requested chapter.
        activity.mAdapter.setEmptyView(R.layout.layout_empty_view)
        activity.refreshTitle()
    }

    /** 记录阅读位置到 SP（书籍 id -> 最近一次目录标题/子标题）。 */
    fun saveReadRecord() {
        // The record is a single JSON map keyed by book id. The whole map is read, one entry is
        // updated or created, and the whole map is written back, so entries for other books
        // survive. Example: with an entry for book 12 saved, reading book 12 overwrites its
        // titles, while reading book 30 adds a second entry.
        val sp = SpHelper(mContext, "sp_name_constant")
        var bookReadRecord = sp.getString("book_read_record", "")
        if (bookReadRecord.isNullOrEmpty()) {
            bookReadRecord = GsonUtil.toJson(HashMap<Long, BookReadRecordModel>())
            sp.putString("book_read_record", bookReadRecord)
        }
        val typeToken = ReadRecordTypeToken().type
        // The type token lets Gson turn the JSON object's string keys back into Long keys, so
        // containsKey can match book.id.
        val map = GsonUtil.fromJson(bookReadRecord, typeToken) as HashMap<Long, BookReadRecordModel>
        var model: BookReadRecordModel? = null
        if (map.containsKey(book!!.id)) {
            model = map[book!!.id]
        }
        if (null == model) {
            model = BookReadRecordModel()
        }
        model.bookId = book!!.id
        model.directoryTitle = directory!!.title
        model.directorySubTitle = subTitle
        map[book!!.id] = model
        sp.putString("book_read_record", GsonUtil.toJson(map))
    }

    /** 供同包的监听器读取页面的 mContext。 */
    internal fun pageContext(): Context = mContext

    /** 供同包的监听器调用父类的登录跳转。 */
    internal fun startLogin() {
        toLogin()
    }

    /** 内容列表 Adapter：展示句子与译文，并带字号/行距配置。 */
    class ContentAdapter(
            /** 是否显示译文。 */
            private var showTranslate: Boolean,
            /** 阅读设置模型，影响字号/间距/配色。 */
            private var setting: BookSetModel
    ) : BaseBookAdapter<BookContentModel, BaseViewHolder>(R.layout.item_book_read) {

        /**
         * Full bind. Text, translation visibility, sizes, spacing and sentence color are all
         * recomputed from showTranslate and setting on every bind, so notifyDataSetChanged is
         * enough to restyle every row.
         */
        override fun convert(holder: BaseViewHolder, item: BookContentModel) {
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            holder.setText(R.id.tv_content, item.sentence)
            val tvTranslate = holder.getView<TextView>(R.id.tv_translate)
            // A null translate first becomes the text "null" through toString. The check below
            // then replaces it, because isNullOrEmpty also covers null.
            tvTranslate.text = item.translate.toString()
            // 译文为空时显示提示语
            if (item.translate.isNullOrEmpty()) {
                tvTranslate.text = "暂无译文"
            }
            // 译文显隐：根据 showTranslate 切换可见性
            if (showTranslate) {
                tvTranslate.visibility = View.VISIBLE
            } else {
                tvTranslate.visibility = View.GONE
            }
            // fontSize and lineSpace are used as indices with no bounds check here, so they rely
            // on the clamping done in loadSettings or by the dialog.
            tvContent.textSize = fontSizes[setting.fontSize].toFloat()
            tvTranslate.textSize = fontSizes[setting.fontSize].toFloat()
            tvContent.setLineSpacing(0f, lineSpaces[setting.lineSpace])
            tvTranslate.setLineSpacing(0f, lineSpaces[setting.lineSpace])
            val translateParams = tvTranslate.layoutParams as ViewGroup.MarginLayoutParams
            // The margins grow with the square of the spacing factor and are truncated to whole
            // dp. Factor 1.4 gives 16×1.96 = 31 dp here and 20×1.96 = 39 dp below, while factor
            // 0.8 gives 10 dp and 12 dp.
            translateParams.topMargin = QMUIDisplayHelper.dp2px(context, (16 * lineSpaces[setting.lineSpace] * lineSpaces[setting.lineSpace]).toInt())
            tvTranslate.layoutParams = translateParams
            val cl = holder.getView<LinearLayout>(R.id.cl)
            val clParams = cl.layoutParams as ViewGroup.MarginLayoutParams
            clParams.bottomMargin = QMUIDisplayHelper.dp2px(context, (20 * lineSpaces[setting.lineSpace] * lineSpaces[setting.lineSpace]).toInt())
            cl.layoutParams = clParams
            // Only the sentence color follows the dark theme. The translation's color is never set
            // in this adapter.
            if (setting.color == ContextCompat.getColor(context, R.color.color_262626)) {
                tvContent.setTextColor(Color.WHITE)
            } else {
                tvContent.setTextColor(Color.parseColor("#1E1E1E"))
            }
        }

        override fun convert(holder: BaseViewHolder, item: BookContentModel, payloads: List<Any>) {
            // Payload 1 updates only the translation visibility. Any other non-empty payload
            // changes nothing, and an empty payload list falls back to the full bind.
            if (payloads.isNotEmpty()) {
                val payload: Any = payloads[0]
                if (payload == 1) {
                    val tvTranslate = holder.getView<TextView>(R.id.tv_translate)
                    if (showTranslate) tvTranslate.visibility = View.VISIBLE else tvTranslate.visibility = View.GONE
                }
            } else {
                convert(holder, item)
            }
        }

        /**
         * This call is required after a new setting object is swapped in. For in-place edits it
         * only triggers the rebind.
         */
        fun setSetting(setting: BookSetModel) {
            this.setting = setting
            notifyDataSetChanged()
        }

        /**
         * This rebinds every row through the full convert, not through payload 1.
         */
        fun setShowTranslate(b: Boolean) {
            showTranslate = b
            notifyDataSetChanged()
        }
    }
}
