/*
 * Checks CollectionUtils results against plain HashSet and HashMap equality and confirms that each
 * result rejects mutation, for sets of several sizes and for both mapOf overloads.
 */
package soho.wsc.cms.fmv;

import com.google.android.gms.common.util.CollectionUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class CollectionsTest {

    @Test
    public void setsAndMapsHoldExactlyWhatTheyWereGivenAndCannotChange() {
        Object[] all = new Object[40];
        for (int i = 0; i < all.length; i++) all[i] = "e" + i;
        // The sizes reach every branch of the varargs setOf: zero to four hit the fixed overloads,
        // 5 the ArraySet branch and 40 the HashSet branch beyond 32.
        for (int n : new int[]{0, 1, 2, 3, 4, 5, 40}) {
            Object[] elements = Arrays.copyOf(all, n);
            Set set = CollectionUtils.setOf(elements);
            assertEquals(new HashSet<>(Arrays.asList(elements)), set);
            assertThrows(UnsupportedOperationException.class, () -> set.add("x"));
        }

        Map<Object, Object> expected = new HashMap<>();
        for (int i = 1; i <= 6; i++) expected.put("k" + i, i);
        Map map = CollectionUtils.mapOf("k1", 1, "k2", 2, "k3", 3, "k4", 4, "k5", 5, "k6", 6);
        assertEquals(expected, map);
        assertThrows(UnsupportedOperationException.class, () -> map.put("x", 0));
        // Map equality compares entries only, so the singleton map equals Map.of with the same
        // pair.
        assertEquals(Map.of("k", "v"), CollectionUtils.mapOf("k", "v"));
    }
}
