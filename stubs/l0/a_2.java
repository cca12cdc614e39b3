package l0;

/**
 * Stand-in for the billing service's acknowledge-purchase params: the token of the purchase to
 * acknowledge.
 */
public class a_2 {
    public final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String token;

        public a b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
