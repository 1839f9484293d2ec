/*
 * Holds one options-menu row from a layout that contains both a details part, icon and title, and
 * a divider part. The view type fixed at creation decides once which part shows; binding fills
 * icon and title only for detail rows and recolors the title for day or night mode.
 */
package com.evtania.app.pdf.viewer.options;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;

@SuppressWarnings({"NullableProblems", "FieldCanBeLocal"})
class BuildInOptionsMenuViewHolder extends RecyclerView.ViewHolder {


    private LinearLayout itemLayout;

    private AppCompatTextView titleView;

    private AppCompatImageView iconView;

    private FrameLayout dividerView;

    // 1 means divider and 2 details, matching the adapter; any other value shows details that
    // binding never fills.
    private final int viewType;

    private boolean nightMode = false;

    BuildInOptionsMenuViewHolder(@NonNull View itemView, int viewType, boolean nightMode) {
        super(itemView);

        this.viewType = viewType;
        this.nightMode = nightMode;

        itemLayout = itemView.findViewById(R.id.menu_item);
        titleView = itemView.findViewById(R.id.menu_details);
        iconView = itemView.findViewById(R.id.menu_icon);
        dividerView = itemView.findViewById(R.id.divider);

        if(viewType == 1){
            setupDividerView();
        }else {
            setupDetailsView();
        }

        applyNightMode();
    }

    void setup(final BuildInOptionsMenuItem item, int position, boolean nightMode){

        this.nightMode = nightMode;

        // The adapter's onClick uses this position tag to find the clicked item.
        itemView.setTag(position);

        if (viewType == 2) {
            itemLayout.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
            // Divider items carry icon -1 but never reach here, because their rows have type 1.
            iconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), item.getIcon()));
        }

        applyNightMode();
    }


    private void setupDetailsView(){
        dividerView.setVisibility(View.GONE);
    }

    private void setupDividerView(){
        dividerView.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.GONE);
    }

    private void applyNightMode(){
        int colorId = nightMode ? R.color.mosdk_barely_white : R.color.mosdk_canvas;
        titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
    }
}
