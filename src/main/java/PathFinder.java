/*
 * Finds a route across the BattleScreen tile grid for one actor using an A*-style search. The
 * constructor allocates one Node per map cell. findPath reuses those nodes: it expands the open
 * node with the lowest total cost, tests each of the four neighbours against the actor's collision
 * box, and then follows parent links back from the goal. Each search overwrites the node cost
 * fields, so one instance serves one search at a time.
 */
import java.util.Vector;

public class PathFinder {
   BattleScreen game;
   Actor mover;
   Node[][] nodes;
   Vector openList = new Vector();
   Vector closedList = new Vector();

   public PathFinder(BattleScreen g, Actor actor) {
      this.game = g;
      this.mover = actor;
      this.nodes = new Node[g.mapWidth][g.mapHeight];

      for(byte x = 0; x < g.mapWidth; ++x) {
         for(byte y = 0; y < g.mapHeight; ++y) {
            this.nodes[x][y] = new Node(x, y);
         }
      }

   }

   public int[][] findPath(int startX, int startY, int endX, int endY) {
      this.openList.removeAllElements();
      this.closedList.removeAllElements();
      // The start node is its own parent, and that self-link marks the root when the path is
      // traced back.
      Node currentCell = this.nodes[startX][startY];
      currentCell.gCost = 0;
      // The heuristic is the Manhattan distance in tiles. From (2,3) to (5,1) it is 3+2=5.
      currentCell.hCost = Math.abs(currentCell.x - endX) + Math.abs(currentCell.y - endY);
      currentCell.fCost = currentCell.gCost + currentCell.hCost;
      currentCell.parent = currentCell;
      this.openList.addElement(currentCell);
      int[][] result = null;
      // Only the four orthogonal neighbours are explored: up, left, right and down.
      int[][] adjacentPositions = new int[][]{{0, -1}, {-1, 0}, {1, 0}, {0, 1}};

      try {
         while(true) {
            currentCell = this.lowestCost(this.openList);
            this.openList.removeElement(currentCell);
            this.closedList.addElement(currentCell);

            for(int i = 0; i < adjacentPositions.length; ++i) {
               // Cells on the outer ring of the map (row or column 0 and the last row or column)
               // are never entered.
               if (currentCell.y + adjacentPositions[i][1] >= 1 && currentCell.y + adjacentPositions[i][1] <= this.game.mapHeight - 2 && currentCell.x + adjacentPositions[i][0] >= 1 && currentCell.x + adjacentPositions[i][0] <= this.game.mapWidth - 2) {
                  Node neighbor = this.nodes[currentCell.x + adjacentPositions[i][0]][currentCell.y + adjacentPositions[i][1]];
                  if (!this.closedList.contains(neighbor)) {
                     int[] size = this.game.getSpriteSize(this.mover);
                     // The probe places the actor's collision box on the neighbour tile, offset by
                     // the gap between frame size and sprite size. checkCollision must return 0
                     // for the tile to be walkable.
                     int x = neighbor.x * BattleScreen.tileWidth + (this.game.frameWidth(this.mover) - size[0]);
                     int y = neighbor.y * BattleScreen.tileHeight + (this.game.frameHeight(this.mover) - size[1]);
                     if (this.game.checkCollision(x, y, size[0], size[1], (Unit)this.mover) == 0) {
                        // Each orthogonal step adds 10 to the cost from start, while the heuristic
                        // counts whole tiles.
                        int newCost = currentCell.gCost;
                        if (adjacentPositions[i][0] != 0 && adjacentPositions[i][1] != 0) {
                           newCost += 14;
                        } else {
                           newCost += 10;
                        }

                        if (!this.openList.contains(neighbor)) {
                           this.openList.addElement(neighbor);
                           neighbor.parent = currentCell;
                           neighbor.gCost = newCost;
                           neighbor.hCost = Math.abs(neighbor.x - endX) + Math.abs(neighbor.y - endY);
                           neighbor.fCost = neighbor.gCost + neighbor.hCost;
                        } else if (newCost < neighbor.gCost) {
                           neighbor.parent = currentCell;
                           neighbor.gCost = newCost;
                           neighbor.hCost = Math.abs(neighbor.x - endX) + Math.abs(neighbor.y - endY);
                           neighbor.fCost = neighbor.gCost + neighbor.hCost;
                        }
                     }
                  }
               }
            }

            // The goal test runs after expansion, so the goal's neighbours have already been added
            // when the path is returned.
            if (currentCell.x == endX && currentCell.y == endY) {
               Vector listX = new Vector();
               Vector listY = new Vector();

               // Nodes are collected from the goal back toward the start, and the start itself is
               // excluded. The result is therefore ordered goal first: start (1,1) to goal (3,1)
               // through (2,1) gives {{3,1},{2,1}}. Starting on the goal gives an empty array.
               while(currentCell.x != startX || currentCell.y != startY) {
                  if (currentCell.parent == currentCell) {
                     break;
                  }

                  listX.addElement(new Integer(currentCell.x));
                  listY.addElement(new Integer(currentCell.y));
                  currentCell = currentCell.parent;
               }

               result = new int[listX.size()][2];

               for(int i = 0; i < listX.size(); ++i) {
                  result[i][0] = (Integer)listX.elementAt(i);
                  result[i][1] = (Integer)listY.elementAt(i);
               }

               listX = null;
               listY = null;
               return result;
            }

            // Null is returned when the open list runs out without reaching the goal, or when an
            // exception is caught.
            if (this.openList.isEmpty()) {
               break;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Linear scan. Because the comparison is strict, the earliest entry wins a tie. An empty list
    * returns null.
    */
   public Node lowestCost(Vector list) {
      int fMinCost = Integer.MAX_VALUE;
      Node minNode = null;

      for(int counter = 0; counter < list.size(); ++counter) {
         int fCost = ((Node)list.elementAt(counter)).fCost;
         if (fMinCost > fCost) {
            minNode = (Node)list.elementAt(counter);
            fMinCost = fCost;
         }
      }

      return minNode;
   }

   public void findMinCost(Vector list) {
      int fMinCost = Integer.MAX_VALUE;
      Node minNode = null;

      for(int counter = 0; counter < list.size(); ++counter) {
         int fCost = ((Node)list.elementAt(counter)).fCost;
         if (fMinCost > fCost) {
            minNode = (Node)list.elementAt(counter);
            fMinCost = fCost;
         }
      }

   }

   /**
    * Per-cell search state: gCost is the cost from the start, hCost the heuristic, and fCost their
    * sum, which is used for selection.
    */
   class Node {
      public int x;
      public int y;
      public Node parent;
      public int gCost = 0;
      public int hCost = 0;
      public int fCost = 0;

      public Node(int x, int y) {
         this.x = x;
         this.y = y;
      }
   }
}
