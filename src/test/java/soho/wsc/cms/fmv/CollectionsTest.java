package soho.wsc.cms.fmv;

import com.google.android.gms.common.a.d;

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
        for (int n : new int[]{0, 1, 2, 3, 4, 5, 40}) {
            Object[] elements = Arrays.copyOf(all, n);
            Set set = d.a(elements);
            assertEquals(new HashSet<>(Arrays.asList(elements)), set);
            assertThrows(UnsupportedOperationException.class, () -> set.add("x"));
        }

        Map<Object, Object> expected = new HashMap<>();
        for (int i = 1; i <= 6; i++) expected.put("k" + i, i);
        Map map = d.a("k1", 1, "k2", 2, "k3", 3, "k4", 4, "k5", 5, "k6", 6);
        assertEquals(expected, map);
        assertThrows(UnsupportedOperationException.class, () -> map.put("x", 0));
        assertEquals(Map.of("k", "v"), d.b("k", "v"));
    }
}
