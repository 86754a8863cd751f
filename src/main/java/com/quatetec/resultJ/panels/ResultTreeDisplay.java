/*
 * Builds and runs a Swing options window that edits how a ResultTree is drawn: title, panel and
 * count texts, colors, fonts, tree line thickness, grid, window size, orientation, image
 * resolution and description. setTree copies the tree's parameter Property and state into the
 * controls, and edits flow back the other way. Most of them go through updateTreeColor, which
 * rebuilds a full Property of texts, colors, thickness and fonts and hands it to the tree in one
 * call; grid, resolution, orientation, description, window size and resizability each use a
 * narrower setter. The window registers itself as listener on its own color and thickness
 * selectors and on the tree's window, so a pick or an outside resize shows up at once. The
 * constructor must run initComponents before it casts the selector buttons, and must create aPanel
 * before setTree fills the controls.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultDisplay;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ResultTree;
import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ThicknessSelector;
import com.quatetec.resultJ.ThicknessSelectorListener;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTabbedPaneUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Implements ResultDisplay so callers can reach the edited tree through getObject and drive the
 * hidden plot background selector. The ColorSelectorListener and ThicknessSelectorListener roles
 * route picks from its own selector buttons into selectColor and selectThickness. The
 * ComponentListener role is attached only to the tree's window, so that window's resizes refresh
 * the size fields here.
 */
public class ResultTreeDisplay extends JFrame implements ResultDisplay, ColorSelectorListener, ComponentListener, ThicknessSelectorListener {

    /**
     * Tree being edited; null until setTree receives one. Every method that writes to the tree
     * checks for null first and returns without effect, so the window can exist with no tree
     * loaded.
     */
    private ResultTree resultTree;
    /**
     * Typed view of bTitleColor, which initComponents builds as a ColorSelector; both fields are
     * the same object, so getColor here returns what the user picked on that button. The color
     * goes to the tree under TITLE_COLOR.
     */
    private final ColorSelector titleColor;
    /**
     * Same object as bPanelColor; its color goes out as PANEL_COLOR and the button is shown only
     * when the tree's grid is active.
     */
    private final ColorSelector panelColor;
    /**
     * Same object as bCountColor; its color goes out as COUNT_COLOR, which defaults to
     * RJ.TRANSPARENT when the tree has none stored.
     */
    private final ColorSelector countColor;
    /**
     * Plot background selector backed by bPlotBackgroundColor, which the constructor hides. Its
     * color changes only through setBackgroundColor and its enabled state through
     * setPlotBackgroundColorActive. updateAxisColor forwards it to the scale axis panels, and it
     * is not part of the Property sent by updateTreeColor.
     */
    private final ColorSelector backgroundColor;
    /**
     * Window background selector backed by bBackgroundColor; unlike backgroundColor, its color is
     * sent to the tree under BACKGROUND_COLOR and defaults to white.
     */
    private final ColorSelector mainBackgroundColor;
    /**
     * Same object as bScoreColor; its color goes out as TREE_SCORE_COLOR.
     */
    private final ColorSelector scoreColor;
    /**
     * Same object as bTreeColor; its color goes out as TREE_COLOR.
     */
    private final ColorSelector treeColor;
    /**
     * Current fonts for the four text roles, loaded in setTree from TITLE_FONT, PANEL_FONT,
     * COUNT_FONT and TREE_SCORE_FONT. They change only when a font dialog is accepted. They stay
     * null until setTree runs with a non-null tree, and updateTreeColor never sends them before
     * that because it needs a tree.
     */
    private Font fontTitle;
    private Font fontPanel;
    private Font fontCount;
    private Font fontScore;
    /**
     * One font dialog shared by the four font buttons. Each handler preloads it with that row's
     * font before showing it, so the dialog never opens on a font left from another row.
     */
    private final JFontChooser fontChooser;
    private SeriesLabel[] series;
    private int index;
    /**
     * Window that displays the tree, taken from getWindow in setTree. When it is null, the size
     * and resizable controls stay disabled and refreshFrameSize and updateLayout do nothing.
     */
    private JFrame frame;

    /**
     * Scale axis panels created by setTree; updateAxisColor walks them to pass on the plot
     * background color. It is final and created in the constructor, before setTree clears it.
     */
    private final ArrayList<AxisPanel> aPanel;

    /**
     * Declared as JButton, but initComponents builds the seven color buttons as ColorSelector and
     * bTreeThickness as ThicknessSelector. The constructor's casts back to those types depend on
     * those constructor calls staying as they are.
     */
    private JButton bBackgroundColor;
    private JButton bCountColor;
    private JButton bCountFont;
    private JButton bInvertGrid;
    private JButton bPanelColor;
    private JButton bPanelFont;
    private JButton bPlotBackgroundColor;
    private JButton bScoreColor;
    private JButton bScoreFont;
    private JButton bTitleColor;
    private JButton bTitleFont;
    private JButton bTreeColor;
    private JButton bTreeThickness;
    /**
     * Mirrors the host window's resizable flag; setTree reads it from the window and enables the
     * box only when the tree has a window.
     */
    private JCheckBox cbResizable;
    /**
     * Grid columns and rows as typed text, filled from gridSize.width and gridSize.height and
     * parsed with Integer.parseInt by updateGrid. Both are enabled only when the tree's grid is
     * active.
     */
    private JTextField gridHorizontal;
    private JTextField gridVertical;
    /**
     * Image resolution in ppi as text, committed through Property.toInt on Enter or on focus loss.
     */
    private JTextField imageResolution;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel17;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanelOptions;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    /**
     * Index 0 is Vertical and 1 is Horizontal, in the order initComponents lists them; the index
     * passes straight to setOrientation and is read back from getOrientation.
     */
    private JComboBox orientation;
    private JTextField tCount;
    /**
     * Free description of the tree, committed through setDescription only when the area loses
     * focus.
     */
    private JTextArea tDescription;
    /**
     * Host window height as text; together with tWidth it is rewritten by refreshFrameSize after
     * every resize of that window.
     */
    private JTextField tHeight;
    /**
     * Panel label template sent as PANEL_TEMPLATE, defaulting to "@: #"; visible only when the
     * tree's grid is active.
     */
    private JTextField tPanel;
    /**
     * Main title text sent as TITLE_MAIN, defaulting to an empty string.
     */
    private JTextField tTitle;
    private JTextField tWidth;


    /**
     * Order matters here: initComponents creates every control, the casts and listener
     * registrations need those objects, and setTree needs both the selectors and aPanel before it
     * can load values.
     */
    public ResultTreeDisplay(ResultTree resultTree) {
        super("");
        initComponents();
        // Overrides the DO_NOTHING_ON_CLOSE set inside initComponents. Because this call comes
        // after it, closing the window disposes it.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setTitle("Tree Options");
        // Replaces the null icon list that initComponents sets, so the window carries the shared
        // application icon.
        this.setIconImage(RJ.getIcon("icone").getImage());
        // aPanel and fontChooser are final and are assigned here; aPanel has to exist before
        // setTree, at the end of the constructor, clears it.
        this.aPanel = new ArrayList<>();
        this.fontChooser = new JFontChooser();
        // The custom UI delegates are installed after initComponents has built and laid out the
        // controls, so they restyle components that already exist.
        jTabbedPane1.setUI(new MicrobeJTabbedPaneUI());
        tTitle.setUI(new MicrobeJTextUI());
        tCount.setUI(new MicrobeJTextUI());
        tPanel.setUI(new MicrobeJTextUI());
        imageResolution.setUI(new MicrobeJTextUI());
        // Each cast works because initComponents constructed these buttons as ColorSelector.
        // Registering this window as listener sends every pick to selectColor, which ignores its
        // argument and rereads all selectors.
        titleColor = (ColorSelector) bTitleColor;
        titleColor.addColorSelectorListener(this);
        panelColor = (ColorSelector) bPanelColor;
        panelColor.addColorSelectorListener(this);
        countColor = (ColorSelector) bCountColor;
        countColor.addColorSelectorListener(this);
        mainBackgroundColor = (ColorSelector) bBackgroundColor;
        mainBackgroundColor.addColorSelectorListener(this);
        backgroundColor = (ColorSelector) bPlotBackgroundColor;
        backgroundColor.addColorSelectorListener(this);
        scoreColor = (ColorSelector) bScoreColor;
        scoreColor.addColorSelectorListener(this);
        treeColor = (ColorSelector) bTreeColor;
        treeColor.addColorSelectorListener(this);
        ((ThicknessSelector)bTreeThickness).addThicknessSelectorListener(this);
        // Font, thickness and swap buttons get the shared button UI; the font buttons then get the
        // font icon, and the invert grid button the swap icon.
        bTitleFont.setUI(new MicrobeJButtonUI());
        bCountFont.setUI(new MicrobeJButtonUI());
        bPanelFont.setUI(new MicrobeJButtonUI());
        bScoreFont.setUI(new MicrobeJButtonUI());
        bTreeThickness.setUI(new MicrobeJButtonUI());
        bInvertGrid.setUI(new MicrobeJButtonUI());
        bInvertGrid.setIcon(RJ.getIcon("swap"));
        bTitleFont.setIcon(RJ.getIcon("font"));
        bCountFont.setIcon(RJ.getIcon("font"));
        bPanelFont.setIcon(RJ.getIcon("font"));
        bScoreFont.setIcon(RJ.getIcon("font"));
        // Grid, size and resizable controls get the matching custom UIs so the Plot tab looks like
        // the Chart tab.
        orientation.setUI(new MicrobeJComboBoxUI());
        gridHorizontal.setUI(new MicrobeJTextUI());
        gridVertical.setUI(new MicrobeJTextUI());
        tWidth.setUI(new MicrobeJTextUI());
        tHeight.setUI(new MicrobeJTextUI());
        cbResizable.setUI(new MicrobeJCheckBoxUI());
        // The plot background label and selector are hidden. This leaves the backgroundColor
        // selector reachable only through the ResultDisplay methods below.
        jLabel18.setVisible(false);
        bPlotBackgroundColor.setVisible(false);
        // Loads the given tree, which may be null; with null all controls keep the defaults set in
        // initComponents.
        this.setTree(resultTree);

        refreshControls();
    }


    public final void refreshControls() {

    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor.getColor();
    }

    @Override
    public void setBackgroundColor(Color color) {
        backgroundColor.setColor(color);
    }

    @Override
    public void setPlotBackgroundColorActive(boolean active) {
        backgroundColor.setEnabled(active);
    }


    @Override
    public Object getObject() {
        return resultTree;
    }

    /**
     * Replaces the edited tree and reloads every control from it. Values come from the tree's
     * Property, with defaults when a key is absent: black for the title, panel, tree and score
     * colors, white for the background, RJ.TRANSPARENT for the count color, thickness 1, and
     * SansSerif fonts at 12, 11, 10 and 8 points with only the title bold. Passing null still
     * clears aPanel but leaves the controls as they were.
     */
    public final void setTree(ResultTree resultTree) {
        this.resultTree = resultTree;
        // Cleared first, so updateAxisColor never reaches panels built for a previously loaded
        // tree.
        aPanel.clear();
        if (this.resultTree != null ) {
            Property property = this.resultTree.getParameters();
            tTitle.setText(property.getS("TITLE_MAIN", ""));
            titleColor.setColor(property.getC("TITLE_COLOR", Color.BLACK));
            panelColor.setColor(property.getC("PANEL_COLOR", Color.BLACK));
            treeColor.setColor(property.getC("TREE_COLOR", Color.BLACK));
            ((ThicknessSelector)bTreeThickness).setThickness(property.getD("TREE_THICKNESS", 1d));
            scoreColor.setColor(property.getC("TREE_SCORE_COLOR", Color.BLACK));
            // The panel template row, meaning its label, field, color and font button, appears
            // only for a tree whose grid is active.
            jLabel15.setVisible(this.resultTree.isGridActive());
            tPanel.setVisible(this.resultTree.isGridActive());
            bPanelColor.setVisible(this.resultTree.isGridActive());
            bPanelFont.setVisible(this.resultTree.isGridActive());
            tPanel.setText(property.getS("PANEL_TEMPLATE", "@: #"));
            // The description comes from the tree itself, not from its Property, and returns to it
            // through setDescription.
            tDescription.setText(this.resultTree.getDescription());
            mainBackgroundColor.setColor(property.getC("BACKGROUND_COLOR", Color.WHITE));
            countColor.setColor(property.getC("COUNT_COLOR", RJ.TRANSPARENT));
            tCount.setText(property.getS("COUNT_TEMPLATE", "(n=#)"));
            // Each cast assumes the value stored under that key is a Font. These four fonts are
            // what updateTreeColor sends back, so a missing key is replaced by the default font on
            // the next push.
            fontTitle = (Font) property.get("TITLE_FONT", new Font("SansSerif", 1, 12));
            fontPanel = (Font) property.get("PANEL_FONT", new Font("SansSerif", 0, 11));
            fontCount = (Font) property.get("COUNT_FONT", new Font("SansSerif", 0, 10));
            fontScore = (Font) property.get("TREE_SCORE_FONT", new Font("SansSerif", 0, 8));
            // When the tree has a window, this frame listens to its resizes so componentResized
            // keeps tWidth and tHeight current. It then fills them once now and copies the
            // window's resizable flag into the check box.
            frame = this.resultTree.getWindow();
            if (frame != null) {
                frame.addComponentListener(this);
                refreshFrameSize();
                cbResizable.setSelected(frame.isResizable());
            }
            // Grid size as width by height; a 3 by 2 grid shows 3 in gridHorizontal and 2 in
            // gridVertical.
            Dimension gridSize = this.resultTree.getGridSize();
            gridHorizontal.setText(Integer.toString(gridSize.width));
            gridVertical.setText(Integer.toString(gridSize.height));
            gridHorizontal.setEnabled(this.resultTree.isGridActive());
            gridVertical.setEnabled(this.resultTree.isGridActive());
            // Size and resizable controls act on the host window, so they are enabled only when
            // there is one.
            tWidth.setEnabled(frame != null);
            tHeight.setEnabled(frame != null);
            cbResizable.setEnabled(frame != null);
            // If the stored index differs from the current selection, Swing fires a SELECTED item
            // event that runs orientationItemStateChanged, which writes the same index back to the
            // tree. An index below -1 or above 1 makes setSelectedIndex throw
            // IllegalArgumentException.
            orientation.setSelectedIndex(this.resultTree.getOrientation());

            // A scale axis tab is added only when the tree's axis is active. Its panel is tracked
            // in aPanel so that plot background changes reach it.
            ScaleAxis scaleAxis = this.resultTree.getScaleAxis();
            if (scaleAxis.isActive()) {
                AxisPanel p = new AxisPanel(this, scaleAxis);
                jTabbedPane1.addTab("Scale axis", p);
                aPanel.add(p);
            }
            // Uses the stored RESOLUTION string, falling back to the screen resolution written as
            // text.
            imageResolution.setText(property.getS("RESOLUTION", Integer.toString(ResultSubPanel.getScreenResolution())));
        }
    }


    public Property getParameters() {
        return new Property();
    }

    @Override
    public void updateItemColor() {

    }

    /**
     * Sends every text, color, thickness and font setting, not only colors. It builds a new
     * Property holding all fourteen keys from the current controls and font fields, and passes it
     * to updateTreeProperty in one call. It runs after color or thickness picks, accepted font
     * dialogs, and Enter or focus loss in the title, panel and count fields. The keys are the ones
     * setTree reads, so a value loaded there and not edited goes back unchanged.
     */
    public void updateTreeColor() {
        if (this.resultTree != null) {
            Property property = new Property();
            property.set("TITLE_MAIN", tTitle.getText());
            property.set("TITLE_COLOR", titleColor.getColor());
            property.set("PANEL_COLOR", panelColor.getColor());
            property.set("TREE_COLOR", treeColor.getColor());
            property.set("TREE_THICKNESS", ((ThicknessSelector)bTreeThickness).getThickness());
            property.set("PANEL_TEMPLATE", tPanel.getText());
            property.set("BACKGROUND_COLOR", mainBackgroundColor.getColor());
            property.set("COUNT_COLOR", countColor.getColor());
            property.set("COUNT_TEMPLATE", tCount.getText());
            property.set("TREE_SCORE_COLOR",scoreColor.getColor());
            property.set("TITLE_FONT", fontTitle);
            property.set("PANEL_FONT", fontPanel);
            property.set("COUNT_FONT", fontCount);
            property.set("TREE_SCORE_FONT", fontScore);
            resultTree.updateTreeProperty(property);
        }
    }

    /**
     * Parses both grid fields and passes columns, then rows. An empty or non-numeric field makes
     * Integer.parseInt throw NumberFormatException out of the calling key or button handler before
     * setGridSize runs, so the tree's grid stays as it was.
     */
    public void updateGrid() {
        if (this.resultTree != null) {
            resultTree.setGridSize(Integer.parseInt(gridHorizontal.getText()), Integer.parseInt(gridVertical.getText()));
        }
    }

    /**
     * Converts the text with Property.toInt, so any handling of unparsable text is up to that
     * helper. It runs on Enter and again on every focus loss of the field.
     */
    public void updateResolution() {
        if (this.resultTree != null) {
            resultTree.setResolution(Property.toInt(imageResolution.getText()));
        }
    }

    @Override
    public void selectColor(Color color) {
        updateAxisColor();
        updateTreeColor();
    }

    @Override
    public void selectThickness(double thickness) {
        updateAxisColor();
        updateTreeColor();
    }

    /**
     * Pushes only the plot background color to each scale axis panel in aPanel; with no active
     * scale axis the list is empty and nothing happens.
     */
    public void updateAxisColor() {
        for (AxisPanel e : aPanel) {
            e.setBackgroundColor(backgroundColor.getColor());
        }
    }

    /**
     * Hides the window and then releases its native resources; the tree and its window are left as
     * they are.
     */
    public void close() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Copies the host window's current size into the fields; an 800 by 600 window shows 800 and
     * 600. This overwrites any typing in them that was not yet submitted.
     */
    public void refreshFrameSize() {
        if (frame != null) {
            Dimension d = frame.getSize();
            tWidth.setText(Integer.toString(d.width));
            tHeight.setText(Integer.toString(d.height));
        }
    }

    /**
     * Resizes the host window to the typed size. With 1024 in tWidth and 600 in tHeight, pressing
     * Enter calls setSize(1024, 600); the resize event then runs componentResized, which writes
     * the size the window actually took back into the fields. Empty or non-numeric text throws
     * NumberFormatException before setSize runs.
     */
    public void updateLayout() {
        if (frame != null) {
            Dimension d = new Dimension(Integer.parseInt(tWidth.getText()), Integer.parseInt(tHeight.getText()));
            frame.setSize(d);
        }
    }


    @Override
    public void componentHidden(ComponentEvent e) {

    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentResized(ComponentEvent e) {
        refreshFrameSize();
    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    /**
     * Creates every control, wires each listener to its handler method, lays out the three tabs
     * Chart, Plot and Tree with GroupLayout, and packs the window. It only builds the UI; values
     * come later from setTree. The color buttons are created as ColorSelector and bTreeThickness
     * as ThicknessSelector here, which the constructor's casts depend on.
     */
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        tTitle = new JTextField();
        bTitleColor = new ColorSelector();
        jLabel6 = new JLabel();
        tCount = new JTextField();
        bCountColor = new ColorSelector();
        bTitleFont = new JButton();
        bCountFont = new JButton();
        jLabel15 = new JLabel();
        tPanel = new JTextField();
        bPanelFont = new JButton();
        bPanelColor = new ColorSelector();
        jPanel6 = new JPanel();
        jScrollPane2 = new JScrollPane();
        tDescription = new JTextArea();
        jPanel11 = new JPanel();
        jLabel2 = new JLabel();
        jPanel17 = new JPanel();
        jLabel24 = new JLabel();
        jPanel10 = new JPanel();
        jPanelOptions = new JPanel();
        jLabel7 = new JLabel();
        bBackgroundColor = new ColorSelector();
        jLabel18 = new JLabel();
        bPlotBackgroundColor = new ColorSelector();
        jPanel12 = new JPanel();
        jLabel3 = new JLabel();
        jPanel4 = new JPanel();
        gridHorizontal = new JTextField();
        gridVertical = new JTextField();
        jLabel11 = new JLabel();
        tWidth = new JTextField();
        jLabel13 = new JLabel();
        tHeight = new JTextField();
        jLabel12 = new JLabel();
        jLabel14 = new JLabel();
        cbResizable = new JCheckBox();
        jLabel20 = new JLabel();
        orientation = new JComboBox<>();
        bInvertGrid = new JButton();
        jPanel14 = new JPanel();
        jLabel19 = new JLabel();
        jPanel7 = new JPanel();
        jLabel22 = new JLabel();
        imageResolution = new JTextField();
        jLabel25 = new JLabel();
        jPanel3 = new JPanel();
        jPanel15 = new JPanel();
        jLabel21 = new JLabel();
        jPanel5 = new JPanel();
        jLabel8 = new JLabel();
        bScoreColor = new ColorSelector();
        bScoreFont = new JButton();
        jLabel9 = new JLabel();
        bTreeColor = new ColorSelector();
        bTreeThickness = new ThicknessSelector();

        // The constructor later overrides this with DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImages(null);

        // Font style 0 is plain and 1 is bold throughout: Tahoma at 10 points for field text and
        // labels, and 12 point bold for the section headings.
        jTabbedPane1.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel5.setText("Main:");

        tTitle.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tTitle.setToolTipText("Specifies the name of the current Experiment");
        // The title commits both on focus loss and on Enter, each time through updateTreeColor, so
        // one edit can be sent twice.
        tTitle.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                tTitleFocusLost(evt);
            }
        });
        tTitle.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tTitleKeyReleased(evt);
            }
        });

        // Zero margins let the icon-sized color and font buttons fit their 20 pixel cells.
        bTitleColor.setMargin(new Insets(0, 0, 0, 0));

        jLabel6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel6.setText("Count:");

        tCount.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Starting template shown until setTree replaces it from COUNT_TEMPLATE.
        tCount.setText("(n=#)");
        tCount.setToolTipText("Specifies the name of the current Experiment");
        tCount.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                tCountFocusLost(evt);
            }
        });
        tCount.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tCountKeyReleased(evt);
            }
        });

        bCountColor.setMargin(new Insets(0, 0, 0, 0));

        bTitleFont.setMargin(new Insets(0, 0, 0, 0));
        bTitleFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTitleFontActionPerformed(evt);
            }
        });

        bCountFont.setMargin(new Insets(0, 0, 0, 0));
        bCountFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bCountFontActionPerformed(evt);
            }
        });

        jLabel15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel15.setText("Panels:");

        tPanel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tPanel.setToolTipText("Specifies the name of the current Experiment");
        tPanel.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                tPanelFocusLost(evt);
            }
        });
        tPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tPanelActionPerformed(evt);
            }
        });
        tPanel.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tPanelKeyReleased(evt);
            }
        });

        bPanelFont.setMargin(new Insets(0, 0, 0, 0));
        bPanelFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bPanelFontActionPerformed(evt);
            }
        });

        bPanelColor.setMargin(new Insets(0, 0, 0, 0));

        // Three rows, each 20 pixels high: title, panel template and count. Each row has a 40
        // pixel label, a stretching text field, and a color and a font button of 20 pixels each.
        // The panel row is laid out on its own, while title and count share label, field and
        // button columns.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(tPanel)
                                                .addGap(2, 2, 2)
                                                .addComponent(bPanelColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(bPanelFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                                                .addGap(2, 2, 2)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(tTitle)
                                                        .addComponent(tCount, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE))
                                                .addGap(2, 2, 2)
                                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                                                .addComponent(bCountColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(bCountFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                                                .addComponent(bTitleColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(bTitleFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))))
                                .addGap(5, 5, 5))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tTitle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bTitleColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bTitleFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(bPanelFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bPanelColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(bCountColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bCountFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jScrollPane2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        tDescription.setColumns(20);
        tDescription.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDescription.setRows(5);
        // The description commits only on focus loss, since Enter inserts a line break in the text
        // area instead of submitting.
        tDescription.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                tDescriptionFocusLost(evt);
            }
        });
        jScrollPane2.setViewportView(tDescription);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jScrollPane2)
                                .addGap(5, 5, 5))
        );
        // The description scroll pane is the part of the Chart tab that grows vertically, from 171
        // pixels up.
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
        );

        jLabel2.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setText("Title");

        // Heading strip for the title section: a bold label with no vertical padding, reused in
        // the same form for the other section headings.
        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
                jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel11Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
                jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel11Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        jLabel24.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel24.setText("Description");

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
                jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel17Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel17Layout.setVerticalGroup(
                jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel17Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        // Stacks the Chart tab from top to bottom as title heading, text rows, description heading
        // and description box; only the description box takes extra height.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(5, 5, 5))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(5, 5, 5))))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
        );

        // First tab; the Plot and Tree tabs follow, and setTree may append a scale axis tab.
        jTabbedPane1.addTab("Chart", jPanel1);

        jPanelOptions.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel7.setText("Background:");

        bBackgroundColor.setMargin(new Insets(0, 0, 0, 0));

        // Right-aligned label for the plot background selector; the constructor hides it together
        // with that selector.
        jLabel18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel18.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel18.setText("Plot:");

        bPlotBackgroundColor.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanelOptionsLayout = new GroupLayout(jPanelOptions);
        jPanelOptions.setLayout(jPanelOptionsLayout);
        // One row holding the window background label and selector, then the hidden plot label and
        // selector; the trailing container gap keeps at least 64 pixels free on the right.
        jPanelOptionsLayout.setHorizontalGroup(
                jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelOptionsLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(bBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(bPlotBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(64, Short.MAX_VALUE))
        );
        jPanelOptionsLayout.setVerticalGroup(
                jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelOptionsLayout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(bBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bPlotBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        jLabel3.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setText("Colors");

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
                jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel12Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
                jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel12Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        // Bordered block of three rows: orientation, window size with the resizable box, and grid
        // with the swap button.
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        gridHorizontal.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        gridHorizontal.setHorizontalAlignment(SwingConstants.CENTER);
        gridHorizontal.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                gridHorizontalKeyReleased(evt);
            }
        });

        gridVertical.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        gridVertical.setHorizontalAlignment(SwingConstants.CENTER);
        gridVertical.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                gridVerticalKeyReleased(evt);
            }
        });

        jLabel11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel11.setText("Size [p]:");

        tWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tWidth.setHorizontalAlignment(SwingConstants.CENTER);
        tWidth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tWidthActionPerformed(evt);
            }
        });
        tWidth.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tWidthKeyReleased(evt);
            }
        });

        jLabel13.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel13.setText("x");

        tHeight.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tHeight.setHorizontalAlignment(SwingConstants.CENTER);
        tHeight.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tHeightKeyReleased(evt);
            }
        });

        jLabel12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel12.setText("Grid:");

        jLabel14.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText("x");

        cbResizable.setMargin(new Insets(0, 0, 0, 0));
        cbResizable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbResizableActionPerformed(evt);
            }
        });

        jLabel20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel20.setText("Orientation:");

        orientation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Entry order fixes the index mapping used by setOrientation: 0 for Vertical, 1 for
        // Horizontal.
        orientation.setModel(new DefaultComboBoxModel<>(
                new String[] {"Vertical", "Horizontal"}));
        // Only the item listener acts; orientationItemStateChanged ignores every event except
        // SELECTED.
        orientation.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                orientationItemStateChanged(evt);
            }
        });
        orientation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orientationActionPerformed(evt);
            }
        });

        bInvertGrid.setMargin(new Insets(0, 0, 0, 0));
        bInvertGrid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bInvertGridActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The width and grid column fields share a 50 pixel column after 60 pixel labels; height
        // and grid rows stretch to fill the rest before their 20 pixel buttons.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                                .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addGap(4, 4, 4)
                                                .addComponent(orientation, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(4, 4, 4)
                                                                .addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                                .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(4, 4, 4)
                                                                .addComponent(gridHorizontal, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                                .addGap(2, 2, 2)
                                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                                .addComponent(tHeight)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(cbResizable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                                .addComponent(gridVertical)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(bInvertGrid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))))
                                .addGap(5, 5, 5))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(orientation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tHeight, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbResizable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(gridVertical, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(gridHorizontal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bInvertGrid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        jLabel19.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel19.setText("Layout");

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
                jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel14Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel14Layout.setVerticalGroup(
                jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel14Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        // Matte border with no top edge, so where this block sits directly under jPanel4 with no
        // gap, the two borders meet on a single line.
        jPanel7.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(204, 204, 204)));

        jLabel22.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel22.setText("Resolution:");

        imageResolution.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        imageResolution.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder shown until setTree loads RESOLUTION or the screen resolution.
        imageResolution.setText("1");
        imageResolution.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                imageResolutionFocusLost(evt);
            }
        });
        imageResolution.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                imageResolutionKeyReleased(evt);
            }
        });

        jLabel25.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel25.setText("ppi");

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel7Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(imageResolution, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(jLabel25, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
        );
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel7Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(imageResolution, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(125, Short.MAX_VALUE))
        );

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // Stacks the Plot tab from top to bottom as colors heading, background row, layout
        // heading, layout block and resolution block; the resolution block absorbs extra height.
        jPanel10Layout.setHorizontalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel12, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanelOptions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel14, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(5, 5, 5))
        );
        jPanel10Layout.setVerticalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(5, 5, 5))
        );

        // Second tab, holding background color, layout and resolution.
        jTabbedPane1.addTab("Plot", jPanel10);

        jLabel21.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel21.setText("Tree");

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
                jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel15Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(
                jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel15Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel8.setText("Score:");

        bScoreColor.setMargin(new Insets(0, 0, 0, 0));

        bScoreFont.setMargin(new Insets(0, 0, 0, 0));
        bScoreFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bScoreFontActionPerformed(evt);
            }
        });

        jLabel9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel9.setText("Tree:");

        bTreeColor.setMargin(new Insets(0, 0, 0, 0));

        bTreeThickness.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Two rows: tree color with its thickness button, then score color with its font button;
        // labels are 40 pixels wide and buttons 20.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel5Layout.createSequentialGroup()
                                                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)
                                                .addComponent(bTreeColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(bTreeThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel5Layout.createSequentialGroup()
                                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)
                                                .addComponent(bScoreColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(bScoreFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(149, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(bTreeColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bTreeThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(bScoreColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bScoreFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jPanel15, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(5, 5, 5))
        );
        // The Tree tab keeps its content at the top; a gap of at least 232 pixels below takes any
        // extra height.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(232, Short.MAX_VALUE))
        );

        // Third tab, holding the tree line and score settings.
        jTabbedPane1.addTab("Tree", jPanel3);

        // The content pane holds only the tabbed pane, which fills it in both directions.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1)
        );

        // Sizes the window to the preferred sizes of the laid-out tabs.
        pack();

    }

    private void EditBlank1ActionPerformed(ActionEvent evt) {

    }

    /**
     * Passes the check state straight to the tree; the box is enabled only when the tree has a
     * window.
     */
    private void cbResizableActionPerformed(ActionEvent evt) {
        if (resultTree == null) return;
        resultTree.setWindowResizable(cbResizable.isSelected());
    }

    /**
     * Enter in either size field submits both fields together through updateLayout.
     */
    private void tWidthKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateLayout();
        }
    }

    private void tHeightKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateLayout();
        }
    }

    /**
     * Enter in either grid field submits both values together through updateGrid.
     */
    private void gridHorizontalKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateGrid();
        }
    }

    private void gridVerticalKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateGrid();
        }
    }

    /**
     * The dialog starts on the current title font. Only a showDialog result of 0 counts as
     * acceptance; any other result leaves fontTitle and the tree untouched.
     */
    private void bTitleFontActionPerformed(ActionEvent evt) {
        fontChooser.setSelectedFont(fontTitle);
        if (fontChooser.showDialog(bTitleFont) == 0) {
            fontTitle = fontChooser.getSelectedFont();
            updateTreeColor();
        }
    }

    /**
     * Same flow as the title font, for the panel template font; the button is visible only with an
     * active grid.
     */
    private void bPanelFontActionPerformed(ActionEvent evt) {
        fontChooser.setSelectedFont(fontPanel);
        if (fontChooser.showDialog(bPanelFont) == 0) {
            fontPanel = fontChooser.getSelectedFont();
            updateTreeColor();
        }
    }

    /**
     * Same flow as the title font, for the count text font.
     */
    private void bCountFontActionPerformed(ActionEvent evt) {
        fontChooser.setSelectedFont(fontCount);
        if (fontChooser.showDialog(bCountFont) == 0) {
            fontCount = fontChooser.getSelectedFont();
            updateTreeColor();
        }
    }

    /**
     * Enter in the title field sends the whole property set through updateTreeColor.
     */
    private void tTitleKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateTreeColor();
        }
    }

    private void tPanelKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateTreeColor();
        }
    }

    private void tCountKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateTreeColor();
        }
    }

    /**
     * Focus loss fires whenever focus moves to another control, even with no edit, and each time
     * resends the full property set.
     */
    private void tTitleFocusLost(FocusEvent evt) {
        updateTreeColor();
    }

    private void tPanelFocusLost(FocusEvent evt) {
        updateTreeColor();
    }

    private void tCountFocusLost(FocusEvent evt) {
        updateTreeColor();
    }

    private void orientationActionPerformed(ActionEvent evt) {

    }

    /**
     * A selection change raises a DESELECTED event for the old entry and a SELECTED one for the
     * new entry. Only the second is acted on, so the tree gets one setOrientation call per change.
     */
    private void orientationItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED || resultTree == null) {
            return;
        }
        resultTree.setOrientation(orientation.getSelectedIndex());
    }

    private void tDescriptionFocusLost(FocusEvent evt) {
        if (resultTree == null) {
            return;
        }
        // Sends the whole text area content on each focus loss, even when it is unchanged.
        resultTree.setDescription(tDescription.getText());
    }

    private void tWidthActionPerformed(ActionEvent evt) {

    }

    /**
     * Enter in the resolution field commits it through updateResolution.
     */
    private void imageResolutionKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateResolution();
        }
    }

    /**
     * Focus loss commits the resolution too, so tabbing away after Enter converts the same text a
     * second time.
     */
    private void imageResolutionFocusLost(FocusEvent evt) {
        updateResolution();
    }

    private void tPanelActionPerformed(ActionEvent evt) {

    }

    /**
     * Swaps the typed values, so 3 x 2 becomes 2 x 3, then commits through updateGrid. The swap
     * moves the text as typed, so an unparsable entry is moved first and then makes updateGrid
     * throw.
     */
    private void bInvertGridActionPerformed(ActionEvent evt) {
        String s = gridHorizontal.getText();
        gridHorizontal.setText(gridVertical.getText());
        gridVertical.setText(s);
        updateGrid();
    }

    private void bScoreFontActionPerformed(ActionEvent evt) {
        // Same flow as the title font, for the score label font on the Tree tab.
        fontChooser.setSelectedFont(fontScore);
        if (fontChooser.showDialog(bScoreFont) == 0) {
            fontScore = fontChooser.getSelectedFont();
            updateTreeColor();
        }
    }

    public static void main() {
        try {
            // Tries the Windows look and feel and prints the stack trace if it cannot be loaded,
            // leaving the current look and feel in place.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {

            }
        });
    }



}
