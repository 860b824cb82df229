// Stand-in for ShowTipsView's (net.frederico.showtipsview) ShowTipsBuilder: only the members this
// app calls.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

/** Sets up a ShowTipsView by chained calls. */
public class ShowTipsBuilder {
    private final ShowTipsView tips;

    public ShowTipsBuilder(Activity activity) {
        tips = new ShowTipsView(activity);
    }

    /** The view the tip points at. */
    public ShowTipsBuilder setTarget(View target) {
        tips.target = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        tips.title = title;
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        tips.description = description;
        return this;
    }

    /** Milliseconds between show() and the tip appearing. */
    public ShowTipsBuilder setDelay(int delay) {
        tips.delay = delay;
        return this;
    }

    public ShowTipsView build() {
        return tips;
    }
}
