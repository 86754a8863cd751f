package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultImage;
import com.quatetec.resultJ.ResultImage_Profil;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Settings panel for profile montages (kymographs). The left area shows the images built by
 * ResultImage_Profil and the right column holds the controls whose state getParameters and
 * setParameters convert to and from a Property.
 */
public class ResultProfilePanel extends PanelTree implements ComponentListener {

    /**
     * Can be null. In that case the popup menus are never installed and updatePanel never rebuilds
     * the image.
     */
    private final Result result;
    private final ImViewerPanel viewerPanel;

    /**
     * Order matters here. initComponents creates every field, combo models must be set before
     * setParameters selects indices, and result must be assigned before setComboBoxMenu reads it.
     */
    public ResultProfilePanel(Result result, boolean active) {
        setActive(active);
        // Also wires the action listeners. Selection changes made later in this constructor can
        // therefore already reach refreshControls.
        initComponents();

        this.result = result;

        update.setIcon(RJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(RJ.getIcon("sub_panel_mini"));

        // These models replace the hard-coded lists set in initComponents for crop, montage,
        // alignment and projection. Stored mode indices refer to these lists. cbModeResize keeps
        // its initComponents list.
        setComboBoxModel(LookUpTable, new DefaultComboBoxModel(ImPlus.getLutTitle()));
        cbModeCrop.setModel(new DefaultComboBoxModel(ImProcessor.CROP_MODE));
        cbModeMontage.setModel(new DefaultComboBoxModel(ResultImage_Profil.MONTAGE_NAME));
        cbModeAlignement.setModel(new DefaultComboBoxModel(ResultImage_Profil.ALIGNEMENT_NAME));
        cbModeProjection.setModel(new DefaultComboBoxModel(ResultImage_Profil.PROJECTION_NAME));

        jLabel31.setIcon(RJ.getIcon("sortDown"));
        jLabel25.setIcon(RJ.getIcon("sortDown"));
        jLabel32.setIcon(RJ.getIcon("sortRight"));

        // The viewer is sized by componentResized rather than by the layered pane's layout, so it
        // has to be registered as a listener here.
        this.viewerPanel = new ImViewerPanel();
        jLayeredImage.add(this.viewerPanel, JLayeredPane.DEFAULT_LAYER);
        jLayeredImage.addComponentListener(this);

        setComboBoxMenu();

        // Null loads the defaults from setParameters. This must come after the models above, or
        // the default indices could fall outside a list.
        setParameters(null);
    }

    /**
     * The combo fields are declared as JComboBox but built as JComboBoxMenu in initComponents.
     * These casts depend on that. Being final, no subclass override runs during construction.
     */
    public final void setComboBoxMenu() {
        // With no result there is no model to build menus from, and the combos keep only what
        // setParameters puts in them.
        if (result != null) {
            ((JComboBoxMenu) profile).setMenuPopup(result.getModel().getImageMenu());
            ((JComboBoxMenu) group).setMenuPopup(result.getModel().getObjectMenu("*none*"));
            ((JComboBoxMenu) serie).setMenuPopup(result.getModel().getObjectMenu("*population*"));
            ((JComboBoxMenu) sorting).setMenuPopup(result.getModel().getObjectMenu("*none*"));
            ((JComboBoxMenu) sorting2).setMenuPopup(result.getModel().getObjectMenu("*none*"));
        }
    }

    @Override
    public String getIcon() {
        return "kymograph_mini_2";
    }

    @Override
    public String getTipLabel() {
        return "Kymograph(s)";
    }

    /**
     * The panel is offered only when a model exists and reports image profiles as active. A null
     * model gives false.
     */
    @Override
    public boolean isPanelActive(ResultModel model) {
        return model != null && model.isImageProfileActive();
    }

    /**
     * When the panel is inactive or has no result, the image is left as it was. The control states
     * are still re-synced.
     */
    @Override
    public void updatePanel() {
        if (isActive() && result != null) {
            updateProfile();
        }
        refreshControls();
    }

    /**
     * Every call builds a fresh ResultImage_Profil from the current control state. Nothing is
     * cached between updates.
     */
    private void updateProfile() {
        ResultImage image = new ResultImage_Profil(result, getParameters());
        viewerPanel.setListOfImage(image.getImages());
    }

    /**
     * A null prop means all defaults. This method does not call refreshControls itself. Enablement
     * follows only through the serie, crop and montage listeners or a later updatePanel. Being
     * final, it cannot be overridden while the constructor calls it.
     */
    @Override 
    public final void setParameters(Property prop) {
        Property p = (prop != null) ? prop : new Property();
        profile.setSelectedItem(p.getS("PROFILE", "*none*"));
        // The keys are crossed relative to the field names. "SERIE" goes to the group combo and
        // "GROUP" to the serie combo. getParameters uses the same crossing, so a round trip keeps
        // each value in place. Change both methods together or stored settings land in the wrong
        // combo.
        group.setSelectedItem(p.getS("SERIE", "*none*"));
        serie.setSelectedItem(p.getS("GROUP", "*population*"));
        // Falls back to the "SORTING" key when "SORTING1" is absent. getParameters writes both
        // keys.
        sorting.setSelectedItem(p.getS("SORTING1", p.getS("SORTING", "*none*")));
        sorting2.setSelectedItem(p.getS("SORTING2", "*none*"));
        
        filter.setText(p.getS("FILTER", ""));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the end of
        // the list. A stored index must therefore fit the current model.
        LookUpTable.setSelectedIndex(0);
        LookUpTable.setSelectedItem(p.getS("LUT", ""));
        cbModeAlignement.setSelectedIndex(p.getI("ALIGNMENT_MODE", 0));
        cbModeProjection.setSelectedIndex(p.getI("PROJECTION_MODE", 0));
        cbModeResize.setSelectedIndex(p.getI("RESIZE_MODE", 0));
        // Montage defaults to index 1, not 0. With the default montage, smoothing is enabled and
        // projection is disabled by refreshControls.
        cbModeMontage.setSelectedIndex(p.getI("MONTAGE_MODE", 1));
        cbMontageSmooth.setSelected(p.getB("MONTAGE_SMOOTH", false));

        cbModeCrop.setSelectedIndex(p.getI("CROP_MODE", 0));
        // The crop range is stored as two keys and shown as one text field. The defaults give min
        // "0" and max "1".
        heightCrop1.setText(p.getRange("CROP_RANGE_MIN", "CROP_RANGE_MAX", "0", "1"));
        heightCrop2.setText(p.getS("CROP_FINAL_HEIGHT", "1"));

    }

    /**
     * Builds a new Property on every call from the live control state. Keys must stay in step with
     * setParameters.
     */
    @Override
    public Property getParameters() {
        Property p = new Property();
        p.set("PROFILE", getLabel(getComboBoxSelectedItem(profile)));
        p.set("SERIE", getLabel(getComboBoxSelectedItem(group)));
        p.set("GROUP", getLabel(getComboBoxSelectedItem(serie)));
        // "SORTING" carries whichever sorting combo is currently enabled. That is sorting when the
        // X axis is "*population*", otherwise sorting2. Both raw selections are also kept under
        // "SORTING1" and "SORTING2".
        p.set("SORTING", getLabel(getComboBoxSelectedItem((isPopulationActive()) ? sorting : sorting2)));
        p.set("SORTING1", getLabel(getComboBoxSelectedItem(sorting)));
        p.set("SORTING2", getLabel(getComboBoxSelectedItem(sorting2)));
        p.set("FILTER", filter.getText());
        p.set("LUT", getLabel(getComboBoxSelectedItem(LookUpTable)));
        p.set("RESIZE_MODE", cbModeResize.getSelectedIndex());
        p.set("MONTAGE_MODE", cbModeMontage.getSelectedIndex());
        p.set("MONTAGE_SMOOTH", Boolean.valueOf(cbMontageSmooth.isSelected()));
        p.set("ALIGNMENT_MODE", cbModeAlignement.getSelectedIndex());
        p.set("PROJECTION_MODE", cbModeProjection.getSelectedIndex());
        p.set("CROP_MODE", cbModeCrop.getSelectedIndex());
        // Splits the single range text back into the min and max keys that setParameters joins.
        p.setRange("CROP_RANGE_MIN", "CROP_RANGE_MAX", heightCrop1.getText());
        p.set("CROP_FINAL_HEIGHT", heightCrop2.getText());
        return p;
    }

    /**
     * True only when the X axis combo holds exactly "*population*". A null selection gives false
     * because equals is called on the literal. The cast requires the selected item to be a String.
     */
    public boolean isPopulationActive() {
        return "*population*".equals((String) serie.getSelectedItem());
    }

    /**
     * Derives every enabled state from isActive plus the current selections. It must be re-run
     * whenever the serie, crop or montage selection changes.
     */
    @Override
    public final void refreshControls() {
        boolean active = isActive();
        profile.setEnabled(active);
        group.setEnabled(active);
        serie.setEnabled(active);

        // sorting and sorting2 are never enabled together. Only the one matching the X axis mode
        // is editable, and its label follows it.
        boolean isPopulationActive = isPopulationActive();
        sorting.setEnabled(active && isPopulationActive);
        sorting2.setEnabled(active && !isPopulationActive);
        jLabel25.setEnabled(active && isPopulationActive);
        jLabel32.setEnabled(active && !isPopulationActive);

        filter.setEnabled(active);
        LookUpTable.setEnabled(active);
        update.setEnabled(active);
        displaySubPanel.setEnabled(active && result != null);

        cbModeResize.setEnabled(active);
        cbModeAlignement.setEnabled(active);
        cbModeMontage.setEnabled(active);
        cbModeCrop.setEnabled(active);
        // Index 0 is "*none*". Any crop mode enables the range field, while the final height needs
        // an index above 1. For example, "Default" (1) enables only the range, and "Max" (2)
        // enables both.
        heightCrop1.setEnabled(active && cbModeCrop.getSelectedIndex() > 0);
        heightCrop2.setEnabled(active && cbModeCrop.getSelectedIndex() > 1);

        // Smoothing applies only with a montage (index above 0). Projection applies only without
        // one (index 0), so the two are never enabled together.
        cbMontageSmooth.setEnabled(active && cbModeMontage.getSelectedIndex() > 0);
        cbModeProjection.setEnabled(active && cbModeMontage.getSelectedIndex() == 0);
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * The viewer sits in the layered pane outside its layout groups, so it is resized by hand to
     * fill the pane on every resize.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        viewerPanel.setSize(jLayeredImage.getSize());
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Builds and lays out all controls. The combo models set here for crop, montage, alignment and
     * projection are replaced in the constructor.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel9 = new JLabel();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        // Created as JComboBoxMenu so setComboBoxMenu can attach popup menus. The same applies to
        // profile, serie, sorting and sorting2.
        group = new JComboBoxMenu();
        sorting = new JComboBoxMenu();
        displaySubPanel = new MicrobeJButton();
        update = new MicrobeJButton();
        jLabel26 = new JLabel();
        LookUpTable = new MicrobeJComboBox();
        jLabel27 = new JLabel();
        filter = new MicrobeJTextField();
        profile = new JComboBoxMenu();
        jLabel31 = new JLabel();
        serie = new JComboBoxMenu();
        jLabel32 = new JLabel();
        sorting2 = new JComboBoxMenu();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        cbModeMontage = new MicrobeJComboBox();
        jLabel2 = new JLabel();
        jLabel28 = new JLabel();
        cbModeCrop = new MicrobeJComboBox();
        heightCrop1 = new MicrobeJTextField();
        jLabel30 = new JLabel();
        heightCrop2 = new MicrobeJTextField();
        cbModeResize = new MicrobeJComboBox();
        jLabel29 = new JLabel();
        cbMontageSmooth = new MicrobeJCheckBox();
        jLabel4 = new JLabel();
        cbModeAlignement = new MicrobeJComboBox();
        jLabel5 = new JLabel();
        cbModeProjection = new MicrobeJComboBox();
        jLabel33 = new JLabel();
        jPanel2 = new JPanel();
        jLayeredImage = new JLayeredPane();

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel9.setText("Profiles:");

        jLabel24.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel24.setText("Group:");

        jLabel25.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel25.setText("Sorting");
        jLabel25.setHorizontalTextPosition(SwingConstants.LEFT);

        group.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        group.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                groupActionPerformed(evt);
            }
        });

        sorting.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        sorting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sortingActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        update.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        update.setMargin(new Insets(0, 0, 0, 0));
        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("LUT:");

        LookUpTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        LookUpTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                LookUpTableActionPerformed(evt);
            }
        });

        jLabel27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel27.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        filter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filterActionPerformed(evt);
            }
        });

        profile.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        profile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                profileActionPerformed(evt);
            }
        });

        jLabel31.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel31.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel31.setText("X Axis");
        jLabel31.setHorizontalTextPosition(SwingConstants.LEFT);

        serie.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        serie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                serieActionPerformed(evt);
            }
        });

        jLabel32.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel32.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel32.setText("Sorting");
        jLabel32.setHorizontalTextPosition(SwingConstants.LEFT);

        sorting2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        sorting2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sorting2ActionPerformed(evt);
            }
        });

        // Every label is 50 wide with a 4 gap, and most controls are 159 wide. With the 5 margins
        // each side this gives 223, the width fixed for this column in the outer layout. The
        // profile row splits 159 as 115 + 2 + 20 + 2 + 20.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(serie, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(group, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(profile, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(sorting, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sorting2, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(profile, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(serie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sorting, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sorting2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(group, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LookUpTable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel1.setText("Resize:");

        cbModeMontage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeMontage.setModel(new DefaultComboBoxModel(new String[] { "*none*", "Vertical", "Horizontal" }));
        cbModeMontage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeMontageActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel2.setText("Montage:");

        jLabel28.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel28.setText("Crop:");

        cbModeCrop.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeCrop.setModel(new DefaultComboBoxModel(new String[] { "*none*", "Default", "Max", "Min", "Mean", "Median" }));
        cbModeCrop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeCropActionPerformed(evt);
            }
        });

        heightCrop1.setFont(new Font("Tahoma", 0, 10));
        heightCrop1.setHorizontalAlignment(SwingConstants.RIGHT);
        heightCrop1.setText("0-1");
        heightCrop1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                heightCrop1ActionPerformed(evt);
            }
        });

        jLabel30.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel30.setText("Range:");

        heightCrop2.setFont(new Font("Tahoma", 0, 10));
        heightCrop2.setHorizontalAlignment(SwingConstants.RIGHT);
        heightCrop2.setText("1");
        heightCrop2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                heightCrop2ActionPerformed(evt);
            }
        });

        cbModeResize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeResize.setModel(new DefaultComboBoxModel(new String[] { "*none*", "Default", "Max", "Min", "Mean", "Median" }));
        cbModeResize.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeResizeActionPerformed(evt);
            }
        });

        jLabel29.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel29.setText("Smooth:");

        cbMontageSmooth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMontageSmooth.setMargin(new Insets(0, 0, 0, 0));
        cbMontageSmooth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbMontageSmoothActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel4.setText("Align.:");

        cbModeAlignement.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeAlignement.setModel(new DefaultComboBoxModel(new String[] { "*none*", "Default", "Max", "Min", "Mean", "Median" }));
        cbModeAlignement.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeAlignementActionPerformed(evt);
            }
        });

        jLabel5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel5.setText("Proj.:");

        cbModeProjection.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbModeProjection.setModel(new DefaultComboBoxModel(new String[] { "*none*", "Vertical", "Horizontal" }));
        cbModeProjection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbModeProjectionActionPerformed(evt);
            }
        });

        jLabel33.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel33.setText("Size [p]:");

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Empty filler panel. It takes the space to the right of the range and size fields so the
        // crop rows line up with the other rows.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbModeProjection, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbMontageSmooth, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbModeMontage, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbModeAlignement, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbModeResize, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbModeCrop, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                    .addGap(4, 4, 4)
                                    .addComponent(heightCrop1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabel33, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(heightCrop2)))
                            .addGap(2, 2, 2)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(5, 5, 5))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeResize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeAlignement, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeCrop, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(heightCrop1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(heightCrop2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel33, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeMontage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModeProjection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMontageSmooth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(49, Short.MAX_VALUE))
        );

        jLayeredImage.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jLayeredImageLayout = new GroupLayout(jLayeredImage);
        jLayeredImage.setLayout(jLayeredImageLayout);
        // Preferred width 417 with unlimited growth. The image area takes whatever width the
        // 223-wide control column leaves.
        jLayeredImageLayout.setHorizontalGroup(
            jLayeredImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 417, Short.MAX_VALUE)
        );
        jLayeredImageLayout.setVerticalGroup(
            jLayeredImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The image area grows horizontally. Both control panels are pinned at 223, and the
        // non-resizable parallel group keeps them the same width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLayeredImage)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE))
                )
        );
        // jPanel1 keeps its preferred height, and jPanel3 absorbs the remaining vertical space
        // next to the full-height image area.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jLayeredImage)
        );
    }

    private void groupActionPerformed(ActionEvent evt) {
    }

    private void sortingActionPerformed(ActionEvent evt) {
    }

    /**
     * The button icon is swapped on the first press and stays swapped afterwards. The rebuild runs
     * even when updatePanel would skip it.
     */
    private void updateActionPerformed(ActionEvent evt) {
        update.setIcon(RJ.getIcon("refresh_small"));
        updateProfile();
    }

    /**
     * There is no null check on result here, unlike updatePanel.
     */
    private void displaySubPanelActionPerformed(ActionEvent evt) {
        ResultImage image = new ResultImage_Profil(result, getParameters());
        // The built image is handed to result as its own panel.
        result.addPanel(image);
        // The viewer is given image.getImages().duplicate() rather than the list passed to result
        // along with the image.
        viewerPanel.setListOfImage(image.getImages().duplicate());
    }

    /**
     * Crop mode drives whether the two crop text fields are enabled.
     */
    private void cbModeCropActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void heightCrop1ActionPerformed(ActionEvent evt) {
    }

    private void heightCrop2ActionPerformed(ActionEvent evt) {
    }

    private void LookUpTableActionPerformed(ActionEvent evt) {
    }

    private void profileActionPerformed(ActionEvent evt) {
    }

    /**
     * Montage mode drives whether smoothing and projection are enabled.
     */
    private void cbModeMontageActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbModeResizeActionPerformed(ActionEvent evt) {
    }

    private void filterActionPerformed(ActionEvent evt) {
    }

    private void cbMontageSmoothActionPerformed(ActionEvent evt) {
    }

    /**
     * The X axis choice decides which sorting combo is enabled.
     */
    private void serieActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbModeAlignementActionPerformed(ActionEvent evt) {
    }

    private void cbModeProjectionActionPerformed(ActionEvent evt) {
    }

    private void sorting2ActionPerformed(ActionEvent evt) {
    }

    /**
     * Fields assigned only in initComponents. Several are reached from listeners fired during
     * construction, so they must all exist before setParameters runs.
     */
    private JCheckBox cbMontageSmooth;
    private JComboBox cbModeAlignement;
    private JComboBox cbModeCrop;
    private JComboBox cbModeMontage;
    private JComboBox cbModeProjection;
    private JComboBox cbModeResize;
    private JComboBox LookUpTable;
    private JTextField filter;
    private JTextField heightCrop1;
    private JTextField heightCrop2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JLayeredPane jLayeredImage;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JButton displaySubPanel;
    private JComboBox profile;
    private JComboBox group;
    private JComboBox serie;
    private JComboBox sorting;
    private JComboBox sorting2;
    private JButton update;
}
