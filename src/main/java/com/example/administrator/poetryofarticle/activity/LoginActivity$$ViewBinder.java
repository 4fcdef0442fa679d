/*
 * Connects LoginActivity to its layout. bind looks up each required view in source by id, casts it
 * to the field's type and stores it on the target. It also attaches click handlers to the two
 * delete icons and the login button, and these forward to target.onClick. unbind clears each field
 * that bind set, dropping the view references the activity held, so it belongs after bind. The
 * third string of each lookup names the field and method, and it is used in the error raised when
 * a view is missing.
 */
package com.example.administrator.poetryofarticle.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.poetryofarticle.R;

public class LoginActivity$$ViewBinder<T extends com.example.administrator.poetryofarticle.activity.LoginActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent from source, so a
    // missing view stops binding here.
    view = finder.findRequiredView(source, R.id.tangshi_logo, "field 'mLoginLogoImg'");
    target.mLoginLogoImg = finder.castView(view, R.id.tangshi_logo, "field 'mLoginLogoImg'");
    view = finder.findRequiredView(source, R.id.login_user_layout, "field 'mLoginUser'");
    target.mLoginUser = finder.castView(view, R.id.login_user_layout, "field 'mLoginUser'");
    view = finder.findRequiredView(source, R.id.login_user_img, "field 'mLoginUserImg'");
    target.mLoginUserImg = finder.castView(view, R.id.login_user_img, "field 'mLoginUserImg'");
    view = finder.findRequiredView(source, R.id.login_edit_user, "field 'mEditUser'");
    target.mEditUser = finder.castView(view, R.id.login_edit_user, "field 'mEditUser'");
    view = finder.findRequiredView(source, R.id.login_btn_user_del, "field 'mBtnUserDel' and method 'onClick'");
    target.mBtnUserDel = finder.castView(view, R.id.login_btn_user_del, "field 'mBtnUserDel'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so fast repeated taps are collapsed before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_pass_layout, "field 'mLoginPass'");
    target.mLoginPass = finder.castView(view, R.id.login_pass_layout, "field 'mLoginPass'");
    view = finder.findRequiredView(source, R.id.login_pass_img, "field 'mLoginPassImg'");
    target.mLoginPassImg = finder.castView(view, R.id.login_pass_img, "field 'mLoginPassImg'");
    view = finder.findRequiredView(source, R.id.login_edit_pass, "field 'mEditPass'");
    target.mEditPass = finder.castView(view, R.id.login_edit_pass, "field 'mEditPass'");
    view = finder.findRequiredView(source, R.id.login_btn_pass_del, "field 'mBtnPassDel' and method 'onClick'");
    target.mBtnPassDel = finder.castView(view, R.id.login_btn_pass_del, "field 'mBtnPassDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "field 'mBtn' and method 'onClick'");
    target.mBtn = finder.castView(view, R.id.login_btn, "field 'mBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tang and shi are declared as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.text_tang, "field 'tang'");
    target.tang = view;
    view = finder.findRequiredView(source, R.id.text_shi, "field 'shi'");
    target.shi = view;
    view = finder.findRequiredView(source, R.id.iv_agree, "field 'iv_agree'");
    target.iv_agree = finder.castView(view, R.id.iv_agree, "field 'iv_agree'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_user'");
    target.tv_user = finder.castView(view, R.id.tv_user, "field 'tv_user'");
    view = finder.findRequiredView(source, R.id.tv_provicy, "field 'tv_provicy'");
    target.tv_provicy = finder.castView(view, R.id.tv_provicy, "field 'tv_provicy'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field in the same set that bind filled, so the views can be collected once the
    // activity is gone.
    target.mLoginLogoImg = null;
    target.mLoginUser = null;
    target.mLoginUserImg = null;
    target.mEditUser = null;
    target.mBtnUserDel = null;
    target.mLoginPass = null;
    target.mLoginPassImg = null;
    target.mEditPass = null;
    target.mBtnPassDel = null;
    target.mBtn = null;
    target.tang = null;
    target.shi = null;
    target.iv_agree = null;
    target.tv_user = null;
    target.tv_provicy = null;
  }
}
