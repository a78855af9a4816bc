/*
 * Tests my_Cache as a key/value store: typed values, key listing by regular expression, type
 * names, expiry with TTLs in seconds and milliseconds, and append.
 */
package com.AllaLor.ctsTools.myCache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class my_CacheTest
{
  @Test
  void setGetKeysAndDelete() {
    my_Cache cache = new my_Cache();
    // Empties the store so the Keys check sees only the keys set here.
    cache.Flushall();
    cache.Set("USER_1", "a");
    cache.Set("USER_2", "b");
    cache.Set("ORDER_1", "c");
    assertEquals("a", cache.Get("USER_1"));
    // The ^USER_ pattern matches two keys. They are sorted so the check does not depend on the
    // order Keys returns.
    assertEquals("USER_1,USER_2", String.join(",", new java.util.TreeSet<String>(java.util.Arrays.asList(cache.Keys("^USER_").split(",")))));
    assertEquals("String", cache.Type("USER_1"));
    // Type returns "" for a missing key.
    assertEquals("", cache.Type("NONE"));
    assertTrue(cache.Del("USER_1"));
    assertFalse(cache.Exists("USER_1"));
    // Non-string values read back through a class-typed Get, and a missing key yields null.
    cache.Set("N", (Object) Integer.valueOf(42));
    cache.Set("B", new byte[] { 1, 2 });
    assertEquals(42, cache.Get("N", Integer.class));
    assertEquals(2, cache.Get("B", byte[].class).length);
    assertEquals(null, cache.Get("NONE", Integer.class));
  }

  @Test
  void expiryTtlAndAppend() throws Exception {
    my_Cache cache = new my_Cache();
    cache.Setex("K", "v", 100);
    // Expire shortens the 100-second TTL to 1 second. Ttl reports whole seconds as text, and
    // Ttl_tick reports milliseconds between 1 and 1000.
    assertTrue(cache.Expire("K", 1));
    assertEquals("1", cache.Ttl("K"));
    assertTrue(cache.Ttl_tick("K") > 0 && cache.Ttl_tick("K") <= 1000);
    // Append returns 1 and joins the text onto the existing value.
    assertEquals(1, cache.Append("K", "w"));
    assertEquals("vw", cache.Get("K"));
    Thread.sleep(1100);
    // After the TTL passes, every call treats the key as missing; Append on a missing key creates
    // it.
    assertFalse(cache.Exists("K"));
    assertEquals("", cache.Type("K"));
    assertFalse(("," + cache.Keys("") + ",").contains(",K,"));
    assertEquals("", cache.Get("K"));
    assertEquals("", cache.Ttl("K"));
    assertFalse(cache.Expire("K", 5));
    cache.Append("NEW", "x");
    assertEquals("x", cache.Get("NEW"));
  }
}
