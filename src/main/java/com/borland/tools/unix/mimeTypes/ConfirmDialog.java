/*
 * A modal confirmation dialog that shows a message naming a desktop, two checkboxes (one for
 * desktop icons, one for file associations) and a single OK button. Callers build it with a title
 * and call execute with a desktop name. execute blocks until the dialog is hidden. The caller then
 * reads the two choices through isAssociationsSelected and isIconsSelected.
 */
package com.borland.tools.unix.mimeTypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ConfirmDialog
    extends JDialog {
  JPanel mainPanel = new JPanel();
  int retval;
  JFrame nullFrame = null;
  JPanel buttonPanel = new JPanel();
  JButton btnOk = new JButton();
  JTextArea messageArea = new JTextArea();
  JCheckBox cbIcons = new JCheckBox();
  JCheckBox cbAssociations = new JCheckBox();
  /**
   * Every visible string except the button label comes from this bundle. A missing key inside
   * jbInit throws, and the constructor catches and prints it, leaving the dialog partly built.
   */
  ResourceBundle res = ResourceBundle.getBundle(
        "com.borland.tools.unix.mimeTypes.unixDesktopConfigurator");

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public ConfirmDialog(String title) {
    // The owner is a new frame that is never shown, and the third argument makes the dialog modal
    // from the start.
    super(new JFrame(), title, true);

    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    mainPanel.setLayout(gridBagLayout1);
    btnOk.setText("OK");
    btnOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    messageArea.setPreferredSize(new Dimension(476, 60));
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setMinimumSize(new Dimension(476, 60));
    messageArea.setText("");
    messageArea.setBackground(Color.lightGray);
    messageArea.setEditable(false);
    messageArea.setFont(new Font("Dialog",Font.BOLD,12));
    cbIcons.setSelected(true);
    cbIcons.setText(res.getString("addIconsMsg"));
    cbAssociations.setSelected(true);
    cbAssociations.setText(res.getString("addFileAssoc"));
    // Grid layout: the message spans both columns of row 0, and row 1 holds the icons box in
    // column 0 and the associations box in column 1. The 157-pixel left inset pushes the
    // associations box to the right.
    mainPanel.add(cbAssociations, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 157, 0, 12), 0, 0));
    mainPanel.add(messageArea,   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(13, 7, 0, 10), 1, 48));
    mainPanel.add(cbIcons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 7, 0, 0), 0, 0));
    mainPanel.add(buttonPanel,    new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 1, 0, 0), 430, 7));
    buttonPanel.add(btnOk, null);
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    // A Swing component has only one parent, so this add moves buttonPanel out of mainPanel's row 2
    // and puts the OK button below mainPanel.
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

  }

  /**
   * The resource message is formatted with desktopName as argument {0}. The dialog is then
   * repacked to fit the text, centered and shown. Because the dialog is modal, setVisible(true)
   * returns only after the dialog is hidden.
   */
  public void execute(String desktopName) {
    messageArea.setText(MessageFormat.format(
        res.getString("mainMsg"), new String[]{desktopName}));
    this.setResizable(true);
    this.setModal(true);
    this.pack();
    // make sure dialog is centered
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle rec = this.getBounds();
    // Centering example: a 1024x768 screen and a 500x200 dialog give x = 262 and y = 284. A dialog
    // larger than the screen gets a negative origin.
    rec.x = (screen.width - rec.width) / 2;
    rec.y = (screen.height - rec.height) / 2;
    this.setBounds(rec);
    this.setVisible(true);
  }

  void btnOk_actionPerformed(ActionEvent e) {
    // Hiding the dialog ends the modal wait in execute. The checkbox fields keep their state after
    // dispose, so callers can still read them.
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Both boxes start selected, so a user who presses OK without unticking anything gets true from
   * both getters.
   */
  public boolean isAssociationsSelected() {
    return cbAssociations.isSelected();
  }

  public boolean isIconsSelected() {
    return cbIcons.isSelected();
  }
}
