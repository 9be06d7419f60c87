/*
 * Draws a FiniteGrid as a PNG shown in an Embedded and toggles a cell on each click. The
 * constructor builds one ViewParameters object that is shared by the click mapping, the component
 * size and GridImageSource, so all three use the same pixel size. attach() must run before
 * update(), because only attach() creates the StreamResource that update() renames. A click writes
 * through the grid's buffers and then calls update(). The new filename makes the client fetch the
 * image again, which calls getStream() to draw the current grid.
 */
package org.vaadin.gridview;

import com.vaadin.event.MouseEvents;
import com.vaadin.terminal.StreamResource;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Embedded;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.vaadin.gridview.data.FiniteGrid;

/** This component draws a grid, implemented by FiniteGrid.
 * 
 * The grid is rendered as a PNG image and displayed in an Embedded component.
 *
 */

public class GridView extends CustomComponent
{
	private static final long serialVersionUID = 1653833804966164138L;
	Embedded embedded;
	FiniteGrid data;
	GridImageSource imageSource;
	StreamResource imageResource;
	ViewParameters params;
		
	public GridView(FiniteGrid data) 
	{
		this.data = data;
		addStyleName("gridautomatonimageview");
		
		// The 640x480 size sets both the image's pixel size and the area the clicks are mapped
		// over; the border is off.
		params = new ViewParameters(640, 480, false);
		
		imageSource = new GridImageSource(data, params);
		
		// Make an Embedded object for displaying the image
		embedded = new Embedded();
		embedded.setDescription("Click on the grid cells to switch them.");
		embedded.addListener(new MouseEvents.ClickListener() {
			private static final long serialVersionUID = 4530934651723419532L;

			public void click(MouseEvents.ClickEvent event) {
				// The inverse of the drawing's mapping from cells to pixels
				GridCoord cell = new GridCoord(event.getRelativeY() * data.rows() / params.getHeight(),
						event.getRelativeX() * data.cols() / params.getWidth());
				// Copies the current cells into the write buffer so that, after commit swaps the
				// buffers, only the clicked cell differs; without this the other cells would show
				// stale write-buffer values.
				data.initWrite();
				// A null cell becomes 1 and any other value becomes the null value. For example,
				// x=320 on a 640-wide view of 100 columns maps to column 320*100/640 = 50 by
				// integer division.
				data.set(cell.row, cell.col, data.isNull(cell.row, cell.col) ? 1 : data.getNullValue());
				data.commit();
				update(false);
			}
		});
		updateDimensions();
		setCompositionRoot(embedded);
	}
	
	/**
	 * Sizes the wrapper and the Embedded to the image's pixel size, so click coordinates match the
	 * drawn cells.
	 */
	void updateDimensions() {
		setWidth(params.getWidth(), UNITS_PIXELS);
		setHeight(params.getHeight(), UNITS_PIXELS);
		embedded.setWidth(params.getWidth(), UNITS_PIXELS);
		embedded.setHeight(params.getHeight(), UNITS_PIXELS);
	}
	
	@Override
	public void attach() {
		super.attach();
		// The resource needs the application, which the component can reach once attached; the
		// stamped filename gives each image its own URL.
		imageResource = new StreamResource(imageSource, makeImageFilename(), getApplication());
		// Cache time 0 stops the browser from reusing an earlier image.
		imageResource.setCacheTime(0);
		embedded.setSource(imageResource);
	}	
		
	public FiniteGrid getDataModel() {
		return data;
	}
	
	
	/** Repaint the gridview with the contents of the data grid.
	 * 
	 */
	public void update(boolean updateAll) {

		// Update image
		embedded.requestRepaint();
		// Renaming the resource changes its URL, so the repainted Embedded requests a fresh
		// stream.
		imageResource.setFilename(makeImageFilename());
	}
	
	protected String makeImageFilename() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String timestamp = df.format(new Date());
		return(new StringBuilder("gridimage-").append(timestamp).append(".png").toString());
	}
	
	/** Various parameters for the drawing operations of the view
	 *
	 */
	class ViewParameters {
		int width;
		int height;
		boolean drawBorder = false;
		
		public ViewParameters(int width, int height, boolean drawBorder) {
			this.width = width; this.height = height; this.drawBorder = drawBorder;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public boolean isDrawBorder() {
			return drawBorder;
		}

		public void setDrawBorder(boolean drawBorder) {
			this.drawBorder = drawBorder;
		}	
		
	}
	
	/** The grid cell coordinates
	 * 
	 */
	class GridCoord {
		public int row;
		public int col;
		
		public GridCoord(int row, int col) {
			this.row = row;
			this.col = col;
		}		
	}
	
	@SuppressWarnings("unused")
	public class GridImageSource implements StreamResource.StreamSource {
		FiniteGrid grid;
		ViewParameters params;
		public GridImageSource(FiniteGrid grid, ViewParameters parameters) {
			this.grid = grid;
			this.params = parameters;
		}
		
		/**
		 * Rounds a cell boundary to a pixel. With 640 pixels over 100 cells, boundary 1 is 6.4 and
		 * rounds to 6, and boundary 2 is 12.8 and rounds to 13, so cells are 6 or 7 pixels wide.
		 */
		int intervalPos(int pos, int resolution, int cells) {
			return((int)Math.round((pos * resolution) / (cells * 1.0)));
		}
		
		@SuppressWarnings("deprecation")
		public InputStream getStream() {
			// A fresh image is drawn on every request, sized from the shared params.
			BufferedImage image = new BufferedImage(params.width, params.height, BufferedImage.TYPE_INT_RGB);
			Graphics drawable = image.getGraphics(); 
			
			// Draw white background
			drawable.setColor(Color.white);
			drawable.fillRect(0,0, params.width, params.height);
			
			// Draw border around view (optional)
			if(params.drawBorder)
			{
				drawable.setColor(Color.black);
				drawable.drawRect(0, 0, params.width, params.height);
			}
	
			// Draw the grid
			for(int row=0;row<grid.rows();row++) {
				int gridy = intervalPos(row, params.height, grid.rows());
				int gridynext = intervalPos(row+1, params.height, grid.rows());
				if(row > 0) {
					// Draw horizontal grid lines
					drawable.setColor(Color.lightGray);
					drawable.drawLine(0, gridy, params.width-1, gridy);						
				}
				for(int col=0;col<grid.cols();col++) {
					int gridx = intervalPos(col, params.width, grid.cols());
					int gridxnext = intervalPos(col+1, params.width, grid.cols());
					// Vertical lines run the full height, so they are drawn only during the first
					// row to draw each one once.
					if(row == 0)
					{
						if(col > 0) {
							// Draw vertical grid lines
							drawable.setColor(Color.lightGray);
							drawable.drawLine(gridx, 0, gridx, params.height-1);							
						}
					}
					
					// Draw the cell
					if(grid.isNull(row, col))
						drawable.setColor(Color.white);
					else
						drawable.setColor(Color.black);					
					// The one-pixel inset leaves the grid line at gridx and gridy visible. For
					// column 0 with the next boundary at 6, the fill covers x=1 to 5, a width of
					// 5.
					drawable.fillRect(gridx+1, gridy+1, gridxnext-gridx-1, gridynext-gridy-1);
				}
			}

			try {
				// Transform to PNG
				ByteArrayOutputStream imagebuffer = new ByteArrayOutputStream();
				ImageIO.write(image, "png", imagebuffer);
				return new ByteArrayInputStream(imagebuffer.toByteArray());
			} catch(IOException e) {
				// When PNG encoding fails, the stream is null.
				return null;
			}
			
		}
		
	}	
}
