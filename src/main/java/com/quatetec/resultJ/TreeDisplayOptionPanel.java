/*
 * Edits how a TreeRenderer draws a tree: colours, stroke width, two fonts and two ratios clamped
 * to [0, 1]. setRenderer copies the renderer's current values into the controls and shows or hides
 * rows to match its flags. User changes go back to the renderer through the ColorSelector and
 * ThicknessSelector callbacks, the font dialogs, and a slider with a text field for each ratio.
 * setTreeShapeRatio and setTreeAnnotationRatio keep each slider and field in step, and a guard
 * flag mutes slider events while they do. Every write to the renderer is skipped while the
 * renderer is null.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJSliderUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreeDisplayOptionPanel extends JPanel implements ColorSelectorListener, ThicknessSelectorListener {
  
  /**
   * One chooser is shared by both font buttons; each handler loads the current font into it before
   * showing the dialog.
   */
  private final JFontChooser fontChooser;
  
  /**
   * May be null, from the no-argument constructor or setRenderer(null); every handler checks for
   * null before reading or writing it.
   */
  private TreeRenderer renderer;
  
  /**
   * Guard for the shape-ratio slider: false while setTreeShapeRatio moves the slider itself, so
   * the change event from that move is ignored instead of being handled as user input.
   */
  private boolean sliderTreeShapeRatioActive;
  /**
   * Same guard for the annotation slider; starts false and is first set true when setRenderer with
   * a non-null renderer runs setTreeAnnotationRatio.
   */
  private boolean sliderTreeAnnotationActive;
  
  /**
   * Each selector wraps one of the colour buttons and reports picks to this panel through
   * selectColor.
   */
  private final ColorSelector treeScoreColor;
  private final ColorSelector treeColor;
  private final ColorSelector treeInfoColor;
  
  /**
   * Builds the panel with no renderer; controls keep their initial values until setRenderer is
   * called.
   */
  public TreeDisplayOptionPanel() {
    this(null); }
  
  /**
   * initComponents must run first, because every later step uses the buttons, fields and sliders
   * it creates. setRenderer comes last, because it fills the selectors built just above it.
   */
  public TreeDisplayOptionPanel(TreeRenderer renderer) {    
    initComponents();
    fontChooser = new JFontChooser();
    // A range of 0 to 100 gives the ratio two decimal places: ratio 0.37 maps to slider value 37.
    rSliderTreeShapeRatio1.setUI(new MicrobeJSliderUI(rSliderTreeShapeRatio1));
    rSliderTreeShapeRatio1.setMinimum(0);
    rSliderTreeShapeRatio1.setMaximum(100);
    sliderTreeShapeRatioActive = true;
    // Each selector is attached to its button before setRenderer sets its colour.
    treeScoreColor = new ColorSelector(bTreeScoreColor);
    treeScoreColor.addColorSelectorListener(this);
    treeColor = new ColorSelector(bTreeColor);
    treeColor.addColorSelectorListener(this);
    treeInfoColor = new ColorSelector(bTreeInfoColor);
    treeInfoColor.addColorSelectorListener(this);
    bTreeScoreFont.setUI(new MicrobeJButtonUI());
    bTreeScoreFont.setIcon(RJ.getIcon("font"));
    bTreeInfoFont.setUI(new MicrobeJButtonUI());
    bTreeInfoFont.setIcon(RJ.getIcon("font"));
    tAxisLabel2.setUI(new MicrobeJTextUI());
    tAxisLabel3.setUI(new MicrobeJTextUI());
    tAxisLabel4.setUI(new MicrobeJTextUI());
    tTreeShapeRatio.setUI(new MicrobeJTextUI());
    ((ThicknessSelector) bTreeStrokeWidth).addThicknessSelectorListener(this);
    // Because setRenderer is final, no subclass can override it while the constructor is still
    // calling it.
    setRenderer(renderer); }
  
  /**
   * Loads the renderer's state into the controls without writing anything back; both ratio setters
   * are called with setValue false. A null renderer only clears the field, leaving controls and
   * row visibility as they were.
   */
  public final void setRenderer(TreeRenderer r) {
    renderer = r;
    if (renderer != null) {
      treeScoreColor.setColor(renderer.getScoreColor());
      treeColor.setColor(renderer.getTreeColor());
      treeInfoColor.setColor(renderer.getInfoColor());
      ((ThicknessSelector) bTreeStrokeWidth).setThickness(renderer.getTreeStrokeWidth());
      // The label, field, colour button and font button of the Count row share the renderer's info
      // flag, so the whole row hides or shows together.
      jLabel36.setVisible(renderer.isInfoVisible());
      tAxisLabel4.setVisible(renderer.isInfoVisible());
      bTreeInfoColor.setVisible(renderer.isInfoVisible());
      bTreeInfoFont.setVisible(renderer.isInfoVisible());
      // The shape and annotation rows each appear only when the renderer reports that feature
      // active; their values are loaded even while the row is hidden.
      JTreeShapeRatioPanel.setVisible(renderer.isShapeActive());
      setTreeShapeRatio(renderer.getTreeShapeRatio(), false);
      JTreeAnnotationPanel.setVisible(renderer.isAnnotationActive());
      setTreeAnnotationRatio(renderer.getTreeAnnotationRatio(), false); } }
  
  /**
   * All three selectors report to this one method, so it cannot tell which one fired. It ignores
   * the argument and pushes all three current colours to the renderer.
   */
  @Override
  public void selectColor(Color color) {
    if (renderer != null) {
      renderer.setScoreColor(treeScoreColor.getColor());
      renderer.setTreeColor(treeColor.getColor());
      renderer.setInfoColor(treeInfoColor.getColor()); } }
  
  /**
   * The renderer takes a float, so the thickness is narrowed from double.
   */
  @Override
  public void selectThickness(double thickness) {
    if (renderer != null) {
      renderer.setTreeStrokeWidth((float) thickness); } }
  
  /**
   * Clamps the value to [0, 1], then shows it on the slider and in the text field. It writes the
   * value to the renderer only when setValue is true and a renderer is set.
   */
  private void setTreeShapeRatio(double value, boolean setValue) {
    // Without this, setValue below would fire the change listener, which would call this method
    // again and write the renderer even when setValue is false.
    sliderTreeShapeRatioActive = false;
    // Example: 1.4 becomes 1 and the slider shows 100; -0.2 becomes 0.
    if (value > 1)
      value = 1;
    else if (value < 0)
      value = 0;
    // The slider holds a rounded value, but the renderer gets the unrounded clamped value. For
    // 0.374 the slider shows round(37.4) = 37, while the renderer receives 0.374.
    rSliderTreeShapeRatio1.setValue((int) Math.round(value * rSliderTreeShapeRatio1.getMaximum()));
    tTreeShapeRatio.setText(Property.toString(value));
    if (setValue && renderer != null) {
      renderer.setTreeShapeRatio(value); }
    // Re-armed only after both controls are updated, so later user moves are handled again.
    sliderTreeShapeRatioActive = true; }
  
  /**
   * Same clamp, display and optional write as setTreeShapeRatio, for the annotation slider
   * (JSlider default range 0 to 100) and its field, guarded by sliderTreeAnnotationActive.
   */
  private void setTreeAnnotationRatio(double value, boolean setValue) {
    sliderTreeAnnotationActive = false;
    if (value > 1)
      value = 1;
    else if (value < 0)
      value = 0;
    rSliderTreeAnnotation1.setValue((int) Math.round(value * rSliderTreeAnnotation1.getMaximum()));
    tTreeAnnotationRatio.setText(Property.toString(value));
    if (setValue && renderer != null) {
      renderer.setTreeAnnotationRatio(value); }
    sliderTreeAnnotationActive = true; }
  
  /**
   * Creates every child component, wires its listener to the matching private handler, and nests
   * the GroupLayouts: three row panels inside jPanel6, under a bold "Tree" title in jPanelTree,
   * which fills this panel.
   */
  private void initComponents() {
    jPanelTree = new JPanel();
    jLabel35 = new JLabel();
    jPanel6 = new JPanel();
    jTreeAxisPanel = new JPanel();
    bTreeScoreColor = new JButton();
    bTreeScoreFont = new JButton();
    bTreeColor = new JButton();
    bTreeStrokeWidth = new ThicknessSelector();
    jLabel33 = new JLabel();
    tAxisLabel2 = new JTextField();
    jLabel34 = new JLabel();
    tAxisLabel3 = new JTextField();
    jLabel36 = new JLabel();
    tAxisLabel4 = new JTextField();
    bTreeInfoColor = new JButton();
    bTreeInfoFont = new JButton();
    JTreeShapeRatioPanel = new JPanel();
    jLabel31 = new JLabel();
    rSliderTreeShapeRatio1 = new JSlider();
    tTreeShapeRatio = new JTextField();
    JTreeAnnotationPanel = new JPanel();
    jLabel32 = new JLabel();
    rSliderTreeAnnotation1 = new JSlider();
    tTreeAnnotationRatio = new JTextField();
    // Font style 1 is Font.BOLD; the 0 used on the other labels is Font.PLAIN.
    jLabel35.setFont(new Font("Tahoma", 1, 12));
    jLabel35.setText("Tree");
    jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
    bTreeScoreColor.setMargin(new Insets(0, 0, 0, 0));
    bTreeScoreColor.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeScoreColorActionPerformed(evt); } });
    bTreeScoreFont.setMargin(new Insets(0, 0, 0, 0));
    bTreeScoreFont.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeScoreFontActionPerformed(evt); } });
    bTreeColor.setMargin(new Insets(0, 0, 0, 0));
    bTreeColor.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeColorActionPerformed(evt); } });
    bTreeStrokeWidth.setMargin(new Insets(0, 0, 0, 0));
    bTreeStrokeWidth.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeStrokeWidthActionPerformed(evt); } });
    jLabel33.setFont(new Font("Tahoma", 0, 10)); 
    jLabel33.setText("Score:");
    // The Score, Branch and Count fields cannot be edited or enabled, so they only show text next
    // to their buttons.
    tAxisLabel2.setEditable(false);
    // Alignment 4 is SwingConstants.RIGHT.
    tAxisLabel2.setHorizontalAlignment(4);
    tAxisLabel2.setEnabled(false);
    tAxisLabel2.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        tAxisLabel2FocusLost(evt); } });
    tAxisLabel2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        tAxisLabel2ActionPerformed(evt); } });
    tAxisLabel2.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent evt) {
        tAxisLabel2KeyReleased(evt); } });
    jLabel34.setFont(new Font("Tahoma", 0, 10));
    jLabel34.setText("Branch:");
    tAxisLabel3.setEditable(false);
    tAxisLabel3.setHorizontalAlignment(4);
    tAxisLabel3.setEnabled(false);
    tAxisLabel3.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        tAxisLabel3FocusLost(evt); } });
    tAxisLabel3.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        tAxisLabel3ActionPerformed(evt); } });
    tAxisLabel3.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent evt) {
        tAxisLabel3KeyReleased(evt); } });
    jLabel36.setFont(new Font("Tahoma", 0, 10)); 
    jLabel36.setText("Count:");
    tAxisLabel4.setEditable(false);
    tAxisLabel4.setHorizontalAlignment(4);
    tAxisLabel4.setEnabled(false);
    tAxisLabel4.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        tAxisLabel4FocusLost(evt); } });
    tAxisLabel4.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        tAxisLabel4ActionPerformed(evt); } });
    tAxisLabel4.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent evt) {
        tAxisLabel4KeyReleased(evt); } });
    bTreeInfoColor.setMargin(new Insets(0, 0, 0, 0));
    bTreeInfoColor.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeInfoColorActionPerformed(evt); } });
    bTreeInfoFont.setMargin(new Insets(0, 0, 0, 0));
    bTreeInfoFont.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTreeInfoFontActionPerformed(evt); } });
    GroupLayout jTreeAxisPanelLayout = new GroupLayout(jTreeAxisPanel);
    jTreeAxisPanel.setLayout(jTreeAxisPanelLayout);
    // In these groups -2 means GroupLayout.PREFERRED_SIZE, -1 DEFAULT_SIZE and 32767
    // Short.MAX_VALUE. Labels and buttons are fixed at 50 and 20 pixels, and the text fields take
    // the remaining width.
    jTreeAxisPanelLayout.setHorizontalGroup(
      jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jTreeAxisPanelLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jTreeAxisPanelLayout.createSequentialGroup()
            .addComponent(jLabel36, -2, 50, -2)
            .addGap(4, 4, 4)
            .addComponent(tAxisLabel4)
            .addGap(4, 4, 4)
            .addComponent(bTreeInfoColor, -2, 20, -2) 
            .addGap(2, 2, 2)
            .addComponent(bTreeInfoFont, -2, 20, -2))
          .addGroup(jTreeAxisPanelLayout.createSequentialGroup()
            .addComponent(jLabel34, -2, 50, -2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(tAxisLabel3, -1, 91, 32767)
            .addGap(4, 4, 4)
            .addComponent(bTreeColor, -2, 20, -2)
            .addGap(2, 2, 2)
            .addComponent(bTreeStrokeWidth, -2, 20, -2))
          .addGroup(GroupLayout.Alignment.TRAILING, jTreeAxisPanelLayout.createSequentialGroup()
            .addComponent(jLabel33, -2, 50, -2)
            .addGap(4, 4, 4)
            .addComponent(tAxisLabel2)
            .addGap(4, 4, 4)
            .addComponent(bTreeScoreColor, -2, 20, -2) 
            .addGap(2, 2, 2)
            .addComponent(bTreeScoreFont, -2, 20, -2)))
        .addGap(5, 5, 5))
    );
    // The vertical groups set the row order: Score, then Count, then Branch, each 20 pixels high
    // with 2-pixel gaps.
    jTreeAxisPanelLayout.setVerticalGroup(
      jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jTreeAxisPanelLayout.createSequentialGroup()
        .addGap(2, 2, 2)
        .addGroup(jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel33, -2, 20, -2) 
          .addComponent(tAxisLabel2, -2, 20, -2)
          .addComponent(bTreeScoreColor, -2, 20, -2)
          .addComponent(bTreeScoreFont, -2, 20, -2))
        .addGap(2, 2, 2)
        .addGroup(jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel36, -2, 20, -2) 
          .addComponent(tAxisLabel4, -2, 20, -2)
          .addComponent(bTreeInfoColor, -2, 20, -2)
          .addComponent(bTreeInfoFont, -2, 20, -2))
        .addGap(2, 2, 2)
        .addGroup(jTreeAxisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(bTreeStrokeWidth, -2, 20, -2) 
          .addComponent(bTreeColor, -2, 20, -2)
          .addComponent(tAxisLabel3, -2, 20, -2)
          .addComponent(jLabel34, -2, 20, -2))
        .addGap(2, 2, 2))
    );

    jLabel31.setFont(new Font("Tahoma", 0, 10)); 
    jLabel31.setText("Size [r]:");
    // Ticks of 10 and 1 in a 0 to 100 range line up with the wheel step of 10 used in the
    // mouse-wheel handler.
    rSliderTreeShapeRatio1.setMajorTickSpacing(10);
    rSliderTreeShapeRatio1.setMinorTickSpacing(1);
    rSliderTreeShapeRatio1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    rSliderTreeShapeRatio1.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent evt) {
        rSliderTreeShapeRatio1StateChanged(evt); } });
    rSliderTreeShapeRatio1.addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent evt) {
        rSliderTreeShapeRatio1MouseWheelMoved(evt); } });
    tTreeShapeRatio.setFont(new Font("Tahoma", 0, 10));
    tTreeShapeRatio.setHorizontalAlignment(4);
    tTreeShapeRatio.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        tTreeShapeRatioFocusLost(evt); } });
    tTreeShapeRatio.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        tTreeShapeRatioKeyPressed(evt); } 
      @Override
      public void keyReleased(KeyEvent evt) {
        tTreeShapeRatioKeyReleased(evt); } });
    GroupLayout JTreeShapeRatioPanelLayout = new GroupLayout(JTreeShapeRatioPanel);
    JTreeShapeRatioPanel.setLayout(JTreeShapeRatioPanelLayout);
    // The slider's minimum width is its preferred size and it may grow to Short.MAX_VALUE, so it
    // stretches while the label and the 42-pixel field keep their widths.
    JTreeShapeRatioPanelLayout.setHorizontalGroup(
      JTreeShapeRatioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(JTreeShapeRatioPanelLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(jLabel31, -2, 50, -2)
        .addGap(4, 4, 4)
        .addComponent(rSliderTreeShapeRatio1, -2, 0, 32767)
        .addGap(4, 4, 4)
        .addComponent(tTreeShapeRatio, -2, 42, -2)
        .addGap(5, 5, 5))
    );
    JTreeShapeRatioPanelLayout.setVerticalGroup(
      JTreeShapeRatioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(JTreeShapeRatioPanelLayout.createSequentialGroup()
        .addGap(2, 2, 2)
        .addGroup(JTreeShapeRatioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(rSliderTreeShapeRatio1, -2, 20, -2)
          .addComponent(jLabel31, -2, 20, -2) 
          .addComponent(tTreeShapeRatio, -2, 20, -2)) 
        .addGap(0, 0, 0))
    );
    jLabel32.setFont(new Font("Tahoma", 0, 10)); 
    jLabel32.setText("Size [r]:");
    rSliderTreeAnnotation1.setMajorTickSpacing(10);
    rSliderTreeAnnotation1.setMinorTickSpacing(1);
    rSliderTreeAnnotation1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    rSliderTreeAnnotation1.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent evt) {
        rSliderTreeAnnotation1StateChanged(evt); } });
    rSliderTreeAnnotation1.addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent evt) {
        rSliderTreeAnnotation1MouseWheelMoved(evt); } });
    tTreeAnnotationRatio.setFont(new Font("Tahoma", 0, 10)); 
    tTreeAnnotationRatio.setHorizontalAlignment(4);
    tTreeAnnotationRatio.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent evt) {
        tTreeAnnotationRatioFocusLost(evt); } });
    tTreeAnnotationRatio.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        tTreeAnnotationRatioKeyPressed(evt); } 
      @Override
      public void keyReleased(KeyEvent evt) {
        tTreeAnnotationRatioKeyReleased(evt); } });
    GroupLayout JTreeAnnotationPanelLayout = new GroupLayout(JTreeAnnotationPanel);
    JTreeAnnotationPanel.setLayout(JTreeAnnotationPanelLayout);
    JTreeAnnotationPanelLayout.setHorizontalGroup(
      JTreeAnnotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(JTreeAnnotationPanelLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(jLabel32, -2, 50, -2)
        .addGap(4, 4, 4)
        .addComponent(rSliderTreeAnnotation1, -2, 0, 32767)
        .addGap(4, 4, 4)
        .addComponent(tTreeAnnotationRatio, -2, 42, -2)
        .addGap(5, 5, 5))
    );
    JTreeAnnotationPanelLayout.setVerticalGroup(
      JTreeAnnotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(JTreeAnnotationPanelLayout.createSequentialGroup()
        .addGap(2, 2, 2)
        .addGroup(JTreeAnnotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(rSliderTreeAnnotation1, -2, 20, -2) 
          .addComponent(jLabel32, -2, 20, -2)
          .addComponent(tTreeAnnotationRatio, -2, 20, -2))
        .addGap(0, 0, 0))
    );
    // The three row panels stack with no gap after the axis rows, 2 pixels before the annotation
    // row and 5 after it. A hidden row panel takes no space.
    GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
    jPanel6.setLayout(jPanel6Layout);
    jPanel6Layout.setHorizontalGroup(
      jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jTreeAxisPanel, -1, -1, 32767)
      .addComponent(JTreeShapeRatioPanel, -1, -1, 32767)
      .addComponent(JTreeAnnotationPanel, -1, -1, 32767)
    );
    jPanel6Layout.setVerticalGroup(
      jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel6Layout.createSequentialGroup()
        .addComponent(jTreeAxisPanel, -2, -1, -2)
        .addGap(0, 0, 0)
        .addComponent(JTreeShapeRatioPanel, -2, -1, -2)
        .addGap(2, 2, 2)
        .addComponent(JTreeAnnotationPanel, -2, -1, -2)
        .addGap(5, 5, 5))
    );
    // The container gap of 141 pixels after the 60-pixel title keeps the title left-aligned above
    // the full-width jPanel6.
    GroupLayout jPanelTreeLayout = new GroupLayout(jPanelTree);
    jPanelTree.setLayout(jPanelTreeLayout);
    jPanelTreeLayout.setHorizontalGroup(
      jPanelTreeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelTreeLayout.createSequentialGroup()
        .addGap(2, 2, 2)
        .addComponent(jLabel35, -2, 60, -2)
        .addContainerGap(141, 32767))
      .addComponent(jPanel6, -1, -1, 32767)
    );
    jPanelTreeLayout.setVerticalGroup(
      jPanelTreeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelTreeLayout.createSequentialGroup()
        .addGap(0, 0, 0)
        .addComponent(jLabel35, -2, 20, -2)
        .addGap(2, 2, 2)
        .addComponent(jPanel6, -2, -1, -2)
        .addGap(0, 0, 0))
    );
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jPanelTree, -1, -1, 32767)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(jPanelTree, -2, -1, -2)
        .addGap(2, 2, 2))
    );
  }
  
  private void bTreeScoreColorActionPerformed(ActionEvent evt) {
  }
  
  /**
   * Opens the dialog preset to the renderer's score font and applies the chosen font only when
   * showDialog returns 0. Any other result leaves the font unchanged, and nothing happens without
   * a renderer.
   */
  private void bTreeScoreFontActionPerformed(ActionEvent evt) {
    if (renderer != null) {
      fontChooser.setSelectedFont(renderer.getScoreFont());
      if (fontChooser.showDialog(bTreeScoreFont) == 0) {
        renderer.setScoreFont(fontChooser.getSelectedFont()); } } }
  
  private void bTreeColorActionPerformed(ActionEvent evt) {
  }
  
  private void bTreeStrokeWidthActionPerformed(ActionEvent evt) {
  }
  
  private void tAxisLabel2FocusLost(FocusEvent evt) {
  }
  
  private void tAxisLabel2ActionPerformed(ActionEvent evt) {
  }
  
  private void tAxisLabel2KeyReleased(KeyEvent evt) {
  }
  
  private void tAxisLabel3FocusLost(FocusEvent evt) {
  }
  
  private void tAxisLabel3ActionPerformed(ActionEvent evt) {
  }
  
  private void tAxisLabel3KeyReleased(KeyEvent evt) {
  }
  
  /**
   * Reacts only while the guard is armed. During a drag it updates just the text field, and on
   * release it commits through setTreeShapeRatio.
   */
  private void rSliderTreeShapeRatio1StateChanged(ChangeEvent evt) {
    JSlider s = (JSlider) evt.getSource();    
    if (sliderTreeShapeRatioActive) {
      if (!s.getValueIsAdjusting()) {
        // Example: slider at 37 of 100 gives 0.37. setTreeShapeRatio clamps it, sets the slider
        // again with the guard down, and writes 0.37 to the renderer.
        setTreeShapeRatio((double) rSliderTreeShapeRatio1.getValue() / rSliderTreeShapeRatio1.getMaximum(), true);
      } else {
        // While getValueIsAdjusting is true the renderer is left alone, so dragging produces one
        // renderer update instead of one per step.
        tTreeShapeRatio.setText(Property.toString((double) rSliderTreeShapeRatio1.getValue() / rSliderTreeShapeRatio1.getMaximum())); } } }
  
  /**
   * Each wheel notch moves the ratio by 10 slider units. Example: at 95 with rotation +1, (95 +
   * 10) / 100 = 1.05, which setTreeShapeRatio clamps to 1. Negative rotations move it down the
   * same way.
   */
  private void rSliderTreeShapeRatio1MouseWheelMoved(MouseWheelEvent evt) {
    setTreeShapeRatio((double) (rSliderTreeShapeRatio1.getValue() + evt.getWheelRotation() * 10) / rSliderTreeShapeRatio1.getMaximum(), true);
  }
  
  private void tTreeShapeRatioFocusLost(FocusEvent evt) {
    setTreeShapeRatio(Property.toDouble(tTreeShapeRatio.getText()), true);
  }
  
  /**
   * Key code 10 is KeyEvent.VK_ENTER, so pressing Enter commits the typed value the same way
   * losing focus does.
   */
  private void tTreeShapeRatioKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == 10) {
      setTreeShapeRatio(Property.toDouble(tTreeShapeRatio.getText()), true); } }
  
  private void tTreeShapeRatioKeyReleased(KeyEvent evt) {
  }
  
  private void tAxisLabel4FocusLost(FocusEvent evt) {
  }
  
  private void tAxisLabel4ActionPerformed(ActionEvent evt) {
  }
  
  private void tAxisLabel4KeyReleased(KeyEvent evt) {
  }
  
  private void bTreeInfoColorActionPerformed(ActionEvent evt) {
  }
  
  /**
   * Same flow as the score font button, but for the renderer's info font; the dialog is placed
   * relative to bTreeInfoFont.
   */
  private void bTreeInfoFontActionPerformed(ActionEvent evt) {
    if (renderer != null) {
      fontChooser.setSelectedFont(renderer.getInfoFont());
      if (fontChooser.showDialog(bTreeInfoFont) == 0) {
        renderer.setInfoFont(fontChooser.getSelectedFont()); } } }
  
  /**
   * Mirrors the shape-ratio slider handler: text only while dragging, a renderer write through
   * setTreeAnnotationRatio on release, and nothing while the guard is down.
   */
  private void rSliderTreeAnnotation1StateChanged(ChangeEvent evt) {
    JSlider s = (JSlider) evt.getSource();    
    if (sliderTreeAnnotationActive) {
      if (!s.getValueIsAdjusting()) {
        setTreeAnnotationRatio((double) rSliderTreeAnnotation1.getValue() / rSliderTreeAnnotation1.getMaximum(), true);
      } else {
        tTreeAnnotationRatio.setText(Property.toString((double) rSliderTreeAnnotation1.getValue() / rSliderTreeAnnotation1.getMaximum())); } } }
  
  /**
   * Steps the annotation ratio by 10 slider units per wheel notch; results outside [0, 1] are
   * clamped by setTreeAnnotationRatio.
   */
  private void rSliderTreeAnnotation1MouseWheelMoved(MouseWheelEvent evt) {
    setTreeAnnotationRatio((double) (rSliderTreeAnnotation1.getValue() + evt.getWheelRotation() * 10) / rSliderTreeAnnotation1.getMaximum(), true);
  }
  
  /**
   * Commits the typed annotation ratio on focus loss; out-of-range input is clamped and the field
   * is rewritten.
   */
  private void tTreeAnnotationRatioFocusLost(FocusEvent evt) {
    setTreeAnnotationRatio(Property.toDouble(tTreeAnnotationRatio.getText()), true);
  }
  
  /**
   * Enter (key code 10) commits the annotation ratio as well.
   */
  private void tTreeAnnotationRatioKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == 10) {
      setTreeAnnotationRatio(Property.toDouble(tTreeAnnotationRatio.getText()), true); } }
  
  private void tTreeAnnotationRatioKeyReleased(KeyEvent evt) {
  }
  
  private JButton bTreeColor;
  private JButton bTreeInfoColor;
  private JButton bTreeInfoFont;
  private JButton bTreeScoreColor;
  private JButton bTreeScoreFont;
  /**
   * Declared as JButton, but initComponents creates a ThicknessSelector. The casts in the
   * constructor and setRenderer depend on that.
   */
  private JButton bTreeStrokeWidth;
  private JLabel jLabel31;
  private JLabel jLabel32;
  private JLabel jLabel33;
  private JLabel jLabel34;
  private JLabel jLabel35;
  private JLabel jLabel36;
  private JPanel jPanel6;
  private JPanel jPanelTree;
  private JPanel JTreeAnnotationPanel;
  private JPanel JTreeShapeRatioPanel;
  private JPanel jTreeAxisPanel;
  private JSlider rSliderTreeAnnotation1;
  private JSlider rSliderTreeShapeRatio1;
  /**
   * These three fields are filled in initComponents and only restyled by the constructor; no
   * method here sets their text.
   */
  private JTextField tAxisLabel2;
  private JTextField tAxisLabel3;
  private JTextField tAxisLabel4;
  private JTextField tTreeAnnotationRatio;
  private JTextField tTreeShapeRatio; }
