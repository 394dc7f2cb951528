package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorronor.shbstaff.R;

/**
 * Tells the user no speech engine is installed and opens the app store's search for one.
 */
public class DownloadTTSDialog extends CallDialog {

  public DownloadTTSDialog(Context context) {
    super(context);
    setTipTitle(context.getString(R.string.w_tts_title));
    setMessage(context.getString(R.string.w_tts_message));
    setPositiveButton(context.getString(R.string.w_tts_download), view -> context.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=TTS"))));
  }
}
