/*
 * Shows a PDF in an RhPDFReader placed inside this activity's layout, and keeps the toolbar in
 * step with what the reader reports. onCreateView builds the layout, looks up the toolbar views
 * first, then creates the reader, then sets up the header image and the text views. The reader
 * calls back here when the document is ready, when the page view type changes, when the title is
 * set and when the document closes. Those callbacks decide which toolbar groups are visible, which
 * group is highlighted, and when one labelled action button replaces the editing groups. Two
 * static flags, read once in createToolbarView, control the search and bookmark groups.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

public class CommonPdfActivity extends UICompatActivity implements RhPDFToolbarApi,
        RhPDFPageViewTypeChanged,
        OnDocumentReadyListener,
        OnDocumentSavedListener,
        OnDocumentClosedListener,
        OnDocumentTitleSetListener {

    private Toolbar mToolbar;
    private AppCompatImageButton moreToolbarButton;
    /**
     * Toolbar group containers. The annotation, stamp and note groups each hold a FrameLayout
     * whose background the highlight helpers clear and colour.
     */
    private LinearLayout annotationToolbarView;
    private LinearLayout stampToolbarView;
    private LinearLayout noteToolbarView;
    private LinearLayout searchToolbarView;
    private LinearLayout starToolbarView;

    /**
     * Shared action button. presentActionButton sets its label and click action, and both
     * hideToolbarButtons and showToolbarButtons hide it again.
     */
    private AppCompatTextView saveToolbarButton;

    private View mRootView;
    /**
     * Replaced with a new reader on each createDocView call and null before the first one.
     */
    private RhPDFReader mDocView;

    /**
     * Read only in createToolbarView, so a change affects the search and bookmark groups only if
     * it is made before this activity builds its view.
     */
    public static boolean SHOW_TOOLBAR_SEARCH_BUTTON;
    public static boolean SHOW_TOOLBAR_BOOKMARK_BUTTON;

    /**
     * Title text view, filled in by onDocumentTitleSet together with the window title.
     */
    private TextView center;
    /**
     * The base-class hooks for tablet and phone configuration do nothing here.
     */
    @Override
    protected void setupDeviceAsTablet(Configuration config) {
    }

    @Override
    protected void setupDeviceAsPhone(Configuration config) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.common_pdf_activity);
        mRootView = findViewById(R.id.pdf_reader_root_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The toolbar fields must be assigned before the reader exists, because the reader's
        // callbacks into this activity show, hide and highlight them.
        createToolbarView();
        createDocView();

        ImageView fore = (ImageView) findViewById(R.id.fore);
        // Loads the image at EntitySp.PATHFILE + EntitySp.LOGO into the view through the shared
        // ImageLoader instance.
        ImageLoader.getInstance().displayImage(EntitySp.PATHFILE+ EntitySp.LOGO,fore);
        TextView last = (TextView) findViewById(R.id.last);
        last.setText("返回");
        center=(TextView)findViewById(R.id.center);
        // Tapping the text view with id last finishes the activity.
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EntitySp.GUANWANG with ACTION_VIEW. If no installed app handles that URI,
                // startActivity throws ActivityNotFoundException.
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(EntitySp.GUANWANG));
                startActivity(webIntent);
            }
        });
    }

    private void createDocView() {
        FrameLayout docViewContainer = (FrameLayout) findViewById(R.id.mosdk_doc_view);
        // Empties the container first, so that only the newly created reader is attached to it.
        docViewContainer.removeAllViews();
        mDocView = new RhPDFReader(this);

        docViewContainer.addView(mDocView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // The listeners are registered after handleIntent, so only events the reader raises after
        // these setters reach this activity.
        mDocView.handleIntent(getIntent());
        mDocView.setPageViewTypeChangeCallback(this);
        mDocView.setOnDocumentReadyListener(this);
        mDocView.setOnDocumentSavedListener(this);
        mDocView.setOnDocumentClosedListener(this);
        mDocView.setOnDocumentTitleSetListener(this);
    }

    /**
     * RhPDFToolbarApi calls: they give the reader the root view and the toolbar that onCreateView
     * looked up.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    private void createToolbarView() {

        annotationToolbarView = (LinearLayout) findViewById(R.id.mosdk_annotation_view);
        stampToolbarView = (LinearLayout) findViewById(R.id.mosdk_stamp_view);
        noteToolbarView = (LinearLayout) findViewById(R.id.mosdk_note_view);
        searchToolbarView = (LinearLayout) findViewById(R.id.mosdk_search_view);
        starToolbarView = (LinearLayout) findViewById(R.id.mosdk_star_view);
        // The search and bookmark groups follow the static flags. hideToolbarButtons and
        // showToolbarButtons never change them afterwards.
        if (CommonPdfActivity.SHOW_TOOLBAR_SEARCH_BUTTON) {
            searchToolbarView.setVisibility(View.VISIBLE);
        } else {
            searchToolbarView.setVisibility(View.GONE);
        }
        if (CommonPdfActivity.SHOW_TOOLBAR_BOOKMARK_BUTTON) {
            starToolbarView.setVisibility(View.VISIBLE);
        } else {
            starToolbarView.setVisibility(View.GONE);
        }

        AppCompatImageButton signatureToolbarButton = (AppCompatImageButton) findViewById(R.id.mosdk_annotation_action_view);
        AppCompatImageButton stampToolbarButton = (AppCompatImageButton) findViewById(R.id.mosdk_stamp_action_view);
        AppCompatImageButton noteToolbarButton = (AppCompatImageButton) findViewById(R.id.mosdk_note_action_view);
        moreToolbarButton = (AppCompatImageButton) findViewById(R.id.mosdk_more_action_view);
        saveToolbarButton = (AppCompatTextView) findViewById(R.id.mosdk_save_action_view);

        // Switching to HAND_SIGNATURE also highlights the signature group. If the reader reports
        // the change, onPDFPageViewTypeChanged hides the groups and shows a labelled save action
        // instead.
        signatureToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDocView != null) {
                    mDocView.setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                    highlightToolbarSignatureMenu();
                }
            }
        });

        stampToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.setPageViewType(RhPDFPageViewType.STAMPING);
                highlightToolbarStampMenu();
            }
        });

        noteToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.setPageViewType(RhPDFPageViewType.TEXT_NOTE);
                highlightToolbarNoteMenu();
            }
        });

        moreToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.showOptionsMenu();
            }
        });

        findViewById(R.id.mosdk_search_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.startSearchActivity();
            }
        });

        findViewById(R.id.mosdk_star_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDocView.addBookmark();
            }
        });

        // The editing groups start out hidden. onDocumentReady reveals them unless the document is
        // read-only.
        hideToolbarButtons();
    }

    @Override
    public void hideToolbarButtons() {
        // Hides the annotation, stamp and note groups and the more and save buttons. The search
        // and bookmark groups keep their flag-driven visibility.
        visibilityGone(annotationToolbarView,
                stampToolbarView,
                noteToolbarView,
                moreToolbarButton,
                saveToolbarButton
        );
    }

    @Override
    public void showToolbarButtons() {
        // Hides the save button, shows the annotation group and the more button, and clears all
        // highlights. The note and stamp groups then follow the reader settings: the note group
        // shows unless isDisableTextNote is true, and the stamp group shows only when
        // getSignServer is non-null. If the reader or its settings are null, both groups keep
        // their current visibility.
        visibilityGone(saveToolbarButton);
        visibilityShow(annotationToolbarView,
                moreToolbarButton);

        resetToolbarMenuBgHighlight();

        if (null != mDocView) {
            PDFSettings settings = mDocView.getSettings();
            if (null != settings) {
                if (settings.isDisableTextNote()) {
                    noteToolbarView.setVisibility(View.GONE);
                } else {
                    noteToolbarView.setVisibility(View.VISIBLE);
                }

                if (null == settings.getSignServer()) {
                    stampToolbarView.setVisibility(View.GONE);
                } else {
                    stampToolbarView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public View getToolbarMoreButton() {
        return this.moreToolbarButton;
    }

    @Override
    public void presentActionButton(String labelText, final Runnable action) {
        // Each call replaces both the label and the click listener, so only the most recent action
        // can run.
        saveToolbarButton.setText(labelText);
        saveToolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arrive on the UI thread, so runOnUiThread runs the action at once rather
                // than queueing it.
                runOnUiThread(action);
            }
        });
        visibilityShow(saveToolbarButton);
    }

    /**
     * The highlight helpers are public and post their work to the UI thread, so they can be called
     * from any thread.
     */
    public void highlightToolbarSignatureMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Already on the UI thread, the reset runs immediately, so all three backgrounds
                // are cleared before this one is coloured.
                resetToolbarMenuBgHighlight();
                FrameLayout bgLayout = (FrameLayout) annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                // The colour comes from getPrimaryControlColorInt, which is provided by the base
                // activity.
                bgLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarStampMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                FrameLayout bgLayout = (FrameLayout) stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                bgLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void highlightToolbarNoteMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetToolbarMenuBgHighlight();
                FrameLayout bgLayout = (FrameLayout) noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                bgLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    public void resetToolbarMenuBgHighlight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout signatureActionBgLayout = (FrameLayout) annotationToolbarView.findViewById(R.id.mosdk_annotation_highlight_view);
                // A null background removes the highlight colour from the group.
                signatureActionBgLayout.setBackground((Drawable) null);

                FrameLayout stampActionBgLayout = (FrameLayout) stampToolbarView.findViewById(R.id.mosdk_stamp_highlight_view);
                stampActionBgLayout.setBackground((Drawable) null);

                FrameLayout noteActionBgLayout = (FrameLayout) noteToolbarView.findViewById(R.id.mosdk_note_highlight_view);
                noteActionBgLayout.setBackground((Drawable) null);
            }
        });
    }

    @Override
    public void onDocumentReady() {
        // A read-only document keeps every editing group hidden. Any other page view type gets the
        // full toolbar.
        if (mDocView.getPageViewType() == RhPDFPageViewType.READ_ONLY) {
            hideToolbarButtons();
        } else {
            showToolbarButtons();
        }
    }

    /**
     * Save notifications are ignored.
     */
    @Override
    public void onDocumentSaved(String s) {
    }

    @Override
    public void onDocumentClosed() {
        // When the reader closes the document, the activity closes with it.
        finish();
    }

    @Override
    public void onDocumentTitleSet(String title, boolean withAnnotation) {
        // Shows the title both in the window and in the center text view. Enabling the home-as-up
        // arrow makes taps on it reach onOptionsItemSelected as android.R.id.home.
        setTitle(title);
        center.setText(title);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each home tap closes only one open layer, checked in this order: signature info,
        // thumbnails, outlines, text view, preferences, attachment. Back navigation happens only
        // when none of them is open. For example, if thumbnails and outlines are both open, the
        // first tap hides the thumbnails and the second hides the outlines.
        if (item.getItemId() == android.R.id.home) {
            if (mDocView.isDigitalSignatureInfoViewVisible()) {
                mDocView.hideDigitalSignatureInfoView();
            } else if (mDocView.isThumbnailsVisible()) {
                mDocView.hideThumbnails();
            } else if (mDocView.isOutlinesVisible()) {
                mDocView.hideOutlines();
            } else if (mDocView.isTextViewActivated()) {
                // Leaving the text view means switching the reader to VIEW. If the reader reports
                // that change, onPDFPageViewTypeChanged shows the full toolbar again.
                mDocView.setPageViewType(RhPDFPageViewType.VIEW);
            } else if (mDocView.isPreferenceViewVisible()) {
                mDocView.hidePreferenceView();
                // Closing the preference view also removes the up arrow that onDocumentTitleSet
                // had enabled.
                ActionBar actionBar = getSupportActionBar();
                if (null != actionBar) {
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            } else if (mDocView.isAttachmentInView()) {
                mDocView.closeAttachment();
            } else {
                onBackPressed();
            }
            // Every home branch returns true, so the base class never handles that item.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPDFPageViewTypeChanged(RhPDFPageViewType currentPageViewType) {
        // A null type leaves the toolbar as it is. HAND_SIGNATURE swaps the groups for one
        // labelled action that saves the ink signature, VIEW restores the full toolbar, and any
        // other type hides the editing groups.
        if (null != currentPageViewType) {
            if (currentPageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
                hideToolbarButtons();
                presentActionButton("保存签名", new Runnable() {
                    @Override
                    public void run() {
                        mDocView.saveInkSignature();
                    }
                });
            } else if (currentPageViewType == RhPDFPageViewType.VIEW) {
                showToolbarButtons();
            } else {
                hideToolbarButtons();
            }
        }
    }

}
