package text;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** The one movement method the app's texts share: clickable spans react to taps. */
public class LinkMovementHelper extends LinkMovementMethod {

    public static final class Holder {
        public static final LinkMovementHelper INSTANCE = new LinkMovementHelper();

        private Holder() {
        }
    }

    public static MovementMethod getInstance() {
        return Holder.INSTANCE;
    }
}
