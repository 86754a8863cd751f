/*
 * A single-window Swing tool that lets the user edit the segment list of the current ImageJ image,
 * save and reload its settings and experiments, and show the list's results. The Detection tab
 * holds one EditListOfSegmentPanel, which carries all editing; the frame only moves data in and
 * out of it. Settings travel as a Property: getParameters packs the panel's settings under
 * "particle_N", and setParameters reads that entry back into the panel. The loading flag disables
 * the result buttons and the panel while MJ reports work in progress. Closing the window closes
 * the panel, then writes the settings to the current settings file and to TrackM.xml.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.EditListOfSegmentPanel;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.TemplateChangedListener;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTabbedPaneUI;

import ij.IJ;
import ij.gui.Toolbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrackM extends JFrame implements MicrobeJFrame, ImageChangedListener, TemplateChangedListener, StateListener {

    /**
     * Relative path that storeParameters always writes to, whatever other path it is given, so the
     * last settings are kept even when no settings file was chosen.
     */
    public static final String INI_PATH = "TrackM.xml";
    public ImPlus image;
    /**
     * Picks the key under which the panel's settings are stored and read, e.g. 1 gives
     * "particle_1".
     */
    public int particleIndex = 1;
    public int particleChannelIndex = 0;
    public boolean associationActive = false;
    /**
     * Empty until a settings file is opened or saved with Save As; while empty, SaveButton1 stays
     * disabled and storeParameters writes only to INI_PATH.
     */
    public String currentParametersFilePath = "";
    /**
     * Set when an experiment is opened or saved, and stored in the settings as
     * PREVIOUS_EXPERIMENT.
     */
    public String currentExperimentFilePath = "";
    public String currentTemplatePath = "";
    /**
     * Built as an EditListOfSegmentPanel; save and displayResult cast it back to reach getList.
     */
    private final EditListPanel jPanelDetection;
    /**
     * List bound to the image that is current when the frame is built, then handed to the
     * detection panel.
     */
    private AbstractEditList particles;
    public boolean displayParticle = false;
    public boolean clear = true;
    private final ImageIcon maximaIconActive;

    private final ImageIcon loadingIcon;
	
    /**
     * Set only by setLoadingState; refreshControls reads it to gate the buttons.
     */
    private boolean loading;

    public TrackM() {
        MJ.setLookAndFeel();



        maximaIconActive = MJ.getIcon("maxima_active");

        loadingIcon = MJ.getLoadingIcon();

        // initComponents must run first, since it creates jLayeredPaneDetection, into which the
        // detection panel is added below.
        initComponents();

        // The image current at construction; setImage replaces it later.
        image = ImPlus.getCurrentImPlus();
        particles = new AbstractEditList();
        particles.setImage(image);
        jPanelDetection = new EditListOfSegmentPanel(particles);
       
        jPanelDetection.setEnabled(true);
        // The panel is placed at the pane's origin; its size is set by updateDimension once pack
        // has laid out the pane.
        jPanelDetection.setLocation(0, 0);

        jPanelDetection.setActive(true);
        jLayeredPaneDetection.add(jPanelDetection, JLayeredPane.DEFAULT_LAYER);

        // Replaces the ImageJ macro tools in the toolbar with a ParticleSelecter plugin tool.
        Toolbar.removeMacroTools();
        Toolbar.getInstance();
        Toolbar.addPlugInTool(new ParticleSelecter());

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.setTitle("TrackM v.1.1");

        this.setIconImages(null);
        this.setResizable(false);
       
        // pack later resizes the frame to the layout's preferred size, so this size holds only
        // until then.
        this.setSize(519, 549);
        this.setIconImage(MJ.getIcon("icone_tracking").getImage());


	addWindowListener(new WindowAdapter() {

            @Override
            public void windowDeactivated(WindowEvent event) {
            }


            @Override
            public void windowClosing(WindowEvent event) {
                // The panel is closed first, then the settings are collected from it and written;
                // with an empty settings path only INI_PATH is written.
                TrackM.this.close();
                TrackM.this.storeParameters(currentParametersFilePath);
                MJ.initTrackJ(null);
            }
        });

        this.jTabbedPane1.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
               
		
            }

        });
         OpenButton1.setIcon(MJ.getIcon("open_mini"));
        SaveExperimentButton1.setIcon(MJ.getIcon("save_exp_mini"));
        SaveButton1.setIcon(MJ.getIcon("save_mini"));
        SaveButton2.setIcon(MJ.getIcon("save_as_mini"));

        StartButton5.setIcon(MJ.getIcon("graph_mini"));
        // Turning the wheel over the data button runs its tool; index 0 shows the result, and any
        // other index does nothing.
        StartButton1.addMouseWheelListener(new JButtonWheelListener(StartButton1, new EditTool[]{
            new EditTool(MJ.getIcon("data_mini"), "", "")}) {
            @Override
            public void action(int index) {
                switch (index) {

                 
                    case 0:
                        TrackM.this.displayResult(6);
                        break;

                }
            }
        });

        jTabbedPane1.setUI(new MicrobeJTabbedPaneUI());

        // The frame is packed and validated before updateDimension, which reads the laid-out size
        // of the layered pane.
        this.pack();
        this.validate();

        updateDimension();
        updateFrame();
        refreshMainPanels();


    }

    @Override
    public String getLabel() {
        return "TrackM";
    }

    /**
     * Fits the detection panel to the layered pane, one pixel shorter; e.g. a pane 448 high gives
     * a panel 447 high.
     */
    public final void updateDimension() {
        Dimension d = jLayeredPaneDetection.getSize();
        jPanelDetection.setSize(d.width, d.height - 1);
    }

    @Override
    public void setLoadingState(boolean loading) {
        this.loading = loading;
        jLabelLoading.setIcon(this.loading ? loadingIcon : null);
        refreshControls();
		// jPanelDetection is assigned only after initComponents, so this check guards calls that
		// arrive before the constructor has set it.
		if(jPanelDetection != null)
		jPanelDetection.setLoadingState(loading);
    }

    @Override
    public final void refreshControls() {
        // Enabled only when nothing is loading and a settings path is known; the tooltip names
        // that path.
        SaveButton1.setEnabled(!loading && currentParametersFilePath.length() > 0);
        SaveButton1.setToolTipText("Saves settings to " + currentParametersFilePath);

        // Both result buttons follow the loading flag; the open and save buttons are not touched
        // here.
        StartButton1.setEnabled(!loading);
        StartButton5.setEnabled(!loading);

        
    }

    @Override
    public void setTemplateActive(boolean active) {
    }

    @Override
    public void setImage(ImPlus image) {
        this.image = image;
        jPanelDetection.setImage(this.image);
    }

    @Override
    public final void setCalibration(ImCalibration calibration) {
        jPanelDetection.setCalibration(calibration);
		
	
        
    }

    public final void updateFrame() {

        refreshControls();
       
    }

    /**
     * The template is not kept; only the controls are refreshed.
     */
    @Override
    public void setTemplate(Template template) {

        refreshControls();
    }

    public void close() {
        jPanelDetection.close();
    }

    /**
     * Reads an experiment saved as .exp: its settings, and its first list of particles into the
     * detection panel. False, with the reader's message, when the file holds no experiment.
     */
    public final boolean load(String filename){
        Experiment experiment = Experiment.load(filename);
        if (experiment == null) {
            return false;
        }
        // Settings are applied first, then the list; only the first list is shown, and a null or
        // empty set of lists clears the panel with null.
        setParameters(experiment.getParameters());
        ArrayList<ListOfParticle> lists = experiment.getLists();
        jPanelDetection.setList(lists != null && !lists.isEmpty() ? lists.get(0) : null);
        return true;
    }

    /**
     * Reads every line of the file into an array; on any exception it shows the error and returns
     * the lines read so far, which may be none.
     */
    private String[] readFile(String filename) {
        File file = new File(filename);
        ArrayList<String> v = new ArrayList<String>();
        String line;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            while ((line = in.readLine()) != null) {
                v.add(line);
            }
			
        } catch (Exception e) {
            MJ.showError("TrackJ.readFile: " + e, e);
        }
        return v.toArray(new String[]{});
    }

    /**
     * Stores only to INI_PATH, since the empty path skips the extra write.
     */
    public void storeParameters() {
        storeParameters("");
    }

    /**
     * With "a.ini" the settings go to a.ini and to TrackM.xml; with "" only to TrackM.xml.
     */
    public void storeParameters(String filepath) {

        Property property = getParameters();

        if (filepath.length() > 0) {
            property.store(filepath);
        }
        property.store(INI_PATH);
		
    }

    /**
     * Writes the segments of the detection panel, as edited, with the settings and the image as
     * an experiment (.exp).
     */
    public void save(String filepath) {
        IJ.showStatus("Saving...");
        ArrayList<ListOfParticle> lists = new ArrayList<ListOfParticle>();
        ListOfParticle list = ((EditListOfSegmentPanel) jPanelDetection).getList();
        // With no list in the panel, the experiment is saved with zero lists.
        if (list != null) {
            lists.add(list);
        }
        Property properties = getParameters();
        // The image is attached to the properties as well as handed to the Experiment.
        properties.setImage(image);
        new Experiment(getExperimentName(), properties, image, lists).save(filepath);
        IJ.showStatus("done");
    }

    /**
     * Builds the result of the segments in the detection panel and shows it in the result window;
     * the graph button (5) and the data tool (6) show the same result.
     */
    public void displayResult(int action) {
        MJ.setLoadingState(true);
        ListOfParticle list = ((EditListOfSegmentPanel) jPanelDetection).getList();
        // With no list in the panel nothing is shown, and the loading state is still switched back
        // off.
        if (list != null) {
            list.getResult().show();
        }
        MJ.setLoadingState(false);
    }


    /**
     * Reads a settings file into a Property; the open button uses it for .ini and .xml files.
     */
    public final Property getParameters(String filePath){
        return Property.load(filePath);
    }
    
    public final void setParameters(Property properties) {

       
		
        // Overwrites currentExperimentFilePath with the stored PREVIOUS_EXPERIMENT value.
        this.currentExperimentFilePath = properties.getS("PREVIOUS_EXPERIMENT");
      
        // The key follows the frame's current particleIndex, e.g. 1 reads "particle_1".
        Property p = properties.getP("particle_" + particleIndex);
        jPanelDetection.setParameters(p);
    }

    /**
     * PREVIOUS_EXPERIMENT, PARTICLE_INDEX and the detection panel's settings under "particle_N",
     * the entry setParameters hands back to that panel.
     */
    @Override
    public Property getParameters() {
	
        Property properties = new Property();
        properties.set("PREVIOUS_EXPERIMENT", this.currentExperimentFilePath);
        properties.set("PARTICLE_INDEX", this.particleIndex);
        // The panel's own Property is nested whole under the "particle_N" key.
        properties.set("particle_" + particleIndex, jPanelDetection.getParameters());
        return properties;
    }

    @Override
    public Property getDetectionParameters() {
        Property p = new Property();
      
        return p;
    }

    /**
     * The name handed to each Experiment built in save.
     */
    public String getExperimentName() {

        return "";
    }




    /**
     * Sets the icon of tab 0, the Detection tab, to the maxima icon; the null check covers calls
     * made before initComponents has built the tabbed pane.
     */
    public final void refreshMainPanels() {
        if (jTabbedPane1 != null) {
            jTabbedPane1.setIconAt(0, maximaIconActive);


          
        }
    }

    @Override
    public void setStatus(String status) {
        jLog.setText(status);
    }

    @Override
    public void addStatus(Status s) {
        if (s == null) {
            return;
        }

        if (s.getType() != 0) {
            refreshMainPanels();
        }
       
    }

    @Override
    public void clearMemory() {
        MJ.clearMemory();
    }

   
    /**
     * Lays out a tabbed pane with one Detection tab, which holds a title label and the layered
     * pane at least 448 high, above a row of 25-pixel buttons and labels. The row runs open, save,
     * save as, a gap, save experiment, the loading icon and the log label, which takes all spare
     * width, then the graph and data buttons at the right.
     */
    private void initComponents() {
//GEN-BEGIN:initComponents
        jTabbedPane1 = new JTabbedPane();
        jPanel4 = new JPanel();
        jLabel270 = new JLabel();
        jLayeredPaneDetection = new JLayeredPane();
        jPanel6 = new JPanel();
        OpenButton1 = new MicrobeJButton();
        SaveButton1 = new MicrobeJButton();
        SaveButton2 = new MicrobeJButton();
        SaveExperimentButton1 = new MicrobeJButton();
        StartButton1 = new MicrobeJButton();
        StartButton5 = new MicrobeJButton();
        jLabelLoading = new JLabel();
        jLog = new JLabel();

        jTabbedPane1.setFont(new Font("Tahoma", 0, 12));
        jPanel4.setOpaque(false);
        jLabel270.setFont(new Font("Tahoma", 1, 14));
        jLabel270.setText("Detection");

        GroupLayout jLayeredPaneDetectionLayout = new GroupLayout(jLayeredPaneDetection);
        jLayeredPaneDetection.setLayout(jLayeredPaneDetectionLayout);
        jLayeredPaneDetectionLayout.setHorizontalGroup(jLayeredPaneDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jLayeredPaneDetectionLayout.setVerticalGroup(jLayeredPaneDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 448, Short.MAX_VALUE));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLayeredPaneDetection).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jLabel270, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE).addGap(0, 342, Short.MAX_VALUE))).addGap(5, 5, 5)));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabel270, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5).addComponent(jLayeredPaneDetection).addGap(5, 5, 5)));

        // The only tab, so refreshMainPanels' index 0 refers to it.
        jTabbedPane1.addTab("Detection", jPanel4);

        OpenButton1.setToolTipText("Loads existing settings(*.ini or *.xml) or experiment (*.exp)");
        OpenButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                OpenButton1ActionPerformed(evt);
            }
        });

        SaveButton1.setToolTipText("Saves settings to");
        // Starts disabled; refreshControls enables it once a settings path is known.
        SaveButton1.setEnabled(false);
        SaveButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SaveButton1ActionPerformed(evt);
            }
        });

        SaveButton2.setToolTipText("Saves settings at the specified path");
        SaveButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SaveButton2ActionPerformed(evt);
            }
        });

        SaveExperimentButton1.setToolTipText("Saves the actual Experiment at the specified path");
        SaveExperimentButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SaveExperimentButton1ActionPerformed(evt);
            }
        });

        // The data button gets no action listener here; the constructor gives it a wheel tool
        // instead.
        StartButton1.setFont(new Font("Tahoma", 1, 18));
        StartButton1.setToolTipText("Displays the numerical and the graphical outputs into a MicrobeJ ResultsTable");
        StartButton1.setMargin(new Insets(0, 0, 0, 0));

        StartButton5.setFont(new Font("Tahoma", 1, 18));
        StartButton5.setToolTipText("Displays the specified Template");
        StartButton5.setMargin(new Insets(0, 0, 0, 0));
        StartButton5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                StartButton5ActionPerformed(evt);
            }
        });

        jLog.setFont(new Font("Tahoma", 0, 10));
        jLog.setForeground(new Color(102, 102, 102));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel6Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(OpenButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(SaveButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(SaveButton2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(22, 22, 22).addComponent(SaveExperimentButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10).addComponent(jLabelLoading, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(jLog, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(StartButton5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(StartButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel6Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelLoading, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(StartButton5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(jLog, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(SaveExperimentButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(StartButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(SaveButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(SaveButton2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(OpenButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTabbedPane1).addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(5, 5, 5)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jTabbedPane1).addGap(2, 2, 2).addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));

        pack();
    }//GEN-END:initComponents

    /**
     * A null file means the dialog was cancelled, and nothing changes. The extension is matched
     * without regard to case: "Cell.XML" is read as settings, ".exp" or ".txt" as an experiment,
     * and any other extension loads nothing but still refreshes the controls.
     */
    private void OpenButton1ActionPerformed(ActionEvent evt) {
        //GEN-FIRST:event_OpenButton1ActionPerformed

        FileDialog fd = new FileDialog(this, "Open Experiment/Parameters", FileDialog.LOAD);
        fd.setVisible(true);

        if (fd.getFile() != null) {
            String filepath = fd.getDirectory() + fd.getFile();
            if (filepath.toLowerCase().endsWith(".ini") || filepath.toLowerCase().endsWith(".xml")) {
                // The path becomes the target of SaveButton1, which refreshControls enables below.
                currentParametersFilePath = filepath;
                setParameters(getParameters(currentParametersFilePath));

            } else if (filepath.toLowerCase().endsWith(".exp") || filepath.toLowerCase().endsWith(".txt")) {
                currentExperimentFilePath = filepath;
                // load then replaces currentExperimentFilePath with the PREVIOUS_EXPERIMENT value
                // stored in the experiment's settings.
                load(currentExperimentFilePath);
            }

            refreshControls();

        }
    }//GEN-LAST:event_OpenButton1ActionPerformed

    /**
     * Writes to the current settings file and to INI_PATH; the button is enabled only while that
     * path is not empty.
     */
    private void SaveButton1ActionPerformed(ActionEvent evt) {
        //GEN-FIRST:event_SaveButton1ActionPerformed
        storeParameters(currentParametersFilePath);
    }//GEN-LAST:event_SaveButton1ActionPerformed

    private void SaveButton2ActionPerformed(ActionEvent evt) {
        //GEN-FIRST:event_SaveButton2ActionPerformed
        FileDialog fd = new FileDialog(this, "Save Tracking Parameters As", FileDialog.SAVE);
        fd.setVisible(true);
        if (fd.getFile() != null) {
            currentParametersFilePath = fd.getDirectory() + fd.getFile();
            // A name without a dot gets ".ini", e.g. "tracking" becomes "tracking.ini";
            // "tracking.xml" is kept as typed.
            if (!fd.getFile().contains(".")) {
                currentParametersFilePath += ".ini";
            }
            storeParameters(currentParametersFilePath);
        }
        // Runs even after a cancel; after a save it enables SaveButton1 with the new path in its
        // tooltip.
        refreshControls();
    }//GEN-LAST:event_SaveButton2ActionPerformed

    private void SaveExperimentButton1ActionPerformed(ActionEvent evt) {
        //GEN-FIRST:event_SaveExperimentButton1ActionPerformed

        FileDialog fd = new FileDialog(this, "Save Experiment As", FileDialog.SAVE);
        fd.setVisible(true);
        if (fd.getFile() != null) {
            currentExperimentFilePath = fd.getDirectory() + fd.getFile();
            // A name without a dot gets ".exp", e.g. "run1" becomes "run1.exp".
            if (!fd.getFile().contains(".")) {
                currentExperimentFilePath += ".exp";
            }
            save(currentExperimentFilePath);
        }
        refreshControls();

    }//GEN-LAST:event_SaveExperimentButton1ActionPerformed

    /**
     * The graph button shows the same result as the data tool, passing 5 instead of 6.
     */
    private void StartButton5ActionPerformed(ActionEvent evt) {
        //GEN-FIRST:event_StartButton5ActionPerformed
        displayResult(5);
    }//GEN-LAST:event_StartButton5ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton OpenButton1;
    private JButton SaveButton1;
    private JButton SaveButton2;
    private JButton SaveExperimentButton1;
    private JButton StartButton1;
    private JButton StartButton5;
    private JLabel jLabel270;
    private JLabel jLabelLoading;
    /**
     * Holds the detection panel on its default layer; its size drives updateDimension.
     */
    private JLayeredPane jLayeredPaneDetection;
    private JLabel jLog;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JTabbedPane jTabbedPane1;
    // End of variables declaration//GEN-END:variables
}
