/*
 * Walks the Submit Agent flow through real Swing dialogs: sign in, pick a file, confirm the
 * upload, then sign in with a blank student number and see it refused. The test thread queues each
 * UI action with invokeLater and then polls for the next dialog by title. It checks what the frame
 * stores in user preferences after each step.
 */
package za.ac.calrorix.snake;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SubmitAgentTest {

    @TempDir
    Path dir;

    @Test
    void signInChooseAFileAndUpload() throws Exception {
        Preferences prefs = Preferences.userNodeForPackage(SnakeFrame.class);
        // Clearing the frame's preference node means the values checked below can only come from
        // this run.
        prefs.clear();
        Play.settings("game_time", 30);
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        // An empty file is enough, because only its path and folder are checked.
        File agent = Files.createFile(dir.resolve("agent.jar")).toFile();

        signIn(frame, "u1234567", "secret");
        JFileChooser chooser = Play.find(dialog("Upload a file"), JFileChooser.class).get(0);
        // The chooser is driven on the event thread. The test thread goes straight on to wait for
        // the success dialog.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(agent);
            chooser.approveSelection();
        });
        press(dialog("Upload success"), "OK");
        assertEquals("u1234567", prefs.get("studentID", null));
        assertEquals("secret", prefs.get("password", null));
        // The folder of the chosen file is remembered, not the file.
        assertEquals(dir.toString(), prefs.get("LAST_USED_FOLDER", null));

        // A blank student number makes the sign-in fail.
        signIn(frame, " ", "secret");
        JDialog error = dialog("Login Error");
        press(error, "OK");
        assertEquals("", prefs.get("password", null), "a refused sign-in forgets the password");
    }

    /**
     * Clicks the frame's first button, which must read Submit Agent. It then fills the sign-in
     * dialog and confirms it.
     */
    private static void signIn(SnakeFrame frame, String studentNumber, String password) throws Exception {
        JButton submit = Play.find(frame.getContentPane(), JButton.class).get(0);
        assertEquals("Submit Agent", submit.getText());
        SwingUtilities.invokeLater(submit::doClick);
        JDialog dialog = dialog("Submit JAR?");
        // The first text field takes the student number and the second the password.
        List<JTextField> fields = Play.find(dialog, JTextField.class);
        SwingUtilities.invokeLater(() -> {
            fields.get(0).setText(studentNumber);
            fields.get(1).setText(password);
            Play.find(dialog, JCheckBox.class).get(0).setSelected(true);
        });
        press(dialog, "OK");
    }

    private static JDialog dialog(String title) {
        // A one-element array lets the polling lambda hand the found dialog back.
        JDialog[] found = {null};
        Play.waitFor(() -> {
            // If several showing dialogs share the title, the last one in Window.getWindows()
            // wins.
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().equals(title))
                    found[0] = (JDialog) window;
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** Presses a dialog's button and waits until the window has handled what follows. */
    private static void press(JDialog dialog, String text) throws Exception {
        for (AbstractButton button : Play.find(dialog, AbstractButton.class))
            if (text.equals(button.getText())) SwingUtilities.invokeLater(button::doClick);
        // Waits up to 10 seconds for the dialog to close.
        Play.waitFor(() -> !dialog.isShowing(), 10_000);
        // An empty invokeAndWait returns only after the events queued before it on the event
        // thread have run.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
