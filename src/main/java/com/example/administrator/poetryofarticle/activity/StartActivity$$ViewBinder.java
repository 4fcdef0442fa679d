/*
 * Fills each view field of StartActivity from the inflated layout and later clears those fields
 * again. ButterKnife.bind(this) in StartActivity.onCreate calls bind. For each field, bind looks
 * up the view id with findRequiredView and then casts the view with castView to the field's
 * declared type. The quoted string names the field in the error raised when a view is absent or
 * has the wrong type. ButterKnife.unbind in onDestroy calls unbind, which sets the same ten fields
 * back to null so the activity stops holding its views.
 */
package com.example.administrator.poetryofarticle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.poetryofarticle.R;

/**
 * The type parameter lets one binder serve StartActivity or any subclass, and every field it
 * writes has to be visible to this package.
 */
public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id here must exist in the layout passed to setContentView before bind runs, because a
   * required lookup fails instead of leaving a field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_first_use_layout, "field 'rl_first_use_layout'");
    target.rl_first_use_layout = finder.castView(view, R.id.rl_first_use_layout, "field 'rl_first_use_layout'");
    view = finder.findRequiredView(source, R.id.iv_agree, "field 'iv_agree'");
    target.iv_agree = finder.castView(view, R.id.iv_agree, "field 'iv_agree'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_user'");
    target.tv_user = finder.castView(view, R.id.tv_user, "field 'tv_user'");
    view = finder.findRequiredView(source, R.id.tv_provicy, "field 'tv_provicy'");
    target.tv_provicy = finder.castView(view, R.id.tv_provicy, "field 'tv_provicy'");
    view = finder.findRequiredView(source, R.id.btn_not_agree, "field 'btn_not_agree'");
    target.btn_not_agree = finder.castView(view, R.id.btn_not_agree, "field 'btn_not_agree'");
    view = finder.findRequiredView(source, R.id.btn_agree, "field 'btn_agree'");
    target.btn_agree = finder.castView(view, R.id.btn_agree, "field 'btn_agree'");
    view = finder.findRequiredView(source, R.id.rl_privacy_upgrade_layout, "field 'rl_privacy_upgrade_layout'");
    target.rl_privacy_upgrade_layout = finder.castView(view, R.id.rl_privacy_upgrade_layout, "field 'rl_privacy_upgrade_layout'");
    view = finder.findRequiredView(source, R.id.tv_privacy_upgrade_content, "field 'tv_privacy_upgrade_content'");
    target.tv_privacy_upgrade_content = finder.castView(view, R.id.tv_privacy_upgrade_content, "field 'tv_privacy_upgrade_content'");
    view = finder.findRequiredView(source, R.id.tv_not_agree_privacy_upgrade, "field 'tv_not_agree_privacy_upgrade'");
    target.tv_not_agree_privacy_upgrade = finder.castView(view, R.id.tv_not_agree_privacy_upgrade, "field 'tv_not_agree_privacy_upgrade'");
    view = finder.findRequiredView(source, R.id.tv_agree_privacy_upgrade, "field 'tv_agree_privacy_upgrade'");
    target.tv_agree_privacy_upgrade = finder.castView(view, R.id.tv_agree_privacy_upgrade, "field 'tv_agree_privacy_upgrade'");
  }

  /**
   * This must clear exactly the fields that bind sets; a field added to bind but left out here
   * would keep its view referenced after destroy.
   */
  @Override public void unbind(T target) {
    target.rl_first_use_layout = null;
    target.iv_agree = null;
    target.tv_user = null;
    target.tv_provicy = null;
    target.btn_not_agree = null;
    target.btn_agree = null;
    target.rl_privacy_upgrade_layout = null;
    target.tv_privacy_upgrade_content = null;
    target.tv_not_agree_privacy_upgrade = null;
    target.tv_agree_privacy_upgrade = null;
  }
}
