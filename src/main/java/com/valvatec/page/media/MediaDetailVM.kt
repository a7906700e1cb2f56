/*
 * Holds the detail screen's media list and the page on screen, which current and the no-argument
 * toggle act on.
 */
package com.valvatec.page.media

import android.content.Context
import app.convert.VideoFileMapper
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.VideoFile
import media.player.core.VideoInfo

class MediaDetailVM(context: Context) : SelectVM<MediaFile>(context) {

    var mCurrentPosition = 0

    val current: MediaFile
        get() = get(mCurrentPosition)

    /**
     * Rebuilt from video items only on each read, so its indexes differ from pager positions: for
     * [picture, video, video], the last video is index 1 here but page 2.
     */
    val videoInfoList: List<VideoInfo>
        get() {
            val videoList = ArrayList<VideoInfo>()

            for (item in data()) {
                if (item is VideoFile) {
                    videoList.add(VideoFileMapper.toMediaItem(item))
                }
            }

            return videoList
        }

    fun initData(shareVM: ShareMediaVM, dataPosition: Int, showPosition: Int) {

        dataList.clear()
        // Throws NullPointerException when no folder exists at dataPosition.
        dataList.addAll(shareVM.getMediaFolder(dataPosition)!!.files)
        mCurrentPosition = showPosition
    }

    fun toggle() {
        toggle(mCurrentPosition)
    }
}
