package me.gall.battle;

class NinePatchBox extends TileLayer
{
  private static NinePatchBox[] pool;
  private static int poolTop;
  com.a.a.ui.Image image;
  int duration;
  private boolean reverse;
  int[] tileIds = new int[5];
  int[] bounds = new int[4];
  int[] target = new int[4];

  private NinePatchBox()
  {
  }

  /**
   * Borrows a pooled box and shares the screen's frame arrays. Positive paramInt1 animates from
   * target to bounds; zero or negative uses its absolute value and animates from bounds to target.
   * A zero duration makes paint divide by zero.
   */
  static NinePatchBox obtain(Screen paramScreen, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
		NinePatchBox localNinePatchBox = acquire();
		localNinePatchBox.tileIds = paramScreen.frameTileIds;
		localNinePatchBox.bounds = paramScreen.frameBounds;
		localNinePatchBox.image = paramScreen.frameImage;

		if (paramInt1 > 0)
		{
		  localNinePatchBox.reverse = true;
		  localNinePatchBox.duration = paramInt1;
		}
		else
		{
		  localNinePatchBox.reverse = false;
		  localNinePatchBox.duration = (-paramInt1);
		}
		localNinePatchBox.target[0] = paramInt2;
		localNinePatchBox.target[1] = paramInt3;
		localNinePatchBox.target[2] = paramInt4;
		localNinePatchBox.target[3] = paramInt5;
		return localNinePatchBox;
  }

  /**
   * Places the collapsed start or end point on an anchor of the frame bounds. 0-3 are corners, 4
   * is the centre, 5-10 keep one full side, 11 is the game anchor. Other values leave the target
   * at 0,0,0,0.
   */
  static NinePatchBox createAnchored(Screen paramScreen, int paramInt1, int paramInt2)
  {
    NinePatchBox localNinePatchBox = obtain(paramScreen, paramInt1, 0, 0, 0, 0);
    switch (paramInt2)
    {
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
      // A right shift halves the size: bounds 10,20,100,50 gives the point 60,45.
      localNinePatchBox.target[0] = (localNinePatchBox.bounds[0] + (localNinePatchBox.bounds[2] >> 1));
      localNinePatchBox.target[1] = (localNinePatchBox.bounds[1] + (localNinePatchBox.bounds[3] >> 1));
      break;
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
	case 11:
		localNinePatchBox.target[0] = GameState.anchorX;
		localNinePatchBox.target[1] = GameState.anchorY;
    // Case 11 falls into default, which does nothing.
    default:
    }

    return localNinePatchBox;
  }

  /**
   * Fixed pool of ten. poolTop indexes the last free box, and it goes below zero when all ten are
   * taken.
   */
  static void initPool()
  {
    pool = new NinePatchBox[10];
    poolTop = 9;
    for (int i = 0; i < 10; i++)
      pool[i] = new NinePatchBox();
  }

  /**
   * No empty check: an eleventh acquire before a recycle indexes -1 and throws.
   */
  static NinePatchBox acquire()
  {
    NinePatchBox localNinePatchBox = pool[poolTop];
    poolTop -= 1;
    return localNinePatchBox;
  }

  @Override
  public void paint(com.a.a.ui.Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    TileLayer localTileLayer = Screen.frameLayer;
    int i = localTileLayer.tileWidth(tileIds[0]);
    int j = localTileLayer.tileHeight(tileIds[0]);
    int k = localTileLayer.tileWidth(tileIds[1]);
    int m = localTileLayer.tileHeight(tileIds[1]);
    int n = localTileLayer.tileWidth(tileIds[2]);
    int i1 = localTileLayer.tileHeight(tileIds[2]);
    int i2;
    int i3;
    int i4;
    int i5;
    if (!reverse)
    {
      // This is a linear interpolation by tick/duration; the multiply comes before the divide to
      // keep integer precision. For x with bounds 100, target 0, tick 5 and duration 10: 100 -
      // 100*5/10 = 50.
      i2 = bounds[0] - (bounds[0] - target[0]) * tick / duration;
      i3 = bounds[1] - (bounds[1] - target[1]) * tick / duration;
      i4 = bounds[2] - (bounds[2] - target[2]) * tick / duration;
      i5 = bounds[3] - (bounds[3] - target[3]) * tick / duration;
    }
    else
    {
      i2 = target[0] + (bounds[0] - target[0]) * tick / duration;
      i3 = target[1] + (bounds[1] - target[1]) * tick / duration;
      i4 = target[2] + (bounds[2] - target[2]) * tick / duration;
      i5 = target[3] + (bounds[3] - target[3]) * tick / duration;
    }
    paramGraphics.setClip(i2, i3, i4, i5);

    int i6 = i2 + n;
    int i7 = i3 + m;
    int i8 = i4 - (n << 1);
    int i9 = i5 - (m << 1);
    // A negative tileIds[3] skips the fill. When tileIds[4] is 1 the image is drawn instead of the
    // colour fill.
    if (tileIds[3] >= 0) {
        if (tileIds[4] == 1) {
            paramGraphics.drawImage(image, i6, i7, 0);
        } else {
            paramGraphics.setColor(tileIds[3]);
            paramGraphics.fillRect(i6, i7, i8, i9);
        }
    }
    int i10 = i2 + i4 - i;
    int i11;
    // Edge tiles repeat at step k. The last tile is pinned to end at i10 so no gap is left; it may
    // overlap the one before it.
    for (i11 = i2 + i; i11 < i10 - k; i11 += k)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[1], i11, i3, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[1], i11, i7 + i9, 3);
    }
    if (i11 < i10)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[1], i10 - k, i3, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[1], i10 - k, i7 + i9, 3);
    }
    int i12 = i3 + i5 - j;
    int i13;
    for (i13 = i3 + j; i13 < i12 - i1; i13 += i1)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[2], i2, i13, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[2], i6 + i8, i13, 2);
    }
    if (i13 < i12)
    {
      localTileLayer.drawTile(paramGraphics, tileIds[2], i2, i12 - i1, 0);
      localTileLayer.drawTile(paramGraphics, tileIds[2], i6 + i8, i12 - i1, 2);
    }
    // Corners are drawn last so they cover the edge ends. The last argument picks the transform
    // for each corner.
    localTileLayer.drawTile(paramGraphics, tileIds[0], i2, i3, 0);
    localTileLayer.drawTile(paramGraphics, tileIds[0], i10, i3, 2);
    localTileLayer.drawTile(paramGraphics, tileIds[0], i2, i12, 1);
    localTileLayer.drawTile(paramGraphics, tileIds[0], i10, i12, 3);
  }

  @Override
  void recycle()
  {
    tick = 0;
    finished = false;
    image = null;
    duration = 0;
    // Returns this box to the pool. Recycling the same box twice puts it in the pool twice.
    poolTop += 1;
    pool[poolTop] = this;
  }

  @Override
  public void advance()
  {
    if (tick == 0)
    {
      // The sound plays only on the first tick.
      GameState.playSound(GameState.getSound(2903));
    }
    tick += 1;
    if (tick >= duration)
      finished = true;
  }
}
