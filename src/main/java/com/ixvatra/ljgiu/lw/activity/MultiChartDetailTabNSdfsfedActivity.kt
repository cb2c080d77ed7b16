/*
 * Runs a screen that compares up to five chosen birth charts side by side. Chosen cases sit in
 * caseList, usually followed by one placeholder entry that opens the case picker. Each chart
 * fetched from the server goes into basicModels at the same index as its case, and both lists are
 * read by that index. Selecting a case stores its chart and rebuilds the detail tabs. Tapping a
 * compare label builds four row tables from both lists on a background thread and shows them in
 * MultiChartTableDialog.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.adapter.CaseAdapter
import com.ixvatra.ljgiu.lw.adapter.CompareInfoAdapter
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.MultiChartTableDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.MultiChartTableChildModel1
import com.ixvatra.ljgiu.lw.entity.MultiChartTableParentModel1
import com.ixvatra.ljgiu.lw.entity.TabEntity
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.fragment.CSMiddleInfoFragment
import com.ixvatra.ljgiu.lw.fragment.CSReportDetailTabFragment
import com.ixvatra.ljgiu.lw.fragment.CSSeniorInfoFragment
import com.ixvatra.ljgiu.lw.fragment.CSSimpleInfoFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.activity_multi_chart_detail_tab.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

/**
 * 类描述：多盘对比详情
 */
@SuppressLint("SetTextI18n")
class MultiChartDetailTabNSdfsfedActivity : BaseActivity() {
    /**
     * Set up in initCaseList, which init calls before anything reads it. The delete toggle and the
     * event handler also use it. In caseList the placeholder is marked by emptyCaseId.
     * selectedIndex starts at -1 for no selection. maxCaseCount caps how many real cases can be
     * held.
     */
    private lateinit var mCaseAdapter: CaseAdapter

    //当前案例
    private var currentCase: ComposingStickCaseModel? = null

    //是否删除模式
    private var deleteMode = false

    //排盘数据
    private val basicModels = arrayListOf<CSBasicModel>()

    //案例数据
    private val caseList = arrayListOf<ComposingStickCaseModel>()

    //最大案例数量
    private val maxCaseCount = 5

    //选中的案例
    private var selectedIndex = -1

    //空案例Id
    private val emptyCaseId = -1024L

    //是否以立春为界
    private var animalLiChunSwitch = true

    //基础
    private val baseTableGroups = arrayListOf<MultiChartTableParentModel1>()

    //四柱
    private val pillarTableGroups = arrayListOf<MultiChartTableParentModel1>()

    //五行
    private val elementTableGroups = arrayListOf<MultiChartTableParentModel1>()

    //神煞
    private val spiritTableGroups = arrayListOf<MultiChartTableParentModel1>()

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_chart_detail_tab
    }

    /**
     * Builds the top bar and both lists, then attaches the delete toggle. The zodiac boundary
     * preference is read last; it is first used when a chart request is sent.
     */
    override fun init() {
        topBar.setTitle("多盘对比").setTextColor(Color.BLACK)
        val backButton = topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image)
        backButton.setOnClickListener(
            FinishOnDebounceClickListener(
                backButton, 400L, this
            )
        )

        // Starts in normal mode, so the label reads "批量删除"; ToggleDeleteClickListener switches it
        // to "完成" and back.
        val rvButton =
            topBar.addRightTextButton("批量删除", R.id.top_bar_right_text)
        BaZiUtils.setButtonIcon(mContext, rvButton, R.mipmap.icon_delete_multi_chart, -0x1000000)
        // Both lists must exist before the toggle listener is attached, because the toggle calls
        // into mCaseAdapter.
        initCaseList()
        initCompareList()
        rvButton.setOnClickListener(
            ToggleDeleteClickListener(
                rvButton, 400L, this, rvButton
            )
        )

        //是否以立春为界（默认）
        animalLiChunSwitch = SpHelper(
            mContext,
            "sp_name_constant"
        ).getBoolean("key_switch_zodiac_li_chun", true)
    }

    /**
     * Closes the activity from the back button, ignoring taps that come too close together. The
     * last tap time is tracked per view through ClickUtils.
     */
    private class FinishOnDebounceClickListener(
        private val target: View,
        private val intervalMillis: Long,
        private val activity: MultiChartDetailTabNSdfsfedActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap passes when more than intervalMillis have gone by since the last accepted tap
            // on this view, or when the view is Checkable. With 400 ms, taps at 0 ms and 300 ms
            // give one accepted tap; a tap at 500 ms passes again.
            if (currentTimeMillis - ClickUtils.getLastClickTime(target) > intervalMillis || target is Checkable) {
                ClickUtils.setLastClickTime(target, currentTimeMillis)
                (target as QMUIAlphaImageButton).also { activity.finish() }
            }
        }

    }

    /**
     * Uses the same debounce as the back button. Each accepted tap flips the activity's
     * deleteMode, relabels the button and pushes the new mode into the case adapter.
     */
    private class ToggleDeleteClickListener(
        private val target: View,
        private val intervalMillis: Long,
        private val activity: MultiChartDetailTabNSdfsfedActivity,
        private val button: Button
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ClickUtils.getLastClickTime(target) > intervalMillis || target is Checkable) {
                ClickUtils.setLastClickTime(target, currentTimeMillis)
                (target as Button).also {
                    // Delete mode decides two things: whether the delete icon removes a case, and
                    // whether tapping an item is refused with a hint.
                    activity.deleteMode = !activity.deleteMode
                    if (activity.deleteMode) {
                        button.text = "完成"
                    } else {
                        button.text = "批量删除"
                    }
                    //改变案例列表当前模式
                    activity.mCaseAdapter.setDeleteMode(activity.deleteMode)
                }
            }
        }

    }

    /**
     * Handles EventBus events on the main thread. Tag 10001 carries the case picked in the picker
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun doEvent(event: EventBusBean) {
        when (event.tag) {
            //选择的排盘案例
            10001 -> {
                if (event.object1 is ComposingStickCaseModel) {
                    currentCase = event.object1 as ComposingStickCaseModel
                    // The picked case takes the slot of the trailing placeholder. For example, [A,
                    // empty] becomes [A, B], and a new placeholder makes it [A, B, empty]. With
                    // [A, B, C, D, empty], E fills index 4; the size then reaches 5, so no
                    // placeholder is added.
                    val index = caseList.size - 1
                    caseList[index] = currentCase!!
                    if (caseList.size < maxCaseCount) {
                        caseList.add(createEmptyCase())
                    }
                    mCaseAdapter.setList(caseList)
                    mCaseAdapter.updateCheckPosition(index)
                    selectedIndex = index
                    // The default replaceSelected = false appends the result to basicModels. That
                    // keeps the new chart at the same index as the new case.
                    requestPaiPan()
                }
            }
        }
    }

    /**
     * Wires the horizontal case strip. Tapping the delete icon removes a case; tapping an item
     * selects it or opens the picker. The strip starts with only the placeholder.
     */
    private fun initCaseList() {
        mCaseAdapter = CaseAdapter()
        rvCaseList.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvCaseList.adapter = mCaseAdapter
        //子控件点击事件
        mCaseAdapter.addChildClickViewIds(R.id.ivDelete)
        // Deletion runs only in delete mode, and never on the placeholder. It removes index i from
        // caseList and basicModels together, so later entries keep matching indices.
        mCaseAdapter.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view1: View, i: Int ->
            if (view1.id == R.id.ivDelete) {
                val model = mCaseAdapter.getItem(i)
                //意味着要执行删除操作
                if (deleteMode && model.id != emptyCaseId) {
                    caseList.removeAt(i)
                    basicModels.removeAt(i)
                    // When the list was full there was no placeholder. After a removal, one is
                    // appended so a new case can be added again.
                    val lastModel = caseList[caseList.size - 1]
                    if (lastModel.id != emptyCaseId) {
                        caseList.add(createEmptyCase())
                    }
                    mCaseAdapter.setList(caseList)
                    // Checked before selectedIndex is changed, because the shift below would hide
                    // that the deleted item was the selected one.
                    val deletedSelected = selectedIndex == i
                    // A case before the selected one moves the selection down with its case.
                    if (i < selectedIndex) {
                        // Example: with [A, B, C, empty] and C selected at 2, deleting A gives [B,
                        // C, empty]. The selection becomes 1 and still points at C.
                        selectedIndex--
                        mCaseAdapter.updateCheckPosition(selectedIndex)
                    }
                    //删除的是选中的案例
                    if (deletedSelected || caseList[selectedIndex].id == emptyCaseId) {
                        // Falls back to the first entry when the selected case was deleted, or
                        // when the index now lands on the placeholder. Deleting C at 2 from [A, B,
                        // C, empty] selects A at 0.
                        selectedIndex = 0
                        currentCase = mCaseAdapter.getItem(selectedIndex)
                        mCaseAdapter.updateCheckPosition(selectedIndex)
                        //若有数据则显示第一个案例，否则清空显示
                        if (basicModels.isNotEmpty()) {
                            // Shows the first chart as stored, without a new request.
                            saveCaseModel(basicModels[selectedIndex])
                        } else {
                            // No charts remain, so only the placeholder is left. The highlight is
                            // cleared, the tabs are hidden and the displayed fragments are
                            // removed.
                            mCaseAdapter.updateCheckPosition(-1)
                            tabLayout.visibility = View.GONE
                            //移除已显示的碎片
                            for (fragment in supportFragmentManager.fragments) {
                                if (fragment is BaseFragment) {
                                    supportFragmentManager.beginTransaction()
                                        .remove(fragment)
                                        .commitNowAllowingStateLoss()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Tapping an item picks the case and shows its chart. Tapping the placeholder opens the
        // picker, whose choice comes back through doEvent.
        mCaseAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, i: Int ->
            //删除模式不执行
            if (deleteMode) {
                Toast.makeText(this, "可先点击完成退出删除模式", Toast.LENGTH_SHORT)
                    .show()
                return@setOnItemClickListener
            }
            val model = mCaseAdapter.getItem(i)
            // The placeholder has no chart. Choosing one in the picker adds a case rather than
            // changing the selection.
            if (model.id == emptyCaseId) {
                //空状态，需要重新选择
                SelectComposingStickCaseSdfwsActivity.start(mContext)
            } else {
                selectedIndex = i
                currentCase = mCaseAdapter.getItem(selectedIndex)
                // The chart is shown or fetched only when updateCheckPosition returns true.
                if (mCaseAdapter.updateCheckPosition(selectedIndex)) {
                    // An entry that is not loaded has its chart requested again, which replaces
                    // this entry in place.
                    if (hasChart(selectedIndex)) {
                        saveCaseModel(basicModels[selectedIndex])
                    } else {
                        //未查询到排盘信息
                        requestPaiPan(true)
                    }
                }
            }
        }
        // An empty strip still shows one tappable placeholder.
        caseList.add(createEmptyCase())
        mCaseAdapter.setList(caseList)
    }

    /**
     * Sets up four compare labels in a 4-column grid. The tapped label's index is passed to
     * MultiChartTableDialog.
     */
    private fun initCompareList() {
        val compareAdapter = CompareInfoAdapter()
        rvCompareInfo.layoutManager = GridLayoutManager(this, 4)
        rvCompareInfo.adapter = compareAdapter
        rvCompareInfo.addItemDecoration(GridSpaceItemDecoration(4, 10, 15))
        compareAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, i: Int ->
            if (basicModels.size <= 0) {
                Toast.makeText(this, "请先选择案例", Toast.LENGTH_SHORT)
                    .show()
                return@setOnItemClickListener
            }
            showLoading()
            // The tables are built off the main thread. The dialog is created back on Main, and it
            // reads the same shared group lists that fillTableGroups has just refilled.
            lifecycleScope.launch(Dispatchers.IO) {
                fillTableGroups()
                withContext(Dispatchers.Main) {
                    hideLoading()
                    MultiChartTableDialog(
                        mContext, baseTableGroups, elementTableGroups, spiritTableGroups,
                        pillarTableGroups, i
                    )
                        .show()
                }
            }
        }
        compareAdapter.setList(arrayListOf("基础合盘", "五行个数", "神煞", "四柱"))
    }

    /**
     * 填充四种数据
     */
    private fun fillTableGroups() {
        // Rebuilds the four table groups from scratch on every compare tap. Because the groups are
        // cleared first, a repeat tap never stacks rows.
        baseTableGroups.clear()
        pillarTableGroups.clear()
        elementTableGroups.clear()
        spiritTableGroups.clear()
        // There are 27 row lists: rows 0–6 form the basic table, 7–15 the pillars, 16–21 the
        // element counts and 22–26 the spirit table. Each list gets one cell per case slot.
        val caseList0 = arrayListOf<MultiChartTableChildModel1>()
        val caseList1 = arrayListOf<MultiChartTableChildModel1>()
        val caseList2 = arrayListOf<MultiChartTableChildModel1>()
        val caseList3 = arrayListOf<MultiChartTableChildModel1>()
        val caseList4 = arrayListOf<MultiChartTableChildModel1>()
        val caseList5 = arrayListOf<MultiChartTableChildModel1>()
        val caseList6 = arrayListOf<MultiChartTableChildModel1>()
        val caseList7 = arrayListOf<MultiChartTableChildModel1>()
        val caseList8 = arrayListOf<MultiChartTableChildModel1>()
        val caseList9 = arrayListOf<MultiChartTableChildModel1>()
        val caseList10 = arrayListOf<MultiChartTableChildModel1>()
        val caseList11 = arrayListOf<MultiChartTableChildModel1>()
        val caseList12 = arrayListOf<MultiChartTableChildModel1>()
        val caseList13 = arrayListOf<MultiChartTableChildModel1>()
        val caseList14 = arrayListOf<MultiChartTableChildModel1>()
        val caseList15 = arrayListOf<MultiChartTableChildModel1>()
        val caseList16 = arrayListOf<MultiChartTableChildModel1>()
        val caseList17 = arrayListOf<MultiChartTableChildModel1>()
        val caseList18 = arrayListOf<MultiChartTableChildModel1>()
        val caseList19 = arrayListOf<MultiChartTableChildModel1>()
        val caseList20 = arrayListOf<MultiChartTableChildModel1>()
        val caseList21 = arrayListOf<MultiChartTableChildModel1>()
        val caseList22 = arrayListOf<MultiChartTableChildModel1>()
        val caseList23 = arrayListOf<MultiChartTableChildModel1>()
        val caseList24 = arrayListOf<MultiChartTableChildModel1>()
        val caseList25 = arrayListOf<MultiChartTableChildModel1>()
        val caseList26 = arrayListOf<MultiChartTableChildModel1>()

        try {
            //body数据
            // Every row gets exactly maxCaseCount cells: real values for loaded models, blanks
            // for failed ones and after them. This keeps all rows in a table the same width. Cell
            // i reads caseList[i] and basicModels[i], relying on the two lists sharing indices.
            for (i in 0 until maxCaseCount) {
                // A slot with a loaded chart fills every row. A slot that is out of range or has a
                // failed chart gets blank cells in every row, with the header row still flagged
                // isHead.
                if (hasChart(i)) {
                    // Entries 0–3 of baZiListOnSiZhu are read as year, month, day and hour. The
                    // row labels below match that order.
                    val y = basicModels[i].baZiListOnSiZhu[0]
                    val m = basicModels[i].baZiListOnSiZhu[1]
                    val d = basicModels[i].baZiListOnSiZhu[2]
                    val h = basicModels[i].baZiListOnSiZhu[3]
                    // This single header cell, holding the case name and sex, is reused in the
                    // header row of all four tables.
                    val nameCell = MultiChartTableChildModel1(
                        caseList[i].caseName + "(" + BaZiUtils.getSexText(caseList[i].sex) + ")", isHead = true
                    )
                    caseList0.add(nameCell)
                    caseList1.add(MultiChartTableChildModel1(caseList[i].animal))
                    // The day pillar's stem and branch fill the "日元" and "夫妻宫" rows of the basic
                    // table. The same values fill "日干" and "日支" in the pillar table.
                    caseList2.add(MultiChartTableChildModel1(d.tianGan))
                    caseList3.add(MultiChartTableChildModel1(d.diZhi))
                    var body = MultiChartTableChildModel1(basicModels[i].baZiOpinion.wuXingQueShi)
                    caseList4.add(body)
                    body = MultiChartTableChildModel1(basicModels[i].baZiOpinion.wuXingZuiWang)
                    caseList5.add(body)
                    body = MultiChartTableChildModel1(basicModels[i].baZiOpinion.wuXingZuiRuo)
                    caseList6.add(body)
                    //四柱数据
                    caseList7.add(nameCell)
                    body = MultiChartTableChildModel1(y.tianGan)
                    caseList8.add(body)
                    body = MultiChartTableChildModel1(y.diZhi)
                    caseList9.add(body)
                    body = MultiChartTableChildModel1(m.tianGan)
                    caseList10.add(body)
                    body = MultiChartTableChildModel1(m.diZhi)
                    caseList11.add(body)
                    body = MultiChartTableChildModel1(d.tianGan)
                    caseList12.add(body)
                    body = MultiChartTableChildModel1(d.diZhi)
                    caseList13.add(body)
                    body = MultiChartTableChildModel1(h.tianGan)
                    caseList14.add(body)
                    body = MultiChartTableChildModel1(h.diZhi)
                    caseList15.add(body)
                    //五行个数
                    caseList16.add(nameCell)
                    // Each element cell shows the energy with a percent sign, such as "35%", and
                    // carries the element's name separately.
                    body = MultiChartTableChildModel1(
                        "${basicModels[i].baZiOpinion.jingEnergy}%",
                        name = basicModels[i].baZiOpinion.jingName
                    )
                    caseList17.add(body)
                    body = MultiChartTableChildModel1(
                        "${basicModels[i].baZiOpinion.muEnergy}%", name = basicModels[i].baZiOpinion.muName
                    )
                    caseList18.add(body)
                    body = MultiChartTableChildModel1(
                        "${basicModels[i].baZiOpinion.shuiEnergy}%", name = basicModels[i].baZiOpinion.shuiName
                    )
                    caseList19.add(body)
                    body = MultiChartTableChildModel1(
                        "${basicModels[i].baZiOpinion.huoEnergy}%", name = basicModels[i].baZiOpinion.huoName
                    )
                    caseList20.add(body)
                    body = MultiChartTableChildModel1(
                        "${basicModels[i].baZiOpinion.tuEnergy}%", name = basicModels[i].baZiOpinion.tuName
                    )
                    caseList21.add(body)
                    //神煞
                    caseList22.add(nameCell)
                    // Spaces become line breaks, so each spirit term sits on its own line in the
                    // cell.
                    body = MultiChartTableChildModel1(y.shenSha.replace(" ", "\n"))
                    caseList23.add(body)
                    body = MultiChartTableChildModel1(m.shenSha.replace(" ", "\n"))
                    caseList24.add(body)
                    body = MultiChartTableChildModel1(d.shenSha.replace(" ", "\n"))
                    caseList25.add(body)
                    body = MultiChartTableChildModel1(h.shenSha.replace(" ", "\n"))
                    caseList26.add(body)
                } else {
                    caseList0.add(MultiChartTableChildModel1(isHead = true))
                    caseList1.add(MultiChartTableChildModel1())
                    caseList2.add(MultiChartTableChildModel1())
                    caseList3.add(MultiChartTableChildModel1())
                    caseList4.add(MultiChartTableChildModel1())
                    caseList5.add(MultiChartTableChildModel1())
                    caseList6.add(MultiChartTableChildModel1())
                    caseList7.add(MultiChartTableChildModel1(isHead = true))
                    caseList8.add(MultiChartTableChildModel1())
                    caseList9.add(MultiChartTableChildModel1())
                    caseList10.add(MultiChartTableChildModel1())
                    caseList11.add(MultiChartTableChildModel1())
                    caseList12.add(MultiChartTableChildModel1())
                    caseList13.add(MultiChartTableChildModel1())
                    caseList14.add(MultiChartTableChildModel1())
                    caseList15.add(MultiChartTableChildModel1())
                    caseList16.add(MultiChartTableChildModel1(isHead = true))
                    caseList17.add(MultiChartTableChildModel1())
                    caseList18.add(MultiChartTableChildModel1())
                    caseList19.add(MultiChartTableChildModel1())
                    caseList20.add(MultiChartTableChildModel1())
                    caseList21.add(MultiChartTableChildModel1())
                    caseList22.add(MultiChartTableChildModel1(isHead = true))
                    caseList23.add(MultiChartTableChildModel1())
                    caseList24.add(MultiChartTableChildModel1())
                    caseList25.add(MultiChartTableChildModel1())
                    caseList26.add(MultiChartTableChildModel1())
                }
            }
            //基础合盘
            baseTableGroups.add(MultiChartTableParentModel1("类型", caseList0))
            baseTableGroups.add(MultiChartTableParentModel1("生肖", caseList1))
            baseTableGroups.add(MultiChartTableParentModel1("日元", caseList2))
            baseTableGroups.add(MultiChartTableParentModel1("夫妻宫", caseList3))
            baseTableGroups.add(MultiChartTableParentModel1("五行缺失", caseList4))
            baseTableGroups.add(MultiChartTableParentModel1("最旺五行", caseList5))
            // The third argument is true only on the last row of each table.
            baseTableGroups.add(MultiChartTableParentModel1("最弱五行", caseList6, true))
            //四柱
            pillarTableGroups.add(MultiChartTableParentModel1("四柱", caseList7))
            pillarTableGroups.add(MultiChartTableParentModel1("年干", caseList8))
            pillarTableGroups.add(MultiChartTableParentModel1("年支", caseList9))
            pillarTableGroups.add(MultiChartTableParentModel1("月干", caseList10))
            pillarTableGroups.add(MultiChartTableParentModel1("月支", caseList11))
            pillarTableGroups.add(MultiChartTableParentModel1("日干", caseList12))
            pillarTableGroups.add(MultiChartTableParentModel1("日支", caseList13))
            pillarTableGroups.add(MultiChartTableParentModel1("时干", caseList14))
            pillarTableGroups.add(MultiChartTableParentModel1("时支", caseList15, true))
            //五行个数
            elementTableGroups.add(MultiChartTableParentModel1("五行", caseList16))
            elementTableGroups.add(MultiChartTableParentModel1("金", caseList17))
            elementTableGroups.add(MultiChartTableParentModel1("木", caseList18))
            elementTableGroups.add(MultiChartTableParentModel1("水", caseList19))
            elementTableGroups.add(MultiChartTableParentModel1("火", caseList20))
            elementTableGroups.add(MultiChartTableParentModel1("土", caseList21, true))
            //神煞
            spiritTableGroups.add(MultiChartTableParentModel1("神煞参数", caseList22))
            spiritTableGroups.add(MultiChartTableParentModel1("年柱", caseList23))
            spiritTableGroups.add(MultiChartTableParentModel1("月柱", caseList24))
            spiritTableGroups.add(MultiChartTableParentModel1("日柱", caseList25))
            spiritTableGroups.add(MultiChartTableParentModel1("时柱", caseList26, true))
        } catch (ignored: Exception) {
            // The groups are only added after the loop ends. An exception inside the loop
            // therefore leaves all four empty, and the dialog then opens with no rows.
            hideLoading()
        }
    }

    /** An entry counts as loaded only when it exists and its baZi.month is positive. */
    private fun hasChart(index: Int) = index < basicModels.size && basicModels[index].baZi.month > 0

    /**
     * 创建空案例
     */
    private fun createEmptyCase(): ComposingStickCaseModel {
        // The sentinel id is the only thing that tells the placeholder apart from a real case.
        return ComposingStickCaseModel().also {
            it.id = emptyCaseId
        }
    }

    /**
     * 显示案例内容
     */
    private fun showCaseTabs() {
        // Builds the detail tabs for currentCase, replacing whatever tabs were shown before.
        if (currentCase == null) {
            return
        }
        //移除之前显示的碎片
        for (fragment in supportFragmentManager.fragments) {
            // Old BaseFragment instances are removed right away, so the new adapter does not sit
            // on top of pages from the previous case.
            if (fragment is BaseFragment) {
                supportFragmentManager.beginTransaction().remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        }
        viewTabContent.visibility = View.VISIBLE
        // There are three fixed tabs. A fourth, "案例解析", is added only when
        // FuncSwitchUtils.isCaseReportOpen() is true.
        val tabs = arrayListOf("基本信息", "基础排盘", "专业排盘")
        val fragments = ArrayList<BaseFragment>()
        val tabEntities = ArrayList<CustomTabEntity>()
        //姓名、性别使用
        val caseName = currentCase?.caseName ?: ""
        val sex = BaZiUtils.getSexText(currentCase?.sex ?: 0)
        fragments.add(CSSimpleInfoFragment.newInstance(caseName, sex))
        fragments.add(
            CSMiddleInfoFragment.newInstance(caseName, sex, isSplitZiShi = currentCase?.isSplitZiShi == 1)
        )
        fragments.add(CSSeniorInfoFragment.newInstance(caseName, sex))
        if (FuncSwitchUtils.isCaseReportOpen() && currentCase != null) {
            tabs.add("案例解析")
            fragments.add(CSReportDetailTabFragment.newInstance(currentCase!!))
        }
        for (tab in tabs) {
            tabEntities.add(TabEntity(tab))
        }
        // The tab titles and fragments are built in the same order, so position n in the pager
        // matches tab n in tabLayout.
        val tabPagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabs)
        viewPager.adapter = tabPagerAdapter
        tabLayout.visibility = View.VISIBLE
        tabLayout.setTabData(tabEntities)
        tabLayout.setCurrentTab(0)

        // Tab taps move the pager, and pager swipes move the tab.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabLayout.setCurrentTab(position)
                viewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        //页面变化时同步操作
        viewPager.clearOnPageChangeListeners()
        // Old page listeners are cleared first, so repeated calls do not stack listeners from
        // earlier cases.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 保存案例模型，显示结果
     */
    private fun saveCaseModel(model: CSBasicModel) {
        // The chart is written as JSON under one fixed key, so each save overwrites the last. The
        // write happens before the fragments are built.
        val json = Gson().toJson(model)
        SpHelper(mContext, "sp_name_cs_detail_data").putString(
            "key_composing_stick_model",
            json
        )
        //显示案例内容
        showCaseTabs()
    }

    /**
     * 请求排盘
     * @param replaceSelected 是否是替换选中的
     */
    private fun requestPaiPan(replaceSelected: Boolean = false) {
        // Only the current case can be requested, and it needs a non-empty solarTime. If this
        // check fails, the method returns before anything is added to basicModels.
        val caseModel = currentCase
        if (caseModel == null || TextUtils.isEmpty(caseModel.solarTime)) {
            Toast.makeText(this, "请选择您的案例", Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Any loading state already showing is cleared before the new loading state is shown.
        hideLoading()
        showLoading("正在加载")
        //请求排盘信息
        val param = RxHttp.postForm("api/baZi/getBaZiPaiPan")
        param.add("appid", "YOUR_APP_ID")
        param.add("userId", UserManager.getInstance().getUserId())
        param.add("isSaveCase", 0)
        param.add("solarCalendar", currentCase?.solarTime)
        // The case's solarTime is sent both as solarCalendar and as solarTime.
        param.add("solarTime", currentCase?.solarTime)
        param.add("sex", currentCase?.sex)
        param.add("caseName", currentCase?.caseName)
        param.add("isDST", currentCase?.isDst)
        param.add("isSplitZiShi", currentCase?.isSplitZiShi)
        //以立春为界（默认）
        param.add("isAnimalLiChun", if (animalLiChunSwitch) 1 else 0)
        param.add("caseId", currentCase?.id)
        param.add("isHaveXiaoYun", 1)
        // Read when the answer comes: whether it goes into the entry at selectedIndex.
        fun replacing() = replaceSelected && selectedIndex < basicModels.size
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        param.asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                if (resp.code == 200) {
                    // Replacing happens only for a request made with replaceSelected = true, and
                    // only while selectedIndex still points into basicModels. Otherwise the result
                    // is appended, as for a newly picked case.
                    if (replacing()) {
                        //影响选中案例时，替换选中的模型即可
                        basicModels[selectedIndex] = resp.obj
                    } else {
                        //直接添加到后边的（属于新增）
                        basicModels.add(resp.obj)
                    }
                    //保存案例模型，显示结果
                    saveCaseModel(resp.obj)
                } else {
                    // A blank model is still added on failure so that basicModels keeps one entry
                    // per chosen case, in the same order as caseList. fillTableGroups and the
                    // click handlers read both lists by the same index. A failed replace keeps
                    // the blank entry already at selectedIndex.
                    if (!replacing()) basicModels.add(CSBasicModel())
                    // The server's message is shown as it is.
                    showErrorTip(topBar, resp.msg)
                }
            }, {
                // A network or parse error follows the same rule as a non-200 reply. A blank entry
                // is appended unless this request was replacing one, so the two lists keep the
                // same indices.
                if (!replacing()) basicModels.add(CSBasicModel())
                hideLoading()
                showErrorTip(
                    topBar,
                    "未获取到排盘信息"
                )
            })
    }

    companion object {
        /**
         * 启动器
         */
        fun start(context: Context) {
            // Users who are not logged in go to the login screen instead, and this activity is not
            // started.
            if (UserManager.getInstance().isLogin()) { //判断是否登录
                context.startActivity<MultiChartDetailTabNSdfsfedActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
