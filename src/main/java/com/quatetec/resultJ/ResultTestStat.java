/*
 * Runs one of eight statistical tests on data taken from a result model and lays the output out as
 * Swing table models, one per group. getTableModels fetches a ResultData through getResultData and
 * turns each group's headings or series into Variable objects, collapsing replicate measurements
 * for the t-tests when a replicate heading is set. It then calls getTestValues once per variable,
 * for one fixed pair or for every pair, and stacks the labelled rows into a DefaultTableModel. The
 * threshold, sidedness and replicate settings are read from Property once, in the constructor, and
 * the built models are cached in dataModels until a recompute is requested.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.commons.math3.stat.inference.KolmogorovSmirnovTest;
import org.apache.commons.math3.stat.inference.MannWhitneyUTest;
import org.apache.commons.math3.stat.inference.TTest;
import org.apache.commons.math3.stat.ranking.NaNStrategy;
import org.apache.commons.math3.stat.ranking.TiesStrategy;

/**
 * The Class ResultTestStat for statistical test computation.<br>
 * ======================================= <br>
 * Statistical test computation, results are stored in a table. <br>
 * Algorithm may calculate :
 * <ul>
 * <li>Mann-Whitney U-Test for two samples of independent observations</li>
 * <li>Shapiro-Wilk test for normality</li>
 * <li>t-Test</li>
 * <li>paired t-Test</li>
 * <li>Kolmogorov-Smirnov Test</li>
 * <li>Pearson Correlation Coefficient Test</li>
 * <li>Spearman Correlation Coefficient Test</li>
 * <li>Z test</li>
 * </ul>
 */
public class ResultTestStat extends ResultStat implements Serializable {

    /**
     * Significance threshold from PVALUE_MIN, with 0.05 as the default. It is passed to
     * getTestValues as p0, which divides it by the variable count for Mann-Whitney and t-tests
     * when more than two variables are compared.
     */
    private double minP;
    /**
     * Sidedness index from PVALUE_MODE, with 0 as the default. It matches getModeLabels: 1 halves
     * the Mann-Whitney p-value, and 0 doubles the z-test tail probability.
     */
    private int modeP;
    /**
     * Heading of the column holding replicate ids. Empty means no replicate column is requested
     * and no aggregation happens.
     */
    private String replicate;
    /**
     * Statistic code handed to Geometry.getStat to reduce each replicate group to a single value;
     * 1 by default.
     */
    private int replicateStat;
    private static final long serialVersionUID = 1L;

    /**
     * Indexed by the STAT_ constants below, so the order must stay in step with them; index 0 is
     * the no-test entry.
     */
    static public final String[] STATISTIC_TEST_NAME = {
            "*none*", "MannWhitney", "Shapiro-Wilk", "t-Test",
            "paired t-Test", "KS-Test", "Pearson coef.", "Spearman coef.",
            "z-test"
    };

    /**
     * Each value is an index into STATISTIC_TEST_NAME and the value switched on in getTestValues.
     */
    static public final int STAT_MANN_WHITNEY = 1;
    static public final int STAT_SHAPIRO_WILK = 2;
    static public final int STAT_T_TEST = 3;
    static public final int STAT_T_TEST_PAIRED = 4;
    static public final int STAT_KS_TEXT = 5;
    static public final int STAT_PEARSON = 6;
    static public final int STAT_SPEARMAN = 7;
    static public final int STAT_Z_TEST = 8;

    /**
     * Delegates with no result model.
     */
    public ResultTestStat(Property properties) {
        this(null, properties);
    }

    /**
     * Default constructor.
     *
     * @param resultModel the result
     * @param properties the properties
     */
    public ResultTestStat(Result resultModel, Property properties) {
        // Each getter receives the value used when the key is absent.
        super(resultModel, properties);
        // minimum p-value
        minP = properties.getD("PVALUE_MIN", 0.05);
        modeP = properties.getI("PVALUE_MODE", 0);
        replicate = properties.getS("REPLICATE", "");
        replicateStat = properties.getI("REPLICATE_STAT", 1);
    }

    /* (non-Javadoc)
     * @see com.quatetec.resultJ.ResultStat#getStatName()
     */
    public String getStatName() {
        // Capitalises only the first letter after the asterisks are stripped, e.g. stat 3 gives
        // "t-Test" then "T-test", and stat 0 gives "none" then "None". A stat outside 0..8 throws
        // from the array lookup.
        String statName = STATISTIC_TEST_NAME[this.stat];
        statName = statName.replace("*", "");
        return (statName != null && statName.length() > 1) ?
                Character.toString(statName.charAt(0)).toUpperCase()
                        + statName.substring(1).toLowerCase() : "TestStat";
    }

    /* (non-Javadoc)
     * @see com.quatetec.resultJ.ResultStat#duplicate()
     */
    public ResultStat duplicate() {
        // The copy goes through the two-argument constructor, so the PVALUE and REPLICATE settings
        // are read again from the parameters object.
        return new ResultTestStat(result, this.parameters);
    }

    /**
     * Returns null when there is no result model, when stat is negative, or, for every test except
     * the z-test, when there are no headings.
     */
    private ResultData getResultData() {
        ResultData resultData = null;
        if (resultModel != null && this.stat >= 0) {
            switch(this.stat) {
                case STAT_Z_TEST:
                    // The z-test reads only the criteria column, so column 0 is always that
                    // criterion.
                    resultData = resultModel.getResultData(new String[] {this.criteria}, this.series, this.groups, this.filter);
                    break;
                default:
                    if (this.aHeading.length > 0) {
                        // add replicate label
                        String[] headings = null;
                        if (replicate.isEmpty()) {

                            headings = aHeading;
                        } else {
                            // The replicate heading goes last, e.g. aHeading {"x"} with replicate
                            // "id" becomes {"x","id"}, which is why getTableModels reads ids from
                            // column 1 in the single-heading case.
                            headings = Arrays.copyOf(aHeading, aHeading.length + 1);
                            headings[aHeading.length] = replicate;
                        }
                        resultData = resultModel.getResultData(headings, this.series, this.groups, this.filter);
                    }
            }
        }
        return resultData;
    }

    /* (non-Javadoc)
     * @see com.quatetec.resultJ.ResultStat#getTableModels(boolean)
     */
    @Override
    public DefaultTableModel[] getTableModels(boolean recompute) {
        // Cached models are reused unless none exist yet or recompute is true.
        if (dataModels == null || recompute) {
            Object[][] data   = new Object[0][0];
            String[]  columns = new String[0];
            DefaultTableModel tableModel = null;
            ArrayList<DefaultTableModel> tableModels = new ArrayList<>();

            ResultData data2D = getResultData();
            if (data2D != null) {
                // Serves both as the position in dataModels and as the row number for Pearson and
                // Spearman rows.
                int groupIndex = 0;
                int nGroups = data2D.groupsCount();
                for (Object group : data2D.groups()) {
                    ArrayList<ObjectLabel[]> table = new ArrayList<>();
                    // The group cell is added only when there is more than one group.
                    Object groupLabel = (nGroups > 1) ? group : null;
                    // Case of variable
                    Variable[] variables = null;
                    // With several headings, each heading becomes one Variable taken across all
                    // series. Otherwise each series becomes one Variable taken from column 0,
                    // which is always the path for the z-test.
                    if (this.aHeading.length > 1 && this.stat != STAT_Z_TEST) {
                        variables = new Variable[this.aHeading.length];
                        for (int columnIndex = 0; columnIndex < this.aHeading.length; columnIndex++) {
                            String columnLabel = getHeading(aHeading[columnIndex]);
                            variables[columnIndex] = new Variable(columnLabel, data2D.getD(columnIndex, "all", group));
                        }
                    } else {
                        Object[] variableIds = data2D.series();
                        variables = new Variable[variableIds.length];

                        for (int rowIndex = 0; rowIndex < variables.length; rowIndex++) {
                            // aggregate values per unique replicate id
                            if (isReplicatesActive(this.stat) && !this.replicate.isEmpty() ) {
                                Object[] xValues = data2D.getO(0, variableIds[rowIndex], group);
                                Object[] ids = data2D.getO(1, variableIds[rowIndex], group);
                                Object[] uniqueIds = ResultData.getUniqueObject(ids);
                                double[] values = new double[uniqueIds.length];
                                for (int j = 0; j < uniqueIds.length; j++) {
                                    Object[] xx = ResultData.getSubData(uniqueIds[j], ids, xValues);
                                    double[] xValuesBuffer = Property.toDouble(xx);
                                    double value = Geometry.getStat(this.replicateStat, xValuesBuffer);
                                    values[j] = value;
                                }
                                variables[rowIndex] = new Variable(variableIds[rowIndex], values);

                            } else {
                                // Raw values of column 0 for this series and group.
                                variables[rowIndex] = new Variable(variableIds[rowIndex], data2D.getD(0, variableIds[rowIndex], group));
                            }
                        }
                    }
                    // calculate stat depending on the type of test
                    if (variables != null) {
                        // Numbers the pairwise rows from 1 within each group.
                        int ct = 1;
                        switch (this.stat) {
                            // one sample tests
                            case STAT_SHAPIRO_WILK:
                                // One row per variable, numbered from 0.
                                for (int rowIndex = 0; rowIndex < variables.length; rowIndex++) {
                                    table.add(getTestValues(this.stat, rowIndex, variables[rowIndex], null, groupLabel, modeP, minP, variables.length));
                                }
                                break;

                            // 2 variables tests
                            case STAT_PEARSON: case STAT_SPEARMAN:
                                // These tests need exactly two variables; any other count leaves
                                // the group with no rows and an empty table.
                                if (variables.length == 2) {
                                    table.add(getTestValues(this.stat, groupIndex + 1, variables[0], variables[1], groupLabel, modeP, minP, variables.length));
                                }
                                break;

                            // compare series in pair
                            default:
                                // Every unordered pair is tested once, so 4 variables give 6 rows
                                // numbered 1 to 6. The variable count is passed as indexMax for
                                // the alpha correction.
                                for (int i = 0; i < variables.length - 1; i++) {
                                    for (int j = i + 1; j < variables.length; j++) {
                                        table.add(getTestValues(this.stat, ct++, variables[i], variables[j], groupLabel, modeP, minP, variables.length));
                                    }
                                }
                        }
                    }
                    // create table model table[][]
                    int rows = table.size();
                    // The model is as wide as the longest row; cells beyond a shorter row stay
                    // null.
                    int cols = 0;
                    for (ObjectLabel[] data1D : table) {
                        cols = Math.max(cols, data1D.length);
                    }
                    data = new Object[rows][cols];
                    columns = new String[cols];
                    int rowIndex = 0;
                    for (ObjectLabel[] data1D : table) {
                        for (int colIndex = 0; colIndex < data1D.length; colIndex++) {
                            data[rowIndex][colIndex] = data1D[colIndex].value;
                        }
                        // Column headers come from the first row only, since every row of a group
                        // comes from the same test.
                        if (rowIndex == 0) {
                            for (int colIndex = 0; colIndex < data1D.length; colIndex++) {
                                columns[colIndex] = data1D[colIndex].label;
                            }
                        }
                        rowIndex++;
                    }
                    // The counter is incremented after the lookup below. An existing model found
                    // at that index is updated through setDataVector, not replaced.
                    if (dataModels == null || groupIndex < 0 || groupIndex >= dataModels.length || dataModels[groupIndex] == null) {
                        tableModel = new DefaultTableModel(data, columns);
                    } else {
                        tableModel = dataModels[groupIndex];
                        tableModel.setDataVector(data, columns);
                    }
                    tableModels.add(tableModel);
                    groupIndex++;
                }
            }
            // Replaces the cache with exactly the models built in this pass, or with an empty
            // array when no data was found.
            dataModels = tableModels.toArray(new DefaultTableModel[0]);
        }
        return dataModels;
    }

    /**
     * The index of each label is the mode value checked in getTestValues; tests without a
     * sidedness option get a single "default" entry.
     */
    static public String[] getModeLabels(int stat) {
        String[] modeLabels = new String[] {"default"};
        switch (stat) {
            case STAT_MANN_WHITNEY:
            case STAT_Z_TEST:
                modeLabels = new String[] {"two-sided", "one-sided"};
                break;
        }
        return modeLabels;
    }

    /**
     * Only the z-test reads the criteria column, matching getResultData.
     */
    static public boolean isCriteriaActive(int stat) {
        boolean active = false;
        switch (stat) {
            case STAT_Z_TEST:
                active = true;
                break;
        }
        return active;
    }

    /**
     * Replicate aggregation in getTableModels applies only to the two t-tests.
     */
    static public boolean isReplicatesActive(int stat) {
        boolean active = false;
        switch (stat) {
            case STAT_T_TEST_PAIRED: case STAT_T_TEST:
                active = true;
                break;
        }
        return active;
    }

    /**
     *  Perform Statistic test
     */
    static public ObjectLabel[] getTestValues(int stat, int testIndex, Variable series1, Variable series2, Object group, int mode, double p0, int indexMax) {
        // The first cell carries the test name as its label and testIndex as its value. Each test
        // then appends its own cells in a fixed order, so all rows for one test share their column
        // layout; a stat without a case yields only the title and optional group cells.
        ArrayList<ObjectLabel> table = new ArrayList<>();
        String title = STATISTIC_TEST_NAME[stat];
        String p0Label = "alpha";
        table.add(new ObjectLabel(title, testIndex));
        if (group != null) table.add(new ObjectLabel("group", group));
        switch (stat) {
            case STAT_MANN_WHITNEY:
                // NaN values are dropped and tied values share their average rank.
                MannWhitneyUTest mann = new MannWhitneyUTest(NaNStrategy.REMOVED, TiesStrategy.AVERAGE);
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                table.add(new ObjectLabel("<html>n<sub>a</sub></html>", series1.getSize()));
                table.add(new ObjectLabel("<html>n<sub>b</sub></html>", series2.getSize()));
                double mannU = Double.NaN;
                double mannP = Double.NaN;
                try{
                    // If either call throws, U and p stay NaN and the conclusion falls back to an
                    // empty text with the reject icon.
                    mannU = mann.mannWhitneyU(series1.getValues(),series2.getValues());
                    mannP = mann.mannWhitneyUTest(series1.getValues(), series2.getValues());
                } catch(Exception e) {
                    RJ.showError("ResulTestStat.MannWhitneyUTest:" + e, e);
                }
                if (mode == 1) mannP = mannP / 2; // one-sided
                // Alpha risk is corrected by dividing it by the number of series
                // (like the Bonferroni method)
                if (indexMax > 2) {
                    // With p0 = 0.05 and 4 variables, rows are judged against 0.0125 and the
                    // column is headed "alpha*".
                    p0 = p0 / indexMax;
                    p0Label = p0Label +  "*";
                }
                table.add(new ObjectLabel("U", mannU));
                table.add(new ObjectLabel("p-value", mannP));
                table.add(new ObjectLabel(p0Label, p0));
                // Passing true means p at or below alpha shows the accept icon next to the
                // "different" text.
                table.add(new ObjectLabel("",getConclusionLabel(mannP, p0, "the medians are identical", "the medians are different", "", true)));
                break;
            case STAT_SHAPIRO_WILK:
                table.add(new ObjectLabel("a", series1.getLabel()));
                // Passing false here means normality, i.e. p above the threshold, gets the accept
                // icon; p0 is not divided for this test.
                double wilkW = NormalityTest.shapiro_wilk_statistic(series1.getValues(), true);
                double wilkP = NormalityTest.shapiro_wilk_pvalue(wilkW, series1.getSize());
                table.add(new ObjectLabel("W", wilkW));
                table.add(new ObjectLabel("p-value", wilkP));
                table.add(new ObjectLabel("",getConclusionLabel(wilkP, p0, "the population is normally distributed", "the population is not normally distributed", "", false)));
                break;
            case STAT_T_TEST: case STAT_T_TEST_PAIRED:
                TTest student = new TTest();
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                table.add(new ObjectLabel("<html>n<sub>a</sub></html>", series1.getSize()));
                table.add(new ObjectLabel("<html>n<sub>b</sub></html>", series2.getSize()));
                table.add(new ObjectLabel("<html>x&#772;<sub>a</sub>&#177;sem</html>", Geometry.getStatString(16, series1.getValues())));
                table.add(new ObjectLabel("<html>x&#772;<sub>b</sub>&#177;sem</html>", Geometry.getStatString(16, series2.getValues())));
                // Normality of each sample is judged against the uncorrected p0, because the
                // division happens only after this check.
                double wilkWA = NormalityTest.shapiro_wilk_statistic(series1.getValues(), true);
                double wilkWB = NormalityTest.shapiro_wilk_statistic(series2.getValues(), true);
                wilkP = NormalityTest.shapiro_wilk_pvalue(wilkWA, series1.getSize());
                double wilkPB = NormalityTest.shapiro_wilk_pvalue(wilkWB, series2.getSize());
                table.add(new ObjectLabel("<html>W<sub>a</sub></html>", wilkWA));
                table.add(new ObjectLabel("<html>W<sub>b</sub></html>", wilkWB));
                table.add(new ObjectLabel("<html>p-value<sub>a</sub></html>", wilkP));
                table.add(new ObjectLabel("<html>p-value<sub>b</sub></html>", wilkPB));
                double studentT = Double.NaN;
                double studentP = Double.NaN;
                // interpret shapiro-wilk
                if (wilkP >= p0 && wilkPB >= p0) {
                    table.add(new ObjectLabel("Shapiro-Wilk test", new IconLabel("Both populations are normally distributed", RJ.getIcon("accept_mini"))));
                } else if (wilkP < p0 && wilkPB < p0) {
                    table.add(new ObjectLabel("Shapiro-Wilk test", new IconLabel("Both populations are not normally distributed", RJ.getIcon("reject_mini"))));
                } else if (wilkP < p0) {
                    table.add(new ObjectLabel("Shapiro-Wilk test", new IconLabel("Population a is not normally distributed", RJ.getIcon("reject_mini"))));
                } else {
                    table.add(new ObjectLabel("Shapiro-Wilk test", new IconLabel("Population b is not normally distributed", RJ.getIcon("reject_mini"))));
                }
                try{
                    // The Commons Math unpaired t statistic does not assume equal variances. The
                    // paired form needs arrays of equal length, and a mismatch throws, leaving t
                    // and p as NaN.
                    if (stat == STAT_T_TEST) {
                        studentT = student.t(series1.getValues(), series2.getValues());
                        studentP = student.tTest(series1.getValues(), series2.getValues());
                    } else {
                        studentT = student.pairedT(series1.getValues(), series2.getValues());
                        studentP = student.pairedTTest(series1.getValues(), series2.getValues());
                    }
                } catch(Exception e) {
                    RJ.showError("ResulTestStat.TTest:" + e, e);
                }
                // Bonferonni correction
                if (indexMax > 2) {
                    // Same correction as for Mann-Whitney, e.g. 0.05 over 3 variables gives about
                    // 0.0167.
                    p0 = p0 / indexMax;
                    p0Label = p0Label +  "*";
                }
                table.add(new ObjectLabel("t", studentT));
                table.add(new ObjectLabel("p-value", studentP));
                // The alpha cell appears only when corrected, so uncorrected t-test rows are one
                // cell shorter.
                if (indexMax > 2) table.add(new ObjectLabel(p0Label, p0));
                // A NaN p-value, for instance after a failed test, shows the normality warning
                // with the reject icon.
                table.add(new ObjectLabel("t-test",getConclusionLabel(studentP, p0, "the means are identical", "the means are different", "at least one population is not normally distributed", true)));
                break;
            case STAT_KS_TEXT:
                // Only the D statistic and its p-value are reported; no conclusion cell is added.
                KolmogorovSmirnovTest ks = new KolmogorovSmirnovTest();
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                table.add(new ObjectLabel("<html>n<sub>a</sub></html>", series1.getSize()));
                table.add(new ObjectLabel("<html>n<sub>b</sub></html>", series2.getSize()));
                double ksD = Double.NaN;
                double ksP = Double.NaN;
                try{
                    ksD = ks.kolmogorovSmirnovStatistic(series1.getValues(), series2.getValues());
                    ksP = ks.kolmogorovSmirnovTest(series1.getValues(), series2.getValues());
                } catch(Exception e) {
                    RJ.showError("ResulTestStat.KolmogorovSmirnovTest:" + e, e);
                }
                table.add(new ObjectLabel("D", ksD));
                table.add(new ObjectLabel("p-value", ksP));
                break;
            case STAT_PEARSON:
                // Both samples are cut to the shorter length, e.g. sizes 10 and 8 use the first 8
                // values of each.
                int correlationN = (int) Geometry.min(series1.getSize(), series2.getSize());
                PearsonsCorrelation pearson = new PearsonsCorrelation(MatrixUtils.createRealMatrix(toDouble(
                        Arrays.copyOf(series1.getValues(), correlationN),
                        Arrays.copyOf(series2.getValues(), correlationN))).transpose());
                RealMatrix coefficients = pearson.getCorrelationMatrix();
                RealMatrix pValues = pearson.getCorrelationPValues();
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                table.add(new ObjectLabel("n", correlationN));
                table.add(new ObjectLabel("r", coefficients.getEntry(0, 1)));
                table.add(new ObjectLabel("p-value", pValues.getEntry(0, 1)));
                break;
            case STAT_SPEARMAN:
                correlationN = (int) Geometry.min(series1.getSize(), series2.getSize());
                // Only the coefficient is reported, without a p-value.
                SpearmansCorrelation spearman = new SpearmansCorrelation();
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                table.add(new ObjectLabel("n", correlationN));
                double spearmanCorrelation = spearman.correlation(Arrays.copyOf(series1.getValues(), correlationN),
                        Arrays.copyOf(series2.getValues(), correlationN));
                table.add(new ObjectLabel("r", spearmanCorrelation));
                break;
            case STAT_Z_TEST:
                // p value is multiplied by two for two-sided tests
                NormalDistribution standardiser = new NormalDistribution();
                table.add(new ObjectLabel("a", series1.getLabel()));
                table.add(new ObjectLabel("b", series2.getLabel()));
                double[] p = new double[2];
                // A value counts as a success when it is above zero; NaN values are skipped
                // entirely.
                int[] na = new int[2]; // number of positive values
                int[] n = new int[2];  // number of non-NaN values
                for (int j = 0; j < p.length; j++) {
                    double[] values = (j == 0) ? series1.getValues() : series2.getValues();
                    n[j] = 0;
                    na[j] = 0;
                    for (int i = 0; i < values.length; i++) {
                        if (!Double.isNaN(values[i])) {
                            if (values[i] > 0) na[j]++;
                            n[j]++;
                        }
                    }
                    // Example: a = {1,-2,3,NaN} gives 2 of 3, about 0.667; b = {1,-1,-1,-1} gives
                    // 1 of 4, 0.25.
                    p[j] = (double) na[j] / n[j];
                }
                // Pooled proportion, i.e. total positives over total count, which is 3/7, about
                // 0.429, in the example.
                double pp = (p[0] * n[0] + p[1] * n[1]) / (n[0] + n[1]);
                // Standard error of the difference under the pooled proportion: sqrt(0.429 * 0.571
                // * (1/3 + 1/4)), about 0.378.
                double d = Math.sqrt(pp * (1 - pp) * (1.0 / n[0] + 1.0 / n[1]));
                // In the example z = (0.667 - 0.25) / 0.378, about 1.10.
                double y = (p[0] - p[1]) / d;
                // The upper tail of |z| is taken, about 0.135 in the example, so the sign of z
                // does not matter; mode 0 doubles it to about 0.27.
                double p_value = 1 - standardiser.cumulativeProbability(Math.abs(y));
                if (mode == 0) p_value = 2 * p_value;
                table.add(new ObjectLabel("<html>p<sub>a</sub></html>", p[0]));
                table.add(new ObjectLabel("<html>n<sub>a</sub></html>", n[0]));
                table.add(new ObjectLabel("<html>p<sub>b</sub></html>", p[1]));
                table.add(new ObjectLabel("<html>n<sub>b</sub></html>", n[1]));
                table.add(new ObjectLabel("p", pp));
                table.add(new ObjectLabel("z", y));
                table.add(new ObjectLabel("p-value", p_value));
                table.add(new ObjectLabel("",getConclusionLabel(p_value, p0, "the proportions are identical", "the proportions are different", "", true)));
                break;

        }
        return table.toArray(new ObjectLabel[0]);
    }

    /**
     * Both arrays are stored by reference as the two rows, with no copying.
     */
    static public double[][] toDouble(double[] a, double[] b) {
        double[][] c = new double[2][];
        c[0] = a;
        c[1] = b;
        return c;
    }

    /**
     * Same layout as the array form, with each row taken from a Variable's values.
     */
    static public double[][] toDouble(Variable a, Variable b) {
        double[][] c = new double[2][];
        c[0] = a.getValues();
        c[1] = b.getValues();
        return c;
    }

    /**
     * Get conclusion label.
     */
    static private IconLabel getConclusionLabel(double p, double p0, String titleH0, String titleH1, String labelNaN, boolean acceptH0IfP0) {
        // NaN shows the reject icon with labelNaN. p at or below p0 shows the h1 text headed "p<"
        // and p0, otherwise the h0 text headed "p>". acceptH0IfP0 picks which icon each side gets,
        // e.g. p = 0.03, p0 = 0.05 and true give the accept icon with the h1 text.
        String title = null;
        ImageIcon icon;
        if (Double.isNaN(p)) {
            icon = RJ.getIcon("reject_mini");
            title = labelNaN;
        } else if (p <= p0){
            icon = (acceptH0IfP0) ? RJ.getIcon("accept_mini") : RJ.getIcon("reject_mini");
            title = "p<" + RJ.d2s(p0) + " : " + titleH1 + " [h1]";
        } else {
            icon = (acceptH0IfP0) ? RJ.getIcon("reject_mini") : RJ.getIcon("accept_mini");
            title = "p>" + RJ.d2s(p0) + " : " + titleH0 + " [h0]";
        }
        return new IconLabel(title, icon);
    }

    /**
     * Fixed identifier for this kind of result.
     */
    public String getType() {
        return "result_teststat";
    }
}
