/*
 * Builds the entity table for one level and serves its rows by index. buildLevel clears a 150-row
 * table to -1, then a switch on the level number appends rows through addEntry. Each row holds a
 * type code, position, size, direction and link value, mostly taken from a 10-unit grid. getEntry
 * returns a row only when the index stored in its column 3 matches the requested id, so cleared
 * rows read as null. addEntry advances the shared count, and buildLevel zeroes it both before and
 * after filling.
 */
package Elradex;

public final class LevelLayout
{

	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------

	private int count = 0;
	/**
	 * Horizontal grid scale used by every level's x values and most widths: unitX*31 gives 310,
	 * unitX<<3 gives 80 and unitX<<6 gives 640. Changing it moves all scaled x values and widths
	 * together.
	 */
	private int unitX = 10;
	/**
	 * Vertical grid scale. Integer division matters in the level data: unitY/2 is 5 and unitY/3
	 * truncates to 3, so unitY*3+unitY/2 is 35 and unitY*10-unitY/3 is 97.
	 */
	private int unitY = 10;
				/**
				 * Row layout: [0] type code, [1] x, [2] y, [3] the row's own index, [4] width, [5]
				 * height, [6] and [8] always 0, [7] direction, [9] link (-1 for none). Package
				 * access lets classes in Elradex read and write it directly.
				 */
				int[][] entityTable;
	

	//-------------------------------------------------------------------------
	// Initialise
	//-------------------------------------------------------------------------

	LevelLayout (GameCanvas canvas)
	{
		// Starts zero-filled until the first buildLevel. Until then only getEntry(0) returns a
		// row, because column 3 holds 0 everywhere.
		entityTable = new int[150][10];
	}
	/**
	 * Writes the row at index count, then advances it, with no bounds check, so a 151st row throws
	 * ArrayIndexOutOfBoundsException. Arguments are evaluated before the call, so count+1 passed
	 * in by a caller is the index of the row after this one.
	 */
	private void addEntry ( int entry, int x, int y, int w, int h, int link, int dir )
	{
		entityTable[count][0] = entry;
		entityTable[count][1] = x;
		entityTable[count][2] = y;
		// Records the row's own index. getEntry relies on this column to tell filled rows from
		// rows cleared to -1.
		entityTable[count][3] = count;
		entityTable[count][4] = w;
		entityTable[count][5] = h;
		entityTable[count][6] = 0;
		// Direction 5 is stored as 2 and every other value is kept as given. For example, the 5
		// passed for most vertical entries ends up as 2, while 3 stays 3.
		entityTable[count][7] = (dir==5) ? 2 : dir;
		entityTable[count][8] = 0;
		entityTable[count][9] = link;
		count++;
	}

	/**
	 * Returns the table's own row array, so writes through the result change the table. Any id
	 * outside 0 to 149 throws instead of returning null.
	 */
	final int[] getEntry ( int id )
	{
		// After level 1 has built its 8 rows, getEntry(3) returns row 3. getEntry(8) finds -1 in
		// column 3 and returns null.
		if (id == entityTable[id][3]) return entityTable[id];
		return null;
	}
	final void buildLevel ( int levelNumber )
	{
		// Rows must start at index 0 so that each stored index matches its position.
		count = 0;

		// The -1 fill marks unused rows. Without it, rows left over from a longer level built
		// earlier would still match in getEntry.
		for (int i=0; i<150; i++)
		{for (int j=0; j<10; j++){	entityTable[i][j] = -1;}}

		// Only levels 1 to 5 add rows. Any other number falls to default and leaves every row at
		// -1.
		switch (levelNumber)
		{

			case 1:
			// Trace: type 15 at x 310, y 20, width 0, height 30, link -1, and direction 5 stored
			// as 2.
			addEntry( 15, unitX*31, unitY<<1, 0, unitY*3, -1, 5);

			addEntry( 17, unitX*40, unitY<<2, unitX*7, 0, -1, 1);
			addEntry( 15, unitX*56, unitY*3, unitY*6, 0, -1, 1);
			addEntry( 17, unitX*70, unitY<<1, unitX*5, 0, -1, 1);
			addEntry( 15, unitX*84, unitY<<2, 0, unitY*3, -1, 5);

			// unitY<<3 is 80 and the width unitX*9 is 90, with direction 3 stored unchanged.
			addEntry( 17, unitX*100, unitY<<3, unitX*9, 0, -1, 3);

			addEntry( 17, unitX*137, unitY<<2, unitX<<3, 0, -1, 3);

			addEntry( 21, unitX*167, unitY<<2, 0, 0, -1, 3);
			break;
		




			case 2:
			addEntry( 15, unitX*38,unitY*11, 0, unitY*3, -1, 5);

			addEntry( 17, unitX*59, unitY*10, unitX<<3, 0, -1, 1);
			addEntry( 17, unitX*60, unitY*17, unitX<<3, 0, -1, 1);
			// This type 9 row and the type 18 row after it share link value 2. The later 9/18
			// pairs repeat the pattern with links 3 and 4.
			addEntry( 9, unitX*79, unitY*15, 0, 0, 2, 3);
			addEntry( 18, unitX*85, unitY*14, 0, 0, 2, 3);

			addEntry( 16, unitX*93, unitY*12, 0, unitY<<2, -1, 5);
			
			addEntry( 15, unitX*114, unitY*12, 0, unitY*3, -1, 5);
			
			addEntry( 16, unitX*124, unitY*14, 0, unitY*3, -1, 0);
			
			addEntry( 17, unitX*140, unitY*17, unitX<<3, 0, -1, 1);
			addEntry( 16, unitX*141, unitY*10, unitX<<2, 0, -1, 1);
			
			addEntry( 16, unitX*159, unitY*5, unitX*7, 0, -1, 1);
			
			addEntry( 16, unitX*168, unitY*14, 0, unitY*3, -1, 5);
			
			addEntry( 16, unitX*180, unitY<<4, 0, unitY*2, -1, 5);
			addEntry( 15, unitX*181, unitY*3, 0, unitY*3, -1, 5);
			
			addEntry( 9, unitX*193, unitY<<3, 0, 0, 3, 3);
			addEntry( 18, unitX*199, unitY*7, 0, 0, 3, 3);
			
			addEntry( 9, unitX*193, unitY*17, 0, 0, 4, 3);
			addEntry( 18, unitX*199, unitY<<4, 0, 0, 4, 3);

			addEntry( 21, unitX*229, unitY*13, 0, 0, -1, 3);
			break;




			case 3:
			addEntry( 3, unitX*127, unitY*10, 0, 0, -1, 3);
			addEntry( 10, unitX*81, unitY<<2, 0, 0, -1, 3);
			addEntry( 10, unitX*129, unitY*6, 0, 0, -1, 3);


			// Three rows precede this one, so it is row 3 and links to row 4. Each following row
			// links to the next, and the last passes count itself, so row 10 links to itself.
			// Width counts down from 16 to 2 as a plain number, and only the first row has height
			// 1.
			addEntry( 6, unitX<<3, unitY<<2, 16, 1, count+1, 5);		// platforms
			addEntry( 6, unitX*10, unitY<<2, 14, 0, count+1, 5);
			addEntry( 6, unitX*12, unitY<<2, 12, 0, count+1, 5);
			addEntry( 6, unitX*14, unitY<<2, 10, 0, count+1, 5);
			
			addEntry( 6, unitX<<4, unitY<<2, 8, 0, count+1, 5);
			addEntry( 6, unitX*18, unitY<<2, 6, 0, count+1, 5);
			addEntry( 6, unitX*20, unitY<<2, 4, 0, count+1, 5);
			addEntry( 6, unitX*22, unitY<<2, 2, 0, count, 5);
			
			addEntry( 9, unitX<<5, unitY*5, 0, 0, 9, 5);
			addEntry( 9, unitX*34, unitY*5, 0, 0, 9, 5);

			// y works out to 35 because unitY/2 adds 5 to 30. The next three rows reuse that
			// height at different x values.
			addEntry( 12, unitX*54, unitY*3+unitY/2, 0, unitY*3, -1, 5);
			addEntry( 12, unitX*59, unitY*3+unitY/2, 0, unitY*3, -1, 5);
			addEntry( 12, unitX<<6, unitY*3+unitY/2, 0, unitY*3, -1, 5);
			addEntry( 12, unitX*69, unitY*3+unitY/2, 0, unitY*3, -1, 5);

			addEntry( 15, unitX*79, unitY*5, 0, unitY*3, -1, 5);
			
			
			
			//mech
			addEntry( 9, unitX*96, unitY*10, 0, 0, 10, 5);
			// Width 11 here is a plain count, not a multiple of unitX.
			addEntry( 1, unitX*100, unitY*11, 11, 0, 10, 4);

			// Spike rows keep width values of 2, 1 or 0 as plain numbers, with height 0.
			addEntry( 2, unitX*115, unitY*11, 2, 0, -1, 3);	// spikes
			addEntry( 2, unitX*119, unitY*11, 1, 0, -1, 3);
			addEntry( 2, unitX*123, unitY*11, 0, 0, -1, 3);
			
			addEntry( 2, unitX*205, unitY*27, 2, 0, -1, 3);
			addEntry( 2, unitX*209, unitY*27, 1, 0, -1, 3);
			addEntry( 2, unitX*213, unitY*27, 2, 0, -1, 3);
			addEntry( 2, unitX*217, unitY*27, 1, 0, -1, 3);
			addEntry( 2, unitX*221, unitY*27, 0, 0, -1, 3);
			
			addEntry( 9, unitX*178, unitY*6, 0, 0, 11, 3);	//portals
			addEntry( 18, unitX*184, unitY<<2, 0, 0, 11, 3);
			addEntry( 9, unitX*185, unitY*6, 0, 0, 12, 3);
			addEntry( 18, unitX*191, unitY<<2, 0, 0, 12, 3);
			
			// y is 100 minus 3, which is 97, because unitY/3 truncates. The middle row of the
			// three shifts x by unitX/3 to 1963 and uses direction 3.
			addEntry( 12, unitX*195, unitY*10-unitY/3, unitY*3, 0, -1, 1);	//thieves
			addEntry( 12, unitX*196+unitX/3, unitY*14-unitY/3, unitY*3, 0, -1, 3);
			addEntry( 12, unitX*195, unitY*18-unitY/3, unitY*3, 0, -1, 1);


			// walkways
			addEntry( 15, unitX*148, unitY<<2, 0, unitY*3, -1, 5);
			addEntry( 15, unitX*166, unitY*26, 0, unitY*3, -1, 5);

			addEntry( 16, unitX*137, unitY<<4, unitX<<2, 0, -1, 1);		// floors
			addEntry( 16, unitX*137, unitY*24, unitX<<2, 0, -1, 1);
			
			addEntry( 16, unitX*140, unitY*20, unitX<<2, 0, -1, 1);		// middle
			
			addEntry( 16, unitX*155, unitY<<2, 0, unitY*3, -1, 5);	
			addEntry( 16, unitX*161, unitY<<1, 0, unitY*3, -1, 5);

			addEntry( 16, unitX*182, unitY*21, unitX<<2, 0, -1, 1);

			//end
			addEntry( 21, unitX*266, unitY*25, 0, 0, -1, 3);
			break;
		





					case 4:	

			// The extra parentheses do not change the value: x is 490 and y is 380.
			addEntry( 10, unitX*(49), unitY*(38), 0, 0, -1, 3);
			addEntry( 10, unitX*57, unitY*(38), 0, 0, -1, 3);

			addEntry( 10, unitX*162+unitX/2, unitY*(22), 0, 0, -1, 3);
			addEntry( 10, unitX*171+unitX/2, unitY*(22), 0, 0, -1, 3);
			addEntry( 10, unitX*180+unitX/2, unitY*(22), 0, 0, -1, 3);

			addEntry( 15, unitX*60, unitY*28, unitX<<2, 0, -1, 1);
			
			addEntry( 16, unitX*65, unitY*(33), 0, unitY*6, -1, 5);
			
			// Height unitX/6 truncates to 1, and width is 100.
			addEntry( 20, unitX*78, unitY*(21)+unitY/3, unitX*10, unitX/6, -1, 3);
			
			addEntry( 16, unitX*(90), (unitY*(21)), 0, unitY*3, -1, 5);
			
			addEntry( 15, unitX*(104), (unitY*(20)), 0, unitX<<2, -1, 5);
			
			addEntry( 20, unitX*130, unitY*25+unitY/3, unitX*10, unitX/6, -1, 3);
			
			addEntry( 4, unitX*135, unitY*27, 0, 0, 2, 3);
			addEntry( 5, unitX*142, (unitY*21), 14, 6, 2, 5);
			
			addEntry( 15, unitX*145, unitY*20, unitX<<3, 0, -1, 1);
			addEntry( 15, unitX*145, unitY*(26), unitX<<3, 0, -1, 1);
			
			addEntry( 9, unitX*(162), unitY*20, 0, 0, 3, 3);
			addEntry( 18, unitX*169, unitY*17, 0, 0, 3, 3);
			
			addEntry( 17, unitX*183, unitY*20, unitX<<3, 0, -1, 3);
			
			addEntry( 15, unitX*189, unitY*17, 0, unitX<<2, -1, 5);
			
			addEntry( 20, unitX*193, unitY*25+unitY/3, unitX*7, unitX/6, -1, 3);
			
			addEntry( 16, unitX*195, (unitY*20), 0, unitY*3, -1, 0);
			
			addEntry( 15, unitX*200, unitY*26, unitX<<3, 0, -1, 1);
			
			addEntry( 12, unitX*204, unitY*23+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*208, unitY*23+unitY/2, 0, unitY*3, -1, 5);

			// Builds a mutually linked pair. If this row is r, its link is r+1. The next call runs
			// after count has advanced to r+1, so count-1 links that row back to r.
			addEntry( 11, unitX*210, unitY*30, 0, 0, count+1, 3);
			addEntry( 14, unitX*210, unitY*(29), unitX<<1, unitY<<2, count-1, 5);

			addEntry( 12, unitX*212, unitY*23+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*216, unitY*23+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 20, unitX*216, unitY*19+unitY/3, unitX*10, unitX/6, -1, 3);
			
			addEntry( 11, unitX*219, unitY*30, 0, 0, count+1, 3);
			addEntry( 14, unitX*219, unitY*(29), unitX<<1, unitY<<2, count-1, 5);

			addEntry( 15, unitX*250, (unitY*20), 0, unitY<<2, -1, 5);

			addEntry( 16, unitX*258, (unitY*20), 0, unitY*3, -1, 5);

			addEntry( 15, unitX*290, unitY*22, 0, unitX<<2, -1, 5);

			addEntry( 20, unitX*280, unitY*21+unitY/3, unitX*10, unitX/6, -1, 3);
			
			addEntry( 11, unitX*302, unitY*30, 0, 0, count+1, 3);
			// Width here is unitX (10), while the other type 14 rows in this level use unitX<<1
			// (20).
			addEntry( 14, unitX*302, unitY*(29), unitX, unitY<<2, count-1, 5);

			addEntry( 12, unitX*305, unitY*5-unitY/3, unitY, 0, -1, 1);
			
			addEntry( 12, unitX*305, unitY*13-unitY/3, unitY, 0, -1, 1);
			
			addEntry( 12, unitX*305, unitY*17-unitY/3, unitY, 0, -1, 1);
			
			addEntry( 12, unitX*(308)+unitX/3, unitY*11-unitY/3, unitY, 0, -1, 3);
			
			addEntry( 12, unitX*(308)+unitX/3, unitY*15-unitY/3, unitY, 0, -1, 3);
			
			addEntry( 12, unitX*(308)+unitX/3, unitY*19-unitY/3, unitY, 0, -1, 3);
			
			addEntry( 3, unitX*101, unitY*(22), 0, 0, -1, 3);
			
			addEntry( 3, unitX*205, (unitY*20), 0, 0, -1, 3);
			
			addEntry( 3, unitX*198, (unitY*26), 0, 0, -1, 3);
			
			// As in every level, the final row added uses type 21.
			addEntry( 21, unitX*325, unitY*5, 0, 0, -1, 3);
			break;
	




			case 5:

			// x is 4085 (4080 plus unitX/2).
			addEntry( 10, unitX*408+unitX/2, unitY*6, 0, 0, -1, 3);
			addEntry( 10, unitX*417+unitX/2, unitY*6, 0, 0, -1, 3);
			addEntry( 10, unitX*426+unitX/2, unitY*6, 0, 0, -1, 3);

			// x is 163 (160 plus unitX/3). Each type 9 row is followed by a type 1 row with the
			// same link value, 1 to 4.
			addEntry( 9, unitX*16+unitX/3, unitY*33, 0, 0, 1, 3);
			addEntry( 1, unitX*15, unitY*34, 9, 0, 1, 1);

			addEntry( 9, unitX*29, unitY<<5, 0, 0, 2, 3);
			addEntry( 1, unitX*28, unitY*33, 9, 0, 2, 1);

			addEntry( 9, unitX*37, unitY<<5, 0, 0, 3, 3);
			addEntry( 1, unitX*40, unitY<<5, 16, 0, 3, 4);

			addEntry( 9, unitX*53, unitY*36, 0, 0, 4, 3);
			addEntry( 1, unitX*56, unitY*36, 20, 0, 4, 4);

			// Chain of type 7 rows: each links to the row after it, and the last passes -1 to end
			// the chain. Width counts down to 1, and height 1 appears only on the first row of
			// each chain. Three more chains follow, with widths starting at 4, 4 and 8.
			addEntry( 7, unitX*119, unitY*39, 5, 1, count+1, 5);
			addEntry( 7, unitX*120, unitY*39, 4, 0, count+1, 5);
			addEntry( 7, unitX*121, unitY*39, 3, 0, count+1, 5);
			addEntry( 7, unitX*122, unitY*39, 2, 0, count+1, 5);
			addEntry( 7, unitX*123, unitY*39, 1, 0, -1, 5);

			addEntry( 7, unitX*126, unitY*38, 4, 1, count+1, 5);
			addEntry( 7, unitX*127, unitY*38, 3, 0, count+1, 5);
			addEntry( 7, unitX*128, unitY*38, 2, 0, count+1, 5);
			addEntry( 7, unitX*129, unitY*38, 1, 0, -1, 5);
			
			addEntry( 7, unitX*132, unitY*37, 4, 1, count+1, 5);
			addEntry( 7, unitX*133, unitY*37, 3, 0, count+1, 5);
			addEntry( 7, unitX*134, unitY*37, 2, 0, count+1, 5);
			addEntry( 7, unitX*135, unitY*37, 1, 0, -1, 5);
			
			addEntry( 7, unitX*138, unitY*36, 8, 1, count+1, 5);
			addEntry( 7, unitX*139, unitY*36, 7, 0, count+1, 5);
			addEntry( 7, unitX*140, unitY*36, 6, 0, count+1, 5);
			addEntry( 7, unitX*141, unitY*36, 5, 0, count+1, 5);
			addEntry( 7, unitX*142, unitY*36, 4, 0, count+1, 5);
			addEntry( 7, unitX*143, unitY*36, 3, 0, count+1, 5);
			addEntry( 7, unitX*144, unitY*36, 2, 0, count+1, 5);
			addEntry( 7, unitX*145, unitY*36, 1, 0, -1, 5);

			addEntry( 2, unitX*316, unitY*10, 2, 0, -1, 3);
			addEntry( 2, unitX*322, unitY*11, 1, 0, -1, 3);
			addEntry( 2, unitX*328, unitY*12, 0, 0, -1, 3);
			addEntry( 2, unitX*334, unitY*13, 1, 0, -1, 3);

			addEntry( 4, unitX*437, unitY*11, 0, 0, 5, 3);
			addEntry( 5, unitX*444, unitY*7, 11, 3, 5, 5);

			addEntry( 4, unitX*491, unitY<<3, 0, 0, 6, 3);
			// Both width and height are 30 here. y is 57 (60 minus the truncated 3), and this row
			// shares link 6 with the type 4 and type 8 rows around it.
			addEntry( 12, unitX*495+unitX/3, unitY*6-unitY/3, unitY*3, unitY*3, 6, 3);
			addEntry( 8, unitX*496, unitY, 0, unitY*3, 6, 0);

			addEntry( 4, unitX*503, unitY<<3, 0, 0, 7, 3);
			addEntry( 12, unitX*507+unitX/3, unitY*6-unitY/3, unitY*3, unitY*3, 7, 3);
			addEntry( 8, unitX*508, unitY, 0, unitY*3, 7, 0);

			addEntry( 4, unitX*515, unitY<<3, 0, 0, 8, 3);
			addEntry( 12, unitX*519+unitX/3, unitY*6-unitY/3, unitY*3, unitY*3, 8, 3);
			addEntry( 8, unitX*520, unitY, 0, unitY*3, 8, 0);

			addEntry( 4, unitX*527, unitY<<3, 0, 0, 9, 3);
			addEntry( 12, unitX*531+unitX/3, unitY*6-unitY/3, unitY*3, unitY*3, 9, 3);
			addEntry( 8, unitX*532, unitY, 0, unitY*3, 9, 0);

			
			
			addEntry( 15, unitX*45, unitY*36, unitX*6, 0, -1, 1);
			
			addEntry( 15, unitX*220, unitY*15, 0, unitX<<2, -1, 5);
			
			addEntry( 15, unitX*244, unitY*12, 0, unitX<<2, -1, 5);
			
			addEntry( 15, unitX*424, unitY*7, 0, unitX<<2, -1, 5);
			
			addEntry( 16, unitX*68, unitY<<5, 0, unitX<<2, -1, 0);
			
			addEntry( 16, unitX*294, unitY*12, unitX<<2, 0, -1, 1);
			
			addEntry( 16, unitX*302, unitY<<2, unitX<<2, 0, -1, 3);
			addEntry( 16, unitX*302, unitY*9, unitX<<2, 0, -1, 3);
			addEntry( 16, unitX*302, unitY*15, unitX<<2, 0, -1, 3);
			
			addEntry( 16, unitX*478, unitY<<2, 0, unitX<<2, -1, 5);
			addEntry( 16, unitX*483, unitY<<2, 0, unitX<<2, -1, 5);
			
			addEntry( 17, unitX*104, unitY*38, unitX*10, 0, -1, 1);
			
			addEntry( 17, unitX*257, unitY*21, unitX*10, 0, -1, 1);
			
			addEntry( 9, unitX*(185), unitY*15, 0, 0, 10, 3);
			addEntry( 18, unitX*192, unitY*13, 0, 0, 10, 3);
			
			addEntry( 9, unitX*(360), unitY*13, 0, 0, 11, 3);
			addEntry( 18, unitX*366, unitY*11, 0, 0, 11, 3);
			
			addEntry( 9, unitX*(370), unitY*13, 0, 0, 12, 3);
			addEntry( 18, unitX*376, unitY*11, 0, 0, 12, 3);
			
			addEntry( 9, unitX*(462), unitY<<3, 0, 0, 13, 3);
			addEntry( 18, unitX*468, unitY*7, 0, 0, 13, 3);

			// Same back-and-forth linking as level 4. Each type 11 row and the type 14 row after
			// it point at each other.
			addEntry( 11, unitX*347, unitY*18, 0, 0, count+1, 3);
			addEntry( 14, unitX*347, unitY*(17), unitX<<1, unitY<<2, count-1, 5);
			
			addEntry( 11, unitX*288, unitY*9, 0, 0, count+1, 3);
			addEntry( 14, unitX*288, unitY<<3, unitX<<1, unitY<<2, count-1, 5);
			
			addEntry( 11, unitX*280, unitY*9, 0, 0, count+1, 3);
			addEntry( 14, unitX*280, unitY<<3, unitX<<1, unitY<<2, count-1, 5);
			
			addEntry( 11, unitX*272, unitY*9, 0, 0, count+1, 3);
			addEntry( 14, unitX*272, unitY<<3, unitX<<1, unitY<<2, count-1, 5);
			
			addEntry( 11, unitX*283, unitY*24, 0, 0, count+1, 3);
			addEntry( 14, unitX*283, unitY*(23), unitX<<1, unitY<<2, count-1, 5);
			
			// The type 19 and type 13 rows share link 14. y for the type 19 row is 345 (350 minus
			// 5).
			addEntry( 19, unitX*92, unitY*35-unitY/2, unitX*10, 0, 14, 3);
			addEntry( 13, unitX*91+unitX/2, unitY*35, unitX*12, unitX<<1, 14, 3);

			addEntry( 19, unitX*208, unitY*13-unitY/2, unitX*10, 0, 15, 3);
			addEntry( 13, unitX*207+unitX/2, unitY*13, unitX*12, unitX<<1, 15, 3);
			
			addEntry( 12, unitX*27, unitY*29+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*(145)+unitX/3, unitY*20-unitY/3, unitY*3, 0, -1, 3);
			
			addEntry( 12, unitX*(145)+unitX/3, unitY*25-unitY/3, unitY*3, 0, -1, 3);
			
			addEntry( 12, unitX*(145)+unitX/3, unitY*30-unitY/3, unitY*3, 0, -1, 3);
			
			addEntry( 12, unitX*160, unitY*14+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*166, unitY*14+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*227+unitX/3, unitY*17-unitY/3, unitY+unitY/2, 0, -1, 3);

			addEntry( 12, unitX*243, unitY*17+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*247, unitY*17+unitY/2, 0, unitY*3, -1, 5);

			addEntry( 12, unitX*249, unitY*7-unitY/3, unitY*3, 0, -1, 1);
			addEntry( 12, unitX*249, unitY*11-unitY/3, unitY*3, 0, -1, 1);

			addEntry( 12, unitX*283, unitY*15+unitY/2, 0, unitY*3, -1, 5);

			addEntry( 12, unitX*385+unitX/3, unitY*12-unitY/3, unitY*3, 0, -1, 3);

			addEntry( 12, unitX*396, unitY*7+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*400, unitY*7+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 12, unitX*456, unitY*5+unitY/2, 0, unitY*3, -1, 5);
			
			addEntry( 3, unitX*147, unitY*17, 0, 0, -1, 3);
			
			addEntry( 3, unitX*252, unitY*6, 0, 0, -1, 3);
			
			addEntry( 3, unitX*252, unitY*21, 0, 0, -1, 3);
			
			addEntry( 3, unitX*387, unitY*10, 0, 0, -1, 3);
			
			// The level ends with a type 21 row at x 5450, y 60.
			addEntry( 21, unitX*545, unitY*6, 0, 0, -1, 3);
			break;






			// Unknown level numbers add nothing and leave the cleared table in place.
			default: break;
		}

	// count is zeroed once the build is done, so the table does not keep how many rows a level
	// has. The first row whose column 3 is -1 marks the end.
	count = 0;

	}

//-------------------------------------------------------------------------
// End of File
//-------------------------------------------------------------------------

}
