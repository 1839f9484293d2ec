/*
 * Builds a fixed list of built-in reader option rows and divider rows and shows them in a
 * RecyclerView. The constructor fills the list once, picking day or night icons from the viewer's
 * night mode and adding search, go-to, bookmark and attachment rows only when their flags or data
 * allow. Binding stores each row's position as its view tag; a click looks the item up by that tag
 * and hands non-divider items to the registered listener.
 */
package com.evtania.app.pdf.viewer.options;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.component.SearchView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "UnusedAssignment"})
public class BuildInOptionsMenuAdapter extends  RecyclerView.Adapter<BuildInOptionsMenuViewHolder>  implements View.OnClickListener {

    /**
     * 是否显示Fake标签
     */
    public boolean SHOW_FAKE_BOOKMARK_ITEM = false;

    /**
     * 是否显示跳转
     */
    public boolean SHOW_GOTO_ITEM = true;

    // Receives the clicked non-divider item; tell options apart by getCode, since positions shift
    // with the optional rows.
    public interface BuildInOptionsClickListener {

        /**
         * 选项点击操作
         * @param item 点击的选项
         */
        void onBuildInOptionsItemClicked(BuildInOptionsMenuItem item);
    }

    private List<BuildInOptionsMenuItem> menuItems = new ArrayList<>();
    private RhPDFReaderApi viewer;
    private BuildInOptionsClickListener callback;

    // Field initializers run before this body, so fillBuildInOptions sees SHOW_GOTO_ITEM true and
    // SHOW_FAKE_BOOKMARK_ITEM false; setting either flag after construction does not change the
    // list.
    public BuildInOptionsMenuAdapter(RhPDFReaderApi viewer) {
        super();

        this.viewer = viewer;
        // Icons are fixed here from the night mode at construction; later binds only recolor the
        // title.
        this.fillBuildInOptions(viewer.isNightModeEnabled());
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        //分隔线
        if (menuItems.get(position).isDivider()) {
            // Types 1 and 2 must match the values BuildInOptionsMenuViewHolder checks to show the
            // divider or the details part.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BuildInOptionsMenuViewHolder holder, int position) {
        // Binding sets the tag that onClick reads and passes the current night mode.
        holder.setup(menuItems.get(position), position, viewer.isNightModeEnabled());
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag();

        if (tag instanceof Integer) {

            BuildInOptionsMenuItem item = menuItems.get((int) tag);

            // Divider rows get this click listener too, so this check keeps them from reaching the
            // callback; with no callback set, clicks do nothing.
            if (item != null && item.isDivider() == false && callback != null) {
                callback.onBuildInOptionsItemClicked(item);
            }
        }
    }

    @NonNull
    @Override
    public BuildInOptionsMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout; the view holder hides the part its type does
        // not use.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosdk_rv_item_pdf_options_menu, viewGroup, false);
        itemView.setOnClickListener(this);
        return new BuildInOptionsMenuViewHolder(itemView, viewType, viewer.isNightModeEnabled());
    }

    public void setCallback(BuildInOptionsClickListener callback) {
        this.callback = callback;
    }

    // Example with search enabled, go-to shown, bookmark hidden and no attachments: fullscreen,
    // page mode, divider, search, divider, go-to, thumbnails, outline, divider, settings, about,
    // eleven rows; a non-empty attachment list adds an attachment row and a divider before
    // settings, making thirteen.
    private void fillBuildInOptions(boolean isNightMode) {

        //全屏
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_fullscreen_desc),
                isNightMode ? R.drawable.mosdk_options_fullscreen_night_24px : R.drawable.mosdk_options_fullscreen_24px,
                1));

        //显示模式
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_page_mode_desc),
                isNightMode ? R.drawable.mosdk_pdf_reader_mode_night_24px : R.drawable.mosdk_pdf_reader_mode_white_24px,
                10));

        //分割线
        menuItems.add(new BuildInOptionsMenuItem());

        if (SearchView.ENABLED) {
            //搜索
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_search_button_desc),
                    isNightMode ? R.drawable.mosdk_ic_search_night_24px : R.drawable.mosdk_ic_search_white_24px,
                    11));

            //分隔线
            menuItems.add(new BuildInOptionsMenuItem());
        }

        if(SHOW_GOTO_ITEM){
            //跳转
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_goto_desc),
                    isNightMode ? R.drawable.mosdk_options_history_night_24px : R.drawable.mosdk_options_history_24px,
                    14));
        }


        if (SHOW_FAKE_BOOKMARK_ITEM) {
            //书签
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_bookmark_desc),
                    isNightMode ? R.drawable.mosdk_folder_special_white_24px : R.drawable.mosdk_folder_special_black_24px,
                    13));
        }

        //文档预览
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_thumbnails_desc),
                isNightMode ? R.drawable.mosdk_options_thumbnails_night_24px : R.drawable.mosdk_options_thumbnails_24px,
                7));

        //文档目录
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_file_outline_desc),
                isNightMode ? R.drawable.mosdk_options_outlines_night_24px : R.drawable.mosdk_options_outlines_24px,
                4));

        //分隔线
        menuItems.add(new BuildInOptionsMenuItem());

        // Null and empty attachment lists both leave out the attachment row and its divider.
        if (viewer.getAttachments() != null && viewer.getAttachments().isEmpty() == false) {
            //附件
            menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_file_attachment_desc),
                    isNightMode ? R.drawable.mosdk_options_history_night_24px : R.drawable.mosdk_options_history_24px,
                    9));

            //分隔线
            menuItems.add(new BuildInOptionsMenuItem());
        }

        //Settings
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_app_settings_toolbar_title),
                isNightMode ? R.drawable.mosdk_options_toggle_on_night_24px : R.drawable.mosdk_options_toggle_on_24px,
                8));

        //About
        menuItems.add(new BuildInOptionsMenuItem(viewer.getString(R.string.mosdk_pdf_about_desc),
                isNightMode ? R.drawable.mosdk_options_copyright_night_24px : R.drawable.mosdk_options_copyright_24px,
                5));
    }

}
