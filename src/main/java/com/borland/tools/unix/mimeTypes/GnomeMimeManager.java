package com.borland.tools.unix.mimeTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes GNOME 2's own per-user files under the home folder: desktop entries in .gnome-desktop and
 * the mime-info files user.mime and user.keys, which a GNOME session picks up.
 */
public class GnomeMimeManager {

  /** Each mime type with the field lines it has in user.mime and in user.keys. */
  private static Map<String, List<String>> mimes = new LinkedHashMap<String, List<String>>();
  private static Map<String, List<String>> keys = new LinkedHashMap<String, List<String>>();

  static File home() {
    return new File(System.getProperty("user.home"));
  }

  private static File mimeInfoDir() {
    return new File(home(), ".gnome"+File.separator+"mime-info");
  }

  public static boolean userHasDesktop() {
    return new File(home(), ".gnome2").isDirectory();
  }

  public static void makeDesktopIcon(String fileName, String name, String comment, File icon, File miniIcon, String command, boolean terminal) throws IOException {
    writeDesktopEntry(new File(home(), ".gnome-desktop"), fileName, name, comment, icon, miniIcon, command, terminal, null);
  }

  /**
   * Writes dir/fileName.desktop, a desktop entry that starts command; the MimeType line is left
   * out when mimeTypes is null. KdeMimeManager writes its icons here too.
   */
  static File writeDesktopEntry(File dir, String fileName, String name, String comment, File icon, File miniIcon, String command, boolean terminal, String mimeTypes) throws IOException {
    dir.mkdirs();
    File file=new File(dir, fileName+".desktop");
    PrintWriter pw=new PrintWriter(new FileWriter(file));
    pw.println("[Desktop Entry]");
    pw.println("Type=Application");
    pw.println("Name="+name);
    pw.println("Comment="+comment);
    pw.println("Exec="+command);
    pw.println("Icon="+icon.getAbsolutePath());
    pw.println("MiniIcon="+miniIcon.getAbsolutePath());
    pw.println("Terminal="+terminal);
    if (mimeTypes != null)
      pw.println("MimeType="+mimeTypes);
    pw.close();
    return file;
  }

  public static void openMimes() throws IOException {
    mimes=readMimeInfo(new File(mimeInfoDir(), "user.mime"));
    keys=readMimeInfo(new File(mimeInfoDir(), "user.keys"));
  }

  /** A type stands on its own line, its fields below it indented; a missing file is empty. */
  private static Map<String, List<String>> readMimeInfo(File file) throws IOException {
    Map<String, List<String>> types=new LinkedHashMap<String, List<String>>();
    if (!file.exists())
      return types;
    BufferedReader in=new BufferedReader(new FileReader(file));
    List<String> fields=null;
    for (String line=in.readLine(); line != null; line=in.readLine()) {
      if (line.trim().length() == 0)
        continue;
      if (Character.isWhitespace(line.charAt(0)) && fields != null)
        fields.add(line.trim());
      else
        fields=types.computeIfAbsent(line.trim(), t -> new ArrayList<String>());
    }
    in.close();
    return types;
  }

  public static boolean hasAssociation(String type) {
    List<String> fields=keys.get(type);
    if (fields != null)
      for (String field : fields)
        if (field.startsWith("open="))
          return true;
    return false;
  }

  public static void addAssociation(String type, String[] extensions, String command, File icon) {
    mimes.computeIfAbsent(type, t -> new ArrayList<String>()).add("ext: "+String.join(" ", extensions));
    List<String> fields=keys.computeIfAbsent(type, t -> new ArrayList<String>());
    fields.add("open="+command);
    fields.add("icon_filename="+icon.getAbsolutePath());
  }

  public static void closeMimes() throws IOException {
    mimeInfoDir().mkdirs();
    writeMimeInfo(new File(mimeInfoDir(), "user.mime"), mimes);
    writeMimeInfo(new File(mimeInfoDir(), "user.keys"), keys);
  }

  private static void writeMimeInfo(File file, Map<String, List<String>> types) throws IOException {
    PrintWriter pw=new PrintWriter(new FileWriter(file));
    for (Map.Entry<String, List<String>> type : types.entrySet()) {
      pw.println(type.getKey());
      for (String field : type.getValue())
        pw.println("\t"+field);
      pw.println();
    }
    pw.close();
  }

  /** The running desktop watches these folders' times and reloads them when they change. */
  public static void refreshDesktop() {
    long now=System.currentTimeMillis();
    new File(home(), ".gnome-desktop").setLastModified(now);
    mimeInfoDir().setLastModified(now);
  }
}
