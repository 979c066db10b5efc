/*
 * Forwards lifecycle events to the matching no-argument methods of FeedContainerView, one method
 * per event, and returns as soon as a case matches. When a MethodCallsLogger is passed, each call
 * goes through approveCall first, keyed on the method name and the number 1.
 */
package com.belmerix.news.lib.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FeedContainerView_LifecycleAdapter implements GeneratedAdapter {
  /**
   * The view that receives the calls. Set once in the constructor.
   */
  public final FeedContainerView feedContainerView;

  public FeedContainerView_LifecycleAdapter(FeedContainerView feedContainerView) {
    this.feedContainerView = feedContainerView;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger validator) {
    boolean hasLogger = validator != null;
    // The ON_ANY pass is ignored. This adapter dispatches only to the six specific events.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With no logger the call is unconditional. With a logger, it runs only when approveCall
      // returns true.
      if (!hasLogger || validator.approveCall("onCreate", 1)) {
        feedContainerView.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || validator.approveCall("onStart", 1)) {
        feedContainerView.onStart();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || validator.approveCall("onResume", 1)) {
        feedContainerView.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || validator.approveCall("onPause", 1)) {
        feedContainerView.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || validator.approveCall("onStop", 1)) {
        feedContainerView.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || validator.approveCall("onDestroy", 1)) {
        feedContainerView.onDestroy();
      }
      return;
    }
  }
}
