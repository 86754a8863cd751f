/*
 * Draws each data series as a scatter of points with a fitted curve over it, and keeps a table of
 * the fit results. getChart builds the data through getDataSet, which fits each non-empty series
 * with Fitter, samples the curve and fills an inner FitDataset. That FitDataset holds the point
 * and curve collections, their two renderers, an object index and the table model. Plot series
 * index, table row and object-index key stay aligned because each advances only for a non-empty
 * series. Mouse clicks and table row selections use that shared index to select source objects and
 * to paint series red.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Fitter;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StrokeLine;
import com.quatetec.resultJ.StrokeLineColor;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYProperty;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScatterFitted extends XYScatter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static String[] FIELDS = {"XYFit", "X axis", "Y axis", "Const", "Series", "Grid", "Criteria", "Legend", "Colors", "", "", "Fit"};
    public static String[] CHECKBOXES = new String[]{};
    public static boolean[] CHECKBOXES_DEFAULT = new boolean[]{};
    public static String[] OPTIONS = new String[]{"xRange", "xDisplay", "yRange"};
    public static String[] OPTIONS_DEFAULT = new String[]{"auto", "auto", "auto"};
    public static String ICON = "fit_mini";
    /**
     * Rebuilt by each getChart call and read later by the click handler, the data table and the
     * selection listener; being transient, it is null after deserialization until getChart runs
     * again.
     */
    public transient FitDataset dataset;

    public XYScatterFitted(Property property) {
        this(null, property);
    }

    public XYScatterFitted(Result result, Property property) {
        super(result, property);
    }

    @Override
    public ResultChart duplicate() {
        // Shares the result and parameters only; the copy builds its own dataset on its first
        // getChart.
        return new XYScatterFitted(getResult(), getParameters());
    }

    @Override
    public JFreeChart getChart(ResultData resultData, Object d) {

        // With multiChart a fresh FitDataset is built on every call; otherwise the previous one is
        // cleared and reused, so its renderers, table and listener carry over.
        dataset = getDataSet(multiChart ? null : dataset, resultData, d);

        JFreeChart chart = ChartFactory.createScatterPlot(title, getLabelAxis(0),
                getLabelAxis(1), dataset.value, orientation, true, true, false);
        XYPlot plot = chart.getXYPlot();
        // The fit curves go in dataset slot 1 and are mapped to range axis 0, so points and curves
        // share one y axis.
        plot.setDataset(1, dataset.fit);
        plot.mapDatasetToRangeAxis(1, 0);
        Color[] color = dataset.getColors(this.color);

        // Points get filled shapes without lines and curves get lines without shapes, both in the
        // same series color so each curve matches its points.
        for (int i = 0; i < color.length; i++) {

            // Set series color
            dataset.valueRenderer.setSeriesPaint(i, color[i]);

            // Set filled scatter
            dataset.valueRenderer.setSeriesShapesFilled(i, true);

            // Set series line type
            dataset.valueRenderer.setSeriesLinesVisible(i, false);

            // Set series and legend visible
            dataset.valueRenderer.setSeriesShapesVisible(i, true);

            // Set series color
            dataset.fitRenderer.setSeriesPaint(i, color[i]);

            // Set filled scatter
            dataset.fitRenderer.setSeriesShapesFilled(i, false);

            // Set series line type
            dataset.fitRenderer.setSeriesLinesVisible(i, true);

            // Set series and legend visible
            dataset.fitRenderer.setSeriesShapesVisible(i, false);
        }
        // Set data renderer
        plot.setRenderer(0, dataset.valueRenderer);

        // Set fit renderer
        plot.setRenderer(1, dataset.fitRenderer);
        plot.setBackgroundPaint(Color.white);
        return chart;
    }

    @Override
    public ResultData getResultData() {
        // Unlike the plain scatter, this also requests the z axis; getDataSet passes its maximum
        // to Fitter.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    /**
     * Runs one pass per series. It keeps non-NaN points for plotting, drops points outside the x
     * and y option ranges from the fit only, fits the rest, samples the curve and records one
     * result row. It returns the reused or new dataset with its table model replaced.
     */
    public final FitDataset getDataSet(FitDataset dataset, ResultData resultData, Object d) {
        // Number of data series
        int serie = resultData.seriesCount();

        // Create array to store fit results
        Object[][] fitData = new Object[serie][];
        // Advances only for series that had data, so it always equals the number of plot series
        // and ends as the table row count.
        int fitDataLine = 0;

        // Remove previous series
        if (dataset != null) {
            dataset.clear(serie);
        } else {
            dataset = new FitDataset(serie);
        }

        // Get data series
        int series = 0, count = 0;
        // Reset before the loop and set at the end to the number of non-NaN points across all
        // series.
        setCount(0);
        for (Object serieLabel : resultData.series()) {

            // Get data
            double[] xData = resultData.getD(0, serieLabel, d);
            double[] yData = resultData.getD(1, serieLabel, d);
            double[] zData = resultData.getD(2, serieLabel, d);
            Object[] objects = resultData.getP(serieLabel, d);

            // Get caterogy label
            SeriesTitle category = resultData.getCategoryHeading(serieLabel, xData.length);

            // Read again for each series; "auto" yields infinite bounds, so no point is excluded.
            Range xRange = ResultData.getRange(parameters.getS("OPTION_1", "auto"), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
            Range yRange = ResultData.getRange(parameters.getS("OPTION_3", "auto"), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

            if (xData.length > 0) {

                // Create series that store points witout NaN
                XYSeries xySerie = new XYSeries(category, false);
                for (int i = 0; i < xData.length; i++) {
                    if (!Double.isNaN(xData[i]) && !(Double.isNaN(yData[i]))) {
                        xySerie.add(new XYObjectItem(xData[i], yData[i], objects[i]));
                        // Objects are filed under the plot series index, which is the number of
                        // point series already added, so skipped empty series leave no gap.
                        dataset.property.addObject(dataset.value.getSeriesCount(), objects[i]);
                        // Points outside the option ranges stay in the plotted series, in the
                        // object index and in count, but become NaN here so removeEmptyRows drops
                        // them from the fit.
                        if (!xRange.contains(xData[i]) || !yRange.contains(yData[i])) {
                            xData[i] = Float.NaN;
                            yData[i] = Float.NaN;
                        }
                        count++;
                    }
                }

                // Remove rows with NaN
                double[][] raw = Result.removeEmptyRows(xData, yData);
                xData = raw[0];
                yData = raw[1];

                // Geometry.max(zData) goes to Fitter as its third argument, and the fit field
                // selects the fit function.
                Fitter fitter = new Fitter(xData, yData, Geometry.max(zData));
                fitter.doFit(fit);

                double[] param = fitter.getParams();

                // Create series for fit values
                XYSeries fitSerie = new XYSeries("", false);

                Range range = fitter.getXrange();
                // When the fitter reports no x range, the span of the data kept for the fit is
                // used, and the xDisplay option can then override it.
                if (range.isNaN()) {
                    range = new Range(Geometry.min(xData), Geometry.max(xData));
                }
                range = ResultData.getRange(parameters.getS("OPTION_2", "auto"), range.min, range.max);
                // Samples n intervals, giving n+1 points: for a range of 0 to 10, dx is 0.2 and x
                // runs 0, 0.2, ..., 10.
                int n = 50;
                double dx = (range.max - range.min) / n;
                for (int i = 0; i <= n; i++) {
                    double x = range.min + i * dx;
                    double y = fitter.f(param, x);
                    fitSerie.add(x, y);
                }

                int nParam = fitter.getNumParams();
                String formula = fitter.getFullFormula();
                // Each row has nParam+5 cells: series label, equation, full formula, the nParam
                // parameters, r squared and goodness; with 2 parameters the row holds 7 cells.
                // Every cell starts as an empty string.
                fitData[fitDataLine] = new Object[nParam + 5];
                Arrays.fill(fitData[fitDataLine], "");
                // With a single series the label is "all" instead of the series value.
                fitData[fitDataLine][0] = serie > 1 ? Property.toString(serieLabel) : "all";
                fitData[fitDataLine][1] = fitter.getFormula();
                fitData[fitDataLine][2] = formula;
                for (int i = 0; i < nParam; i++) {
                    fitData[fitDataLine][i + 3] = param[i];
                }
                fitData[fitDataLine][nParam + 3] = fitter.getRSquared();
                fitData[fitDataLine][nParam + 4] = fitter.getFitGoodness();
                fitDataLine++;

                // Both series get the same key, which carries the full formula so the legend shows
                // the fitted equation.
                if (category.isEmpty() || category.isNull()) {
                    xySerie.setKey(formula);
                    fitSerie.setKey(formula);
                } else {
                    xySerie.setKey(category + " (" + formula + ")");
                    fitSerie.setKey(category + " (" + formula + ")");
                }
                dataset.value.addSeries(xySerie);
                dataset.fit.addSeries(fitSerie);
            }
            series++;
        }
        setCount(count);

        // Trims the unused trailing rows that empty series left behind.
        fitData = Arrays.copyOf(fitData, fitDataLine);
        String[] columnNames;
        if (fitData.length > 0) {
            // Headers are sized from the last row. Columns 3 to length-3 take letters from 'a', so
            // with 7 columns they read serie, equation, formula, a, b, r2, goodness.
            columnNames = new String[fitData[fitData.length - 1].length];
            columnNames[0] = serie > 1 ? this.series.toString() : "serie";
            columnNames[1] = "equation";
            columnNames[2] = "formula";
            char trackChar = 'a';
            for (int i = 3; i <= columnNames.length - 3; i++) {
                columnNames[i] = "" + trackChar;
                trackChar++;
            }
            columnNames[columnNames.length - 2] = "r2";
            columnNames[columnNames.length - 1] = "goodness";
        } else {
            columnNames = new String[]{};
        }

        // Replaces rows and headers on the shared model, so a table built earlier shows the new
        // results.
        dataset.setDataModel(fitData, columnNames);

        return dataset;
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent cme) {
        MouseEvent mouseEvent = cme.getTrigger();

        // Only single clicks act, and the event is consumed so it goes no further.
        if (mouseEvent.getClickCount() == 1) {
            // Consume the event
            mouseEvent.consume();

            ChartEntity chartEntity = cme.getEntity();
            ResultModel resultModel = getResultModel();
            if (resultModel != null) {
                // Entities from the fit collection fail this test and reach the else branch, so
                // clicking a curve clears the selection just as clicking empty space does.
                if (chartEntity instanceof XYItemEntity
                        && (dataset == null || ((XYItemEntity) chartEntity).getDataset() == dataset.value)) {
                    XYItemEntity xyItemEntity = (XYItemEntity) chartEntity;
                    int series = xyItemEntity.getSeriesIndex();
                    int index = xyItemEntity.getItem();
                    if (dataset != null) {
                        // Control passes the clicked point's objects with true and keeps the
                        // existing table highlight. Shift and a plain click first clear the
                        // highlight, then select the whole series or just the point.
                        if (mouseEvent.isControlDown()) {
                            resultModel.selectItem(dataset.property.getObjects(series, index), true);
                        } else if (mouseEvent.isShiftDown()) {
                            dataset.clearTableSelection();
                            resultModel.selectItem(dataset.property.getObjects(series));
                        } else {
                            dataset.clearTableSelection();
                            resultModel.selectItem(dataset.property.getObjects(series, index));
                        }
                        // The series index doubles as the table row index, because rows and plot
                        // series are added together.
                        dataset.addTableSelection(series);
                    }
                } else {
                    // A click outside any data point clears both the model selection and the table
                    // highlight.
                    resultModel.selectItem(new Object[0]);
                    dataset.clearTableSelection();
                }
            }
        }
    }

    @Override
    public void updateSeriesColor(JFreeChart chart) {

        if (chart != null) {
            XYPlot plot = chart.getXYPlot();
            // Renderer 0 draws the points from the shape and line options. Renderer 1 draws the
            // curves from fShape and fLine, with its paint taken from the fLine stroke and
            // serie.getColor(200).
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer(0);

            for (SeriesLabel serie : getSeries()) {
                Color color = serie.getColor();

                ShapePoint shape = serie.getOptionShapePoint("shape");
                Stroke stroke = serie.getOptionStroke("line");

                // Set series color
                renderer.setSeriesPaint(serie.getIndex(), color);

                // Set series line type
                renderer.setSeriesLinesVisible(serie.getIndex(), serie.isActive() && SeriesLabel.isStrokeActive(stroke));

                // Set series and legend visible
                renderer.setSeriesShapesVisible(serie.getIndex(), serie.isActive() && shape.isActive());

                // Set filled scatter
                renderer.setSeriesShapesFilled(serie.getIndex(), shape.isFilled());

                renderer.setSeriesVisibleInLegend(serie.getIndex(), serie.isActive() && shape.isActive());

                renderer.setSeriesShape(serie.getIndex(), shape);
                renderer.setSeriesStroke(serie.getIndex(), stroke);
            }

            XYLineAndShapeRenderer rendererFit = (XYLineAndShapeRenderer) plot.getRenderer(1);

            for (SeriesLabel serie : getSeries()) {

                Stroke stroke = serie.getOptionStroke("fLine");
                ShapePoint shape = serie.getOptionShapePoint("fShape");

                Paint paint = SeriesLabel.getStrokePaint(stroke, serie.getColor(200));

                rendererFit.setSeriesPaint(serie.getIndex(), paint);
                rendererFit.setSeriesShapesFilled(serie.getIndex(), shape.isFilled());
                rendererFit.setSeriesLinesVisible(serie.getIndex(), serie.isActive() && SeriesLabel.isStrokeActive(stroke));
                rendererFit.setSeriesShapesVisible(serie.getIndex(), serie.isActive() && shape.isActive());
                rendererFit.setSeriesVisibleInLegend(serie.getIndex(), serie.isActive() && shape.isActive());
                rendererFit.setSeriesStroke(serie.getIndex(), stroke);
                rendererFit.setSeriesShape(serie.getIndex(), shape);
            }
        }
    }

    @Override
    public SeriesField[] getSeriesFields() {

        // Per-series options, read back by updateSeriesColor under the same keys.
        ArrayList<SeriesField> fields = new ArrayList<SeriesField>();

        fields.add(new SeriesField("color", new AutoColor()));
        fields.add(new SeriesField("shape", new ShapePoint(1)));
        fields.add(new SeriesField("line", new StrokeLine(-1)));
        fields.add(new SeriesField("fShape", new ShapePoint(-1)));
        fields.add(new SeriesField("fLine", new StrokeLineColor(1, new AutoColor(200))));

        return fields.toArray(new SeriesField[0]);
    }

    @Override
    public JTable getDataTable() {
        // Null until getChart has built a dataset; the table itself is created on first request.
        return dataset != null ? dataset.getTable() : null;
    }

    @Override
    public final String getTitle() {
        // Builds a key of the form Fit.<function>.<cAxis minus its last
        // character>(x;y)[series;groups;filter], with cAxis removed from the axis headings. The
        // bracket appears only if series, groups or filter is set; an empty series or group shows
        // as none, and the filter part is added only when set.
        StringBuilder sb = new StringBuilder();
        sb.append("Fit.");
        sb.append(Fitter.FIT_FUNCTION[fit]);
        if (!cAxis.isEmpty()) {
            sb.append(".");
            sb.append(cAxis.substring(0, cAxis.length() - 1));
        }
        String x = xAxis != null ? xAxis.heading.replace(cAxis, "") : "";
        String y = yAxis != null ? yAxis.heading.replace(cAxis, "") : "";
        sb.append("(");
        sb.append(x);
        sb.append(";");
        sb.append(y);
        sb.append(")");
        String serie = series.toString();
        String group = groups.toString();
        if (!serie.isEmpty() || !group.isEmpty() || !filter.isEmpty()) {
            sb.append("[");
            sb.append(!serie.isEmpty() ? serie : "none");
            sb.append(";");
            sb.append(!group.isEmpty() ? group : "none");
            if (!filter.isEmpty()) {
                sb.append(";");
                sb.append(filter);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    @Override
    public String[][] getEditModel() {
        // Seven label/value rows; setEditModel reads the values back in this same row order.
        String[][] model = new String[7][2];
        model[0][0] = "Fit";
        model[1][0] = "X axis";
        model[2][0] = "Y axis";
        model[3][0] = "Series";
        model[4][0] = "Groups";
        model[5][0] = "Filter";
        model[6][0] = "Color";
        model[0][1] = toString(fit);
        model[1][1] = xAxis.toString();
        model[2][1] = yAxis.toString();
        model[3][1] = series.toString();
        model[4][1] = groups.toString();
        model[5][1] = filter;
        model[6][1] = toString(color);
        return model;
    }

    @Override
    public void setEditModel(String[] values) {
        // The values must follow getEditModel's row order; once the parameters are written, set
        // applies them to the chart.
        parameters.set("FIT", values[0]);
        parameters.set("X_AXIS", values[1]);
        parameters.set("Y_AXIS", values[2]);
        parameters.set("SERIE", values[3]);
        parameters.set("GROUP", values[4]);
        parameters.set("FILTER", values[5]);
        parameters.set("COLOR", values[6]);
        set(parameters);
    }

    /**
     * Per-chart state shared by getDataSet, getChart, the click handler and the table. It holds
     * point and curve collections, their renderers, the result table model and an object index
     * keyed by plot series and point. It also keeps the colors restored when the table selection
     * changes.
     */
    public class FitDataset implements ListSelectionListener {

        public XYSeriesCollection value, fit;
        public XYLineAndShapeRenderer valueRenderer, fitRenderer;
        public DefaultTableModel datamodel;
        public XYProperty property;
        public int serie;
        public Color[] colors;
        public JTable table;

        public FitDataset(int series) {
            this.serie = series;
            value = new XYSeriesCollection();
            fit = new XYSeriesCollection();
            datamodel = new DefaultTableModel();
            property = new XYProperty(this.serie);
            valueRenderer = new XYLineAndShapeRenderer();
            fitRenderer = new XYLineAndShapeRenderer();
        }

        /**
         * Keeps the renderers, table model and table, so a table built earlier keeps its listener;
         * only the series and the object index are replaced.
         */
        public void clear(int serie) {
            this.value.removeAllSeries();
            this.fit.removeAllSeries();
            this.property = new XYProperty(serie);
        }

        public void setDataModel(Object[][] data, String[] columnNames) {
            datamodel.setDataVector(data, columnNames);
        }

        public JTable getTable() {
            // Created on first request, and this dataset registers as its selection listener only
            // once.
            if (table == null) {
                table = new MicrobeJTable(datamodel);
                table.getSelectionModel().addListSelectionListener(this);
            }
            return table;
        }

        public void clearTableSelection() {
            if (table != null) {
                table.clearSelection();
            }
        }

        public void addTableSelection(int serie) {
            if (table != null) {
                table.addRowSelectionInterval(serie, serie);
            }
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Resets every series to its stored color, then paints the selected rows red, where
            // row i is plot series i; colors must already be filled by getColors.
            if (!e.getValueIsAdjusting()) {
                for (int i = 0; i < this.colors.length; i++) {
                    valueRenderer.setSeriesPaint(i, this.colors[i]);
                    fitRenderer.setSeriesPaint(i, this.colors[i]);
                }
                for (int i : table.getSelectedRows()) {
                    valueRenderer.setSeriesPaint(i, Color.RED);
                    fitRenderer.setSeriesPaint(i, Color.RED);
                }
            }
        }

        public Color[] getColors(int index) {
            // Keeps the stored colors while their count matches the number of point series;
            // otherwise asks ResultChart for nSeries colors starting from index.
            int nSeries = value != null ? value.getSeriesCount() : 0;
            colors = colors != null && (colors == null || nSeries == colors.length)
                    ? colors : ResultChart.getColors(index, nSeries);
            return colors;
        }

    }

}
