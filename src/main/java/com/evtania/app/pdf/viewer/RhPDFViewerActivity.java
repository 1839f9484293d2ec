/*
 * Hosts the PDF reader view in an activity whose toolbar carries annotation, stamp, note, search,
 * bookmark and "more" buttons, plus one text action button. onCreateView inflates the layout and
 * wires the toolbar, then creates RhPDFReader, hands it the launch intent and registers this
 * activity as its view-type, ready, saved, closed and title listener. From then on the reader
 * drives the toolbar: document-ready and view-type callbacks decide which buttons show, and
 * hand-signature mode swaps them for a save-signature action. Closing the document finishes the
 * activity. Home and back presses go to the reader first, so open panels are dismissed before the
 * activity leaves.
 */
package com.evtania.app.pdf.viewer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;

public class RhPDFViewerActivity extends UICompatActivity
        implements
        RhPDFToolbarApi,
        RhPDFPageViewTypeChanged,
        OnDocumentReadyListener,
        OnDocumentSavedListener,
        OnDocumentClosedListener, OnDocumentTitleSetListener {

    /**
     * Mutable static flags read only in createToolbarView, so they must be set before the activity
     * is created; changing them later leaves an existing toolbar as it was.
     */
    public static boolean SHOW_TOOLBAR_SEARCH_BUTTON = false;
    public static boolean SHOW_TOOLBAR_BOOKMARK_BUTTON = false;

    /**
     * Assigned in createDocView, which runs after createToolbarView, so it is still null while the
     * toolbar is being wired; only the annotation click handler checks for that.
     */
    private RhPDFReader mDocView;
    private View mRootView;
    private Toolbar mToolbar;

    /**
     * The annotation, stamp and note containers each hold a highlight mask FrameLayout that the
     * highlight methods colour or clear.
     */
    private LinearLayout annotationToolbarView;
    private LinearLayout stampToolbarView;
    private LinearLayout noteToolbarView;
    private LinearLayout searchToolbarView;
    private LinearLayout starToolbarView;
    /**
     * Shown and hidden through its parent, which also holds its label, so the button and its word
     * appear together.
     */
    private AppCompatImageButton moreToolbarButton;
    /**
     * Serves as the generic action button: presentActionButton replaces its text and click action
     * on every call.
     */
    private AppCompatTextView saveToolbarButton;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById. The toolbar must be the support
        // action bar before onDocumentTitleSet reads getSupportActionBar.
        setContentView(R.layout.mosdk_pdf_reader_viewer);

        mRootView = findViewById(R.id.pdf_reader_root_view);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Toolbar fields are looked up before the reader exists, so the reader's listener
        // callbacks, which touch those fields, find them set.
        createToolbarView();
        createDocView();

        // Stops the screen from sleeping for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void createDocView() {
        FrameLayout docViewLayout = findViewById(R.id.mosdk_doc_view);
        // Clears the container so that a repeated call leaves exactly one reader view in it.
        docViewLayout.removeAllViews();

        mDocView = new RhPDFReader(this);
        docViewLayout.addView(mDocView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Listeners are registered only after handleIntent returns, so this activity hears only
        // the callbacks the reader raises from then on.
        mDocView.handleIntent(getIntent());
        mDocView.setPageViewTypeChangeCallback(this);
        mDocView.setOnDocumentReadyListener(this);
        mDocView.setOnDocumentSavedListener(this);
        mDocView.setOnDocumentClosedListener(this);
        mDocView.setOnDocumentTitleSetListener(this);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    private void createToolbarView() {
        annotationToolbarView = findViewById(R.id.mosdk_annotation_view);
        stampToolbarView = findViewById(R.id.mosdk_stamp_view);
        noteToolbarView = findViewById(R.id.mosdk_note_view);
        searchToolbarView = findViewById(R.id.mosdk_search_view);
        starToolbarView = findViewById(R.id.mosdk_star_view);
        // Search and bookmark visibility is fixed here from the static flags; hideToolbarButtons
        // and showToolbarButtons never change it.
        if(SHOW_TOOLBAR_SEARCH_BUTTON) {
            searchToolbarView.setVisibility(View.VISIBLE);
        }else{
            searchToolbarView.setVisibility(View.GONE);
        }
        if(SHOW_TOOLBAR_BOOKMARK_BUTTON) {
            starToolbarView.setVisibility(View.VISIBLE);
        }else{
            starToolbarView.setVisibility(View.GONE);
        }
        AppCompatImageButton annotationButton = findViewById(R.id.mosdk_annotation_action_view);
        AppCompatImageButton stampButton = findViewById(R.id.mosdk_stamp_action_view);
        AppCompatImageButton noteButton = findViewById(R.id.mosdk_note_action_view);
        moreToolbarButton = findViewById(R.id.mosdk_more_action_view);
        saveToolbarButton = findViewById(R.id.mosdk_save_action_view);

        annotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDocView != null) {
                    mDocView.setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                    highlightToolbarSignatureMenu();
                }
            }
        });
        stampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocView.setPageViewType(RhPDFPageViewType.STAMPING);
                highlightToolbarStampMenu();
            }
        });
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocView.setPageViewType(RhPDFPageViewType.TEXT_NOTE);
                highlightToolbarNoteMenu();
            }
        });
        moreToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocView.showOptionsMenu();
            }
        });

        View searchButton = findViewById(R.id.mosdk_search_action_view);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocView.startSearchActivity();
            }
        });
        View bookmarkButton = findViewById(R.id.mosdk_star_action_view);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocView.addBookmark();

            }
        });

        // All mode buttons start hidden; onDocumentReady or a switch back to VIEW brings them
        // back.
        hideToolbarButtons();
    }

    /**
     * Hides the annotation, stamp, note, more and action buttons, while the search and bookmark
     * containers keep the visibility set from the static flags.
     */
    @Override
    public void hideToolbarButtons() {
        visibilityGone(
                annotationToolbarView,
                stampToolbarView,
                noteToolbarView,
                // the more button with its word
                (View) moreToolbarButton.getParent(),
                saveToolbarButton
        );
    }

    /**
     * Hides the action button, shows annotation and more, and clears every highlight. Note is
     * shown unless text notes are disabled, and stamp only when a sign server is set. If the
     * reader or its settings are null, note and stamp keep their previous visibility.
     */
    @Override
    public void showToolbarButtons() {
        visibilityGone(saveToolbarButton);
        visibilityShow(annotationToolbarView, (View) moreToolbarButton.getParent());
        resetToolbarMenuBgHighlight();

        if(mDocView != null) {
            PDFSettings settings = mDocView.getSettings();
            if (settings != null) {
                if (settings.isDisableTextNote()) {
                    noteToolbarView.setVisibility(View.GONE);
                } else {
                    noteToolbarView.setVisibility(View.VISIBLE);
                }
                if (settings.getSignServer() == null) {
                    stampToolbarView.setVisibility(View.GONE);
                } else {
                    stampToolbarView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getToolbarMoreButton() {
        return moreToolbarButton;
    }

    /**
     * The click posts the action through runOnUiThread. A click already arrives on the UI thread,
     * so the action runs at once.
     */
    @Override
    public void presentActionButton(String text, final Runnable action) {
        saveToolbarButton.setText(text);
        saveToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(action);
            }
        });
        visibilityShow(saveToolbarButton);
    }

    /**
     * Empty, so phone and tablet configurations get no extra setup here.
     */
    @Override
    protected void setupDeviceAsPhone(Configuration newConfig) {

    }

    @Override
    protected void setupDeviceAsTablet(Configuration newConfig) {

    }

    /**
     * Runs on the UI thread, where the nested reset also runs immediately. All three masks are
     * therefore cleared before this one is coloured, leaving exactly one highlighted; the stamp
     * and note variants below work the same way.
     */
    public void highlightToolbarSignatureMenu(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                FrameLayout annotationMask = annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                annotationMask.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarStampMenu(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                FrameLayout stampMask = stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                stampMask.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarNoteMenu(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                FrameLayout noteMask = noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                noteMask.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    /**
     * Clears the background of all three masks; search and bookmark have no mask and are never
     * highlighted.
     */
    public void resetToolbarMenuBgHighlight(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout signatureMask = annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                signatureMask.setBackground(null);
                FrameLayout stampMask = stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                stampMask.setBackground(null);
                FrameLayout noteMask = noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                noteMask.setBackground(null);
            }
        });
    }

    /**
     * Only READ_ONLY hides the mode buttons; any other view type shows them, with note and stamp
     * still subject to the settings checks.
     */
    @Override
    public void onDocumentReady() {
        if(mDocView.getPageViewType() == RhPDFPageViewType.READ_ONLY) {
            hideToolbarButtons();
        }else {
            showToolbarButtons();
        }
    }

    @Override
    public void onDocumentSaved(String filepath) {

    }

    /**
     * The reader closing its document ends the activity, so no empty viewer is left on screen.
     */
    @Override
    public void onDocumentClosed() {
        finish();
    }

    /**
     * The sticker flag is not used. Enabling the Up arrow is what lets home presses reach
     * onOptionsItemSelected.
     */
    @Override
    public void onDocumentTitleSet(String title, boolean sticker) {
        setTitle(title);

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Home closes the first open panel in a fixed order: signature info, thumbnails, outlines,
     * active text view (by returning to VIEW), preferences, then attachment. Only when none is
     * open does it fall back to onBackPressed. Home always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            if(mDocView.isDigitalSignatureInfoViewVisible()) {
                mDocView.hideDigitalSignatureInfoView();
            }else if(mDocView.isThumbnailsVisible()) {
                mDocView.hideThumbnails();
            }else if(mDocView.isOutlinesVisible()) {
                mDocView.hideOutlines();
            }else if(mDocView.isTextViewActivated()){
                mDocView.setPageViewType(RhPDFPageViewType.VIEW);
            }else if(mDocView.isPreferenceViewVisible()){
                // Only this branch removes the Up arrow again, which onDocumentTitleSet had turned
                // on.
                mDocView.hidePreferenceView();
                ActionBar ab = getSupportActionBar();
                if(ab != null) {
                    ab.setDisplayShowHomeEnabled(false);
                    ab.setDisplayHomeAsUpEnabled(false);
                }
            } else if (mDocView.isAttachmentInView()){
                mDocView.closeAttachment();
            }else{
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reader gets the first chance; the default back handling, which finishes the activity,
     * runs only when handleBackPressed returns false.
     */
    @Override
    public void onBackPressed() {
        if(!mDocView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A null type is ignored. HAND_SIGNATURE hides the mode buttons and shows a save-signature
     * action that calls saveInkSignature. VIEW restores the buttons, and any other type, such as
     * STAMPING or TEXT_NOTE, hides them.
     */
    @Override
    public void onPDFPageViewTypeChanged(RhPDFPageViewType pageViewType) {
        if(pageViewType != null) {
            if(pageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
                hideToolbarButtons();
                presentActionButton("保存签名", new Runnable() {
                    @Override
                    public void run() {
                        mDocView.saveInkSignature();
                    }
                });
            }else if(pageViewType == RhPDFPageViewType.VIEW){
                showToolbarButtons();
            }else{
                hideToolbarButtons();
            }
        }
    }
}
