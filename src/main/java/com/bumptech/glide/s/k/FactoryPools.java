package com.bumptech.glide.s.k;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Provides factory methods for creating commonly used {@link Pools.Pool}s. */
public final class FactoryPools {

  private static final String TAG = "FactoryPools";

  private static final int DEFAULT_SIZE = 20;

  /**
   * Shared by every pool that needs no reset. It ignores its argument, so one instance serves all
   * element types.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override public void reset(Object object) { }
  };

  private FactoryPools() { }

  /**
   * Returns a new {@link Pools.Pool} backed by a {@link Pools.SynchronizedPool} that is lazily
   * populated with instances created by the given {@link Factory}.
   *
   * @param size Sets the number of instances to store in the pool
   * @param factory The factory to use to create new instances
   * @param <T> The type of {@link Poolable} to store in the pool
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        // Instances are created lazily on acquire, and the backing pool keeps at most size
        // released ones. androidx rejects a size of zero or less.
        return wrap(new Pools.SynchronizedPool<T>(size), factory);
    }

  /**
   * Returns a new {@link Pools.Pool} backed by a {@link Pools.SimplePool} that is lazily populated
   * with instances created by the given {@link Factory}.
   *
   * @param size Sets the number of instances to store in the pool
   * @param factory The factory to use to create new instances
   * @param <T> The type of {@link Poolable} to store in the pool
   */
  public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
        return wrap(new Pools.SimplePool<T>(size), factory);
    }

  /**
   * Returns a {@link Pools.Pool} that is lazily populated with instances of
   * {@link java.util.ArrayList}, which are cleared when released.
   *
   * @param size Desired number of {@link java.util.ArrayList}s to store in the pool
   * @param <T> The type of object stored in the {@link java.util.ArrayList}
   */
  public static <T> Pools.Pool<List<T>> listPool(int size) {
        // ArrayList is not Poolable, so this uses the three-argument wrap with a resetter that
        // empties each list on release.
        return wrap(new Pools.SimplePool<List<T>>(size),
            new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        }, new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            object.clear();
          }
        });
    }

  /**
   * Returns a {@link Pools.Pool} that is lazily populated with instances of
   * {@link java.util.ArrayList} with size {@value DEFAULT_SIZE}.
   *
   * <p> {@link #listPool(int)} can be called with a different size if needed.
   *
   * @param <T> The type of object stored in the {@link java.util.ArrayList}
   */
  public static <T> Pools.Pool<List<T>> listPool() {
        return listPool(DEFAULT_SIZE);
    }

  private static <T extends Poolable> Pools.Pool<T> wrap(Pools.Pool<T> pool,
      Factory<T> factory) {
        return wrap(pool, factory, FactoryPools.<T>emptyResetter());
    }

  private static <T> Pools.Pool<T> wrap(Pools.Pool<T> pool, Factory<T> factory,
      Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * The unchecked cast holds because the shared resetter never reads or stores its argument.
     */
    @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

  /**
   * Adds creation on demand, state marking and resetting around a plain pool. It takes no lock
   * itself, so any thread safety comes only from the wrapped pool.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory,
                Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool returns null, which triggers creation through the factory.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }

            // Cleared on every acquire, fresh instances included, so throwIfRecycled passes until
            // the next release.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // Marked recycled before reset and before the pool decides. When the pool is full,
            // release returns false and the instance is dropped while still marked recycled.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

  /** A factory for creating instances of {@link T}. */
  public interface Factory<T> {
        /** Returns a new instance of the implementing class. */
        T create();
    }

  /** Resets an instance of {@link T} before the item is made available to be returned again. */
  public interface Resetter<T> {
        void reset(T object);
    }

  /**
   * An object whose {@link StateVerifier} records whether it has been released to its pool.
   */
  public interface Poolable {
        public StateVerifier getStateVerifier();
    }
}
