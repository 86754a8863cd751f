package com.quatetec.resultJ;

/**
 * Table model of a result, which also extracts the data of its charts and panels.
 */
public class ResultModel extends EditListTableModel {

	private static final long serialVersionUID = 1L;

	public ResultModel(Result result) {
		super(result);
	}

	/**
	 * Data of the given headings, split by series and groups and filtered.
	 */
	public ResultData getResultData(String[] headings, CategoryHeading series, CategoryHeading groups, String filter) {
		// Both getResultData forms end here, with the last two arguments null.
		return new ResultData(this, headings, series, groups, filter, null, null);
	}

	/**
	 * Data of the x, y and z headings (any of them may be null), split by series and groups and
	 * filtered.
	 */
	public ResultData getResultData(CategoryHeading x, CategoryHeading y, CategoryHeading z, CategoryHeading series,
			CategoryHeading groups, String filter) {
		// A null heading becomes "", so the array always has the x, y and z positions, in that
		// order.
		String[] headings = { x != null ? x.heading : "", y != null ? y.heading : "", z != null ? z.heading : "" };
		return getResultData(headings, series, groups, filter);
	}

	/**
	 * A tree clusters the items by their scorable values, so it needs some.
	 */
	public boolean isTreeActive() {
		return isScorableActive();
	}
}
