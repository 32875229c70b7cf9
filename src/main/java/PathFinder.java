import java.util.Vector;

public class PathFinder {
   BattleScreen game;
   Actor goal;
   Node[][] nodes;
   Vector openList = new Vector();
   Vector closedList = new Vector();

   public PathFinder(BattleScreen g, Actor actor) {
      this.game = g;
      this.goal = actor;
      this.nodes = (Node[][])(new Node[g.mapWidth][g.mapHeight]);

      for(byte x = 0; x < g.mapWidth; ++x) {
         for(byte y = 0; y < g.mapHeight; ++y) {
            this.nodes[x][y] = new Node(x, y);
         }
      }

   }

   public int[][] findPath(int startX, int startY, int endX, int endY) {
      this.openList.removeAllElements();
      this.closedList.removeAllElements();
      Node currentCell = this.nodes[startX][startY];
      currentCell.gCost = 0;
      currentCell.hCost = Math.abs(currentCell.x - endX) + Math.abs(currentCell.y - endY);
      currentCell.fCost = currentCell.gCost + currentCell.hCost;
      currentCell.parent = currentCell;
      this.openList.addElement(currentCell);
      int[][] result = (int[][])null;
      int[][] adjacentPositions = new int[][]{{0, -1}, {-1, 0}, {1, 0}, {0, 1}};

      try {
         while(true) {
            currentCell = this.lowestCost(this.openList);
            this.openList.removeElement(currentCell);
            this.closedList.addElement(currentCell);

            for(int i = 0; i < adjacentPositions.length; ++i) {
               if (currentCell.y + adjacentPositions[i][1] >= 1 && currentCell.y + adjacentPositions[i][1] <= this.game.mapHeight - 2 && currentCell.x + adjacentPositions[i][0] >= 1 && currentCell.x + adjacentPositions[i][0] <= this.game.mapWidth - 2) {
                  Node tmpCell = this.nodes[currentCell.x + adjacentPositions[i][0]][currentCell.y + adjacentPositions[i][1]];
                  if (!this.closedList.contains(tmpCell)) {
                     int[] size = this.game.getSpriteSize(this.goal);
                     int x = tmpCell.x * BattleScreen.tileWidth + (this.game.frameWidth(this.goal) - size[0]);
                     int y = tmpCell.y * BattleScreen.tileHeight + (this.game.frameHeight(this.goal) - size[1]);
                     if (this.game.checkCollision(x, y, size[0], size[1], (Unit)this.goal) == 0) {
                        int newCost = currentCell.gCost;
                        if (adjacentPositions[i][0] != 0 && adjacentPositions[i][1] != 0) {
                           newCost += 14;
                        } else {
                           newCost += 10;
                        }

                        if (!this.openList.contains(tmpCell)) {
                           this.openList.addElement(tmpCell);
                           tmpCell.parent = currentCell;
                           tmpCell.gCost = newCost;
                           tmpCell.hCost = Math.abs(tmpCell.x - endX) + Math.abs(tmpCell.y - endY);
                           tmpCell.fCost = tmpCell.gCost + tmpCell.hCost;
                        } else if (newCost < tmpCell.gCost) {
                           tmpCell.parent = currentCell;
                           tmpCell.gCost = newCost;
                           tmpCell.hCost = Math.abs(tmpCell.x - endX) + Math.abs(tmpCell.y - endY);
                           tmpCell.fCost = tmpCell.gCost + tmpCell.hCost;
                        }
                     }
                  }
               }
            }

            if (currentCell.x == endX && currentCell.y == endY) {
               Vector listX = new Vector();
               Vector listY = new Vector();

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

            if (this.openList.isEmpty()) {
               break;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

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
      Node minCost = null;

      for(int counter = 0; counter < list.size(); ++counter) {
         int fCost = ((Node)list.elementAt(counter)).fCost;
         if (fMinCost > fCost) {
            minCost = (Node)list.elementAt(counter);
            fMinCost = fCost;
         }
      }

   }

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
