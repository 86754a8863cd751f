package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Set of result templates, one per result name, each holding the output panels to build for that
 * result. Templates are stored as serialized ".graph" files, and in xml settings as a result panel
 * is (XmlParser.getPropertyBasedElement), holding the array of result templates. When panels are saved in batch, they go to the
 * FOLDER_NAME folder of the output path.
 */
public class Template implements Serializable, Xmlable {

    public static final String FOLDER_NAME = "Template";
    public static final String EXTENSION = ".graph";

    /**
     * Never holds null, since add filters it out.
     */
    private final ArrayList<ResultTemplate> templates;
    private String path;

    private static final long serialVersionUID = 1L;

    public Template() {
        templates = new ArrayList<>();
        path = "";
    }

    /**
     * The template written by getElement.
     */
    public Template(Property p) {
        this();
        // Any other value under TEMPLATES leaves the template empty.
        if (p.get("TEMPLATES") instanceof ResultTemplate[]) {
            for (ResultTemplate t : (ResultTemplate[]) p.get("TEMPLATES")) {
                add(t);
            }
        }
    }

    /**
     * Null templates are ignored.
     */
    public void add(ResultTemplate template) {
        if (template != null) {
            templates.add(template);
        }
    }

    public void addAll(Template template) {
        if (template != null) {
            for (ResultTemplate t : template.toArray()) {
                add(t);
            }
        }
    }

    /**
     * Adds the result templates of another template to this one.
     */
    public void merge(Template template) {
        // No de-duplication: a result template already present is appended again.
        addAll(template);
    }

    public ResultTemplate[] toArray() {
        // Returns a new array; changing it does not change this template.
        return templates.toArray(new ResultTemplate[0]);
    }

    /**
     * Output folder of the panels saved by savePanels(String, Result).
     */
    public void setPath(String path) {
        // Stored as "" for null so the path concatenation in savePanels never meets null.
        this.path = path != null ? path : "";
    }

    /**
     * Whether one of the panels of the templates is displayed.
     */
    public boolean isShowing() {
        for (ResultTemplate t : templates) {
            if (t.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One node per result template, named after its result.
     */
    public DefaultTreeModel getPanelTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Template");
        for (ResultTemplate t : templates) {
            root.add(new DefaultMutableTreeNode(t.getName()));
        }
        return new DefaultTreeModel(root);
    }

    /**
     * Applies the templates to the result and saves its panels in the FOLDER_NAME folder of the
     * path, their names followed by title.
     */
    public void savePanels(String title, Result result) {
        // A separator is added only when missing: "out" and "out/" both give "out/Template" on a
        // "/" system.
        savePanels(path + (path.endsWith(File.separator) ? "" : File.separator) + FOLDER_NAME, title, result);
    }

    /**
     * Applies the templates to the result without showing them and saves its panels in the
     * folder, their names followed by appendix.
     */
    public void savePanels(String folder, String appendix, Result result) {
        if (result != null) {
            // false applies the templates without showing the panels.
            result.setTemplate(this, false);
            result.savePanel(folder, appendix);
        }
    }

    /**
     * Gathers the panels saved for each result in the FOLDER_NAME folder into one file per panel:
     * each panel folder (one without sub-folders) gets, inside it and named after it, the rows of
     * its tables under one heading (ResultSubPanel.mergeCsv, ".csv") and its images concatenated
     * (ImPlus.getImages, ".tif"; one file per image size, numbered "_2", "_3"... after the first).
     */
    public void mergePanels() {
        mergePanels(new File(path, FOLDER_NAME));
    }

    private static void mergePanels(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder; there is then nothing to
        // merge.
        if (files == null) {
            return;
        }
        // Sorting by name makes the merge order the same on every file system.
        Arrays.sort(files);
        boolean leaf = true;
        for (File file : files) {
            if (file.isDirectory()) {
                mergePanels(file);
                leaf = false;
            }
        }
        // Only folders without sub-folders are merged; the others just recurse.
        if (!leaf) {
            return;
        }
        String title = folder.getName();
        boolean csv = false;
        ArrayList<String> images = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // The merged csv of an earlier run does not by itself trigger another merge.
            csv |= name.endsWith(".csv") && !file.getName().equals(title + ".csv");
            if ((name.endsWith(".tif") || name.endsWith(".png") || name.endsWith(".jpg"))
                    && !file.getName().matches(Pattern.quote(title) + "(_\\d+)?\\.tif")) {
                images.add(file.getPath());
            }
        }
        try {
            if (csv) {
                ResultSubPanel.mergeCsv(folder.getPath(), title);
            }
        } catch (IOException e) {
            RJ.showError("Template.mergePanels: " + e, e);
        }
        if (!images.isEmpty()) {
            ImagePlus[] merged = ImPlus.getImages(images.toArray(new String[0]), title);
            for (int i = 0; i < merged.length; i++) {
                // First file is title.tif, then title_2.tif, title_3.tif: numbering starts at 2.
                IJ.saveAsTiff(merged[i], new File(folder, title + (i > 0 ? "_" + (i + 1) : "") + ".tif").getPath());
            }
        }
    }

    /**
     * Asks for a file and stores the template there; ".graph" is added when the name has no
     * extension.
     */
    public void store() {
        FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() != null) {
            String fileName = fileDialog.getDirectory() + fileDialog.getFile();
            if (!fileName.contains(".")) {
                fileName += EXTENSION;
            }
            store(fileName);
        }
    }

    public void store(String fileName) {
        Serializer.writeObject(this, fileName);
    }

    /**
     * Stores the template in a temporary file, deleted on exit, and returns its path; an empty
     * path when the file cannot be made.
     */
    public String storeTemp() {
        try {
            File temp = File.createTempFile("Template", EXTENSION);
            // Marked before writing so the file is removed on exit even if store fails.
            temp.deleteOnExit();
            String fileName = temp.getAbsolutePath();
            store(fileName);
            return fileName;
        } catch (IOException e) {
            RJ.showError("Template.storeTemp:" + e, e);
        }
        return "";
    }

    /**
     * Asks for a template file and loads it; null when cancelled or unreadable.
     */
    public static Template load() {
        FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Open Template", FileDialog.LOAD);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() != null) {
            return load(fileDialog.getDirectory() + fileDialog.getFile());
        }
        return null;
    }

    /**
     * Null when the file does not hold a template.
     */
    public static Template load(String fileName) {
        // A missing file returns null without calling the reader.
        Object object = new File(fileName).exists() ? Serializer.readObject(fileName, false) : null;
        // instanceof is also false for null, so an unreadable file gives null.
        return object instanceof Template ? (Template) object : null;
    }

    @Override
    public Element getElement(Document document) {
        Property p = new Property();
        // Same key the Property constructor reads back.
        p.set("TEMPLATES", toArray());
        return XmlParser.getPropertyBasedElement(document, this, p);
    }

    @Override
    public Object getObject(Element element) {
        return XmlParser.getPropertyBasedObject(element);
    }
}
