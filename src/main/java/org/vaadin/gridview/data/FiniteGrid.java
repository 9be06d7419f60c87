package org.vaadin.gridview.data;

/** Finite grid for a 2D grid with a fixed size and boundaries
 *
 */
public class FiniteGrid {
	/**
	 * Double buffer: get(), isNull() and the neighbour reads use data, while set() writes only to
	 * writeBuffer.
	 */
	protected int data[][];
	protected int writeBuffer[][];
	protected GridParameters params = new GridParameters();
	
	public FiniteGrid(int rows, int cols) {
		init(rows, cols, 0);
	}
	
	public FiniteGrid(int rows, int cols, int nullvalue) {
		init(rows, cols, nullvalue);
	}
	
	void init(int rows, int cols, int nullvalue) {
		// Negative sizes throw NegativeArraySizeException.
		data = new int[rows][cols];
		writeBuffer = new int[rows][cols];
		params.cols = cols;
		params.rows = rows;
		params.nullvalue = nullvalue;
		initData(nullvalue);
	}
	
	public void initData() {
		initData(params.nullvalue);
	}
	
	/** Clear the grid completely
	 * 
	 */
	public void initData(int value) {
		for(int row=0;row<params.rows;row++) {
			for(int col=0;col<params.cols;col++) {
				data[row][col] = value; 	
			}
		}
		initWriteBuffer(value);
	}
	
	public void initWriteBuffer(int value) {
		for(int row=0;row<params.rows;row++) {
			for(int col=0;col<params.cols;col++) {
				writeBuffer[row][col] = value; 	
			}
		}
	}	
	
	/** Write to the grid (indices are [row][col])
	 * 
	 *  Writes go to a separate buffer. Call commit() to put them in the read buffer.
	 * 
	 * @param row
	 * @param col
	 * @param value
	 */
	public void set(int row, int col, int value) {
		// Not visible to get() or isNull() until commit().
		writeBuffer[row][col] = value;
	}
	
	/** Write to the read buffer directly (should only be used when it's not needed to survive commit() )
	 * @param value
	 */
	public void setRead(int row, int col, int value) {
		// This array becomes the write buffer at the next commit(), where it is overwritten.
		data[row][col] = value;
	}
	
	/** Read from the grid
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int get(int row, int col) {
		return data[row][col]; 
	}	
	
	/** Check if a cell was written (by accessor method set()) since last change.
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public boolean hasChanged(int row, int col) {
		// Right after commit() this compares against the previous generation.
		if(data[row][col] != writeBuffer[row][col])
			return(true);
		else
			return(false);
	}
	
	
	/** Get value to the right of cell (row, col)
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getRightOf(int row, int col) {
		// At the edge the neighbour is the opposite edge when wraparound is set, otherwise the
		// null value.
		if(col >= (params.cols - 1))
		{
			if(params.wraparound)
				return data[row][0];
			else
				return(params.nullvalue);
		}
		else
			return data[row][col+1];
	}
	
	
	/** Get value to the left of cell (row, col)
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getLeftOf(int row, int col) {
		if(col <= 0)
		{
			if(params.wraparound)
				return data[row][params.cols - 1];
			else
				return(params.nullvalue);
		}
		else
			return data[row][col-1];
	}
	
	/** Get value below cell (row, col)
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getBelowOf(int row, int col) {
		if(row >= (params.rows - 1))
		{
			if(params.wraparound)
				return data[0][col];
			else
				return(params.nullvalue);
		}
		else
			return data[row+1][col];
	}
	
	/** Get value to above cell (row, col)
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getAboveOf(int row, int col) {
		if(row <= 0)
		{
			if(params.wraparound)
				return data[params.rows-1][col];
			else
				return(params.nullvalue);
		}
		else
			return data[row-1][col];
	}
	
	/** Get number of non-null neighbours around the cell (row, col), 4-neighbourhood only
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getNonNullNeighbours4(int row, int col) {
		int count = 0;
		if(getRightOf(row, col) != params.nullvalue)
			count++;
		if(getLeftOf(row, col) != params.nullvalue)
			count++;
		if(getAboveOf(row, col) != params.nullvalue)
			count++;
		if(getBelowOf(row, col) != params.nullvalue)
			count++;
		return(count);
	}

	/** Get cell value of arbitrary cell.
	 * 
	 * Does wraparound if in wraparound mode, otherwise returns null-value if out of bounds.
	 * @param row
	 * @param col
	 * @return
	 */
	public int getSafe(int row, int col) {
		// Is this an illegal reference?
		if(params.wraparound) {
			// Maps any index into range, including negatives: row -1 with 100 rows gives ((-1 %
			// 100) + 100) % 100 = 99. Index 0 passes through unchanged.
			if((row <= 0) || (row >= params.rows))
				row = ((row % params.rows) + params.rows) % params.rows;
			if((col <= 0) || (col >= params.cols))
				col = ((col % params.cols) + params.cols) % params.cols;
		}
		else {
			// Without wraparound, any out-of-range index reads as the null value.
			if((row < 0) || (row >= params.rows) ||
			   (col < 0) || (col >= params.cols))
				return(params.nullvalue);
		}
		
		return data[row][col];
	}
	
	/** Get number of non-nulls in the 8-neighbourhood (includes diagonals)
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public int getNonNullNeighbours8(int row, int col) {
		int count = 0;
		for(int rowrel = -1; rowrel <= 1; rowrel++)
			for(int colrel = -1; colrel <= 1; colrel++)
			{
				if((rowrel == 0) && (colrel == 0)) // Check if same as origin
					continue; 
				// Goes through getSafe(), so edge cells have out-of-range neighbours counted as
				// null unless wraparound is set.
				if(getSafe(row + rowrel, col + colrel) != params.nullvalue) 
					count++;
			}
		return count;
	}
	
	public int rows() {
		return params.rows;
	}
	
	public int cols() {
		return params.cols;
	}
	
	public int getNullValue() {
		return params.nullvalue;
	}
	
	/** Put the values in the write buffer to the read buffer (for use between generations)
	 * 
	 */
	public void commit() {
		// Swap, not copy. Afterwards the write buffer holds the previous generation, so call
		// initWrite() before writing only some cells, or the unwritten ones revert on the next
		// commit.
		int[][] tmp = data;
		data = writeBuffer;
		writeBuffer = tmp;
	}	
	
	/** Copy read buffer to write buffer
	 * 
	 */
	public void initWrite() {
		for(int row=0;row<params.rows;row++) {
			for(int col=0;col<params.cols;col++) {
				writeBuffer[row][col] = data[row][col]; 	
			}
		}		
	}
	
	/** Check if the cell is set to the null value
	 * @param row
	 * @param col
	 * @return
	 */
	public boolean isNull(int row, int col) {
		if((data[row][col] == params.nullvalue))
			return true;
		else
			return false;
	}
	

}
