/*
 * Checks the pools from FactoryPools against a minimal Poolable item. A pool of size one creates
 * objects on demand, marks released ones recycled through their StateVerifier, refuses a release
 * once full, and hands the kept object back clear of the mark. The list pool empties lists on
 * release.
 */
package com.bumptech.glide.s.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolCreatesOnDemandAndHandsBackReleasedObjects() {
        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, Item::new);
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertNotSame(first, second);
        assertTrue(pool.release(first));
        try {
            first.getStateVerifier().throwIfRecycled();
            fail("a released object must not be used");
        } catch (IllegalStateException expected) {
        }
        // The pool keeps one: the second release is refused.
        assertEquals(false, pool.release(second));

        // The pool holds first, so acquire returns it instead of creating; throwIfRecycled passing
        // shows acquire cleared the recycled mark.
        Item again = pool.acquire();
        assertSame(first, again);
        again.getStateVerifier().throwIfRecycled();
    }

    @Test
    public void listPoolEmptiesListsOnRelease() {
        Pools.Pool<List<String>> pool = FactoryPools.listPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        // The same list comes back, and it is empty, so release cleared the earlier x.
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
    }
}
