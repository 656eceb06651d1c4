/*
 * Plays video in a list through one shared ExoPlayer. Binding a row records its PlayItemType by
 * position, and refresh() moves the player to the first visible row: it detaches the player from
 * the previous row's view, then loads either the cached file or the URL. New data, pause, resume
 * and destroyService manage the shared player and the playing position.
 */
package com.branevan.qsbz.shelf.module.detail.playlist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.branevan.qsbz.shelf.R
import shared.base.common.util.video.player.item.PlayItemType
import java.io.File

/**
 * 视频列表：当前可见的条目在自己的播放器视图中播放，其余停止
 */
abstract class BasePlayListAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    /**
     * Keyed by layout position; a row rebound at the same position overwrites its entry.
     */
    val playItems = HashMap<Int, PlayItemType>()
    private var player: ExoPlayer? = null
    /**
     * -1 means nothing is playing; looking up -1 in playItems finds nothing.
     */
    private var playingPosition = -1

    abstract fun buildPlayItem(holder: BaseViewHolder, bean: T): PlayItemType
    abstract fun getFirstVisiblePosition(): Int
    abstract fun showAdjacentDetailIcons()
    abstract fun hideCurrentDetailIcon()

    override fun convert(holder: BaseViewHolder, item: T) {
        playItems[holder.layoutPosition] = buildPlayItem(holder, item)
    }

    override fun setNewInstance(list: MutableList<T>?) = setData(list)

    open fun setData(data: MutableList<T>?) {
        playItems.clear()
        // Reset so that refresh() after new data starts playback, even at the old position.
        playingPosition = -1
        super.setNewInstance(data)
    }

    fun hideCurrentDetailIconAndShowNext() {
        hideCurrentDetailIcon()
        showAdjacentDetailIcons()
        refresh()
    }

    /** 播放当前可见条目（有缓存文件时播放缓存） */
    fun refresh() {
        val position = getFirstVisiblePosition()
        val item = playItems[position] ?: return
        // The same row is already playing, so returning here keeps repeated calls from restarting
        // the video.
        if (position == playingPosition) return
        // Detaches the player from the old row first, so only one view shows it at a time.
        playItems[playingPosition]?.let { playerView(it).player = null }
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
            // Loops the single item endlessly.
            it.repeatMode = Player.REPEAT_MODE_ONE
            player = it
        }
        val source = if (File(item.cachePath).exists()) item.cachePath else item.videoUrl
        exoPlayer.setMediaItem(MediaItem.fromUri(source))
        exoPlayer.prepare()
        exoPlayer.play()
        playerView(item).player = exoPlayer
        playingPosition = position
    }

    private fun playerView(item: PlayItemType): StyledPlayerView =
        item.viewHolder.itemView.findViewById(R.id.surfaceView)

    fun resumePlay() {
        player?.play()
    }

    fun pausePlay() {
        player?.pause()
    }

    fun destroyService() {
        // The released player is dropped, so the next refresh() builds a new one and starts
        // playing again.
        player?.release()
        player = null
        playingPosition = -1
    }
}
