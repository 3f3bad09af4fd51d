/*
 * Assembles the dependency graph for the render progress screen from three inputs held by the
 * Builder: the activity module, a project client module (defaulted if absent) and a video session
 * client. initialize chains the providers so that context, asset repository and object mapper feed
 * the scene and sound factory clients, which in turn feed one scoped project client. inject then
 * hands that project client to a RenderProgressActivity. Providers must be wired in dependency
 * order, because each one keeps the providers it is given when it is created.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.FontManager;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideFontManagerFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Provider;

public final class DaggerRenderActivityComponent extends RenderActivityComponent {
  /**
   * Each provider field is assigned once in initialize and never changed afterwards.
   */
  private Provider<Context> provideContextProvider;
  private Provider<FontManager> provideFontManagerProvider;
  private Provider<AssetRepository> getAssetRepositoryProvider;
  private Provider<ObjectMapper> getObjectMapperProvider;
  private Provider<SceneFactoryClientImpl> sceneFactoryClientImplProvider;
  private Provider<SceneFactory.Client> provideSceneFactoryClientProvider;
  private Provider<SoundProjectFactoryClient> soundProjectFactoryClientProvider;
  private Provider<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;
  private Provider<ProjectConnection> provideProjectConnectionProvider;
  private Provider<VideoSessionCreateInfo> getCreateInfoProvider;
  private Provider<ProjectClient> provideProjectClientProvider;
  private MembersInjector<RenderProgressActivity> renderProgressActivityMembersInjector;

  /**
   * Private so that instances come only from Builder.build, which has already checked the required
   * inputs.
   */
  private DaggerRenderActivityComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because a provider is passed to its consumers when it is created. Reading a
   * field before it is assigned would put a null provider into the chain; for example, the project
   * client factory needs the connection, asset, scene, sound and create info providers already
   * set.
   */
  private void initialize(final Builder builder) {  
    this.provideProjectConnectionProvider = RenderActivityModule_ProvideProjectConnectionFactory.create(builder.renderActivityModule);
    // Adapts the video session client into a provider: the client reference is copied from the
    // builder once, and each get call asks it again and turns a null result into an exception.
    this.getAssetRepositoryProvider = new Factory<AssetRepository>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

      @Override
      public AssetRepository get() {  
        AssetRepository provided = videoSessionClient.getAssetRepository();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    this.provideContextProvider = RenderActivityModule_ProvideContextFactory.create(builder.renderActivityModule);
    this.getObjectMapperProvider = new Factory<ObjectMapper>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

      @Override
      public ObjectMapper get() {  
        ObjectMapper provided = videoSessionClient.getObjectMapper();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // Wrapped with ScopedProvider so the font manager is created once per component and shared by the scene
    // factory client.
    this.provideFontManagerProvider = ScopedProvider.create(ProjectClientModule_ProvideFontManagerFactory.create(builder.projectClientModule, provideContextProvider));
    // Built from context, assets, mapper and fonts; not wrapped with ScopedProvider, so a new instance may be
    // created per request.
    this.sceneFactoryClientImplProvider = SceneFactoryClientImpl_Factory.create(provideContextProvider, getAssetRepositoryProvider, getObjectMapperProvider, provideFontManagerProvider);
    // Passes the concrete scene factory client provider through the project client module to
    // obtain a SceneFactory.Client provider.
    this.provideSceneFactoryClientProvider = ProjectClientModule_ProvideSceneFactoryClientFactory.create(builder.projectClientModule, sceneFactoryClientImplProvider);
    // The sound factory client needs only the asset repository and object mapper, so it shares the
    // providers already set up for the scene client.
    this.soundProjectFactoryClientProvider = SoundProjectFactoryClient_Factory.create(getAssetRepositoryProvider, getObjectMapperProvider);
    this.provideSoundProjectFactoryClientProvider = ProjectClientModule_ProvideSoundProjectFactoryClientFactory.create(builder.projectClientModule, soundProjectFactoryClientProvider);
    // Same adapter pattern as the asset repository provider, applied to the session's create info.
    this.getCreateInfoProvider = new Factory<VideoSessionCreateInfo>() {
      private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

      @Override
      public VideoSessionCreateInfo get() {  
        VideoSessionCreateInfo provided = videoSessionClient.getCreateInfo();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // The project client is also wrapped with ScopedProvider, so every activity injected by this component
    // shares one instance.
    this.provideProjectClientProvider = ScopedProvider.create(ProjectClientModule_ProvideProjectClientFactory.create(builder.projectClientModule, provideProjectConnectionProvider, getAssetRepositoryProvider, provideSceneFactoryClientProvider, provideSoundProjectFactoryClientProvider, getCreateInfoProvider));
    // The no-op injector means nothing is injected for the activity's supertype; only the scoped
    // project client is supplied.
    this.renderProgressActivityMembersInjector = RenderProgressActivity_MembersInjector.create(MembersInjectors.noOp(), provideProjectClientProvider);
  }

  /**
   * Delegates to the members injector built in initialize, so the project client is created on the
   * first inject call and reused after that.
   */
  @Override
  public void inject(RenderProgressActivity activity) {  
    renderProgressActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Collects the component's inputs: obtain one through builder(), set the modules and the client,
   * then call build.
   */
  public static final class Builder {
    private RenderActivityModule renderActivityModule;
    private ProjectClientModule projectClientModule;
    private VideoSessionClient videoSessionClient;

    private Builder() {  
    }

    public RenderActivityComponent build() {  
      // The activity module and the video session client have no defaults, so leaving either unset
      // fails here with IllegalStateException rather than later during injection.
      if (renderActivityModule == null) {
        throw new IllegalStateException("renderActivityModule must be set");
      }
      // The project client module is optional; a fresh ProjectClientModule is created when none
      // was supplied.
      if (projectClientModule == null) {
        this.projectClientModule = new ProjectClientModule();
      }
      if (videoSessionClient == null) {
        throw new IllegalStateException("videoSessionClient must be set");
      }
      return new DaggerRenderActivityComponent(this);
    }

    /**
     * Each setter rejects null at once with a NullPointerException naming the argument, and
     * returns the builder for chaining.
     */
    public Builder renderActivityModule(RenderActivityModule renderActivityModule) {  
      if (renderActivityModule == null) {
        throw new NullPointerException("renderActivityModule");
      }
      this.renderActivityModule = renderActivityModule;
      return this;
    }

    public Builder projectClientModule(ProjectClientModule projectClientModule) {  
      if (projectClientModule == null) {
        throw new NullPointerException("projectClientModule");
      }
      this.projectClientModule = projectClientModule;
      return this;
    }

    public Builder videoSessionClient(VideoSessionClient videoSessionClient) {  
      if (videoSessionClient == null) {
        throw new NullPointerException("videoSessionClient");
      }
      this.videoSessionClient = videoSessionClient;
      return this;
    }
  }
}
