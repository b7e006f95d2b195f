/*
 * Draws a statistics panel for the current Kingdom on top of the main menu. prepare turns the
 * stored play time into an hours:minutes:seconds string and caches the faction name. paint then
 * lays out the kingdom's name, title and counters as localized label:value rows. Both methods read
 * Kingdom.getCurrent() on each call, so the panel reflects whichever kingdom is current at that
 * moment, and paint draws nothing while the owning MainMenu reports busy.
 */
package app.levels;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.core.Engine;
import org.aldatro.core.draw.DrawContext;
import org.aldatro.core.draw.Painter;
import org.aldatro.util.TextRenderer;

import yc.yghzv.yd.R;

final class GameStatsOverlay extends Painter {
    /**
     * Built by prepare and read by paint; if paint runs before prepare, StringBuilder.append(null)
     * writes the text "null" into the row.
     */
    String totalTimeText;
    String favorTileText;
    final MainMenu menu;

    GameStatsOverlay(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void prepare() {
        // play time is kept in milliseconds and shown as hours:minutes:seconds
        long total = Kingdom.getCurrent().timestamp / 1000;
        // minute takes what is left after whole hours and divides it by 60, while second takes the
        // hour remainder and then the minute remainder. For 3725 seconds this gives hours 3725 /
        // 3600 = 1, minute (3725 - 3600) / 60 = 2, and second 3725 % 3600 = 125, then 125 % 60 =
        // 5. The result is "1:2:5", with no zero padding.
        long second = total % 3600;
        long minute = (total - (total / 3600 * 3600)) / 60;
        second %= 60;
        this.totalTimeText = new StringBuilder(String.valueOf(total / 3600)).append(":").append(minute).append(":").append(second).toString();
        this.favorTileText = Kingdom.getCurrent().getFactionName();
    }

    @Override
    public final void paint(Canvas canvas, DrawContext panel) {
        // While the menu is busy the whole panel is skipped, so this overlay leaves nothing on the
        // canvas for that frame.
        if (this.menu.busy) {
            return;
        }
        Paint paint = panel.paint;
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Kingdom current = Kingdom.getCurrent();
        paint.setTextSize(40.0f);
        // The name and title are centred on the panel. The statistic rows below switch to left
        // alignment in two columns, the left one at panel.x + 40 and the right one 20 px past the
        // panel's middle.
        int x = (int) ((panel.width / 2.0f) + panel.x);
        int y = (int) (panel.top + 95.0f);
        TextRenderer.drawText(current.name, x, y, canvas, paint, -256);
        paint.setTextSize(22.0f);
        y += 30;
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.player_level))).append(":").append(current.title).toString(), x, y, canvas, paint, -1);
        paint.setTextAlign(Paint.Align.LEFT);
        // Each statistic row sits 40 px below the previous one, so with the title line at top +
        // 125 the rows land at top + 165, 205, 245 and 285.
        y += 40;
        x = (int) (panel.x + 40.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.game_total_time))).append(":").append(this.totalTimeText).toString(), x, y, canvas, paint, -1);
        x = (int) (panel.x + (panel.width / 2.0f) + 20.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.total_score))).append(":").append(current.morale).toString(), x, y, canvas, paint, -1);
        y += 40;
        x = (int) (panel.x + 40.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.total_break_tile))).append(":").append(current.loyalty).toString(), x, y, canvas, paint, -1);
        x = (int) (panel.x + (panel.width / 2.0f) + 20.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.total_item_count))).append(":").append(current.reserve1).toString(), x, y, canvas, paint, -1);
        y += 40;
        x = (int) (panel.x + 40.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.maze_completed))).append(":").append(current.reserve2).toString(), x, y, canvas, paint, -1);
        x = (int) (panel.x + (panel.width / 2.0f) + 20.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.infinity_mode))).append(":").append(current.infinityMode).toString(), x, y, canvas, paint, -1);
        y += 40;
        x = (int) (panel.x + 40.0f);
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.player_exp))).append(":").append(current.reserve3).toString(), x, y, canvas, paint, -1);
        x = (int) (panel.x + (panel.width / 2.0f) + 20.0f);
        // The favor tile label is joined to the faction name directly, without the ':' that the
        // other rows insert.
        TextRenderer.drawText(new StringBuilder(String.valueOf(Engine.getInstance().getContext().getString(R.string.player_favor_tile))).append(this.favorTileText).toString(), x, y, canvas, paint, -1);
    }
}
