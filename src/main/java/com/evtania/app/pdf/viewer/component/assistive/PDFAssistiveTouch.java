/*
 * Turns the AssistiveTouchMenu from its intent into one flat list and reports the tapped row.
 * onCreate flattens the groups while recording each row's group and child index, and shows switch
 * items as checkable rows. A tap toggles a switch item, puts the whole menu with the indices,
 * title and any new state into a bundle, posts it as an assistive-menu event through an
 * InternalMessagePoster built with the events.prefix extra, then finishes.
 */
package com.evtania.app.pdf.viewer.component.assistive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.viewer.RhPDFEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of the floating button's menu, started with the extras "menu" (AssistiveTouchMenu),
 * "events.prefix" and "settings". It lists the menu's items, group after group; a pick (a switch
 * item changes its state first) is posted to the reader of that prefix, which hands it to the
 * host's PDFAssistiveTouchMenuEventListener, and the screen closes.
 */
public class PDFAssistiveTouch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AssistiveTouchMenu menu = getIntent().getParcelableExtra("menu");
        // Without a menu extra there is nothing to list, so the screen closes at once.
        if (menu == null) {
            finish();
            return;
        }
        final List<AssistiveTouchMenu.Item> items = new ArrayList<>();
        // Parallel to items: entry i holds {group, child} for row i, e.g. the first item of the
        // second group is {1, 0}, so the receiver can find the item in the menu.
        final List<int[]> indices = new ArrayList<>();
        for (int g = 0; g < menu.getGroups().size(); g++) {
            for (int c = 0; c < menu.getGroups().get(g).size(); c++) {
                items.add(menu.getGroups().get(g).get(c));
                indices.add(new int[]{g, c});
            }
        }
        ListView list = new ListView(this);
        // Resource id 0 is never inflated because getView is overridden and builds every row
        // itself.
        list.setAdapter(new ArrayAdapter<AssistiveTouchMenu.Item>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AssistiveTouchMenu.Item item = getItem(position);
                // convertView is not reused; each row is inflated anew.
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(item.isSwitch()
                        ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, parent, false);
                row.setText(item.getTitle());
                // Only the multiple-choice layout has a checkable root, so plain rows skip the
                // check state.
                if (row instanceof Checkable) {
                    ((Checkable) row).setChecked(item.isChecked());
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssistiveTouchMenu.Item item = items.get(position);
                Bundle data = new Bundle();
                data.putParcelable("menu", menu);
                data.putInt("groupIndex", indices.get(position)[0]);
                data.putInt("childIndex", indices.get(position)[1]);
                data.putString("title", item.getTitle());
                if (item.isSwitch()) {
                    // The item is toggled in place before posting, so the menu in the bundle
                    // already carries the new state; isChecked is put only for switch items.
                    item.setChecked(!item.isChecked());
                    data.putBoolean("isChecked", item.isChecked());
                }
                new InternalMessagePoster(getIntent().getStringExtra("events.prefix"))
                        .sendPDFContextMessage(PDFAssistiveTouch.this, RhPDFEvents.EVENT_ASSISTIVE_MENU_ITEM_CLICKED, data);
                finish();
            }
        });
        setContentView(list);
    }
}
