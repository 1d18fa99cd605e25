/*
 * Packs one target object and an int kind into a single class that serves several callback
 * interfaces. Each interface method casts target to the type it needs, so an instance only works
 * through the interface its creator built it for; any other call fails the cast. commitContent
 * hands IME content to an InputView as a Payload, invoke sends a player event to a listener chosen
 * by kind, sendTo forwards a signal over the session binder, and load always throws.
 */
package app.callbacks;

import io.sentry.android.core.SentryLogcatAdapter;
import io.sentry.SentryOptions;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import components.Container;
import components.Factory;
import components.Registry;

import content.Payload;
import androidx.core.view.ViewCompat;

import errors.LoadFailure;

import input.InputContent;

import lazy.Source;

import player.PlaybackParams;
import player.PlayerEvents;

import util.Listeners;

import widget.InputView;

public final class DelegatingCallback implements 
	RemoteController.RemoteCall,
	Listeners.Event,
	Factory,
	Source,
	io.sentry.util.f_2.a_2
		 {
	public final Object target;
	public final int kind;

	/**
	 * Returns true only when ViewCompat.receiveContent consumes the whole payload, shown by a null
	 * return. A failed permission request logs and returns false before any payload is built.
	 */
	public boolean commitContent(InputContent content, int flags, Bundle extras) {
		int sdk = Build.VERSION.SDK_INT;
		boolean handled = false;
        // Flag bit 1 on API 25 and above asks for read permission first. The content info then
        // goes into a copy of extras, so the caller's Bundle is never changed.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                content.impl.requestPermission();
            }
            catch (Exception exception) {
				SentryLogcatAdapter.e("InputConnectionCompat",
						"Can't insert content from IME; requestPermission() failed", exception);
                return handled;
            }
            Parcelable parcelable = (Parcelable) content.impl.unwrap();
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(extras);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContent.Impl impl = content.impl;
        ClipData data = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri()));
        Payload.Builder builder;
        // API 31 and above use the platform builder, while older levels fill the legacy builder's
        // fields directly. Both builders get source 2.
        if (sdk >= 31) {
            builder = new Payload.PlatformBuilder(data, 2);
        } else {
            Payload.LegacyBuilder legacy = new Payload.LegacyBuilder();
            builder = legacy;
            legacy.clip = data;
            legacy.source = 2;
        }
        builder.setLinkUri(impl.getLinkUri());
        builder.setExtras(extras);
        Payload payload = builder.build();
        if (ViewCompat.receiveContent((InputView) target, payload) == null) {
            handled = true;
        }
		return handled;
	}
	@Override
	public Object create(Container container) {
		return FirebaseMessagingRegistrar.a((Registry) target, container);
	}
	
	@Override
	public void sendTo(SessionBinder binder, int sequenceNumber) throws
									   RemoteException {
		binder.sendSignal(((RemoteController) target).stub, sequenceNumber);
	}
	
	@Override
    public void invoke(Object o) {
        int kind = this.kind;
        PlayerEvents.Listener listener = (PlayerEvents.Listener) o;
		// Kind 1 reads details from a PlayerInfo and kind 2 reads metadata from a Snapshot. Any
		// other kind treats target as PlaybackParams.
		switch (kind) {
		case 1:
			listener.onDetailsChanged(((PlayerInfo) target).details);
			return;
		case 2:
			listener.onMetadataChanged(((ControllerImpl.Snapshot) target).info.metadata);
			return;
		default:
			listener.onParamsChanged((PlaybackParams) target);
			return;
		}
	}

    @Override
    public Object load() {
		// Always throws, and target must be a String here.
		throw new LoadFailure((String) target);
    }
	@Override
	public Object h() {
		return SentryOptions.b((SentryOptions) target);
	}

	public DelegatingCallback(Object target, int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}
}
