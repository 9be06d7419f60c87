package org.vaadin.gridview.data;

/** Size and behaviour of a FiniteGrid
 *
 */
public class GridParameters {
	public int rows;
	public int cols;
	/**
	 * Value every cell starts with and that isNull tests for.
	 */
	public int nullvalue;
	public boolean wraparound;
}
