/*
 * Builds components that provide LibraryInfo. One wraps a fixed name and version in a
 * LibraryVersion; the other declares a Context dependency and hands the name and NameProvider to a
 * NameProviderFactory. Both set e to 1 and set f before build().
 */
package app.version;

import app.callbacks.NameProviderFactory;
import app.crop.ValueDispatcher;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import android.content.Context;

public final class VersionComponents {
    public static Component<?> createVersionComponent(String libraryName, String version) {
        // A null version makes LibraryVersion throw here, before the builder is created.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.builder(LibraryInfo.class);
        builder.e = 1;
        builder.f = new ValueDispatcher(libraryVersion, 1);
        return builder.build();
    }

    public static Component<?> createContextComponent(String libraryName, NameProvider<Context> nameProvider) {
        Component.Builder builder = Component.builder(LibraryInfo.class);
        builder.e = 1;
        builder.add(Dependency.a(Context.class));
        builder.f = new NameProviderFactory(libraryName, nameProvider);
        return builder.build();
    }

    public interface NameProvider<T> {
        String provideName(Context context);
    }
}
