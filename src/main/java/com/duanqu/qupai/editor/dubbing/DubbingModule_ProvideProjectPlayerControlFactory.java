package com.duanqu.qupai.editor.dubbing;

import b.a.a_2;

import com.duanqu.qupai.media.android.ProjectPlayerControl;

/**
 * Provider that pulls the player control from the module on every get call; it caches nothing, so
 * each call reaches provideProjectPlayerControl again.
 */
public final class DubbingModule_ProvideProjectPlayerControlFactory implements a_2<ProjectPlayerControl> {
  private final DubbingModule module;

  public DubbingModule_ProvideProjectPlayerControlFactory(DubbingModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectPlayerControl get() {  
    ProjectPlayerControl provided = module.provideProjectPlayerControl();
    // A null from the module fails here at once rather than later inside whoever injected it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<ProjectPlayerControl> create(DubbingModule module) {  
    return new DubbingModule_ProvideProjectPlayerControlFactory(module);
  }
}
