/*
 * Loads an image into a view with Glide. It uses the web service's file URL when the file info
 * carries an id, and the placeholder drawable otherwise.
 */
package app.image;

import android.text.TextUtils;
import android.widget.ImageView;

import app.message.FileInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import ir.caldenix.R;
import ir.caldenix.data.WebService;

public final class ImageLoader {

    public static void loadImage(ImageView cyberImageView, FileInfo fileInfo) {

        // TextUtils.isEmpty is true for both a null and an empty id, so either case falls to the
        // placeholder.
        if ((fileInfo != null) && (TextUtils.isEmpty(fileInfo.getId()) == false)) {
            RequestManager requestManager = Glide.with(cyberImageView.getContext());
            WebService apiClient = WebService.ApiClientHolder.instance;
            String id = fileInfo.getId();
            String url = apiClient.getFileUrl(id);
            requestManager
                    .load(url)
                    .into(cyberImageView);
        } else {
            Glide.with(cyberImageView.getContext())
                    .load(R.drawable.placeholder)
                    .into(cyberImageView);
        }
    }
}
