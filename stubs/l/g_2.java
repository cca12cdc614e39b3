package l;

/**
 * Stand-in for the androidx map that BillingManager keeps its managers in (get, put, remove).
 * androidx.appcompat is an AAR, which Maven can't put on a class path, so this hands on to
 * androidx.collection's SimpleArrayMap.
 */
public class g_2<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
}
