/*
 * Wraps a ripple microphone button around a VoiceRecognizer and creates the platform
 * SpeechRecognizer only once recognition is available. checkAvailability runs at construction and
 * before every listen. When no recognizer exists and the platform reports recognition unavailable,
 * it works out the cause from Play services and the installed voice app and shows a dialog.
 * Otherwise it builds the recognizer and its intent. An inner adapter receives the recognizer's
 * events: it animates the ripple, logs errors and forwards calls to an optional external listener.
 * Detaching from the window destroys the recognizer, so the next check builds a new one.
 */
package ir.caldenix.ui.lessonstory.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import info.kimjihyok.ripplelibrary.VoiceRippleView;

import ir.caldenix.R;
import ir.caldenix.app.AnalyticsManager;
import ir.caldenix.data.model.ErrorMessageAction;
import ir.caldenix.data.model.PlayServiceErrorAction;

import ripple.RippleRate;

import speech.VoiceRecognizer;

import strings.StringUtil;

import ui.Dialogs;

import util.UiUtils;

public class AudioRecognizerView extends FrameLayout {

    private final static int DEFAULT_VALUE = 0;
    public VoiceRecognizer recognizer;

    public VoiceRecognizer.Listener externalListener;
    /**
     * This adapter is the listener installed on the recognizer, and the external listener is only
     * reached through it.
     */
    public RecognizerListenerAdapter internalListener = new RecognizerListenerAdapter();
    public VoiceRippleView rippleView;

    public AudioRecognizerView(Context context) {
        this(context, null);
    }

    public AudioRecognizerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        inflate(context, R.layout.layout_audio_recognizer, this);
        setClipToPadding(false);
        setClipChildren(false);
        rippleView = findViewById(R.id.voice_ripple_view);
        rippleView.setRippleSampleRate(RippleRate.LOW);
        rippleView.setRippleDecayRate(RippleRate.HIGH);
        rippleView.setBackgroundRippleRatio(1.4F);
        // A tap starts listening with no callback, so the returned status is used only for the
        // dialogs shown by checkAvailability.
        rippleView.setOnClickListener(view -> startListening(null));

        recognizer = new VoiceRecognizer();
        if (recognizer.listener != internalListener) {
            recognizer.listener = internalListener;
        }

        // Running the check here means an error dialog can appear as soon as the view is inflated.
        checkAvailability();
    }

    public final VoiceRecognizer.Status checkAvailability() {
        VoiceRecognizer voiceRecognizer = recognizer;
        Context context = getContext();
        VoiceRecognizer.Status status;
        // An existing recognizer is reused with no new check and no dialog.
        if (voiceRecognizer.speechRecognizer != null) {
            status = VoiceRecognizer.Status.Successful;
        } else {
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                // Missing and invalid both map to PlayServiceMissing. Success and any result not
                // listed here fall through to the installed-app check below.
                if (playServicesStatus == ConnectionResult.SERVICE_MISSING
                        || playServicesStatus == ConnectionResult.SERVICE_INVALID) {
                    status = VoiceRecognizer.Status.PlayServiceMissing;
                } else if (playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    status = VoiceRecognizer.Status.PlayServiceUpdateRequired;
                } else if (playServicesStatus == ConnectionResult.SERVICE_DISABLED) {
                    status = VoiceRecognizer.Status.PlayServiceDisabled;
                } else if (playServicesStatus == ConnectionResult.SERVICE_UPDATING) {
                    status = VoiceRecognizer.Status.PlayServiceUpdating;
                } else {
                    // Play services are usable, so the Google app decides whether recognition can work
                    try {
                        // A package that is present but disabled gives GoogleAppDisabled, and an
                        // enabled one gives GoogleVoiceTypingError. A package that is not
                        // installed throws NameNotFoundException and gives GoogleAppMissing.
                        if (!context.getPackageManager()
                                .getApplicationInfo("com.google.android.googlequicksearchbox", 0).enabled) {
                            status = VoiceRecognizer.Status.GoogleAppDisabled;
                        } else {
                            status = VoiceRecognizer.Status.GoogleVoiceTypingError;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        status = VoiceRecognizer.Status.GoogleAppMissing;
                    }
                }
            } else {
                // Uses the recognition service chosen in secure settings, falling back to a fixed
                // component when the setting is null.
                String service = Settings.Secure.getString(context.getContentResolver(), "voice_recognition_service");
                voiceRecognizer.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context,
                        ComponentName.unflattenFromString(service == null
                                ? "com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"
                                : service));
                // The VoiceRecognizer object receives the platform recognition callbacks itself.
                voiceRecognizer.speechRecognizer.setRecognitionListener(voiceRecognizer);
                voiceRecognizer.recognizerIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                voiceRecognizer.recognizerIntent.putExtra("calling_package", context.getPackageName());
                // Requests web-search style US English recognition with partial results and at
                // most 10 candidate matches.
                voiceRecognizer.recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
                voiceRecognizer.recognizerIntent.putExtra("android.speech.extra.LANGUAGE", "en-US");
                voiceRecognizer.recognizerIntent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                voiceRecognizer.recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 10);
                status = VoiceRecognizer.Status.Successful;
            }
            // Only failures show a dialog. Play service errors get an action for that case. Any
            // other status shows a dialog only when its message is non-empty, so a status with an
            // empty message fails without a dialog.
            if (status != VoiceRecognizer.Status.Successful) {
                if (status.isPlayServiceError()) {
                    Dialogs.showMessage(context, null, status.getMessage(context),
                            new PlayServiceErrorAction(context, status));
                } else
                    if (!TextUtils.isEmpty(status.getMessage(context)))
                        Dialogs.showMessage(context, null, status.getMessage(context),
                            new ErrorMessageAction(status, context, 1));
            }
        }
        return status;
    }

    public final void startListening(RecognitionCallback callback) {
        // The runtime microphone check applies from API 23 on. Without the permission, the
        // dialog's button calls startListening again with the same callback, and the callback is
        // not called on this pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Dialogs.showPermissionDialog(getContext(), R.string.enable_the_microphone_permission_to_talk,
                        (dialogInterface, i) -> startListening(callback))
                        .setCancelable(false);
                return;
            }
        }

        // The callback receives the status whether or not listening started.
        VoiceRecognizer.Status status = checkAvailability();
        if (status == VoiceRecognizer.Status.Successful)
            recognizer.speechRecognizer.startListening(recognizer.recognizerIntent);
        if (callback != null)
            callback.onStatusResult(status);
    }

    public void setAudioRecognizerListener(VoiceRecognizer.Listener listener) {
        externalListener = listener;
    }

    public final void setActive(boolean active) {
        UiUtils.setVisible(this, active);
        // Visibility follows the flag, and the ripple is dimmed to half opacity when inactive.
        rippleView.setAlpha(active ? 1.0f : 0.5f);
    }

    public final void stopListening() {
        SpeechRecognizer speechRecognizer = recognizer.speechRecognizer;
        if (speechRecognizer != null) {
            // Cancelling keeps the recognizer for reuse, unlike detaching, which destroys it.
            speechRecognizer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SpeechRecognizer speechRecognizer = recognizer.speechRecognizer;
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            // Clearing the field makes checkAvailability build a fresh recognizer if the view is
            // attached and used again.
            recognizer.speechRecognizer = null;
        }
    }

    public interface RecognitionCallback {
        void onStatusResult(VoiceRecognizer.Status status);

        void onCancelled();
    }

    private final class RecognizerListenerAdapter implements VoiceRecognizer.Listener {

        @Override
        public String onResults(String[] bestMatch) {
            // Takes the first match, or an empty string for a null or empty array. A non-blank
            // value returned by the external listener replaces it. For example, ["hello","hallo"]
            // with an external return of "" yields "hello".
            String result = bestMatch != null && bestMatch.length > DEFAULT_VALUE
                    ? bestMatch[DEFAULT_VALUE] : "";
            if (externalListener != null) {
                String s = externalListener.onResults(bestMatch);
                if (StringUtil.hasText(s))
                    result = s;
            }
            return result;
        }

        @Override
        public void onListeningStopped() {
            // Put the ripple back into its idle state
            rippleView.t = false;
            rippleView.k = 0;
            rippleView.l = 0;
            rippleView.invalidate();
            // The external listener is notified only after the ripple has been reset and redrawn.
            if (externalListener != null)
                externalListener.onListeningStopped();
        }

        @Override
        public void onListeningStarted() {
            rippleView.t = true;
            rippleView.invalidate();
            if (externalListener != null)
                externalListener.onListeningStarted();
        }

        @Override
        public void onError(VoiceRecognizer.RecognitionError error) {
            AnalyticsManager analytics = AnalyticsManager.getInstance();
            // Every error is logged with the LISTENING type whatever its cause, using the error's
            // localized message under the event "speech_recognition_error".
            AnalyticsManager.SpeechErrorType type = AnalyticsManager.SpeechErrorType.LISTENING;
            String message = error.getMessage(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("type", type.toString());
            bundle.putString("message", message);
            analytics.eventLogger.logEvent("speech_recognition_error", bundle);
            // Put the ripple back into its idle state
            rippleView.t = false;
            rippleView.k = 0;
            rippleView.l = 0;
            rippleView.invalidate();
            if (externalListener != null) externalListener.onError(error);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // Volume levels only drive the ripple and are not forwarded to the external listener.
            rippleView.setMicLevel(rmsdB);
        }
    }
}
