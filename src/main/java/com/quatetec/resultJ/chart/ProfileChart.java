/*
 * Builds a chart in which each item's profile becomes one category column of a ProfilePlot drawn
 * by a ProfileRenderer. getChart asks getDataset for a ProfileDataset. getDataset pulls the sorted
 * objects and their parents for each series from ResultData and converts them to NumberArrays
 * through the static toNumberArray overloads, which accept number arrays, image processors and
 * association locations. It can reorder a single series by clustering, then gives each profile a
 * display range chosen by the alignment mode. Clicks on plotted items select the underlying
 * objects in the ResultModel.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.CategoryHeading;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Index;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.KernelDensity1D;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.ObjectEntity;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.ProfileDataset;
import com.quatetec.resultJ.ProfileItem;
import com.quatetec.resultJ.ProfilePlot;
import com.quatetec.resultJ.ProfileRenderer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RangeContainer;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StrokeLineColor;
import com.quatetec.resultJ.TreeAxis;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.XYCoord;
import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.ProcessorValue;

import ij.process.ImageProcessor;

import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;

public class ProfileChart extends ResultChart implements Serializable {

	public static String[] FIELDS = new String[]{"Profile", "", "Profiles",
		"Sorting", "", "Grid", "Criteria", "", "", "Lut"};

	public static String[] CHECKBOXES = new String[]{"Relative", "Normalize", "Clusterize", "Smooth"};

	public static boolean[] CHECKBOXES_DEFAULT = new boolean[]{false, false, false, true};

	public static final int CATEGORY = 4;
	public static String ICON = "Profile_icon";

	public static final String[] OPTION_PANELS = {"DemographOptionPanel"};

	/**
	 * These initializers read the inherited parameters field; they run after the superclass
	 * constructor, so they see what it stored there. A crop mode of 0 is replaced by 2 in
	 * getDataset.
	 */
	public int cropMode = parameters.getI("CROP_MODE", 2);
	public int alignmentMode = parameters.getI("ALIGNMENT_MODE", 0);
	public Range cRange = parameters.getRange("CROP_RANGE_MIN",
			"CROP_RANGE_MAX", 0, 1);
	
	/**
	 * Set to true only through the three-argument constructor; when true, getChart shows the
	 * dataset's clustering tree beside the category axis.
	 */
	public final boolean displayTree;

	public ProfileChart(Property parameters) {
		this(null, parameters);
	}

	public ProfileChart(Result result, Property parameters) {
		this(result, parameters, false);
	}
	
	public ProfileChart(Result result, Property parameters, boolean displayTree) {
		super(result, parameters);
		this.displayTree = displayTree;
	}

	@Override
	public ResultChart duplicate() {
		// The copy is built through the two-argument constructor, so its displayTree is false.
		return new ProfileChart(getResult(), getParameters());
	}

	@Override
	public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
		// With several headings, each non-empty heading gets its own paint scale axis and its own
		// copy of the parameters, carrying the default LUT for its slot. Empty headings use no
		// slot, so headings "A", "", "B" fill slots 0 and 1.
		if (yAxis.isMultiHeadings()) {
			String[] aHeadings = yAxis.getHeadings();
			int count = 0;
			for (int i = 0; i < aHeadings.length; i++) {
				if (aHeadings[i].length() > 0) {
					Property property = parameters.duplicate();
					property.set("SCALE_LUT",
							getDefaultLut(count));
					scaleAxes.set(count++, new PaintScaleAxis(aHeadings[i],
							this, property));
				}
			}
		} else {
			// A single heading yields one axis labelled from axis 1, and the scale list is
			// switched on.
			scaleAxes.set(0, new PaintScaleAxis(getLabelScaleAxis(0), this,
					parameters));
			scaleAxes.setActive(true);
		}
	}
	
	public boolean isClusterizeActive() {
		return isActive("Clusterize");
	}
	
	@Override
	public int getDefaultLutBin() {
		return 150;
	}

	/**
	 * Ignores axis and always labels from axis 1.
	 */
	public String getLabelScaleAxis(int axis) {
		return getLabelAxis(1);
	}

	@Override
	public int getDefaultBackgroundMode() {
		return 1;
	}

	@Override
	public JFreeChart getChart(ResultData resultData, Object selection) {
		ProfileDataset dataset = getDataset(resultData, selection);
		ProfileRenderer renderer = new ProfileRenderer();
		renderer.setSmooth(isActive("Smooth"));
		TreeAxis categoryAxis = new TreeAxis("Cells", parameters);
		// A tree is shown only when displayTree is set and the dataset holds one; without it the
		// annotation area gets a zero share.
		Tree tree = displayTree ? dataset.getTree() : null;
		categoryAxis.setAnnotationRatio(tree != null ? 0.2 : 0);
		categoryAxis.setDrawableTickRatio(0);
		// Zero margins make neighbouring profile columns touch each other and the plot edges.
		categoryAxis.setCategoryMargin(0);
		categoryAxis.setUpperMargin(0);
		categoryAxis.setLowerMargin(0);
		categoryAxis.setTickMarksVisible(dataset.isTickMarkVisible());
		categoryAxis.setTickLabelsVisible(dataset.isTickLabelVisible());

		NumberAxisExtended numberAxis = new NumberAxisExtended("Position");
		CategoryPlot plot = new ProfilePlot(dataset, categoryAxis, numberAxis,
				renderer);
		plot.setDomainAxisLocation(getDefaultDomainAxisLocation());
		plot.setRangeAxisLocation(getDefaultRangeAxisLocation());

		// Called even when tree is null.
		categoryAxis.addTree(tree, plot);

		JChart jChart = new JChart(title, plot);

		ListOfScaleAxis scaleAxes = getListOfScaleAxes();

		setScaleStyle(plot.getRangeAxis(), scaleAxes);
		setScaleLegendToChart(jChart, scaleAxes);

		return jChart;
	}

	@Override
	public void updateSeriesColor(JFreeChart jChart) {
		if (jChart != null) {
			CategoryItemRenderer categoryRenderer = jChart.getCategoryPlot()
					.getRenderer();
			// Only a ProfileRenderer gets series outline settings; any other renderer is left
			// unchanged.
			ProfileRenderer renderer = (categoryRenderer instanceof ProfileRenderer) ? (ProfileRenderer) categoryRenderer
					: null;
			if (renderer != null) {
				for (SeriesLabel seriesLabel : getSeries()) {
					// Each series' "line" field supplies the outline paint and stroke at that
					// series' index.
					renderer.setSeriesOutlinePaint(seriesLabel.getIndex(), seriesLabel.getOptionPaint("line"));
					renderer.setSeriesOutlineStroke(seriesLabel.getIndex(), seriesLabel.getOptionStroke("line"));
				}
			}
		}
	}
	
	@Override
	public SeriesField[] getSeriesFields() {
		ArrayList aSeriesField = new ArrayList();
		aSeriesField.add(new SeriesField("color", new AutoColor()));
		aSeriesField.add(new SeriesField("line", new StrokeLineColor(3, new AutoColor())));
		aSeriesField.add(new SeriesField("shape", new ShapePoint(-1)));
		return (SeriesField[])aSeriesField.toArray(new SeriesField[0]);
	}

	public AxisLocation getDefaultDomainAxisLocation() {
		return AxisLocation.BOTTOM_OR_RIGHT;
	}

	public AxisLocation getDefaultRangeAxisLocation() {
		return AxisLocation.TOP_OR_LEFT;
	}

	@Override
	public ResultData getResultData() {
		// Returns null without a result model; getDataset then yields an empty dataset.
		return (resultModel != null) ? resultModel.getResultData(yAxis, zAxis, new CategoryHeading("@item"), null, groups, filter) : null;
	}

	public ProfileDataset getDataset(ResultData resultData, Object selection) {
		ProfileDataset dataset = new ProfileDataset(getListOfScaleAxes());
		// The count is zeroed first, so it reads 0 while the dataset is built and stays 0 when
		// resultData is null.
		setCount(0);
		int count = 0;
		Range range = new Range();
		if (resultData != null) {
			Object[] aSeries = resultData.series();
			int cropMode = (this.cropMode == 0) ? 2 : this.cropMode;
			NumberArray[][] aData = new NumberArray[aSeries.length][];
			for (int i = 0; i < aSeries.length; i++) {
				// oo[0] holds the plotted objects and oo[2] their parents, which toNumberArray
				// pairs by position.
				Object[][] oo = resultData.getSortedO(aSeries[i], selection, 1);
				aData[i] = toNumberArray(oo[0], oo[2], cropMode, cRange);
			}
			// Clustering applies only with exactly one series; the tree then replaces aData[0]
			// with its items in tree order.
			boolean clusterize = aSeries.length == 1 && isClusterizeActive();
			if (clusterize) {
				AbstractTree tree = new AbstractTree(aData[0], new TreeParameters(parameters), true);
				aData[0] = toNumberArray(tree.getScorableItems());
				dataset.setTree(tree);
				// When the tree's threshold is active, tick marks and labels on the category axis
				// are hidden.
				dataset.setTickMarkVisible(!tree.isThresholdActive());
				dataset.setTickLabelVisible(!tree.isThresholdActive());
			}			
			// Iterates over the profiles present in every series and indexes each series with
			// the same i, so only as many profiles as the shortest series holds are shown.
			int profileCount = aData[0].length;
			for (int j = 1; j < aData.length; j++)
				profileCount = Math.min(profileCount, aData[j].length);
			for (int i = 0; i < profileCount; i++) {
				// The first series' profile range sets the display range for every series at this
				// index.
				Range r = aData[0][i].getRange();
				Range newRange;
				// Mode 1 gives a range from 0 upward, mode 2 a range ending at 0, and any other
				// mode a centred one. With Relative on these are [0, 1], [-1, 0] and [-1, 1].
				// Otherwise modes 1 and 2 span the profile's amplitude, and the default keeps the
				// profile's own range.
				switch (alignmentMode) {
				case 1:
					newRange = isActive("Relative") ? new Range(0D, 1D) : new Range(0D, r.getAmplitude());
					break;
				case 2:
					newRange = isActive("Relative") ? new Range(-1D, 0D) : new Range(-r.getAmplitude(), 0D);
					break;
				default:
					newRange = isActive("Relative") ? new Range(-1D, 1D) : r;
				}
				range.update(newRange);

				double[][] aValue = new double[aSeries.length][];
				for (int j = 0; j < aSeries.length; j++) {
					aValue[j] = aData[j][i].getDoubleValues();
					// Normalization is applied to each series' values on their own.
					if (isActive("Normalize"))
						aValue[j] = Geometry.normalize(aValue[j]);
				}
				// Categories are numbered from 1, so the first profile sits under Index 1; its
				// parent comes from the first series.
				dataset.add(new ProfileItem(aValue, newRange, aData[0][i].getParent()), 0, new Index(i + 1));
				count++;
			}
		}
		// count ends equal to the number of profiles added, which is the length of the shortest
		// series.
		setCount(count);
		return dataset;
	}

	@Override
	public int getDefaultColorMode() {
		return 100;
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent cme) {
		if (cme != null) {
			ResultModel model = getResultModel();
			if (model != null) {
				MouseEvent me = cme.getTrigger();
				ChartEntity chartEntity = cme.getEntity();
				// Only clicks on an ObjectEntity select anything; whether Control was held is
				// passed along with the objects.
				if (chartEntity instanceof ObjectEntity) {
					model.selectItem(((ObjectEntity) chartEntity).getObjects(), me.isControlDown());
				}
			}
		}
	}
	
	/**
	 * Converts with no parents, crop mode 0 and no crop range; getDataset uses it on the
	 * clustering tree's items.
	 */
	public static NumberArray[] toNumberArray(Object[] aObject) {
		return toNumberArray(aObject, null, 0, null);
	}

	public static NumberArray[] toNumberArray(Object[] aObject, Object[] aParent, int cropMode, Range range) {
		ArrayList aData = new ArrayList();
		for (int i = 0; i < aObject.length; i++) {
			// Objects that carry no range, or that return null for it, get the default range -1 to
			// 1.
			Range r = (aObject[i] instanceof RangeContainer) ? ((RangeContainer) aObject[i]).getRange() : null;
			if (r == null)
				r = new Range(-1D, 1D);
			
			NumberArray data = null;
			if (aObject[i] instanceof NumberArray) {
				// An existing NumberArray is used as it is, so setParent below changes that same
				// object.
				data = (NumberArray) aObject[i];
			} else if (aObject[i] instanceof ImProcessor) {
				data = toNumberArray(((ImProcessor) aObject[i]).getProcessor(), r, cropMode, range);
			} else if (aObject[i] instanceof ProcessorValue) {
				// Only the first processor of a ProcessorValue is read.
				data = toNumberArray(((ProcessorValue) aObject[i]).getImProcessors()[0].getProcessor(), r, cropMode, range);
			} else if (aObject[i] instanceof AssociationPropertyValue) {
				AssociationPropertyValue apv = (AssociationPropertyValue) aObject[i];
				AssociationLocationValue[] aAssociationLocationValue = apv.getLocations();
				float length = apv.getLength();
				int resolution = 200;
				double[] x = new double[aAssociationLocationValue.length];
				for (int j = 0; j < aAssociationLocationValue.length; j++) {
					if (aAssociationLocationValue[j] != null) {
						// Locations that are null, or that give no coordinate, leave their x entry
						// at 0.
						XYCoord coord = aAssociationLocationValue[j].getXYCoord(1);
						if (coord != null)
							x[j] = length / 2 - Property.toFloat(coord.getX());
					}
				}
				// The density is sampled at resolution points over 0 to length and then stored
				// with the range -length/2 to length/2; the range r found above is not used in
				// this branch.
				double[] y = KernelDensity1D.getKDE1D(x, resolution, new Range(0, length), 0.2D);
				data = new NumberArray(y, new Range(-length / 2, length / 2));
			}
			if (data != null) {
				// Objects of other types are dropped, so the result can be shorter than aObject,
				// while parents still pair by the original index i. When there is no parent entry,
				// the parent stays unset.
				if (aParent != null && i < aParent.length)
					data.setParent(aParent[i]);
				aData.add(data);
			}
		}
		return (NumberArray[]) aData.toArray(new NumberArray[0]);
	}

	public static NumberArray toNumberArray(ImageProcessor ip, Range addedRange, int cropMode, Range range) {
		// The profile is the first row of the cropped image.
		ImageProcessor croppedProcessor = ImProcessor.crop(ip, cropMode, range, 1);
		// The array length follows the uncropped width; if the crop has no rows, the profile stays
		// all zeros.
		float[] fp = new float[ip.getWidth()];
		if (croppedProcessor.getHeight() > 0) {
			for (int i = 0; i < fp.length; i++) {
				fp[i] = croppedProcessor.getf(i, 0);
			}
		}
		return new NumberArray(fp, addedRange);
	}

}
