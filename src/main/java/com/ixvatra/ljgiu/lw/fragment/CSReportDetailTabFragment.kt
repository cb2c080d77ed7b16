/*
 * Shows one saved chart case as a grid of basic chart info, plus either a report-generation panel
 * or a tabbed report view. initKotlinWidget reads the case from the arguments and fetches the
 * remaining use count. A successful count response calls requestPaiPanReport, and the reportStatus
 * it returns decides which panel is shown. The price config is fetched in parallel and is used
 * only when no uses remain. useCount is lowered locally before a generate request and raised again
 * on failure. pendingTip and visibleToUser delay the tips dialog until the page is visible, and
 * EventBus events or user events restart the count-then-report chain.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.activity.CSReportDetailTabBSwesdfActivity
import com.ixvatra.ljgiu.lw.adapter.ComposingStickAdapter
import com.ixvatra.ljgiu.lw.adapter.TabPagerAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.CSReportSelListPopupWindow
import com.ixvatra.ljgiu.lw.dialog.GenerateReportTipsDialog
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog
import com.ixvatra.ljgiu.lw.dialog.SystemTipsDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GenerateReportStatusResp
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewResp
import com.ixvatra.ljgiu.lw.entity.TabEntity
import com.ixvatra.ljgiu.lw.entity.UseCountModel
import com.ixvatra.ljgiu.lw.entity.UseCountResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigResp
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.ixvatra.ljgiu.lw.util.DateUtils
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.click.singleClick
import kotlinx.android.synthetic.main.fragment_cs_report_detail_tab.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import rxhttp.wrapper.param.RxHttp
import java.util.ArrayList

@SuppressLint("SetTextI18n")
class CSReportDetailTabFragment : BaseFragment() {
    companion object {
        /**
         * Stores the whole case under key_model and its caseName under key_name. refreshCaseInfo
         * uses key_name as the title when the cached basic model has no case name.
         */
        fun newInstance(model: ComposingStickCaseModel): BaseFragment {
            val args = Bundle()
            args.putSerializable("key_model", model)
            args.putString("key_name", model.caseName)
            val fragment = CSReportDetailTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set from the arguments in initKotlinWidget. While it is null, the click handlers show a tip
     * instead of opening selectors or the generate dialog.
     */
    private var composingStickCase: ComposingStickCaseModel? = null

    /**
     * Filled on an IO coroutine from SharedPreferences, so it is null at first. generateReport
     * refuses to run while it is null.
     */
    private var basicModel: CSBasicModel? = null
    private var visibleToUser = false
    /**
     * Set when a finished report arrives while the page is hidden; setUserVisibleHint clears it
     * and shows the tips dialog.
     */
    private var pendingTip = false
    /**
     * The position picked in the report type popup, sent unchanged as the reportType parameter.
     */
    private var reportType = 0
    /**
     * An index into yearList, which equals the chosen year minus the first year in the list.
     */
    private var reportYearIndex = 0
    private lateinit var mAdapterInfo: ComposingStickAdapter
    private var pagerAdapter: TabPagerAdapter? = null
    private var yearList: ArrayList<CommonModel> = ArrayList()
    /**
     * Rebuilt together with titleList in setupTabs, so index i of both lists describes the same
     * tab.
     */
    private var fragmentList: ArrayList<BaseFragment> = ArrayList()
    private var titleList: ArrayList<String> = ArrayList()
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * Changed locally by generateReport and restoreUseCount between server fetches. A null value
     * counts as zero remaining in onGenerateClick.
     */
    private var useCount: UseCountModel? = null
    private var serverPriceConfig: ServerPriceConfigModel? = null


    /**
     * 构建排盘标题行
     * @return 标题行数据模型
     */
    private fun buildTitleModel(): BaZiListOnSiZhuModel {
        val model = BaZiListOnSiZhuModel()
        model.isTitle = true
        model.title = "日期"
        model.zhuXin = "主星"
        model.tianGan = "天干"
        model.diZhi = "地支"
        model.kongWang = "空亡"
        model.naYin = "纳音"
        return model
    }

    /**
     * 生成报告按钮点击处理
     */
    private fun onGenerateClick() {
        // The function switch is checked before the case, so a closed feature shows its own tip
        // even when no case is loaded.
        if (!FuncSwitchUtils.isFuncOpen()) {
            BaZiUtils.showFuncTip(mContext, code = 1002)
            return
        }
        if (composingStickCase == null) {
            showTip(tvGenerateReport, "请先选择案例")
            return
        }

        GenerateReportTipsDialog(
            mContext,
            object : GenerateReportTipsDialog.TipListener {
                override fun doRightEvent(dialog: GenerateReportTipsDialog) {
                    // A null useCount counts as 0, so the user goes to the pay screen. If the
                    // price config has not arrived yet, an error tip is shown instead.
                    if ((useCount?.remainCount ?: 0) > 0) {
                        generateReport()
                    } else {
                        if (null != serverPriceConfig) {
                            CSReportPayActivity.start(mContext, serverPriceConfig!!)
                        } else {
                            showErrorTip(tvGenerateReport, "请尝试重新生成")
                        }
                    }
                }
            }).show()
    }

    /**
     * 请求服务器价格配置
     */
    private fun requestServerPriceConfig() {
        // The response is stored only when the code is 200. On any failure serverPriceConfig stays
        // null, and onGenerateClick then shows the retry tip.
        val param = RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
        param.add("appKey", "YOUR_APP_ID")
        param.add("serverType", "5")
        param.asClass(ServerPriceConfigResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { resp ->
                    hideLoading()
                    if (resp.code == 200) {
                        serverPriceConfig = resp.data
                    } },
                { hideLoading()
                    // 价格配置请求失败
                })
    }

    /**
     * 请求排盘解析报告
     */
    private fun requestPaiPanReport(needLoading: Boolean = false, reOrderList: Boolean = false) {
        val solarTime = composingStickCase?.dateFormat
        // A null case gives sex -1, which the check below treats like a missing date and stops the
        // request.
        val sex = composingStickCase?.sex ?: -1
        if(sex == -1|| TextUtils.isEmpty(solarTime)){
            hideLoading()
            requireActivity().toast("未获取到排盘信息")
            return
        }
        if (needLoading) {
            showLoading("正在获取案例解析")
        }
        val param = RxHttp.postForm("api/baZi/getPaiPanReportOnDataType")
        param.add("appid", "YOUR_APP_ID")
        param.add("userId", UserManager.getInstance().userId)
        param.add("solarTime", solarTime)
        param.add("sex", sex)
        param.asClass(ReportDetailNewResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                if (resp.code == 200) {
                    // -2 and -1 show the generate panel, and -1 also hands back the spent use. 1
                    // shows the results. Any other status passes step 1, which shows the result
                    // panel just like step 2.
                    when (resp.obj.reportStatus) {
                        -2 -> {
                            setResultVisible()
                        }
                        -1 -> {
                            setResultVisible()
                            //生成失败，退还次数
                            restoreUseCount()
                            requireActivity().toast("案例解析生成失败，消耗的次数已返还至您账户")
                        }
                        1 -> {
                            setResultVisible(2)

                            //生成成功，缓存解析数据
                            val gson = Gson()
                            // The report JSON is written to the same preferences file that
                            // initKotlinWidget reads the basic model from, but under a different
                            // key.
                            val json = gson.toJson(resp.obj)
                            val spHelper = SpHelper(mContext, "sp_name_cs_detail_data")
                            spHelper.putString("key_cs_report_detail_model", json)
                            // reOrderList is true only for the 100015 event. In that case the
                            // existing tabs stay, and event 100014 is posted instead of rebuilding
                            // them.
                            if(reOrderList){
                                //发事件通知刷新
                                EventBus.getDefault().post(EventBusBean(100014))
                            }else{
                                setupTabs(resp.obj)
                                // The flag is set first and then cleared at once if the page is
                                // visible. The dialog is therefore shown either now or later in
                                // setUserVisibleHint, never both.
                                pendingTip = true
                                if (visibleToUser) {
                                    pendingTip = false
                                    showSystemTips()
                                }
                            }
                        }

                        else -> setResultVisible(1)
                    }
                }else{
                    // A non-200 response code and a network error both fall back to the generate
                    // panel.
                    setResultVisible()
                }
            }) {
                hideLoading()
                setResultVisible()
            }
    }
    /**
     * Tab 0 is always the basic info page, followed by one web page per report entry. For example,
     * 3 entries give 4 tabs, and the web pages receive indices 0..2 while sitting at tab positions
     * 1..3.
     */
    private fun setupTabs(obj:ReportDetailNewModel) {
        titleList = ArrayList()
        fragmentList = ArrayList()
        titleList.add("基础信息")
        fragmentList.add(CSReportBasicInfoFragment.newInstance(false))
        obj.paiPanReportVos.forEachIndexed { index, item ->
            titleList.add(item.dataTypeName)
            fragmentList.add(CSReportWebInfoFragment.newInstance(false, index))
        }
        tabEntities.clear()
        for (i in titleList.indices) {
            tabEntities.add(TabEntity(titleList[i]))
        }
        pagerAdapter = TabPagerAdapter(
            childFragmentManager,
            fragmentList,
            titleList
        )
        viewPager.setAdapter(pagerAdapter)
        tabLayout.setTabData(tabEntities)
        tabLayout.setCurrentTab(0)
        // Tab clicks move the pager, and the page listener below moves the tab, which keeps both
        // in step whichever one the user touches.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabLayout.setCurrentTab(position)
                viewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Clearing first stops a second setupTabs call from stacking another listener on the same
        // pager.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tabLayout.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * 获取报告剩余使用次数
     */
    private fun requestUseCount() {
        // On success the loading indicator stays up, and requestPaiPanReport hides it when it
        // finishes. Only the failure paths hide it here.
        showLoading("正在加载...")

        val param = RxHttp.postForm("featureUse/getUserCountOnPaiPanReport")
        param.add("appid", "YOUR_APP_ID")
        param.add("userId", UserManager.getInstance().userId)
        param.add("type", 1)
        param.asClass(UseCountResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { resp ->
                    if (resp.code == 200) {
                        this.useCount = resp.getObject()

                        //更新次数，请求解析结果
                        tvUseCount?.text = "剩余:" + (useCount?.remainCount ?: 0)
                        requestPaiPanReport()
                    } else {
                        hideLoading()

                        //更新次数，显示错误信息
                        tvUseCount?.text = "剩余:0"
                        // The 01 and 02 suffixes tell a bad response code apart from a request
                        // error.
                        requireActivity().toast("解析使用次数获取失败：01")
                        setResultVisible()
                    }
                }, {
                    hideLoading()

                    //更新次数，显示错误信息
                    tvUseCount?.text = "剩余:0"
                    requireActivity().toast("解析使用次数获取失败：02")
                    setResultVisible()
                })
    }

    /**
     * 初始化信息列表
     */
    private fun initInfoList() {
        mAdapterInfo = ComposingStickAdapter()

        // The grid has five columns; its rows are set in refreshCaseInfo.
        rvComposingStick?.layoutManager =  GridLayoutManager(mContext, 5)
        rvComposingStick?.adapter = mAdapterInfo
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        //生成报告按钮
        tvGenerateReport?.singleClick(400L) {
            onGenerateClick()
        }
        //查看案例
        tvReportExample?.singleClick(400L) {
            CSReportDetailTabBSwesdfActivity.start(mContext, "", 0, true)
        }

        tvReportType?.singleClick(400L) {
            if (null == composingStickCase) {
                showTip(tvReportType, "未获取到案例")
            } else {
                showTypeSelector()
            }
        }

        tvReportYear?.singleClick(400L) {
            if (null == composingStickCase) {
                showTip(tvReportYear, "未获取到案例")
            } else {
                showYearSelector()
            }
        }

    }

    /**
     * 初始化年份列表
     */
    private fun initYearList() {
        // Lists every year from the case's year through 2099, with id and index both equal to year
        // minus the start. For example, start 1990 with current year 2024 gives 110 entries and
        // reportYearIndex 34. If the current year is outside the range, the index stays 0. A null
        // case or year starts the list at 1924.
        reportYearIndex = 0
        yearList = ArrayList()
        val solarYear = composingStickCase?.year?.toInt() ?: 1924
        val currentYear = DateUtils.getCurrentYear()
        val currentYearNum = currentYear.toInt()
        for (i in solarYear until 2100) {
            yearList.add(CommonModel(i - solarYear, i.toString()))
            if (currentYearNum == i) {
                reportYearIndex = i - solarYear
            }
        }
        // generateReport later reads the year back from this text, not from yearList.
        tvReportYear?.text = (yearList[reportYearIndex].title + "年")
    }

    /**
     * 生成报告请求
     * @param repeatGenerate 是否重复生成
     */
    private fun generateReport(repeatGenerate: Int? = 0) {

        if(null == basicModel){
            showTip(tvGenerateReport, "未获取到排盘信息")
            return
        }
        val selYearTxt = tvReportYear.text?.toString()
        // Removes the suffix the selectors append, so "2024年" becomes "2024".
        val selYear = selYearTxt?.replace("年", "")
        if(reportType<0){
            showTip(tvGenerateReport, "请先选择案例解析类型")
            return
        }
        if(TextUtils.isEmpty(selYear)){
            showTip(tvGenerateReport, "请先选择案例解析日期")
            return
        }

        // The use is spent locally before the request, so the count updates at once. The error
        // paths below give it back through restoreUseCount.
        useCount?.let {
            it.remainCount--
        }

        tvUseCount?.text = "剩余:" + useCount?.remainCount

        // This dialog is separate from showLoading, so both callbacks close the dialog and also
        // call hideLoading.
        val loadingDialog = showLoadingDialog()
        val param = RxHttp.postForm("api/baZi/savePaiPanReportOnDataType")
        param.add("appid", "YOUR_APP_ID")
        param.add("userId", UserManager.getInstance().userId)
        // Here solarTime carries the case's solarTime field and zaoZiTime its dateFormat, whereas
        // requestPaiPanReport sends dateFormat under solarTime.
        param.add("solarTime", composingStickCase?.solarTime)
        param.add("zaoZiTime", composingStickCase?.dateFormat)
        param.add("sex", composingStickCase?.sex)
        param.add("reportName", composingStickCase?.caseName)
        param.add("isRepeatGenerate", repeatGenerate)
        param.add("reportType", reportType)
        param.add("userSelectYear", selYear)
        param.asClass(GenerateReportStatusResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { resp ->
                    hideLoading()
                    loadingDialog.dismiss()
                    if (resp.code == 200) {
                        // Success only re-requests the report, and its reportStatus then picks the
                        // panel. A non-200 status shows the server message, and restoreUseCount is
                        // not called on that path.
                        if (resp.data.status == 200) {
                            //生成成功，重新请求排盘解析
                            requestPaiPanReport()
                        } else {
                            //显示生成之后的提示
                            requireActivity().toast("生成失败(03)：" + resp.msg)
                        }
                    } else {
                        //请求失败，还原次数
                        requireActivity().toast("生成失败(01)：" + resp.msg)
                        restoreUseCount()
                    }
                }, { throwable ->
                    loadingDialog.dismiss()
                    hideLoading()
                    //请求出错，还原次数
                    requireActivity().toast("生成失败(02)：" + throwable.message)
                    restoreUseCount()
                }
            )
    }

    /**
     * 刷新案例信息
     */
    private fun refreshCaseInfo() {
        // An empty or missing case name falls back to the key_name argument, then to no text.
        tvCaseName?.text = (
                if (!basicModel?.baZiUserCase?.caseName.isNullOrEmpty()) {
                    basicModel?.baZiUserCase?.caseName
                } else {
                    arguments?.getString("key_name")
                }) ?: ""
        // Without a basic model only the name is set; the dates, zodiac and grid keep their
        // earlier contents.
        if (null != basicModel) {
            tvCalenderDate?.text = "阳历：" + (basicModel?.dateFormat)
            tvZodiac?.text = "生肖：" + (basicModel?.animal) //生肖
            tvLunarCalenderDate?.text = "农历：" + (basicModel?.baZi?.lunarDateFormat)//农历
            val list: MutableList<Any> = ArrayList()
            list.add(buildTitleModel())
            // The grid list is one header row followed by all of basicModel's four-pillar rows.
            list.addAll(basicModel!!.baZiListOnSiZhu)
            mAdapterInfo.setList(list)
        }
    }

    /**
     * 设置结果显示
     * @param step 0 显示生成页面，其他 显示结果页面
     */
    private fun setResultVisible(step: Int = 0) {
        // Every non-zero step, whether 1 or 2, shows the result panel.
        if (step == 0) {
            viewResult?.visibility = View.GONE
            viewGenerate?.visibility = View.VISIBLE
        }else{
            viewResult?.visibility = View.VISIBLE
            viewGenerate?.visibility = View.GONE
        }
    }

    /**
     * 还原次数
     */
    private fun restoreUseCount() {
        // The count rises only when a useCount exists, but the label is rewritten in every case.
        useCount?.let {
            it.remainCount++
        }
        tvUseCount?.text = "剩余:" + useCount?.remainCount
    }

    /**
     * 显示加载弹窗
     */
    private fun showLoadingDialog(): ReportLoadingDialog {
        val dialog = ReportLoadingDialog(mContext)
        dialog.show()
        return dialog
    }

    /**
     * 显示类型选择列表
     */
    private fun showTypeSelector() {
        // The popup opens with the current reportType preselected.
        val popup = CSReportSelListPopupWindow(
            mContext,
            reportType,
            BaZiUtils.getReportTypeList()
        )
        popup.showAsDropDown(tvReportType)
        // The arrow stays selected until an item is clicked; the item listener clears it.
        tvReportType.setSelected(true)
        popup.setItemClickListener(object: CSReportSelListPopupWindow.ItemClickListener{
            override fun onItemClick(window: CSReportSelListPopupWindow?, adapter: BaseQuickAdapter<*, *>, view: View, selModel:CommonModel, position: Int) {
                reportType = position
                tvReportType?.text = selModel.title
                tvReportType?.isSelected = false
            }

        })
    }

    /**
     * 显示年份选择列表
     */
    private fun showYearSelector() {
        // The year list is built lazily on the first open and kept afterwards. initKotlinWidget
        // does not build it.
        if (yearList.isEmpty()) {
            initYearList()
        }
        // The popup opens with the current reportYearIndex preselected.
        val popup = CSReportSelListPopupWindow(mContext, reportYearIndex, yearList)
        popup.showAsDropDownAlignRight(tvReportYear)
        tvReportYear.isSelected = true //选中下滑箭头
        popup.setItemClickListener(object: CSReportSelListPopupWindow.ItemClickListener{
            override fun onItemClick(window: CSReportSelListPopupWindow?, adapter: BaseQuickAdapter<*, *>, view: View, selModel:CommonModel, position: Int) {
                reportYearIndex = position
                tvReportYear?.text = selModel.title + "年"
                tvReportYear?.isSelected = false
            }

        })
    }

    /**
     * 显示系统提示
     */
    private fun showSystemTips() {
        SystemTipsDialog(mContext).show()
    }

    /**
     * 事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // 10002 restarts the count-then-report chain. 100015 reloads the report with a loading
        // message and with reOrderList set, so existing tabs are kept.
        when (event.tag) {
            10002 -> requestUseCount()
            100015 -> requestPaiPanReport(true, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent){
        // Every UserEvent restarts the count-then-report chain, whatever the event holds.
        requestUseCount()
    }

    override fun getLayoutId() = R.layout.fragment_cs_report_detail_tab

    /**
     * Click listeners are bound before any data exists, so each handler checks composingStickCase
     * itself.
     */
    override fun initKotlinWidget() {
        bindClickListeners()


        // The case is read before the count request, whose answer sends it to requestPaiPanReport.
        composingStickCase = arguments?.getSerializable("key_model") as ComposingStickCaseModel?
        //从服务端获取次数信息
        requestUseCount()
        // Runs in parallel with the count request; its result is only needed when no uses remain.
        requestServerPriceConfig()

        // The adapter must exist before the coroutine below reaches refreshCaseInfo, which calls
        // mAdapterInfo.setList.
        initInfoList()
        lifecycleScope.launch(Dispatchers.IO) {
            // The cached basic model is read off the main thread. refreshCaseInfo then runs on
            // Main because it touches views.

            val spHelper = SpHelper(
                mContext, "sp_name_cs_detail_data")
            // The basic model is read from the same preferences file where requestPaiPanReport
            // caches report JSON.
            basicModel = Gson().fromJson(spHelper.getString("key_composing_stick_model", ""),
                CSBasicModel::class.java)

            //填充数据
            withContext(Dispatchers.Main) {
                refreshCaseInfo()
            }
        }
    }

    /**
     * Catches a report that finished while the page was hidden and shows its tips once the page
     * becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        if (isVisibleToUser && pendingTip) {
            pendingTip = false
            showSystemTips()
        }
    }
}
