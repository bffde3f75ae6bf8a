package Elradex;

import javax.microedition.lcdui.Graphics;

/**
 * Base for level objects whose persistent state lives in the shared entityTable row selected by
 * index.
 */
public class Entity {
	int directionX;
	int index;
	int flags;
	private GameCanvas game;
	int frameWidth;
	int frameHeight;
	int column;
	int tile;
	boolean active;
	int kind;
	int posX;
	int posY;
	int hitPoints;
	int direction;

	int frame;
	boolean visited;
	boolean disabled;

	// Constructor initializes default values
	Entity(GameCanvas g) {
		this.game = g;
		column = -1;              // Initialize position as invalid
		tile = -1;                // Initialize tile type as invalid
		active = false;
		flags = 0;
		direction = 1;
	}
	
	 void update() {}
	 void paint(Graphics g) {}
	final int readDirection() {
		// Caches the value in direction as well as returning it.
		direction = this.game.layout.entityTable[index][7]; // Reads column 7 of this entity's row
		return direction;
	}
 
	/**
	 * Default never reports a hit; subclasses override to add collision.
	 */
	boolean checkHit(int playerX, int playerY, int boundX, int boundY, int hp1) {
	    return false;
	}
	// Method to mark the current entity and its linked ones as visited
	 final void markVisited() {
	 
		game.layout.entityTable[index][6] = 1; // Mark current index as visited

	    if (game.layout.entityTable[index][9] == -1) return; // If no link exists (-1), stop here
	    int linkIndex = game.layout.entityTable[index][9]; // Get the linked index from position 9
	    // Assumes the table has at least 150 rows; the -1 test skips unlinked rows, so only rows
	    // sharing the link are marked.
	    for (int i = 0; i < 150; i++) { // Loop through all entities
	        if (game.layout.entityTable[i][9] == linkIndex && game.layout.entityTable[i][9] != -1) {
	            // If another entity shares the same link and is not unlinked (-1),
	            // mark it as visited too
	        	game.layout.entityTable[i][6] = 1;
	        	
	        }
	    }
	}
	final void activate(int objectID) {
	    // Column 0 picks the behaviour: types 4 and 9 spread activation to the whole link group,
	    // 11 and 14 to one row whose index is stored in column 9, and other types are left
	    // unchanged.
	    switch (game.layout.entityTable[objectID][0]) {
	        case  1:
	        case  6:
	        case  7:
	        	game.layout.entityTable[objectID][8] = 1; // Activate itself
	            break;

	        case 4:
	        case 9:
	        	game.layout.entityTable[objectID][8] = 1; // Activate itself
	            if (game.layout.entityTable[objectID][9] != -1) {
	                int linkId = game.layout.entityTable[objectID][9];

	                // Activate all entities sharing the same linked group
	                for (int i = 0; i < 150; i++) {
	                    if (game.layout.entityTable[i][9] == linkId) {
	                    	game.layout.entityTable[i][8] = 1; // Activate all with same linked ID
	                    }
	                }
	            }
	            break;

	        case 11:
	        	game.layout.entityTable[objectID][8] = 1; 
	        	if (game.layout.entityTable[objectID][9] != -1)
	        	{
	        		int linkId =game.layout.entityTable[objectID][9];
	        		// Here column 9 is used as a row index, not a group id, so it must lie within
	        		// the table.
	        		game.layout.entityTable[linkId][8] = 1; 
	        		
	        	}
	        	
	        	
	                
	            
	            break;
	            
case 14:	      	
	        	game.layout.entityTable[objectID][8] = 0; //disable
	        	if (game.layout.entityTable[objectID][9] != -1)
	        	{
	        		int linkId =game.layout.entityTable[objectID][9];
	        		// Type 14 switches itself and its linked row off instead of on.
	        		game.layout.entityTable[linkId][8] = 0;
	        	}
	        	
	        	break;
		 case 18:	      	
	        	game.layout.entityTable[objectID][8] = 1;
	        	
	            break;     
	    }
	}

	final boolean isActive() 
	{
		// Any column 8 value other than 1 yields false.
		boolean state = false;
		
		if(game.layout.entityTable[index][8] == 1){state = true;}
	    
		else if(game.layout.entityTable[index][8] == 0){ state = false;}
		
		return state;
	}


	// Keeps the previous value when column 6 holds neither 0 nor 1
	final boolean isVisited() 
	{
		if(game.layout.entityTable[index][6] ==1){active = true;}
	    
		else if(game.layout.entityTable[index][6] == 0){ active = false;}
	    
		return active;
	}
	 

	  
	
}
