/*
 * Adapts FragmentTrackerModule.provide to the dagger Factory interface. Each get call pulls a
 * client and an activity from their providers, asks the module for a Tracker and throws on a null
 * result. Nothing is cached here, so reuse of a Tracker depends on whatever wraps this factory.
 * create is a static shortcut for the constructor.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

import dagger.internal.Factory;

import com.duanqu.qupai.engine.session.VideoSessionClient;

import javax.inject.Provider;

public final class FragmentTrackerModule_ProvideFactory implements Factory<Tracker> {
  private final FragmentTrackerModule module;
  private final Provider<VideoSessionClient> clientProvider;
  private final Provider<Activity> activityProvider;

  public FragmentTrackerModule_ProvideFactory(
      FragmentTrackerModule module,
      Provider<VideoSessionClient> clientProvider,
      Provider<Activity> activityProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider surfaces later
    // as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public Tracker get() {  
    Tracker provided = module.provide(clientProvider.get(), activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Tracker> create(FragmentTrackerModule module, 
      Provider<VideoSessionClient> clientProvider, Provider<Activity> activityProvider) {  
    return new FragmentTrackerModule_ProvideFactory(module, clientProvider, activityProvider);
  }
}
