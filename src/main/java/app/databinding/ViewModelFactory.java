/*
 * A Factory whose get() builds a new AccountViewModel on every call. It uses a fresh Store and
 * Dispatcher plus values pulled from three providers. The fields are typed Object and cast back in
 * get() to TelemetryProvider, ProfileProvider and StateProvider, so the objects passed in must
 * have those types or get() throws ClassCastException.
 */
package app.databinding;

import inject.Factory;
import telemetry.Telemetry;
import telemetry.TelemetryProvider;
import profile.ProfileProvider;
import profile.ProfileRepo;
import profile.ProfileState;
import profile.StateProvider;
import dispatch.Dispatcher;
import dispatch.Store;
import account.AccountViewModel;

import androidx.annotation.NonNull;

public final class ViewModelFactory implements Factory {
  public final Object storeFactory;

  public final Object dispatcherFactory;

  public final Object telemetry;

  public final Object repo;

  public final Object state;

  public ViewModelFactory(@NonNull Object storeFactory,
      @NonNull Object dispatcherFactory, @NonNull Object telemetry,
      @NonNull Object repo, @NonNull Object state) {
    this.storeFactory = storeFactory;
    this.dispatcherFactory = dispatcherFactory;
    this.telemetry = telemetry;
    this.repo = repo;
    this.state = state;
  }

  @Override
  public Object get() {
    // A new Store and Dispatcher are made per call, so view models built by this factory never
    // share them.
    Store store = new Store();
    Dispatcher dispatcher = new Dispatcher();
    // Each provider's get() runs on every factory call; whether the returned values are shared is
    // up to those providers.
    Telemetry telemetryValue = (Telemetry) ((TelemetryProvider) telemetry).get();
    ProfileRepo profileRepo = (ProfileRepo) ((ProfileProvider) repo).get();
    ProfileState profileState = (ProfileState) ((StateProvider) state).get();
    return new AccountViewModel(store, dispatcher, telemetryValue, profileRepo, profileState);
  }
}
