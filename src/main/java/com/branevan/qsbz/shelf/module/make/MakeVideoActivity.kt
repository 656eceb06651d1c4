/*
 * Plays the chosen video on a loop as a preview, then copies it into the cache directory and sets
 * it as a live wallpaper. The lazily built ExoPlayer is prepared in initEvent and attached to the
 * view once it reports ready. It plays in onStart, pauses in onStop and is released in onDestroy.
 * bindContent copies the source file under the name from buildFileName, and applyWallpaper
 * rebuilds that same path, saves it through BusinessController, then starts VideoWallpaperService
 * or asks the system to pick it. wallpaperParameters supplies the id, mime type and source path
 * for all of these steps.
 */
package com.branevan.qsbz.shelf.module.make

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.module.detail.VideoWallpaperService
import com.branevan.qsbz.shelf.n.BusinessController
import java.io.File
import app.config.StringCrypto

open class MakeVideoActivity : MakeBaseActivity() {

    /**
     * Created on first access, whether that is initEvent or a lifecycle callback; after onDestroy
     * releases it, it must not be used again.
     */
    val exoPlayer by lazy {
        ExoPlayer.Builder(this).build()
    }

    /**
     * Starts true, so the view gets the player on the first ready state unless
     * setPlayerReady(false) is called before then.
     */
    private var playerReady = true

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.stop()
        exoPlayer.release()
    }

    override fun onStart() {
        super.onStart()
        exoPlayer.play()
    }

    override fun onStop() {
        super.onStop()
        exoPlayer.pause()
    }

    /**
     * The name joins the wallpaper id, three decrypted fragments and the extension mapped from the
     * mime type. It must come out identical on every call, because bindContent and applyWallpaper
     * each rebuild the path rather than share it.
     */
    fun buildFileName(): String {
        val mimeTypeExtension = MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(wallpaperParameters?.mimeType)
        return StringBuffer(wallpaperParameters?.id)
            .append(StringCrypto.decrypt(""))
            .append(StringCrypto.decrypt(""))
            .append(StringCrypto.decrypt(""))
            .append(mimeTypeExtension)
            .toString()
    }

    override fun getSavedDirectory(): String = StringCrypto.decrypt("")

    open fun setPlayerReady(ready: Boolean) {
        this.playerReady = ready
    }

    /**
     * Target is cache dir + separator + buildFileName(), the same path applyWallpaper later
     * recomputes; if the copy fails, onError runs and no wallpaper is applied.
     */
    override fun bindContent() {
        val fileName = StringBuilder().append(BusinessController.instance.getCacheDirPath(this))
            .append(File.separator)
            .append(buildFileName())
            .toString()
        val copyResult = FileUtils.copy(wallpaperParameters?.path, fileName)
        if (copyResult) {
            applyWallpaper()
        } else {
            onError()
        }
    }

    override fun initEvent() {
        // The single media item restarts by itself when it ends, giving a looping preview.
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Hand the player to the view only while the flag is set
                        if (isPlayerReady()) {
                            playerView.useController = false
                            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            playerView.player = exoPlayer
                        }
                        // Called whether or not the view was given the player, so playback runs
                        // even when the flag is cleared.
                        exoPlayer.play()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Toast.makeText(applicationContext, StringCrypto.decrypt(""), Toast.LENGTH_SHORT).show()
            }
        })
        // setMediaItem must come before prepare so that loading can reach STATE_READY and fire the
        // listener above.
        exoPlayer.setMediaItem(MediaItem.fromUri(wallpaperParameters?.path!!))
        exoPlayer.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        exoPlayer.prepare()
    }

    override fun getLayoutId(): Int = R.layout.activity_make_video

    override fun getMode(): Int = 0

    override fun getRequestTag(): String = StringCrypto.decrypt("")

    override fun getBasePath(): String = StringCrypto.decrypt("")

    override fun getExtraTag(): String = StringCrypto.decrypt("")

    override fun getOutputName(): String = StringCrypto.decrypt("")

    /**
     * Looked up on each access rather than cached; subclasses may override it to use another view.
     */
    open val playerView: StyledPlayerView get() = findViewById(R.id.makeVideoPlayer)

    open fun isPlayerReady(): Boolean = playerReady

    fun applyWallpaper() {
        val wallpaperFullPath = BusinessController.instance.getCacheDirPath(this) +
                File.separator + buildFileName()
        val wallpaperBean = WallPaperBean()
        val result = BusinessController.instance
            .saveWallpaperPath(this, wallpaperBean, wallpaperFullPath)
        // If saving the path fails, nothing is started and no result is set.
        if (!result) {
            return
        }
        if (BusinessController.instance.isVideoWallpaperSet(this)) {
            VideoWallpaperService.start(this)
        } else {
            // The intent carries this app's service as a ComponentName and is started with request
            // code 1000.
            val intent = Intent(StringCrypto.decrypt(""))
            intent.putExtra(StringCrypto.decrypt(""), ComponentName(this, VideoWallpaperService::class.java))
            try {
                startActivityForResult(intent, 1000)
            } catch (e: Exception) {
                // When the intent cannot be launched, the error is printed and RESULT_OK is still
                // set.
                e.printStackTrace()
                setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, computed in Int and still below Int.MAX_VALUE before
     * widening to Long.
     */
    override fun getSizeLimit(): Long = 50 * 1024 * 1024
}
