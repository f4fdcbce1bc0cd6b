/*
 * A small stand-in for ShareSDK's OnekeyShare, written for this project. There is no share service
 * here, so the share content is not kept; show lists the custom entries added with setCustomerLogo
 * in a dialog, and choosing one runs that entry's listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private final List<String> labels = new ArrayList<>();
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
    }

    public void setTitle(String title) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    /** The logo is not drawn: the dialog lists the labels. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> listeners.get(which).onClick(new View(context)))
                .show();
    }
}
