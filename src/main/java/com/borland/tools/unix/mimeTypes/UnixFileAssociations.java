package com.borland.tools.unix.mimeTypes;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

/**
 * Configures the file types for the user of JBuilder. It installs icons for all
 * JBuilder files and (if needed) creates an association for files
 * with java and projects extensions. This is done for the GNOME and KDE Desktops.
 * After this program is called once, a file called jbuilderX.icons is created in the
 * .jbuilderX folder. You can remove this file to set all the mime types again.
 *
 * This program could be called with a command line argument like ask (to ask the
 * user if the icons and extensions need to be set) or allways (to configure the desktop
 * without the user being asked).
 *
 */
public class UnixFileAssociations {

  private static final String javaFileType = "text/x-java";
  private static final String projectFileType = "application/x-jbuilder-project";
  private static final String[] javaExtensions = { "java" };
  private static final String[] prjExtensions = { "jpr", "jpx" };
  /**
   * The bundle is loaded when the object is built, so a missing bundle fails before any desktop is
   * touched.
   */
  ResourceBundle res=ResourceBundle.getBundle("com.borland.tools.unix.mimeTypes.unixDesktopConfigurator");

  public static void main(String [] argv) {
    // argv[0] is passed on as the JBuilder install directory. With no arguments the program exits
    // with status 255.
    if (argv.length < 1) {
      System.out.println("Error: you must provide the command to run when clicking on a Java file");
      System.exit(255);
    }
    UnixFileAssociations mimeTypes = new UnixFileAssociations();
    // Only an exact, case-sensitive "ask" as the second argument shows the dialog. Any other
    // value, or none, configures the desktops without asking.
    mimeTypes.makeIconsAndAssociations(argv[0], argv.length > 1 && argv[1].equals("ask"));
    System.exit(0);
  }

  /**
   * Install the icons and file associations for the current user. The captions of the
   * icons are taken from the unixDesktopConfigurator resource bundle.
   *
   * @param jbDirName String the installation directory of JBuilder
   * @param ask boolean whether the user needs to be asked first to install the icons and set
   * extensions; if the option ask is specified, then it asks the user
   */
  public void makeIconsAndAssociations(String jbDirName, boolean ask) {
    File jbuilderDir=new File(jbDirName);
    // GNOME is configured before KDE. With ask set, each desktop that is present shows its own
    // dialog, so the user may be asked twice.
    setGNOMEMimeTypes(jbuilderDir, ask);
    setKDEMimeTypes(jbuilderDir, ask);
    File dotJBuilderDir=new File(System.getProperty("user.home")+File.separator+".jbuilderX");
    // mkdir creates only the last level. If the home directory is missing, the marker file is
    // skipped.
    if (!dotJBuilderDir.isDirectory())
      dotJBuilderDir.mkdir();
    if (dotJBuilderDir.isDirectory()) {
      try {
        // The marker is written even if the user declined everything or no desktop was found.
        // Failures in either desktop step are caught there, so they never stop this step.
        PrintWriter pw=new PrintWriter(new FileWriter(new File(dotJBuilderDir, "jbuilderX.icons")));
        pw.println("Desktop settings created for this user. Remove this file to create icons and file associations again.");
        pw.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * This will create desktop icons for starting JBuilder, the JDS Explorer, JDS Server
   * and the JDBC Explorer. It also associates project and Java source files with JBuilder.
   *
   * @param jbuilderDir File the install dir of JBuilder
   * @param askUser boolean whether the user wants to be bothered when changing those
   * default desktop settings
   */
  public void setGNOMEMimeTypes(File jbuilderDir, boolean askUser) {
    boolean alreadyAsked=false;
    boolean makeAssociations=false;
    boolean makeIcons=false;
    // Without a GNOME desktop the method returns before any dialog is shown.
    if (!GnomeMimeManager.userHasDesktop())
      return;
    ConfirmDialog cd=new ConfirmDialog(res.getString("dialogTitle"));
    try {
      if (askUser) {
        cd.execute("GNOME");
        // Icons and associations are chosen independently in the dialog.
        makeAssociations=cd.isAssociationsSelected();
        makeIcons=cd.isIconsSelected();
      }
      else {
        makeIcons=true;
        makeAssociations=true;
      }
      alreadyAsked=true;
      GnomeMimeManager.openMimes();
      // Every path below is derived from <install dir>/bin.
      File jbuilderBin=new File(jbuilderDir+File.separator+"bin");
      File jbuilderExec=new File(jbuilderBin, "jbuilder");
      File jdsExplorer=new File(jbuilderBin, "jdsexplorer");
      File jdsServer=new File(jbuilderBin, "jdsserver");
      File jdbcExplorer=new File(jbuilderBin, "dbpilot");
      File jbuilderIcon=new File(jbuilderBin, "jbuilder_icon.xpm");
      File projectIcon=new File(jbuilderBin, "DocProject.xpm");
      File javaSourceIcon=new File(jbuilderBin, "DocSource.xpm");
      // Each icon is made only if its program exists in bin. Missing tools are skipped silently.
      if (jbuilderExec.exists() && makeIcons) {
        // The same caption fills all three text arguments. A failing getCanonicalPath throws,
        // which skips every later step, including refreshDesktop.
        GnomeMimeManager.makeDesktopIcon(res.getString("jbCaption"), res.getString("jbCaption"), res.getString("jbCaption"), jbuilderIcon, new File(jbuilderBin, "jbuilder_mini_icon.xpm"), jbuilderExec.getCanonicalPath(), false);
        GnomeMimeManager.makeDesktopIcon(res.getString("jbLicenseCaption"), res.getString("jbLicenseCaption"), res.getString("jbLicenseCaption"), jbuilderIcon, new File(jbuilderBin, "jbuilder_mini_icon.xpm"), jbuilderExec.getCanonicalPath()+" -license", false);
      }
      if (jdsExplorer.exists() && makeIcons)
        GnomeMimeManager.makeDesktopIcon(res.getString("jdseCaption"), res.getString("jdseCaption"), res.getString("jdseCaption"), new File(jbuilderBin, "datastoreExplorer_icon.xpm"), new File(jbuilderBin, "datastoreExplorer_miniicon.xpm"), jdsExplorer.getCanonicalPath(), false);
      if (jdsServer.exists() && makeIcons)
        GnomeMimeManager.makeDesktopIcon(res.getString("jdssCaption"), res.getString("jdssCaption"), res.getString("jdssCaption"), new File(jbuilderBin, "datastoreServer_icon.xpm"), new File(jbuilderBin, "datastoreServer_miniicon.xpm"), jdsServer.getCanonicalPath(), false);
      if (jdbcExplorer.exists() && makeIcons)
        GnomeMimeManager.makeDesktopIcon(res.getString("jdbceCaption"), res.getString("jdbceCaption"), res.getString("jdbceCaption"), new File(jbuilderBin, "dbpilot_icon.xpm"), new File(jbuilderBin, "dbpilot_mini_icon.xpm"), jdbcExplorer.getCanonicalPath()+" -h=../doc", false);
      // The Java association is considered only while the project type has no association yet.
      if (!GnomeMimeManager.hasAssociation(projectFileType)) {
        if (!alreadyAsked) {
          cd.execute("GNOME");
          if (cd.isAssociationsSelected()) {
            makeAssociations=true;
            alreadyAsked=true;
          }
        }
        if (makeAssociations) {
          GnomeMimeManager.addAssociation(projectFileType, prjExtensions,
                                          jbuilderExec.getCanonicalPath()+" %f", projectIcon);
          if (!GnomeMimeManager.hasAssociation(javaFileType))
            GnomeMimeManager.addAssociation(javaFileType, javaExtensions,
                                            jbuilderExec.getCanonicalPath()+" %f", javaSourceIcon);
          // closeMimes runs only when associations were added.
          GnomeMimeManager.closeMimes();
        }
      }
      // The refresh runs even when nothing was changed.
      GnomeMimeManager.refreshDesktop();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * This will create desktop icons for starting JBuilder, the JDS Explorer, JDS Server
   * and the JDBC Explorer. It also associates project and Java source files with JBuilder.
   *
   * @param jbuilderDir File the install dir of JBuilder
   * @param askUser boolean whether the user wants to be bothered when changing those
   * default desktop settings
   */
  public void setKDEMimeTypes(File jbuilderDir, boolean askUser) {
    boolean alreadyAsked=false;
    boolean makeAssociations=false;
    boolean makeIcons=false;
    // Without a KDE desktop the method returns before any dialog is shown.
    if (!KdeMimeManager.userHasDesktop())
      return;
    ConfirmDialog cd=new ConfirmDialog(res.getString("dialogTitle"));
    try {
      if (askUser) {
        cd.execute("KDE");
        makeAssociations=cd.isAssociationsSelected();
        makeIcons=cd.isIconsSelected();
      }
      else {
        makeIcons=true;
        makeAssociations=true;
      }
      alreadyAsked=true;
      KdeMimeManager.openMimes();
      File jbuilderBin=new File(jbuilderDir+File.separator+"bin");
      File jbuilderExec=new File(jbuilderBin, "jbuilder");
      File jdsExplorer=new File(jbuilderBin, "jdsexplorer");
      File jdsServer=new File(jbuilderBin, "jdsserver");
      File jdbcExplorer=new File(jbuilderBin, "dbpilot");
      File jbuilderIcon=new File(jbuilderBin, "jbuilder_icon.xpm");
      File projectIcon=new File(jbuilderBin, "DocProject.xpm");
      File javaSourceIcon=new File(jbuilderBin, "DocSource.xpm");
      if (jbuilderExec.exists() && makeIcons) {
        // The main icon declares both types as one semicolon-separated list. Its returned file is
        // reused for the menu link below.
        File iconFile = KdeMimeManager.makeDesktopIcon(res.getString("jbCaption"), res.getString("jbCaption"), res.getString("jbCaption"), jbuilderIcon, new File(jbuilderBin, "jbuilder_mini_icon.xpm"), jbuilderExec.getCanonicalPath(), false, projectFileType+";"+javaFileType);
        KdeMimeManager.makeDesktopIcon(res.getString("jbLicenseCaption"), res.getString("jbLicenseCaption"), res.getString("jbLicenseCaption"), jbuilderIcon, new File(jbuilderBin, "jbuilder_mini_icon.xpm"), jbuilderExec.getCanonicalPath()+" -license", false, projectFileType+";"+javaFileType);
        // The link is made only together with the main icon, so it depends on jbuilder existing
        // and on icons being chosen.
        KdeMimeManager.makeApplicationLink("Applications/Borland/JBuilder.desktop", iconFile.getCanonicalPath());
      }
      if (jdsExplorer.exists() && makeIcons)
        KdeMimeManager.makeDesktopIcon(res.getString("jdseCaption"), res.getString("jdseCaption"), res.getString("jdseCaption"), new File(jbuilderBin, "datastoreExplorer_icon.xpm"), new File(jbuilderBin, "datastoreExplorer_miniicon.xpm"), jdsExplorer.getCanonicalPath(), false, null);
      if (jdsServer.exists() && makeIcons)
        KdeMimeManager.makeDesktopIcon(res.getString("jdssCaption"), res.getString("jdssCaption"), res.getString("jdssCaption"), new File(jbuilderBin, "datastoreServer_icon.xpm"), new File(jbuilderBin, "datastoreServer_miniicon.xpm"), jdsServer.getCanonicalPath(), false, null);
      if (jdbcExplorer.exists() && makeIcons)
        KdeMimeManager.makeDesktopIcon(res.getString("jdbceCaption"), res.getString("jdbceCaption"), res.getString("jdbceCaption"), new File(jbuilderBin, "dbpilot_icon.xpm"), new File(jbuilderBin, "dbpilot_mini_icon.xpm"), jdbcExplorer.getCanonicalPath()+" -h=../doc", false, null);

      KdeMimeManager.openMimes();
      if (!KdeMimeManager.hasAssociation(projectFileType)) {
        if (!alreadyAsked) {
          cd.execute("KDE");
          if (cd.isAssociationsSelected()) {
            makeAssociations=true;
            alreadyAsked=true;
          }
        }
        if (makeAssociations) {
          // KDE refers to the application by the name "JBuilder" instead of a command line.
          KdeMimeManager.addAssociation(projectFileType, prjExtensions, "JBuilder", projectIcon);
          if (!KdeMimeManager.hasAssociation(javaFileType))
            KdeMimeManager.addAssociation(javaFileType, javaExtensions, "JBuilder", javaSourceIcon);
          KdeMimeManager.closeMimes();
        }
      }
      KdeMimeManager.refreshDesktop();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
