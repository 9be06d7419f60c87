/*
 * Runs the demo application without a browser and checks what it shows. start builds the
 * application and takes the label, grid view and update button from the main window in that order,
 * so every test fails early if that layout changes. The tests read the rendered image back through
 * the view's stream source and compare it with the grid's null cells. They also press the update
 * button and send simulated clicks to the image, then check both the grid contents and the image
 * resource's file name.
 */
package org.vaadin.gridview;

import static org.junit.Assert.*;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.vaadin.gridview.data.FiniteGrid;

public class GridViewApplicationTest {
	GridViewApplication app;
	GridView view;
	Button update;

	@Before
	public void start() {
		app = new GridViewApplication();
		app.init();
		Iterator<Component> components = app.getMainWindow().getComponentIterator();
		assertTrue(components.next() instanceof Label);
		view = (GridView) components.next();
		update = (Button) components.next();
		assertFalse(components.hasNext());
	}

	@Test
	public void initOpensTheDemoWindow() {
		assertEquals("GridView Demo", app.getMainWindow().getCaption());
		assertEquals("Update", update.getCaption());
		assertEquals(100, view.getDataModel().rows());
		assertEquals(100, view.getDataModel().cols());
		assertSame(view.imageResource, view.embedded.getSource());
	}

	/** Every cell's centre is black where the grid holds a value and white where it holds the null value */
	@Test
	public void imageShowsTheGrid() throws Exception {
		BufferedImage image = ImageIO.read(view.imageSource.getStream());
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());
		FiniteGrid grid = view.getDataModel();
		int black = 0;
		for(int row=0;row<grid.rows();row++) {
			for(int col=0;col<grid.cols();col++) {
				// Samples the pixel at each cell's centre. For col 3 and row 2 of 100, that gives
				// x = 3.5*640/100 = 22 and y = 2.5*480/100 = 12. The mask drops the alpha byte, so
				// only the colour is compared.
				int rgb = image.getRGB((int)((col + 0.5) * 640 / grid.cols()), (int)((row + 0.5) * 480 / grid.rows())) & 0xffffff;
				assertEquals(grid.isNull(row, col) ? 0xffffff : 0x000000, rgb);
				if(rgb == 0)
					black++;
			}
		}
		// Requires both black and white cells, so the pixel check above cannot pass on a grid that
		// is all null or all filled.
		assertTrue(black > 0 && black < grid.rows() * grid.cols());
	}

	@Test
	public void updateButtonRefillsTheGridAndRenamesTheImage() throws Exception {
		FiniteGrid grid = view.getDataModel();
		boolean[][] before = nullCells(grid);
		String filename = view.imageResource.getFilename();
		Thread.sleep(5); // the file name holds a timestamp in milliseconds

		update.click();

		assertFalse(Arrays.deepEquals(before, nullCells(grid)));
		assertNotEquals(filename, view.imageResource.getFilename());
	}

	/** A click on the centre of cell (row 2, col 3) switches that cell only; a second click switches it back */
	@Test
	public void clickSwitchesTheCell() throws Exception {
		FiniteGrid grid = view.getDataModel();
		boolean[][] before = nullCells(grid);
		String filename = view.imageResource.getFilename();
		Thread.sleep(5);

		// Cells are 6.4 by 4.8 pixels, so col 3 spans x 19.2 to 25.6 and row 2 spans y 9.6 to
		// 14.4. The point (19+3, 9+2) = (22, 11) lies inside cell (2, 3).
		click(3 * 640 / 100 + 3, 2 * 480 / 100 + 2);
		boolean[][] after = nullCells(grid);
		for(int row=0;row<grid.rows();row++)
			for(int col=0;col<grid.cols();col++)
				assertEquals(row == 2 && col == 3, after[row][col] != before[row][col]);
		assertNotEquals(filename, view.imageResource.getFilename());

		click(3 * 640 / 100 + 3, 2 * 480 / 100 + 2);
		// A second click on the same point must restore exactly the snapshot taken before the
		// first click.
		assertArrayEquals(before, nullCells(grid));
	}

	/** Sends a click to the embedded image as the browser's request does */
	void click(int x, int y) {
		// Only the trailing x and y fields vary; the leading fields are held fixed for every
		// simulated click.
		String details = "1,0,0,false,false,false,false,8," + x + "," + y;
		view.embedded.changeVariables(view.embedded, Collections.<String, Object>singletonMap("click",
				Collections.singletonMap("mouseDetails", details)));
	}

	/**
	 * Copies each cell's isNull into a new array, so the snapshot keeps the earlier state after
	 * the grid changes.
	 */
	boolean[][] nullCells(FiniteGrid grid) {
		boolean[][] cells = new boolean[grid.rows()][grid.cols()];
		for(int row=0;row<grid.rows();row++)
			for(int col=0;col<grid.cols();col++)
				cells[row][col] = grid.isNull(row, col);
		return cells;
	}
}
