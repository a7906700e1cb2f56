/*
 * Builds and shows a cancellable, untitled dialog that lists subtitle tracks through
 * SubtitleAdapter, sized to a fraction of the screen width. Tapping a row flips that style's
 * default-track flag in place and records the new value under its language in selectedMap. It then
 * redraws the list and reports the index, language and new state to the listener. The styles list
 * and the map are the caller's own objects, so the caller sees each toggle directly.
 */
package app.player.subtitle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import player.controller.ControllerView;
import subtitle.SubtitleStyle;

import java.util.HashMap;
import java.util.List;

public class SubtitleDialog {

  public Context context;
  public List<SubtitleStyle> subtitles;
  public HashMap<String, Boolean> selectedMap;
  public OnSubtitleSelectListener listener;

  public SubtitleDialog(Context context, List<SubtitleStyle> subtitles,
      HashMap<String, Boolean> selectedMap, OnSubtitleSelectListener listener,
      ControllerView config) {
    this.context = context;
    this.subtitles = subtitles;
    this.listener = listener;
    this.selectedMap = selectedMap;
  }

  public void show() {
    final View v = LayoutInflater.from(context).inflate(R.layout.player_subtitle_select_dialog,
        null);
    final Dialog wxDialog = new Dialog(context, R.style.CCDialogStyle);
    wxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    wxDialog.setCancelable(true);
    wxDialog.setCanceledOnTouchOutside(true);
    wxDialog.setContentView(v);

    // Set the width layout of Dialog
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    WindowManager.LayoutParams layoutParams = wxDialog.getWindow().getAttributes();
    // Example: on a 1080-pixel-wide display this gives a width of 864 pixels.
    layoutParams.width = (int) (0.8 * (double) dm.widthPixels);

    TextView title = (TextView) wxDialog.findViewById(R.id.title);
    title.setText(R.string.player_dlg_subtitle);
    ListView lv = (ListView) wxDialog.findViewById(R.id.subtitle_list);
    final SubtitleAdapter adapter = new SubtitleAdapter(context, subtitles);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubtitleStyle s = subtitles.get(position);
        if (s == null) return;
        s.setDefaultTrack(!s.isDefaultTrack());
        if (selectedMap != null) {
          // Keyed by language, so two styles with the same language share one entry, and the later
          // toggle wins.
          selectedMap.put(s.getLanguage(), s.isDefaultTrack());
        }
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        if (listener != null) {
          // Called after the flip, so selected is the new state: the presenter shows the track on
          // true and hides it on false.
          listener.onSubtitleSelected(position, s.getLanguage(), s.isDefaultTrack());
        }
      }
    });
    wxDialog.show();
  }

  public interface OnSubtitleSelectListener {

    public void onSubtitleSelected(int index, String lang, boolean selected);
  }
}
