/*
 * Shows wallpaper beans as full-page video items in a RecyclerView, each with a zoomed player that
 * has no controls and a set button that downloads the video before applying it as wallpaper.
 * Playback follows the host activity's lifecycle through an observer registered at construction.
 * The detail icons use playItems, keyed by adapter position, and getFirstVisiblePosition: settling
 * a scroll hides the icon on the current item and shows the icons on its neighbours. After a
 * download, trySetWallpaper saves the file path and then either starts VideoWallpaperService
 * directly or launches an intent naming that service.
 */
package com.branevan.qsbz.shelf.module.detail.adapter

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.module.detail.VideoWallpaperService
import com.branevan.qsbz.shelf.module.detail.playlist.BasePlayListAdapter
import com.branevan.qsbz.shelf.n.BusinessController
import app.config.StringCrypto
import shared.base.common.util.video.player.item.PlayItemType
import app.core2.DownloadListener
import app.core2.Downloader
import com.lxj.xpopup.XPopup

/**
 * 动态壁纸详情页面Adapter
 */
class DynamicDetailAdapter(activity: Activity) : BasePlayListAdapter<WallPaperBean>(R.layout.layout_wallpaper_detail_4_dynamic),
    LifecycleObserver {

    /**
     * The adapter registers itself only when the activity is a FragmentActivity. With any other
     * Activity, the lifecycle callbacks below never run.
     */
    init {
        (activity as? FragmentActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * Calls the base destroyService when the host is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(lifecycleOwner: LifecycleOwner) {
        destroyService()
    }

    /**
     * Start resumes and stop pauses, so video plays only while the host activity is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(lifecycleOwner: LifecycleOwner) {
        resumePlay()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(lifecycleOwner: LifecycleOwner) {
        pausePlay()
    }

    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        super.convert(holder, bean)
        // Zoom fills the frame and crops the overflow instead of letterboxing.
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.wallpaperName

        // Single debouncing ignores repeat taps in quick succession, so a burst of taps starts one
        // download.
        ClickUtils.applySingleDebouncing(holder.itemView.findViewById<TextView>(R.id.tvSet)) {

            val videoFile =
                BusinessController.instance.getWallpaperFilePath(context, bean)
            // Touch and back cannot dismiss the popup, so it stays up until a download callback
            // dismisses it.
            val loadingPopup = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading(StringCrypto.decrypt(""))
                .apply { show() }

            // A null downloadUrl is passed on as an empty string; the download is not skipped.
            Downloader.download(
                bean.downloadUrl ?: "",
                videoFile,
                object : DownloadListener<String> {

                    override fun onProgress(currentLength: Int, totalLength: Int) {
                    }

                    override fun onFailure() {
                        ToastUtils.showShort(StringCrypto.decrypt(""))
                        loadingPopup.dismiss()
                    }

                    // The popup closes first. A context that is not an Activity ends the flow
                    // here, because trySetWallpaper needs an Activity to start one for a result.
                    override fun onSuccess(result: String) {
                        loadingPopup.dismiss()
                        if (context !is Activity) return
                        trySetWallpaper(bean, videoFile, context as Activity, 1000)
                    }
                })
        }
    }

    /**
     * Returns -1 when the adapter is detached and 0 for other layout managers. Otherwise it
     * returns the first completely visible position, which is itself -1 when no item is fully on
     * screen.
     */
    override fun getFirstVisiblePosition(): Int {
        recyclerView ?: return -1
        val firstVisibleItemPos = if (recyclerView!!.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView!!.layoutManager
            ((linearLayoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        } else {
            0
        }
        return firstVisibleItemPos
    }

    /**
     * For example, with position 3 fully visible, the icons on items 2 and 4 become visible if
     * playItems has entries for those positions.
     */
    override fun showAdjacentDetailIcons() {
        val currentPos = getFirstVisiblePosition()
        if (playItems.containsKey(currentPos - 1)) {
            val playItem = playItems[currentPos - 1]
            playItem?.viewHolder?.itemView?.findViewById<ImageView>(R.id.ivDetail)?.visibility =
                View.VISIBLE
        }
        if (playItems.containsKey(currentPos + 1)) {
            val playItem = playItems[currentPos + 1]
            playItem?.viewHolder?.itemView?.findViewById<ImageView>(R.id.ivDetail)?.visibility =
                View.VISIBLE
        }
    }

    fun trySetWallpaper(
        bean: WallPaperBean,
        videoFile: String,
        activity: Activity,
        requestCode: Int
    ) {

        // If saving the path fails, nothing else happens.
        if (!BusinessController.instance.saveWallpaperPath(activity, bean, videoFile)) return
        if (BusinessController.instance.isVideoWallpaperSet(activity)) {
            VideoWallpaperService.start(activity)
        } else {
            // The intent carries the component name of VideoWallpaperService. Its result reaches
            // the activity with the given requestCode, which is 1000 from the set button.
            val intent = Intent(StringCrypto.decrypt(""))
            intent.putExtra(
                StringCrypto.decrypt(""),
                ComponentName(activity, VideoWallpaperService::class.java)
            )
            try {
                activity.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
                activity.setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * Playback streams videoUrl (an empty string when null) and uses a cache path that is separate
     * from the file path used when setting the wallpaper.
     */
    override fun buildPlayItem(holder: BaseViewHolder, bean: WallPaperBean): PlayItemType {
        return PlayItemType(
            holder,
            bean.videoUrl ?: "",
            BusinessController.instance.getWallpaperCachePath(context, bean)
        )
    }

    override fun setData(data: MutableList<WallPaperBean>?) {
        super.setData(data)

        // An empty list returns before the listener is attached. Null data does not, because the
        // comparison with true is false for null.
        if (data?.isEmpty() == true) return
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reacts only when scrolling settles. A result of -1 means no item is fully
                // visible, so the icons are left unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val linearLayoutManager = recyclerView.layoutManager
                    val firstVisibleItemPos = ((linearLayoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (firstVisibleItemPos == -1) return
                    hideCurrentDetailIconAndShowNext()
                }
            }
        })
    }

    /**
     * Only the icon on the first completely visible item is hidden, and only if that position has
     * a play item.
     */
    override fun hideCurrentDetailIcon() {
        val currentPos = getFirstVisiblePosition()
        if (playItems.containsKey(currentPos)) {
            val playItem = playItems[currentPos]
            playItem?.viewHolder?.itemView?.findViewById<ImageView>(R.id.ivDetail)?.visibility =
                View.GONE
        }
    }
}
