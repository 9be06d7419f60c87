package org.vaadin.gridview;

import com.vaadin.Application;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

import org.vaadin.gridview.data.FiniteGrid;

public class GridViewApplication extends Application {

	private static final long serialVersionUID = -4174355442540484149L;

	@Override
	public void init() {
        Window mainWindow = new Window("GridView Demo");
        setMainWindow(mainWindow);
        
        Label label = new Label("This example demonstrates the use of the GridView."); 
        mainWindow.addComponent(label);
                
        // Create some data
        final FiniteGrid grid = new FiniteGrid(100, 100);
        grid.initData();
        
        // Create a pattern
        putSomeDataInTheGrid(grid);

        // Make a GridView from the data
        final GridView view = new GridView(grid);
        // Changes only the component size. The image and the click mapping still use the
        // GridView's own parameters.
        view.setWidth("400px"); 
        view.setHeight("400px");
        mainWindow.addComponent(view);
    
        // Make a button with some handlers
        Button update = new Button("Update");
        update.addListener(new Button.ClickListener() {
				private static final long serialVersionUID = -6967557302246176385L;

			public void buttonClick(Button.ClickEvent event) {
				// Update the data
				putSomeDataInTheGrid(grid);
				
				// Update the view
				view.update(true);
			}
        });
        mainWindow.addComponent(update);
	}

	/** Fill the grid with some random data (values 0 to 2)
	 * 
	 * @param grid
	 */
	void putSomeDataInTheGrid(FiniteGrid grid) {
		// Every cell is overwritten below, and commit() makes the new values visible.
		grid.initWrite();
        for(int i=0;i<grid.rows();i++)
        {
        	for(int j=0;j<grid.cols();j++) {
        		// Rounding random()*2 gives 0 and 2 each with probability 1/4 and 1 with 1/2. Both
        		// 1 and 2 are drawn black.
        		grid.set(i, j, (int)Math.round(Math.random() * 2));
        	}
        }
        grid.commit();		
	}
}
