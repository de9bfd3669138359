/*
 * Wires the invite-list screen's views into its fields after the parent binder has run: bind looks
 * up each required view by resource id in source and casts it to the field's type, and unbind
 * clears the same fields so the activity keeps no view references afterwards.
 */
package cn.belmemex.chat.kit.contact.newfriend;

import android.view.View;

import butterknife.ButterKnife;

import cn.belmemex.chat.R;
import cn.belmemex.chat.kit.WfcBaseActivity$$ViewBinder;

public class MyInviteListActivity$$ViewBinder<T extends MyInviteListActivity>
        extends WfcBaseActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent bindings run first, so inherited fields are set before this screen's own.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the quoted field name in its message when the id is absent
        // from the layout.
        view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
        target.mTvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.ll_nodata, "field 'll_nodata'");
        target.ll_nodata = finder.castView(view, R.id.ll_nodata, "field 'll_nodata'");
        view = finder.findRequiredView(source, R.id.ll_myinvite, "field 'll_myinvite'");
        target.ll_myinvite = finder.castView(view, R.id.ll_myinvite, "field 'll_myinvite'");
        view = finder.findRequiredView(source, R.id.rl_myinvite, "field 'rl_myinvite'");
        target.rl_myinvite = finder.castView(view, R.id.rl_myinvite, "field 'rl_myinvite'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Each field bound above is nulled here, so a new binding needs a matching line.
        target.mTvToolbarTitle = null;
        target.toolbar = null;
        target.ll_nodata = null;
        target.ll_myinvite = null;
        target.rl_myinvite = null;
    }
}
