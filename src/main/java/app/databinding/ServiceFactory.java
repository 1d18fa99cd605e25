/*
 * A Factory whose get() builds a new ServiceImpl on each call. It uses the Context held by the
 * ContextFactory plus a new Store and a new Dispatcher. The three fields are typed Object, and
 * get() casts contextFactory back to ContextFactory. The second constructor fills the same fields
 * with a layout and two buttons and takes a ThreeDButton that it does not store.
 */
package app.databinding;

import inject.ContextFactory;
import inject.Factory;
import dispatch.Dispatcher;
import dispatch.DispatcherFactory;
import dispatch.Store;
import dispatch.StoreFactory;
import service.ServiceImpl;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.button.ThreeDButton;

public final class ServiceFactory implements Factory {
  public final Object contextFactory;

  public final Object storeFactory;

  public final Object dispatcherFactory;

  public ServiceFactory(@NonNull ContextFactory context,
      @NonNull StoreFactory store, @NonNull DispatcherFactory dispatcher) {
    this.contextFactory = context;
    this.storeFactory = store;
    this.dispatcherFactory = dispatcher;
  }

  @Override
  public Object get() {
    // Reads the ContextFactory's instance field on every call rather than holding a Context in
    // this factory.
    Context context = (Context) ((ContextFactory) contextFactory).instance;
    // A fresh Store and Dispatcher are made for each get(), so two services built by this factory
    // never share them.
    Store store = new Store();
    Dispatcher dispatcher = new Dispatcher();
    return new ServiceImpl(context, store, dispatcher);
  }

  public ServiceFactory(LinearLayout layout, MaterialButton firstButton,
      MaterialButton secondButton, ThreeDButton thirdButton) {
    this.contextFactory = layout;
    this.storeFactory = firstButton;
    this.dispatcherFactory = secondButton;
  }
}
