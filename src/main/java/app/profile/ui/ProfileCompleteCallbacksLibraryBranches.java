package app.profile.ui;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.Player;
import J1.a1_2;
import J1.o0_2;
import J1.v1_2;
import J1.w0_2;
import app.account2.UserProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import io.sentry.ScopeCallback;
import ir.caldenix.profile.ui.ProfileCompleteActivity;
import kotlinx.serialization.json.Json;

/**
 * The callbacks of [ProfileCompleteCallbacks], moved unchanged, whose code is library internals that R8 merged
 * into the class (a media session's stub and listener set, a media3 player event, Sentry's gesture scope), and
 * an older fragment-result branch that nothing registers (ProfileCompleteActivity registers its own listeners).
 * Nothing in the app creates the class for these, so the file is kept out of the build (README, "Kept out").
 */
final class ProfileCompleteCallbacksLibraryBranches implements G4.b_2.a_2, o0_2.c_2, ListenerSet.a_2, v1_2.g_2, androidx.fragment.app.N, ScopeCallback {
    public final Object target;

    ProfileCompleteCallbacksLibraryBranches(Object target) {
        this.target = target;
    }

    /**
     * Reads the profile from the bundle's "profile" JSON string.
     */
    @Override
    public void a(Bundle bundle, String key) {
        e7.j_2 serializer = Json.serializer;
        UserProfile profile = (UserProfile) serializer.b(UserProfile.class, bundle.getString("profile"));
        ProfileCompleteActivity activity = (ProfileCompleteActivity) this.target;
        // With no profile, finish with RESULT_OK (-1) and no data.
        if (profile == null) {
            activity.setResult(-1);
            activity.finish();
        } else if (!activity.editMode && profile.getLevel() == null) {
            activity.showStep(2, null);
        } else {
            // Otherwise return the profile, serialized again, in the "profile" extra.
            activity.setResult(-1, new Intent().putExtra("profile", serializer.j(profile)));
            activity.finish();
        }
    }

    @Override
    public void b(J1.p_2 callbacks, int transactionId) throws RemoteException {
        callbacks.b0(((o0_2) target).c, transactionId, null);
    }

    @Override
    public Object f() {
        return ((F4.c_2) target).c();
    }

    @Override
    public void g(a1_2.c_2 result) {
        ((v1_2) target).g.p.e0();
    }

    @Override
    public void invoke(Object callback) {
        ((Player.c_2) callback).r0(((w0_2.d_2) target).a.u);
    }

    @Override
    public void j(io.sentry.L_2 scope) {
        // target must be this listener type; the scope is handed to the work queued on it.
        io.sentry.android.core.internal.gestures.e_2 listener = (io.sentry.android.core.internal.gestures.e_2) this.target;
        scope.w(new E4.j_2(listener, scope));
    }
}
