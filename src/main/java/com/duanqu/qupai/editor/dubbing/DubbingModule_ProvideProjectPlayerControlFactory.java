/*
 * Supplies the dubbing module's ProjectPlayerControl to the injection graph: create wraps a
 * module, and each get call asks that module again and rejects a null result.
 */
package com.duanqu.qupai.editor.dubbing;

import dagger.internal.Factory;

import com.duanqu.qupai.media.android.ProjectPlayerControl;

public final class DubbingModule_ProvideProjectPlayerControlFactory implements Factory<ProjectPlayerControl> {
  private final DubbingModule module;

  public DubbingModule_ProvideProjectPlayerControlFactory(DubbingModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectPlayerControl get() {  
    ProjectPlayerControl provided = module.provideProjectPlayerControl();
    // A null from the module becomes a NullPointerException here rather than reaching the
    // consumer.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProjectPlayerControl> create(DubbingModule module) {  
    return new DubbingModule_ProvideProjectPlayerControlFactory(module);
  }
}
