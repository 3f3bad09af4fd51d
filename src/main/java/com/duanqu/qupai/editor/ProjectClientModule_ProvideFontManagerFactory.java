/*
 * Supplies a FontManager by calling the module's provideFontManager with a Context that is fetched
 * from its provider on every get call. The constructor's non-null asserts run only when assertions
 * are enabled.
 */
package com.duanqu.qupai.editor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideFontManagerFactory implements Factory<FontManager> {
  private final ProjectClientModule module;

  private final Provider<Context> contextProvider;

  public ProjectClientModule_ProvideFontManagerFactory(ProjectClientModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public FontManager get() {  
    FontManager result = module.provideFontManager(contextProvider.get());
    // A null from the module is raised here as a NullPointerException rather than being handed to
    // the code that requested the FontManager.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<FontManager> create(ProjectClientModule module, Provider<Context> contextProvider) {
    return new ProjectClientModule_ProvideFontManagerFactory(module, contextProvider);
  }
}
