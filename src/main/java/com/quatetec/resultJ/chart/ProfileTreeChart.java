/*
 * Profile chart that always displays the clustering tree: it passes displayTree true, reports
 * clustering as always active and puts the domain axis at the top or left. getDataset still
 * clusters only single-series data.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import org.jfree.chart.axis.AxisLocation;

public class ProfileTreeChart extends ProfileChart {

	/**
	 * These static arrays hide ProfileChart's fields of the same names rather than overriding
	 * them; Clusterize is absent here.
	 */
	public static String[] FIELDS = new String[]{"ProfileTree", "", "Profiles", "", "", "Grid", "Criteria", "", "", "Lut"};

	public static String[] CHECKBOXES = new String[]{"Relative", "Normalize", "Smooth"};

	public static boolean[] CHECKBOXES_DEFAULT = new boolean[]{false, false, true};
	
	public static final int CATEGORY = 4;
	public static String ICON = "profileTree_icon";

	public static final String[] OPTION_PANELS = {"DemographOptionPanel", "TreeOptionPanel"};

	public ProfileTreeChart(Property parameters) {
		this(null, parameters);
	}

	public ProfileTreeChart(Result result, Property parameters) {
		super(result, parameters, true);
	}

	@Override
	public ResultChart duplicate() {
		return new ProfileTreeChart(getResult(), getParameters());
	}

	@Override
	public AxisLocation getDefaultDomainAxisLocation() {
		return AxisLocation.TOP_OR_LEFT;
	}

	@Override
	public boolean isClusterizeActive() {
		return true;
	}

}
