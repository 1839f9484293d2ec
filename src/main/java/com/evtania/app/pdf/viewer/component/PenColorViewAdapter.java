/*
 * Keeps one process-wide list of pen colours, seeded with black, red and blue and extended through
 * addColors, and shows a copy of it as round 32 dp swatches with 6 dp margins. Each adapter copies
 * the shared list when it is built, so colours added later appear only in adapters created
 * afterwards. Tapping a swatch passes its ARGB value to the callback given at construction.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.pdf.viewer.listener.OnColorSelectedCallback;
import com.evtania.app.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen colours offered for hand-written annotations, one round swatch each. The list is shared:
 * colours added through PDFSettings.addCustomAnnotationColor are offered by every chooser.
 */
public class PenColorViewAdapter extends RecyclerView.Adapter<PenColorViewAdapter.ColorHolder> {

    /**
     * Shared by every adapter; writes in addColors and the copy in the constructor both lock on
     * it.
     */
    private static final List<Integer> COLORS = new ArrayList<>();

    static {
        COLORS.add(Color.BLACK);
        COLORS.add(Color.RED);
        COLORS.add(Color.BLUE);
    }

    /**
     * Adds colours (ARGB) to the shared list; a colour already there is not added twice.
     */
    public static void addColors(int[] colors) {
        if (colors == null) {
            return;
        }
        // The lock keeps a constructor from copying a half-updated list; contains compares by
        // value, so adding {RED, GREEN} to the seeded list adds only GREEN.
        synchronized (COLORS) {
            for (int color : colors) {
                if (!COLORS.contains(color)) {
                    COLORS.add(color);
                }
            }
        }
    }

    private final OnColorSelectedCallback callback;
    private final List<Integer> colors;

    public PenColorViewAdapter(OnColorSelectedCallback callback) {
        this.callback = callback;
        synchronized (COLORS) {
            // A copy, so later addColors calls change neither this adapter's item count nor its
            // order.
            this.colors = new ArrayList<>(COLORS);
        }
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        int size = UIHelper.convertDpToPx(32);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        int margin = UIHelper.convertDpToPx(6);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        final int color = colors.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            // With a null callback, taps are ignored.
            if (callback != null) {
                callback.onColorSelected(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
