/*
 * Connects the views in RhPDFViewerActivity's layout to the activity's fields and click handlers,
 * and clears those fields again. bind looks up each view by resource id in source and casts it to
 * the field's type. For views that carry an action, it also attaches a listener that calls the
 * matching no-argument method on the activity. unbind is the counterpart: it nulls every field
 * that bind assigned so the activity stops referring to those views, but it does not remove the
 * listeners.
 */
package com.ixnenor.truecontrol.pdf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.view.FlowGroupView;
import com.ixnenor.truecontrol.view.MyListView;

/**
 * T is bounded by RhPDFViewerActivity so the binder can reach the target's fields and handler
 * methods directly. The binder holds no state of its own, so one instance can serve any number of
 * bind and unbind calls.
 */
public class RhPDFViewerActivity$$ViewBinder<T extends RhPDFViewerActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * No lookup depends on another, so the order matters only on failure. If an id is missing from
     * source, findRequiredView throws with the quoted description. Fields assigned before that
     * point stay set, and everything after it stays unassigned.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted text only names the member in ButterKnife's error messages. castView throws
        // if the view it finds is not of the field's declared type.
        target.shenpiTips = finder.castView((View) finder.findRequiredView(source, R.id.shenpiTips, "field 'shenpiTips'"), R.id.shenpiTips, "field 'shenpiTips'");
        target.tesuTv = finder.castView((View) finder.findRequiredView(source, R.id.tesuTv, "field 'tesuTv'"), R.id.tesuTv, "field 'tesuTv'");
        target.tesuNameTv = finder.castView((View) finder.findRequiredView(source, R.id.tesuNameTv, "field 'tesuNameTv'"), R.id.tesuNameTv, "field 'tesuNameTv'");
        // A view that has both a field and a handler is looked up once into a local, so the field
        // and the listener refer to the same instance. Its description names both bindings, so an
        // error for a missing id shows everything that depends on that id.
        View view = (View) finder.findRequiredView(source, R.id.tesuTypeChooseTv, "field 'tesuTypeChooseTv' and method 'tesuTypeChooseTv'");
        target.tesuTypeChooseTv = finder.castView(view, R.id.tesuTypeChooseTv, "field 'tesuTypeChooseTv'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession after one it has
        // accepted, so a fast double tap runs tesuTypeChooseTv only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.tesuTypeChooseTv();
            }
        });
        target.zbTesuLayout = finder.castView((View) finder.findRequiredView(source, R.id.zbTesuLayout, "field 'zbTesuLayout'"), R.id.zbTesuLayout, "field 'zbTesuLayout'");
        target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
        target.listview = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listview'"), R.id.listview, "field 'listview'");
        target.relateListview = finder.castView((View) finder.findRequiredView(source, R.id.relateListview, "field 'relateListview'"), R.id.relateListview, "field 'relateListview'");
        target.fujianListview = finder.castView((View) finder.findRequiredView(source, R.id.fujianListview, "field 'fujianListview'"), R.id.fujianListview, "field 'fujianListview'");
        // view2 through view7 repeat the same pattern: look up once, cast into the field, then
        // attach a debounced listener that calls the method with the same name.
        View view2 = (View) finder.findRequiredView(source, R.id.showAllTv, "field 'showAllTv' and method 'showAllTv'");
        target.showAllTv = finder.castView(view2, R.id.showAllTv, "field 'showAllTv'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.showAllTv();
            }
        });
        target.tesuAddLayout = finder.castView((View) finder.findRequiredView(source, R.id.tesuAddLayout, "field 'tesuAddLayout'"), R.id.tesuAddLayout, "field 'tesuAddLayout'");
        // Each handler is called without the clicked view, so the activity cannot tell notagree
        // and agree apart from one shared method; each button needs its own method.
        View view3 = (View) finder.findRequiredView(source, R.id.notagree, "field 'notagree' and method 'notagree'");
        target.notagree = finder.castView(view3, R.id.notagree, "field 'notagree'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.notagree();
            }
        });
        View view4 = (View) finder.findRequiredView(source, R.id.agree, "field 'agree' and method 'agree'");
        target.agree = finder.castView(view4, R.id.agree, "field 'agree'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.agree();
            }
        });
        target.ideaEt = finder.castView((View) finder.findRequiredView(source, R.id.ideaEt, "field 'ideaEt'"), R.id.ideaEt, "field 'ideaEt'");
        target.userImage = finder.castView((View) finder.findRequiredView(source, R.id.userImage, "field 'userImage'"), R.id.userImage, "field 'userImage'");
        target.userImageTv = finder.castView((View) finder.findRequiredView(source, R.id.userImageTv, "field 'userImageTv'"), R.id.userImageTv, "field 'userImageTv'");
        target.yuFlow = finder.castView((View) finder.findRequiredView(source, R.id.yuFlow, "field 'yuFlow'"), R.id.yuFlow, "field 'yuFlow'");
        View view5 = (View) finder.findRequiredView(source, R.id.typeName, "field 'typeName' and method 'typeName'");
        target.typeName = finder.castView(view5, R.id.typeName, "field 'typeName'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.typeName();
            }
        });
        View view6 = (View) finder.findRequiredView(source, R.id.checkAll, "field 'checkAll' and method 'checkAll'");
        target.checkAll = finder.castView(view6, R.id.checkAll, "field 'checkAll'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.checkAll();
            }
        });
        target.tesuTypeYes = finder.castView((View) finder.findRequiredView(source, R.id.tesuTypeYes, "field 'tesuTypeYes'"), R.id.tesuTypeYes, "field 'tesuTypeYes'");
        View view7 = (View) finder.findRequiredView(source, R.id.tesuTypeNo, "field 'tesuTypeNo' and method 'tesuTypeNo'");
        target.tesuTypeNo = finder.castView(view7, R.id.tesuTypeNo, "field 'tesuTypeNo'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.tesuTypeNo();
            }
        });
        target.tesuNameLayout = finder.castView((View) finder.findRequiredView(source, R.id.tesuNameLayout, "field 'tesuNameLayout'"), R.id.tesuNameLayout, "field 'tesuNameLayout'");
        ((View) finder.findRequiredView(source, R.id.addChatTv, "method 'addChatTv'")).setOnClickListener(new DebouncingOnClickListener() {
            // addChatTv, fore, cancel and submit get a listener but no field, so unbind has
            // nothing to clear for them. Their views must still exist in source, or bind throws.
            public void doClick(View v) {
                target.addChatTv();
            }
        });
        ((View) finder.findRequiredView(source, R.id.fore, "method 'fore'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.fore();
            }
        });
        ((View) finder.findRequiredView(source, R.id.cancel, "method 'cancel'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.cancel();
            }
        });
        ((View) finder.findRequiredView(source, R.id.submit, "method 'submit'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    /**
     * Nulls exactly the 22 fields that bind assigned. Listeners stay on the views and keep a
     * reference to target, so a click after unbind still reaches the activity's methods.
     */
    public void unbind(T target) {
        target.shenpiTips = null;
        target.tesuTv = null;
        target.tesuNameTv = null;
        target.tesuTypeChooseTv = null;
        target.zbTesuLayout = null;
        target.scrollView = null;
        target.listview = null;
        target.relateListview = null;
        target.fujianListview = null;
        target.showAllTv = null;
        target.tesuAddLayout = null;
        target.notagree = null;
        target.agree = null;
        target.ideaEt = null;
        target.userImage = null;
        target.userImageTv = null;
        target.yuFlow = null;
        target.typeName = null;
        target.checkAll = null;
        target.tesuTypeYes = null;
        target.tesuTypeNo = null;
        // Any field added to bind needs a matching line here, or it keeps referring to its view
        // after unbind.
        target.tesuNameLayout = null;
    }
}
