/*
 * Runs a tap counter with sound and animation: a tap swings the gg image, plays the chosen sound,
 * raises today's persisted count and floats a merit label. The count lives in a LitePal MunumMoel
 * row keyed by today's date with type 1, and updateTodayCount reads it back into tv1. initViews
 * loads every sound into a SoundPool, and onResume picks the sound and image from indexes stored
 * in preferences. Self-reposting schedulers chosen by autoMode repeat the tap until a resume or
 * visibility flag turns false.
 */
package com.ixvatra.ljgiu.lw.fragment.wellness

import android.media.AudioAttributes
import android.media.SoundPool
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.Checkable

import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.activity.sm.WoodenFishSetActivity
import com.ixvatra.ljgiu.lw.entity.MunumMoel
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.ixvatra.ljgiu.lw.util.TimeUtils
import com.ixvatra.ljgiu.lw.util.WoodenFishData
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.fragment_wooden_fish.*

import org.jetbrains.anko.support.v4.startActivity
import org.litepal.LitePal

class WoodenFishFragment : BaseFragment() {

    private lateinit var sharedPrefs: SpHelper
    private var soundPool: SoundPool? = null
    private var meritLabel = "功德"
    private var hitCount = 0

    /**
     * Selects the scheduler onResume starts: 0 none, 1 the 500 ms chain, 2 the timed chain, 3 the
     * counted chain.
     */
    private var autoMode = 0

    /**
     * Tap goal for the counted chain; onResume resets comboCount to 0 before starting that chain.
     */
    private var targetCount = 0
    private var comboCount = 0
    private var isResumed = false
    private var isVisibleToUser = false
    /**
     * Ids follow the order of WoodenFishData.listWoodenFishSounds, so the index stored in
     * preferences selects an id directly; -1 fills a slot when soundPool is null.
     */
    private val soundIds = ArrayList<Int>()
    private var soundId = -1
    private var soundIndex = 0
    private var woodenFishImgIndex = 0

    override fun getLayoutId(): Int = R.layout.fragment_wooden_fish

    override fun initViews() {
        super.initViews()
        topbar.setTitle("电子木鱼")
        val settingButton = topbar.addRightImageButton(R.mipmap.icon_wooden_fish_set, R.id.top_bar_right_image)
        setThrottledClickListener(settingButton) { startActivity<WoodenFishSetActivity>() }

        sharedPrefs = SpHelper(mContext, "sp_name_constant")
        updateTodayCount()

        soundPool = SoundPool.Builder()
            .setMaxStreams(10)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .build()

        for (i in WoodenFishData.listWoodenFishSounds) {
            soundIds.add(soundPool?.load(mContext, i, 0) ?: -1)
        }

        // All three views share the same tap handling, and gg is the one rotated whichever view is
        // tapped.
        my.setOnClickListener {
            hitWoodenFish()
            showMeritFloat()
        }
        gg.setOnClickListener {
            hitWoodenFish()
            showMeritFloat()

        }

        cl.setOnClickListener {
            hitWoodenFish()
            showMeritFloat()
        }
    }

    // Ignores repeated clicks within 400 ms, except on checkable views
    private fun setThrottledClickListener(view: View, onClick: () -> Unit) {
        // Only settingButton uses this throttle; the three tap views have plain listeners, so
        // rapid taps all count.
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ClickUtils.getLastClickTime(view) > 400L || view is Checkable) {
                ClickUtils.setLastClickTime(view, currentTimeMillis)
                onClick()
            }
        }
    }

    private fun updateTodayCount() {
        // An empty table gives null without querying; otherwise the first row for today with type
        // 1 is used.
        val selected = if (LitePal.count(MunumMoel::class.java) == 0) null else LitePal.where("time = ? and type = ?", TimeUtils.today(), "1")
            .findFirst(MunumMoel::class.java)
        // No row for today hides both the count and its title, so a new day shows nothing until
        // the first tap.
        if (selected == null) {
            tv1.visibility = View.GONE
            tvTodayCountTitle.visibility = View.GONE
        } else {
            tvTodayCountTitle.visibility = View.VISIBLE
            tv1.visibility = View.VISIBLE
            tv1.text = selected.nums.toString()
        }
    }

    private fun showMeritFloat() {
        tv.visibility = View.VISIBLE
        tv.text = "${meritLabel}+1"
        val set = AnimationSet(true)
        set.repeatCount = 1
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 500
        alphaAnimation.fillAfter = true
        set.addAnimation(alphaAnimation)
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f)
        translateAnimation.duration = 500
        // The cycle interpolator makes the offset follow one sine cycle, so tv swings about the
        // -100 px target and returns to its start.
        translateAnimation.setInterpolator(mActivity, android.R.anim.cycle_interpolator)
        translateAnimation.fillAfter = true
        tv.startAnimation(translateAnimation)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                tv.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        set.addAnimation(translateAnimation)
        tv.startAnimation(set)
    }

    private fun hitWoodenFish() {
        // The pivot sits at gg's left edge and bottom (0.0 and 1.0 of its size), turning it 15
        // degrees over 200 ms; fillAfter false lets it snap back.
        val rotateAnim = RotateAnimation(
            0.0f, 15.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        rotateAnim.duration = 200
        rotateAnim.fillAfter = false
        gg.startAnimation(rotateAnim)

        hitCount++
        soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)

        // Reuses today's row when present; otherwise a new row starts at 0, and the increment
        // brings it to 1 before the first save.
        val todayRecord = (if (LitePal.count(MunumMoel::class.java) == 0) null else LitePal.where("time = ? and type = ?", TimeUtils.today(), "1")
            .findFirst(MunumMoel::class.java)) ?: MunumMoel().apply {
                time = TimeUtils.today()
                nums = 0
                type = 1
            }
        todayRecord.nums++
        todayRecord.save()
        // Re-querying after the save makes the count and its title visible on the first tap of a
        // day.
        updateTodayCount()
        tv1.text = todayRecord.nums.toString()
    }

    private fun scheduleAutoKnock() {
        // Each run posts the next, so the chain stops at the first run after a pause or hide.
        if (!isResumed || !isVisibleToUser) return
        // Example: while both flags stay true, this taps every 500 ms, about 120 taps a minute.
        tv1.postDelayed({
            hitWoodenFish()
            showMeritFloat()
            scheduleAutoKnock()
        }, 500L)
    }

    private fun scheduleTimedKnock() {
        val endTime = TimeUtils.dateTime()
        // Repeats while the current stamp is before the end time.
        if (TimeUtils.currentTimeMillis() < TimeUtils.dateToStamp(endTime) && isResumed && isVisibleToUser) {
            // The delay is 1,000,000 ms, so each run lands about 16.7 minutes after the last.
            tv1.postDelayed({
                hitWoodenFish()
                showMeritFloat()
                scheduleTimedKnock()
            }, 1_000_000L)
        }
    }

    private fun scheduleCountedKnock(targetCount: Int) {
        // comboCount rises only after the next run is scheduled. So with targetCount 3, the runs
        // at 500, 1000, 1500 and 2000 ms each tap before a check finds 3.
        if (comboCount < targetCount && isResumed && isVisibleToUser) {
            tv1.postDelayed({
                hitWoodenFish()
                showMeritFloat()
                scheduleCountedKnock(targetCount)
                comboCount++
            }, 500L)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = false
        soundIndex = sharedPrefs.getInt("key_wooden_fish_sound_index", 0)
        soundId = soundIds[soundIndex]
        woodenFishImgIndex = sharedPrefs.getInt("key_wooden_fish_img_index", 0)
        my.setImageResource(WoodenFishData.listWoodenFishImgBig[woodenFishImgIndex])
        when (autoMode) {
            0 -> {
            }

            1 -> scheduleAutoKnock()
            2 -> scheduleTimedKnock()
            3 -> {
                comboCount = 0
                scheduleCountedKnock(targetCount)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            this.isVisibleToUser = true
        } else {
            this.isVisibleToUser = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initViews builds a new pool and its sound ids for the next view.
        soundPool?.release()
        soundPool = null
        soundIds.clear()
    }
}
