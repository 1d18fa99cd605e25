/*
 * A frame inflated from a layout that shows download state with a download icon, an update icon
 * and two circular progress views. setStatus picks which icon and which progress view are visible
 * for each DownloadStatus. setProgress always switches to the determinate view before setting its
 * value.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ir.caldenix.R;

public class DownloadButtton extends FrameLayout {
    public CircularProgressView determinateView, indeterminateView;
    public ImageView downloadIcon, updateIcon;
    /**
     * Last value passed to setStatus; null until it is first called.
     */
    public DownloadStatus status;

    public DownloadButtton(Context context) {
        this(context, null);
    }

    public DownloadButtton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.view_download_btn, this);
        indeterminateView =  findViewById(R.id.indeterminateView);
        determinateView =  findViewById(R.id.determinateView);
        TextView percentText =  findViewById(R.id.progressText);
        downloadIcon =  findViewById(R.id.downloadIcon);
        updateIcon =  findViewById(R.id.updateIcon);

    }

    /**
     * Exactly one of the two progress views is visible after this call.
     */
    private void setIndeterminate(boolean indeterminate) {
        if (indeterminate) {
            indeterminateView.setVisibility(VISIBLE);
            determinateView.setVisibility(GONE);
        } else {
            determinateView.setVisibility(VISIBLE);
            indeterminateView.setVisibility(GONE);
        }
    }

    public DownloadStatus getStatus() {
        return status;
    }


    public void setColorFilter(int color) {
        downloadIcon.setColorFilter(color);
        updateIcon.setColorFilter(color);
    }

    /**
     * Switching first means a progress value always shows on the determinate view, even after
     * PENDING showed the spinner.
     */
    public void setProgress(int progress) {
        setIndeterminate(false);
        determinateView.setProgress(progress);
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
        // Switching on a null status throws a NullPointerException.
        switch (status) {
            case DOWNLOAD:
                downloadIcon.setVisibility(VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_download_btn_download);
                updateIcon.setVisibility(GONE);
                setIndeterminate(false);
                setProgress(0);
                break;
            case DOWNLOADING:
                // Only the icons change here; the progress views keep whatever setProgress or the
                // previous status left.
                downloadIcon.setVisibility(GONE);
                updateIcon.setVisibility(VISIBLE);
                break;
            case UPDATE:
                // Same steps as DOWNLOAD, but a different image resource is set on the download
                // icon.
                downloadIcon.setVisibility(VISIBLE);
                downloadIcon.setImageResource(2131231015);
                updateIcon.setVisibility(GONE);
                setIndeterminate(false);
                setProgress(0);
                break;
            case PENDING:
                downloadIcon.setVisibility(GONE);
                updateIcon.setVisibility(VISIBLE);
                // Shows the spinner instead of a percentage while the item waits.
                setIndeterminate(true);
                break;

        }
    }


    public enum DownloadStatus {
        DOWNLOAD,
        UPDATE,
        PENDING,
        DOWNLOADING,
    }

}
