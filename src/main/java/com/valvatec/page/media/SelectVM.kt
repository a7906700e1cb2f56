/*
 * Holds a list of items and the subset the user has picked, and reports each change as a
 * SELECT_CHANGED event through fireEvent. Single-item methods pass the item's index as the event
 * value. Bulk methods pass one of the negative POSITION constants instead. Membership is tested
 * with contains, so items are matched by equals.
 */
package com.valvatec.page.media

import android.content.Context
import com.valvatec.common.ui.BaseVM

/**
 * 当视图需要选择图片或者视频时，使用该VM逻辑
 */
 abstract class SelectVM<T>(context: Context) : BaseVM(context) {
    companion object {
        /**
         * The markers are negative so they never clash with a real index, which is always 0 or
         * more.
         */
        const val POSITION_FULL = -1//当执行了selectAll方法，position为该值
        const val POSITION_NONE = -2//当执行了clearSelect方法，position为该值
        const val POSITION_MULTI = -3//select(List<T>)方法时，position为该值
        const val KEY_DATA = "_key_data"
        const val SELECT_CHANGED = "_select_changed"//选择的事件
    }

    val dataList = ArrayList<T>()

    /**
     * 选中的List，和dataList里面的数据一样
     */
    var selectedList = ArrayList<T>()

    /**
     * 取消所有选择
     */
    fun clearSelect() {
        selectedList.clear()
        fireEvent(SELECT_CHANGED, POSITION_NONE)
    }

    fun count(): Int {
        return dataList.size
    }

    fun data(): List<T> {
        return dataList
    }

    operator fun get(position: Int): T {
        return dataList[position]
    }

    fun isSelect(data: T): Boolean {
        return selectedList.contains(data)
    }

    fun isSelectAll(): Boolean {
        // Compares sizes only, so an empty dataList with nothing selected counts as all selected.
        return this.selectedList.size == this.dataList.size
    }

    /**
     * 如果position已经选中了，那么不会触发 事件
     */
    fun select(position: Int) {
        // An out-of-range position throws from the list access before anything changes.
        val item = dataList[position]
        if (selectedList.contains(item)) {
            return
        }
        selectedList.add(item)
        fireEvent(SELECT_CHANGED, position)
    }

    fun selectAll() {
        selectedList.clear()
        selectedList.addAll(dataList)
        fireEvent(SELECT_CHANGED, POSITION_FULL)
    }

    fun selectCount(): Int {
        return selectedList.size
    }

    fun selectedData(): List<T> {
        return selectedList
    }

    /**
     * 如果位置已选，取消，未选，选中，选中数+1，事件通知
     */
    fun toggle(position: Int): Boolean {
        // Always fires the event, whether the item was added or removed, and returns the item's
        // new state.
        val img = (dataList[position] as T)
        val select: Boolean
        if (selectedList.contains(img)) {
            selectedList.remove(img)
            select = false
        } else {
            selectedList.add(img)
            select = true
        }
        fireEvent(SELECT_CHANGED, position)
        return select
    }

    fun select(data: List<T>?, replace: Boolean = false) {
        if (data == null) {
            return
        }
        // Kotlin == compares the lists element by element. Passing a list equal to the current
        // selection is therefore a no-op, even in replace mode.
        if (selectedList == data) {
            return
        }
        if (replace) {
            selectedList.clear()
            selectedList.addAll(data)
            fireEvent(SELECT_CHANGED, POSITION_MULTI);
        } else {
            // Merge mode adds only missing items and fires only if at least one was added. With
            // [a] selected, passing [a, b, b] adds b once and fires POSITION_MULTI. Replace mode
            // keeps the data as given, duplicates included.
            var modify = false
            for (item in data) {
                if (!selectedList.contains(item)) {
                    selectedList.add(item)
                    modify = true
                }
            }
            if (modify) {
                fireEvent(SELECT_CHANGED, POSITION_MULTI)
            }
        }
    }
}
