/*
 * Provides a static toolkit shared across the application: status and progress reporting, escape
 * and developer-mode flags, locale-independent number and time formatting, file-chooser and
 * filename helpers, reflection readers for public static fields, and a registry of chart classes.
 * Class loading builds the decimal formatters and registers every class in CHART_CLASS, so d2s and
 * getCharts need no setup. Messages go from showStatus, showWarning and showError into show. Show
 * updates the ImageJ status bar unless silent and notifies each registered listener. It records a
 * Status entry for warnings and errors, or for any message when logging is on. Icons and key-value
 * metadata from a bundled resource are loaded lazily and cached in public static maps.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.BarChart;
import com.quatetec.resultJ.chart.BarChartStat;
import com.quatetec.resultJ.chart.BoxAndWhisker;
import com.quatetec.resultJ.chart.BoxJitter;
import com.quatetec.resultJ.chart.BoxNotched;
import com.quatetec.resultJ.chart.BoxShape;
import com.quatetec.resultJ.chart.BoxViolin;
import com.quatetec.resultJ.chart.DensityCell;
import com.quatetec.resultJ.chart.DensityChart;
import com.quatetec.resultJ.chart.GridChartCorrelation;
import com.quatetec.resultJ.chart.GridChartProportion;
import com.quatetec.resultJ.chart.GridChartScore;
import com.quatetec.resultJ.chart.GridChartShape;
import com.quatetec.resultJ.chart.GridChartTree;
import com.quatetec.resultJ.chart.HeatMap;
import com.quatetec.resultJ.chart.Histogram;
import com.quatetec.resultJ.chart.HistogramCell;
import com.quatetec.resultJ.chart.ProfileChart;
import com.quatetec.resultJ.chart.ProfileTreeChart;
import com.quatetec.resultJ.chart.PulseChart;
import com.quatetec.resultJ.chart.RadialChart;
import com.quatetec.resultJ.chart.SuperPlot;
import com.quatetec.resultJ.chart.SwarmPlot;
import com.quatetec.resultJ.chart.TreeChart;
import com.quatetec.resultJ.chart.XYHeatMap;
import com.quatetec.resultJ.chart.XYScatter;
import com.quatetec.resultJ.chart.XYScatterCellDensity;
import com.quatetec.resultJ.chart.XYScatterCellPolar;
import com.quatetec.resultJ.chart.XYScatterCellSize;
import com.quatetec.resultJ.chart.XYScatterCellSizeDensity;
import com.quatetec.resultJ.chart.XYScatterCellSizePole;
import com.quatetec.resultJ.chart.XYScatterCoord;
import com.quatetec.resultJ.chart.XYScatterDensity;
import com.quatetec.resultJ.chart.XYScatterFitted;
import com.quatetec.resultJ.chart.XYScatterProfile;
import com.quatetec.resultJ.chart.XYScatterProfileStat;
import com.quatetec.resultJ.chart.XYScatterStat;
import com.quatetec.resultJ.chart.XYShape;
import com.quatetec.resultJ.chart.XYShapeCellSize;
import com.quatetec.resultJ.chart.XYShapeScatter;
import com.quatetec.resultJ.chart.XYZScatter;
import com.quatetec.resultJ.chart.XYZScatterProfile;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.BooleanValue;
import com.quatetec.resultJ.value.ColorValue;
import com.quatetec.resultJ.value.MultiNumberArrayValue;
import com.quatetec.resultJ.value.TextValue;
import com.quatetec.resultJ.value.Value;

import ij.IJ;
import ij.ImageJ;
import ij.Prefs;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * All members are static, so the flags and registries here are process-wide: setting silent or
 * developer mode from one caller changes behaviour for every other caller.
 */
public class RJ 
{
	/**
	 * Read once at class load and lowercased, so the platform checks below are case-insensitive
	 * substring tests; "Windows 10" becomes "windows 10" and matches "win".
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();		
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * All four flags start false. escapePressed is set by setKeyDown or setEscape and cleared by
	 * resetEscape. silent suppresses ImageJ status, progress and log output. log makes show record
	 * plain status messages as well.
	 */
	private static boolean escapePressed, devMode, silent, log;
	/**
	 * Cache filled by getIcon, keyed by the short name passed in rather than the full resource
	 * path.
	 */
	public static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
	/**
	 * Filled lazily by getMeta(String) on first lookup from the bundled metadata resource.
	 */
	public static Map<String, String> meta = new HashMap<String, String>();
	
	/**
	 * Notified by show, setLoadingState and clearStatus; null entries are skipped rather than
	 * removed.
	 */
	public static final ArrayList<StateListener> stateListeners = new ArrayList<StateListener>();		
	/**
	 * Registry seeded from CHART_CLASS in the static initializer; addChart keeps it free of
	 * duplicates.
	 */
	public static final ArrayList<Class> CHARTS = new ArrayList<Class>();	
	public static final char[] SPECIAL_CHARACTERS 	= 
			new char[]{'_', '?', '#', '$', '\u00a4', '\u00b5', '\u00a3', '%', '\u00a7', '\u00e8', '\u00e9', '\u00e7', '@'};
	/**
	 * Must be declared after SPECIAL_CHARACTERS, because static fields initialize in textual
	 * order; the empty glue joins the characters with no separator.
	 */
	public static final String SPECIAL_CHARACTERS_STRING = RJ.implode("", SPECIAL_CHARACTERS);
	
	/**
	 * Index-aligned with COLOR_VALUE: the name at position i labels the color at position i, so
	 * both arrays must change together.
	 */
	public static final String[] COLOR_NAME  		= 
		new String[]{"black","blue","cyan","darkGray","gray","green","lightGray","magenta","orange","pink","red","white","yellow"};
	public static final Color[] COLOR_VALUE 		= 
		new Color[]{Color.black,Color.blue,Color.cyan,Color.darkGray,Color.gray,Color.green,Color.lightGray,Color.magenta,Color.orange,Color.pink,Color.red,Color.white,Color.yellow};
	
	public static final String PARENT_ASSOCIATION 				= "PARENT";
	public static final String PARENT_ASSOCIATION_LOCATION 		= "location";
	public static final String PARENT_ASSOCIATION_LOCALIZATION 	= "localization";
	public static final String PARENT_ASSOCIATION_DISTANCE 		= "distance";
	public static final String PARENT_ASSOCIATION_CART 			= "cartesian";
	public static final String PARENT_ASSOCIATION_ORTH 			= "orthogonal";
	public static final String PARENT_ASSOCIATION_NORM 			= "normalized";	
	public static final String PARENT_ASSOCIATION_POLAR 		= "cylindrical";	
	
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);	
	public static final Color BORDER = new Color(204, 204, 204);
	public static final Color BORDER_RAISED = new Color(102, 102, 102);
	public static final Color BACKGROUND = new Color(240, 240, 240);
	/**
	 * Prefix stripped by getSimplifiedClassName to shorten fully-qualified names of classes in
	 * this package.
	 */
	public static final String PACKAGE_NAME = "com.quatetec.resultJ.";
	
	/**
	 * The static initializer adds these in sequence, so this is the initial order getCharts
	 * returns.
	 */
	public static final Class[] CHART_CLASS = new Class[]{
			XYScatter.class,
			XYScatterStat.class,
			XYScatterCoord.class,
			XYScatterFitted.class,		
			XYZScatter.class,
			XYShapeScatter.class,
			XYScatterDensity.class,
			XYHeatMap.class,		
			
			RadialChart.class,
			BarChart.class,
			BarChartStat.class,
			BoxAndWhisker.class,
			BoxNotched.class,
			BoxViolin.class,
			BoxJitter.class,
			SwarmPlot.class,
			SuperPlot.class,
			Histogram.class,	
			DensityChart.class,
			HeatMap.class,
			
			XYScatterCellPolar.class,
			XYScatterCellDensity.class,
			XYScatterCellSize.class,
			XYScatterCellSizeDensity.class,
			XYScatterCellSizePole.class,
			HistogramCell.class,	
			DensityCell.class,
			
			XYShape.class,
			XYScatterProfile.class,
			XYScatterProfileStat.class,
			XYZScatterProfile.class,			
			
			GridChartCorrelation.class,
			GridChartProportion.class,
			BoxShape.class,			
			XYShapeCellSize.class,
			GridChartShape.class,
			
			PulseChart.class,
			TreeChart.class,
			GridChartScore.class,
			GridChartTree.class,
			
			ProfileChart.class,
			ProfileTreeChart.class
		};
	
	/**
	 * One formatter per entry of DECIMALS, so DF[i] prints exactly i decimals; d2s clamps its
	 * index to 0..DECIMALS_MAX to stay inside the array.
	 */
	private static final DecimalFormat[] DF;
	private static final DecimalFormatSymbols DFS;
	/**
	 * Index i holds the all-zero fraction DF[i] prints for a whole number, which d2s strips so 5
	 * prints as "5" rather than "5.000".
	 */
	private static final String[] DECIMALS 			= new String[]{"", ".0", ".00",".000", ".0000", ".00000", ".000000", ".0000000", ".00000000", ".000000000"};
	/**
	 * Auto-mode magnitude thresholds indexed by decimal count; entries 0 and 1 are zero, and no
	 * absolute value is below zero, so auto mode never picks 0 or 1 decimals.
	 */
	private static final double[] DECIMALS_VALUE 	= new double[]{0, 0, 0.99, 0.099, 0.0099, 0.00099, 0.000099, 0.0000099, 0.00000099, 0.000000099};
	static {
		// Fixing the separator to '.' keeps d2s output the same under every default locale, never
		// "0,5" where a comma is the local separator.
		DFS = new DecimalFormatSymbols();
		DFS.setDecimalSeparator('.');
		DF = new DecimalFormat[DECIMALS.length]; 
		for (int i=0; i<DF.length; i++)
			DF[i] = new DecimalFormat("0"+DECIMALS[i], DFS);
		// CHART_CLASS is declared above this block, so it is already filled when the loop runs.
		for (Class c: CHART_CLASS) addChart(c);
	}
	
	/**
	 * Special decimals arguments for d2s: AUTO picks the count from the magnitude, RAW bypasses
	 * formatting through Double.toString, and any other count is clamped to 0..DECIMALS_MAX.
	 */
	public static final int DECIMALS_AUTO = -1;
	public static final int DECIMALS_MAX = 9;
	public static final int DECIMALS_RAW = 10;
	
	public static final int CHANNEL_MAXCOUNT = 6;
	
	public static final ExtendedDoubleEvaluator evaluator = new ExtendedDoubleEvaluator();	

	// ##########   METHODS   ##########
	
	public static void addStateListener(StateListener listener) {
		// Duplicates are not checked, so adding the same listener twice notifies it twice.
		stateListeners.add(listener);
	}
	
	public static void setLog(boolean enable) {
		log = enable;
	}
	public static void setSilent(boolean enable) {
		silent = enable;
	}
	/**
	 * Only the escape key has an effect. It sets the flag and also reports an error status, which
	 * listeners record even with logging off because the type is non-zero.
	 */
	public static void setKeyDown(int code) {
		switch (code) {
			case KeyEvent.VK_ESCAPE : escapePressed = true; showError("Escape Key pressed"); break;
		}
	}
	public static void setEscape() {
		escapePressed = true;
	}
	/**
	 * Also clears ImageJ's own escape flag, since escapePressed() reports true if either flag is
	 * set.
	 */
	public static void resetEscape() {
		escapePressed = false;
		IJ.resetEscape();
	}
	public static void setDevMode() {
		devMode = true;
	}	
	public static void switchDevMode() {
		devMode = !devMode;
	}	
	public static boolean isDevMode() {
		return devMode;
	}			
	/**
	 * Developer mode alone is enough; otherwise the local host name must start with the fixed
	 * prefix, and a failed host lookup counts as not local.
	 */
	public static boolean isLocalMode() {
		if (isDevMode()) return true;
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			if (hostname != null && hostname.startsWith("labhost")) return true;			
		}
		catch (UnknownHostException ex) {}
		return false;
	}
	public static boolean escapePressed() {
		return escapePressed || IJ.escapePressed();
	}	
	/**
	 * Splits the duration into days, hours, minutes, seconds and milliseconds but prints at most
	 * the two largest levels present. Example: 3723500 ms gives d=0, h=1, m=2, s=3, r=500, and
	 * prints "1 h 2 m" because seconds need h and d to be zero.
	 */
	public static String formatTime(double ms) {
		int d = (int) Math.floor(ms / (24 * 60 * 60 * 1000));
		ms -= d * (24 * 60 * 60 * 1000);
		int h = (int) Math.floor(ms / (60 * 60 * 1000));
		ms -= h * (60 * 60 * 1000);
		int m = (int) Math.floor(ms / (60 * 1000));
		ms -= m * (60 * 1000);
		int s = (int) Math.floor(ms / 1000);
		// Rounding up the remainder means 0.2 ms prints as "1 ms"; only a zero remainder drops the
		// millisecond part.
		int r = (int) Math.ceil(ms - s * 1000);
		String f = (d > 0 ? d + " d " : "")
				+ (h > 0 ? h + " h " : "")
				+ (m > 0 && d == 0 ? m + " m " : "")
				+ (s > 0 && h == 0 && d == 0 ? s + " s " : "")
				+ (r > 0 && m == 0 && h == 0 && d == 0 ? r + " ms " : "");
		// Each part ends in a space, so the last character is trimmed; an empty result, as for 0
		// ms, becomes "<1 ms".
		return f.length() > 0 ? f.substring(0, f.length()-1) : "<1 ms";
	}	
	/**
	 * Prints only in developer mode and when not silent; l below prints unconditionally.
	 */
	public static void log(String s) {
		if (!silent && RJ.isDevMode()) IJ.log(s);
	}
	public static void l(String s) {
		IJ.log(s);
	}	
	/**
	 * showStatus passes type 0. The ImageJ status bar is updated unless silent, even for an empty
	 * string; listeners see only non-empty text. A Status entry is added for non-zero types, or
	 * for any message when logging is enabled.
	 */
	public static void show(int type, String s) {
		if (!silent && s != null) IJ.showStatus(s);
		if (s != null && !s.isEmpty()) {
			for (StateListener it: stateListeners) if (it != null) it.setStatus(s);
			if (log || type != 0) {
				Status o = new Status(type, s);
				for (StateListener it: stateListeners) if (it != null) it.addStatus(o);
			}
		}
	}	
	/**
	 * Reaches listeners only; the ImageJ status bar is not touched.
	 */
	public static void setLoadingState(boolean isLoading) { 
		for (StateListener it: stateListeners) if (it != null) it.setLoadingState(isLoading);
	}
	/**
	 * Clears the ImageJ status bar regardless of the silent flag, then blanks each listener's
	 * status without recording a Status entry.
	 */
	public static void clearStatus() {
		IJ.showStatus("");
		for (StateListener it: stateListeners) if (it != null) it.setStatus("");
	}
	public static void showStatus(String s) {
		show(0, s);
	}
	public static void showWarning(String s) {
		show(Status.WARNING, s);
	}
	public static void showError(String s) {
		showError(s, null);
	}
	/**
	 * The exception argument is not passed on; only the message reaches show as an error.
	 */
	public static void showError(String s, Exception e) {
		show(Status.ERROR, s);
	}
	public static void showProgress(double value) {
		if (!silent) IJ.showProgress(value);
	}		
	public static void clearMemory() {
		showStatus("Clear Memory");
		System.gc();
		showStatus("");
	}	
	/**
	 * percentage is a fraction, not a percent: with 0.8 the collection runs only when used memory
	 * exceeds 80% of ImageJ's maximum.
	 */
	public static void clearMemory(double percentage) {
		if (IJ.currentMemory() / (double) IJ.maxMemory() > percentage) clearMemory();
	}	
	public static void setLookAndFeel() {
		try {			
			// Preferred look-and-feel names in priority order; the first one installed on this JVM
			// is applied.
			String[] JVMNAMES = {"Windows", "Mac OS X", "Nimbus"};
			for (String s: JVMNAMES) {
				UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
				boolean primaryFound = false;
				for(UIManager.LookAndFeelInfo i: lfs) {
					if (s.equals(i.getName())) {
						UIManager.setLookAndFeel(i.getClassName());						
						primaryFound = true;
						break;
					}
				}
				// The overrides below apply only when one of the named look and feels was found;
				// otherwise the UI defaults are left unchanged.
				if (primaryFound) {
					UIManager.put("Panel.background", BACKGROUND);
					UIManager.put("CheckBox.background", BACKGROUND);
					UIManager.put("Button.background", BACKGROUND);
					UIManager.put("ComboBox.background", BACKGROUND);
					
					UIManager.put("PopupMenu.background", Color.WHITE);
					UIManager.put("PopupMenu.border", BorderFactory.createLineBorder(BORDER));
					UIManager.put("PopupMenu.font", new Font("Tahoma", Font.PLAIN, 10));
					
					UIManager.put("MenuItem.background", Color.WHITE);
					UIManager.put("MenuItem.opaque", true);
					UIManager.put("MenuItem.checkIcon", new BlankIcon());
					UIManager.put("MenuItem.afterCheckIconGap", 0);
					UIManager.put("MenuItem.iconTextGap", 0);
					UIManager.put("MenuItem.checkIconOffset", 0);									
					UIManager.put("MenuItem.selectionBackground", Color.GRAY);				
					UIManager.put("MenuItem.font", new Font("Tahoma", Font.PLAIN, 10));				
										
					UIManager.put("Menu.background", Color.WHITE);
					UIManager.put("Menu.opaque", true);
					UIManager.put("Menu.selectionBackground", Color.GRAY);
					UIManager.put("Menu.font", new Font("Tahoma", Font.PLAIN, 10));
					UIManager.put("Menu.iconTextGap", 0);
					UIManager.put("Menu.checkIcon", new BlankIcon());
					UIManager.put("Menu.afterCheckIconGap", 0);
					UIManager.put("Menu.checkIconOffset", 0);
					
					UIManager.put("Separator.background", new Color(204,204,204));
					UIManager.put("Separator.foreground", Color.WHITE);	
					UIManager.put("Separator.opaque", true);
					UIManager.put("Separator.thickness", 2);
					
					UIManager.put("TextField.background", Color.WHITE);					
					
					UIManager.put("SplitPane.highlight", BORDER);
					UIManager.put("SplitPane.darkShadow", BORDER);
					UIManager.put("SplitPane.shadow", BORDER);
					UIManager.put("SplitPaneDivider.border", BorderFactory.createLineBorder(BACKGROUND));
					
					UIManager.put("ComboBox.squareButton", true);
					// Stops the outer loop so a lower-priority look and feel cannot replace the
					// one just applied.
					break;
				}
			}						
		}
		catch (Exception e) { RJ.showError("RJ.setLookAndFeel: "+e, e); }
	}
	/**
	 * Compares the active look and feel's display name, so it is true whenever that name matches,
	 * whether or not setLookAndFeel chose it.
	 */
	public static boolean isMacLookAndFeel() {
		if (UIManager.getLookAndFeel() != null) return "Mac OS X".equals(UIManager.getLookAndFeel().getName());
		return false;
	}
	public static ImageIcon getLoadingIcon() {
		return getIcon("loading2");
	}
	/**
	 * Loads icon/<path>.gif relative to this class's package and caches it by path. A missing
	 * resource returns null and is not cached, so the lookup repeats on every call.
	 */
	public static ImageIcon getIcon(String path) {
		ImageIcon icon = null;
		if (icons.containsKey(path)) icon = icons.get(path);
		else {
			URL url = RJ.class.getResource("icon/"+path+".gif");
			if (url != null) {
				icon = new ImageIcon(url);
				icons.put(path, icon);
			}			
		}		
		return icon;
	}
	/**
	 * Checks run in order and the first match wins. Plain Java types and the specific value
	 * classes come first. Only an AbstractValue that matched nothing above is unwrapped through
	 * get() and classified again, recursively.
	 */
	public static ImageIcon getTypeIcon(Object object) {
		if (object instanceof String || object instanceof TextValue) return getIcon("type_string");
		if (object instanceof Double || object instanceof Float || object instanceof Integer || object instanceof Value) return getIcon("type_number");
		if (object instanceof Boolean || object instanceof BooleanValue) return getIcon("type_boolean");
		if (object instanceof Color || object instanceof ColorValue) return getIcon("type_color");
		if (object instanceof Property) return getIcon("type_string");
		if (object instanceof float[] || object instanceof MultiNumberArrayValue || object instanceof NumberArray) return getIcon("type_array_number");
		if (object instanceof ImProcessor || object instanceof ImPlus) return getIcon("type_image");
		if (object instanceof AbstractValue) return getTypeIcon(((AbstractValue) object).get());
		return getIcon("type_default");
	}
	/**
	 * Extensions keep their dot and are compared case-sensitively; null or dotless names are
	 * skipped. Example: {"a.tif", "b.tif", "c"} gives ".tif", {"a.tif", "b.TIF"} gives null, and a
	 * list with no dotted names gives null.
	 */
	public static String getCommonExtension(String[] list) {
		String ext = null;
		for (String s: list)
			if (s != null && s.contains(".")) {
				String e = s.substring(s.lastIndexOf("."), s.length());
				if (ext == null || ext.equals(e)) ext = e;
				else return null;
			}
		return ext;
	}	
	/**
	 * Groups names by extension including the dot, keeping input order within each group. Every
	 * entry must be non-null and contain a dot, because lastIndexOf returns -1 and substring(-1)
	 * throws.
	 */
	public static Map<String, ArrayList<String>> sortFileByExtension(String[] list) {
		Map<String, ArrayList<String>> r = new HashMap<String, ArrayList<String>>();
		for (String s: list) {			
			String e = s.substring(s.lastIndexOf("."), s.length());
			if (r.containsKey(e)) r.get(e).add(s);
			else {
				ArrayList<String> l = new ArrayList<String>();
				l.add(s);
				r.put(e, l);
			}
		}
		return r;
	}
	/**
	 * These are independent substring tests on the lowercased OS name; nothing makes them mutually
	 * exclusive.
	 */
	public static boolean isWindows() {
		return (OS.contains("win"));
	}
	public static boolean isMac() {
		return (OS.contains("mac"));
	}
	public static boolean isUnix() {
		return (OS.contains("nix") || OS.contains("nux") || OS.contains("aix"));
	}
	public static boolean isSolaris() {
		return (OS.contains("sunos"));
	}
	/**
	 * Return string representation of the given value
	 * 
	 * @param value the value to convert 
	 * @return string representation of the given value
	 */
	public static String d2s(double value) {
		return d2s(value, DECIMALS_AUTO);
	}
	/**
	 * Return string representation of the given value
	 * <p>
	 * Number of digits can be set with decimals parameter 
	 * Use RJ.DECIMALS_MAX for maximum digits (up to 9)
	 * Use -1 RJ.DECIMALS_AUTO for automatic number of digits
	 * 
	 * @param value the value to convert 
	 * @param decimals the number of digits
	 * @return string representation of the given value
	 */	
	public static String d2s(double value, int decimals) {
		// NaN and infinities print as Java's own text, such as "NaN" or "Infinity", before any
		// formatting.
		if (Double.isNaN(value) || Double.isInfinite(value)) return value + "";
		if (decimals == DECIMALS_RAW) return Double.toString(value);
		// Values at or above the largest float print as a fixed short string instead of a long run
		// of digits.
		if (value >= Float.MAX_VALUE) return "3.4e38";
		// Auto mode scans DECIMALS_VALUE from the finest threshold down and keeps the first index
		// whose threshold exceeds the value's magnitude. Example: 0.05 is below 0.099, so it gets 3 decimals;
		// 0.5 is below 0.99, so it gets 2; 5 matches no threshold and keeps the default of 3.
		if (decimals == DECIMALS_AUTO) {	
			// find correct number of digits			
			decimals = 3;
			for (int i=DECIMALS_VALUE.length-1; i>=0; i--)
				if (Math.abs(value) < DECIMALS_VALUE[i]) {
					decimals = i;
					break;
				}
		}
		// Clamping keeps the index inside DF for explicit counts below zero or above DECIMALS_MAX;
		// an AUTO result is already within 2..9.
		if (decimals < 0) decimals = 0;		
		if (decimals >= DECIMALS_MAX) decimals = DECIMALS_MAX;
		// Only an all-zero fraction is removed: with 3 decimals, 5 formats as "5.000" and becomes
		// "5", while 2.5 stays "2.500". DecimalFormat's default half-even rounding applies.
		String r = DF[decimals].format(value).replace(DECIMALS[decimals], "");
		return r;
	}	
	/**
	 * currentDirectory must be non-null. When it is empty, the last folder stored under a
	 * title-specific preference key is used. Returns the chosen folder's absolute path, or an
	 * empty string on cancel.
	 */
	public static String showDirectoryChooser(String title, String currentDirectory) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		String filepath;		
		if (!currentDirectory.isEmpty()) filepath = currentDirectory;
		else filepath = Prefs.get("MicrobeJ.DirectoryChooser_"+title+".filepath", "");
		if (filepath != null && !filepath.isEmpty()) fc.setCurrentDirectory(new File(filepath));
		int returnVal = fc.showSaveDialog(IJ.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			filepath = f.getAbsolutePath();
			// The parent, not the chosen folder, is stored, so the next dialog with this title
			// opens one level above the last choice.
			Prefs.set("MicrobeJ.DirectoryChooser_"+title+".filepath", f.getParent());
		} else
			filepath = "";
		return filepath;
	}	
	public static String showFileChooser(String title, String currentDirectory) {
		// No filters are added, so the chooser keeps its default all-files filter and the chosen
		// path comes back unchanged.
		return showFileChooser(title, currentDirectory, new String[]{});
	}	
	public static String showFileChooser(String title, String currentDirectory, String[] extension) {
		ArrayList<FileExtension> al = new ArrayList<FileExtension>();
		// Each extension becomes a filter described as "<EXT> <title> Files"; "tif" with title
		// "Results" gives "TIF Results Files".
		for (String e: extension) al.add(new FileExtension(e.toUpperCase()+" "+title+" Files", e));
		return showFileChooser(title, currentDirectory, al.toArray(new FileExtension[]{}));		
	}
	/**
	 * Unlike showDirectoryChooser, cancelling returns null rather than an empty string. The first
	 * filter, if any, is preselected, and the chosen file's parent is stored under a
	 * title-specific key.
	 */
	public static String showFileChooser(String title, String currentDirectory, FileExtension[] extension) {
		String filepath = null;
		JFileChooser fc = new JFileChooser();
		for (FileExtension e: extension) fc.addChoosableFileFilter(e);
		if (extension.length > 0) fc.setFileFilter(extension[0]);
		if (!currentDirectory.isEmpty()) filepath = currentDirectory;
		else filepath = Prefs.get("MicrobeJ.FileChooser_"+title+".filepath", "");
		if (filepath != null && !filepath.isEmpty()) fc.setCurrentDirectory(new File(filepath));
		int returnVal = fc.showSaveDialog(IJ.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			FileFilter filter = fc.getFileFilter();
			FileExtension extensionFileFilter = filter instanceof FileExtension ? (FileExtension) filter : null;
			Prefs.set("MicrobeJ.FileChooser_"+title+".filepath", f.getParent());
			String ext = FileExtension.getExtension(f);			
			// With a FileExtension filter active, a file it accepts keeps its path and any other
			// takes that filter's setExtension result. With the all-files filter, a name that
			// already has an extension is kept; otherwise the first filter's setExtension is used
			// if filters exist, else the raw path.
			if (extensionFileFilter != null) { 
				if (filter.accept(f)) filepath = f.getAbsolutePath();
				else filepath = extensionFileFilter.setExtension(f);
			}
			else if (ext != null) filepath = f.getAbsolutePath();
			else if (extension.length > 0) filepath = extension[0].setExtension(f);
			else filepath = f.getAbsolutePath();			
		} else
			filepath = null;
		return filepath;
	}
	/**
	 * True if any filter accepts the file; an empty array gives false.
	 */
	public static boolean isAccepted(File f, FileExtension[] extension) {
		for (FileExtension e: extension)
			if (e.accept(f))
				return true;
		return false;
	}
	/**
	 * Matches by exact description; with no match the first filter is the fallback, and an empty
	 * array gives null.
	 */
	public static FileExtension getExtension(String description, FileExtension[] extension) {
		for (FileExtension e: extension)
			if (description.equals(e.getDescription()))
				return e;
		return (extension.length > 0) ? extension[0] : null;
	}
	/**
	 * Measures with the ImageJ window's graphics context, so it returns null when there is no
	 * ImageJ instance or it has no graphics yet; callers must handle null.
	 */
	public static Rectangle2D getBounds(String text, Font font) {	
		ImageJ ij = IJ.getInstance();
		Graphics g = (ij != null) ? ij.getGraphics() : null;
		FontMetrics fm = (g != null) ? g.getFontMetrics(font) : null;
		return (fm != null) ? fm.getStringBounds(text, g) : null;
	}
	/**
	 * The sign of x selects the side. For x >= 0 the label starts offset pixels right of x. For x
	 * < 0 it is moved left by its own width and right-justified, so it ends near |x| + offset. y
	 * is always taken as |y| and the label is raised by offset. Empty text returns null.
	 */
	public static TextRoi getLabelRoi(String text, double x, double y, int offset, Font font, Color color) {
		if (text.length() > 0) {
			TextRoi roi = new TextRoi(Math.abs(x)+offset, Math.abs(y)-offset, text, font);
			roi.setStrokeColor(color);
			if (x < 0) {
				Rectangle bounds = roi.getBounds();
				roi.setLocation(bounds.x-bounds.width, bounds.y);
				roi.setJustification(TextRoi.RIGHT);
			}
			return roi;
		}
		return null;
	}
	/**
	 * replace removes every occurrence of the package prefix, not only a leading one.
	 */
	public static String getSimplifiedClassName(String className) {
		return className.replace(PACKAGE_NAME, "");
	}
	/**
	 * Returns a new array, so changing it does not alter the registry.
	 */
	public static Class[] getCharts() {
		return CHARTS.toArray(new Class[]{});
	}
	public static void addChart(Class cls) {
		if (!CHARTS.contains(cls)) CHARTS.add(cls);
	}
	public static void removeChart(Class cls) {
		CHARTS.remove(cls);
	}	
	/**
	 * Expects a fully-qualified name for Class.forName. null, empty and "*none*" map silently to
	 * ResultChart; an unknown name reports an error and also falls back to ResultChart.
	 */
	public static Class getChartClass(String className) {
		if (className == null || "*none*".equals(className) || className.isEmpty()) return ResultChart.class;
		Class c = null;
		try { c = Class.forName(className); }
		catch (ClassNotFoundException e) { RJ.showError("RJ.getChartClass: "+e, e); return ResultChart.class; } 
		return c;
	}	
	/**
	 * Reads a public static field by reflection, hence the null receiver. A missing field reports
	 * an error; missing, null or non-String values all yield an empty string.
	 */
	public static String getStringField(Class cls, String field) {
		Object o = null;
		if (cls != null)
			try {
				Field f = cls.getField(field);
				o = f.get(null);
				if (!(o instanceof String)) return "";
			}
			catch (NoSuchFieldException e) { RJ.showError("RJ.getStringField: "+e, e); }
			catch (IllegalAccessException e) { RJ.showError("RJ.getStringField: "+e, e); }
		return (o != null) ? (String)o : "";		
	}			
	/**
	 * Same lookup as getStringField; failures report an error and return 0, which callers cannot
	 * tell apart from a real 0.
	 */
	public static int getIntField(Class cls, String field) {
		int i = 0;
		if (cls != null)
			try { 
				Field f = cls.getField(field);
				i = f.getInt(null);
			}
			catch (NoSuchFieldException e) { RJ.showError("RJ.getIntField: "+e, e); }
			catch (IllegalAccessException e) { RJ.showError("RJ.getIntField: "+e, e); }
		return i;		
	}
	/**
	 * Returns NaN when the class is null or the field cannot be read, so a failure stays
	 * distinguishable from any real value.
	 */
	public static double getDoubleField(Class cls, String field) {
		double d = Double.NaN;
		if (cls != null)
			try {
				Field f = cls.getField(field);
				d = f.getDouble(null);
			}
			catch (NoSuchFieldException e) { RJ.showError("RJ.getDoubleField: "+e, e); }
			catch (IllegalAccessException e) { RJ.showError("RJ.getDoubleField: "+e, e); }
		return d;		
	}
	public static boolean getBooleanField(Class cls, String field) {
		boolean b = false;
		if (cls != null)
			try {
				Field f = cls.getField(field);
				b = f.getBoolean(null);
			}
			catch (NoSuchFieldException e) { RJ.showError("RJ.getBooleanField: "+e, e); }
			catch (IllegalAccessException e) { RJ.showError("RJ.getBooleanField: "+e, e); }			
		return b;		
	}
	/**
	 * Accepts a String[] field as is, or a boolean[] field converted to "1"/"0"; any other type
	 * gives an empty array. With n > 0 the result is a copy sized to exactly n with nulls replaced
	 * by "", so {"a"} and n=3 give {"a", "", ""}. With n <= 0 a String[] field's own array is
	 * returned.
	 */
	public static String[] getStringArrayFields(Class cls, String field, int n) {
		String[] a = new String[]{};
		if (cls != null)
			try {					
				Field f = cls.getField(field);
				Object o = f.get(null);					
				if (o instanceof String[])
					a = (String[]) o;					
				else if (o instanceof boolean[]) {
					boolean[] b = (boolean[]) o;
					a = new String[b.length];
					for (int i=0; i<b.length; i++) a[i] = b[i] ? "1":"0";
				}					
			} 
			catch (NoSuchFieldException e) { RJ.showError("RJ.getStringArrayFields: "+e, e); }
			catch (IllegalAccessException e) { RJ.showError("RJ.getStringArrayFields: "+e, e); }
		if (n > 0) {
			a = Arrays.copyOf(a, n);
			for (int i=0; i<a.length; i++) a[i] = (a[i] != null) ? a[i] : "";
		}
		return a;		
	}
	public static String getVersion() {
		String cp = getMeta("version_short");
		return cp != null ? cp : "5.x";
	}
	public static String getFullVersion() {
		String cp = getMeta("version_full");
		return cp != null ? cp : "5.x";
	}	
	/**
	 * With none=true the result is {"*none*", "ch1", ..., "ch6"}, 7 entries; otherwise the 6
	 * channel names.
	 */
	public static String[] getChannelList(boolean none) {
		ArrayList<String> al = new ArrayList<String>();
		if (none) al.add("*none*");
		for (int i=0; i<CHANNEL_MAXCOUNT; i++)
			al.add("ch"+(i+1));
		return al.toArray(new String[]{});
	}	
	/**
	 * Loads the metadata only while the map is empty; if the resource is missing or has no valid
	 * lines, it stays empty and is re-read on every call.
	 */
	public static String getMeta(String key) {
		if (meta.isEmpty()) meta.putAll(getMeta());
		return meta.get(key);
	}
	public static Map<String, String> getMeta() {
		return getMeta(RJ.class.getResourceAsStream("meta.txt"));
	}
	/**
	 * Each line splits at its first '=': "a=b=c" gives key "a" and value "b=c". Lines without '='
	 * or starting with it are skipped, keys are not trimmed, and a repeated key keeps its last
	 * value. Closing the scanner also closes the stream.
	 */
	public static Map<String, String> getMeta(InputStream is) {
		Map<String, String> map = new HashMap<String, String>();
		if (is != null) {
			final Scanner s = new Scanner(is);
			while (s.hasNextLine()) {
				String line = s.nextLine();
				int i = line.indexOf("=");
				if (i > 0) {
					String key = line.substring(0, i);
					String value = line.substring(i+1);
					map.put(key, value);				
				}		
			}
			s.close();
		}
		return map;
	}
	public static Object evaluate(String text) {
		return evaluator.evaluate(text);
	}	
	/**
	 * Only a dot after the first character counts: ".hidden" is returned whole, "a.b.tif" becomes
	 * "a.b", and null gives an empty string.
	 */
	public static String removeExtension(String filename) {
		if (filename != null) {
			int i = filename.lastIndexOf(".");
			if (i > 0)
				return filename.substring(0, i);
			else 
				return filename;
		}
		return "";
	}
	/**
	 * Returns the last extension with its dot, so "a.b.tif" gives ".tif"; no dot or only a leading
	 * dot gives "". filename must be non-null.
	 */
	public static String getExtension(String filename) {
		int i = filename.lastIndexOf(".");
		if (i > 0)
			return filename.substring(i);
		else 
			return "";
	}
	public static String addSuffix(String filename, String suffix) {
		return addSuffix(filename, suffix, null);
	}
	/**
	 * 
	 * @param filename name of the file
	 * @param suffix suffix to be added before the extension (can be null, or empty)  
	 * @param extension extension of the filename (can be null, or empty)
	 * @return name of the file with suffix and extension
	 */
	public static String addSuffix(String filename, String suffix, String extension) {		
		// Example: "img.tif" with suffix "_mask" and no extension gives "img_mask.tif"; with
		// extension "png" it gives "img_mask.png", since a missing leading dot is added.
		int i = filename.lastIndexOf(".");
		if (suffix == null || suffix.isEmpty()) suffix = "";
		if (extension == null || extension.isEmpty()) {
			if (i > 0) extension = filename.substring(i);
			else extension = "";
		}			
		if (i > 0) filename = filename.substring(0, i)+suffix;
		else filename += suffix;
		
		if (!extension.startsWith(".")) extension = "."+extension;
		filename += extension;
		return filename;
	}	
	public static File addSuffix(File file, String suffix) {
		return addSuffix(file, suffix, null);
	}
	public static File addSuffix(File file, String suffix, String extension) {
		// Keeps the parent directory and rewrites only the name through the String overload.
		file = new File(file.getParent(), addSuffix(file.getName(), suffix, extension));
		return file;
	}
	// implode char
	public static String implode(String glue, char[] array) {
		// The glue goes between elements only: {'a','b','c'} with "-" gives "a-b-c", and an empty
		// array gives an empty string.
		StringBuilder sb = new StringBuilder();
        for (int i=0; i<array.length; i++) {
            sb.append(array[i]);
            if (i<array.length-1) sb.append(glue);
        }
        return sb.toString();
	}
	
	/**
	 * Single shared logger window, created at class load.
	 */
	public static final CellposeLogger CELLPOSE_LOGGER = new CellposeLogger();
	public static void cellPose_log(String s) {
		// When the window is hidden, it is shown and cleared before appending, so each time it
		// reappears it holds only the new lines.
		if (!CELLPOSE_LOGGER.isShowing()) {
			CELLPOSE_LOGGER.setVisible(true);
			CELLPOSE_LOGGER.clear();
		}		
		CELLPOSE_LOGGER.add(s);		
	}
}
