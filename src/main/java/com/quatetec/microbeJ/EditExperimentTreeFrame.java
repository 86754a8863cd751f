/*
 * An editor window for an Experiment built on PanelTreeFrame. It makes the inherited action button
 * visible and attaches four mouse-wheel tools to it, each of which asks the experiment to display
 * its edited state with a different numeric code. Once the button is set up, tree row 1 is
 * selected. The frame reports one option and the window type "editFrame", and it adds no tools
 * through setTools.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.panels.PanelTreeFrame;

import javax.swing.JButton;

public class EditExperimentTreeFrame extends PanelTreeFrame {

	private final Experiment experiment;

	public EditExperimentTreeFrame(final Experiment experiment) {
		this("Experiment Editor", experiment);
	}

	public EditExperimentTreeFrame(final String title, final Experiment experiment) { 
		super(title, experiment);
		this.experiment = experiment;
		Template template = this.experiment != null ? this.experiment.getTemplate() : null;
		JButton button = super.getActionButton();
			button.setVisible(true);
			EditTool[] tools = new EditTool[]{
					new EditTool(MJ.getIcon("data_mini"), "Detects and analyzes particles and displays the numerical or graphical outputs specified in the Template tab and the raw data in a MicrobeJ Results Table ", ""),
					new EditTool(MJ.getIcon("graph_mini"), "Detects and analyzes particles on the active images and displays the numerical or graphical outputs", ""),						
					new EditTool(MJ.getIcon("data_matlab"), "Detects and analyzes particles and displays the raw data in a MatLab Data format", ""),
					new EditTool(MJ.getIcon("radioIconRound"), "Detects and analyzes particles and displays corresponding mask", "")
				};
			button.addMouseWheelListener(new JButtonWheelListener(button, tools) {		
		    	@Override
		    	public void action(int n) {
		    		// With no experiment, wheel actions do nothing.
		    		if(EditExperimentTreeFrame.this.experiment != null) {
		    			// The tool index follows the order of the tools array and maps to a
		    			// display code: 0 gives 6, 1 gives 5, 2 gives 8 and 3 gives 10; any other
		    			// index falls through without action.
		    			switch (n) {
		    			case 0:
		    				EditExperimentTreeFrame.this.experiment.displayEditedExperiment(6);
		    				break;
		    			case 1:
		    				EditExperimentTreeFrame.this.experiment.displayEditedExperiment(5);
		    				break;
		    			case 2:
		    				EditExperimentTreeFrame.this.experiment.displayEditedExperiment(8);
		    				break;
		    			case 3:
		    				EditExperimentTreeFrame.this.experiment.displayEditedExperiment(10);
		    				break;				
		    			}
		    		}
		    	}
			});
		// Runs after the button wiring, so row 1 is selected with the action button already
		// configured.
		setSelectedTreeRow(1);			
	}

	/**
	 * Overrides the inherited hook with an empty body, so the frame adds no tools through it.
	 */
	@Override
	public void setTools() {
	}

	@Override
	public int getOptionCount() {
		return 1;
	}

	@Override
	public String getWindowType() {
		return "editFrame";
	}

}
