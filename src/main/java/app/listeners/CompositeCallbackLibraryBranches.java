/*
 * Serves as one callback object for five library interfaces, picking the behaviour by the
 * interface method called and, for events, by kind. Each method casts the shared target to the
 * type it expects, so an instance only works for the method it was built for. Frame-time
 * conversion, codec scoring, session creation, the registration reply and listener events share no
 * state beyond target and kind.
 */
package app.listeners;

import io.sentry.android.core.SentryLogcatAdapter;
import app.callbacks.PlayerHolder;
import app.callbacks.SessionHelper;
import app.callbacks.SessionManager;
import app.callbacks.SessionRegistry;

import android.os.BaseBundle;
import android.os.Bundle;

import app.codec.CodecInfo;
import app.codec.CodecUtil;
import app.extractor.FrameIndex;
import app.extractor.SearchSeeker;
import app.media.util.ListenerList;
import app.media.util.MediaUtil;
import app.messaging.RegistrationRpc;
import app.requests.SyncRequest;
import app.restore.PlayerEvents;
import app.restore.TrackFormat;
import app.restore.TrackInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Continuation;

import java.io.IOException;

/**
 * The callbacks of [CompositeCallback] whose code is library internals that R8 merged into the class
 * (media3 extractor seeking, codec scoring, listener set events, media session creation, and Firebase
 * Messaging's registration reply). Nothing in the app creates the class for these, and the served
 * libraries hold this code, so the file is kept out of the build (README, "Kept out").
 */
final class CompositeCallbackLibraryBranches implements ListenerList.Event, SessionManager.SessionFactory, CodecUtil.ScoreProvider, Continuation, SearchSeeker.TimeConverter {
    /**
     * Only read by invoke: 1 sends a track change, any other value sends the owner's current
     * value.
     */
    public final int kind;
    public final Object target;

    CompositeCallbackLibraryBranches(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public long convertTime(long targetTimeMicros) {
        FrameIndex frameIndex = (FrameIndex) this.target;
        // Microseconds times samples per second over a million gives a frame index, clamped to the
        // last frame; for example, 500000 at 44100 gives 22050, or 9999 if frameCount is 10000.
        return MediaUtil.clamp(targetTimeMicros * frameIndex.sampleRate / 1000000L, 0L, frameIndex.frameCount - 1L);
    }

    @Override
    public int getScore(Object item) {
        CodecInfo codecInfo = (CodecInfo) item;
        TrackFormat trackFormat = (TrackFormat) this.target;
        String mimeType = codecInfo.mimeType;
        // Scores 1 only when the codec's mime type equals the track's or its alternative and the
        // codec accepts the format; otherwise 0.
        return (mimeType.equals(trackFormat.sampleMimeType) || mimeType.equals(CodecUtil.getAlternativeMimeType(trackFormat))) && codecInfo.isFormatSupported(trackFormat, false) ? 1 : 0;
    }

    @Override
    public Object then(Task result) throws IOException {
        ((RegistrationRpc) this.target).getClass();
        Object obj = result.getResult();
        Bundle bundle = (Bundle) obj;
        // A missing reply bundle is reported as the service being unavailable.
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String string = bundle.getString("registration_id");
        // A registration id wins, then an unregistered value; only when both are absent is the
        // error field read, with RST turned into a reset error.
        if (string == null && (string = bundle.getString("unregistered")) == null) {
            String string2 = bundle.getString("error");
            if ("RST".equals(string2)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (string2 != null) {
                throw new IOException(string2);
            }
            SentryLogcatAdapter.e("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return string;
    }

    @Override
    public Object create(SessionHelper helper, SessionRegistry.SessionInfo sessionInfo, int i) {
        // The int argument is unused; the target is passed on as the sync request.
        return helper.createSession(sessionInfo, (SyncRequest) this.target);
    }

    @Override
    public void invoke(Object obj) {
        PlayerEvents.Listener listener = (PlayerEvents.Listener) obj;
        switch (this.kind) {
            case 1:
                listener.onTracksChanged((TrackInfo) this.target);
                return;
            default:
                PlayerHolder.Update update = (PlayerHolder.Update) this.target;
                listener.onValueChanged(update.owner.currentValue);
                return;
        }
    }
}
