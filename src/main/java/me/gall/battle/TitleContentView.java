/*
 * Widget that draws the current announcement through TextRenderer: its title at x + 108 on row y,
 * and its content at x, titleHeight lower.
 */
package me.gall.battle;

class TitleContentView extends Widget
{
  final Screen owner;

  TitleContentView(Screen screen, int[] bounds, int titleHeight, int color)
  {
    super(bounds, titleHeight, color);
    owner = screen;
  }

  @Override
  public void draw(com.a.a.ui.Graphics g, int state, int x, int y) {
    com.game.client.util.TextRenderer.drawRichTextAligned(g, com.game.client.account.AnnouncementHelper.announcement.getTitle(), x + 108, y, 216, 17);
    com.game.client.util.TextRenderer.drawRichTextAligned(g, com.game.client.account.AnnouncementHelper.announcement.getContent(), x, y + titleHeight, 216, 20);
  }
}
