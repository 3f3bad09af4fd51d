/*
 * Supplies the module's Fragment on each get call. It takes no other inputs, so the module alone
 * decides whether a new or shared fragment comes back.
 */
package com.duanqu.qupai.editor;

import android.app.Fragment;

import dagger.internal.Factory;

public final class ProjectExplorerModule_ProviderFragmentFactory implements Factory<Fragment> {
  private final ProjectExplorerModule module;

  public ProjectExplorerModule_ProviderFragmentFactory(ProjectExplorerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public Fragment get() {  
    Fragment result = module.providerFragment();
    // Turns a null fragment from the module into a NullPointerException.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<Fragment> create(ProjectExplorerModule module) {
    return new ProjectExplorerModule_ProviderFragmentFactory(module);
  }
}
