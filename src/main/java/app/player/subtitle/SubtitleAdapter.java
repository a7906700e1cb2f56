/*
 * Feeds a ListView with one row per SubtitleStyle, showing its name, its file name and a checked
 * or unchecked icon that follows isDefaultTrack. Rows are recycled through a ViewHolder kept in
 * the view's tag. Because the icon is recomputed on every getView, calling notifyDataSetChanged
 * after a style's flag changes is enough to refresh it.
 */
package app.player.subtitle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import subtitle.SubtitleStyle;

import java.util.List;

public class SubtitleAdapter extends BaseAdapter {
  public LayoutInflater inflater;
  public List<SubtitleStyle> items;

  public SubtitleAdapter(Context context, List<SubtitleStyle> items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever the list changes.
    return position;
  }

  @Override public View getView(int position, View view, ViewGroup parent) {
    final ViewHolder holder;
    // A recycled view without a holder tag is inflated afresh instead of being cast, so the holder
    // is never null.
    if (view == null || view.getTag() == null) {
      holder = new ViewHolder();
      // With a null parent, the row root's layout parameters are not applied by the inflater.
      view = inflater.inflate(R.layout.player_subtitle_list_item, null);
      holder.selectImage = (ImageView) view.findViewById(R.id.select_img);
      holder.titleView = (TextView) view.findViewById(R.id.title);
      holder.contentView = (TextView) view.findViewById(R.id.content);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    SubtitleStyle item = items.get(position);
    holder.titleView.setText(item.getName());
    holder.contentView.setText(item.getFileName());
    if (item.isDefaultTrack()) {
      holder.selectImage.setImageResource(R.drawable.player_subtitle_checked);
    } else {
      holder.selectImage.setImageResource(R.drawable.player_subtitle_check);
    }
    return view;
  }

  public class ViewHolder {

    public ImageView selectImage;
    public TextView titleView;
    public TextView contentView;
  }
}
