package org.vaadin.gridview;

import static org.junit.Assert.*;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;

import java.awt.image.BufferedImage;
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
				int rgb = image.getRGB((int)((col + 0.5) * 640 / grid.cols()), (int)((row + 0.5) * 480 / grid.rows())) & 0xffffff;
				assertEquals(grid.isNull(row, col) ? 0xffffff : 0x000000, rgb);
				if(rgb == 0)
					black++;
			}
		}
		assertTrue(black > 0 && black < grid.rows() * grid.cols());
	}

	@Test
	public void updateButtonRefillsTheGridAndRenamesTheImage() throws Exception {
		FiniteGrid grid = view.getDataModel();
		int[][] before = new int[grid.rows()][grid.cols()];
		for(int row=0;row<grid.rows();row++)
			for(int col=0;col<grid.cols();col++)
				before[row][col] = grid.get(row, col);
		String filename = view.imageResource.getFilename();
		Thread.sleep(5); // the file name holds a timestamp in milliseconds

		update.click();

		int changed = 0;
		for(int row=0;row<grid.rows();row++)
			for(int col=0;col<grid.cols();col++)
				if(grid.get(row, col) != before[row][col])
					changed++;
		assertTrue(changed > 0);
		assertNotEquals(filename, view.imageResource.getFilename());
	}
}
