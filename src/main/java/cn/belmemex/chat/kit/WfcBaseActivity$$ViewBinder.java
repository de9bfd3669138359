/*
 * A ButterKnife binder for WfcBaseActivity whose bind and unbind do nothing, so binding the base
 * screen binds no views.
 */
package cn.belmemex.chat.kit;

import butterknife.ButterKnife;

public class WfcBaseActivity$$ViewBinder<T extends WfcBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override
    public void unbind(T target) {
    }
}
