/*
 * Shows a right-aligned dialog that lists one group of tracks from a TrackController, in reverse
 * list order, with the selected track highlighted. show stores groupId and selectedNo, builds the
 * list with createListView, then sizes and displays the dialog. The adapter and the click handler
 * read those fields, so they must be set before the list is built. Choosing a row dismisses the
 * dialog without firing the caller's dismiss listener, and it notifies the OnVideoSelectedListener
 * only when the chosen track differs from the selected one.
 */
package player.controller.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import player.controller.ControllerView;
import player.controller.TrackController;
import player.controller.model.TrackItem;

import java.util.List;

public class VideoListDialog {
    public Context context;
    public Dialog dialog;
    public ControllerView dataSource;
    /**
     * While this is null, row clicks do nothing: the dialog stays open and no selection is
     * reported.
     */
    public OnVideoSelectedListener listener = null;
    public int groupId = 0;

    public void setListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    public VideoListDialog(Context context, ControllerView datasource) {
        this.context = context;
        dataSource = datasource;
    }

    /**
     * 创建列表
     */
    public final View createListView() {
        // 1.找到ListView
        ListView listView = (ListView) LayoutInflater.from(context)
                .inflate(R.layout.player_video_list, null);

        final VideoListAdapter adapter;
        // A null dataSource already fails instanceof. If the data source is not a TrackController,
        // or getTracks returns null, the method returns null and show() then creates no dialog.
        if (dataSource != null && dataSource instanceof TrackController) {
            List<TrackItem> items = ((TrackController) dataSource)
                    .getTracks(groupId);
            if (items == null)
                return null;
            adapter = new VideoListAdapter(
                    items);
        } else {
            return null;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are mapped through the adapter's reversed lookup, so the tapped row
                // resolves to the TrackItem it displays.
                TrackItem item = (TrackItem) adapter.getItem(position);
                if (item != null && listener != null && dialog != null) {
                    // The dismiss listener passed to show() is removed first, so a selection
                    // closes the dialog silently. That listener fires only for back-key or
                    // outside-touch dismissal.
                    dialog.setOnDismissListener(null);
                    dismiss();
                    // Compares track indexes rather than positions. Tapping the already-selected
                    // track only closes the dialog.
                    if(item.index != selectedNo) {
                        listener.onVideoSelected(groupId, item.index);
                    }
                }
            }
        });

        return listView;
    }

    /**
     * The dialog is nulled only when it was showing. A dialog built by show() but never displayed
     * stays referenced.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Holds a TrackItem.index value, not a row position. The adapter uses it for highlighting and
     * the click handler uses it to suppress re-selection.
     */
    public int selectedNo;

    /**
     * 展示Dialog
     *
     * @param groupId      视频列表分组索引
     * @param selectedNo   选中索引
     * @param OnDismissListener dialog 隐藏监听
     */
    public void show(int groupId, int selectedNo, DialogInterface.OnDismissListener OnDismissListener) {
        this.groupId = groupId;
        this.selectedNo = selectedNo;
        View content = createListView();
        if (content == null) {
            return;
        }
        // Cancelable, together with cancel-on-outside-touch, lets back or an outside tap close the
        // dialog; the stored dismiss listener runs in those cases.
        dialog = new Dialog(context, R.style.DialogPlayerStyle);
        dialog.setCancelable(true);
        // 通过外部点击销毁dialog
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(content);
        dialog.setOnDismissListener(OnDismissListener);

        // fix size
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        // Width comes from pixel counts: screens of 320 px or less get a fixed 180 px, otherwise
        // half the width (1080 px gives 540). RIGHT gravity docks the dialog to the right edge.
        int screenWidth = m.widthPixels;

        if (screenWidth <= 320) {
            params.width = 180;
        } else {
            params.width = screenWidth / 2;
        }
        dialogWindow.setGravity(Gravity.RIGHT);

        // The dialog is shown only when the context is an Activity that is not finishing.
        // Otherwise it is created and stored but never displayed.
        if (context != null && context instanceof Activity &&
                (!((Activity) context).isFinishing() && !dialog.isShowing())) {
            dialog.show();
        }
    }

    public class VideoListAdapter extends BaseAdapter {
        public List<TrackItem> items;

        public VideoListAdapter(List<TrackItem> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Reverses the order. With 5 items, position 0 maps to index 4 and position 4 maps to
            // index 0.
            return items != null ? items.get(getCount() - position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackItem item = (TrackItem)getItem(position);
            // A new row is inflated on every call and convertView is ignored, so no state carries
            // over between rows.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.player_video_list_item, null);
            if (item == null) {
                return view;
            }

            TextView textView = (TextView)view.findViewById(R.id.tvTitle);
            textView.setText(item.label);
            
            TextView noView = (TextView)view.findViewById(R.id.tvNo);
            // Numbers follow display position and are 1-based, so the row labelled "1." is the
            // last element of the list.
            noView.setText((position + 1) + ".");

            // Opaque ARGB colour for the selected track. Freshly inflated rows keep their layout
            // colour, so no reset branch is needed.
            if(item.index == selectedNo) {
                textView.setTextColor(0xfff14b49);
                noView.setTextColor(0xfff14b49);
            }

            return view;
        }
    }

    public interface OnVideoSelectedListener {
        /**
         * Receives the group shown in the dialog and the chosen TrackItem.index; it is never
         * called for the already-selected track.
         */
        void onVideoSelected(int groupId, int track);
    }
}
