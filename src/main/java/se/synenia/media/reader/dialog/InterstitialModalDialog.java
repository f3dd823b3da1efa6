/*
 * Builds an alert dialog around an ImageView for one ad, looked up by title id and ad id from the
 * fragment arguments. The picture is fetched from the ad's image address on a background thread
 * and set on the main thread; clicking it opens the ad's target in another app and closes the
 * dialog. Without a known ad only the close button remains.
 */
package se.synenia.media.reader.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.InputStream;
import java.net.URL;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.thread.Dispatch;

/**
 * A title's interstitial ad, full size between two pages: its picture, which opens the ad's
 * address, and a close button.
 */
public class InterstitialModalDialog extends DialogFragment {

    public static final String TAG = "ads_dialog";
    private static final String ARG_TITLE_ID = "title_id";
    private static final String ARG_AD_ID = "ad_id";
    private static final String ARG_FORWARD = "forward";

    /**
     * The values go into the fragment's argument Bundle, which is kept when the system re-creates
     * the fragment.
     */
    public static InterstitialModalDialog newInstance(int titleId, String adId, boolean forward) {
        InterstitialModalDialog dialog = new InterstitialModalDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_ID, titleId);
        args.putString(ARG_AD_ID, adId);
        args.putBoolean(ARG_FORWARD, forward);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // May give null, handled below by leaving the dialog with no title and an empty picture.
        InterstitialAd ad = SyneniaReaderApplication.getInstance().adsManager
                .getAd(args.getInt(ARG_TITLE_ID), args.getString(ARG_AD_ID));
        ImageView picture = new ImageView(requireContext());
        // Keeps the picture's aspect ratio when it is scaled to fit.
        picture.setAdjustViewBounds(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(picture)
                .setNegativeButton(R.string.close, (dialog, which) -> dismiss());
        if (ad != null) {
            builder.setTitle(ad.getName());
            picture.setOnClickListener(v -> {
                // A null target just closes the dialog; dismiss runs in both cases.
                if (ad.getTargetUrl() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getTargetUrl())));
                }
                dismiss();
            });
            // Network reads must stay off the main thread, and the view may only be touched back
            // on it.
            Dispatch.async.bg(() -> {
                try (InputStream in = new URL(ad.getImageUrl()).openStream()) {
                    // decodeStream returns null for data it cannot decode, which leaves the
                    // picture empty; any exception, such as a bad address or failed read, is
                    // swallowed.
                    android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                    Dispatch.async.main(() -> picture.setImageBitmap(bitmap));
                } catch (Exception e) {
                    // Without its picture the ad still shows its name.
                }
            });
        }
        return builder.create();
    }
}
