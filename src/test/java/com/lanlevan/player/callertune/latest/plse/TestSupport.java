/*
 * Robolectric's paused main looper runs posted work only when idled. idleUntil therefore
 * alternates idling with 20 ms sleeps while other threads finish. row gives the list a fixed size
 * and lays it out, so RecyclerView binds a holder for the position asked for.
 */
package com.lanlevan.player.callertune.latest.plse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

/** Waits on the paused main looper, and lays a list out whole so that each row has its view. */
final class TestSupport {

    private TestSupport() {
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The tall 10000-pixel height lets rows far down the list be laid out too; a row left
        // offscreen would have no holder and would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
