package okio;

/**
 * A failed requirement, as Kotlin's require reports it.
 */
public final class j_2 {
    private j_2() {
    }

    public static void a(String message) {
        throw new IllegalArgumentException(message);
    }
}
