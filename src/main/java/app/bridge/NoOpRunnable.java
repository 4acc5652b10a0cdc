package app.bridge;

/**
 * A no-operation {@link Runnable} implementation.
 */
public final class NoOpRunnable implements Runnable {

    // Public constants -----------------------------------------------------------------------------------------------

    public static final NoOpRunnable instance = new NoOpRunnable();

    // Runnable implementation ----------------------------------------------------------------------------------------

    @Override
    public final void run() {
        // NOOP
    }

    // Private initializer --------------------------------------------------------------------------------------------

    private NoOpRunnable() {
        // NO OP
    }
}
