/*
 * Settings screen where the user picks one sound and one image from two five-column grids. The
 * chosen positions are held in soundIndex and imgIndex. They start from values stored through
 * SpHelper and change when an adapter accepts a tap. They are written back only when the confirm
 * button is pressed. The back button finishes without writing, so grid changes are dropped. Both
 * top-bar buttons pass the same time-based gate before acting.
 */
package com.ixvatra.ljgiu.lw.activity.sm

import android.graphics.Color
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.activity.sm.adapter.SoundListAdapter
import com.ixvatra.ljgiu.lw.activity.sm.adapter.WoodenFishListAdapter
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.WoodenFishData
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.activity_wooden_fish_set.*

class WoodenFishSetActivity : BaseActivity() {


    // Assigned in init and read by ConfirmClickListener to save the choices, so it must be set
    // before the confirm button can act.
    private lateinit var prefs: SpHelper
    // Grid positions of the chosen sound and image; 0 when nothing has been stored yet.
    private var soundIndex: Int = 0
    private var imgIndex: Int = 0

    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_wooden_fish_set


    override fun init() {
        topBar.setTitle("设置")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
        val rightButton = topBar.addRightTextButton("确定", com.qumisw.lgkri.R.id.top_bar_right_image)
        rightButton.setTextColor(Color.BLACK)
        // Confirm saves the choices; back finishes without saving them.
        rightButton.setOnClickListener(ConfirmClickListener(rightButton, 400L, this))
        prefs = SpHelper(context, "sp_name_constant")
        // These keys must match the ones ConfirmClickListener writes, or saved choices will not
        // come back.
        soundIndex = prefs.getInt("key_wooden_fish_sound_index", 0)
        imgIndex = prefs.getInt("key_wooden_fish_img_index", 0)
        setupLists()
    }
    private fun setupLists() {
        val soundAdapter = SoundListAdapter()

        // 使用 5 列网格布局
        rvSound.layoutManager = GridLayoutManager(context, 5)
        // 添加间距装饰
        rvSound.addItemDecoration(GridSpaceItemDecoration(5, 12, 15))
        rvSound.adapter = soundAdapter

        // soundIndex moves only when updateCheckPosition returns true, so a tap it refuses leaves
        // the last accepted choice in place.
        soundAdapter.setOnItemClickListener { adapter, view, pos ->
            if (soundAdapter.updateCheckPosition(pos)) {
                soundIndex = pos
            }
        }

        //默认数据
        val dataModel: WoodenFishData = WoodenFishData



        soundAdapter.setList(dataModel.getSoundList())

        val woodenFishAdapter = WoodenFishListAdapter()

        // 使用 5 列网格布局
        rvWoodenFish.layoutManager = GridLayoutManager(context, 5)
        // 添加间距装饰
        rvWoodenFish.addItemDecoration(GridSpaceItemDecoration(5, 12, 15))
        rvWoodenFish.adapter = woodenFishAdapter

        woodenFishAdapter.setOnItemClickListener { adapter, view, pos ->
            if (woodenFishAdapter.updateCheckPosition(pos)) {
                imgIndex = pos
            }
        }

        woodenFishAdapter.setList(dataModel.getWoodenFishList())


        // Runs after both setList calls so the stored positions are marked on loaded data; the
        // return value is ignored because the indices already hold these values.
        woodenFishAdapter.updateCheckPosition(imgIndex)
        soundAdapter.updateCheckPosition(soundIndex)

    }


    private class ConfirmClickListener(private val target: View, private val interval: Long, val activity: WoodenFishSetActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            val lastTime = ClickUtils.getLastClickTime(target)
            // Ignores repeated clicks within the interval; checkable views always pass
            if (current - lastTime > interval || target is Checkable) {
                ClickUtils.setLastClickTime(target, current)
                performClick()
            }
        }

        private fun performClick() {
            // Both indices are saved before the screen closes, even if neither changed.
            val prefs = activity.prefs
            prefs.putInt("key_wooden_fish_sound_index", activity.soundIndex)
            prefs.putInt("key_wooden_fish_img_index", activity.imgIndex)
            activity.finish()
        }
    }
    // Unlike ConfirmClickListener, this only finishes the activity, so picks that were not
    // confirmed are lost.
    private class ClickThrottleListener(private val target: View, private val interval: Long, val activity: WoodenFishSetActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            val lastTime = ClickUtils.getLastClickTime(target)
            // Ignores repeated clicks within the interval; checkable views always pass
            if (current - lastTime > interval || target is Checkable) {
                ClickUtils.setLastClickTime(target, current)
                performClick()
            }
        }

        private fun performClick() {
            activity.finish()
        }
    }

}
