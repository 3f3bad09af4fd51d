/*
 * Supplies the render activity's project connection: each get call reads it from the module again,
 * and a null result is turned into a NullPointerException.
 */
package com.duanqu.qupai.recorder;

import dagger.internal.Factory;

import com.duanqu.qupai.project.ProjectConnection;

public final class RenderActivityModule_ProvideProjectConnectionFactory implements Factory<ProjectConnection> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideProjectConnectionFactory(RenderActivityModule module) {  
    // The assert runs only when assertions are enabled; otherwise a null module fails at get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectConnection get() {  
    ProjectConnection provided = module.provideProjectConnection();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProjectConnection> create(RenderActivityModule module) {  
    return new RenderActivityModule_ProvideProjectConnectionFactory(module);
  }
}
