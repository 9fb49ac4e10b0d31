/*
 * Abstract data-binding class for the bind_layout layout, holding one UserEntity variable in
 * mItem. The static inflate and bind overloads create an instance or attach one to an existing
 * view. The shorter overloads pass DataBindingUtil's default component, and every overload ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.bind_layout. setItem is left to the
 * subclass, while getItem reads the shared field.
 */
package com.brataza.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brataza.app.R;
import com.brataza.app.model.UserEntity;

public abstract class BindLayoutBinding extends ViewDataBinding {
  @Bindable
  protected UserEntity mItem;

  protected BindLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable UserEntity item);

  @Nullable
  public UserEntity getItem() {
    return mItem;
  }

  @NonNull
  public static BindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BindLayoutBinding>inflateInternal(inflater, R.layout.bind_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no root, the layout is inflated detached, the same as passing null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BindLayoutBinding>inflateInternal(inflater, R.layout.bind_layout, null, false, component);
  }

  public static BindLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BindLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was laid out from bind_layout.
    return (BindLayoutBinding)bind(component, view, R.layout.bind_layout);
  }
}
