/*
 * Plays one audio file from the assets. init opens the asset descriptor, prepares a MediaPlayer
 * synchronously and toggles it from one button. onDestroy releases the player.
 */
package com.ixvatra.ljgiu.lw.activity.sm

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.qumisw.lgkri.R
import kotlinx.android.synthetic.main.activity_simple_player.*

/** 简单播放页：播放 assets 中的音频 filePath，按钮在播放与暂停间切换。 */
class SimplePlayer : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, filePath: String) {
            context.startActivity(
                Intent(context, SimplePlayer::class.java).putExtra("title", title).putExtra("filePath", filePath)
            )
        }
    }

    // Kept as a field so that onDestroy can release the player that init created.
    private var player: MediaPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_simple_player

    override fun init() {
        val title = intent.getStringExtra("title") ?: ""
        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvPlayerTitle.text = title
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // The offset and length are passed because an asset can sit inside the package at a
        // nonzero offset; use closes the descriptor once the source is set.
        assets.openFd(intent.getStringExtra("filePath") ?: "").use {
            mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
        }
        // prepare blocks until the player is ready and must come before the first start.
        mediaPlayer.prepare()
        // When playback ends naturally the label resets, so the next tap calls start again.
        mediaPlayer.setOnCompletionListener { btnPlay.text = "播放" }
        btnPlay.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                btnPlay.text = "播放"
            } else {
                mediaPlayer.start()
                btnPlay.text = "暂停"
            }
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
