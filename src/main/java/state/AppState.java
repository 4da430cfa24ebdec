/*
 * A mutable static counter, starting at 1, shared across the whole process.
 */
package state;

/** Process-wide state; MainActivity starts the count again when it is destroyed. */
public class AppState {

    public static int sessionCounter = 1;
}
