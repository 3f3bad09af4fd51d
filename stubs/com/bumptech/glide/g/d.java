// Stand-in for Glide's obfuscated request listener "g.d": told when loading a model fails or when
// its resource is ready; returning true means the listener has handled it.
package com.bumptech.glide.g;

import com.bumptech.glide.g.b.j;

public interface d<T, R> {
    boolean a(Exception e, T model, j<R> target, boolean isFirstResource);

    boolean a(R resource, T model, j<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
