/*
 * Connects views in the layout of BaseBaoxiaoActivity to that activity's fields and click methods,
 * on top of whatever the TempleBaseActivity binder already connects. bind looks up each id through
 * the finder, casts the view to the type of the matching target field and stores it there. For ids
 * that have a handler, it attaches a debounced listener that calls a no-argument method on the
 * target. Some ids are only stored, some only get a listener, and four get both. unbind lets the
 * parent clear its own fields, then nulls each field that bind set here; the listeners stay
 * attached to their views.
 */
package com.company.trueControlBase.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnenor.truecontrol.R;

/**
 * T is bound to BaseBaoxiaoActivity so that every field assignment and handler call below compiles
 * against that class. Each field and method named here must therefore exist on it and be visible
 * from this package, and must keep the type the layout's view really has.
 */
public class BaseBaoxiaoActivity$$ViewBinder<T extends BaseBaoxiaoActivity> extends TempleBaseActivity$$ViewBinder<T> {
  /**
   * This has to run after the activity's content view holding these ids is in place. Each lookup
   * is required, so a missing id throws an IllegalStateException whose message quotes the
   * description string, and bind stops there. Fields assigned before the failing lookup stay set,
   * and the ones after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Binding the parent first means the base class's fields are filled before the ones here,
    // matching the order in which unbind clears them.
    super.bind(finder, target, source);

    // One local is reused for every id that needs a listener. Each use reads it right after it is
    // reassigned, so no value carries over from one block to the next.
    View view;
    // The description names both the field and the method, so an error message for this id points
    // at both uses.
    view = finder.findRequiredView(source, R.id.yearAddTv, "field 'yearAddTv' and method 'yearAddTv'");
    // castView casts to the declared type of yearAddTv. If the layout changes that view to an
    // incompatible class, this throws an IllegalStateException instead of failing later.
    target.yearAddTv = finder.castView(view, R.id.yearAddTv, "field 'yearAddTv'");
    // DebouncingOnClickListener keeps one static enabled flag shared by all its instances. A click
    // clears the flag and posts a task to set it again, so a second tap on any debounced view
    // before that task runs is dropped. Two buttons in this screen cannot both fire in the same
    // instant.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The clicked view p0 is ignored. The handler takes no arguments and reads whatever state it
      // needs from the target.
      @Override public void doClick(View p0) {
        target.yearAddTv();
      }
    });
    // zhichuAddTv is stored but gets no listener here, unlike yearAddTv above. Any click handling
    // for it has to be set up elsewhere.
    target.zhichuAddTv = finder.castView(finder.findRequiredView(source, R.id.zhichuAddTv, "field 'zhichuAddTv'"), R.id.zhichuAddTv, "field 'zhichuAddTv'");
    // uploadTv follows the same field-plus-click pattern as yearAddTv.
    view = finder.findRequiredView(source, R.id.uploadTv, "field 'uploadTv' and method 'uploadTv'");
    target.uploadTv = finder.castView(view, R.id.uploadTv, "field 'uploadTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadTv();
      }
    });
    // This is a plain field binding. The lookup and the cast are done in one expression because no
    // listener needs the view afterwards.
    target.userImage = finder.castView(finder.findRequiredView(source, R.id.userImage, "field 'userImage'"), R.id.userImage, "field 'userImage'");
    // This id comes from com.evtania.app.R, not from the app's own R class. It must name the same
    // resource the layout uses. Switching it to the app's R.id.center may give a different
    // integer, and the required lookup would then throw.
    target.center = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.center, "field 'center'"), com.evtania.app.R.id.center, "field 'center'");
    // The numbered image and content-layout fields are stored here. Their clicks come from
    // oneLayout, twoLayout, threeLayout, fourLayout and yaosuLayout further down, which are not
    // stored as fields.
    target.oneImg = finder.castView(finder.findRequiredView(source, R.id.oneImg, "field 'oneImg'"), R.id.oneImg, "field 'oneImg'");
    target.twoImg = finder.castView(finder.findRequiredView(source, R.id.twoImg, "field 'twoImg'"), R.id.twoImg, "field 'twoImg'");
    target.twoContentLayout = finder.castView(finder.findRequiredView(source, R.id.twoContentLayout, "field 'twoContentLayout'"), R.id.twoContentLayout, "field 'twoContentLayout'");
    target.fourImg = finder.castView(finder.findRequiredView(source, R.id.fourImg, "field 'fourImg'"), R.id.fourImg, "field 'fourImg'");
    target.fourContentLayout = finder.castView(finder.findRequiredView(source, R.id.fourContentLayout, "field 'fourContentLayout'"), R.id.fourContentLayout, "field 'fourContentLayout'");
    target.yaosuImg = finder.castView(finder.findRequiredView(source, R.id.yaosuImg, "field 'yaosuImg'"), R.id.yaosuImg, "field 'yaosuImg'");
    target.yaosuContentLayout = finder.castView(finder.findRequiredView(source, R.id.yaosuContentLayout, "field 'yaosuContentLayout'"), R.id.yaosuContentLayout, "field 'yaosuContentLayout'");
    // The list views are stored as fields so the activity can set their adapters and contents.
    // Each one has to be a type that can be cast to its field's declared type.
    target.yaosuListview = finder.castView(finder.findRequiredView(source, R.id.yaosuListview, "field 'yaosuListview'"), R.id.yaosuListview, "field 'yaosuListview'");
    target.xianjinListview = finder.castView(finder.findRequiredView(source, R.id.xianjinListview, "field 'xianjinListview'"), R.id.xianjinListview, "field 'xianjinListview'");
    target.huipiaoListview = finder.castView(finder.findRequiredView(source, R.id.huipiaoListview, "field 'huipiaoListview'"), R.id.huipiaoListview, "field 'huipiaoListview'");
    target.zhuanzhangListview = finder.castView(finder.findRequiredView(source, R.id.zhuanzhangListview, "field 'zhuanzhangListview'"), R.id.zhuanzhangListview, "field 'zhuanzhangListview'");
    target.gongwuListview = finder.castView(finder.findRequiredView(source, R.id.gongwuListview, "field 'gongwuListview'"), R.id.gongwuListview, "field 'gongwuListview'");
    target.gongziListview = finder.castView(finder.findRequiredView(source, R.id.gongziListview, "field 'gongziListview'"), R.id.gongziListview, "field 'gongziListview'");
    target.waiListview = finder.castView(finder.findRequiredView(source, R.id.waiListview, "field 'waiListview'"), R.id.waiListview, "field 'waiListview'");
    target.zhipiaoListview = finder.castView(finder.findRequiredView(source, R.id.zhipiaoListview, "field 'zhipiaoListview'"), R.id.zhipiaoListview, "field 'zhipiaoListview'");
    target.zhuanjiaListview = finder.castView(finder.findRequiredView(source, R.id.zhuanjiaListview, "field 'zhuanjiaListview'"), R.id.zhuanjiaListview, "field 'zhuanjiaListview'");
    target.threeImg = finder.castView(finder.findRequiredView(source, R.id.threeImg, "field 'threeImg'"), R.id.threeImg, "field 'threeImg'");
    // The section layouts are stored so the activity can show or hide them. The related click
    // targets, such as gongwuTv and waiTv, are looked up separately below.
    target.yearLayout = finder.castView(finder.findRequiredView(source, R.id.yearLayout, "field 'yearLayout'"), R.id.yearLayout, "field 'yearLayout'");
    target.waiLayout = finder.castView(finder.findRequiredView(source, R.id.waiLayout, "field 'waiLayout'"), R.id.waiLayout, "field 'waiLayout'");
    target.gongziLayout = finder.castView(finder.findRequiredView(source, R.id.gongziLayout, "field 'gongziLayout'"), R.id.gongziLayout, "field 'gongziLayout'");
    target.gongwuLayout = finder.castView(finder.findRequiredView(source, R.id.gongwuLayout, "field 'gongwuLayout'"), R.id.gongwuLayout, "field 'gongwuLayout'");
    target.huipiaoLayout = finder.castView(finder.findRequiredView(source, R.id.huipiaoLayout, "field 'huipiaoLayout'"), R.id.huipiaoLayout, "field 'huipiaoLayout'");
    target.zhuanzhangLayout = finder.castView(finder.findRequiredView(source, R.id.zhuanzhangLayout, "field 'zhuanzhangLayout'"), R.id.zhuanzhangLayout, "field 'zhuanzhangLayout'");
    target.zhipiaoLayout = finder.castView(finder.findRequiredView(source, R.id.zhipiaoLayout, "field 'zhipiaoLayout'"), R.id.zhipiaoLayout, "field 'zhipiaoLayout'");
    target.zhuanjiaLayout = finder.castView(finder.findRequiredView(source, R.id.zhuanjiaLayout, "field 'zhuanjiaLayout'"), R.id.zhuanjiaLayout, "field 'zhuanjiaLayout'");
    target.xianjinLayout = finder.castView(finder.findRequiredView(source, R.id.xianjinLayout, "field 'xianjinLayout'"), R.id.xianjinLayout, "field 'xianjinLayout'");
    // The order of these assignments does not matter as long as every id is present, because each
    // line reads only its own id.
    target.jiesuanTypeFlow = finder.castView(finder.findRequiredView(source, R.id.jiesuanTypeFlow, "field 'jiesuanTypeFlow'"), R.id.jiesuanTypeFlow, "field 'jiesuanTypeFlow'");
    target.threeContentLayout = finder.castView(finder.findRequiredView(source, R.id.threeContentLayout, "field 'threeContentLayout'"), R.id.threeContentLayout, "field 'threeContentLayout'");
    target.xianjinMemoLayout = finder.castView(finder.findRequiredView(source, R.id.xianjinMemoLayout, "field 'xianjinMemoLayout'"), R.id.xianjinMemoLayout, "field 'xianjinMemoLayout'");
    target.dayinLayout = finder.castView(finder.findRequiredView(source, R.id.dayinLayout, "field 'dayinLayout'"), R.id.dayinLayout, "field 'dayinLayout'");
    target.tefeiLayout = finder.castView(finder.findRequiredView(source, R.id.tefeiLayout, "field 'tefeiLayout'"), R.id.tefeiLayout, "field 'tefeiLayout'");
    target.laowuLayout = finder.castView(finder.findRequiredView(source, R.id.laowuLayout, "field 'laowuLayout'"), R.id.laowuLayout, "field 'laowuLayout'");
    // The seven cityTipTv fields each need their own id in the layout. Dropping any one of them
    // from the layout makes bind throw at that line.
    target.cityTipTv1 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv1, "field 'cityTipTv1'"), R.id.cityTipTv1, "field 'cityTipTv1'");
    target.cityTipTv2 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv2, "field 'cityTipTv2'"), R.id.cityTipTv2, "field 'cityTipTv2'");
    target.cityTipTv3 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv3, "field 'cityTipTv3'"), R.id.cityTipTv3, "field 'cityTipTv3'");
    target.cityTipTv4 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv4, "field 'cityTipTv4'"), R.id.cityTipTv4, "field 'cityTipTv4'");
    target.cityTipTv5 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv5, "field 'cityTipTv5'"), R.id.cityTipTv5, "field 'cityTipTv5'");
    target.cityTipTv6 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv6, "field 'cityTipTv6'"), R.id.cityTipTv6, "field 'cityTipTv6'");
    target.cityTipTv7 = finder.castView(finder.findRequiredView(source, R.id.cityTipTv7, "field 'cityTipTv7'"), R.id.cityTipTv7, "field 'cityTipTv7'");
    target.clbzTv = finder.castView(finder.findRequiredView(source, R.id.clbzTv, "field 'clbzTv'"), R.id.clbzTv, "field 'clbzTv'");
    target.zhichuTv = finder.castView(finder.findRequiredView(source, R.id.zhichuTv, "field 'zhichuTv'"), R.id.zhichuTv, "field 'zhichuTv'");
    target.mingxiContentTv = finder.castView(finder.findRequiredView(source, R.id.mingxiContentTv, "field 'mingxiContentTv'"), R.id.mingxiContentTv, "field 'mingxiContentTv'");
    target.mingxiMoneyTv = finder.castView(finder.findRequiredView(source, R.id.mingxiMoneyTv, "field 'mingxiMoneyTv'"), R.id.mingxiMoneyTv, "field 'mingxiMoneyTv'");
    // xianjinMemoEv and fujianNumEv end in Ev but are still cast to whatever type the activity
    // declares for them.
    target.xianjinMemoEv = finder.castView(finder.findRequiredView(source, R.id.xianjinMemoEv, "field 'xianjinMemoEv'"), R.id.xianjinMemoEv, "field 'xianjinMemoEv'");
    // jiesuanBaoxiaoMoney and jiesuanTotalMoney are only stored. Nothing here reacts to changes in
    // them.
    target.jiesuanBaoxiaoMoney = finder.castView(finder.findRequiredView(source, R.id.jiesuanBaoxiaoMoney, "field 'jiesuanBaoxiaoMoney'"), R.id.jiesuanBaoxiaoMoney, "field 'jiesuanBaoxiaoMoney'");
    target.jiesuanTotalMoney = finder.castView(finder.findRequiredView(source, R.id.jiesuanTotalMoney, "field 'jiesuanTotalMoney'"), R.id.jiesuanTotalMoney, "field 'jiesuanTotalMoney'");
    target.mingxiAddLayout = finder.castView(finder.findRequiredView(source, R.id.mingxiAddLayout, "field 'mingxiAddLayout'"), R.id.mingxiAddLayout, "field 'mingxiAddLayout'");
    // webAddTv is the third id that is both stored and given a click handler.
    view = finder.findRequiredView(source, R.id.webAddTv, "field 'webAddTv' and method 'webAddTv'");
    target.webAddTv = finder.castView(view, R.id.webAddTv, "field 'webAddTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.webAddTv();
      }
    });
    // fujianNumEv is a plain field, bound between two click-bound ids.
    target.fujianNumEv = finder.castView(finder.findRequiredView(source, R.id.fujianNumEv, "field 'fujianNumEv'"), R.id.fujianNumEv, "field 'fujianNumEv'");
    // yaosuCheckAllImg is both stored and clickable, so the activity can change the image from
    // inside its own click handler.
    view = finder.findRequiredView(source, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg' and method 'yaosuCheckAllImg'");
    target.yaosuCheckAllImg = finder.castView(view, R.id.yaosuCheckAllImg, "field 'yaosuCheckAllImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.yaosuCheckAllImg();
      }
    });
    // workTipTv and tesuAddLayout1 are plain fields, so the layout must contain both ids.
    target.workTipTv = finder.castView(finder.findRequiredView(source, R.id.workTipTv, "field 'workTipTv'"), R.id.workTipTv, "field 'workTipTv'");
    // tesuAddLayout1 is stored like the other layouts, and clearing it in unbind is what releases
    // it.
    target.tesuAddLayout1 = finder.castView(finder.findRequiredView(source, R.id.tesuAddLayout1, "field 'tesuAddLayout1'"), R.id.tesuAddLayout1, "field 'tesuAddLayout1'");
    // Like center, scrollView is looked up through com.evtania.app.R. Keep the id and the class it
    // comes from consistent with the layout.
    target.scrollView = finder.castView(finder.findRequiredView(source, com.evtania.app.R.id.scrollView, "field 'scrollView'"), com.evtania.app.R.id.scrollView, "field 'scrollView'");
    // From here on, each id is only given a listener. The view is not kept on the target, so
    // unbind has nothing to null for these ids. The description mentions only the method.
    view = finder.findRequiredView(source, R.id.jisuanHuipiaoTv, "method 'jisuanHuipiaoTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jisuanHuipiaoTv();
      }
    });
    // Same pattern as jisuanHuipiaoTv: the lookup is required and a listener calls the matching
    // target method.
    view = finder.findRequiredView(source, R.id.jisuanZhuanzhangTv, "method 'jisuanZhuanzhangTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jisuanZhuanzhangTv();
      }
    });
    view = finder.findRequiredView(source, R.id.gongwuTv, "method 'gongwuTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gongwuTv();
      }
    });
    view = finder.findRequiredView(source, R.id.gongziTv, "method 'gongziTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gongziTv();
      }
    });
    view = finder.findRequiredView(source, R.id.zhuanjiaTv, "method 'zhuanjiaTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.zhuanjiaTv();
      }
    });
    view = finder.findRequiredView(source, R.id.waiTv, "method 'waiTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.waiTv();
      }
    });
    view = finder.findRequiredView(source, R.id.zhipiaoTv, "method 'zhipiaoTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.zhipiaoTv();
      }
    });
    // oneLayout receives clicks, but oneImg and the other stored views are what the activity
    // changes. The layout ids and the image ids are different views.
    view = finder.findRequiredView(source, R.id.oneLayout, "method 'oneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oneLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.twoLayout, "method 'twoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.twoLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.fourLayout, "method 'fourLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fourLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.threeLayout, "method 'threeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.threeLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.yaosuLayout, "method 'yaosuLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.yaosuLayout();
      }
    });
    // dayinTv is clickable while dayinLayout is stored above, so the tap target and the area that
    // shows or hides are separate views.
    view = finder.findRequiredView(source, R.id.dayinTv, "method 'dayinTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dayinTv();
      }
    });
    // submitTv and zanTv go through the same shared debounce, so a fast second tap on either is
    // dropped while the first is still pending.
    view = finder.findRequiredView(source, R.id.submitTv, "method 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitTv();
      }
    });
    // zanTv goes through the same debounce as submitTv.
    view = finder.findRequiredView(source, R.id.zanTv, "method 'zanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.zanTv();
      }
    });
    // The id is fore but the handler is onClickFore, so renaming either one means editing this
    // line to match.
    view = finder.findRequiredView(source, R.id.fore, "method 'onClickFore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFore();
      }
    });
  }

  /**
   * Calling this when the views are released keeps the activity from holding them through these
   * fields. Each anonymous listener still holds target, and it stays reachable for as long as
   * those views are.
   */
  @Override public void unbind(T target) {
    // The parent is cleared first, the same order bind used when it bound the parent first.
    super.unbind(target);
    // Only fields assigned in bind are nulled here. Click-only ids have no field, so they have
    // nothing to clear.
    target.yearAddTv = null;
    target.zhichuAddTv = null;
    target.uploadTv = null;
    target.userImage = null;
    // The center and scrollView fields are cleared like the rest, whichever R class their ids came
    // from.
    target.center = null;
    target.oneImg = null;
    target.twoImg = null;
    target.twoContentLayout = null;
    target.fourImg = null;
    target.fourContentLayout = null;
    target.yaosuImg = null;
    target.yaosuContentLayout = null;
    target.yaosuListview = null;
    target.xianjinListview = null;
    target.huipiaoListview = null;
    target.zhuanzhangListview = null;
    target.gongwuListview = null;
    target.gongziListview = null;
    target.waiListview = null;
    target.zhipiaoListview = null;
    target.zhuanjiaListview = null;
    target.threeImg = null;
    target.yearLayout = null;
    target.waiLayout = null;
    target.gongziLayout = null;
    target.gongwuLayout = null;
    target.huipiaoLayout = null;
    target.zhuanzhangLayout = null;
    target.zhipiaoLayout = null;
    target.zhuanjiaLayout = null;
    target.xianjinLayout = null;
    target.jiesuanTypeFlow = null;
    target.threeContentLayout = null;
    target.xianjinMemoLayout = null;
    target.dayinLayout = null;
    target.tefeiLayout = null;
    target.laowuLayout = null;
    target.cityTipTv1 = null;
    target.cityTipTv2 = null;
    target.cityTipTv3 = null;
    target.cityTipTv4 = null;
    target.cityTipTv5 = null;
    target.cityTipTv6 = null;
    target.cityTipTv7 = null;
    target.clbzTv = null;
    target.zhichuTv = null;
    target.mingxiContentTv = null;
    target.mingxiMoneyTv = null;
    target.xianjinMemoEv = null;
    target.jiesuanBaoxiaoMoney = null;
    target.jiesuanTotalMoney = null;
    target.mingxiAddLayout = null;
    // Code that runs after unbind and reads these fields will see null, so later callbacks must
    // check for that.
    target.webAddTv = null;
    target.fujianNumEv = null;
    target.yaosuCheckAllImg = null;
    target.workTipTv = null;
    target.tesuAddLayout1 = null;
    // scrollView is the last field assigned in bind, so it is the last one cleared.
    target.scrollView = null;
  }
}
