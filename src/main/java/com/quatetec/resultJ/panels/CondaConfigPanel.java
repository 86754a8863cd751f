/*
 * Shows and edits Conda settings in a Swing panel: the Conda location, the version that Conda
 * reports, and the directories of up to three named environments. The constructor fills the fields
 * from ImageJ preferences through CondaInterface. The test button runs testPath on the typed path.
 * The find button runs retrievePath to locate Conda by itself. Both routes end in updatePaths,
 * which refreshes the version, reads the environment list, matches each line to a known
 * environment name and saves everything through store, while setPath and setCondaVersion colour
 * each field by whether a value was found.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.CondaInterface;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.IJ;
import ij.Prefs;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Holds three fixed environment rows, and row i shows entry i of CondaInterface.LIST_ENV_CONDA, so
 * envLabels and envPathText must keep the same order as that list.
 */
public class CondaConfigPanel extends JPanel {
    /**
     * Only the constructor assigns this, so later edits, tests or searches change tCondaPath but
     * leave this field at the value read from preferences.
     */
    public String condaPath;
    public JLabel[] envLabels;
    public JTextField[] envPathText;

    /**
     * Button with the redo icon; it searches for Conda through retrievePath.
     */
    private JButton refresh;
    private JTextField tCondaPath;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JTextField tEnvPath1;
    private JLabel jLabelEnv1;
    private JTextField tEnvPath2;
    private JLabel jLabelEnv2;
    private JTextField tEnvPath3;
    private JLabel jLabelEnv3;
    private JTextField tCondaVersion;
    private JLabel jLabel3;
    /**
     * Button with the test icon; it checks the typed path through testPath.
     */
    private JButton refresh1;

    public CondaConfigPanel() {
        // Must run first, because the arrays below and every setter called later read the
        // components it creates.
        initComponents();

        // Falls back to CondaInterface's default path when nothing is stored under this key, which
        // is the same key that store writes.
        condaPath = Prefs.get("MicrobeJ.Conda.path", CondaInterface.getDefaultCondaPath());
        tCondaPath.setText(condaPath);

        envLabels = new JLabel[]{jLabelEnv1, jLabelEnv2, jLabelEnv3};
        envPathText = new JTextField[]{tEnvPath1, tEnvPath2, tEnvPath3};
        refresh1.setIcon(MJ.getIcon("test"));
        refresh.setIcon(MJ.getIcon("redo"));

        // Operating systems other than these three keep the empty tooltip set in initComponents.
        if (IJ.isWindows()) {
            tCondaPath.setToolTipText("If Conda is already in your PATH, leave this field empty. " +
                    "If not, please enter the full path to the Conda executable (condabin folder). " +
                    "On PC the the path of Conda is usually C:\\Users\\%User%\\AppData\\Local\\miniconda3\\condabin\\ " +
                    "or C:\\Users\\<username>\\AppData\\Local\\anaconda3\\condabin\\");
        } else if (IJ.isMacOSX() || IJ.isLinux()) {
            tCondaPath.setToolTipText("On mac OS the path of Conda is usually /opt/miniconda3 or /opt/anaconda3");
        }

        // Covers every known environment, but the label write is guarded here and setPath guards
        // its own index, so entries past the third are skipped instead of overrunning the
        // three-row arrays. An environment with no stored directory shows as an empty red field.
        for (int i = 0; i < CondaInterface.LIST_ENV_CONDA.length; i++) {
            if (i < envLabels.length) envLabels[i].setText(CondaInterface.getEnvName(CondaInterface.LIST_ENV_CONDA[i]) + " :");
            setPath(i, CondaInterface.getEnvDirectoryFromPref(CondaInterface.LIST_ENV_CONDA[i]));
        }

        // Queries the version from the stored path, so the panel reports on opening whether that
        // path works.
        setCondaVersion(CondaInterface.getCondaVersion(condaPath));

    }

    /**
     * Saves the path as typed in tCondaPath, not the condaPath field. Each environment field is
     * saved under its entry in LIST_ENV_CONDA, with the same index guard as the constructor.
     * updatePaths calls this after a successful listing.
     */
    public void store() {
        Prefs.set("MicrobeJ.Conda.path", tCondaPath.getText());
        for (int i = 0; i < CondaInterface.LIST_ENV_CONDA.length; i++) {
            if (i < envPathText.length)
                CondaInterface.setEnvDirectoryFromPref(CondaInterface.LIST_ENV_CONDA[i], envPathText[i].getText());
        }
    }


    /**
     * Find button handler; see retrievePath.
     */
    private void refreshActionPerformed(ActionEvent evt) {
        retrievePath();
    }


    /**
     * Writes one environment row and colours it. Null or empty text clears the row and sets the
     * red colour, and an index of three or more is ignored.
     */
    public final void setPath(int index, String path) {
        if (index < envPathText.length) {
            if (path != null && !path.isEmpty()) {
                envPathText[index].setText(path);
                envPathText[index].setBackground(CondaInterface.COLOR_OK);
            } else {
                envPathText[index].setText("");
                envPathText[index].setBackground(CondaInterface.COLOR_RED);
            }
        }
    }

    /**
     * A null or empty version is replaced by an error message in red, so this read-only field
     * never stays blank.
     */
    public final void setCondaVersion(String version) {
        if (version != null && !version.isEmpty()) {
            tCondaVersion.setText(version);
            tCondaVersion.setBackground(CondaInterface.COLOR_OK);
        } else {
            tCondaVersion.setText("Unable to get Conda Version");
            tCondaVersion.setBackground(CondaInterface.COLOR_RED);
        }
    }

    public void testPath() {
        testPath(tCondaPath.getText());
    }
    /**
     * Environment rows are refreshed only when the version comes back non-empty, and updatePaths
     * then queries the version a second time. After an empty result the old rows stay as they were
     * and nothing is saved.
     */
    public void testPath(String path) {
        String version = CondaInterface.getCondaVersion(path);
        setCondaVersion(version);
        if (!version.isEmpty()) {
            updatePaths(path);
        }
    }

    /**
     * Asks checkCondaPath to locate Conda, starting from an empty path. A null result leaves the
     * panel unchanged. Otherwise the found path goes into the text field before updatePaths runs,
     * because store reads the path from that field.
     */
    public void retrievePath() {
        String path = CondaInterface.checkCondaPath("", false);
        if (path != null) {
            tCondaPath.setText(path);
            updatePaths(path);
        }
    }

    /**
     * Null input changes nothing and is returned as given. For any other path the version field is
     * refreshed, then each line from getEnvDirectories is logged and checked against every known
     * environment name. The argument is returned unchanged.
     */
    public String updatePaths(String condaPath) {
        if (condaPath != null) {
            setCondaVersion(CondaInterface.getCondaVersion(condaPath));
            int nbDirectory = 0;

            String[] dirs = CondaInterface.getEnvDirectories(condaPath);
            if (dirs != null) {
                for (String dir : dirs) {
                    RJ.cellPose_log(dir);
                    for (int i = 0; i < CondaInterface.LIST_ENV_CONDA.length; i++) {
                        // Compares against the lower-cased name as a prefix, so a line can fill
                        // more than one row when one name is a prefix of another.
                        if (dir.startsWith(CondaInterface.LIST_ENV_CONDA[i].toLowerCase())) {
                            nbDirectory++;
                            // Takes the text after the first space as the directory. For example,
                            // the line "myenv   /home/u/envs/myenv" gives "/home/u/envs/myenv" for
                            // the entry whose name lower-cases to "myenv".
                            setPath(i, dir.substring(dir.indexOf(" ")).trim());
                        }
                    }
                }
                // Saves only when a listing came back, so a failed query leaves stored preferences
                // untouched. Rows with no matching line keep their earlier text and are saved as
                // they stand.
                store();
            }
        }
        return condaPath;
    }


    /**
     * Builds every widget and both GroupLayouts. It sets only appearance, tooltips and listeners;
     * the constructor fills in all values afterwards.
     */
    private void initComponents() {

        jLabel2 = new JLabel();
        tCondaPath = new MicrobeJTextField();
        refresh = new MicrobeJButton();
        jPanel1 = new javax.swing.JPanel();
        jLabelEnv1 = new javax.swing.JLabel();
        tEnvPath1 = new MicrobeJTextField();
        jLabelEnv2 = new javax.swing.JLabel();
        tEnvPath2 = new MicrobeJTextField();
        tEnvPath3 = new MicrobeJTextField();
        jLabelEnv3 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        tCondaVersion = new MicrobeJTextField();
        refresh1 = new MicrobeJButton();


        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Conda Path:");

        tCondaPath.setFont(new java.awt.Font("Tahoma", 0, 10));
        tCondaPath.setHorizontalAlignment(SwingConstants.LEFT);
        tCondaPath.setToolTipText("");

        refresh.setToolTipText("Try to find the Conda Path on your computer");
        // Wires the find button.
        refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshActionPerformed(evt);
            }
        });

        // Draws only a top line, which separates the environment rows from the Conda rows above.
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)));

        jLabelEnv1.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelEnv1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelEnv1.setText("Path:");

        tEnvPath1.setFont(new java.awt.Font("Tahoma", 0, 10));
        tEnvPath1.setHorizontalAlignment(SwingConstants.LEFT);
        tEnvPath1.setToolTipText("");

        jLabelEnv2.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelEnv2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelEnv2.setText("Path:");

        tEnvPath2.setFont(new java.awt.Font("Tahoma", 0, 10));
        tEnvPath2.setHorizontalAlignment(SwingConstants.LEFT);
        tEnvPath2.setToolTipText("");

        tEnvPath3.setFont(new java.awt.Font("Tahoma", 0, 10));
        tEnvPath3.setHorizontalAlignment(SwingConstants.LEFT);
        tEnvPath3.setToolTipText("");

        jLabelEnv3.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelEnv3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelEnv3.setText("Path:");

        // Lays out three rows, each an 80-pixel label and a field that stretches, with 5-pixel
        // margins and 2-pixel gaps between label and field; each row is 20 pixels high.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelEnv1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(tEnvPath1)
                                .addGap(5, 5, 5))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelEnv2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(tEnvPath2, GroupLayout.DEFAULT_SIZE, 328, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelEnv3, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(tEnvPath3)
                                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelEnv1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tEnvPath1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelEnv2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tEnvPath2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabelEnv3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tEnvPath3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        jLabel3.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Conda Version :");


        // Read-only, so only setCondaVersion writes this field.
        tCondaVersion.setEditable(false);
        tCondaVersion.setFont(new java.awt.Font("Tahoma", 0, 10));
        tCondaVersion.setHorizontalAlignment(SwingConstants.LEFT);
        tCondaVersion.setToolTipText("");


        refresh1.setToolTipText("Verify the specified Conda path and retrieve the environment paths if it is valid and functional.");
        // Wires the test button.
        refresh1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refresh1ActionPerformed(evt);
            }
        });

        // The first row holds the path label, the path field and the two 20-pixel buttons. The
        // version field sits under the path field, and the environment panel spans the full width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(tCondaPath)
                                                .addGap(2, 2, 2)
                                                .addComponent(refresh1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(refresh, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(tCondaVersion))
                                .addGap(5, 5, 5))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );


        // Stacks the path row, the version row and the environment panel from top to bottom. The
        // environment panel keeps its preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(refresh, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tCondaPath, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(refresh1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tCondaVersion, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)

                ));

    }


    /**
     * Test button handler; see testPath.
     */
    private void refresh1ActionPerformed(ActionEvent evt) {
        testPath();
    }

}
