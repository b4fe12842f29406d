/*
 * Animates a tiled frame box between two rectangles and paints it, taking edge and corner tiles
 * from Screen.frameLayer. Instances come from a fixed pool of ten. initPool must run first, obtain
 * or createAnchored borrow a box through acquire, and recycle returns it. Each advance call moves
 * the inherited tick forward by one and sets finished once tick reaches duration. paint reads tick
 * to place the box part way between bounds and target.
 */
package me.gall.battle;

class NinePatchBox extends TileLayer
{
  /**
   * Stack of reusable boxes. poolTop is the index of the next free one, so 9 means all ten are
   * free and -1 means none are. acquire does not check for empty, so at most ten boxes may be out
   * at once.
   */
  private static NinePatchBox[] pool;
  private static int poolTop;
  com.a.a.ui.Image image;
  /**
   * Number of ticks the animation lasts. paint divides by it, and advance ends the box when tick
   * reaches it.
   */
  int duration;
  /**
   * When true the box starts at target and ends at bounds; when false it starts at bounds and ends
   * at target.
   */
  private boolean reverse;
  /**
   * Tile ids as paint reads them: 0 is the corner, 1 the top and bottom edge, 2 the left and right
   * edge. Entry 3 is a fill color, negative for no fill, and entry 4 equal to 1 draws image
   * instead of the color. obtain replaces this array with the screen's one.
   */
  int[] tileIds = new int[5];
  /**
   * Box rectangle as x, y, width, height. obtain replaces it with the screen's array, so writing
   * it through this box changes the screen's frame.
   */
  int[] bounds = new int[4];
  /**
   * End rectangle, laid out like bounds. It belongs to the box, so obtain and createAnchored write
   * it without touching the screen's arrays.
   */
  int[] target = new int[4];

  private NinePatchBox()
  {
  }

  /**
   * Borrows a pooled box and shares the screen's frame arrays. Positive signedDuration animates from
   * target to bounds; zero or negative uses its absolute value and animates from bounds to target.
   * A zero duration makes paint divide by zero.
   */
  static NinePatchBox obtain(Screen paramScreen, int signedDuration, int targetX, int targetY, int targetWidth, int targetHeight)
  {
		NinePatchBox localNinePatchBox = acquire();
		localNinePatchBox.tileIds = paramScreen.frameTileIds;
		localNinePatchBox.bounds = paramScreen.frameBounds;
		localNinePatchBox.image = paramScreen.frameImage;

		if (signedDuration > 0)
		{
		  localNinePatchBox.reverse = true;
		  localNinePatchBox.duration = signedDuration;
		}
		else
		{
		  localNinePatchBox.reverse = false;
		  localNinePatchBox.duration = (-signedDuration);
		}
		localNinePatchBox.target[0] = targetX;
		localNinePatchBox.target[1] = targetY;
		localNinePatchBox.target[2] = targetWidth;
		localNinePatchBox.target[3] = targetHeight;
		return localNinePatchBox;
  }

  static NinePatchBox createAnchored(Screen paramScreen, int signedDuration, int anchor)
  {
    // obtain zeroes target first, so each case fills only the parts it needs. Cases 0 to 4 and 11
    // leave width and height at 0 and shrink the box to a point, cases 5 to 10 keep one side so it
    // becomes a line, and any other anchor shrinks it to the origin. Example: bounds 10, 20, 100,
    // 60 with anchor 4 gives target 60, 50, 0, 0.
    NinePatchBox localNinePatchBox = obtain(paramScreen, signedDuration, 0, 0, 0, 0);
    switch (anchor)
    {
    // Cases 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners of bounds;
    // case 4 is its center.
    case 0:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      break;
    case 1:
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + localNinePatchBox.bounds[2]);
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      break;
    case 2:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + localNinePatchBox.bounds[3]);
      break;
    case 3:
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + localNinePatchBox.bounds[2]);
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + localNinePatchBox.bounds[3]);
      break;
    case 4:
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + (localNinePatchBox.bounds[2] >> 1));
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + (localNinePatchBox.bounds[3] >> 1));
      break;
    // Cases 5 and 7 are the left and right sides at full height, 6 and 8 the top and bottom at
    // full width, 9 the vertical center line and 10 the horizontal one.
    case 5:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      localNinePatchBox.target[3] = localNinePatchBox.bounds[3];
      break;
    case 6:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      localNinePatchBox.target[2] = localNinePatchBox.bounds[2];
      break;
    case 7:
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + localNinePatchBox.bounds[2]);
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      localNinePatchBox.target[3] = localNinePatchBox.bounds[3];
      break;
    case 8:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + localNinePatchBox.bounds[3]);
      localNinePatchBox.target[2] = localNinePatchBox.bounds[2];
      break;
    case 9:
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + (localNinePatchBox.bounds[2] >> 1));
      localNinePatchBox.target[1] = localNinePatchBox.bounds[1];
      localNinePatchBox.target[3] = localNinePatchBox.bounds[3];
      break;
    case 10:
      localNinePatchBox.target[0] = localNinePatchBox.bounds[0];
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + (localNinePatchBox.bounds[3] >> 1));
      localNinePatchBox.target[2] = localNinePatchBox.bounds[2];
      break;
	// Uses the point stored in GameState. With no break it runs into default, which does nothing.
	case 11:
		localNinePatchBox.target[0] = GameState.anchorX;
		localNinePatchBox.target[1] = GameState.anchorY;
    default:
    }

    return localNinePatchBox;
  }

  /**
   * Must run before the first acquire. It fills all ten slots with new boxes and marks them all
   * free.
   */
  static void initPool()
  {
    pool = new NinePatchBox[10];
    poolTop = 9;
    for (int i = 0; i < 10; i++)
      pool[i] = new NinePatchBox();
  }

  /**
   * Pops the box at poolTop. The caller owns it until it calls recycle.
   */
  static NinePatchBox acquire()
  {
    NinePatchBox localNinePatchBox = pool[poolTop];
    poolTop -= 1;
    return localNinePatchBox;
  }

  /**
   * Both branches compute start + (end - start) * tick / duration with integer division, which
   * truncates toward zero. Example with reverse false, bounds x 10, target x 60, duration 4, tick
   * 1: (10 - 60) * 1 / 4 is -12, so boxX is 22.
   */
  @Override
  public void paint(com.a.a.ui.Graphics paramGraphics, int offsetX, int offsetY)
  {
    TileLayer localTileLayer = Screen.frameLayer;
    int cornerWidth = localTileLayer.tileWidth(tileIds[0]);
    int cornerHeight = localTileLayer.tileHeight(tileIds[0]);
    int topWidth = localTileLayer.tileWidth(tileIds[1]);
    int topHeight = localTileLayer.tileHeight(tileIds[1]);
    int sideWidth = localTileLayer.tileWidth(tileIds[2]);
    int sideHeight = localTileLayer.tileHeight(tileIds[2]);
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;
    if (!reverse)
    {
      boxX = bounds[0] - (bounds[0] - target[0]) * tick / duration;
      boxY = bounds[1] - (bounds[1] - target[1]) * tick / duration;
      boxWidth = bounds[2] - (bounds[2] - target[2]) * tick / duration;
      boxHeight = bounds[3] - (bounds[3] - target[3]) * tick / duration;
    }
    else
    {
      boxX = target[0] + (bounds[0] - target[0]) * tick / duration;
      boxY = target[1] + (bounds[1] - target[1]) * tick / duration;
      boxWidth = target[2] + (bounds[2] - target[2]) * tick / duration;
      boxHeight = target[3] + (bounds[3] - target[3]) * tick / duration;
    }
    // The clip keeps tiles that run past the shrinking box from being drawn outside it.
    paramGraphics.setClip(boxX, boxY, boxWidth, boxHeight);

    // The inner area is inset by the side width on the left and right and by the top height above
    // and below. Its size goes negative when the box is smaller than two edges.
    int innerX = boxX + sideWidth;
    int innerY = boxY + topHeight;
    int innerWidth = boxWidth - (sideWidth << 1);
    int innerHeight = boxHeight - (topHeight << 1);
    // A fill color of 0 or more turns the inner fill on. The image is drawn at the inner area's
    // top-left corner with anchor 0.
    if (tileIds[3] >= 0) {
        if (tileIds[4] == 1) {
            paramGraphics.drawImage(image, innerX, innerY, 0);
        } else {
            paramGraphics.setColor(tileIds[3]);
            paramGraphics.fillRect(innerX, innerY, innerWidth, innerHeight);
        }
    }
    // rightX is where the right corner starts. The top and bottom edges fill the span between the
    // two corners, the bottom one at innerY + innerHeight, which is boxHeight - topHeight below
    // boxY.
    int rightX = boxX + boxWidth - cornerWidth;
    int tileX;
    // Edge tiles repeat at step topWidth. The last tile is pinned to end at rightX so no gap is
    // left; it may overlap the one before it.
    for (tileX = boxX + cornerWidth; tileX < rightX - topWidth; tileX += topWidth)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[1], tileX, boxY, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[1], tileX, innerY + innerHeight, 3);
    }
    // Example: boxX 0, boxWidth 95, corner width 10, edge width 16. rightX is 85, the loop draws
    // at 10, 26, 42 and 58, and this step draws at 69, overlapping the tile at 58 by 5.
    if (tileX < rightX)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[1], rightX - topWidth, boxY, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[1], rightX - topWidth, innerY + innerHeight, 3);
    }
    // The side edges work the same way down the span between the top and bottom corners, at boxX
    // and at the inner area's right edge.
    int bottomY = boxY + boxHeight - cornerHeight;
    int tileY;
    for (tileY = boxY + cornerHeight; tileY < bottomY - sideHeight; tileY += sideHeight)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[2], boxX, tileY, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[2], innerX + innerWidth, tileY, 2);
    }
    if (tileY < bottomY)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[2], boxX, bottomY - sideHeight, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[2], innerX + innerWidth, bottomY - sideHeight, 2);
    }
    // Corners go last so they cover the ends of the edge tiles. All four use the corner tile, with
    // transform codes 0 to 3.
    localTileLayer.drawTile(paramGraphics, tileIds[0], boxX, boxY, 0);
    localTileLayer.drawTile(paramGraphics, tileIds[0], rightX, boxY, 2);
    localTileLayer.drawTile(paramGraphics, tileIds[0], boxX, bottomY, 1);
    localTileLayer.drawTile(paramGraphics, tileIds[0], rightX, bottomY, 3);
  }

  /**
   * Clears the per-use state and pushes the box back onto the pool. reverse and target are left as
   * they are because obtain overwrites them. Recycle a box only once per acquire, or it sits in
   * the pool twice.
   */
  @Override
  void recycle()
  {
    tick = 0;
    finished = false;
    image = null;
    duration = 0;
    poolTop += 1;
    pool[poolTop] = this;
  }

  /**
   * The sound plays only on the first call, while tick is still 0. With a duration of 4, calls one
   * to four raise tick to 4, and the fourth call sets finished.
   */
  @Override
  public void advance()
  {
    if (tick == 0)
    {
      GameState.playSound(GameState.getSound(2903));
    }
    tick += 1;
    if (tick >= duration)
      finished = true;
  }
}
