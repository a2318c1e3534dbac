/*
 * Drives makeIconsAndAssociations with asking turned on, answering its confirm dialog from a
 * second thread, and checks the marker file in .jbuilderX; a last test runs the class's main in a
 * separate JVM.
 */
package com.borland.tools.unix.mimeTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class UnixFileAssociationsTest extends ScratchHome {

  private static final String MARKER = "Desktop settings created for this user. Remove this file to create icons and file associations again.\n";

  /** Waits for the dialog, unticks what the user does not want, presses OK and returns the title and message. */
  private static String answer(boolean icons, boolean associations) throws Exception {
    ConfirmDialog shown = null;
    // Polls every 50 ms until a ConfirmDialog is showing; the test timeout ends the run if none
    // ever appears.
    while (shown == null) {
      Thread.sleep(50);
      for (Window window : Window.getWindows())
        if (window instanceof ConfirmDialog && window.isShowing())
          shown = (ConfirmDialog) window;
    }
    ConfirmDialog dialog = shown;
    String[] text = new String[1];
    // Reading the text and clicking happen on the Swing event thread, and invokeAndWait returns
    // only once OK has been pressed; the one-element array carries the text out of the lambda.
    SwingUtilities.invokeAndWait(() -> {
      text[0] = dialog.getTitle() + ": " + dialog.messageArea.getText();
      if (!icons)
        dialog.cbIcons.doClick();
      if (!associations)
        dialog.cbAssociations.doClick();
      dialog.btnOk.doClick();
    });
    return text[0];
  }

  @Test(timeout = 60000)
  public void askShowsTheDialogForEachDesktopAndMakesWhatIsLeftTicked() throws Exception {
    File home = home(".gnome2", ".kde");
    File install = install("jbuilder", "jdsexplorer");
    List<String> shown = new CopyOnWriteArrayList<String>();
    // Answers the GNOME dialog keeping only associations, then the KDE dialog with both boxes
    // unticked; the daemon flag keeps a stuck answerer from holding the JVM open.
    Thread user = new Thread(() -> {
      try {
        shown.add(answer(false, true));
        shown.add(answer(false, false));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    user.setDaemon(true);
    user.start();
    new UnixFileAssociations().makeIconsAndAssociations(install.getPath(), true);
    user.join();

    assertEquals(2, shown.size());
    assertTrue(shown.get(0), shown.get(0).startsWith("JBuilder Desktop Settings: ") && shown.get(0).contains("GNOME desktop"));
    assertTrue(shown.get(1), shown.get(1).contains("KDE desktop"));
    // GNOME: associations without icons.
    assertTrue(read(new File(home, ".gnome/mime-info/user.mime")).contains("ext: jpr jpx"));
    // GNOME gets user.mime but no .gnome-desktop, so the two boxes are honoured separately.
    assertFalse(new File(home, ".gnome-desktop").exists());
    // KDE: neither.
    assertFalse(new File(home, "Desktop").exists());
    assertFalse(new File(home, ".kde/share/mimelnk").exists());
    assertFalse(new File(home, ".kde/share/config/profilerc").exists());
    assertEquals(MARKER, read(new File(home, ".jbuilderX/jbuilderX.icons")));
  }

  @Test(timeout = 60000)
  public void withoutDesktopNothingIsAskedAndTheMarkerIsStillWritten() throws Exception {
    File home = home();
    // Asking is on but the home has no desktop folder, so the test expects no dialog and only the
    // marker file.
    new UnixFileAssociations().makeIconsAndAssociations(install("jbuilder").getPath(), true);
    assertEquals(MARKER, read(new File(home, ".jbuilderX/jbuilderX.icons")));
    assertFalse(new File(home, ".gnome-desktop").exists());
    assertFalse(new File(home, "Desktop").exists());
  }

  @Test
  public void withoutArgumentsTheProgramPrintsAnErrorAndExits255() throws Exception {
    Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), UnixFileAssociations.class.getName())
        .redirectErrorStream(true).start();
    String output = new String(java.getInputStream().readAllBytes());
    // Running main in a child JVM on the same class path lets the test read its exit code and
    // output without ending its own run.
    assertEquals(255, java.waitFor());
    assertEquals("Error: you must provide the command to run when clicking on a Java file\n", output);
  }
}
