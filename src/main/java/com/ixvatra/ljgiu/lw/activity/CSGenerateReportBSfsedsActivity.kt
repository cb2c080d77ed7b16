/*
 * Drives the case-analysis report screen. The user picks a saved case, a report type and a year,
 * then requests a generated report. On entry the screen loads the remaining-use count and the
 * price configuration; each response rebuilds the tips text. A case can arrive through the launch
 * intent or later through an EventBus event, and either path fills the case views and rebuilds the
 * year list. Generation takes one use from the local count before sending. It gives the use back
 * when the call fails, when the server rejects it, or when a matching report already exists.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.dialog.CSReportSelListPopupWindow
import com.ixvatra.ljgiu.lw.dialog.CommonTipsDialog
import com.ixvatra.ljgiu.lw.dialog.GenerateReportTipsDialog
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog
import com.ixvatra.ljgiu.lw.user.UserManager
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GenerateReportStatusResp
import com.ixvatra.ljgiu.lw.entity.UseCountModel
import com.ixvatra.ljgiu.lw.entity.UseCountResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigResp
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.ixvatra.ljgiu.lw.util.SpanUtils
import com.ixvatra.ljgiu.lw.util.BaZiUtils
import com.ixvatra.ljgiu.lw.util.DateUtils
import com.ixvatra.ljgiu.lw.util.click.singleClick
import kotlinx.android.synthetic.main.activity_cs_genarate_report.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam
import java.util.ArrayList

@SuppressLint("SetTextI18n")
class CSGenerateReportBSfsedsActivity : BaseActivity() {

    /**
     * Holds the server's use-count record. Null until loadUseCount succeeds, and the local count
     * is changed directly to mirror each charge and refund.
     */
    private var useCount: UseCountModel? = null
    /**
     * Null until loadPriceConfig succeeds; checkAndGenerate needs it to open the payment screen
     * when no uses remain.
     */
    private var priceConfig: ServerPriceConfigModel? = null
    /**
     * Null means no case is chosen; the type, year and generate actions all check it first.
     */
    private var caseModel: ComposingStickCaseModel? = null
    /**
     * Position in BaZiUtils.getReportTypeList(), set by the type popup and sent as reportType.
     */
    private var reportType: Int = 0
    /**
     * One entry per year from the case's year up to 2099, built by initYearList.
     */
    private var yearList: ArrayList<CommonModel> = arrayListOf()
    private var reportYearIndex: Int = 0//选择年份角标
    override fun getLayoutId(): Int {
        return R.layout.activity_cs_genarate_report
    }

    /**
     * Starts both network loads before reading the intent, so the loading indicator shows while a
     * passed-in case fills the views.
     */
    override fun init() {
        topBar.setTitle("案例解析")
        topBar.addLeftBackImageButton().singleClick(400) {
            finish()
        }
        initListener()
        loadUseCount()
        loadPriceConfig()
        (intent.getSerializableExtra("key_model") as ComposingStickCaseModel?)
            ?.let {
                caseModel = it
                initYearList()//初始化年份列表，要在赋值后操作
                // At this point caseModel was just set from the non-null intent value, so the !!
                // cannot fail here.
                fillCaseInfo(caseModel!!)
            }
    }

    private fun initListener() {
        tvReportExample.singleClick(400) {
            CSReportDetailTabBSwesdfActivity.start(mContext, "", 0, true)
        }
        tvGenerateReport.singleClick(400) {
            checkAndGenerate()
        }
        tvReportList.singleClick(400) {
            CSReportListNDSfdsdwActivity.start(mContext)
        }
        // Clears the chosen case and shows the add-case view again. The year label is reset to the
        // current year, but yearList is kept until the next case is chosen.
        ivResetCase.singleClick(400) {
            viewAddReport.visibility = View.VISIBLE
            caseModel = null
            reportYearIndex = 0
            tvReportYear.text = "${DateUtils.getCurrentYear()}年"
        }
        // Passes the current counts to the case picker, or 0 for each when the counts have not
        // loaded.
        viewAddReport.singleClick(400) {
            SelectComposingStickCaseSdfwsActivity.start(
                mContext,
                remainCount = useCount?.remainCount ?: 0,
                haveNumber = useCount?.haveNumber ?: 0
            )
        }
        tvReportType.singleClick(400) {
            if (caseModel == null) {
                showTip(topBar, "请先选择案例")
            } else {
                showReportTypePopup()
            }
        }
        tvReportYear.singleClick(400) {
            if (caseModel == null) {
                showTip(topBar, "请先选择案例")
            } else {
                showReportYearPopup()
            }
        }
    }

    /**
     * Rebuilds the year list from caseModel.year and preselects the current year. Each
     * CommonModel's id equals its position in the list.
     */
    private fun initYearList() {
        reportYearIndex = 0
        yearList = arrayListOf()
        // If the case or its year is null, the list starts at 1924.
        val startYear = caseModel?.year?.toInt() ?: 1924
        val currentYear = DateUtils.getCurrentYear().toInt()
        // Example: a case year of 1990 with the current year 2024 gives 110 entries (1990 to 2099)
        // and reportYearIndex 34. If the current year is outside the range, the index stays 0, the
        // first year.
        for (year in startYear until 2100) {
            yearList.add(CommonModel(year - startYear, year.toString()))
            if (currentYear == year) {
                reportYearIndex = year - startYear
            }
        }
        // The label carries the year plus "年"; generateReport later reads the year back from this
        // text.
        tvReportYear.text = yearList[reportYearIndex].title + "年"
    }

    private fun showReportYearPopup() {
        // Rebuilds the list if it is empty, so the popup always gets entries to show.
        if (yearList.isEmpty()) initYearList()
        val popup = CSReportSelListPopupWindow(
            mContext, reportYearIndex, yearList
        )
        // The label is marked selected while the popup is open and is cleared only when an item is
        // picked.
        popup.showAsDropDownAlignRight(tvReportYear)
        tvReportYear.isSelected = true
        popup.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                popup: CSReportSelListPopupWindow?,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                position: Int
            ) {
                // The popup position is stored as the index, which matches the year offset because
                // entries are added in order.
                reportYearIndex = position
                tvReportYear.text = selModel.title + "年"
                tvReportYear.isSelected = false
            }
        })
    }

    private fun showReportTypePopup() {
        val reportTypeList = BaZiUtils.getReportTypeList()
        val popup = CSReportSelListPopupWindow(
            mContext, reportType, reportTypeList
        )
        popup.showAsDropDown(tvReportType)
        tvReportType.isSelected = true
        popup.setItemClickListener(object : CSReportSelListPopupWindow.ItemClickListener {
            override fun onItemClick(
                popup: CSReportSelListPopupWindow?,
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                selModel: CommonModel,
                position: Int
            ) {
                // The position is used directly as the report type code sent to the server.
                reportType = position
                tvReportType.text = selModel.title
                tvReportType.isSelected = false
            }
        })
    }

    /**
     * Hides the add-case view and shows the case's name, sex, solar and lunar dates and zodiac. It
     * then fills the eight pillar cells through setTianGanText, so each gets its color and
     * background.
     */
    private fun fillCaseInfo(caseModel: ComposingStickCaseModel) {
        viewAddReport.visibility = View.GONE
        tvCaseName.text = caseModel.caseName
        tvSex.text = BaZiUtils.getSexText(caseModel.sex)
        tvDateTime.text = "公历：" + caseModel.solarTimeText
        tvLunarDateTime.text = "农历：" + caseModel.lunarDateFormat
        tvZodiac.text = caseModel.animal
        setTianGanText(tvTianGanValue2, caseModel.tianGanYear, caseModel)
        setTianGanText(tvTianGanValue3, caseModel.tianGanMonth, caseModel)
        setTianGanText(tvTianGanValue4, caseModel.tianGanDay, caseModel)
        setTianGanText(tvTianGanValue5, caseModel.tianGanHour, caseModel)
        setTianGanText(tvDiZhiValue2, caseModel.diZhiYear, caseModel)
        setTianGanText(tvDiZhiValue3, caseModel.diZhiMonth, caseModel)
        setTianGanText(tvDiZhiValue4, caseModel.diZhiDay, caseModel)
        setTianGanText(tvDiZhiValue5, caseModel.diZhiHour, caseModel)
    }

    /**
     * Shows the loading indicator and asks the server for the remaining report uses. Results are
     * delivered on the main thread and tied to this activity's lifecycle by RxLife.
     */
    private fun loadUseCount() {
        showLoading("正在加载...")
        val request: RxHttpFormParam = RxHttp.postForm("featureUse/getUserCountOnPaiPanReport")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("type", 1)
        request.asClass(UseCountResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // Only code 200 stores the record; any other code or an error shows 0 uses and a
                // toast.
                if (resp.code == 200) {
                    useCount = resp.getObject()
                    tvUseCount.text = "剩余:" + useCount?.remainCount
                    // Rebuilds the tips now, since the price config may already have arrived.
                    showUseTips()
                } else {
                    tvUseCount.text = "剩余:0"
                    Toast.makeText(this, "案例解析使用次数获取失败：01", Toast.LENGTH_SHORT).show()
                }
            }, {
                hideLoading()
                tvUseCount.text = "剩余:0"
                Toast.makeText(this, "案例解析使用次数获取失败：02", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Fetches the normal and member prices. It shares the loading indicator with loadUseCount, so
     * whichever response comes first hides it.
     */
    private fun loadPriceConfig() {
        val request: RxHttpFormParam = RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig")
        request.add("appKey", "YOUR_APP_ID")
        request.add("serverType", "5")
        request.asClass(ServerPriceConfigResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // Failures are silent here; priceConfig stays null and checkAndGenerate then shows
                // an error instead of opening payment.
                if (resp.code == 200) {
                    priceConfig = resp.data
                    showUseTips()
                }
            }, {
                hideLoading()
            })
    }

    /**
     * Builds the numbered usage rules, with blank lines between them. Prices come from
     * priceConfig, so the text is rebuilt after each load finishes.
     */
    private fun showUseTips() {
        val useTips = SpanUtils()
        useTips.append("1.非会员可单次购买案例解析，单次收费：${priceConfig?.normalPrice}元。").appendLine().appendLine()
        useTips.append("2.会员用户开通后免费使用五次案例解析，使用完毕后可使用会员价：${priceConfig?.memberPrice}元生成一次。【会员专属】").appendLine().appendLine()
        useTips.append("3.您可以选择案例解析输出的内容，如果您还有更多需求可以通过反馈中心与我们联系。").appendLine().appendLine()
        useTips.append("4.您还可以根据自己的意愿来选择案例解析的具体日期。").appendLine().appendLine()
        useTips.append("5.每份解析均通过古籍+水墨先生大数据分析得出。每份解析都是独一无二的。").appendLine().appendLine()
        useTips.append("6.案例解析生成过程时间3-5分钟时间，如您等待时间过久后续可通过解析列表查看详细解析内容！").appendLine()
        tvUseTips.text = useTips.create()
    }

    /**
     * isRepeatGenerate is 0 for a first request and 1 when the user confirms regenerating an
     * existing match. Both take a use.
     */
    private fun generateReport(
        isRepeatGenerate: Int? = 0
    ) {
        if (caseModel == null) {
            showTip(topBar, "请先选择案例")
            return
        }
        // The year comes from the label text, not from yearList. For example, "2024年" becomes
        // "2024".
        val reportDate = tvReportYear.text.toString().replace("年","")//用户自己选的年份
        if (reportType < 0) {
            showTip(topBar, "请先选择案例解析类型")
            return
        }
        if (TextUtils.isEmpty(reportDate)) {
            showTip(topBar, "请先选择案例解析日期")
            return
        }
        //生成次数减1次
        if (useCount != null) {
            // Takes the use before the request, so the label drops at once; refundUseCount undoes
            // this on every failure path.
            useCount!!.remainCount -= 1
        }
        tvUseCount.text = "剩余:" + useCount?.remainCount
        // The dialog is handed to the result handlers, which must dismiss it.
        val customLoadingDialog = showLoadingDialog()
        val request: RxHttpFormParam = RxHttp.postForm("api/baZi/savePaiPanReportOnDataType")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("solarTime", caseModel?.solarTime)
        request.add("zaoZiTime", caseModel?.dateFormat)
        request.add("sex", caseModel?.sex)
        request.add("reportName", caseModel?.caseName)//名称
        // The case's dateFormat is sent as zaoZiTime and its caseName as reportName.
        request.add("isRepeatGenerate", isRepeatGenerate)
        request.add("reportType", reportType)
        request.add("userSelectYear",reportDate)
        request.asClass(GenerateReportStatusResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                checkGenerateResult(resp, customLoadingDialog)
            }, { t: Throwable ->
                customLoadingDialog.dismiss()
                hideLoading()
                val mToast = Toast.makeText(this, "生成失败(02)：" + t.message, Toast.LENGTH_SHORT)
                mToast.show()
                // A network or parse error returns the use taken before sending.
                refundUseCount()
            })
    }

    /**
     * Handles a response with code 200 by its inner status; any other code dismisses the dialog,
     * shows the message and refunds the use.
     */
    private fun checkGenerateResult(
        resp: GenerateReportStatusResp,
        customLoadingDialog: ReportLoadingDialog
    ) {
        hideLoading()
        if (resp.code == 200) {
            // Status 200 means the report was created; 202 is handled as an existing match.
            when (resp.data.status) {
                200 -> {
                    customLoadingDialog.dismiss()
                    // Without a case or a solar time there is nothing to open, so only a success
                    // tip is shown; otherwise the new report opens by its userReportId.
                    if (caseModel == null || TextUtils.isEmpty(caseModel?.solarTime)) {
                        showSuccessTip(topBar, "生成成功，可前往案例解析列表查看结果")
                    } else {
                        CSReportDetailTabBSwesdfActivity.start(
                            mContext,
                            caseModel!!.dateFormat,
                            caseModel!!.sex,
                            reportType = reportType.toString(),
                            userReportId = resp.data.userReportId
                        )
                    }
                }
                //已经生成过了，提示是否重新生成
                202 -> {
                    // No new report was made, so the use is given back before asking whether to
                    // regenerate.
                    refundUseCount()
                    customLoadingDialog.dismiss()
                    showRegenerateDialog()
                }
            }
        } else {
            customLoadingDialog.dismiss()
            val mToast = Toast.makeText(this, "生成失败(01)：" + resp.msg, Toast.LENGTH_SHORT)
            mToast.show()
            refundUseCount()
        }
    }

    companion object {
        /**
         * Logged-in users open this screen; others are sent to the login screen instead.
         */
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<CSGenerateReportBSfsedsActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    /**
     * Sets the text, then looks up the text color and background image from caseModel by that same
     * text, so each stem or branch value gets its own style.
     */
    private fun setTianGanText(view: TextView, text: String, caseModel: ComposingStickCaseModel) {
        view.text = text
        view.setTextColor(ContextCompat.getColor(mContext, caseModel.getColorInt(text)))
        BaZiUtils.setTextBackground(mContext, view, caseModel.getImgRes(text))
    }

    private fun showRegenerateDialog() {
        val listener: CommonTipsDialog.TipListener = object : CommonTipsDialog.TipListener {
            override fun doRightEvent(dialog: CommonTipsDialog) {
                // Confirming sends the same request again with isRepeatGenerate set to 1.
                generateReport(1)
            }
        }
        CommonTipsDialog.showDialog(
            mContext,
            content = "您有一份解析与当前案例完全吻合，确认再次生成案例解析？",
            rightText = "再次生成",
            rightTextColor = R.color.white,
            tipListener = listener,
            rightBg = R.drawable.shape_red_right_bottom_solid8
        )
    }

    private fun showLoadingDialog(): ReportLoadingDialog {
        val customLoadingDialog = ReportLoadingDialog(mContext)
        customLoadingDialog.show()
        return customLoadingDialog
    }

    /**
     * Adds back one use and refreshes the label. When the count never loaded, nothing changes and
     * the label shows "剩余:null".
     */
    private fun refundUseCount() {
        if (useCount != null) {
            useCount!!.remainCount += 1
        }
        tvUseCount.text = "剩余:" + useCount?.remainCount
    }

    /**
     * If the feature switch is off, the user is sent to another app through jumpToFuncApp and
     * nothing else runs. Otherwise it needs a chosen case and shows the tips dialog before acting.
     */
    private fun checkAndGenerate() {
        if (!FuncSwitchUtils.isReportGenerateOpen()) {
            BaZiUtils.jumpToFuncApp(mContext, funcType = 1002)
            return
        }
        if (caseModel == null) {
            showTip(topBar, "请先选择案例")
            return
        }
        GenerateReportTipsDialog(mContext, object : GenerateReportTipsDialog.TipListener {
            override fun doRightEvent(dialog: GenerateReportTipsDialog) {
                // With uses left, the report is generated; with none, the payment screen opens if
                // prices loaded, or an error tip shows.
                if ((useCount?.remainCount ?: 0) > 0) {
                    generateReport()
                } else if (priceConfig != null) {
                    CSReportPayActivity.start(mContext, priceConfig!!)
                } else {
                    showErrorTip(topBar, "请尝试重新生成")
                }
            }
        })
            .show()
    }

    //EventBus接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun doEvent(event: EventBusBean) {
        // Runs on the main thread. Tag 10001 carries a case chosen in the picker, and tag 10002
        // asks to reload the counts.
        if (event.tag == 10001) {//选择案例
            if (event.object1 is ComposingStickCaseModel) {
                caseModel = (event.object1 as ComposingStickCaseModel)
                fillCaseInfo(caseModel!!)
                // initYearList reads caseModel.year, so it must run after caseModel is assigned.
                initYearList()//初始化年份列表，要在赋值后操作
            }
        } else if (event.tag == 10002) {//刷新使用次数
            loadUseCount()
        }
    }
}
