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
  public void draw(com.a.a.ui.Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3) {
    // The title is offset 108, half of the 216 width, and the content is drawn titleHeight below
    // it.
    com.game.client.util.TextRenderer.drawRichTextAligned(paramGraphics, com.game.client.account.AnnouncementHelper.announcement.getTitle(), paramInt2 + 108, paramInt3, 216, 17);
    com.game.client.util.TextRenderer.drawRichTextAligned(paramGraphics, com.game.client.account.AnnouncementHelper.announcement.getContent(), paramInt2, paramInt3 + titleHeight, 216, 20);
  }
}
