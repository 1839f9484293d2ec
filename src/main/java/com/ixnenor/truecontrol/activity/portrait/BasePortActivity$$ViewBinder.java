/*
 * Binds the views of a BasePortActivity layout to the activity's fields and sends clicks on them
 * to its handler methods. bind runs once per target. For each id it looks the view up in source
 * through the Finder, casts it to the field's type and stores it. For clickable views it also
 * attaches a debounced listener that calls the matching method on the target. The cancel, submit
 * and addChatTv views get a listener only, with no field. unbind later clears the same fields that
 * bind assigned, so any field added to bind needs a matching line there.
 */
package com.ixnenor.truecontrol.activity.portrait;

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
 * The type parameter lets one binder serve BasePortActivity and any subclass that inherits these
 * fields. Every field and method it touches must be reachable from this class, so none of them can
 * be private on the target.
 */
public class BasePortActivity$$ViewBinder<T extends BasePortActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so bind throws as soon as any id is missing from the views that
   * source holds. It therefore has to run after the layout containing all these ids has been set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only ends up in error messages. findRequiredView reports it when the id
    // is not found, and castView reports it when the view is not of the field's class. Each pair
    // reuses the local view, so where a listener follows, it goes on the same object that was just
    // stored.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (MyListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.splistview, "field 'splistview'");
    target.splistview = (MyListView) finder.castView(view, R.id.splistview, "field 'splistview'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = (ScrollView) finder.castView(view, R.id.scroll, "field 'scroll'");
    view = finder.findRequiredView(source, R.id.gaiLayout, "field 'gaiLayout'");
    target.gaiLayout = (LinearLayout) finder.castView(view, R.id.gaiLayout, "field 'gaiLayout'");
    view = finder.findRequiredView(source, R.id.tipNameTv, "field 'tipNameTv'");
    target.tipNameTv = (TextView) finder.castView(view, R.id.tipNameTv, "field 'tipNameTv'");
    view = finder.findRequiredView(source, R.id.gaiyaoTv, "field 'gaiyaoTv'");
    target.gaiyaoTv = (TextView) finder.castView(view, R.id.gaiyaoTv, "field 'gaiyaoTv'");
    view = finder.findRequiredView(source, R.id.shenpiTips, "field 'shenpiTips'");
    target.shenpiTips = (TextView) finder.castView(view, R.id.shenpiTips, "field 'shenpiTips'");
    view = finder.findRequiredView(source, R.id.shenpiLayout, "field 'shenpiLayout'");
    target.shenpiLayout = (LinearLayout) finder.castView(view, R.id.shenpiLayout, "field 'shenpiLayout'");
    view = finder.findRequiredView(source, R.id.threeTv, "field 'threeTv'");
    target.threeTv = (LinearLayout) finder.castView(view, R.id.threeTv, "field 'threeTv'");
    view = finder.findRequiredView(source, R.id.oneTv, "field 'oneTv'");
    target.oneTv = (LinearLayout) finder.castView(view, R.id.oneTv, "field 'oneTv'");
    view = finder.findRequiredView(source, R.id.twoTv, "field 'twoTv'");
    target.twoTv = (LinearLayout) finder.castView(view, R.id.twoTv, "field 'twoTv'");
    view = finder.findRequiredView(source, R.id.foreTv, "field 'foreTv'");
    target.foreTv = (LinearLayout) finder.castView(view, R.id.foreTv, "field 'foreTv'");
    // For views with both a field and a handler, the field is assigned before the listener is set.
    // The listener captures the final target directly, so a click still calls the method after
    // unbind has nulled the field.
    view = finder.findRequiredView(source, R.id.showAllTv, "field 'showAllTv' and method 'showAllTv'");
    target.showAllTv = (TextView) finder.castView(view, R.id.showAllTv, "field 'showAllTv'");
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // by posting to the view. A second tap on any debounced view that arrives before that post
    // runs is dropped. doClick ignores its View argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAllTv();
      }
    });
    view = finder.findRequiredView(source, R.id.showOtherTv, "field 'showOtherTv' and method 'showOtherTv'");
    target.showOtherTv = (TextView) finder.castView(view, R.id.showOtherTv, "field 'showOtherTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showOtherTv();
      }
    });
    view = finder.findRequiredView(source, R.id.threeBt, "field 'threeBt' and method 'threeBt'");
    target.threeBt = (TextView) finder.castView(view, R.id.threeBt, "field 'threeBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.threeBt();
      }
    });
    view = finder.findRequiredView(source, R.id.oneBt, "field 'oneBt' and method 'oneBt'");
    target.oneBt = (TextView) finder.castView(view, R.id.oneBt, "field 'oneBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oneBt();
      }
    });
    view = finder.findRequiredView(source, R.id.twoBt, "field 'twoBt' and method 'twoBt'");
    target.twoBt = (TextView) finder.castView(view, R.id.twoBt, "field 'twoBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.twoBt();
      }
    });
    view = finder.findRequiredView(source, R.id.foreBt, "field 'foreBt' and method 'foreBt'");
    target.foreBt = (TextView) finder.castView(view, R.id.foreBt, "field 'foreBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.foreBt();
      }
    });
    // center gets a field but no click handler, unlike the neighbouring last and fore views.
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = (TextView) finder.castView(view, R.id.center, "field 'center'");
    view = finder.findRequiredView(source, R.id.last, "field 'last' and method 'last'");
    target.last = (TextView) finder.castView(view, R.id.last, "field 'last'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.last();
      }
    });
    // The layout id is fore, while the field is first and the handler is onClickFore. A cast
    // failure here therefore names 'first' in its message, not 'fore'.
    view = finder.findRequiredView(source, R.id.fore, "field 'first' and method 'onClickFore'");
    target.first = (ImageView) finder.castView(view, R.id.fore, "field 'first'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
    // yuFlow must be a FlowGroupView in the layout, and ideaEt below must be an EditText, or
    // castView fails for them.
    view = finder.findRequiredView(source, R.id.yuFlow, "field 'yuFlow'");
    target.yuFlow = (FlowGroupView) finder.castView(view, R.id.yuFlow, "field 'yuFlow'");
    view = finder.findRequiredView(source, R.id.notagree, "field 'notagree' and method 'notagree'");
    target.notagree = (ImageView) finder.castView(view, R.id.notagree, "field 'notagree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.notagree();
      }
    });
    view = finder.findRequiredView(source, R.id.agree, "field 'agree' and method 'agree'");
    target.agree = (ImageView) finder.castView(view, R.id.agree, "field 'agree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agree();
      }
    });
    view = finder.findRequiredView(source, R.id.ideaEt, "field 'ideaEt'");
    target.ideaEt = (EditText) finder.castView(view, R.id.ideaEt, "field 'ideaEt'");
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userImage = (ImageView) finder.castView(view, R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.typeName, "field 'typeName' and method 'typeName'");
    target.typeName = (TextView) finder.castView(view, R.id.typeName, "field 'typeName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.typeName();
      }
    });
    view = finder.findRequiredView(source, R.id.userImageTv, "field 'userImageTv'");
    target.userImageTv = (TextView) finder.castView(view, R.id.userImageTv, "field 'userImageTv'");
    view = finder.findRequiredView(source, R.id.checkAll, "field 'checkAll' and method 'checkAll'");
    target.checkAll = (ImageView) finder.castView(view, R.id.checkAll, "field 'checkAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkAll();
      }
    });
    view = finder.findRequiredView(source, R.id.yewuLayout, "field 'yewuLayout'");
    target.yewuLayout = (LinearLayout) finder.castView(view, R.id.yewuLayout, "field 'yewuLayout'");
    view = finder.findRequiredView(source, R.id.caiwuLayout, "field 'caiwuLayout'");
    target.caiwuLayout = (LinearLayout) finder.castView(view, R.id.caiwuLayout, "field 'caiwuLayout'");
    // tesuTypeYes and tesuTypeNo are bound as plain ImageViews, and no click handler is attached
    // to them here.
    view = finder.findRequiredView(source, R.id.tesuTypeYes, "field 'tesuTypeYes'");
    target.tesuTypeYes = (ImageView) finder.castView(view, R.id.tesuTypeYes, "field 'tesuTypeYes'");
    view = finder.findRequiredView(source, R.id.tesuTypeNo, "field 'tesuTypeNo'");
    target.tesuTypeNo = (ImageView) finder.castView(view, R.id.tesuTypeNo, "field 'tesuTypeNo'");
    view = finder.findRequiredView(source, R.id.tesuNameLayout, "field 'tesuNameLayout'");
    target.tesuNameLayout = (LinearLayout) finder.castView(view, R.id.tesuNameLayout, "field 'tesuNameLayout'");
    view = finder.findRequiredView(source, R.id.tesuNameTv, "field 'tesuNameTv'");
    target.tesuNameTv = (TextView) finder.castView(view, R.id.tesuNameTv, "field 'tesuNameTv'");
    view = finder.findRequiredView(source, R.id.zbTesuLayout, "field 'zbTesuLayout'");
    target.zbTesuLayout = (LinearLayout) finder.castView(view, R.id.zbTesuLayout, "field 'zbTesuLayout'");
    view = finder.findRequiredView(source, R.id.tesuTv, "field 'tesuTv'");
    target.tesuTv = (TextView) finder.castView(view, R.id.tesuTv, "field 'tesuTv'");
    view = finder.findRequiredView(source, R.id.tesuTypeChooseTv, "field 'tesuTypeChooseTv'");
    target.tesuTypeChooseTv = (TextView) finder.castView(view, R.id.tesuTypeChooseTv, "field 'tesuTypeChooseTv'");
    view = finder.findRequiredView(source, R.id.tesuAddLayout, "field 'tesuAddLayout'");
    target.tesuAddLayout = (LinearLayout) finder.castView(view, R.id.tesuAddLayout, "field 'tesuAddLayout'");
    // These three ids are looked up only to attach a handler. The target has no field for them, so
    // unbind has nothing to clear, and they stay clickable after it.
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.addChatTv, "method 'addChatTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addChatTv();
      }
    });
  }

  /**
   * Nulls each field assigned in bind, in the same order. It does not remove the click listeners,
   * which keep a reference to the target through the views.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.splistview = null;
    target.scroll = null;
    target.gaiLayout = null;
    target.tipNameTv = null;
    target.gaiyaoTv = null;
    target.shenpiTips = null;
    target.shenpiLayout = null;
    target.threeTv = null;
    target.oneTv = null;
    target.twoTv = null;
    target.foreTv = null;
    target.showAllTv = null;
    target.showOtherTv = null;
    target.threeBt = null;
    target.oneBt = null;
    target.twoBt = null;
    target.foreBt = null;
    target.center = null;
    target.last = null;
    target.first = null;
    target.yuFlow = null;
    target.notagree = null;
    target.agree = null;
    target.ideaEt = null;
    target.userImage = null;
    target.typeName = null;
    target.userImageTv = null;
    target.checkAll = null;
    target.yewuLayout = null;
    target.caiwuLayout = null;
    target.tesuTypeYes = null;
    target.tesuTypeNo = null;
    target.tesuNameLayout = null;
    target.tesuNameTv = null;
    target.zbTesuLayout = null;
    target.tesuTv = null;
    target.tesuTypeChooseTv = null;
    target.tesuAddLayout = null;
  }
}
