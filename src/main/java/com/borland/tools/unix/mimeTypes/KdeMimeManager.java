package com.borland.tools.unix.mimeTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes KDE 3's own per-user files under the home folder: desktop entries in Desktop, menu links
 * in .kde/share/applnk, mime types in .kde/share/mimelnk and the choice of application for each
 * type in .kde/share/config/profilerc, which a KDE session picks up.
 */
public class KdeMimeManager {

  /** The groups of profilerc with their key=value lines; lines before the first group go under "". */
  private static Map<String, List<String>> profiles = new LinkedHashMap<String, List<String>>();

  private static File kdeShare() {
    return new File(GnomeMimeManager.home(), ".kde"+File.separator+"share");
  }

  private static File profilerc() {
    return new File(kdeShare(), "config"+File.separator+"profilerc");
  }

  public static boolean userHasDesktop() {
    return new File(GnomeMimeManager.home(), ".kde").isDirectory();
  }

  public static File makeDesktopIcon(String fileName, String name, String comment, File icon, File miniIcon, String command, boolean terminal, String mimeTypes) throws IOException {
    return GnomeMimeManager.writeDesktopEntry(new File(GnomeMimeManager.home(), "Desktop"), fileName, name, comment, icon, miniIcon, command, terminal, mimeTypes);
  }

  /** Links menuPath under applnk to target, so that KDE's menu lists the application. */
  public static void makeApplicationLink(String menuPath, String target) throws IOException {
    File link=new File(kdeShare(), "applnk"+File.separator+menuPath);
    link.getParentFile().mkdirs();
    link.delete();
    Files.createSymbolicLink(link.toPath(), new File(target).toPath());
  }

  public static void openMimes() throws IOException {
    profiles=new LinkedHashMap<String, List<String>>();
    if (!profilerc().exists())
      return;
    BufferedReader in=new BufferedReader(new FileReader(profilerc()));
    List<String> lines=null;
    for (String line=in.readLine(); line != null; line=in.readLine()) {
      line=line.trim();
      if (line.startsWith("[") && line.endsWith("]"))
        lines=profiles.computeIfAbsent(line.substring(1, line.length()-1), g -> new ArrayList<String>());
      else if (line.length() > 0) {
        if (lines == null)
          lines=profiles.computeIfAbsent("", g -> new ArrayList<String>());
        lines.add(line);
      }
    }
    in.close();
  }

  /** KDE names the groups of a type "<type> - 1", "<type> - 2", ... in order of preference. */
  public static boolean hasAssociation(String type) {
    for (String group : profiles.keySet())
      if (group.startsWith(type+" - "))
        return true;
    return false;
  }

  public static void addAssociation(String type, String[] extensions, String application, File icon) throws IOException {
    File mimelnk=new File(kdeShare(), "mimelnk"+File.separator+type+".desktop");
    mimelnk.getParentFile().mkdirs();
    PrintWriter pw=new PrintWriter(new FileWriter(mimelnk));
    pw.println("[Desktop Entry]");
    pw.println("Type=MimeType");
    pw.println("MimeType="+type);
    StringBuilder patterns=new StringBuilder();
    for (String extension : extensions)
      patterns.append("*.").append(extension).append(';');
    pw.println("Patterns="+patterns);
    pw.println("Icon="+icon.getAbsolutePath());
    pw.close();
    List<String> lines=new ArrayList<String>();
    lines.add("Application="+application+".desktop");
    lines.add("ServiceType="+type);
    lines.add("GenericServiceType=Application");
    lines.add("Preference=1");
    lines.add("AllowAsDefault=true");
    profiles.put(type+" - 1", lines);
  }

  public static void closeMimes() throws IOException {
    profilerc().getParentFile().mkdirs();
    PrintWriter pw=new PrintWriter(new FileWriter(profilerc()));
    for (Map.Entry<String, List<String>> group : profiles.entrySet()) {
      if (group.getKey().length() > 0)
        pw.println("["+group.getKey()+"]");
      for (String line : group.getValue())
        pw.println(line);
      pw.println();
    }
    pw.close();
  }

  /** Runs KDE's kbuildsycoca, which rebuilds its cache of types and applications, and waits for it. */
  public static void refreshDesktop() throws IOException, InterruptedException {
    Process kbuildsycoca=new ProcessBuilder("kbuildsycoca").redirectErrorStream(true).start();
    kbuildsycoca.getInputStream().transferTo(System.out);
    kbuildsycoca.waitFor();
  }
}
