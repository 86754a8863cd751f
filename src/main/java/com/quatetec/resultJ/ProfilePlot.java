package com.quatetec.resultJ;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;

/**
 * Plot of profiles: one category per profile, the positions along the value axis.
 */
public class ProfilePlot extends CategoryPlot {

	private static final long serialVersionUID = 1L;

	public ProfilePlot(ProfileDataset dataset, CategoryAxis domainAxis, ValueAxis rangeAxis, ProfileRenderer renderer) {
		// The renderer draws only ProfileDataset items and skips any other dataset.
		super(dataset, domainAxis, rangeAxis, renderer);
	}
}
