/*
 * Supplies a SceneFactory.Client by passing the SceneFactoryClientImpl, taken from its provider on
 * every get call, to the module's provideSceneFactoryClient, which decides what client is
 * returned.
 */
package com.duanqu.qupai.editor;

import dagger.internal.Factory;

import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideSceneFactoryClientFactory implements Factory<SceneFactory.Client> {
  private final ProjectClientModule module;

  private final Provider<SceneFactoryClientImpl> implProvider;

  public ProjectClientModule_ProvideSceneFactoryClientFactory(ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {  
    assert module != null;
    this.module = module;
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  @Override 
  public SceneFactory.Client get() {  
    SceneFactory.Client result = module.provideSceneFactoryClient(implProvider.get());
    // A null result fails at once with a NullPointerException instead of reaching the object being
    // injected.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * The static create method only wraps the constructor, so the same argument asserts apply.
   */
  public static Factory<SceneFactory.Client> create(ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {
    return new ProjectClientModule_ProvideSceneFactoryClientFactory(module, implProvider);
  }
}
