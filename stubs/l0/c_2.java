package l0;

/**
 * Stand-in for the billing service's connection listener: a() on a disconnection, b() with the
 * result of the connection.
 */
public interface c_2 {
    void a();

    void b(com.android.billingclient.api.d_2 result);
}
