/*
 * Holds static globals shared across the plugin on top of RJ: one lazily created instance per main
 * window (MicrobeJ, ParticleJ, BatchJ, TrackM), a list of debug items and the panel that shows
 * them, a per-class Feature cache and the settings-file path. The init methods store an instance
 * and register it through addStateListener. Each instance getter that takes a flag also writes the
 * static tracker, which getNewsPath reads.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.DebugPanel;
import com.quatetec.resultJ.DebugItem;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.Snapshot;

import ij.IJ;
import ij.gui.Toolbar;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MJ extends RJ {

    /**
     * Both fields hold MicrobeJ objects; particleJ is built with the extra argument 2.
     */
    private static MicrobeJ microbeJ, particleJ;
    private static BatchJ batchj;
    private static TrackM trackM;
    /**
     * Must stay above INI_PATH: static fields initialize in textual order, and this field is not a
     * compile-time constant, so placed below it the path would end in "null".
     */
    public static String INI_PATH_EXTENSION = ".xml";
    /** The settings file of the main window, which saves its settings to the same path. */
    public static String INI_PATH = getDefaultPathParameter("MicrobeJ");
    /**
     * Written by every flag-taking instance getter, even when the instance already exists, so the
     * most recent caller's flag wins.
     */
    public static boolean tracker = false;
    public static String NEWS_URL = "http://www.imaging-tool.example/news.php";
    public static int MJ_VERSION = 1;
    public static final Color GREEN_MJ = new Color(178, 255, 102);
    /**
     * Filled by getFeatureInstance, one instance per class.
     */
    public static Map<Class, Feature> featureInstances = new HashMap<>();
    public static final boolean SPLINEFIT_ACTIVE = false;
    public static CombineStack cStack;
    public static ChannelProjection cChannel;
    public static Snapshot sSot;
    public static BatchMacroPanel bMPanel;
    public static ArrayList<DebugItem> debugItems = new ArrayList<>();
    public static DebugPanel debugPanel;
    public static Feature DEFAULT_FEATURE = new Feature();
    
    static void initMicrobeJ(MicrobeJ instance) {
        microbeJ = instance;
        addStateListener(microbeJ);
    }

    static void initBatchJ(BatchJ instance) {
        batchj = instance;
        addStateListener(batchj);
    }

    static void initTrackJ(TrackM instance) {
        trackM = instance;
        addStateListener(trackM);
        
    }

    static void initParticleJ(MicrobeJ instance) {
        particleJ = instance;
        addStateListener(particleJ);
    }

    /**
     * With tracker false the result is NEWS_URL plus "?nostats"; with tracker true it is NEWS_URL
     * unchanged.
     */
    public static String getNewsPath() {
        String out = NEWS_URL;
        if (!tracker) {
            out += "?nostats";
        }
        return out;
    }

    public static MicrobeJ getMicrobeJInstance() {
        return getMicrobeJInstance(true);
    }

    public static MicrobeJ getMicrobeJInstance(boolean tracker) {
        MJ.tracker = tracker;
        // Constructs the window only on the first call; later calls return the same object.
        microbeJ = (microbeJ == null) 
                ? new MicrobeJ("MicrobeJ")
                : microbeJ;
        return microbeJ;
    }
    public static MicrobeJ getParticleJInstance() {
        return getParticleJInstance(true);
    }

    public static MicrobeJ getParticleJInstance(boolean tracker) {
        MJ.tracker = tracker;
        particleJ = (particleJ == null) 
                ? new MicrobeJ("ParticleJ", 2)
                : particleJ;
        return particleJ;
    }

    public static BatchJ getBatchJInstance() {
        return getBatchJInstance(true);
    }

    public static BatchJ getBatchJInstance(boolean tracker) {
        MJ.tracker = tracker;
        batchj = (batchj == null) 
                ? new BatchJ()
                : batchj;
        return batchj;
    }

    public static TrackM getTrackJInstance() {
        return getTrackJInstance(true);
    }

    /**
     * Unlike the other getters, a new TrackM is created through initTrackJ, so it is also
     * registered as a state listener.
     */
    public static TrackM getTrackJInstance(boolean tracker) {
        MJ.tracker = tracker;
        if (trackM == null) {
            initTrackJ(new TrackM());
        }
        return trackM;
    }

    public static void setList(ListOfParticle cur) {
        // Goes through the no-argument getter, so this also sets tracker to true and may create
        // the main window.
        MicrobeJ mj = MJ.getMicrobeJInstance();
        EditListPanel panel = (mj != null) ? mj.getListPanel() : null;
        if (panel != null) {
            panel.setList(cur);
            // Macro tools are removed on every call, and the ParticleSelecter tool is added only
            // for a non-empty list; without a list panel nothing changes.
            Toolbar.removeMacroTools();
            if (!cur.isEmpty()) {
                Toolbar.addPlugInTool(new ParticleSelecter());
            }
        }
    }

    public static void resetList() {
        // An empty list clears the panel and leaves no ParticleSelecter tool installed.
        setList(new ListOfParticle());
    }
    
    public static void resetDebugItems() {
        debugItems.clear();
    }
    
    public static void addDebugItems(DebugItem item) {
        debugItems.add(item);
    }
    
    public static void resetDebugPanel() {
        debugPanel = null;
    }
    /**
     * Does nothing with no items; an existing panel only gets the new items, while a missing one
     * is created, filled and shown, which is what follows resetDebugPanel.
     */
    public static void showDebugItems() {
        if (!debugItems.isEmpty()) {
            if (debugPanel != null) {
                debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
            } else {
                debugPanel = new DebugPanel();
                debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
                debugPanel.showFrame();
            }
        }
    }
    
    public static Feature getFeatureInstance(Class c) {
        Feature f =  featureInstances.get(c);
        if (f != null) return f;
        try {
            // Uses the class's no-argument constructor; instantiation failures are ignored.
            Object obj = c.newInstance();
            if (obj instanceof Feature) f =  (Feature) obj;
        } catch (InstantiationException | IllegalAccessException ignored) {}
        if (f != null) {
            featureInstances.put(c, f);
            return f;
        }
        // The fallback is not cached, so the next call for that class tries instantiation again.
        return DEFAULT_FEATURE;
    }
    
    public static String getDefaultPathParameter(String name) {
        String imagej = IJ.getDirectory("imagej");
        // The ImageJ directory, the name and the extension are joined directly, e.g. name
        // "MicrobeJ" gives the directory followed by "MicrobeJ.xml".
        return imagej + name + INI_PATH_EXTENSION;
    }
}
