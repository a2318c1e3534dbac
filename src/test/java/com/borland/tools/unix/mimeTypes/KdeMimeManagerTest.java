/*
 * Runs the installer step against a scratch home holding only .kde and checks the desktop entries,
 * menu link, mimelnk files and profilerc written by KdeMimeManager. The first test seeds a group
 * for an unrelated type; the second seeds the project type's own group and installs only dbpilot.
 */
package com.borland.tools.unix.mimeTypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class KdeMimeManagerTest extends ScratchHome {

  /**
   * The MimeType line expected last in the JBuilder entries, listing both types separated by a
   * semicolon.
   */
  private static final String BOTH_TYPES = "MimeType=application/x-jbuilder-project;text/x-java\n";

  @Test
  public void iconsMenuLinkAndAssociationsAreWrittenForKde() throws Exception {
    File home = home(".kde");
    File profilerc = new File(home, ".kde/share/config/profilerc");
    write(profilerc, "[text/plain - 1]\nApplication=kate.desktop\n");
    File install = install("jbuilder", "jdsexplorer", "jdsserver", "dbpilot");
    new UnixFileAssociations().makeIconsAndAssociations(install.getPath(), false);

    File bin = new File(install, "bin");
    File desktop = new File(home, "Desktop");
    assertArrayEquals(new String[] {"JBuilder License Manager.desktop", "JBuilder.desktop", "JDBC Explorer.desktop",
        "JDS Explorer.desktop", "JDS Server.desktop"}, entries(desktop));
    // Only the JBuilder and License Manager entries are expected to carry the MimeType line; the
    // JDS Server entry is written without it.
    assertTrue(read(new File(desktop, "JBuilder.desktop")).endsWith("Terminal=false\n" + BOTH_TYPES));
    assertTrue(read(new File(desktop, "JBuilder License Manager.desktop")).endsWith(BOTH_TYPES));
    assertFalse(read(new File(desktop, "JDS Server.desktop")).contains("MimeType="));
    File link = new File(home, ".kde/share/applnk/Applications/Borland/JBuilder.desktop");
    assertTrue(Files.isSymbolicLink(link.toPath()));
    // Comparing canonical files checks that the link resolves to the desktop entry itself and not
    // to a copy.
    assertEquals(new File(desktop, "JBuilder.desktop").getCanonicalFile(), link.getCanonicalFile());
    assertEquals("[Desktop Entry]\nType=MimeType\nMimeType=application/x-jbuilder-project\nPatterns=*.jpr;*.jpx;\nIcon="
        + bin.getAbsolutePath() + "/DocProject.xpm\n", read(new File(home, ".kde/share/mimelnk/application/x-jbuilder-project.desktop")));
    assertTrue(read(new File(home, ".kde/share/mimelnk/text/x-java.desktop")).contains(
        "Patterns=*.java;\nIcon=" + bin.getAbsolutePath() + "/DocSource.xpm\n"));
    // The seeded group stays first, then one new group per type, each ending in the blank line
    // closeMimes writes after every group.
    assertEquals("[text/plain - 1]\nApplication=kate.desktop\n\n"
        + "[application/x-jbuilder-project - 1]\nApplication=JBuilder.desktop\nServiceType=application/x-jbuilder-project\n"
        + "GenericServiceType=Application\nPreference=1\nAllowAsDefault=true\n\n"
        + "[text/x-java - 1]\nApplication=JBuilder.desktop\nServiceType=text/x-java\n"
        + "GenericServiceType=Application\nPreference=1\nAllowAsDefault=true\n\n", read(profilerc));
  }

  @Test
  public void anExistingAssociationIsKeptAndMissingProgramsGetNoIconNorMenuLink() throws Exception {
    File home = home(".kde");
    File profilerc = new File(home, ".kde/share/config/profilerc");
    String associated = "[application/x-jbuilder-project - 1]\nApplication=emacs.desktop\n";
    write(profilerc, associated);
    File install = install("dbpilot");
    new UnixFileAssociations().makeIconsAndAssociations(install.getPath(), false);

    assertArrayEquals(new String[] {"JDBC Explorer.desktop"}, new File(home, "Desktop").list());
    // With jbuilder missing there is no menu link, and since the project type already has a group,
    // profilerc stays unchanged and no mimelnk folder is made.
    assertFalse(new File(home, ".kde/share/applnk").exists());
    assertEquals(associated, read(profilerc));
    assertFalse(new File(home, ".kde/share/mimelnk").exists());
  }
}
