/*
 * Plays a looping video as the live wallpaper: each engine builds an ExoPlayer when created,
 * attaches the wallpaper surface once it exists, and then loads the video path that
 * BusinessController supplies. Every player call is posted to a Handler on the player's
 * application looper, so configuration, media changes, play, pause and release all run on that one
 * thread in the order they were posted. The service keeps the last engine it created, so that
 * onStartCommand can reload the video and onDestroy can release the player. Visibility changes
 * drive play and pause, and losing the surface stops playback.
 */
package com.branevan.qsbz.shelf.module.detail

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.blankj.utilcode.util.ToastUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz_utils.base.constants.Tag
import app.config.StringCrypto

class VideoWallpaperService : WallpaperService() {

    companion object {
        @JvmField
        val TAG = StringCrypto.decrypt("")
        @JvmField
        val EXTRA_KEY = StringCrypto.decrypt("")
        @JvmField
        val VIDEO_TYPE = StringCrypto.decrypt("")

        /**
         * Sends a start command to this service with one string extra. onStartCommand reloads the
         * video only when the extra stored under EXTRA_KEY equals VIDEO_TYPE, so the decoded pair
         * put here decides whether the reload happens.
         */
        fun start(context: Context) {
            val intent = Intent(context, VideoWallpaperService::class.java)
            intent.putExtra(StringCrypto.decrypt(""), StringCrypto.decrypt(""))

            context.startService(intent)
        }
    }

    /**
     * Set in onCreateEngine. Only the most recently created engine is reachable here. While no
     * engine exists it is null, and start commands then do nothing.
     */
    private var engine: VideoEngine? = null

    override fun onCreateEngine(): Engine {
        Log.e(TAG, StringCrypto.decrypt(""))
        val videoEngine = VideoEngine()
        engine = videoEngine
        return videoEngine
    }

    override fun onDestroy() {
        // the service is torn down on the player's looper
        engine?.looper?.also {
            Handler(it).post {
                super.onDestroy()
            }
        } ?: super.onDestroy()
        // If a looper exists, this queues the release behind the super.onDestroy task on the same
        // thread. destroyPlayer clears the player at once, so looper reads null afterwards.
        engine?.destroyPlayer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or an engine that does not exist yet, skips the reload. The value
        // returned is always the default from super.
        intent?.also {
            engine?.also {
                if (TextUtils.equals(intent.getStringExtra(EXTRA_KEY), VIDEO_TYPE)) {
                    it.loadWallpaper()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    inner class VideoEngine : Engine() {

        private var player: ExoPlayer? = null
        /**
         * Null before initPlayer builds the player and after the player is cleared. Callers read
         * it to find the thread that owns the player.
         */
        val looper: Looper?
            get() = player?.applicationLooper


        /**
         * Binds the player to the calling thread's looper, falling back to the main looper.
         * Because later calls are posted to applicationLooper, all player work stays on that
         * thread.
         */
        private fun initPlayer() {
            if (Looper.myLooper() == null) {
                Looper.prepare()
                Looper.loop()
            }
            player = ExoPlayer.Builder(this@VideoWallpaperService)
                .setLooper(Looper.myLooper() ?: Looper.getMainLooper())
                .build()
            player?.applicationLooper?.let { playerLooper ->
                // the player is configured and prepared on its own looper
                Handler(playerLooper).post {
                    // REPEAT_MODE_ONE replays the single media item whenever it ends, which is
                    // what makes the video loop.
                    player?.repeatMode = Player.REPEAT_MODE_ONE
                    player?.addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            when (playbackState) {
                                Player.STATE_IDLE -> {
                                    Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
                                }
                                Player.STATE_READY -> {
                                    Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
                                    // Starts playback on READY only while the wallpaper is
                                    // visible. A video that finishes buffering off screen stays
                                    // paused until onVisibilityChanged plays it.
                                    if (isVisible()){
                                        player?.play()
                                    }
                                }
                                Player.STATE_BUFFERING -> {
                                    Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
                                }
                                Player.STATE_ENDED -> {
                                    Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
                                }

                            }
                        }

                        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                            super.onMediaItemTransition(mediaItem, reason)
                            Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            super.onPlayerError(error)
                            Log.d(StringCrypto.decrypt(""), StringCrypto.decrypt("") + error.errorCodeName)
                            // Nothing here retries. Playback stays stopped until setVideo prepares
                            // the player again.
                            player?.stop()
                        }
                    })
                    Tag.logMessage(StringCrypto.decrypt(""))
                    // Runs after the listener is attached, so every state change from preparing
                    // onward reaches it.
                    player?.prepare()
                }
            }
        }

        private fun setVideo(wallPaperPath: String) {
            Tag.logMessage(StringCrypto.decrypt("") + wallPaperPath)
            // An empty path is ignored and the current media stays. A non-empty path replaces the
            // item, so a second call with a new path swaps the video and prepares it again.
            if (!TextUtils.isEmpty(wallPaperPath)) {
                player?.let {
                    Handler(it.applicationLooper).post {
                        val mediaItem = MediaItem.fromUri(wallPaperPath)
                        it.setMediaItem(mediaItem)
                        // Fills the whole surface while keeping the aspect ratio, trimming
                        // whatever overflows at the edges.
                        it.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                        it.prepare()
                        if (isVisible()){
                            it.play()
                        }else{
                            it.pause()
                        }

                        ToastUtils.showShort(StringCrypto.decrypt(""))
                    }
                }
            }
        }

        /**
         * Posts the release to the player thread but clears the field at once, so later engine
         * calls find no player and do nothing. An exception from release is printed, not thrown.
         */
        fun destroyPlayer() {
            player?.let {
                Handler(it.applicationLooper).post {
                    try {
                        it.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            player = null
        }

        /**
         * The path is read even when no player exists, but setVideo runs only when there is one.
         */
        fun loadWallpaper() {
            val wallPaperPath = BusinessController.instance.getWallpaperPath()
            player?.also {
                setVideo(wallPaperPath)
            }
        }


        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
            initPlayer()
        }

        /**
         * Posts the release and clears the field the same way destroyPlayer does. If the service
         * calls destroyPlayer afterwards, player is already null and nothing is posted a second
         * time.
         */
        override fun onDestroy() {
            super.onDestroy()
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
            player?.also {
                Handler(it.applicationLooper).post {
                    it.release()
                }
            }
            player = null
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
            // The surface is attached before loadWallpaper runs on the same thread. setVideo then
            // posts its own task, which runs after this one, so the media plays into the new
            // surface.
            player?.also {
                Handler(it.applicationLooper).post {
                    it.setVideoSurfaceHolder(holder)
                    loadWallpaper()
                }
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
            // Stops decoding while no surface exists. The next onSurfaceCreated reattaches a
            // surface and reloads the path, which prepares the player again.
            player?.also {
                Handler(it.applicationLooper).post {
                    it.stop()
                }
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            Tag.logMessage(StringCrypto.decrypt("") + Thread.currentThread().name)
            Tag.logMessage(StringCrypto.decrypt("") + isVisible())
            // Uses the visible argument, not isVisible at the time the task runs. The isPlaying
            // checks skip redundant calls. For example, hiding and then showing the wallpaper
            // queues a pause and then a play, in that order.
            player?.also {player->
                Handler(player.applicationLooper).post {
                    if (visible){
                        if (!player.isPlaying){
                            Tag.logMessage(StringCrypto.decrypt(""))
                            player.play()
                        }
                    }else{
                        if (player.isPlaying){
                            Tag.logMessage(StringCrypto.decrypt(""))
                            player.pause()
                        }
                    }
                }
            }
        }

        /**
         * Touch events are ignored, and the video does not react to them.
         */
        override fun onTouchEvent(event: MotionEvent?) {

        }

    }

}
