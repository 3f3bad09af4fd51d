/*
 * Declares the injector that fills a RenderProgressActivity's dependencies.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.dagger.PerFragment;

@PerFragment
abstract class RenderActivityComponent {
    abstract void inject(RenderProgressActivity activity);
}
