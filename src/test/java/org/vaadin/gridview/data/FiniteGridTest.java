/*
 * Checks FiniteGrid's double buffering and its edge handling. Writes made with set stay invisible
 * to get until commit. Neighbour and getSafe lookups treat out-of-range cells as the null value,
 * or wrap them to the opposite edge once params.wraparound is set. Both neighbour tests start from
 * the same corners fixture.
 */
package org.vaadin.gridview.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class FiniteGridTest {

	@Test
	public void writesAreBufferedUntilCommit() {
		FiniteGrid grid = new FiniteGrid(3, 4, -1);
		assertTrue(grid.isNull(2, 3));
		grid.initWrite();
		grid.set(1, 2, 5);
		assertEquals(-1, grid.get(1, 2));
		assertTrue(grid.hasChanged(1, 2));
		assertFalse(grid.hasChanged(0, 0));
		grid.commit();
		assertEquals(5, grid.get(1, 2));

		// initWrite carries the committed values into the next generation
		grid.initWrite();
		grid.set(0, 0, 7);
		grid.commit();
		assertEquals(5, grid.get(1, 2));
		assertEquals(7, grid.get(0, 0));

		// setRead goes to the read buffer only and is lost at the next commit
		grid.setRead(2, 1, 9);
		assertEquals(9, grid.get(2, 1));
		grid.commit();
		assertEquals(-1, grid.get(2, 1));
	}

	/** Grid (nullvalue 0):
	 *  1 0 1
	 *  0 0 0
	 *  1 0 1
	 */
	FiniteGrid corners() {
		FiniteGrid grid = new FiniteGrid(3, 3);
		grid.set(0, 0, 1); grid.set(0, 2, 1); grid.set(2, 0, 1); grid.set(2, 2, 1);
		// Without this commit, get would still return 0 for the four corners, as the buffering
		// test shows.
		grid.commit();
		return grid;
	}

	@Test
	public void neighboursStopAtTheEdges() {
		FiniteGrid grid = corners();
		assertEquals(0, grid.getNonNullNeighbours4(1, 1));
		// The centre's four side neighbours are all 0, while all four diagonal neighbours are
		// corners holding 1.
		assertEquals(4, grid.getNonNullNeighbours8(1, 1));
		assertEquals(0, grid.getNonNullNeighbours8(0, 0));
		assertEquals(0, grid.getLeftOf(0, 0));
		assertEquals(0, grid.getAboveOf(0, 0));
		assertEquals(0, grid.getRightOf(2, 2));
		assertEquals(0, grid.getBelowOf(2, 2));
		assertEquals(0, grid.getSafe(-1, 0));
		assertEquals(1, grid.getSafe(2, 2));
	}

	@Test
	public void neighboursWrapAround() {
		FiniteGrid grid = corners();
		grid.params.wraparound = true;
		assertEquals(1, grid.getLeftOf(0, 0));
		assertEquals(1, grid.getAboveOf(0, 0));
		assertEquals(1, grid.getRightOf(2, 2));
		assertEquals(1, grid.getBelowOf(2, 2));
		// With wrapping, left of (0,0) is (0,2) = 1 and above it is (2,0) = 1, while right and
		// below are 0, which gives 2. The wrapped diagonal (2,2) adds one more, so the 8-neighbour
		// count is 3.
		assertEquals(2, grid.getNonNullNeighbours4(0, 0));
		assertEquals(3, grid.getNonNullNeighbours8(0, 0));
		// Taken modulo 3 without negative results, row 5 and col -4 both become 2, so the lookup
		// reads corner (2,2), which holds 1.
		assertEquals(1, grid.getSafe(5, -4));
	}
}
