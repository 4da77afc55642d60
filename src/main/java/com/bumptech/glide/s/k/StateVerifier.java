/*
 * A verifier holds one volatile flag: FactoryPool sets it on release and clears it on acquire
 * through package-private setRecycled, and holders call throwIfRecycled to get an
 * IllegalStateException once released. The private constructor limits subclasses to the nested
 * one, which create returns.
 */
package com.bumptech.glide.s.k;

/**
 * Tracks whether a pooled object has been released, so that use after release can be detected.
 */
public abstract class StateVerifier {
    private static final boolean DEBUG = false;

  public static StateVerifier create() {
        return new DefaultStateVerifier();
    }

    private StateVerifier() { }

    public abstract void throwIfRecycled();

    abstract void setRecycled(boolean isRecycled);

  private static class DefaultStateVerifier extends StateVerifier {
        private volatile boolean isReleased;

    DefaultStateVerifier() { }

        @Override
    public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
    public void setRecycled(boolean isRecycled) {
            this.isReleased = isRecycled;
        }
    }
}
