package app.analytics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.caldenix.uikit.widget.listitem.ListItemCardView;
import app.analytics2.AppMeasurementImpl;
import app.analytics2.AppMeasurementSession;
import app.analytics2.ErrorReporter;
import app.analytics2.EventListener;
import app.analytics2.EventTask;

public final class ListItemViewHolder implements EventListener {
    public final Object holder;

    public ListItemViewHolder(Object holder) {
        this.holder = holder;
    }

    /**
     * Inflates the view detached, then adds it to the parent explicitly. A null inflate result
     * throws NullPointerException naming "rootView".
     */
    public static ListItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // layout resource id of the list item card
        View view = inflater.inflate(2131558588, parent, false);
        parent.addView(view);
        if (view != null) {
            return new ListItemViewHolder((ListItemCardView) view);
        } else {
            throw new NullPointerException("rootView");
        }
    }

    @Override // app.analytics2.EventListener
    public void onEvent(Bundle bundle, String str) {
        boolean empty = TextUtils.isEmpty(str);
        AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) this.holder;
        if (empty) {
            AppMeasurementSession session = appMeasurementImpl.session;
            if (session != null) {
                ErrorReporter errorReporter = session.errorReporter;
                AppMeasurementSession.requireInitialized(errorReporter);
                errorReporter.errors.log("_err", "AppId not known when logging event");
            }
        } else {
            appMeasurementImpl.getScheduler().post(new EventTask(this, str, bundle));
        }
    }
}
