package com.borland.tools.unix.mimeTypes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A scratch home for the desktops and a scratch install folder, both made anew for each test. */
public abstract class ScratchHome {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Makes the home with the given desktop folders (.gnome2, .kde) and points user.home at it. */
  File home(String... desktops) throws IOException {
    File home = tmp.newFolder("home");
    for (String desktop : desktops)
      new File(home, desktop).mkdir();
    System.setProperty("user.home", home.getPath());
    return home;
  }

  /** Makes an install folder whose bin holds the given programs. */
  File install(String... programs) throws IOException {
    File install = tmp.newFolder("install");
    for (String program : programs)
      write(new File(install, "bin/" + program), "");
    return install;
  }

  static void write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  /** The names in dir, sorted. */
  static String[] entries(File dir) {
    String[] names = dir.list();
    Arrays.sort(names);
    return names;
  }

  static String read(File file) throws IOException {
    return Files.readString(file.toPath());
  }
}
