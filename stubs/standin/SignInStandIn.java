// Stand-in helper: the sign-in desk of the Facebook, Google, Naver and TikTok stand-ins. The run (the example or a
// test) names the account that the next sign-in signs in, or chooses a cancel or an error; the stand-ins answer
// with a token made from that account ("<kind>-token:<account>"), which the server stand-in reads back.
package standin;

public final class SignInStandIn {
    public enum Outcome { SIGNED_IN, CANCELLED, FAILED }

    private static String account;
    private static Outcome outcome = Outcome.CANCELLED;

    private SignInStandIn() {
    }

    public static void signIn(String name) {
        account = name;
        outcome = Outcome.SIGNED_IN;
    }

    public static void cancel() {
        outcome = Outcome.CANCELLED;
    }

    public static void fail() {
        outcome = Outcome.FAILED;
    }

    public static Outcome outcome() {
        return outcome;
    }

    public static String account() {
        return account;
    }

    public static String token(String kind) {
        return kind + "-token:" + account;
    }
}
