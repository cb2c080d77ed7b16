/*
 * Every switch reads one boolean from the sp_name_func_switch file and counts as on while unset.
 * isTranslateDisabled inverts its switch. markUsed writes under a used_ prefix, so it never turns
 * a switch of the same name on or off.
 */
package com.ixvatra.ljgiu.lw.util

import com.ixvatra.ljgiu.lw.App

/** 功能开关：保存在 sp_name_func_switch 中，未设置时默认开启。 */
object FuncSwitchUtils {

    private fun sp() = SpHelper(App.instance, "sp_name_func_switch")

    private fun isOn(key: String): Boolean = sp().getBoolean(key, true)

    fun isTranslateDisabled(): Boolean = !isOn("func_translate")

    fun isReportGenerateOpen(): Boolean = isOn("func_report_generate")

    fun isCaseReportOpen(): Boolean = isOn("func_case_report")

    fun isFuncOpen(): Boolean = isOn("func_open")

    fun isHepanOn(): Boolean = isOn("func_hepan")

    fun isAnliOn(): Boolean = isOn("func_anli")

    fun isFamousBaZiEnabled(): Boolean = isOn("func_famous_bazi")

    /** 记录某功能已使用过。 */
    fun markUsed(key: String) = sp().putBoolean("used_$key", true)
}
