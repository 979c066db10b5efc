package com.belmerix.launcher3.network;

import android.content.Context;

import app.launcher.DrawableRes;

import d.g.a.e.n0.k0;
import d.h.a.d_2;
import d.h.a.e;
import d.h.a.q.a;
import d.h.a.s.f;

public class HubGlideModule extends a {

    @Override
    public void a(Context context, d_2 builder) {
        // Both of the first two calls use ic_placeholder_loading, resolved in two different ways.
        // Only the last call uses the error drawable.
        f options = new f()
                .y(k.i.f.a.e(context, DrawableRes.ic_placeholder_loading))
                .o(context.getDrawable(DrawableRes.ic_placeholder_loading))
                .l(context.getDrawable(DrawableRes.ic_placeholder_error));
        // install the options as the builder's default request options
        e factory = new e(builder, options);
        k0.P(factory, "Argument must not be null");
        // This assignment replaces whatever the builder held in this field.
        builder.l = factory;
    }
}
