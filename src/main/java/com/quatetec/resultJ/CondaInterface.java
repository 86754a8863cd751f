package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.CondaConfigPanel;

import ij.IJ;
import ij.Prefs;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Runs a python tool (such as cellpose) installed in a conda environment. The conda executable
 * path and the directory of each environment are kept in ImageJ Prefs and edited with
 * CondaConfigPanel.
 */
public abstract class CondaInterface {

	/**
	 * Shared colours for marking a configured setting as working or failing.
	 */
	public static final Color COLOR_OK = new Color(178, 255, 102);
	public static final Color COLOR_RED = new Color(255, 102, 102);
	/**
	 * Environments that can be configured, one per tool.
	 */
	public static final String[] LIST_ENV_CONDA = {"Cellpose", "Omnipose"};

	/**
	 * Name of the tool, also the python module run in its environment.
	 */
	public final String name;
	/**
	 * Environment directory; null or empty means the one configured for the tool.
	 */
	protected final String envPath;

	public CondaInterface(String name, String envPath) {
		this.name = name;
		this.envPath = envPath;
	}

	/**
	 * Opens the conda settings in a dialog and saves them on OK.
	 */
	public static void config() {
		CondaConfigPanel panel = new CondaConfigPanel();
		if (JOptionPane.showConfirmDialog(null, panel, "Conda Config", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			panel.store();
		}
	}

	/**
	 * An empty path means conda is found through the PATH.
	 */
	public static String getDefaultCondaPath() {
		return "";
	}

	private static String getCondaPath() {
		return Prefs.get("MicrobeJ.Conda.path", getDefaultCondaPath());
	}

	/**
	 * The conda command for a path: the path itself when it is a file, otherwise the conda script
	 * found in the folder, its bin or its condabin subfolder. An empty path gives the bare command.
	 */
	private static String getCondaExecutable(String path) {
		// On Windows the conda command is the batch script.
		String exe = IJ.isWindows() ? "conda.bat" : "conda";
		if (path == null || path.trim().isEmpty()) {
			return exe;
		}
		File file = new File(path.trim());
		if (file.isFile()) {
			return file.getAbsolutePath();
		}
		// An empty sub name tests the folder itself before bin and condabin.
		for (String sub : new String[]{"", "bin", "condabin"}) {
			File f = new File(sub.isEmpty() ? file : new File(file, sub), exe);
			if (f.isFile()) {
				return f.getAbsolutePath();
			}
		}
		// When nothing is found, the path to the expected file is still returned, so running it
		// fails and gives no output.
		return new File(file, exe).getAbsolutePath();
	}

	public static String getCondaVersion() {
		return getCondaVersion(getCondaPath());
	}

	/**
	 * The version printed by "conda --version" ("conda 24.1.2" gives "24.1.2"), or an empty string
	 * when conda cannot be run from that path.
	 */
	public static String getCondaVersion(String path) {
		ArrayList<String> command = new ArrayList<>();
		command.add(getCondaExecutable(path));
		command.add("--version");
		for (String line : runCommands(command)) {
			line = line.trim();
			if (line.startsWith("conda ")) {
				// The prefix "conda " is 6 characters long.
				return line.substring(6).trim();
			}
		}
		return "";
	}

	/**
	 * Returns the first of the given path, the PATH and the usual install folders where conda
	 * answers, or null when none does.
	 */
	public static String checkCondaPath(String path, boolean showError) {
		ArrayList<String> candidates = new ArrayList<>();
		// The given path comes first, so an empty path tries the conda on the PATH before the
		// install folders.
		candidates.add(path != null ? path : "");
		String home = System.getProperty("user.home");
		for (String dist : new String[]{"miniconda3", "anaconda3", "miniforge3"}) {
			if (IJ.isWindows()) {
				candidates.add(home + File.separator + "AppData" + File.separator + "Local" + File.separator + dist + File.separator + "condabin");
				candidates.add(home + File.separator + dist + File.separator + "condabin");
			} else {
				candidates.add(home + File.separator + dist);
				candidates.add("/opt/" + dist);
			}
		}
		for (String candidate : candidates) {
			if (!getCondaVersion(candidate).isEmpty()) {
				return candidate;
			}
		}
		if (showError) {
			RJ.showError("Conda was not found. Please set its path with CondaConfig.");
		}
		return null;
	}

	/**
	 * The lines of "conda env list" that name an environment, e.g. "cellpose  /opt/envs/cellpose".
	 */
	public static String[] getEnvDirectories(String condaPath) {
		ArrayList<String> command = new ArrayList<>();
		command.add(getCondaExecutable(condaPath));
		command.add("env");
		command.add("list");
		ArrayList<String> dirs = new ArrayList<>();
		for (String line : runCommands(command)) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				// Removes the star that conda puts on the active environment, leaving the name and
				// the directory.
				dirs.add(line.replace(" * ", " "));
			}
		}
		return dirs.toArray(new String[0]);
	}

	public static String getEnvName(String env) {
		return env;
	}

	public static String getEnvDirectoryFromPref(String env) {
		// The key uses the lower-case tool name, so it does not depend on how the tool name is
		// written.
		return Prefs.get("MicrobeJ.Conda." + env.toLowerCase() + ".path", "");
	}

	public static void setEnvDirectoryFromPref(String env, String path) {
		Prefs.set("MicrobeJ.Conda." + env.toLowerCase() + ".path", path);
	}

	/**
	 * The configured directory of the environment whose name matches, ignoring case.
	 */
	public static String getEnvDirectoryFromName(String name) {
		for (String env : LIST_ENV_CONDA) {
			if (env.equalsIgnoreCase(name)) {
				return getEnvDirectoryFromPref(env);
			}
		}
		return "";
	}

	public static String getUserPath(String folder) {
		return System.getProperty("user.home") + File.separator + folder;
	}

	private static String getEnvDirectory(String name, String envPath) {
		// An explicit directory overrides the one configured for the tool.
		return envPath != null && !envPath.isEmpty() ? envPath : getEnvDirectoryFromName(name);
	}

	public String getPythonPath(String name) {
		return getPythonPath(name, envPath);
	}

	/**
	 * The python executable of the environment, or null when the environment is not set or holds
	 * no python.
	 */
	public static String getPythonPath(String name, String envPath) {
		String dir = getEnvDirectory(name, envPath);
		if (dir == null || dir.isEmpty()) {
			RJ.showError("The " + name + " conda environment is not set. Please configure it with CondaConfig.");
			return null;
		}
		// Windows environments keep python at the top level, others in bin.
		File python = IJ.isWindows() ? new File(dir, "python.exe") : new File(new File(dir, "bin"), "python");
		if (!python.isFile()) {
			RJ.showError("No python found in " + dir);
			return null;
		}
		return python.getAbsolutePath();
	}

	/**
	 * Folder for the temporary files exchanged with the tool, inside its environment.
	 */
	public String getEnvTempPath(String name) {
		return getEnvDirectory(name, envPath) + File.separator + "tmp";
	}

	public ArrayList<String> run(String name, List<String> args, String options, boolean quiet, boolean log) {
		return run(name, args, options, quiet, log, envPath);
	}

	/**
	 * Runs "python -m name args options" in the environment and returns the output lines, or null
	 * when python is missing or the run fails. Quiet keeps the lines out of the ImageJ log, and log
	 * writes the command and the lines to the cellpose log window.
	 */
	public static ArrayList<String> run(String name, List<String> args, String options, boolean quiet, boolean log, String envPath) {
		String python = getPythonPath(name, envPath);
		if (python == null) {
			return null;
		}
		ArrayList<String> command = new ArrayList<>();
		command.add(python);
		command.add("-m");
		// The module name is the lower-case tool name.
		command.add(name.toLowerCase());
		command.addAll(args);
		if (options != null && !options.trim().isEmpty()) {
			// Options are split on whitespace, so a single option cannot hold a space.
			command.addAll(Arrays.asList(options.trim().split("\\s+")));
		}
		if (log) {
			RJ.cellPose_log(String.join(" ", command));
		}
		try {
			// Errors are merged into the output so they reach the log and a single read drains
			// both streams.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			ArrayList<String> output = new ArrayList<>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The output is read to the end before waitFor, so a full pipe cannot block the
			// process.
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				output.add(s);
				if (log) {
					RJ.cellPose_log(s);
				}
				if (!quiet) {
					RJ.l(s);
					RJ.showStatus(s);
				}
			}
			// A non-zero exit gives null even though lines were read.
			if (process.waitFor() != 0) {
				RJ.showError(name + " exited with value " + process.exitValue() + ". Please check the log for indications of the problem.");
				return null;
			}
			return output;
		} catch (IOException | InterruptedException e) {
			RJ.showError("CondaInterface.run: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Runs a system command and returns its output lines; a failed command gives no line. On
	 * Windows the command goes through cmd, so shell commands such as dir work.
	 */
	public static String[] runCommands(ArrayList<String> command) {
		ArrayList<String> list = new ArrayList<>();
		if (IJ.isWindows()) {
			// Going through cmd lets Windows find batch scripts such as conda.bat.
			list.add("cmd");
			list.add("/c");
		}
		list.addAll(command);
		ArrayList<String> output = new ArrayList<>();
		try {
			Process process = new ProcessBuilder(list).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				output.add(s);
			}
			// The exit code is not checked; whatever was printed is returned.
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			return new String[0];
		}
		return output.toArray(new String[0]);
	}
}
