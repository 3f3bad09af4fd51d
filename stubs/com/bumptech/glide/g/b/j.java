// Stand-in for Glide's obfuscated target "g.b.j": where a loaded resource ends up (an ImageView).
package com.bumptech.glide.g.b;

public interface j<R> {
    void a(R resource);
}
