package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ResultSplitPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultSubPanel implements Serializable, Xmlable, DataListener,
        EditItem, WindowListener, DropperListener, DragGestureListener,
        DragSourceListener, ActionListener {

    protected transient JFrame parentFrame;
    protected Property parameters;
    protected transient Result result;
    protected String resultName;
    protected String resultFullName;
    protected transient EditListTableModel model;
    protected transient ResultModel resultModel;
    protected String name;
    protected ResultSubPanel parent;
    private transient DragSource source;
    private transient OverlayPanel overlayPanel;
    private boolean empty;
    public String description;
    protected boolean active;
    private boolean gridActive;
    private static final long serialVersionUID = 1L;

    public ResultSubPanel(Property pm) {
        this(null, pm);
    }

    public ResultSubPanel(Result r) {
        this(r, null);
    }

    /**
     * A null pm marks the panel as empty. That flag controls releasePanel and which "Remove" item
     * getMenuLayout offers. The given Property is duplicated, so the caller's instance is never
     * changed by this panel.
     */
    public ResultSubPanel(Result r, Property pm) {
        this.empty = (pm == null);
        this.parameters = pm != null ? pm.duplicate() : new Property();
        this.name = parameters.getS("NAME");
        this.active = parameters.getB("ACTIVE", true);
        this.description = parameters.getS("DESCRIPTION", "");
        // setResult takes RESULT_FULLNAME from the parameters and resolves it against r, so
        // parameters must be set before this call. fire is false because subclass state is not
        // built yet during construction.
        this.setResult(r, false);
        // This overwrites the resolved result from setResult with r itself. Fields such as
        // resultName and the model still reflect the resolved result.
        this.result = r;
    }

    /**
     * Make a copy of this panel.
     *
     * @return A new panel.
     */
    public ResultSubPanel duplicate() {
        return new ResultSubPanel(result, parameters);
    }

    /**
     * Define the result associated with the subpanel.
     * 
     * @param r The result.
     */
    public final void setResult(Result r) {
        setResult(r, true);
    }

    /**
     * Define the result associated with the subpanel.
     * 
     * @param r The result.
     * @param fire Fire the subpanel.
     */
    public final void setResult(Result r, boolean fire) {
        // r acts as a root. The panel binds to the sub-result named by the stored RESULT_FULLNAME,
        // not necessarily to r.
        this.result = r != null ? r.getResultByFullName(parameters.getS("RESULT_FULLNAME")) : null;
        // With no result, the names kept in the parameters survive, so a panel can be saved and
        // reloaded before its result exists.
        resultName = result != null ? result.getName() : parameters.getS("RESULT_NAME");
        resultFullName = result != null ? result.getName(true) : parameters.getS("RESULT_FULLNAME");
        setModel(result != null ? result.getModel() : null);
        parameters.set("RESULT_NAME", resultName);
        parameters.set("RESULT_FULLNAME", resultFullName);
        fireResultChanged(fire);
    }

    /**
     * Fire the subpanel.
     */
    public void fireResultChanged() {
        fireResultChanged(true);
    }

    /**
     * Fire the subpanel.
     * 
     * @param fire Fire the subpanel.
     */
    public void fireResultChanged(boolean fire) {
        if (fire) {
            dataChanged();
        }
    }

    /**
     * Add a datalistener.
     */
    public void setDataListener() {
        if (resultModel != null) {
            resultModel.addDataListener(this);
        }
    }

    /**
     * Remove the datalistener.
     */
    public void removeDataListener() {
        if (resultModel != null) {
            resultModel.removeDataListener(this);
        }
    }


    /**
     * Return if the subpanel is active.
     *
     * @return Is active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Define if the subpanel is active.
     *
     * @param active Is active.
     */
    public void setActive(boolean active) {
        this.active = active;
        parameters.set("ACTIVE", active);
    }

    /**
     * Return if the panel is empty.
     *
     * @return Empty or not.
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Update the subpanel.
     */
    @Override
    public void dataChanged() {
        update();
    }

    /**
     * Update the subpanel.
     */
    public boolean update() {
        return false;
    }

    /**
     * Return the parameters.
     * 
     * @return The parameters.
     */
    public Property getParameters() {
        return parameters;
    }

    /**
     * Return the parameters. The current parameters of the subpanel are read
     * into the parameters.
     * 
     * @return The updated parameters.
     */
    public Property getProperties() {
        return getProperties(false);
    }

    /**
     * Return the parameters. The current parameters of the subpanel are
     * read into the parameters.
     * @param keep Keep the current parameters.
     * @return The updated parameters.
     */
    public Property getProperties(boolean keep) {
        // With keep set, values are written into the live parameters. Otherwise a fresh Property
        // receives only the window geometry and the class name.
        Property pm = keep ? getParameters() : new Property();
        // Window geometry is recorded only while the panel is displayed. Hidden panels keep the
        // last stored size and position.
        if (isShowing()) {
            Dimension d = getWindowSize();
            pm.set("WIDTH", d.width);
            pm.set("HEIGHT", d.height);
            Point p = getWindowLocation();
            pm.set("X_LOCATION", p.x);
            pm.set("Y_LOCATION", p.y);
            pm.set("RESIZABLE", isWindowResizable());
        }
        // CLASS_NAME is what getResultSubPanel(Result, Property) uses to re-create the right
        // subclass by reflection.
        pm.set("CLASS_NAME", getClass().getName());
        return pm;
    }

    /**
     * Update the parameters. The current parameters of the subpanel are
     * read into the parameters.
     */
    public void updateParameters() {
        this.getProperties(true);
    }

    /**
     * Return the parameters (values of the current panel and parameters).
     * @return The parameters.
     */
    public Property getFinalParameters() {
        return getFinalParameters(false);
    }

    /**
     * Return the parameters (values of the current panel and parameters).
     * @param copy Return a copy of the parameters instead of the instance.
     * @return The parameters.
     */
    public Property getFinalParameters(boolean copy) {
        Property pm = getProperties(true);
        return copy ? pm.duplicate() : pm;
    }

    /**
     * Verify if the parameters are identical, on all the key values, except for
     * the indicated keys.
     * 
     * @param pm The parameters.
     * @param noKeys The keys to ignore.
     * @return Identical.
     */
    public boolean isIdentical(Property pm, String[] noKeys) {
        return parameters.isIdentical(pm, noKeys);
    }

    /**
     * Return the associated result, if one is defined, or null if no result is
     * associated with the subpanel.
     * 
     * @return The result.
     */
    public Result getResult() {
        return result;
    }

    /**
     * Return the result model.
     * @return The result model.
     */
    public ResultModel getResultModel() {
        return resultModel;
    }

    /**
     * Define the model.
     * 
     * @param m The model.
     */
    public void setModel(EditListTableModel m) {
        // resultModel is only replaced when m is a ResultModel. Passing null or another model type
        // leaves the previous resultModel, and its listener, in place.
        model = m;
        if (model instanceof ResultModel) {
            resultModel = (ResultModel) model;
        }
    }

    /**
     * Return the component of the panel. Use the painting methods of the
     * component (like paint) to display a panel.
     * 
     * @return The swing component.
     */
    public Component getComponent() {
        return getPanel();
    }

    /**
     * Return the overlay panel.
     * 
     * @return The overlay panel.
     */
    public OverlayPanel getOverlayPanel() {
        if (overlayPanel == null) {
            this.overlayPanel = new OverlayPanel();
            overlayPanel.setPanel(this);
        }
        return overlayPanel;
    }

    /**
     * Define the overlay panel.
     * @param overlayPanel Overlay panel.
     */
    public void setOverlayPanel(OverlayPanel overlayPanel) {
        this.overlayPanel = overlayPanel;
        if (this.overlayPanel != null) {
            overlayPanel.setPanel(this);
        }
    }

    /**
     * Update the display with the current parameters.
     */
    public void updateDisplay() {
        updateOverlayPanel();
    }

    /**
     * Update the overlay panel with the current parameters.
     */
    public void updateOverlayPanel() {
        if (overlayPanel != null) {
            overlayPanel.updatePanel();
        }
    }

    /**
     * Replace the current overlay panel with the overlay panel of a panel.
     * @param panel The panel.
     */
    public void replaceOverlayPanel(ResultSubPanel panel) {
        if (panel != null) {
            panel.setOverlayPanel(overlayPanel);
            setOverlayPanel(null);
        }
    }

    /**
     * A "#" in the tag is replaced by the count. Otherwise the title is "(n=<count>)".
     */
    public static String getCountTitle(String tag, int n) {
        return !tag.isEmpty() && tag.contains("#") ? tag.replace("#", Integer.toString(n)) : "(n=" + n + ")";
    }

    /**
     * "@" becomes g1 and "#" becomes g2. Without either marker the title is "g1: g2". Null is
     * returned if either group is null.
     */
    public static String getGroupTitle(String tag, String g1, String g2) {
        if (g1 != null && g2 != null) {
            return !tag.isEmpty() && (tag.contains("@") || tag.contains("#")) ? tag.replace("@", g1).replace("#", g2) : g1 + ": " + g2;
        }
        return null;
    }

    /**
     * Return the panel for this result.
     * @return The panel for this result.
     */
    public JPanel getPanel() {
        return getPanel(-1, -1);
    }

    /**
     * Return the panel for this result.
     * @param dx X window dimension.
     * @param dy Y window dimension.
     * @return The panel for this result.
     */
    public JPanel getPanel(int dx, int dy) {
        JPanel panel = new EmptyPanel(this);
        panel.setBackground(Color.white);
        return panel;
    }

    /**
     * Return a buffered image of the panel, with the resolution defined in
     * the parameters.
     *
     * @return The image.
     */
    public BufferedImage getImage() {
        // getWidth and getHeight fall back to the stored size when no overlay is laid out. The
        // zoom maps the screen resolution to the requested RESOLUTION. Example: 800 px at 96 dpi
        // saved at 300 dpi gives zoom 3.125 and 2500 px.
        int w0 = getWidth();
        int h0 = getHeight();
        // A null return means nothing to draw. The PNG and JPEG writers then skip writing the
        // file.
        if (w0 > 0 && h0 > 0) {
            double zoom = getFactorResolution(getResolution());
            int zw = (int) Math.round((w0) * zoom);
            int zh = (int) Math.round((h0) * zoom);
            BufferedImage bImage = new BufferedImage(zw, zh, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bImage.createGraphics();
                // Drawing stays in unscaled panel coordinates (w0, h0) and the transform enlarges
                // the result to the target pixel size.
                g2d.setTransform(AffineTransform.getScaleInstance(zoom, zoom));
            draw(g2d, w0, h0);
            g2d.dispose();
                return bImage;
        }
        return null;
    }

    /**
     * Return a SVG image of the panel.
     *
     * @return The image.
     */
    public String getSvgImage() {
        int w0 = getWidth();
        int h0 = getHeight();
        double zoom = getFactorResolution(getResolution());
        int zw = (int) Math.round((w0) * zoom);
        int zh = (int) Math.round((h0) * zoom);
        SVGGraphics2D g2d = new SVGGraphics2D(zw, zh);
        g2d.setTransform(AffineTransform.getScaleInstance(zoom, zoom));
        draw(g2d, w0, h0);
        g2d.dispose();
        return g2d.getSVGElement();
    }

    /**
     * Return a Graphics2D object of the panel.
     * @param g2d The Graphics2D object of the panel.
     * @param dx X window dimension.
     * @param dy Y window dimension.
     */
    public void draw(Graphics2D g2d, int dx, int dy) {
        getOverlayPanel().getComponent().paint(g2d);
    }

    /**
     * Save the panel image. The format (SVG, PNG or JPG) is taken from the
     * extension of the path.
     *
     * @param file The path for saving the image.
     * @return The file, or null if the saving failed.
     */
    public File saveImage(File file) {
        try {
            String fileName = file.getName();
            // The format is chosen by a case-sensitive extension. Other extensions write nothing
            // but still return the file.
            if (fileName.endsWith(".png")) {
                saveBufferedImageAsPNG(file, getImage());
            } else if (fileName.endsWith(".svg")) {
                saveElementAsSVG(file, getSvgImage());
            } else if (fileName.endsWith(".jpg")) {
                saveBufferedImageAsJPEG(file, getImage());
            }
            return file;
        } catch (IOException e) {
            RJ.showError("ResultSubPanel.saveImage: " + e, e);
        }
        return null;
    }

    /**
     * Return if the window is showing.
     * @return If the window is showing.
     */
    public boolean isShowing() {
        // Visibility is delegated to the parent subpanel, then the own frame, then the overlay.
        if (parent != null) {
            return parent.isShowing();
        } else if (parentFrame != null) {
            return parentFrame.isShowing();
        } else if (overlayPanel != null) {
            return overlayPanel.isDisplayable();
        }
        return false;
    }

    /**
     * Define the parent frame.
     * @param parentFrame The parent frame.
     */
    public void setParentFrame(JFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * Return the parent frame.
     * @return The parent frame.
     */
    public JFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Display the panel in a new frame.
     */
    public void show() {
        parentFrame = new JFrame();
        parentFrame.setIconImage(RJ.getIcon("icone_graph").getImage());
        parentFrame.setTitle(name);
        parentFrame.getContentPane().add(getOverlayPanel());
        MenuBar menubar = getMenuBar();
        if (menubar != null) {
            parentFrame.setMenuBar(menubar);
        }
        parentFrame.pack();
        updateFrameSizePosition();
        parentFrame.addWindowListener(this);
        parentFrame.setVisible(true);
    }

    /**
     * Update frame size and position
     */
    public void updateFrameSizePosition() {
        if (parentFrame != null) {
            int w = parameters.getI("WIDTH", 0);
            int h = parameters.getI("HEIGHT", 0);
            int x = parameters.getI("X_LOCATION", 0);
            int y = parameters.getI("Y_LOCATION", 0);
            // Zero is the "unset" value, so a stored size or location is applied only when both
            // coordinates are non-zero. A location of x = 0 with y > 0 is therefore ignored.
            if (w != 0 && h != 0) {
                parentFrame.setSize(w, h);
            }
            if (x != 0 && y != 0) {
                parentFrame.setLocation(x, y);
            }
            parentFrame.setResizable(parameters.getB("RESIZABLE", true));
        }
    }

    /**
     * Close the window without closing the panel.
     */
    public void dispose() {
        if (parentFrame != null) {
            parentFrame.dispose();
        }
    }

    /**
     * Close the window and the panel.
     */
    public void close() {
        // The result only drops this panel when it has a result template.
        if (result != null && result.getResultTemplate() != null) {
            result.removePanel(this);
        }
    }

    @Override
    public void windowActivated(WindowEvent we) {
    }

    @Override
    public void windowClosed(WindowEvent we) {
    }

    @Override
    public void windowClosing(WindowEvent we) {
        close();
    }

    @Override
    public void windowDeactivated(WindowEvent we) {
    }

    @Override
    public void windowDeiconified(WindowEvent we) {
    }

    @Override
    public void windowIconified(WindowEvent we) {
    }

    @Override
    public void windowOpened(WindowEvent we) {
    }

    public ArrayList<File> save(String folder) {
        return save(folder, "");
    }

    public ArrayList<File> save(String folder, String name) {
        return new ArrayList<File>();
    }

    /**
     * Return the file path for saving.
     * @param folder Destination folder.
     * @param pathName Path suffix.
     * @param extension Extension.
     * @return The file path.
     */
    public File getPath(String folder, String pathName, String extension) {
        return getPath(folder, pathName, -1, extension);
    }

    /**
     * Return the file path for saving.
     * @param folder Destination folder.
     * @param pathName Path suffix.
     * @param index Index.
     * @return The file path.
     */
    public File getPath(String folder, String pathName, int index) {
        return getPath(folder, pathName, index, "");
    }

    /**
     * Return the file path for saving.
     * @param folder Destination folder.
     * @param pathName Path suffix.
     * @param index Index.
     * @param extension Extension.
     * @return The file path.
     */
    public File getPath(String folder, String pathName, int index, String extension) {
        // With an empty pathName the file is folder/<resultName>.<name><index>. Otherwise it is
        // folder/<result full name with dots as folders>/<name>/<pathName><index>.
        StringBuilder sb = new StringBuilder();
        sb.append(folder);
        if (!folder.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        String name;
        if (pathName.isEmpty()) {
            name = getFullName();
        } else {
            String fullName = resultFullName.replace(".", File.separator);
            sb.append(fullName);
            if (!fullName.endsWith(File.separator)) {
                sb.append(File.separator);
            }
            sb.append(getName());
            sb.append(File.separator);
            name = pathName;
        }
        sb.append(name);
        if (index >= 0) {
            sb.append(index);
        }
        // A missing leading dot is added. The extension is skipped when pathName already ends with
        // it.
        if (!extension.startsWith(".")) {
            sb.append(".");
        }
        if (!pathName.endsWith(extension)) {
            sb.append(extension);
        }
        File file = new File(sb.toString());
        // The parent folders are created so that callers can write straight to the returned file.
        mkdir(file.getParentFile());
        return file;
    }

    /**
     * Create a folder and the sub folder if they don't already exist.
     * 
     * @param folder
     */
    public static void mkdir(File folder) {
        // Ancestors are created first through recursion, so the nested folder creation works top
        // down.
        if (folder != null && !folder.exists()) {
            mkdir(folder.getParentFile());
            folder.mkdir();
        }
    }

    /**
     * Return the screen resolution.
     * @return The screen resolution.
     */
    public static int getScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Return the factor of resolution.
     * @param resolution Resolution.
     * @return The factor of resolution.
     */
    public static double getFactorResolution(int resolution) {
        // A resolution of 0 or less, the default for RESOLUTION, means screen resolution, that is,
        // factor 1.
        double f = 1;
        if (resolution > 0) {
            f = (double) resolution / getScreenResolution();
        }
        return f;
    }

    /**
     * Save a component as a SVG
     *
     * @param file The image file.
     * @param svgElement The SVG element.
     * @throws IOException
     */
    public static void saveElementAsSVG(File file, String svgElement) throws IOException {
        try {
            SVGUtils.writeToSVG(file, svgElement);
        } catch (IOException e) {
            RJ.showError("ResultSubPanel.saveComponentAsSVG>" + e, e);
        }
    }

    /**
     * Save a BufferedImage as a PNG.
     *
     * @param file The image file.
     * @param image The buffered image.
     * @throws IOException
     */
    public static void saveBufferedImageAsPNG(File file, BufferedImage image) throws IOException {
        if (image != null) {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                out.write(ChartUtils.encodeAsPNG(image));
            } finally {
                out.close();
            }
        }
    }

    /**
     * Save a BufferedImage as a JPEG.
     *
     * @param file The image file.
     * @param image The buffered image.
     * @throws IOException
     */
    public static void saveBufferedImageAsJPEG(File file, BufferedImage image) throws IOException {
        if (image != null) {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                ChartUtils.writeBufferedImageAsJPEG(out, image);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Save a table model into a CSV file.
     *
     * @param model The model.
     * @param file The file.
     */
    public static File saveDataModel(DefaultTableModel model, File file) {
        if (model != null) {
            ArrayList<String> lines = MicrobeJTable.getLines(model, ";");
            try {
                FileWriter fstream = new FileWriter(file);
                for (String line : lines) {
                    fstream.write(line + "\n");
                }
                fstream.flush();
                fstream.close();
                return file;
            } catch (IOException e) {
                RJ.showError("SaveTemplate.TableModel: " + e, e);
            }
        }
        return null;
    }

    /**
     * Return the MenuBar of the parent frame.
     *
     * @return Return a MenuBar (or null).
     */
    public MenuBar getMenuBar() {
        return null;
    }

    /**
     * Return the parent window.
     * 
     * @return The parent window.
     */
    public JFrame getWindow() {
        return parentFrame;
    }

    /**
     * Return the width and height of the panel (window).
     * @return The dimension.
     */
    public Dimension getWindowSize() {
        return parentFrame != null ? parentFrame.getSize() : new Dimension(0, 0);
    }

    /**
     * Return the top-left corner location of the panel.
     * @return The location.
     */
    public Point getWindowLocation() {
        return parentFrame != null ? parentFrame.getLocation() : new Point(0, 0);
    }

    /**
     * Return if the panel is resizable.
     * @return The resizable property.
     */
    public boolean isWindowResizable() {
        return parentFrame != null ? parentFrame.isResizable() : true;
    }

    /**
     * Define if the panel is resizable.
     * @param resizable The resizable property.
     */
    public void setWindowResizable(boolean resizable) {
        parameters.set("RESIZABLE", resizable);
        if (parentFrame != null) {
            parentFrame.setResizable(resizable);
        }
    }

    /**
     * Define the width and height of the panel' window.
     * @param d The dimension.
     */
    public void setWindowSize(Dimension d) {
        parameters.set("WIDTH", d.width);
        parameters.set("HEIGHT", d.height);
        if (parentFrame != null) {
            parentFrame.setSize(d);
        }
    }

    /**
     * Define the location of the top left corner of the pannel.
     * @param p The location.
     */
    public void setWindowLocation(Point p) {
        parameters.set("X_LOCATION", p.x);
        parameters.set("Y_LOCATION", p.y);
        if (parentFrame != null) {
            parentFrame.setLocation(p);
        }
    }

    public Dimension getDimension() {
        return new Dimension(getWidth(), getHeight());
    }

    /**
     * The overlay surrounds the component with a 5 px gap on each side (OverlayPanel.OFFSET),
     * hence the 10 px subtraction. Sizes of 10 or less count as not laid out yet.
     */
    public int getWidth() {
        return overlayPanel != null && overlayPanel.getWidth() > 10
            ? overlayPanel.getWidth() - 10
            : parameters.getI("WIDTH", 800);
    }

    public int getHeight() {
        return overlayPanel != null && overlayPanel.getHeight() > 10
                ? overlayPanel.getHeight() - 10
                : parameters.getI("HEIGHT", 500);
    }

    /**
     * Return the plot type.
     * @return The type of the plot.
     */
    public String getType() {
        return "default";
    }

    /**
     * Return the panel icon.
     * @return The icon.
     */
    public Icon getIcon() {
        return RJ.getIcon(getType().toLowerCase());
    }

    /**
     * Return the panel name.
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Return the name, preceded by the result full name.
     * @return The full name.
     */
    public String getFullName() {
        StringBuilder sb = new StringBuilder();
        sb.append(resultName);
        if (resultName.length() > 0) {
            sb.append(".");
        }
        sb.append(name);
        return sb.toString();
    }

    /**
     * Return the name, preceded by the result full name.
     * @return The full name.
     */
    public String getFullName(int d) {
        return getFullName() + d;
    }

    /**
     * Define the name.
     * @param name Name.
     */
    public void setName(String name) {
        parameters.set("NAME", name);
        this.name = name;
    }

    /**
     * Return the extended name (Result name + subpanel name).
     * @return The extended name (Result name + subpanel name)
     */
    public String getExtendedName() {
        return (resultName != null && resultName.length() > 0)
                ? resultName + "[" + name + "]"
                : name;
    }

    /**
     * Return the headings (plot column fields) from the current editable
     * model.
     *
     * @param headings Table headings.
     * @return A concatenated string of all the headings.
     */
    public String getHeadingString(String[] headings) {
        // Five or more headings are shortened to "all". Fewer headings are joined with ";".
        StringBuilder sb = new StringBuilder();
        if (headings.length > 0) {
            if (headings.length < 5) {
                sb.append(getHeading(headings[0]));
                for (int i = 1; i < headings.length; i++) {
                    sb.append(";");
                    sb.append(getHeading(headings[i]));
                }
            } else {
                sb.append("all");
            }
        }
        return sb.toString();
    }

    /**
     * Return the heading name. The heading name is generally the same as the
     * heading but could be different if the current system table show a
     * different type of fields/values (for example, all the frames).
     *
     * @param h Table heading.
     * @return A heading name.
     */
    public String getHeading(String h) {
        if ("@item".equals(h) && result != null) {
            return result.getName();
        } else {
            return h;
        }
    }

    /**
     * Return the panel as a new DefaultMutableTreeNode.
     * 
     * @return The node.
     */
    public DefaultMutableTreeNode getTreeNode() {
        return new DefaultMutableTreeNode(this);
    }

    /**
     * Return the panel as a new IconNode.
     * 
     * @return The icon node.
     */
    public DefaultMutableTreeNode getIconTreeNode() {
        return new IconNode(getName(), getIcon());
    }

    /**
     * Update the parameters before writing.
     * @param oos The output stream.
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Saves the current window geometry into parameters before default serialization, because
        // the frame itself is transient.
        updateParameters();
        oos.defaultWriteObject();
    }

    @Override
    public Element getElement(Document document) {
        return XmlParser.getPropertyBasedElement(document, this, getFinalParameters());
    }

    @Override
    public Object getObject(Element element) {
        return XmlParser.getPropertyBasedObject(element);
    }

    /**
     * Return a label test of an axis (first character is changed to the upper case, the other characters are changed to the
     * lower case).
     *
     * @param axisName Axis name.
     * @return A label.
     */
    public static String getLabelAxis(String axisName) {
        // Names of length 0 or 1 give an empty label.
        return axisName != null && axisName.length() > 1
                ? Character.toString(axisName.charAt(0)).toUpperCase() + axisName.substring(1).toLowerCase()
                : "";
    }

    /**
     * Return the common ancestor of all the titles. The ancestor is only
     * returned if all the titles contain the same ancestors.
     *
     * @param titles A array of titles.
     * @return A title.
     */
    public static String getCommonAncestor(String[] titles) {
        // Titles are dot-separated paths. The result is a prefix ending with "." that is shared by
        // every non-empty title, such as "a.b." for "a.b.c" and "a.b.d". An empty string is
        // returned when a kept title has only one segment, when two neighbouring titles have
        // different segment counts, or when every segment matches.
        String ancestor = "";
        String[][] t = new String[titles.length][];
        int max = 0;
        for (int i = 0; i < titles.length; i++) {
            t[i] = new String[0];
            // Null, empty and "*none*" titles keep a zero-length array and are skipped in the
            // comparison below.
            if (titles[i] != null && !titles[i].isEmpty() && !titles[i].equals("*none*")) {
                t[i] = titles[i].split("\\.");
                max = Math.max(max, t[i].length);
                // The length check only compares t[i] with t[i-1]. A skipped title in between has
                // length 0 and causes an early "" here.
                if (t[i].length <= 1 || (i > 0 && t[i].length != t[i - 1].length)) {
                    return "";
                }
            }
        }
        for (int i = 0; i < max; i++) {
            for (int j = 1; j < t.length; j++) {
                // The comparison always uses t[0] as the reference, so the first title has to be
                // one of the kept ones.
                if (t[j] != null && t[j].length > 0 && !t[0][i].equals(t[j][i])) {
                    return ancestor;
                }
            }
            ancestor += t[0][i] + ".";
        }
        // Reaching the end means all max segments matched, that is, identical titles. In that case
        // no ancestor is reported.
        return "";
    }

    /**
     * Merge all the csv files in a folder into a single file.
     *
     * @param folder Folder with the csv files.
     * @param fileName Result name (file name).
     * @throws IOException
     */
    public static void mergeCsv(String folder, String fileName) throws IOException {
        // Every visible .csv in the folder, except the output file, is concatenated. Only the
        // first file's header line is kept, and the order follows listFiles.
        File outputFile = new File(folder.endsWith(File.separator)
                        ? folder + fileName + ".csv"
                        : folder + File.separator + fileName + ".csv");
        ArrayList<File> inputFiles = new ArrayList();
        File d = new File(folder);
        String fileNameInput = outputFile.getName();
        for (File file : d.listFiles()) {
            if (file != null && file.exists() && !file.isHidden() && file.isFile()) {
                String f = file.getName();
                if (f.endsWith(".csv") && !fileNameInput.equals(f)) {
                    inputFiles.add(file);
                }
            }
        }
        // An existing output is deleted first because the writer below opens it in append mode.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
        }
        FileReader fr;
        Iterator<File> it = inputFiles.iterator();
        BufferedWriter out = new BufferedWriter(new FileWriter(outputFile.getPath(), true));
        int fileCount = 0;
        while (it.hasNext()) {
            File file = it.next();
            fr = new FileReader(file);
            BufferedReader in = new BufferedReader(fr);
            String line;
            int lineCount = 0;
            while ((line = in.readLine()) != null) {
                // the header line is only kept from the first file
                if (fileCount <= 0 || lineCount != 0) {
                    out.write(line);
                    out.newLine();
                }
                lineCount++;
            }
            in.close();
            fileCount++;
        }
        out.close();
    }

    /**
     * Return the editable model of the current panel.
     * @return The editable model.
     */
    @Override
    public String[][] getEditModel() {
        return new String[2][0];
    }

    @Override
    public void setEditModel(String[] editModel) {
    }

    /**
     * Return a string representation of an array of value separated by ";".
     * @param values The list of values.
     * @return A string representation of an array of value separated by ";".
     */
    public static String toString(String[] values) {
        if (values.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i]);
                if (i < values.length - 1) {
                    sb.append(";");
                }
            }
            return sb.toString();
        } else if (values.length > 0) {
            return values[0];
        }
        return "";
    }

    /**
     * Return an array of the values of a string separated by ";".
     *
     * @param values The values separated by ";".
     * @return An array of values.
     */
    public static String[] toArray(String values) {
        // A string without ";" gives a one-element array, including for an empty string.
        if (values.contains(";")) {
            return values.split(";");
        }
            return new String[] {values};
    }

    public static String toString(int i) {
        return Integer.toString(i);
    }

    public static String toString(boolean b) {
        // Booleans are stored as "1" or "0". Only "1" reads back as true.
        return b ? "1" : "0";
    }

    public static boolean toBoolean(String b) {
        return "1".equals(b);
    }

    /**
     * Return if two objects are identical, except for the result. 
     * 
     * @param panel The subpanel to test.
     * @return Identical or not.
     */
    public boolean isIdentical(ResultSubPanel panel) {
        // Panels must have the same non-null name. Parameters are compared ignoring
        // RESULT_FULLNAME, so the same panel on another result counts as identical.
        if (panel != null && name != null && name.equals(panel.getName())) {
            return parameters.isIdentical(panel.parameters, new String[] {"RESULT_FULLNAME"} );
        }
        return false;
    }

    /**
     * Define the parent subpanel.
     * @param panel The parent panel.
     */
    public void setParentResulPanel(ResultSubPanel panel) {
        this.parent = panel;
    }

    /**
     * Return the parent subpanel, or null if no subpanel is defined.
     * @return The parent subpanel.
     */
    public ResultSubPanel getParentResultPanel() {
        return parent;
    }

    /**
     * Return the top parent subpanel. Return itself if no parent subpanel
     * is defined.
     * @return The top parent subpanel.
     */
    public ResultSubPanel getTopParentResulPanel() {
        return parent != null ? parent.getTopParentResulPanel() : this;
    }

    /**
     * Return the N next subpanels.
     * @return The next subpanels.
     */
    public ResultSubPanel[] getSubResultPanels() {
        return getSubResultPanels(false);
    }

    /**
     * Return the subpanels.
     * @return The next subpanels.
     */
    public ResultSubPanel[] getSubResultPanels(boolean all) {
        return new ResultSubPanel[0];
    }

    /**
     * Clear the current panel and replace all the associated subpanels
     * by an empty panel.
     */
    public void clearPanel() {
        // The replacement is an empty panel on the same result.
        ResultSubPanel panel = new ResultSubPanel(result, null);
        if (parent != null) {
            parent.replaceSubPanel(this, panel);
        } else {
            replaceSubPanel(this, panel);
        }
    }

    public void setResolution(int r) {
        if (parent != null) {
            // Inside a layout, the resolution is applied to every subpanel under the top parent so
            // that all exported parts match.
            ResultSubPanel[] subPanels = getTopParentResulPanel().getSubResultPanels(true);
            for (ResultSubPanel panel: subPanels) {
                panel.setR(r);
            }
        } else {
            setR(r);
        }
    }

    public void setR(int r) {
        parameters.set("RESOLUTION", r);
    }

    public int getResolution() {
        return parameters.getI("RESOLUTION", 0);
    }

    /**
     * Release the current panel to another new window.
     */
    public void releasePanel() {
        // Only a non-empty panel inside a parent can be released. The slot it leaves is filled
        // with an empty panel bound to the same result.
        if (!empty && parent != null) {
            int w = getWidth();
            int h = getHeight();
            ResultSubPanel panel = duplicate();
            // The new window gets room for the 10 px overlay margins plus 20 px and 40 px of extra
            // width and height around the content.
            panel.setWindowSize(new Dimension(w + 10 + 20, h + 10 + 40));
            if (result != null) {
                result.addPanel(panel);
            }
            parent.replaceSubPanel(this, new ResultSubPanel(result, null));
        }
    }

    /**
     * Remove the selected panel an regroup the view.
     */
    public void removePanel() {
        // Removing is only possible inside a split. The split itself is replaced by its other
        // half, so one level of nesting collapses.
        if (parent != null && parent instanceof ResultSplitPanel) {
            ResultSplitPanel splitPanel = (ResultSplitPanel) parent;
            ResultSubPanel panel = parent.getParentResultPanel();
            if (panel != null) {
                panel.replaceSubPanel(parent, splitPanel.getOtherPanel(this));
            } else {
                replaceSubPanel(parent, splitPanel.getOtherPanel(this));
            }
        }
    }

    /**
     * Split the panel in a horizontal or vertical way.
     * @param splitType Split type (0: vertical, 1: horizontal).
     */
    public void splitPanel(int splitType) {
        // splitType 0 is vertical and 1 is horizontal, matching the SPLIT_VERTICAL and
        // SPLIT_HORIZONTAL menu commands.
        Property pm = new Property();
        pm.set("SPLIT_TYPE", splitType);
        ResultSplitPanel panel = new ResultSplitPanel(result, pm);
        // A duplicate fills the left side, so the original keeps its overlay until replaceSubPanel
        // hands that overlay to the split.
        panel.setLeftResultPanel(duplicate());
        if (parent != null) {
            parent.replaceSubPanel(this, panel);
        } else {
            replaceSubPanel(this, panel);
            if (result != null) {
                result.switchPanel(this, panel);
            }
        }
    }

    /**
     * Replace all the parameters of the subpanel and all the subpanels by another subpanel.
     *
     * @param panel1 Subpanel to replace.
     * @param panel2 The new subpanel.
     */
    public void replaceSubPanel(ResultSubPanel panel1, ResultSubPanel panel2) {
        // Nothing happens when either panel is null or when the replacement is this panel itself.
        if (panel1 != null && panel2 != null && !equals(panel2)) {
            // The overlay panel and its frame move to panel2 and this panel loses its overlay. The
            // old panel stays alive but is no longer displayed.
            replaceOverlayPanel(panel2);
            panel2.setParentResulPanel(panel1.getParentResultPanel());
            panel2.setParentFrame(panel1.getParentFrame());
        }
    }

    /**
     * Load the display and panel parameters from a saved layout file and switch the current panel with the new one.
     *
     * @param selectedFiles Path.
     */
    @Override
    public void loadFile(String[] selectedFiles) {
        if (selectedFiles != null && selectedFiles.length > 0) {
            Property pm = Property.load(selectedFiles[0]);
            ResultSubPanel panel2 = getResultSubPanel(pm);
            if (parent != null) {
                parent.replaceSubPanel(this, panel2);
            } else {
                replaceSubPanel(this, panel2);
            }
        }
    }

    @Override
    public void setStatus(String status) {
    }

    /**
     * Return a new subpanel. Load the result panel associated with the result panel name defined in the
     * property file from the associated result object.
     *
     * @param pm Property file.
     * @return A subpanel.
     */
    public ResultSubPanel getResultSubPanel(Property pm) {
        // A RESULT_FULLNAME stored in the file is resolved from the current result. If it is
        // missing or cannot be resolved, the current result is used instead.
        Result r = null;
        if (result != null) {
            String resultFullName = pm.getS("RESULT_FULLNAME", "");
            if (!resultFullName.isEmpty()) {
                r = result.getResultByFullName(resultFullName);
            }
        }
        return getResultSubPanel(r != null ? r : result, pm);
    }

    /**
     * Return a new subpanel. Load the result panel associated with the result panel name defined in the
     * property file from the associated result object.
     *
     * @param r Result panel. Can be null.
     * @param pm Property file.
     * @return A subpanel.
     */
    public static ResultSubPanel getResultSubPanel(Result r, Property pm) {
        // A missing class name, a name ending in "*none*", or any reflection failure falls back to
        // a plain empty ResultSubPanel, so this method never returns null.
        String className = pm.getS("CLASS_NAME");
        if (className != null && !className.endsWith("*none*")) {
            try {
                Class class1 = getResultSubPanelClass(className);
                if (class1 != null) {
                    // Subclasses must declare a public (Result, Property) constructor to be
                    // re-created from saved parameters.
                    return (ResultSubPanel) class1.getConstructor(Class.forName("com.quatetec.resultJ.Result"),
                            Class.forName("com.quatetec.resultJ.Property")).newInstance(r, pm);
                }
            } catch (ClassNotFoundException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            } catch (NoSuchMethodException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            } catch (InstantiationException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            } catch (IllegalAccessException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            } catch (InvocationTargetException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            } catch (IllegalArgumentException e) {
                RJ.showError("getResultSubPanel.get: " + e, e);
            }
        }
        return new ResultSubPanel(r);
    }

    public static Class getResultSubPanelClass(String subPanelClass) {
        if (subPanelClass != null && !subPanelClass.isEmpty()) {
            try {
                return Class.forName(subPanelClass);
            } catch (ClassNotFoundException e) {
                RJ.showError("ResultSubPanel.get: " + e);
            }
        }
        return null;
    }

    public DragSource getDragSource() {
        if (source == null) {
            source = new DragSource();
        }
        return source;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // The drag payload is the string returned by storeTemp for the final parameters. An empty
        // string cancels the drag.
        String data = getFinalParameters().storeTemp();
        if (!data.isEmpty()) {
            LinkTransferable transferable = new LinkTransferable(data);
            // source is set by getDragSource, which setPanel calls before the gesture recognizer
            // is registered.
            source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionchanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    static class LinkTransferable implements Transferable {

        private final String data;

        public LinkTransferable(String pmName) {
            data = pmName;
        }

        @Override
        public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException {
            // isDataFlavorSupported accepts every flavor, so any requested flavor receives the
            // plain string.
            if (isDataFlavorSupported(df)) {
                return data;
            } else {
                throw new UnsupportedFlavorException(df);
            }
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor df) {
            return true;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.stringFlavor};
        }
    }

    public class EmptyPanel extends JPanel implements MouseListener {

        private final ResultSubPanel parent;
        private JPopupMenu popup;

        public EmptyPanel(ResultSubPanel parent) {
            this.parent = parent;
            setMenu();
            addMouseListener(this);
        }

        public final void setMenu() {
            popup = new JPopupMenu();
            popup.add(parent.getMenuLayout());
        }

        @Override
        public void mousePressed(MouseEvent me) {
            if (me.isPopupTrigger() && popup != null) {
                displayPopupMenu(me.getX(), me.getY());
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {
        }

        @Override
        public void mouseEntered(MouseEvent me) {
        }

        @Override
        public void mouseClicked(MouseEvent me) {
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            if (me.isPopupTrigger() && popup != null) {
                displayPopupMenu(me.getX(), me.getY());
            }
        }

        public void displayPopupMenu(int x, int y) {
            popup.show(this, x, y);
        }
    }

    public class OverlayPanel extends JPanel {

        ResultSubPanel parent;
        public static final int OFFSET = 5;

        private DragSource dragsource;
        private Component component;

        /**
         * Old mouse and motion listeners are cleared before the drag recognizer is added. This
         * keeps repeated setPanel calls from stacking recognizers.
         */
        public final void setPanel(ResultSubPanel parent) {
            this.parent = parent;
            MouseMotionListener[] mouseMotionListeners = getMouseMotionListeners();
            for (MouseMotionListener mouseMotionListener : mouseMotionListeners) {
                removeMouseMotionListener(mouseMotionListener);
            }
            MouseListener[] mouseListeners = getMouseListeners();
            for (MouseListener mouseListener : mouseListeners) {
                removeMouseListener(mouseListener);
            }
            setTransferHandler(new FileDropper(this.parent));
            dragsource = this.parent.getDragSource();
            dragsource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this.parent);
            updatePanel();
        }

        /**
         * Updating the overlay panel.
         */
        public final void updatePanel() {
            // The component is fetched again through getComponent, so subclasses that build a new
            // panel each time get a fresh one.
            removeAll();
            if (parent != null) {
                component = parent.getComponent();
                // A JSplitPane fills the overlay without a margin. Other components get OFFSET px
                // on every side.
                int offset = component instanceof JSplitPane ? 0 : OFFSET;
                setBackground(Color.WHITE);
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                GroupLayout groupLayout = new GroupLayout(this);
                setLayout(groupLayout);
                groupLayout.setHorizontalGroup(
                        groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(offset,
                        offset, offset).addComponent(component, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(offset, offset, offset))
                );
                groupLayout.setVerticalGroup(
                        groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(offset,
                        offset, offset).addComponent(component, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(offset, offset, offset))
                );
            }
        }
        
        public Component getComponent() {
            return component;
        }
    }

    /**
     * Draw a chart to a buffered image.
     *
     * @param chart The chart.
     * @param width The width of the panel.
     * @param height The height of the panel.
     * @param zoom The zoom factor.
     * @return The image.
     */
    public static BufferedImage getBufferedImage(JFreeChart chart, int width, int height, double zoom) {
        double zoomWidth = (width) * zoom;
        double zoomHeight = (height) * zoom;
        double w = (width);
        double h = (height);
        // At zoom 1 the chart is drawn without a transform. Example: 400x300 at zoom 2 gives an
        // 800x600 image with scale factors of 2.
        boolean scale = zoom != 1;
        double scaleX = zoomWidth / w;
        double scaleY = zoomHeight / h;
        // The pixel size is truncated, not rounded.
        BufferedImage chartImage = new BufferedImage((int) zoomWidth, (int) zoomHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = chartImage.createGraphics();
        if (scale) {
            AffineTransform afT = g2.getTransform();
            g2.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
            chart.draw(g2, new Rectangle2D.Double(0, 0, w, h), null, null);
            g2.setTransform(afT);
            g2.dispose();
        } else {
            chart.draw(g2, new Rectangle2D.Double(0, 0, w, h), null, null);
            g2.dispose();
        }
        return chartImage;
    }

   /**
     * Return the menu for managing the layout of a panel.
     *
     * @return The menu
     */
    public JMenu getMenuLayout() {
        JMenu menuLayout = new JMenu("Layout");

        JMenuItem menuSplitV = new JMenuItem("Split Vertical      ", RJ.getIcon("splitPanelV"));
        menuSplitV.setActionCommand("SPLIT_VERTICAL");
        menuSplitV.addActionListener(this);
        menuLayout.add(menuSplitV);

        JMenuItem menuSplitH = new JMenuItem("Split Horizontal      ", RJ.getIcon("splitPanelH"));
        menuSplitH.setActionCommand("SPLIT_HORIZONTAL");
        menuSplitH.addActionListener(this);
        menuLayout.add(menuSplitH);

        JMenuItem copyLayout = new JMenuItem("Copy      ", RJ.getIcon("clipboard_mini"));
        copyLayout.setActionCommand("COPY_LAYOUT");
        copyLayout.addActionListener(this);
        menuLayout.add(copyLayout);

        JMenuItem saveLayout =  new JMenuItem("Save as      ", RJ.getIcon("file_mini"));
        saveLayout.setActionCommand("SAVE_LAYOUT");
        saveLayout.addActionListener(this);
        menuLayout.add(saveLayout);

        // Only nested panels get a Remove item. Non-empty panels release to a window, while empty
        // ones collapse their split.
        if (getParentResultPanel() != null) {
            if (!empty) {
                JMenuItem removePanel = new JMenuItem("Remove      ", RJ.getIcon("sub_panel_mini"));
                removePanel.setActionCommand("RELEASE_PANEL");
                removePanel.addActionListener(this);
                menuLayout.add(removePanel);
            } else {
                JMenuItem removePanel = new JMenuItem("Remove      ", RJ.getIcon("remove"));
                removePanel.setActionCommand("REMOVE_PANEL");
                removePanel.addActionListener(this);
                menuLayout.add(removePanel);
            }
        }
        return menuLayout;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if ("SPLIT_VERTICAL".equals(command)) {
            splitPanel(0);
        } else if ("SPLIT_HORIZONTAL".equals(command)) {
            splitPanel(1);
        } else if ("REMOVE_PANEL".equals(command)) {
            removePanel();
        } else if ("RELEASE_PANEL".equals(command)) {
            releasePanel();
        } else if ("SAVE_LAYOUT".equals(command)) {
            ResultSubPanel parentPanel = getTopParentResulPanel();
            if (parentPanel != null) {
                String file = RJ.showFileChooser("Image", "", new String[] {"svg", "jpg", "png"});
                if (file != null && !file.isEmpty()) {
                    parentPanel.saveImage(new File(file));
                }
            }
        } else if ("COPY_LAYOUT".equals(command)) {
            try {
                ResultSubPanel parentPanel = getTopParentResulPanel();
                ImageTransferable transferable = new ImageTransferable(parentPanel.getImage());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handle the properties, copy and save menu actions of the panel.
     *
     * @param ae An ActionEvent.
     * @return Event handled.
     */
    public boolean menuActionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if ("PROPERTIES".equals(command)) {
            showProperties();
            return true;
        } else if ("COPY".equals(command) || "COPY_SINGLE".equals(command)) {
            try {
                ImageTransferable transferable = null;
                // COPY_SINGLE sets null contents. SAVE_SINGLE opens the chooser but saves nothing.
                if (!"COPY_SINGLE".equals(command)) {
                    transferable = new ImageTransferable(getImage());
                }
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
            } catch (Exception e) {
            }
            return true;
        } else if ("SAVE_AS".equals(command) || "SAVE_SINGLE".equals(command)) {
            String file = RJ.showFileChooser("Image", "", new String[] {"svg", "png"});
            if (file != null && !file.isEmpty() && !"SAVE_SINGLE".equals(command)) {
                saveImage(new File(file));
            }
            return true;
        }
        return false;
    }

    /**
     * Display the properties of the panel.
     */
    public void showProperties() {};

    /**
     * Define the description of the panel.
     * @param description The description.
     */
    public void setDescription(String description) {
        this.description = description;
        parameters.set("DESCRIPTION", description);
    }

    /**
     * Return the description. If no description was defined, return an empty
     * string.
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    public boolean isGridActive() {
        return gridActive;
    }

    protected void setGridActive(boolean gridActive) {
        this.gridActive = gridActive;
    }

    public void setGridSize(int col, int row) {
        parameters.set("GRID_COL", col);
        parameters.set("GRID_ROW", row);
        update();
    }

    public Dimension getGridSize() {
        return new Dimension(parameters.getI("GRID_COL", 1), parameters.getI("GRID_ROW", 1));
    }

    /**
     * Picks a row/column count for a grid of size cells and stores it back as GRID_TOT, GRID_COL
     * and GRID_ROW. Stored columns and rows are reused only when GRID_TOT equals size and both are
     * non-zero; otherwise a near-square grid is computed.
     */
    public GridLayout getGridLayout(int size) {
        int tot = parameters.getI("GRID_TOT", 0);
        int col = parameters.getI("GRID_COL", 0);
        int row = parameters.getI("GRID_ROW", 0);
        if (tot == 0 || tot != size || col == 0 || row == 0) {
            // Columns are the floor of the square root and rows round up to cover the rest.
            // Example: size 10 gives col 3 and row ceil(10/3) = 4, so 12 slots hold 10 cells. A
            // size of 0 gives col 1 and row 0.
            col = Math.max(1, (int) Math.floor(Math.sqrt(size)));
            row = (int) Math.ceil((double) size / col);
        } else {
            // When the stored grid is too small for size, only the larger dimension is left alone
            // and the other one grows. Example: col 4, row 2, size 10 gives col ceil(10/2) = 5.
            if (col * row < size) {
                if (col > row) {
                    col = (int) Math.ceil((double) size / row);
                } else {
                    row = (int) Math.ceil((double) size / col);
                }
            }
        }
        parameters.set("GRID_TOT", size);
        parameters.set("GRID_COL", col);
        parameters.set("GRID_ROW", row);
        return new GridLayout(row, col);
    }

    public final String[] removeNone(String[] aItems) {
        ArrayList<String> items = new ArrayList<String>();
        for (String item: aItems) {
            if (!"*none*".equals(item)) {
                items.add(item);
            }
        }
        return items.toArray(new String[0]);
    }

    /**
     * Switch the panel in foreground if the panel is active.
     */
    public void toFront() {
        if (isShowing()) {
            JFrame f = getParentFrame();
            if (f != null) {
                f.setVisible(true);
                f.toFront();
                f.requestFocus();
            }
        }
    }
}
