/*
 * Tracks a group of result sub-panels, passes show, result and update calls on to each one, and
 * can save the group to a file with Java serialization and read it back. The panel list is
 * transient, so it is copied into an array just before writing and rebuilt from that array after
 * reading. Loading then binds every restored panel to the Result the caller supplies.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListResultSubPanel implements Serializable {
	private transient ArrayList<ResultSubPanel> panels = new ArrayList<ResultSubPanel>();
	private ResultSubPanel[] panelTemp;
	
	private static final long serialVersionUID = 1L;

	public ListResultSubPanel() {}
		
	public void add(ResultSubPanel subPanel) {
		panels.add(subPanel);
	}
	
	public void remove(ResultSubPanel subPanel) {
		panels.remove(subPanel);
	}
	
	public void addAndShow(ResultSubPanel subPanel) {
		panels.add(subPanel);
		subPanel.show();
	}
	
	public ResultSubPanel[] toArray() {
		return panels.toArray(new ResultSubPanel[0]);
	}
	
	/**
	 * Iterates over an array copy so that panels whose update returns false can be removed from
	 * the live list during the loop.
	 */
	public void update() {
		for (ResultSubPanel panel : toArray())
			if (panel != null)
				if (!panel.update())
					panels.remove(panel);
	}
	
	public void setResult(Result result) {
		for (ResultSubPanel subPanel : panels)
			subPanel.setResult(result);
	}
		
	public void show() {
		for(ResultSubPanel subPanel : panels)
			subPanel.show();
	}
	
	public void log() {
		IJ.log("" + this);
		for(ResultSubPanel subPanel : panels)
			IJ.log(">" + subPanel);
	}
	
	public void store(String filePath) {
        try {
        	FileOutputStream fos = new FileOutputStream(filePath);
            ObjectOutputStream o = new ObjectOutputStream(fos);
            o.writeObject(this);
            o.close();
            fos.close();
        } catch(IOException ex) {
        	RJ.showError("ListSubPanel.store: " + ex, ex);
        }
	}
	
	/**
	 * On a read or class-lookup error the error is reported and an empty list is returned, so
	 * callers get an object rather than an exception for these failures.
	 */
	public static ListResultSubPanel load(String filePath, Result result) {
        try {
        	FileInputStream fis = new FileInputStream(filePath);
    		ObjectInputStream o = new ObjectInputStream(fis);
    		ListResultSubPanel listSubPanel = (ListResultSubPanel) o.readObject();
			o.close();
			fis.close();
			listSubPanel.setResult(result);
			return listSubPanel;	
		} catch(IOException ex) {
    		RJ.showError("ListSubPanel.load: " + ex, ex);
	    } catch(ClassNotFoundException ex) {
	    	RJ.showError("ListSubPanel.load: " + ex, ex);
	    }
		return new ListResultSubPanel();
	}
	
	// The transient list is serialized through the panelTemp array.
    private void writeObject(ObjectOutputStream out) throws IOException {
    	// The array must be filled before defaultWriteObject, which writes only non-transient
    	// fields.
    	panelTemp = panels.toArray(new ResultSubPanel[0]);
		out.defaultWriteObject();
	}	
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Copies into a new ArrayList because the list from Arrays.asList alone is fixed-size, and
		// add or remove on it would fail.
		panels = new ArrayList<ResultSubPanel>(Arrays.asList(panelTemp));
	}
}
