package za.ac.calrorix.snake;

/**
 * Stand-in for the school's sign-in service, which is not part of this program. It contacts
 * nothing: a blank student number or password fails, anything else is accepted.
 */
public final class Authenticator {

    public final boolean failed;

    /**
     * Stays null: with no service contacted there is no connection error.
     */
    public Exception error;

    public Authenticator(String group, String studentNumber, String password) {
        failed = studentNumber == null || studentNumber.isBlank() || password == null || password.isBlank();
    }
}
