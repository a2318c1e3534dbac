/*
 * Runs the installer step against a scratch home holding only .gnome2 and checks the files
 * GnomeMimeManager leaves there. Each test seeds user.keys first, so the checks show both what is
 * added and what is kept from the user's own file.
 */
package com.borland.tools.unix.mimeTypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class GnomeMimeManagerTest extends ScratchHome {

  @Test
  public void iconsAndAssociationsAreWrittenForGnome() throws Exception {
    File home = home(".gnome2");
    File keys = new File(home, ".gnome/mime-info/user.keys");
    // The text/plain entry must survive: the expected user.keys still starts with it, ahead of the
    // two JBuilder types added after it.
    write(keys, "text/plain\n\topen=gedit %f\n");
    File install = install("jbuilder", "jdsexplorer", "jdsserver", "dbpilot");
    new UnixFileAssociations().makeIconsAndAssociations(install.getPath(), false);

    File bin = new File(install, "bin");
    String ide = new File(bin, "jbuilder").getCanonicalPath();
    File desktop = new File(home, ".gnome-desktop");
    // Four programs give five entries, since jbuilder also yields the License Manager entry;
    // entries sorts the names so the check does not depend on the order dir.list returns them in.
    assertArrayEquals(new String[] {"JBuilder License Manager.desktop", "JBuilder.desktop", "JDBC Explorer.desktop",
        "JDS Explorer.desktop", "JDS Server.desktop"}, entries(desktop));
    assertEquals("[Desktop Entry]\nType=Application\nName=JBuilder\nComment=JBuilder\nExec=" + ide + "\nIcon="
        + bin.getAbsolutePath() + "/jbuilder_icon.xpm\nMiniIcon=" + bin.getAbsolutePath()
        + "/jbuilder_mini_icon.xpm\nTerminal=false\n", read(new File(desktop, "JBuilder.desktop")));
    assertTrue(read(new File(desktop, "JBuilder License Manager.desktop")).contains("Exec=" + ide + " -license\n"));
    assertTrue(read(new File(desktop, "JDBC Explorer.desktop")).contains(
        "Exec=" + new File(bin, "dbpilot").getCanonicalPath() + " -h=../doc\n"));
    assertEquals("application/x-jbuilder-project\n\text: jpr jpx\n\ntext/x-java\n\text: java\n\n",
        read(new File(home, ".gnome/mime-info/user.mime")));
    assertEquals("text/plain\n\topen=gedit %f\n\n"
        + "application/x-jbuilder-project\n\topen=" + ide + " %f\n\ticon_filename=" + bin.getAbsolutePath() + "/DocProject.xpm\n\n"
        + "text/x-java\n\topen=" + ide + " %f\n\ticon_filename=" + bin.getAbsolutePath() + "/DocSource.xpm\n\n", read(keys));
  }

  @Test
  public void anExistingAssociationIsKeptMissingProgramsGetNoIconAndTheDesktopIsRefreshed() throws Exception {
    File home = home(".gnome2");
    File keys = new File(home, ".gnome/mime-info/user.keys");
    String associated = "application/x-jbuilder-project\n\topen=emacs %f\n";
    write(keys, associated);
    // Setting the mime-info folder's time to zero lets the last check see that refreshDesktop
    // touched it.
    keys.getParentFile().setLastModified(0);
    File install = install("jbuilder", "jdsserver");
    new UnixFileAssociations().makeIconsAndAssociations(install.getPath(), false);

    assertArrayEquals(new String[] {"JBuilder License Manager.desktop", "JBuilder.desktop", "JDS Server.desktop"},
        entries(new File(home, ".gnome-desktop")));
    // One existing open= line for the project type leaves user.keys byte for byte as it was, and
    // user.mime is never created.
    assertEquals(associated, read(keys));
    assertFalse(new File(home, ".gnome/mime-info/user.mime").exists());
    assertTrue(keys.getParentFile().lastModified() > System.currentTimeMillis() - 60000);
  }
}
