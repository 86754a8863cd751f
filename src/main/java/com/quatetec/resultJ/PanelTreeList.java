package com.quatetec.resultJ;

/**
 * A list that can be shown as a tree of panels: it opens and saves itself, names its file filters
 * and builds its own panel tree.
 */
public interface PanelTreeList {

	public PanelTreeList open(String path);

	public void save(String path);

	/**
	 * Returns the saving as a Runnable to run later, instead of saving at once.
	 */
	public Runnable getSaver(String path);

	public FileExtension[] getFilters();

	public String getListName();

	public String getPath();

	public PanelTreeNode getPanelTree();

	public ImPlus[] getImages();

	public Result getResult();
}
