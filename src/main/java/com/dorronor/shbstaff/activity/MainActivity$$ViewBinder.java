/*
 * Binds the nineteen view fields of a MainActivity to views looked up by id in a source, and
 * returns an unbinder that later sets the same fields to null. bind finds each view with
 * findRequiredView, casts it to the field's declared type with castView, and assigns it directly
 * on the target. The fields must therefore be non-private and must match ids in the inflated
 * layout. The unbinder holds the target until unbind runs once; after that the reference is
 * cleared, and a second call fails.
 */
package com.dorronor.shbstaff.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorronor.shbstaff.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup but is returned only after every field is set.
        // If a required view is missing, the lookup throws and no unbinder reaches the caller.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each pair first looks up the id in source and fails with the quoted field description if
        // the view is absent. It then casts the view to the field's type, so a layout view of a
        // different class also fails here.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_history_order, "field 'tvHistoryOrder'");
        target.tvHistoryOrder = finder.castView(view, R.id.tv_history_order, "field 'tvHistoryOrder'");
        view = finder.findRequiredView(source, R.id.main_toolbar, "field 'mainToolbar'");
        target.mainToolbar = finder.castView(view, R.id.main_toolbar, "field 'mainToolbar'");
        view = finder.findRequiredView(source, R.id.main_viewpager, "field 'mainViewpager'");
        target.mainViewpager = finder.castView(view, R.id.main_viewpager, "field 'mainViewpager'");
        view = finder.findRequiredView(source, R.id.main_drawerlayout, "field 'mainDrawerlayout'");
        target.mainDrawerlayout = finder.castView(view, R.id.main_drawerlayout, "field 'mainDrawerlayout'");
        view = finder.findRequiredView(source, R.id.manager_list, "field 'managerList'");
        target.managerList = finder.castView(view, R.id.manager_list, "field 'managerList'");
        view = finder.findRequiredView(source, R.id.head, "field 'head'");
        target.head = finder.castView(view, R.id.head, "field 'head'");
        view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
        target.userPhone = finder.castView(view, R.id.user_phone, "field 'userPhone'");
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
        view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout'");
        target.userLayout = finder.castView(view, R.id.user_layout, "field 'userLayout'");
        view = finder.findRequiredView(source, R.id.no_net, "field 'noNet'");
        target.noNet = finder.castView(view, R.id.no_net, "field 'noNet'");
        // The id is_verify goes into the field goVerify. The description string names the field,
        // not the id, so error messages point at goVerify.
        view = finder.findRequiredView(source, R.id.is_verify, "field 'goVerify'");
        target.goVerify = finder.castView(view, R.id.is_verify, "field 'goVerify'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
        target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
        view = finder.findRequiredView(source, R.id.mi_indicator, "field 'miIndicator'");
        target.miIndicator = finder.castView(view, R.id.mi_indicator, "field 'miIndicator'");
        view = finder.findRequiredView(source, R.id.tv_assigned, "field 'tvAssigned'");
        target.tvAssigned = finder.castView(view, R.id.tv_assigned, "field 'tvAssigned'");
        view = finder.findRequiredView(source, R.id.tv_transfer, "field 'tvTransfer'");
        target.tvTransfer = finder.castView(view, R.id.tv_transfer, "field 'tvTransfer'");
        view = finder.findRequiredView(source, R.id.layout_order, "field 'layout_order'");
        target.layout_order = finder.castView(view, R.id.layout_order, "field 'layout_order'");
        view = finder.findRequiredView(source, R.id.layout_off_work, "field 'layout_off_work'");
        target.layout_off_work = finder.castView(view, R.id.layout_off_work, "field 'layout_off_work'");
        view = finder.findRequiredView(source, R.id.btn_to_work, "field 'btn_to_work'");
        target.btn_to_work = finder.castView(view, R.id.btn_to_work, "field 'btn_to_work'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return its own InnerUnbinder that clears additional
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound activity so its fields can be cleared later. A null reference marks that
     * unbinding has already happened.
     */
    protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind has already run, so a repeated call throws instead of
            // silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Cleared after the fields are nulled. The unbinder then no longer keeps the activity
            // reachable, and any further call hits the check above.
            target = null;
        }

        /**
         * Nulls exactly the fields that bind assigned, in the same order. Views are then not held
         * after the activity's layout is gone.
         */
        protected void unbind(T target) {
            target.tvTitle = null;
            target.tvHistoryOrder = null;
            target.mainToolbar = null;
            target.mainViewpager = null;
            target.mainDrawerlayout = null;
            target.managerList = null;
            target.head = null;
            target.userPhone = null;
            target.userName = null;
            target.userLayout = null;
            target.noNet = null;
            target.goVerify = null;
            target.tv_type = null;
            target.miIndicator = null;
            target.tvAssigned = null;
            target.tvTransfer = null;
            target.layout_order = null;
            target.layout_off_work = null;
            target.btn_to_work = null;
        }
    }
}
