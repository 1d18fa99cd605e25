/*
 * Runnable whose kind selects one action on target: 0 launches a link built from a JSON object
 * with an empty second argument, 1 invokes a callback, and any other value reports a container's
 * config value and refreshes the shared session tracker.
 */
package deeplink;

import app.analytics.Container;
import app.analytics.ContainerReporter;
import app.analytics.SessionTracker;

import org.json.JSONObject;

public final class BranchTask implements Runnable {
    public final int kind;
    public final Object target;

    public BranchTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private final void runValidation() {
        LinkValidator.launch(LinkValidator.buildLink((JSONObject) this.target, ""));
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            runValidation();
        } else if (i != 1) {
            Container container = (Container) this.target;
            // Only a container in state 2 is reported; the tracker singleton is created on first
            // use.
            if (container.state == 2) {
                ContainerReporter.report(container.config.value);
                if (SessionTracker.instance == null) {
                    SessionTracker.instance = new SessionTracker();
                }
                SessionTracker.instance.refresh();
            }
        } else {
            io.sentry.android.replay.capture.f_2 callback = (io.sentry.android.replay.capture.f_2) this.target;
            callback.invoke();
        }
    }
}
