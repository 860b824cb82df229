// Stand-in for ShowTipsView's (net.frederico.showtipsview) ShowTipsView: only the members this app
// calls.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tip over a whole activity: it dims the window but for a ringed circle around the target
 * view, with the title and description beside it, and goes away at the next tap, which it keeps
 * from the views below.
 */
public class ShowTipsView extends View {
    View target;
    String title = "";
    String description = "";
    int delay;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    ShowTipsView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
    }

    /** Lays the tip over the activity's window content once the delay has passed. */
    public void show(final Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(() -> {
            if (!activity.isFinishing() && getParent() == null) {
                decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = 0f;
        if (target != null) {
            int[] mine = new int[2];
            int[] at = new int[2];
            getLocationInWindow(mine);
            target.getLocationInWindow(at);
            cx = at[0] - mine[0] + target.getWidth() / 2f;
            cy = at[1] - mine[1] + target.getHeight() / 2f;
            r = Math.max(target.getWidth(), target.getHeight()) / 2f + 8 * density;
        }
        Path dim = new Path();
        dim.setFillType(Path.FillType.INVERSE_WINDING);
        dim.addCircle(cx, cy, r, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(180, 0, 0, 0));
        canvas.drawPath(dim, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);

        // The text goes below the circle, or above it when the target is in the lower half.
        float titleSize = 20 * density;
        float descriptionSize = 15 * density;
        float space = 12 * density;
        float y = cy < getHeight() / 2f ? cy + r + space + titleSize
                : cy - r - space - descriptionSize - space;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        paint.setFakeBoldText(true);
        canvas.drawText(title, getWidth() / 2f, y, paint);
        paint.setTextSize(descriptionSize);
        paint.setFakeBoldText(false);
        canvas.drawText(description, getWidth() / 2f, y + space + descriptionSize, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }
}
