/*
 * A numeric keypad built on RecyclerView. After inflation it sets up a three-column grid with 1dp
 * gray separators and registers one item layout drawn by KeyItemBinder. It then publishes twelve
 * keys through a view model binding. Taps go through the binding's click listener to the callback
 * from setOnClickCallback, which receives the tapped KeyItem and its adapter position.
 */
package com.valvatec.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.widget.decoration.FolderListDecoration as SpacesItemDecoration
import app.common.ui.base.util.DimenUtil

/** 键盘键位 */
class KeyboardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Null until setOnClickCallback is called; until then taps are ignored.
     */
    private var mClickCallback: ((item: KeyItem, position: Int) -> Unit)? = null

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    /** 初始化视图 */
    private fun initView() {        
        /** 初始化GridView **/
        val space = DimenUtil.dpToPx(context, 1f)
        val builder = RecyclerBinding.Builder()
        builder.setRecyclerView(this)
        builder.setLayoutManager(GridLayoutManager(context, 3))
        builder.setItemDecoration(SpacesItemDecoration(space, space, ContextCompat.getColor(context, R.color.colorGray)))
        builder.addItemTypeWithoutTeller(R.layout.layout_keyboard_item, EmptyBindListener, KeyItemBinder)
        builder.setClickListener(object: RecyclerBinding.OnItemClickListener<KeyItem> {
            override fun onClick(view: View, data: KeyItem, position: Int) {
                mClickCallback?.invoke(data, position)
            }
        })
        val recyclerBinding = builder.build()
        val model = BaseViewModel()
        // The key "keyboard_data" links the binding registered here to the list set at the end, so
        // both calls must use the same string.
        model.bind("keyboard_data", recyclerBinding)

        val items = ArrayList<KeyItem>()
        items.add(KeyItem("1"))
        items.add(KeyItem("2"))
        items.add(KeyItem("3"))
        items.add(KeyItem("4"))
        items.add(KeyItem("5"))
        items.add(KeyItem("6"))
        items.add(KeyItem("7"))
        items.add(KeyItem("8"))
        items.add(KeyItem("9"))
        // Keys fill the grid row by row, three per row. Positions 0 to 8 hold 1 to 9. The bottom
        // row is an empty type 0 slot at position 9, "0" at 10 and a type 2 key at 11.
        items.add(KeyItem(null, 0))
        items.add(KeyItem("0"))
        items.add(KeyItem("\u2715", 2))
        // Setting the value only after the binding is registered lets the list reach the adapter
        // built above.
        model.setBindingValue("keyboard_data", items)
    }

    /**
     * initView runs here, so the grid and keys exist only once the view has been inflated from
     * XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /** 设置按钮点击回调
     * @param callback 回调 **/
    fun setOnClickCallback(callback: ((item: KeyItem, position: Int) -> Unit)?) {
        mClickCallback = callback
    }

    /** 键值数据 **/
    data class KeyItem(val text: String? = null, val type: Int = 1) {
        override fun toString(): String = "Data(text=$text, type=$type)"
    }

    /** item默认渲染处理 **/
    object KeyItemBinder : RecyclerBinding.ItemBinder<KeyItem> {

        override fun bind(view: RecyclerView, holder: RecyclerBinding.ViewSetter, data: KeyItem, position: Int) {
            val container = holder.getView(R.id.layout_container) as ViewGroup
            if (data.type == 1)
                container.setBackgroundResource(R.color.colorWhite)
            else container.setBackgroundResource(R.color.colorGray)
            holder.setValue(R.id.text_number, data.text, true)
        }
    }

    /** item视图回调，不做处理 **/
    object EmptyBindListener : RecyclerBinding.OnViewHolderCreated {
        /**
         * Nothing is needed when a holder is created; all per-item work happens in
         * KeyItemBinder.bind.
         */
        override fun onCreate(view: RecyclerView, holder: RecyclerBinding.ItemViewProvider) {}
    }
}
