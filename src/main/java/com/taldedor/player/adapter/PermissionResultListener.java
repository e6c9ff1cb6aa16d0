package com.taldedor.player.adapter;

import app.player.control.j;

import java.util.List;

class PermissionResultListener implements j.a_2 {
    final ProductDeleteListener holder;

    PermissionResultListener(ProductDeleteListener productDeleteListener) {
        this.holder = productDeleteListener;
    }

    @Override
    public void a(List<String> list) {
    }

    /**
     * Only b reruns the original click on the stored view. a ignores its list.
     */
    @Override
    public void b(List<String> list) {
        this.holder.parent.onClick(this.holder.view);
    }
}
