package me.gall.battle;

class TitleContentView extends Widget
{
  final Screen owner;

  TitleContentView(Screen paramScreen, int[] paramArrayOfInt, int paramInt1, int paramInt2)
  {
    super(paramArrayOfInt, paramInt1, paramInt2);
    owner = paramScreen;
  }

  @Override
  public void draw(com.a.a.e.o paramGraphics, int paramInt1, int paramInt2, int paramInt3) {
    // The title is offset 108, half of the 216 width, and the content is drawn titleHeight below
    // it.
    com.a.a.t.c.b(paramGraphics, com.a.a.s.a_2.nN.getTitle(), paramInt2 + 108, paramInt3, 216, 17);
    com.a.a.t.c.b(paramGraphics, com.a.a.s.a_2.nN.getContent(), paramInt2, paramInt3 + titleHeight, 216, 20);
  }
}
