/*
 * Describes a curve-fit result. set reads the fit index, the x and y headings, the series and
 * group categories and a filter from a Property, then names the result after them. getTableModels
 * asks the result model for the matching data and runs a Fitter once for each group and series
 * pair. It builds one table with the formula, r² and fitted parameters on each row, and reuses the
 * cached first table model when there is one. getEditModel and setEditModel expose the same six
 * settings as label/value rows, and setEditModel writes edited values back into the parameters
 * before calling set again.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class ResultFit
        extends ResultTab
        implements Serializable {

    // Parameter
    protected int fit;
    protected String xHeading;
    protected String yHeading;
    protected CategoryHeading series;
    protected CategoryHeading groups;
    protected String filter;
    protected String criteria;

    private static final long serialVersionUID = 1L;

    public ResultFit(Property parameters) {
        this(null, parameters);
    }

    public ResultFit(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public void set(Property parameters) {
        // A missing FIT parameter falls back to fit index 0.
        fit = parameters.getI("FIT", 0);
        xHeading = parameters.getS("X_AXIS", "");
        yHeading = parameters.getS("Y_AXIS", "");
        series = new CategoryHeading(parameters, "SERIE");
        groups = new CategoryHeading(parameters, "GROUP");
        filter = parameters.getS("FILTER", "");
        // Must come last, because getTitle reads every field set above.
        setName(getTitle());
    }

    public String getFitLabel(int i) {
        // An index outside FIT_FUNCTION gives "" instead of throwing, and getFitName then falls
        // back to "Fit".
        return i >= 0 && i < Fitter.FIT_FUNCTION.length ? Fitter.FIT_FUNCTION[i] : "";
    }

    public String getFitName() {
        String label = getFitLabel(fit);
        // Labels of two or more characters are shown capitalised, so a label "LINEAR" becomes
        // "Linear". Shorter or empty labels give "Fit".
        return label != null && label.length() > 1 ?
                Character.toString(label.charAt(0)).toUpperCase() + label.substring(1).toLowerCase() :
                "Fit";
    }

    public final String getTitle() {
        StringBuilder title = new StringBuilder();
        title.append(getFitName());
        title.append("(");
        title.append(xHeading);
        title.append(";");
        title.append(yHeading);
        title.append(")");
        String series = this.series.heading;
        String groups = this.groups.heading;
        // The bracket part appears only when series, groups or filter is set. A missing series
        // prints as "none", so series "", groups "Cell" and filter "" give "[none;Cell]".
        if (!series.isEmpty() || !groups.isEmpty() || !filter.isEmpty()) {
            title.append("[");
            title.append(!series.isEmpty() ? series : "none");
            title.append(!groups.isEmpty() ? ";" + groups : "");
            title.append(!filter.isEmpty() ? ";" + filter : "");
            title.append("]");
        }
        return title.toString();
    }

    @Override
    public ResultFit duplicate() {
        return new ResultFit(result, parameters);
    }

    @Override
    public DefaultTableModel[] getTableModels(boolean reload) {
        // Tables are rebuilt only on the first call or when reload is true. Otherwise the cached
        // array is returned unchanged.
        if (dataModels == null || reload) {
            Object[][] data = new Object[][]{};
            ArrayList<DefaultTableModel> models = new ArrayList<>();
            String[] headings = new String[]{getHeading(xHeading), getHeading(yHeading)};
            String[] columns = new String[]{};
            ResultModel resultModel = getResultModel();
            if (resultModel != null) {
                ResultData resultData = resultModel.getResultData(headings, series, groups, filter);
                int nbSerie = resultData.seriesCount();
                int nbGroup = resultData.groupsCount();
                int nbParams = Fitter.getNumParams(fit);
                String[] params = Fitter.getParamLabels(fit);
                ArrayList<String> headers = new ArrayList<>();
                String[] resultData1 = new String[params.length + 5];
                int col = 0;
                // The first, unnamed column holds the 1-based row number.
                headers.add("");
                col++;
                // Series and group columns are added only when there is more than one series or
                // group. The row filling below checks the same conditions so that cells line up
                // with headers.
                if (nbSerie > 1) {
                    headers.add(series.heading);
                    col++;
                }
                if (nbGroup > 1) {
                    headers.add(groups.heading);
                    col++;
                }
                headers.add("Equation");
                headers.add("r\u00b2");
                for (String param : params) {
                    headers.add(param);
                }
                columns = headers.toArray(new String[]{});
                // A count of zero is treated as one. For example, 3 series and 0 groups give 3
                // rows.
                int nbIndex = Math.max(nbSerie, 1) * Math.max(nbGroup, 1);
                // Each row is replaced below by one sized to columns.length, so this inner width
                // is not the final one.
                data = new Object[nbIndex][nbParams + 2];
                // When there are no groups or series, a single "all" entry makes the loops run
                // once, and that value is passed to getD.
                Object[] groups = nbGroup > 0 ? resultData.groups() : new Object[]{"all"};
                Object[] series = nbSerie > 0 ? resultData.series() : new Object[]{"all"};
                int index = 0;
                int serie = 0;
                // Groups form the outer loop and series the inner one, so rows are ordered group
                // by group.
                for (Object group : groups) {
                    for (Object aSeries : series) {
                        // Column 0 of the result data gives x values and column 1 gives y values
                        // for this series and group pair.
                        Fitter fit = new Fitter(resultData.getD(0, aSeries, group), resultData.getD(1, aSeries, group));
                        fit.doFit(this.fit);
                        double[] p = fit.getParams();
                        data[index] = new Object[columns.length];
                        data[index][0] = index + 1;
                        col = 1;
                        if (nbSerie > 1) {
                            data[index][col++] = aSeries;
                        }
                        if (nbGroup > 1) {
                            data[index][col++] = group;
                        }
                        data[index][col++] = fit.getFormula();
                        data[index][col++] = fit.getRSquared();
                        // Expects getParams to hold at least nbParams values.
                        for (int i = 0; i < nbParams; i++) {
                            data[index][col++] = p[i];
                        }
                        index += 1;
                    }
                }
            }
            DefaultTableModel model;
            int serie = 0;
            // Reusing the existing first model through setDataVector keeps the same model object
            // for anything already holding it. Otherwise a new model is created.
            if (dataModels != null && serie >=0 && serie < dataModels.length && dataModels[serie] != null) {
                model = dataModels[serie];
                model.setDataVector(data, columns);
            } else
                model = new DefaultTableModel(data, columns);
            models.add(model);
            // The result is always an array holding exactly one model.
            dataModels = models.toArray(new DefaultTableModel[]{});
        }
        return dataModels;
    }

    @Override
    public String getType() {
        return "result_fit";
    }

    @Override
    public String[][] getEditModel() {
        String[][] editModel = new String[][]{
                {"Fit", getFitLabel(fit)},
                {"X axis", xHeading},
                {"Y axis", yHeading},
                {"Series", series.heading},
                {"Groups", groups.heading},
                {"Filter", filter}
        };
        return editModel;
    }

    @Override
    public void setEditModel(String[] data) {
        // The fit label from the edit model is turned back into an index. data must follow the row
        // order of getEditModel.
        parameters.set("FIT", Geometry.getStatIndex(data[0]));
        parameters.set("X_AXIS", data[1]);
        parameters.set("Y_AXIS", data[2]);
        parameters.set("SERIE", data[3]);
        parameters.set("GROUP", data[4]);
        parameters.set("FILTER", data[5]);
        set(parameters);
    }
}
