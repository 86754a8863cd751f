package com.quatetec.resultJ;

import ij.plugin.tool.PlugInTool;

/**
 * Tool to select particles on an image. Clicks are handled by the image listeners, which read the
 * tool name.
 */
public class ParticleSelecter extends PlugInTool {

	@Override
	public String getToolName() {
		// Image listeners compare against this name, so renaming it changes which clicks select
		// particles.
		return "Particle selector";
	}

	@Override
	public String getToolIcon() {
		return "C000P111c49799e68b8110";
	}
}
