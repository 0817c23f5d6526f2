package com.belrito.base.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belrito.base.model.Media
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView

/** Plays the "media" extra full screen; its result gives back "media_position". */
class VideoFullscreenActivity : AppCompatActivity() {
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val media = intent.getSerializableExtra("media") as Media
        player = ExoPlayer.Builder(this).build().apply {
            setMediaItem(MediaItem.fromUri(media.getUrl()))
            prepare()
            play()
        }
        setContentView(StyledPlayerView(this).apply { player = this@VideoFullscreenActivity.player })
        setResult(RESULT_OK, Intent().putExtra("media_position", intent.getIntExtra("media_position", 0)))
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }
}
