/*
 * Dialog button handler that, on any click, builds a link from the stored JSON with "g" as the
 * second argument and launches it.
 */
package deeplink;

import android.content.DialogInterface;

import org.json.JSONObject;

public final class DeepLinkClickListener implements DialogInterface.OnClickListener {
    public final JSONObject data;

    public DeepLinkClickListener(JSONObject jSONObject) {
        this.data = jSONObject;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LinkValidator.launch(LinkValidator.buildLink(this.data, "g"));
    }
}
